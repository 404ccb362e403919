/*
 * Walks the app from its launcher intent as a new user would, taking each activity the previous
 * one started from the application's queue until none is left. Each screen is set up, given 600 ms
 * of looper time, and printed as the visible texts under its window. The guide is skipped, and the
 * quick login is left with its result handed back to MainActivity. After two more seconds of
 * idling for network answers, it prints the home screen again and reports any dialog still showing
 * over it.
 */
package com.galverel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galverel.android.activity.FastLoginActivity;
import com.galverel.android.activity.GuideActivity;
import com.galverel.android.activity.MainActivity;
import com.galverel.android.full.user.R;
import com.galverel.stub.backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (not a test; build/start.sh runs it): the manifest's launcher activity in Robolectric,
 * the host here, with the backend replacement up. It follows each screen the app opens as a new
 * user would (the guide skipped, the quick login left), prints what each shows, and ends with the
 * resumed MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Activity home = null;
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// The class comes from the intent's component, so any activity in the chain is built
			// without being named here.
			Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			print(shown);
			// A MainActivity that is already finishing is not kept as home.
			if (shown instanceof MainActivity && !shown.isFinishing()) {
				home = shown;
			} else if (shown instanceof GuideActivity) {
				shown.findViewById(R.id.btn_jump).performClick();
			} else if (shown instanceof FastLoginActivity) {
				shown.findViewById(R.id.ll_exit).performClick();
				// Hands FastLoginActivity's result code to the MainActivity seen before it, keyed
				// by the intent that opened the login screen.
				shadowOf(home).receiveResult(intent, shadowOf(shown).getResultCode(), null);
			}
			// The screen's own starts are read from the application's queue; null ends the walk.
			intent = shadowOf(app).getNextStartedActivity();
		}
		// Two seconds of real time, idling every 50 ms, so answers delivered from other threads
		// reach the main looper.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle(); // the answers of the backend replacement
		}
		print(home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[start] over it, a dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
		}
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("[start] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": " + String.join(" | ", texts));
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as buttons count as text; empty ones are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
