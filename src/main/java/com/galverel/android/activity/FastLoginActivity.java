/*
 * Clears the first-install flag and offers QQ login or exit, returning RESULT_OK or
 * RESULT_CANCELED to the caller. It also carries a QQ login flow through ShareSDK callbacks. The
 * first QQ onComplete requests the user profile, and the second passes the open ID and profile map
 * to LoginAction. LoginAction's result arrives in call, where the QQ nickname wins over the
 * server's before it is stored in the application.
 */
package com.galverel.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;

import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 快速登录主页
 */
@ContentView(R.layout.activity_fast_login)
public class FastLoginActivity extends BaseActivityEx implements PlatformActionListener, UICallback {

	@ViewInject(R.id.ll_qq_login)
	private LinearLayout llQqLogin;
	@ViewInject(R.id.ll_exit)
	private LinearLayout llExit;
	/**
	 * False until the first QQ onComplete has requested the profile; the next onComplete then goes
	 * on to login.
	 */
	private boolean isGetQqUserInfo = false;
	private SharedPreferencesUtil util;
	private String qqNickName;

	@Override
	protected void init() {
		initActionBar("快速登录");
		this.util = new SharedPreferencesUtil(FastLoginActivity.this);
		// The flag is cleared as soon as this page opens, whichever button is pressed later.
		util.setValue("isFristInstall", false);
	}

	@OnClick(value = { R.id.ll_qq_login, R.id.ll_exit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qq_login:
			// The QQ button only reports RESULT_OK and closes; the caller decides what follows.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.ll_exit:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void getUserIDByQQAuth(String openId, HashMap<String, Object> res) {
		LoginAction action = LoginAction.getInstance(FastLoginActivity.this);
		action.setCallback(this);
		// The QQ profile map is handed over before the request; LoginAction answers through call.
		action.setQqLoginResMap(res);
		action.getUserIdByQQLoginReq(openId, true);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (TextUtils.equals(plat.getName(), QQ.NAME)) {
			@SuppressWarnings("unused")
			String token = plat.getDb().getToken();
			String openId = plat.getDb().getUserId();
			qqNickName = plat.getDb().get("nickname");
			// The first completion calls showUser, which completes again with profile data in res,
			// and the flag routes that second call to login.
			if (!isGetQqUserInfo) {
				plat.showUser(null);
				isGetQqUserInfo = true;
			} else {

				mBaseApplication.setQqOpenId(openId);
				MyLog.d("onComplete: ", "arg2-->" + res.toString());
				getUserIDByQQAuth(openId, res);
			}
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable arg2) {
		MyLog.d(TAG, plat.getName() + "登录出错");
		// Drops the platform's stored account so a later attempt starts without the failed
		// authorization.
		plat.removeAccount();
	}

	@Override
	public void call(Object object) {
		if (object instanceof LoginRes) {
			LoginRes loginRes = (LoginRes) object;
			if (loginRes != null) {
				showToast("登录成功");
				String name = loginRes.getNickname();
				if (loginRes.getLoginType() == 1) {
					// QQ登錄
					if (!TextUtils.equals(qqNickName, name)) {
						UserMsgAction.getInstance(FastLoginActivity.this).updataUserNickName(qqNickName);
						name = qqNickName;
					}
					mBaseApplication.setQqUserName(name);
				}
				mBaseApplication.getLoginBean().setNickname(name);
			}
			// Any LoginRes reply closes the page.
			finish();
		}
	}

}
