// Stand-in for the JPush push SDK: no push service here; the lifecycle calls the app makes do
// nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
