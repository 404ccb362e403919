/*
 * Checks CallTypeActivity's direct-dial button in two cases: a caller with no balance, and a
 * caller who leaves during the countdown. Each test starts the stub backend itself. It registers a
 * new user through newUser and opens the screen with openCallType, which first fetches the expert
 * detail and passes it in as an extra. The second test tops up the balance first, so begincall
 * grants time and the countdown starts. It does this by requesting a UnionPay tn and completing
 * that payment on the backend. newUser and openCallType are public and are reused by other test
 * classes.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.bean.responsebean.GetUnionPayTnRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;

import java.io.Serializable;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A direct call with no balance: begincall's sessiontime "0" is refused on the screen; leaving during the countdown dials nothing. */
@RunWith(RobolectricTestRunner.class)
public class CallTypeActivityTest {

	@Test
	public void directCallWithNoBalanceIsRefused() {
		AppTestSupport.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		newUser(app, "13922220001"); // balance 0
		CallTypeActivity screen = openCallType(app, "20001").get();
		// The refusal arrives asynchronously as a toast, so the test waits for that text instead
		// of reading it at once.
		screen.findViewById(R.id.bt_direct_dial).performClick();
		await(() -> "您的余额不足，或者您的订单通话时长已用完。".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		// After the refusal the button is usable again, and the app has started no activity, so
		// nothing was dialled.
		assertTrue(screen.findViewById(R.id.bt_direct_dial).isEnabled());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingDuringTheCountdownDialsNothing() {
		AppTestSupport.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		newUser(app, "13922220003");
		AtomicReference<Object> tn = new AtomicReference<Object>();
		// The action's callback stores the reply, so await can poll for the tn.
		CommonAction.getInstance(app).setCallback(tn::set);
		CommonAction.getInstance(app).getUnionPayTn((short) 7, "1");
		// completePayment must report success for the tn the backend just issued; only then does
		// the account hold a balance.
		assertTrue(BackendServer.completePayment(((GetUnionPayTnRes) await(tn::get)).getTn())); // 10 yuan
		ActivityController<CallTypeActivity> screen = openCallType(app, "20001");
		Button direct = screen.get().findViewById(R.id.bt_direct_dial);
		direct.performClick();
		// The countdown is running once the button's text ends with the countdown suffix.
		await(() -> direct.getText().toString().endsWith("秒后开始呼叫专家") ? true : null);
		// The screen goes through the full lifecycle down to destroy while the countdown is still
		// pending.
		screen.pause().stop().destroy();
		// Advancing the main looper's clock by six seconds runs whatever was scheduled in that
		// span; a dial left queued would start an activity here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** CallTypeActivity for the expert, with the detail getexpertinfo gave (as ExpertDetailActivity passes it). */
	public static ActivityController<CallTypeActivity> openCallType(Application app, String expertId) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		CommonApi api = new CommonApi(app);
		// fail does nothing, so if getexpertinfo fails, the await below keeps polling.
		api.setCallback(new UICallBack() {
			public void success(short mission, Object response) {
				answer.set(response);
			}

			public void fail(short mission, String e) {
			}
		});
		api.getExpertDetail(expertId);
		// The reply object itself is passed as the expert_detail extra, cast to Serializable to
		// pick the right putExtra overload.
		Intent intent = new Intent(app, CallTypeActivity.class).putExtra("expert_detail", (Serializable) await(answer::get));
		// Returns the controller after setup, so callers can drive pause, stop and destroy
		// themselves.
		return Robolectric.buildActivity(CallTypeActivity.class, intent).setup();
	}

	/** Registers a user with the SMS code the backend replacement logged, and logs in. */
	public static void newUser(Application app, String mobile) {
		// One reference serves every step of registration.
		AtomicReference<Object> answer = new AtomicReference<Object>();
		LoginAction action = LoginAction.getInstance(app);
		action.setCallback(answer::set);
		// The verify code must be requested first, because register reads the code the backend
		// logged for this number.
		action.getVerifyCode(mobile, "reg");
		await(answer::get);
		action.register(mobile, "secret", BackendServer.smsCode(mobile), "0");
		// Cleared so that the next await waits for the register reply, not the verify-code reply
		// still held.
		answer.set(null);
		await(answer::get);
		action.mobileLogin(mobile, "secret", false);
		// The login counts as done once the application holds a login bean.
		await(() -> BaseApplication.getInstance().getLoginBean());
	}
}
