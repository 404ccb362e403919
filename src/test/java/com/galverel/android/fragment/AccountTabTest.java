/*
 * Exercises MyAccountFragment added to SearchQuestionFragmentTest.Host, an otherwise empty
 * BaseFragmentActivity, against the backend. The tests cover QQ and Weibo sign-in creating and
 * updating backend accounts, logout from the tab and from the profile screen with the XMPP session
 * closed, the user summary, setting the answer phone, and the help and notice web pages. openTab
 * must run before any lookup, because it fills controller, host and tab; text and login read the
 * tab's labels and the application's current login. After every test ExpertScreensTest's cleanup
 * is reused.
 */
package com.galverel.android.fragment;

import static com.galverel.android.AppTestSupport.await;
import static com.galverel.android.activity.AccountJobsTest.awaitToast;
import static com.galverel.android.activity.AccountJobsTest.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.galverel.android.AppTestSupport;
import com.galverel.android.activity.AccountJobsTest;
import com.galverel.android.activity.ExpertScreensTest;
import com.galverel.android.activity.GWebViewActivity;
import com.galverel.android.activity.HelpMainActivity;
import com.galverel.android.activity.ModifyUserMsgActiivty;
import com.galverel.android.activity.SetAnswerTelActivity;
import com.galverel.android.activity.WebViewActivity;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.ChatTestSupport;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.stub.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B4, B6, B7, B11, B12: the account tab (MyAccountFragment, hosted as MainActivity hosts it) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so a test can drive the host's lifecycle, as the pause and resume in
	 * helpRulesAndNoticePages do.
	 */
	private ActivityController<SearchQuestionFragmentTest.Host> controller;
	private SearchQuestionFragmentTest.Host host;
	/**
	 * Root view of the fragment, null until openTab has run.
	 */
	private View tab;

	@Before
	public void setUp() {
		// Every test needs the backend, for logins and for the user records read through
		// BackendServer.
		AppTestSupport.startBackend();
	}

	@After
	public void cleanUp() {
		// Borrows ExpertScreensTest's cleanup so state from these tests does not leak into later
		// ones.
		new ExpertScreensTest().cleanUp();
	}

	private void openTab() {
		// setup() takes the host to the resumed state before the fragment is added.
		controller = Robolectric.buildActivity(SearchQuestionFragmentTest.Host.class).setup();
		host = controller.get();
		MyAccountFragment fragment = new MyAccountFragment();
		// commitNow adds the fragment synchronously, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		tab = fragment.getView();
	}

	/**
	 * Reads a TextView's current text from the tab's view tree.
	 */
	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static LoginRes login() {
		return BaseApplication.getInstance().getLoginBean();
	}

	/** Signs in on the tab with this platform account; what the backend holds for the user. */
	private JsonObject signIn(String platform, int loginId, String openId, String nickname) {
		// Clearing the login first means the wait below can only end on this sign-in, not on one
		// left from before.
		BaseApplication.getInstance().setLoginBean(null);
		ShareSDK.getPlatform(platform).setIdentity(openId, "token", nickname);
		tab.findViewById(loginId).performClick();
		// The tab must show the platform nickname once the login bean exists.
		await(() -> login() != null && nickname.equals(text(R.id.username)) ? true : null);
		// The backend record is then polled until its nickname also matches, since the backend may
		// be updated after the tab.
		return await(() -> {
			JsonObject held = BackendServer.user(login().getUserid());
			return nickname.equals(held.get("nickname").getAsString()) ? held : null;
		});
	}

	@Test
	public void qqAndWeiboLoginCreateTheAccountAndSyncTheNickname() {
		// Starts signed out so the tab shows the platform login buttons.
		BaseApplication.getInstance().setLoginBean(null);
		openTab();
		JsonObject qq = signIn(QQ.NAME, R.id.login_button_qq_login, "qq-7001", "QQ小明");
		// A QQ login keeps the openId as _qqid and reports login type 1; the Weibo login below
		// uses _weiboid and type 2.
		assertEquals("qq-7001", qq.get("_qqid").getAsString());
		assertEquals(1, login().getLoginType());
		JsonObject weibo = signIn(SinaWeibo.NAME, R.id.login_button_sina_login, "wb-7001", "微博小红");
		assertEquals("wb-7001", weibo.get("_weiboid").getAsString());
		assertEquals(2, login().getLoginType());
		// the QQ nickname changed since: the next QQ login syncs it (updateuserinfo)
		JsonObject again = signIn(QQ.NAME, R.id.login_button_qq_login, "qq-7001", "QQ大明");
		// The same openId keeps the same userid, so the second QQ login reuses the account rather
		// than creating another.
		assertEquals(qq.get("userid"), again.get("userid"));
	}

	@Test
	public void logoutFromTheTabAndFromTheProfileClosesXmpp() {
		AccountJobsTest.user(app, "13970000006");
		String user = login().getUserid();
		// Waits for the XMPP login so the logout has a live session to close.
		ChatTestSupport.waitFor(() -> XmppLoginManager.getInstance().isSuccess());
		openTab();
		tab.findViewById(R.id.logout_ll).performClick();
		// The connection is cleared synchronously by the click, while the login panel, the login
		// bean and the backend's _online flag are checked after the wait.
		assertNull(BaseApplication.xmppConnection);
		assertFalse(XmppLoginManager.getInstance().isSuccess());
		await(() -> tab.findViewById(R.id.login_main_ll).getVisibility() == View.VISIBLE ? true : null);
		assertNull(login());
		assertFalse(BackendServer.user(user).get("_online").getAsBoolean());

		AccountJobsTest.user(app, "13970000016");
		ChatTestSupport.waitFor(() -> XmppLoginManager.getInstance().isSuccess());
		ModifyUserMsgActiivty profile = Robolectric.setupActivity(ModifyUserMsgActiivty.class);
		// byText finds the profile's logout button by its label.
		byText(profile.getWindow().getDecorView(), "注  销").performClick();
		assertNull(BaseApplication.xmppConnection);
		// The profile screen finishes asynchronously after logging out.
		await(() -> profile.isFinishing() ? true : null);
		assertNull(login());
	}

	@Test
	public void accountTabShowsTheUserAndOpensTheProfile() {
		AccountJobsTest.user(app, "13970000007");
		openTab();
		// A new phone user is named "用户" plus its userid, with a zero balance and 10 credits.
		assertEquals("用户" + login().getUserid(), text(R.id.username));
		assertEquals("余额：0元", text(R.id.money));
		assertEquals("积分：10", text(R.id.tv_credit));
		// With a user signed in, the login panel and the bind-phone button are both hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.login_main_ll).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.bt_bind_tel).getVisibility());
		tab.findViewById(R.id.userinfo_mainlayout).performClick();
		assertEquals(ModifyUserMsgActiivty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void answerPhoneIsSetFromTheTab() {
		AccountJobsTest.user(app, "13970000011");
		openTab();
		tab.findViewById(R.id.ll_answer_phone).performClick();
		// The answer-phone screen is started for a result, which is fed back to the host below.
		Intent set = shadowOf(host).getNextStartedActivityForResult().intent;
		SetAnswerTelActivity screen = Robolectric.buildActivity(SetAnswerTelActivity.class, set).setup().get();
		EditText tel = screen.findViewById(R.id.value_et);
		// A new user has no answer phone, so the field starts empty.
		assertEquals("", tel.getText().toString());
		tel.setText("13970000111");
		// The save button lives in the action bar's custom view.
		screen.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		awaitToast("设置成功");
		assertEquals("13970000111", BackendServer.user(login().getUserid()).get("answertel").getAsString());
		// The tab shows the new number only after the screen's result reaches the host.
		shadowOf(host).receiveResult(set, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("13970000111", text(R.id.tv_answer_phone));
	}

	@Test
	public void helpRulesAndNoticePages() {
		BaseApplication.getInstance().setLoginBean(null);
		openTab();
		// The red dot shows before help has been opened.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.red_dot).getVisibility());
		tab.findViewById(R.id.help_ll).performClick();
		HelpMainActivity help = Robolectric.buildActivity(HelpMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.recharge_rule_ll).performClick();
		GWebViewActivity rule = Robolectric.buildActivity(GWebViewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
		assertEquals("用户充值及有效期规则", ((TextView) rule.findViewById(R.id.titlebar_layout_title)).getText().toString());
		assertEquals("http://www.expertsite.example/xieyi/yhczjyxqgz.html", shadowOf((WebView) rule.findViewById(R.id.wv_protocal)).getLastLoadedUrl());
		// Pausing and resuming the host replays the return to the tab, after which the dot must be
		// hidden.
		controller.pause().resume(); // back on the tab
		assertEquals(View.GONE, tab.findViewById(R.id.red_dot).getVisibility());

		// a rolling notice, opened as MyQuestionFragment opens it
		Intent notice = new Intent(app, WebViewActivity.class).putExtra("url", "http://www.expertsite.example/xieyi/tgjlgz.html").putExtra("msg", "推广有奖");
		// The notice page takes its address from the url extra and its title from msg.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, notice).setup().get();
		assertEquals("推广有奖", ((TextView) page.findViewById(R.id.titlebar_layout_title)).getText().toString());
		assertEquals("http://www.expertsite.example/xieyi/tgjlgz.html", shadowOf((WebView) page.findViewById(R.id.wv_protocal)).getLastLoadedUrl());
	}
}
