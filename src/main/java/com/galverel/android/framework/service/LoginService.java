/*
 * Restores a login in the background. onStart reads the start intent: the XMPP type only requests
 * the system config. Any other type reads saved credentials from SharedPreferences and, by the
 * saved last login type, has the LoginAction singleton log in by mobile and password, QQ or Weibo,
 * with this service as callback, or falls back to checkUpdate when the matching saved value is
 * empty. Answers return through call(), where a login result or VolleyError schedules checkUpdate
 * a second later and an update answer may show a dialog before the service stops.
 */
package com.galverel.android.framework.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.SystemConfigAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.CheckUpdateRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.service.R;

public class LoginService extends Service implements UICallback {

	private static final String TAG = LoginService.class.getSimpleName();

	private SharedPreferencesUtil spUtil;

	// 记录登录方式
	private static final String LOGIN_TYPE_KEY = "login_type";
	// GLZX自动登录
	private static final int LOGIN_GLZX = 100;
	// 开启Xmpp登录
	private static final int LOGIN_XMPP = 101;
	// 是否需要开启登录广播的Key
	private static final String NEED_START_LOGIN_RECEIVER_KEY = "is_need_start_login_receiver";
	// 是否需要开启登录广播默认开启
	private boolean isNeedStartLoginReceiver = true;

	private String username;

	private BaseApplication mBaseApplication;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Without extras the type counts as non-XMPP and isNeedStartLoginReceiver keeps its
		// current value, which may come from an earlier start of this same instance; a missing key
		// reads as true.
		if (intent != null && intent.getExtras() != null) {
			int loginType = intent.getExtras().getInt(LOGIN_TYPE_KEY);
			isNeedStartLoginReceiver = intent.getExtras().getBoolean(NEED_START_LOGIN_RECEIVER_KEY, true);
			if(loginType==LOGIN_XMPP) {
				// Returning here leaves mBaseApplication and spUtil unset when only XMPP starts
				// have run.
				getSystemConfig(this);
				return;
			}
		}

		mBaseApplication = (BaseApplication) getApplication();

		spUtil = new SharedPreferencesUtil(this);
		username = spUtil.getValue("user_name", "");
		String password = spUtil.getValue("password", "");
		MyLog.d(TAG, "onStart ");
		MyLog.d(TAG, "username " + username);

		String qqOpenID = spUtil.getValue("qq_openid", "");
		String weiBoOpenID = spUtil.getValue("weibo_openid", "");

		// 0：正常登陆 1：QQ登陆  2：微博登陆
		int lastLoginType = spUtil.getValue("last_logintype", 0);

		// Each branch needs its own saved value: for example last_logintype 1 with an empty
		// qq_openid matches no branch and goes to checkUpdate.
		if (lastLoginType == 0
				&& !TextUtils.isEmpty(username)
				&& !TextUtils.isEmpty(password)) {
			// 用户正常登陆
			LoginAction action = LoginAction.getInstance(this);
			action.setCallback(this);
			action.mobileLogin(username, password, isNeedStartLoginReceiver);
		} else if (lastLoginType == 1
				&& !TextUtils.isEmpty(qqOpenID)) {
            // QQ登陆
			LoginAction action = LoginAction.getInstance(this);
			action.setCallback(this);
			action.getUserIdByQQLoginReq(qqOpenID, isNeedStartLoginReceiver);
			// The QQ open id and nickname are put on the application right after the request is
			// issued.
			mBaseApplication.setQqOpenId(qqOpenID);
			mBaseApplication.setQqUserName(spUtil.getValue("qq_nickname", ""));
		} else if (lastLoginType == 2
				&& !TextUtils.isEmpty(weiBoOpenID)) {
			// 微博登陆
			LoginAction action = LoginAction.getInstance(this);
			action.setCallback(this);
			action.getUserIdByWeiboLoginReq(weiBoOpenID, isNeedStartLoginReceiver);
			mBaseApplication.setWeiboOpenId(weiBoOpenID);
			mBaseApplication.setWeiboUserName(spUtil.getValue("weibo_nickname", ""));
		} else {
			checkUpdate();
		}
	}

	// 检测更新，当前为空实现
	private void checkUpdate() {
	}

	// 检测到更新之后的ＵＩ操作，有更新包的提示操作
	private void showUpdatedialog(final CheckUpdateRes updateRes) {

		// Shown as a system alert window, since a Service has no activity window to attach a
		// dialog to.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级提示");
		builder.setMessage(updateRes.getUpgrademsg());
		builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Confirming hands UpdateService the title resource, a file name and the download URL; the
		// negative button does nothing, while a cancel by back key or outside touch stops this
		// service.
		builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LoginService.this, UpdateService.class);
				intent.putExtra("titleId", R.string.app_name);
				intent.putExtra("downloadFileName", "给力专家");
				intent.putExtra("downloadUrl", updateRes.getUpgradeurl());
				startService(intent);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LoginService.this.stopSelf();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	// 登录及检测升级的回调，登录失败也会继续检测升级
	@Override
	public void call(Object object) {
		// new Handler() binds to the calling thread's Looper, so call() must run on a thread that
		// has one.
		if (object instanceof LoginRes) {// 重新登录成功后，检测是否需要更新
			// 延迟一秒后检测更新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkUpdate();
				}
			}, 1000);
		} else if (object instanceof CheckUpdateRes) {// 检测升级
			CheckUpdateRes updateRes = (CheckUpdateRes) object;
			// For example needupgrade " 1 " trims to "1" and opens the dialog; "0" or an empty
			// value does not.
			if (!TextUtils.isEmpty(updateRes.getNeedupgrade())) {
				if (updateRes.getNeedupgrade().trim().equals("1")) {// 有升级信息
					showUpdatedialog(updateRes);
				}
			}
			// Runs after any update answer, whether or not the dialog was shown.
			stopSelf();
		} else if (object instanceof VolleyError) {
			// 延迟一秒后检测更新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkUpdate();
				}
			}, 1000);
		}
	}

	// 使用GLZX登陆
	public static void startGLZXLogin(Context context) {
		// 如果有自动登录标记，则进行自动登录
		if (LoginAction.getAutoLoginFlag(context)) {
			// The intent only goes out when the auto-login flag is set; without the receiver
			// extra, onStart reads it as true.
			Intent intent = new Intent(context, LoginService.class);
			intent.putExtra(LOGIN_TYPE_KEY, LOGIN_GLZX);
			context.startService(intent);
		}
	}

	// 如果想指定是否需要开启登录广播，使用这个方法
	public static void startGLZXLogin(Context context, boolean isNeedStartLoginReceiver) {
		// 如果有自动登录标记，则进行自动登录
		if (LoginAction.getAutoLoginFlag(context)) {
			// Same as above, but passes the receiver choice on to onStart.
			Intent intent = new Intent(context, LoginService.class);
			intent.putExtra(LOGIN_TYPE_KEY, LOGIN_GLZX);
			intent.putExtra(NEED_START_LOGIN_RECEIVER_KEY, isNeedStartLoginReceiver);
			context.startService(intent);
		}
	}

	// 只登录Xmpp
	public static void startXmppLogin(Context context) {
		// 如果已有Xmpp连接，则注销掉Xmpp
		if (BaseApplication.xmppConnection != null) {
			// 如果Xmpp已连接
			if(BaseApplication.xmppConnection.isConnected()){
				BaseApplication.xmppConnection.disconnect();
			}

			// After the connection is dropped, the manager's connection is closed, chat state is
			// cleared and the login is marked unsuccessful, so RefreshXmppLoginService's check
			// fails until the flag is set again.
			BaseApplication.xmppConnection = null;
			MXmppConnManager.getInstance().closeConnection();
			BaseApplication.mJIDChats.clear();
			BaseApplication.userTalkInfos.clear();
			XmppLoginManager.getInstance().setSuccess(false);
		}

		// Runs even when no connection existed; onStart turns this type into a system config
		// request.
		Intent intent = new Intent(context, LoginService.class);
		intent.putExtra(LOGIN_TYPE_KEY, LOGIN_XMPP);
		context.startService(intent);
	}

	private void getSystemConfig(Context context) {
		SystemConfigAction.getInstance().getSystemConfigReq(context);
	}
}
