/*
 * Runs the account screens against BackendServer. Each test first makes a user with user(), which
 * registers through CallTypeActivityTest and stores the login as registration would. It then
 * drives the screens with clicks and typed text, and checks both the UI and what the server now
 * holds, read through held(). Network answers come back on the main looper, so each step that
 * waits for the server uses await or awaitToast. The network-failure cases go through
 * AppTestSupport.offline, and cleanUp reuses ExpertScreensTest's cleanup after each test.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.VolleyError;
import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * B1-B3, B5, B8-B10: register, phone login (a wrong password first), password reset by SMS code,
 * their buttons after a network failure, auto-login and refresh, profile edits, changing the phone,
 * binding and unbinding QQ and Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences that user() fills; tests read user_name and password back through it.
	 */
	private final SharedPreferencesUtil sp = new SharedPreferencesUtil(app);

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
	}

	@After
	public void cleanUp() {
		new ExpertScreensTest().cleanUp();
	}

	/** A registered user whose login is stored as registration stores it. */
	public static void user(Application app, String mobile) {
		CallTypeActivityTest.newUser(app, mobile);
		SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
		sp.setValue("user_name", mobile);
		// The password that every later login in these tests types.
		sp.setValue("password", "secret");
	}

	public static void awaitToast(String text) {
		// Maps a match to true and anything else to null, so await keeps polling until the latest
		// toast is exactly this text.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
	}

	/** The view showing this text under root. */
	public static View byText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// found.get(0) throws IndexOutOfBoundsException when no view carries the text.
		return found.get(0);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void register() {
		RegisterFirstActivity first = Robolectric.setupActivity(RegisterFirstActivity.class);
		first.findViewById(R.id.check_protocol).performClick();
		// The protocol link opens a page with page_type 0 without any network call.
		assertEquals(0, shadowOf(first).getNextStartedActivity().getIntExtra("page_type", -1));
		type(first.getWindow().getDecorView(), R.id.register_edittext_username, "13970000001");
		first.findViewById(R.id.next_button).performClick();
		// The next screen opens only after the server answers, so the started activity is polled.
		Intent next = await(() -> shadowOf(first).getNextStartedActivity());

		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, next).setup().get();
		second.findViewById(R.id.getverify).performClick();
		awaitToast("获取验证码成功");
		// Right after a code is sent, the button shows its 60-second countdown.
		assertEquals("60秒", ((TextView) second.findViewById(R.id.getverify)).getText().toString());
		// The code the server issued for this number.
		type(second.getWindow().getDecorView(), R.id.verifycode_edittext_password, BackendServer.smsCode("13970000001"));
		second.findViewById(R.id.register_ok).performClick();
		await(() -> second.isFinishing() ? true : null);
		assertEquals("13970000001", BaseApplication.getInstance().getLoginBean().getMobile());
		// Registration stores the number as the user_name that later logins read.
		assertEquals("13970000001", sp.getValue("user_name", ""));
	}

	@Test
	public void phoneLoginShowsTheServersErrorForAWrongPassword() {
		user(app, "13970000002");
		// Clearing the login makes LoginActivity show its form with the stored number.
		BaseApplication.getInstance().setLoginBean(null);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		// The password field's grandparent is the phone-login page. Scoping to it picks that
		// page's own 登  录 button, since the code page has one too.
		View page = (View) screen.findViewById(R.id.login_edittext_password).getParent().getParent();
		assertEquals("13970000002", ((TextView) page.findViewById(R.id.login_edittext_username)).getText().toString());
		type(page, R.id.login_edittext_password, "wrong");
		byText(page, "登  录").performClick();
		// The toast shows the server's error text.
		awaitToast("手机号码或密码错误");
		type(page, R.id.login_edittext_password, "secret");
		byText(page, "登  录").performClick();
		await(() -> screen.isFinishing() ? true : null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("13970000002", BaseApplication.getInstance().getLoginBean().getMobile());
	}

	@Test
	public void loginAndCodeButtonsComeBackAfterANetworkFailure() {
		user(app, "13970000013");
		BaseApplication.getInstance().setLoginBean(null);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		View login = byText((View) screen.findViewById(R.id.login_edittext_password).getParent().getParent(), "登  录");
		// The first toast marks the failed request; the button must be clickable again afterwards.
		AppTestSupport.offline(login::performClick, () -> ShadowToast.shownToastCount() == 1 ? true : null);
		assertTrue(login.isEnabled());
		View code = screen.findViewById(R.id.getverify);
		// Toast counts add up through the test, so the code button's failure is the second toast.
		AppTestSupport.offline(code::performClick, () -> ShadowToast.shownToastCount() == 2 ? true : null);
		assertTrue(code.isEnabled());
		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
				new Intent().putExtra("regisgerPhoneNum", "13970000014")).setup().get();
		View regCode = second.findViewById(R.id.getverify);
		AppTestSupport.offline(regCode::performClick, () -> ShadowToast.shownToastCount() == 3 ? true : null);
		assertTrue(regCode.isEnabled());
	}

	@Test
	public void passwordResetBySmsCodeLogsIn() {
		user(app, "13970000003");
		// With no stored password, a login by code must store one, as checked at the end.
		sp.setValue("password", "");
		BaseApplication.getInstance().setLoginBean(null);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		View page = (View) screen.findViewById(R.id.verifycode_edittext).getParent().getParent();
		byText(page, "登  录").performClick();
		// An empty code is refused before any request, so the toast is there at once without
		// awaiting.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.getverify).performClick();
		awaitToast("获取验证码成功");
		type(page, R.id.verifycode_edittext, BackendServer.smsCode("13970000003"));
		byText(page, "登  录").performClick();
		await(() -> screen.isFinishing() ? true : null);
		assertNotEquals("", sp.getValue("password", ""));
		assertEquals("13970000003", BaseApplication.getInstance().getLoginBean().getMobile());
	}

	private static LoginRes login() {
		return BaseApplication.getInstance().getLoginBean();
	}

	private static String held(String key) {
		JsonElement value = BackendServer.user(login().getUserid()).get(key);
		// null when the server's record lacks the key.
		return value == null ? null : value.getAsString();
	}

	@Test
	public void loginServiceReplaysTheLastLoginAndRefreshReadsItAgain() {
		user(app, "13970000005");
		BaseApplication.getInstance().setLoginBean(null);
		// Drains services queued earlier, so the next one taken is LoginService's.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		LoginService.startGLZXLogin(app);
		// startCommand(0, 1) means no flags and start id 1; this runs the login the service
		// replays from preferences.
		Robolectric.buildService(LoginService.class, shadowOf(app).getNextStartedService()).startCommand(0, 1);
		assertEquals("13970000005", await(() -> login()).getMobile());
		UserMsgAction.getInstance(app).updataUserNickName("老王");
		// Waits until the server holds the new nickname before home is opened.
		await(() -> "老王".equals(held("nickname")) ? true : null);
		// MainActivity's account tab refreshes a login older than five minutes
		sp.setValue("lastLoginTime", System.currentTimeMillis() - 6 * 60 * 1000L);
		MainActivity home = StartJobsTest.startHome();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The new nickname in the login bean shows that the refresh read the server again.
		await(() -> "老王".equals(login().getNickname()) ? true : null);
	}

	@Test
	public void nicknameIsEdited() {
		user(app, "13970000008");
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		profile.findViewById(R.id.name_layout).performClick();
		// The edit screen is started for a result, so its intent comes off the for-result queue.
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		ModifyUserItemInfoActivity item = Robolectric.buildActivity(ModifyUserItemInfoActivity.class, edit).setup().get();
		type(item.getWindow().getDecorView(), R.id.value_et, "小王");
		item.findViewById(R.id.titlebar_layout_right).performClick();
		await(() -> item.isFinishing() ? true : null);
		assertEquals("小王", held("nickname"));
		// Handing back the edit screen's result is what updates nickname_tv.
		shadowOf(profile).receiveResult(edit, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		assertEquals("小王", ((TextView) profile.findViewById(R.id.nickname_tv)).getText().toString());
	}

	@Test
	public void profileEditReportsANetworkFailure() throws Exception {
		user(app, "13970000028");
		UserMsgAction action = UserMsgAction.getInstance(app);
		// The callback receives the VolleyError itself when the server can't be reached.
		assertTrue(AppTestSupport.unreachable(action, () -> action.updataUserInfo("小王", 100)) instanceof VolleyError);
	}

	@Test
	public void avatarIsCroppedUploadedAndShownFromTheImageHost() throws Exception {
		user(app, "13970000018");
		// The server names the avatar after the user id.
		String avatar = login().getUserid() + ".jpg";
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		profile.findViewById(R.id.photo_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.modify_avatar_dialog_gallery).performClick();
		File picture = File.createTempFile("picture", ".jpg");
		// A real 640x480 JPEG on disk, returned as a file uri in the same form a gallery pick
		// uses.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// Picking leads on to the crop screen, which is started for a result.
		Intent toCrop = shadowOf(profile).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.crop_ok_bt).performClick();
		shadowOf(profile).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// Waits until the server records the name, then polls BackendServer.file until it returns
		// the stored file.
		await(() -> avatar.equals(held("faceJPG")) ? BackendServer.file(avatar) : null);
		await(() -> avatar.equals(login().getFaceJPG()) ? true : null); // the login refreshed

		ModifyUserMsgActiivty again = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		ImageView photo = again.findViewById(R.id.user_photo);
		// A fresh profile screen loads the avatar from the image host.
		await(() -> cropped(photo) ? true : null);

		Intent big = new Intent(app, ShowBigAvatarActivity.class).putExtra("avatar_name", avatar).putExtra("avatar_type", "avatar");
		ShowBigAvatarActivity shown = Robolectric.buildActivity(ShowBigAvatarActivity.class, big).setup().get();
		ImageView image = shown.findViewById(R.id.avatar_imageview);
		await(() -> cropped(image) ? true : null);
		// A long press opens the popup that holds the save action.
		image.performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
		awaitToast("图片成功保存到手机相册");
	}

	@Test
	public void anEmptyGalleryPickIsReported() {
		user(app, "13970000012");
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		profile.findViewById(R.id.photo_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.modify_avatar_dialog_gallery).performClick();
		Uri picked = Uri.parse("content://gallery.example/images/8");
		// A content uri has to be resolved by a query, which answers with the cursor noImage gives
		// for picked.
		RoboCursor none = AskQuestionTest.noImage(picked);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// The empty cursor must still be closed.
		assertTrue(none.getCloseWasCalled());
	}

	/** Whether the view shows the cropped avatar (300 px square) from the image host; Volley's image loader hands images on 100 ms later. */
	private static boolean cropped(ImageView view) {
		// 200 ms of looper time covers the loader's 100 ms hand-over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A width of 300 tells the cropped avatar apart from the 640 px source.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 300;
	}

	@Test
	public void phoneIsChangedFromTheProfile() {
		user(app, "13970000009");
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		profile.findViewById(R.id.modify_phone_layout).performClick();
		Intent change = shadowOf(profile).getNextStartedActivityForResult().intent;
		ChangeMobileActivity screen = Robolectric.buildActivity(ChangeMobileActivity.class, change).setup().get();
		View root = screen.getWindow().getDecorView();
		type(root, R.id.new_mobile, "13970000019");
		screen.findViewById(R.id.get_new_mobile_verify).performClick();
		awaitToast("获取验证码成功");
		// The code issued to the new number, not the old one.
		type(root, R.id.new_mobile_verifycode, BackendServer.smsCode("13970000019"));
		screen.findViewById(R.id.titlebar_layout_right).performClick();
		awaitToast("更换手机号码成功!");
		assertEquals("13970000019", held("mobile"));
		// The profile shows the new number only after this result; the login bean catches up
		// later, hence the await below.
		shadowOf(profile).receiveResult(change, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("13970000019", ((TextView) profile.findViewById(R.id.mytask_tv_phone_num)).getText().toString());
		await(() -> "13970000019".equals(login().getMobile()) ? true : null);
	}

	@Test
	public void qqAndWeiboAreBoundThenUnbindingQqEndsTheLogin() {
		user(app, "13970000010");
		String user = login().getUserid();
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		TextView qq = profile.findViewById(R.id.bind_qq_ll), weibo = profile.findViewById(R.id.bind_weibo_ll);
		// setIdentity sets the id that is later sent to the server and checked as _qqid.
		ShareSDK.getPlatform(QQ.NAME).setIdentity("qq-7010", "token", "QQ");
		qq.performClick();
		// The button text changes to 解绑QQ once the server confirms the binding.
		await(() -> "解绑QQ".equals(qq.getText().toString()) ? true : null);
		ShareSDK.getPlatform(SinaWeibo.NAME).setIdentity("wb-7010", "token", "微博");
		weibo.performClick();
		await(() -> "解绑微博".equals(weibo.getText().toString()) ? true : null);
		assertEquals("qq-7010", held("_qqid"));
		assertEquals("wb-7010", held("_weiboid"));
		qq.performClick(); // Weibo stays bound: no warning
		// Unbinding QQ ends the session: the profile finishes and the login is cleared.
		await(() -> profile.isFinishing() ? true : null);
		assertNull(login());
		JsonObject held = BackendServer.user(user);
		assertEquals("0", held.get("bandqq").getAsString());
		// The server keeps the flags as strings: 0 for unbound, 1 for bound.
		assertEquals("1", held.get("bandweibo").getAsString());
	}
}
