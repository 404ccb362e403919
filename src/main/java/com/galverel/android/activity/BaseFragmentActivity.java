/*
 * Base class for support FragmentActivity screens with the same setup order as BaseActivity: the
 * application is cached, then findViewById(), setListener() and init() run, so the content view
 * must be set before super.onCreate. Starting another activity always plays the slide-from-right
 * transition, and the for-result variant passes no extras.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

/**
 * TODO=公共性FragmentActivity基类，子类在setContentView之后调用super.onCreate
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	public static final String TAG = BaseFragmentActivity.class.getSimpleName();

	protected BaseApplication mBaseApplication; // 公共性全局变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	/** TODO=绑定控件 */
	protected abstract void findViewById();

	/** TODO=设置监听 */
	protected abstract void setListener();

	/** TODO=初始化数据 */
	protected abstract void init();

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		// Runs right after the start call, the only point where overridePendingTransition applies
		// to that launch.
		startAnim();
	}

	public void openActivityForResult(Class<?> pClass, int requestCode) {
		// Takes no bundle, so the started activity gets no extras from here.
		startActivityForResult(new Intent(this, pClass), requestCode);
		startAnim();
	}

	/** TODO=动画从右边打开 */
	protected void startAnim() {
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	public void showToast(String content) {
		Toast mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
