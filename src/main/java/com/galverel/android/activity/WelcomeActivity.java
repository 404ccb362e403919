/*
 * Splash screen that stores the screen size and density in static ConstantUtil fields, starts the
 * login service on each resume, and half a second after init opens MainActivity and finishes
 * itself.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.full.user.R;

/***
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {
	Runnable goHomeRunnable = new Runnable() {

		@Override
		public void run() {
			openActivity(MainActivity.class);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Written to static fields, which keep these values after this activity finishes.
		ConstantUtil.SCREEN_WIDTH = dm.widthPixels;
		ConstantUtil.SCREEN_HEIGHT = dm.heightPixels;
		// 屏幕密度
		ConstantUtil.DENSITY = dm.density;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		// 延时跳转到主页
		new Handler().postDelayed(goHomeRunnable, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the login service can be started more than
		// once.
		startLoginSerice();
	}

	private void startLoginSerice() {

		/*
		 * 启动当前登录的账号的登录服务
		 */
		LoginService.startGLZXLogin(WelcomeActivity.this);
	}
}
