/*
 * Base class for plain activities that fixes the setup order. After super.onCreate it caches the
 * application object, then calls findViewById(), setListener() and init() in that order, so
 * listeners can use the bound views and init can rely on both. Subclasses must call setContentView
 * before super.onCreate, or the view lookups return null. It also offers helpers for starting
 * activities with optional extras, showing a centred short toast and dismissing the shared dialog.
 */
package com.galverel.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.galverel.android.ui.BaseApplication;

/**
 * 公共性Activity基类: 子类先setContentView再调用super.onCreate
 */
public abstract class BaseActivity extends Activity {
	public static final String TAG = BaseActivity.class.getSimpleName();

	protected ProgressDialog dialog;
	protected BaseApplication mBaseApplication; // 公共性全局变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	/** 绑定组件 */
	protected abstract void findViewById();

	/** 各种事件监听 */
	protected abstract void setListener();

	/** 初始化数据 */
	protected abstract void init();

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void openActivityForResult(Class<?> pClass, int requestCode) {
		openActivityForResult(pClass, null, requestCode);
	}

	public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/** 公共Toast提示 */
	public void showToast(String content) {
		Toast mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	protected void cancelDialog() {
		// Only subclasses set dialog, so it may still be null here.
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
}
