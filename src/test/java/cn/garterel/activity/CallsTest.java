/*
 * Drives the call screens under Robolectric with PhoneService running. It covers an outgoing call
 * to an expert after a paid top-up; incoming calls that are answered, declined, muted or slid open
 * on a locked screen; and an outgoing screen torn down with no number. startPhoneService starts
 * the service BaseApplication asked for and watches each CallingActivity's sub_title, so its
 * status texts collect in shown. Engine events and network answers arrive on other threads, so
 * each step polls with waitFor before it asserts. Finished calls are checked through the
 * SipEngineTest log.
 */
package cn.garterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garterel.sipengine.test.PhoneService;

import com.galverel.android.AppTestSupport;
import com.galverel.android.activity.CallTypeActivity;
import com.galverel.android.activity.CallTypeActivityTest;
import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.bean.responsebean.GetUnionPayTnRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** H1 (direct call to an expert) and H2 (incoming call), with the SIP engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private Application app;
	private ServiceController<PhoneService> service;
	/**
	 * Status texts of the call screen, in the order they were set. JUnit makes a new instance for
	 * each test, so every test starts with this list empty.
	 */
	private final List<String> shown = new ArrayList<String>();

	@Before
	public void startPhoneService() {
		AppTestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// BaseApplication starts PhoneService
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PhoneService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(PhoneService.class, started).create();
		// Cleared so that each waitFor on engineLogon sees a registration made during this test.
		SipEngineConstant.engineLogon = false;
		// records every status the call screen shows, from its creation on
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (p, m, a) -> {
					// The proxy answers every lifecycle callback, but only the post-create of a
					// CallingActivity does anything; returning null suits the void methods.
					if (m.getName().equals("onActivityPostCreated") && a[0] instanceof CallingActivity) {
						((TextView) ((Activity) a[0]).findViewById(R.id.sub_title)).addTextChangedListener(new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int b, int c, int d) {}
							public void onTextChanged(CharSequence s, int b, int c, int d) {}
							public void afterTextChanged(Editable s) {
								shown.add(s.toString());
							}
						});
					}
					return null;
				}));
	}

	@After
	public void stopPhoneService() {
		service.destroy();
	}

	@Test
	public void directCall() {
		CallTypeActivityTest.newUser(app, "13922220002");
		AtomicReference<Object> tn = new AtomicReference<Object>();
		// The callback stores whatever the action answers; tn stays null until then, and that null
		// is what await polls on.
		CommonAction.getInstance(app).setCallback(tn::set);
		CommonAction.getInstance(app).getUnionPayTn((short) 7, "1");
		// If the callback received a VolleyError instead of the pay response, this cast would
		// fail.
		assertTrue(BackendServer.completePayment(((GetUnionPayTnRes) AppTestSupport.await(tn::get)).getTn())); // 10 yuan
		// CallTypeActivity registers the engine; begincall gives 300 s at expert 20001's rate, then a 5 s countdown
		CallTypeActivity callType = CallTypeActivityTest.openCallType(app, "20001").get();
		waitFor(() -> SipEngineConstant.engineLogon);
		Button direct = callType.findViewById(R.id.bt_direct_dial);
		direct.performClick();
		waitFor(() -> direct.getText().toString().endsWith("秒后开始呼叫专家"));
		// Six seconds of looper time carry the 5 s countdown to its end, after which the calling
		// screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent dial = shadowOf(app).getNextStartedActivity();
		// Expert 20001 and the 300 s that begincall granted, joined by #, with a trailing 0.
		assertEquals("20001#300#0", dial.getStringExtra(CallingActivity.NUMBER));
		ActivityController<CallingActivity> call = Robolectric.buildActivity(CallingActivity.class, dial).setup();
		TextView rates = call.get().findViewById(R.id.rates_max_talk_time);
		// Both conditions must hold: the engine reached the talking state, and the rates view was
		// filled with JSON that holds maxtalktime.
		waitFor(() -> shown.contains("正在通话") && rates.getText().toString().contains("maxtalktime"));
		assertTrue(rates.getText().toString().contains("\"maxtalktime\":\"300\"")); // the callee as dialled
		// An exact list, so no status was shown twice or skipped between connecting and talking.
		assertEquals(List.of("正在连接...", "正在振铃...", "正在通话"), shown);
		assertEquals("20001", ((TextView) call.get().findViewById(R.id.number)).getText().toString());
		call.get().findViewById(R.id.eight).performClick();
		call.get().findViewById(R.id.btn_handfree).performClick();
		// Hanging up finishes the screen at once, but the call record is logged later from the
		// engine thread, hence the wait.
		call.get().findViewById(R.id.btn_hangup).performClick();
		assertTrue(call.get().isFinishing());
		waitFor(() -> !ShadowLog.getLogsForTag("SipEngineTest").isEmpty());
		// get(0) relies on this call being the only one logged under SipEngineTest in this test.
		assertTrue(ShadowLog.getLogsForTag("SipEngineTest").get(0).msg.startsWith("通话纪录: 20001#300#0 状态 Success 呼叫方向 Outgoing"));
		call.destroy();
	}

	@Test
	public void incomingCallAnsweredThenDeclined() {
		// Nothing else in this test registers the engine, so registration is requested directly.
		PhoneService.getSipEngine().ForceReRegster(); // as MainActivity and CallTypeActivity ask it
		waitFor(() -> SipEngineConstant.engineLogon);
		ActivityController<CallingActivity> first = ring("20002");
		CallingActivity call = first.get();
		assertEquals("来电20002", ((TextView) call.findViewById(R.id.sub_title)).getText().toString());
		call.findViewById(R.id.btn_answer).performClick();
		waitFor(() -> shown.contains("正在通话"));
		assertEquals(View.VISIBLE, call.findViewById(R.id.linearlayout_hangup).getVisibility());
		call.findViewById(R.id.btn_hangup).performClick();
		// One record for the answered call; the declined call below brings the count to 2.
		waitFor(() -> ShadowLog.getLogsForTag("SipEngineTest").size() == 1);
		first.destroy();

		ActivityController<CallingActivity> second = ring("20003");
		second.get().findViewById(R.id.btn_decline).performClick();
		assertTrue(second.get().isFinishing());
		waitFor(() -> ShadowLog.getLogsForTag("SipEngineTest").size() == 2);
		assertTrue(ShadowLog.getLogsForTag("SipEngineTest").get(1).msg.startsWith("通话纪录: 20003 状态 Declined 呼叫方向 Incoming"));
		second.destroy();
	}

	@Test
	public void mutedIncomingCall() {
		PhoneService.getSipEngine().ForceReRegster();
		waitFor(() -> SipEngineConstant.engineLogon);
		ActivityController<CallingActivity> call = ring("20004");
		call.get().findViewById(R.id.btn_answer).performClick();
		AudioManager audio = app.getSystemService(AudioManager.class);
		call.get().findViewById(R.id.btn_mute).performClick();
		// Mute acts on the system AudioManager, not only on the engine.
		assertTrue(audio.isMicrophoneMute());
		call.get().findViewById(R.id.btn_hangup).performClick();
		call.destroy();
		// Tearing the screen down after hangup releases the microphone and leaves the ringer in
		// normal mode.
		assertFalse(audio.isMicrophoneMute());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void slideToAnswerOnLockedScreen() {
		PhoneService.getSipEngine().ForceReRegster();
		waitFor(() -> SipEngineConstant.engineLogon);
		// With the screen off, the call is answered through the locked slider widget instead of
		// the answer button.
		shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
		ActivityController<CallingActivity> call = ring("20005");
		SliderWidget slider = call.get().findViewById(R.id.locked_incoming_widget);
		View tab = slider.getChildAt(0);
		int home = tab.getLeft();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN lands one pixel inside the tab's left edge; MOVE and UP are 300 dp to the
			// right, for example 600 px at density 2. y is 10 px for all three events.
			slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? home + 1 : 300 * app.getResources().getDisplayMetrics().density, 10, 0));
		}
		waitFor(() -> shown.contains("正在通话"));
		// One more second of looper time lets the tab's slide-back animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(home, tab.getLeft()); // back at its start once the slide-back ends
		call.get().findViewById(R.id.btn_hangup).performClick();
		call.destroy();
	}

	@Test
	public void outgoingCallScreenWithoutNumber() {
		BaseApplication.getInstance().setLoginBean(new LoginRes());
		ActivityController<CallingActivity> call = Robolectric.buildActivity(CallingActivity.class, CallingActivity.createIntent(app, 2, 4, "", null)).setup();
		assertEquals("正在呼叫...", ((TextView) call.get().findViewById(R.id.sub_title)).getText().toString());
		// Destroyed without finish, as on a rotation; every timer the screen posted must be
		// removed by this point.
		call.pause().stop().destroy(); // not finishing, as on a configuration change
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// getNextScheduledTaskTime is ZERO only when nothing is left queued on the main looper,
		// even after 2 s of looper time.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no timer left
	}

	/** An incoming call from caller: PhoneService opens the call screen. */
	private ActivityController<CallingActivity> ring(String caller) {
		assertTrue(PhoneService.getSipEngine().SimulateIncomingCall(caller));
		Intent[] opened = new Intent[1];
		// The assignment inside the condition keeps the first started activity; once it is set,
		// polling stops taking further intents off the queue.
		waitFor(() -> opened[0] != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(CallingActivity.class.getName(), opened[0].getComponent().getClassName());
		return Robolectric.buildActivity(CallingActivity.class, opened[0]).setup();
	}

	/** Engine events come from PhoneService's timer thread, network answers from Volley's: idle the main looper until done. */
	private static void waitFor(BooleanSupplier done) {
		// At most 100 rounds of 50 ms, about 5 s of real time. Idling before the sleep runs what
		// is already posted; idling after it runs what other threads posted during the sleep.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with an assertion if done is still false after the last round.
		assertTrue(done.getAsBoolean());
	}
}
