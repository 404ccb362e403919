/*
 * Base class for AppCompat activities with an action bar. onCreate caches the context and
 * application, lets xutils ViewUtils inject the views, reads the support action bar, and only then
 * calls init(), so init can use both the injected fields and actionBar. initActionBar sets the
 * title and the up arrow, and tapping that arrow finishes the activity. Every openActivity variant
 * starts the target and then plays the slide-from-right transition.
 */
package com.galverel.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.zt906.xutils.ViewUtils;

/**
 * TODO=带ActionBar的Activity基类：布局和控件由xutils注入，之后调用init()
 */
public abstract class BaseActivityEx extends AppCompatActivity {
	public static final String TAG = BaseActivityEx.class.getSimpleName();

	protected Context mContext;
	protected ActionBar actionBar;
	protected ProgressDialog dialog;
	protected BaseApplication mBaseApplication; // 公共性全局变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mBaseApplication = (BaseApplication) getApplication();
		ViewUtils.inject(this);
		// getSupportActionBar returns null when the theme has no action bar, and initActionBar
		// would then fail.
		actionBar = getSupportActionBar();
		init();
	}

	/** TODO=初始化数据 */
	protected abstract void init();

	protected void initActionBar(String title) {
		initActionBar(title, true);
	}

	/**
	 * TODO=设置标题，showHomeAsUp为true时左上角显示返回
	 */
	protected void initActionBar(String title, boolean showHomeAsUp) {
		actionBar.setTitle(title);
		// The app icon is hidden, so only the title shows, plus the up arrow when showHomeAsUp is
		// true.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id the up arrow reports; tapping it closes this screen instead
		// of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		// overridePendingTransition only takes effect right after startActivity, so the animation
		// call has to follow it.
		startAnim();
	}

	public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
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

	protected void cancelDialog() {
		// Only dismisses the dialog; dialog stays null until a subclass creates one.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
