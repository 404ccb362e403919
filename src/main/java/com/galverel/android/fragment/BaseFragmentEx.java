/*
 * Provides the same navigation, toast, network-check and dialog helpers as BaseFragment, for
 * fragments that need only one setup hook. onCreateView captures the host activity and the
 * application object and then calls just init. View binding and listeners are left entirely to the
 * subclass, and there is no view lookup helper. Screens open with a right-to-left transition, and
 * the login-gated variants redirect to LoginActivity when the application holds no login bean.
 */
package com.galverel.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galverel.android.activity.BaseActivity;
import com.galverel.android.activity.LoginActivity;
import com.galverel.android.framework.utils.NetUtil;
import com.galverel.android.ui.BaseApplication;
import com.galverel.service.R;

/**
 * TODO=公共性Fragment基类
 * 
 */
public abstract class BaseFragmentEx extends Fragment {
	public static final String TAG = BaseActivity.class.getSimpleName();

	protected Activity mActivity;
	protected Context mContext;
	protected ProgressDialog dialog;
	protected View mView;
	protected BaseApplication mBaseApplication; // 公共性全局变量

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		this.mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mBaseApplication is assigned only here, so the login-gated helpers must not run before
		// onCreateView. init is called after both fields are set, so it may use either one.
		mActivity = getActivity();
		mBaseApplication = (BaseApplication) mActivity.getApplication();
		init();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the offline toast repeats each time the fragment comes back
		// without a network.
		if (!NetUtil.isNetWorkAvailable(mActivity)) {
			showToast(getResources().getString(R.string.no_network));
		}
	}

	/**
	 * TODO=初始化数据
	 */
	protected abstract void init();

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(mActivity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		startAnim();
	}

	/**
	 * TODO=打开新的Activity并接收返回数据
	 * 
	 * @param pClass
	 *            将要打开的新Activity的class
	 * @param requestCode
	 *            请求码
	 */
	public void openActivityForResult(Class<?> pClass, int requestCode) {
		openActivityForResult(pClass, null, requestCode);
	}

	/**
	 * TODO=打开新的Activity并接收返回数据
	 * 
	 * @param pClass
	 *            将要打开的新Activity的class
	 * @param requestCode
	 *            请求码
	 */
	public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(mActivity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
		startAnim();
	}

	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	public void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		startAnim();
	}

	/**
	 * TODO=动画从右边打开
	 */
	private void startAnim() {
		// Called right after each start call so the system applies these animations to the new
		// screen's entry and this screen's exit.
		mActivity.overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
	}

	/**
	 * TODO=判断用户是否已登录再决定是否跳转相应页面
	 */
	public void openActivityNeedLogin(Class<?> pClass) {
		openActivityNeedLogin(pClass, null);
	}

	public void openActivityNeedLogin(Class<?> pClass, Bundle pBundle) {
		// Only the presence of the login bean decides whether the target opens or the login screen
		// opens instead.
		if (mBaseApplication.getLoginBean() != null) {
			Intent intent = new Intent(mActivity, pClass);
			if (pBundle != null) {
				intent.putExtras(pBundle);
			}
			startActivity(intent);
		} else {
			openActivity(LoginActivity.class);
		}
		startAnim();
	}

	public void openActivityForResultNeedLogin(Class<?> pClass, int requestCode) {
		openActivityForResultNeedLogin(pClass, null, requestCode);
	}

	public void openActivityForResultNeedLogin(Class<?> pClass, Bundle pBundle, int requestCode) {
		if (mBaseApplication.getLoginBean() != null) {
			Intent intent = new Intent(mActivity, pClass);
			if (pBundle != null) {
				intent.putExtras(pBundle);
			}
			startActivityForResult(intent, requestCode);
		} else {
			// The login screen is started under the caller's request code, so onActivityResult
			// sees its result for that code instead of the target's.
			openActivityForResult(LoginActivity.class, requestCode);
		}
		startAnim();
	}

	/**
	 * TODO=公共Toast提示
	 * 
	 * @param content
	 *            Toast内容
	 */
	public void showToast(String content) {
		Toast mToast = Toast.makeText(mActivity, content, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	protected void cancelDialog() {
		// Does nothing while dialog is null; a subclass must assign it for this to have any
		// effect.
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
		}
	}
}
