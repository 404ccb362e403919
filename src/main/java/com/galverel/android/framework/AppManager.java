/*
 * Process-wide registry of opened activities, used to close them all at once. getInstance creates
 * the single instance on first use, under the class lock. addActivity pushes onto the stack;
 * AppExit finishes every entry that is not already finishing and then empties the stack.
 */
package com.galverel.android.framework;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理打开的Activity, 用于退出应用
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭所有Activity并退出
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			// Skips null entries and activities that are already finishing, so finish() is not
			// called on them a second time.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
