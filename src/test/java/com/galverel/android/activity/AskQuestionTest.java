/*
 * Drives the ask-a-question flow end to end against the stub backend. The settings screen picks a
 * type, a reward and the nickname choice, then starts the form with those choices as extras. The
 * form takes a gallery image and submits, and it finishes with a result. The settings screen
 * receives that result, opens the new question's thread and finishes itself. Each test logs in its
 * own newly registered number first, so credit and balance start from what the backend gives a new
 * user. The static helpers noImage, ask and call are shared with other test classes.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.bean.responsebean.CreateQuestionRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1: the question settings, the question form with an image, createquestion, the new question's thread. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
	/**
	 * Only used to log in again in the refusal test, after the server-side credit has changed.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void backend() {
		// Runs before every test, so the backend is up before any registration or request.
		AppTestSupport.startBackend();
	}

	@Test
	public void askWithImageOpensTheNewQuestion() throws Exception {
		BackendRoundTripTest.registerAndLogin("13918810001", "secret"); // credit 10: enough for a free law question
		FreeQuestionSettingActivity setting = Robolectric.setupActivity(FreeQuestionSettingActivity.class);
		// The law type and the nickname choice are clicked before next, because next reads the
		// checked buttons to build the form's intent.
		setting.findViewById(R.id.rb_falv).performClick();
		setting.findViewById(R.id.rb_nickname_yes).performClick();
		setting.findViewById(R.id.bt_next).performClick();
		Intent toForm = shadowOf(setting).getNextStartedActivity();
		// rb_falv arrives as type1 "2" and rb_nickname_yes as showname "0"; both are string
		// extras, not ints.
		assertEquals("2", toForm.getStringExtra("type1"));
		assertEquals("0", toForm.getStringExtra("showname"));

		// Built from the intent the settings screen started, so the form reads the same extras it
		// would get in the app.
		ConsultQuestionActivity form = Robolectric.buildActivity(ConsultQuestionActivity.class, toForm).setup().get();
		form.findViewById(R.id.bt_insert_image).performClick();
		// The gallery entry of the picker dialog starts the pick activity whose intent is taken
		// again when the result is delivered.
		ShadowDialog.getLatestDialog().findViewById(R.id.modify_avatar_dialog_gallery).performClick();
		// A real temporary file with a few bytes, so the file URI handed back points at readable
		// content.
		File image = File.createTempFile("pic", ".jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		// Answering the very intent that was started lets Robolectric match the request code and
		// route the result to the form's onActivityResult.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		// await keeps polling while the lambda gives null; here it stops once the insert-image
		// button is no longer shown.
		await(() -> form.findViewById(R.id.bt_insert_image).isShown() ? null : true);

		((EditText) form.findViewById(R.id.et_question)).setText("房东不退押金，合同里也没写清楚，我该怎么办？");
		// The send button lives in the action bar's custom view, not in the activity layout.
		form.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		// The form finishes only once createquestion has answered, so waiting on isFinishing waits
		// on the server round trip.
		await(() -> form.isFinishing() ? true : null);
		Intent created = shadowOf(form).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Returning the form's result to the settings screen under toForm mimics the end of
		// startActivityForResult; the settings screen then starts the detail screen and finishes,
		// as the next asserts check.
		shadowOf(setting).receiveResult(toForm, Activity.RESULT_OK, created);
		Intent toDetail = shadowOf(setting).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, toDetail).setup().get();
		ListView list = detail.findViewById(R.id.listview);
		// The new thread holds one entry, the question itself, whose tv_msg must match the text
		// that was typed.
		await(() -> list.getAdapter().getCount() == 1 ? true : null);
		TextView msg = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_msg);
		assertEquals("房东不退押金，合同里也没写清楚，我该怎么办？", msg.getText().toString());
		assertEquals("评介服务", ((TextView) detail.getSupportActionBar().getCustomView().findViewById(R.id.right_btn1)).getText().toString());
	}

	@Test
	public void rewardAboveBalanceShortQuestionAndNoCreditAreRefused() {
		BackendRoundTripTest.registerAndLogin("13918810002", "secret"); // balance 0
		FreeQuestionSettingActivity setting = Robolectric.setupActivity(FreeQuestionSettingActivity.class);
		setting.findViewById(R.id.rb_xinli).performClick();
		// A reward of 5 with a balance of 0 must be refused before any screen is started.
		setting.findViewById(R.id.rb_reward_5_yuan).performClick();
		setting.findViewById(R.id.bt_next).performClick();
		assertEquals("悬赏余额不足，无法进行提问！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());

		// A zero reward needs no balance, so the same screen now starts the form.
		setting.findViewById(R.id.rb_reward_0_yuan).performClick();
		setting.findViewById(R.id.bt_next).performClick();
		ConsultQuestionActivity form = Robolectric.buildActivity(ConsultQuestionActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.et_question)).setText("心情不好怎么办？");
		// Fewer than 20 characters is refused on the device with a toast, and the send button
		// stays enabled so the user can edit and retry.
		form.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		assertEquals("问题的长度不能小于20个字符！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).isEnabled());

		// a free law question costs 10 credit: with none left, the missions are offered
		ask("2", "签了劳动合同但公司不交社保，我可以要求赔偿吗？");
		// The ask above spent the credit on the server, but the cached login bean still holds the
		// old value; logging in again refreshes it, and the await holds until credit reads "0".
		LoginAction.getInstance(app).mobileLogin("13918810002", "secret", false);
		await(() -> "0".equals(BaseApplication.getInstance().getLoginBean().getCredit()) ? true : null);
		setting.findViewById(R.id.rb_falv).performClick();
		setting.findViewById(R.id.bt_next).performClick();
		// The positive button of the dialog shown for no credit leads to the missions screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click queued on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyMissionActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyGalleryPickAndAFailedSubmitLeaveTheFormUsable() {
		BackendRoundTripTest.registerAndLogin("13918810003", "secret");
		FreeQuestionSettingActivity setting = Robolectric.setupActivity(FreeQuestionSettingActivity.class);
		setting.findViewById(R.id.rb_xinli).performClick();
		setting.findViewById(R.id.rb_reward_0_yuan).performClick();
		setting.findViewById(R.id.bt_next).performClick();
		ConsultQuestionActivity form = Robolectric.buildActivity(ConsultQuestionActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.bt_insert_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.modify_avatar_dialog_gallery).performClick();
		// A content URI that nothing serves; noImage binds an empty cursor to exactly this URI.
		Uri picked = Uri.parse("content://gallery.example/images/7");
		RoboCursor none = noImage(picked);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// With no row for the picked image, the form shows a toast and must still close the cursor
		// it queried.
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		assertTrue(none.getCloseWasCalled());

		((EditText) form.findViewById(R.id.et_question)).setText("孩子不爱说话，也不愿意出门，家长应该怎么引导？");
		View send = form.getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		// The click runs inside AppTestSupport.offline, with the condition "send is enabled again"
		// given as its second argument.
		AppTestSupport.offline(send::performClick, () -> send.isEnabled() ? true : null);
		// After the failed submit, the latest dialog must not be left showing, so the form stays
		// usable.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The gallery's answer for a picked image that its provider no longer finds: an empty cursor. */
	public static RoboCursor noImage(Uri picked) {
		// Only the DATA column is declared, and zero rows are set, so moving to the first row
		// fails as it would for a vanished image.
		RoboCursor none = new RoboCursor();
		none.setColumnNames(List.of(MediaStore.Images.Media.DATA));
		none.setResults(new Object[0][]);
		// setCursor binds this cursor to the picked URI only; the cursor is returned so the caller
		// can check that it was closed.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, none);
		return none;
	}

	/** A question of the logged-in user, as ConsultQuestionActivity sends it (free, open to all); its qid. */
	public static String ask(String type1, String text) {
		// All arguments but type1 and text are fixed. The reply is cast to CreateQuestionRes, so
		// an error string from call ends in a ClassCastException rather than a qid.
		return ((CreateQuestionRes) call(api -> api.createQuestion((short) 25, "1", "1", "1", "0", type1, "", "", "", text, ""))).getQid();
	}

	/** The answer (or error) to one CommonApi request of the logged-in user. */
	public static Object call(Consumer<CommonApi> request) {
		// The callbacks may run off the test thread, so the answer is kept in an AtomicReference.
		AtomicReference<Object> answer = new AtomicReference<Object>();
		CommonApi api = new CommonApi(RuntimeEnvironment.getApplication());
		api.setCallback(new UICallBack() {
			public void success(short mission, Object response) {
				// compareAndSet keeps the first non-null reply and ignores the later null.
				answer.compareAndSet(null, response); // list replies come twice, the second time null
			}

			public void fail(short mission, String e) {
				// A failure overwrites any earlier answer, so the caller gets the error string in
				// place of a response.
				answer.set(e);
			}
		});
		request.accept(api);
		// Returns as soon as the reference holds a value; a null reply alone never ends the wait.
		return await(answer::get);
	}
}
