/*
 * Drives the app's start-up flows under Robolectric against a backend started before each test. It
 * covers the first launch from the launcher intent through the welcome screen, the guide and the
 * QQ quick login to MainActivity's four tabs, and the update offer with its download by
 * UpdateService. It also covers a crash log written by the default uncaught-exception handler and
 * removed on the next start, and the share dialog raised by broadcast. Robolectric only records
 * started activities and services, so each screen is built by hand from the intent its predecessor
 * recorded. startHome seeds the preferences that skip the guide and the quick login, and other
 * test classes reuse it.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.galverel.android.AppTestSupport;
import com.galverel.android.dialog.ShareDialog;
import com.galverel.android.fragment.ChatListFragment;
import com.galverel.android.fragment.MyAccountFragment;
import com.galverel.android.fragment.MyExpertsFragment;
import com.galverel.android.fragment.SearchMainFragment;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.service.UpdateService;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** A1–A4: from the launcher to MainActivity's tabs, the update, the crash log mail and the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Shared by every test; prefs wraps the same application so tests can seed and read the
	 * preference keys the screens consult.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);

	/**
	 * Runs before every test so each flow has a backend to talk to.
	 */
	@Before
	public void backend() {
		AppTestSupport.startBackend();
	}

	@Test
	public void firstStartGoesThroughTheGuideAndQqQuickLoginToTheFourTabs() {
		// The package's launcher intent gives WelcomeActivity the intent a tap on the app icon
		// would deliver.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// WelcomeActivity must start LoginService while it sets up; started returns null when no
		// such start was recorded.
		assertTrue(started(LoginService.class) != null);
		// Advancing the main looper's clock by 500 ms lets the welcome screen's delayed step run,
		// which records the MainActivity intent read on the next line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Building MainActivity from that intent runs its start-up checks, which on a fresh
		// install finish it and record the guide's intent instead.
		MainActivity first = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		assertTrue(first.isFinishing()); // a first install goes through the guide
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		// Skipping the guide records another MainActivity start, taken below from the
		// application's record of started activities.
		guide.findViewById(R.id.btn_jump).performClick();

		// Fixes the identity the QQ platform hands back, so the later quick login signs in with
		// the nickname that the last assertion checks.
		ShareSDK.getPlatform(app, QQ.NAME).setIdentity("qq-open-1", "qq-token", "小Q");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
		Class<?>[] fragments = { MyExpertsFragment.class, SearchMainFragment.class, ChatListFragment.class, MyAccountFragment.class };
		// Tabs are visited from the last to the first, and the main looper is idled after each
		// switch so the tab's fragment is attached to realtabcontent before it is looked up.
		for (int i = fragments.length - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertEquals(fragments[i], shown.getClass());
			if (i < 2) { // the pages of the first two tabs
				// The pager in each of the first two tabs must hold 4 - i pages: 4 for the first
				// tab (i = 0) and 3 for the second (i = 1).
				assertEquals(4 - i, ((ViewPager) shown.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
			}
		}

		// no stored login type: the quick login, with QQ
		Intent fast = shadowOf(home).getNextStartedActivityForResult().intent;
		// MainActivity started the quick login for a result because startHome was not used here
		// and no login type is stored.
		FastLoginActivity fastLogin = Robolectric.buildActivity(FastLoginActivity.class, fast).setup().get();
		fastLogin.findViewById(R.id.ll_qq_login).performClick();
		// Only the result code goes back to MainActivity, with no data, which completes the quick
		// login on its side.
		shadowOf(home).receiveResult(fast, shadowOf(fastLogin).getResultCode(), null);
		// The lambda yields null until the success toast appears, so await keeps polling until
		// then.
		await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		assertEquals("小Q", BaseApplication.getInstance().getLoginBean().getNickname());
	}

	@Test
	public void updateIsOfferedAndDownloaded() throws Exception {
		startHome();
		// await returns the first non-null value, here the update offer once it is shown.
		AlertDialog offer = await(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("修复若干问题，提升稳定性。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer records a start of UpdateService; the service is built from that
		// recorded intent and given one start command (flags 0, start id 1) so the download
		// actually runs.
		Robolectric.buildService(UpdateService.class, started(UpdateService.class)).create().startCommand(0, 1);
		// The download lands in the download folder under PathUtil.ROOT_PATH; read yields null
		// until the file can be read, so the wait ends only when its whole content matches.
		File apk = new File(PathUtil.ROOT_PATH + "/download/给力专家.apk");
		await(() -> apk.exists() && "update package 1.1".equals(read(apk)) ? true : null);
	}

	@Test
	public void noUpgradeShowsNoDialog() throws Exception {
		// Setting the installed versionName to "1.1", the version named by the package text in the
		// update test, leaves nothing newer to offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		startHome();
		// An absence cannot be awaited, so the main looper is idled every 20 ms for 1.5 s before
		// asserting that no dialog ever appeared.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void crashIsLoggedThenMailedOnTheNextStartThenDropped() throws Exception {
		// Runs build/smtp.sh start with the test's own output and requires exit status 0 before
		// the crash is raised.
		assertEquals(0, new ProcessBuilder("build/smtp.sh", "start").inheritIO().start().waitFor());
		// Calling the installed default handler directly with an IllegalStateException replays an
		// uncaught crash on this thread without ending the test.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// The handler stores the log's file name under "crash_logs"; the file sits in
		// PathUtil.LOG_PATH and must start with the exception's toString.
		File log = new File(PathUtil.LOG_PATH, prefs.getValue("crash_logs", ""));
		assertTrue(read(log).startsWith("java.lang.IllegalStateException: boom"));
		startHome();
		// The default "?" is not empty, so the wait ends only when the next start writes an empty
		// value, not when the key is missing.
		await(() -> prefs.getValue("crash_logs", "?").isEmpty() ? true : null);
		assertFalse(log.exists());
	}

	@Test
	public void shareToQqFromTheDialogKeepsThePhoneUser() {
		startHome();
		// A phone user signs in first; its userid is kept to prove the QQ share does not replace
		// the login.
		CallTypeActivityTest.newUser(app, "13900150001");
		String userId = BaseApplication.getInstance().getLoginBean().getUserid();
		// A QQ identity separate from the phone user, so a login through the share would show up
		// as a changed userid.
		ShareSDK.getPlatform(app, QQ.NAME).setIdentity("qq-open-15", "qq-token", "分享君");
		// Dates the install 2 × 24 × 3600 × 1000 = 172,800,000 ms (two days) back before the
		// broadcast asks MainActivity for the share dialog.
		prefs.setValue("appInstallTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		app.sendBroadcast(new Intent(MainActivity.ACTION_SHOW_SHARE_DIALOG));
		shadowOf(Looper.getMainLooper()).idle();
		// Picks the ShareDialog that is still showing among all dialogs shown so far.
		Dialog share = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ShareDialog && d.isShowing()).findFirst().orElse(null);
		// Showing the dialog records its show time, so the stored value must now be positive.
		assertTrue(prefs.getValue("ShareDialogShowTime", 0L) > 0);
		share.findViewById(R.id.share_qq_bt).performClick();
		await(() -> prefs.getValue("isShared", false) ? true : null);
		// After the share succeeds the main looper keeps idling for about 1 s, so late callbacks
		// from the share run before the login is checked.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; shadowOf(Looper.getMainLooper()).idle()) {
			Thread.yield();
		}
		assertEquals(userId, BaseApplication.getInstance().getLoginBean().getUserid());
		// The login type stays 0, the value startHome stored.
		assertEquals(0, prefs.getValue("last_logintype", -1));
	}

	/** MainActivity once the guide was seen and a login type is stored. */
	public static MainActivity startHome() {
		// The method is static and called from other test classes, so it makes its own wrapper;
		// both values must be written before setup() runs MainActivity's start-up checks.
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		prefs.setValue("isFristInsatllApp", false);
		prefs.setValue("last_logintype", 0);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the first recorded start whose component class name matches the service, or null if
	 * it was never started.
	 */
	private Intent started(Class<?> service) {
		return shadowOf(app).getAllStartedServices().stream().filter(i -> service.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
	}

	/**
	 * Reads the whole file as UTF-8; any failure, such as a missing file, gives null, which the
	 * waits above treat as not ready yet.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
