package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B1-B3: register, phone login (a wrong password first), password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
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
		sp.setValue("password", "secret");
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
	}

	/** The view showing this text under root. */
	public static View byText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void register() {
		RegisterFirstActivity first = Robolectric.setupActivity(RegisterFirstActivity.class);
		first.findViewById(R.id.check_protocol).performClick();
		assertEquals(0, shadowOf(first).getNextStartedActivity().getIntExtra("page_type", -1));
		type(first.getWindow().getDecorView(), R.id.register_edittext_username, "13970000001");
		first.findViewById(R.id.next_button).performClick();
		Intent next = await(() -> shadowOf(first).getNextStartedActivity());

		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, next).setup().get();
		second.findViewById(R.id.getverify).performClick();
		awaitToast("获取验证码成功");
		assertEquals("60秒", ((TextView) second.findViewById(R.id.getverify)).getText().toString());
		type(second.getWindow().getDecorView(), R.id.verifycode_edittext_password, BackendServer.smsCode("13970000001"));
		second.findViewById(R.id.register_ok).performClick();
		await(() -> second.isFinishing() ? true : null);
		assertEquals("13970000001", BaseApplication.getInstance().getLoginBean().getMobile());
		assertEquals("13970000001", sp.getValue("user_name", ""));
	}

	@Test
	public void phoneLoginShowsTheServersErrorForAWrongPassword() {
		user(app, "13970000002");
		BaseApplication.getInstance().setLoginBean(null);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		View page = (View) screen.findViewById(R.id.login_edittext_password).getParent().getParent();
		assertEquals("13970000002", ((TextView) page.findViewById(R.id.login_edittext_username)).getText().toString());
		type(page, R.id.login_edittext_password, "wrong");
		byText(page, "登  录").performClick();
		awaitToast("手机号码或密码错误");
		type(page, R.id.login_edittext_password, "secret");
		byText(page, "登  录").performClick();
		await(() -> screen.isFinishing() ? true : null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("13970000002", BaseApplication.getInstance().getLoginBean().getMobile());
	}

	@Test
	public void passwordResetBySmsCodeLogsIn() {
		user(app, "13970000003");
		sp.setValue("password", "");
		BaseApplication.getInstance().setLoginBean(null);
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		View page = (View) screen.findViewById(R.id.verifycode_edittext).getParent().getParent();
		byText(page, "登  录").performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.getverify).performClick();
		awaitToast("获取验证码成功");
		type(page, R.id.verifycode_edittext, BackendServer.smsCode("13970000003"));
		byText(page, "登  录").performClick();
		await(() -> screen.isFinishing() ? true : null);
		assertNotEquals("", sp.getValue("password", ""));
		assertEquals("13970000003", BaseApplication.getInstance().getLoginBean().getMobile());
	}
}
