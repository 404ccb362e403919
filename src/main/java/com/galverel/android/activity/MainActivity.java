/*
 * Hosts the four-tab home screen and runs start-up work. On launch it either sends the user to the
 * guide screen on first install, or it registers broadcast receivers, mails any saved crash log,
 * records the display size, checks for an update and may open the fast-login screen. Each tab
 * switch also checks the connection and restarts the platform or XMPP login. A QQ sign-in chain
 * runs from onActivityResult through the ShareSDK callbacks to LoginAction, whose reply returns
 * through call. A share prompt shown on request by broadcast is throttled by times kept in shared
 * preferences.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.garterel.sipengine.test.PhoneService;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.galverel.android.dialog.ShareDialog;
import com.galverel.android.fragment.ChatListFragment;
import com.galverel.android.fragment.MyAccountFragment;
import com.galverel.android.fragment.MyExpertsFragment;
import com.galverel.android.fragment.SearchMainFragment;
import com.galverel.android.framework.AppManager;
import com.galverel.android.framework.action.CheckUpdateAction;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.CheckUpdateRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.service.UpdateService;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.framework.utils.SendEmailUtil;
import com.galverel.android.framework.utils.SendMailListener;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.framework.utils.TimeUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.receiver.GeiLiReceiver;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements SendMailListener, PlatformActionListener, UICallback {
	/**
	 * Reached only through the getter and setter below; onCreate fills the static instance field,
	 * not this one.
	 */
	private MainActivity mainActivity;
	/**
	 * QQ 授权后获取用户信息标志
	 */
	private boolean isGetQqUserInfo = false;
	/**
	 * 存储qq昵称
	 */
	private String qqNickName;

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public static final String TAG = MainActivity.class.getSimpleName();
	public static final String ACTION_SHOW_SHARE_DIALOG = "show_share_dialog";
	/**
	 * Set to the most recently created activity in onCreate so other code can reach it statically.
	 */
	public static MainActivity instance;
	/**
	 * Time of the last first Back press, used by dispatchKeyEvent for the two-second exit window.
	 */
	private long exitTime = 0;
	private GeiLiReceiver mLoginReceiver;
	@SuppressWarnings("rawtypes")
	private Class[] fragments = { MyExpertsFragment.class, SearchMainFragment.class, ChatListFragment.class, MyAccountFragment.class };
	private List<String> tabLabels = new ArrayList<String>();
	private int[] imageIds = { R.drawable.tab_myexpert_btn, R.drawable.tab_search_btn, R.drawable.tab_chatlist_btn, R.drawable.tab_my_account_btn };
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	/**
	 * The crash log name and its full path; filePath is shared by uploadCrashLog and
	 * sendMailStatus so the mailed file can be deleted afterwards.
	 */
	private String mCrashLogName = "";
	private String filePath = "";
	private SharedPreferencesUtil util;
	private boolean isFristInsatllApp = true;
	private ShareDialog shareDialog;
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and preferences helper are set up before super.onCreate, so they already
		// exist for whatever the base class runs during creation.
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main1);
		util = new SharedPreferencesUtil(this);
		super.onCreate(savedInstanceState);
		instance = this;
		// A non-null state means the activity is being recreated, so the SIP engine, if one
		// exists, is told to register again.
		if (savedInstanceState != null) {
			MyLog.d("tag", "savedInstanceState not null, begin forceReRegster");
			if (PhoneService.getSipEngine() != null) {
				PhoneService.getSipEngine().ForceReRegster();
			}
		}
		// This activity is passed as the ShareSDK action listener as well as the context.
		shareDialog = new ShareDialog(this, this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存当前前台状态
		outState.putBoolean("onSaved", true);
		super.onSaveInstanceState(outState);
		MyLog.d("tag", "onSaveInstanceState");
	}

	private void startLoginSerice() {
		LoginService.startGLZXLogin(this);
	}

	@Override
	protected void findViewById() {
		layoutInflater = LayoutInflater.from(this);
		// The resource array must hold at least as many labels as there are fragments; each label
		// also serves as the tab id compared in onTabChanged.
		tabLabels = Arrays.asList(getResources().getStringArray(com.galverel.service.R.array.titlebar_array));
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTabHost.getTabWidget().setDividerDrawable(com.galverel.service.R.color.white);
		}

		for (int i = 0; i < fragments.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabLabels.get(i)).setIndicator(getIndicator(i));
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every tab change checks the XMPP link; when it is down, a full platform login
				// runs if there is no login bean yet, otherwise only the XMPP login is restarted.
				MyLog.d(TAG, "onTabChanged");

				// 判断客户端与服务器的连接状态
				if (BaseApplication.xmppConnection != null && BaseApplication.xmppConnection.isConnected() && XmppLoginManager.getInstance().isSuccess()) {
					Log.d(TAG, "正常");
				} else {
					Log.d(TAG, "不正常开始重连");
					if (mBaseApplication.getLoginBean() == null) {
						LoginService.startGLZXLogin(getApplicationContext());
					} else {
						LoginService.startXmppLogin(getApplicationContext());
					}

				}

				// Only the account tab with a logged-in user may refresh the login. A missing
				// lastLoginTime defaults to now, giving zero elapsed time; otherwise 301 seconds
				// since the last login gives 301 > 300 and refreshes, while exactly 300 does not.
				if (tabId.equals(tabLabels.get(3)) && mBaseApplication.getLoginBean() != null) {
					long lastLoginTime = util.getValue("lastLoginTime", System.currentTimeMillis());
					long currentTime = System.currentTimeMillis();
					if ((currentTime - lastLoginTime) / 1000 > 5 * 60l) {
						LoginAction.getInstance(getApplicationContext()).refreshLogin(getApplicationContext());
					}

				}

			}
		});
	}

	/**
	 * Index 1 is the search tab in the fragments array.
	 */
	public void switchSearchPage(){
		mTabHost.setCurrentTab(1);
	}
	
	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// The share receiver is registered before the first-install branch, so it exists even when
		// the activity finishes at once; onDestroy unregisters it.
		myReceiver = new MyReceiver();
		IntentFilter intentFileter = new IntentFilter();
		intentFileter.addAction(ACTION_SHOW_SHARE_DIALOG);
		registerReceiver(myReceiver, intentFileter);
		// The flag defaults to true when absent; in that case the install time is saved for the
		// share prompt and the guide screen replaces this activity.
		isFristInsatllApp = util.getValue("isFristInsatllApp", true);
		if (isFristInsatllApp) {
			util.setValue("appInstallTime", System.currentTimeMillis());
			openActivity(GuideActivity.class);
			finish();
		} else {
			// Listens for login, connectivity, unread-flag, list-refresh and call-status
			// broadcasts until onDestroy.
			mLoginReceiver = new GeiLiReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galverel.android.full.user.login");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("com.galverel.android.full.user.refreshnewmsgflag");
			filter.addAction("refresh_order_expert_list");
			filter.addAction("refresh_order_product_list");
			filter.addAction("refresh_question_list");
			filter.addAction("com.galverel.android.full.user.update_calling_status");
			registerReceiver(mLoginReceiver, filter);
			uploadCrashLog();
			// The screen size is published through static fields in ConstantUtil.
			Display mDisplay = getWindowManager().getDefaultDisplay();
			ConstantUtil.DISPLAY_WIDTH = mDisplay.getWidth();
			ConstantUtil.DISPLAY_HEIGHT = mDisplay.getHeight();

			checkUpdate();

			// Fast login opens only when the first-install flag is still true or absent and no
			// last login type is stored; its result returns to onActivityResult with request code
			// 1111.
			boolean isFristInstall = util.getValue("isFristInstall", true);
			int lastLoginType = util.getValue("last_logintype", -1);
			if (isFristInstall && lastLoginType == -1) {
				openActivityForResult(FastLoginActivity.class, 1111);
			}
		}
	}

	

	/**
	 * Sends the stored user name, or an empty string if none, and shows the dialog only when the
	 * reply's needupgrade field, trimmed, is exactly "1".
	 */
	private void checkUpdate() {
		String username = util.getValue("user_name", "");
		CheckUpdateAction checkUpdateAction = CheckUpdateAction.getInstance(this);
		checkUpdateAction.setCallback(new UICallback() {

			@Override
			public void call(Object object) {
				if (object instanceof CheckUpdateRes) {
					CheckUpdateRes updateRes = (CheckUpdateRes) object;
					if (!TextUtils.isEmpty(updateRes.getNeedupgrade()) && updateRes.getNeedupgrade().trim().equals("1")) {
						showUpdatedialog(updateRes);
					}
				}
			}
		});
		checkUpdateAction.checkUpdate(username);
	}

	/**
	 * Cancel only closes the dialog; download starts UpdateService with the app name, a fixed file
	 * name and the server's URL. The dialog uses the system-alert window type.
	 */
	private void showUpdatedialog(final CheckUpdateRes updateRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级提示");
		builder.setMessage(updateRes.getUpgrademsg());
		builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
				updateIntent.putExtra("titleId", com.galverel.service.R.string.app_name);
				updateIntent.putExtra("downloadFileName", "给力专家");
				updateIntent.putExtra("downloadUrl", updateRes.getUpgradeurl());
				startService(updateIntent);
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume here and each pause in onPause, keeping the two calls
		// paired.
		JPushInterface.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Brings this activity to the front from any context, selects the first tab and asks the
	 * static fragment instance to open its order page, so that fragment must already exist.
	 */
	public void openOrderProductListPage(final Context mContext) {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		mTabHost.setCurrentTab(0);

		MyExpertsFragment.instance.openOrderProductPage();
	}

	/**
	 * 将上次运行出现异常时候记录的日志通过邮件发送
	 */
	private void uploadCrashLog() {
		// An empty stored name means no log is waiting to be sent.
		mCrashLogName = util.getValue("crash_logs", "");
		if (!TextUtils.isEmpty(mCrashLogName)) {
			filePath = PathUtil.LOG_PATH + File.separator + mCrashLogName;
			// Mailing runs off the UI thread, and its outcome comes back through sendMailStatus,
			// so this activity is set as the listener before sending.
			new Thread(new Runnable() {

				@Override
				public void run() {
					SendEmailUtil.setSendMailListener(MainActivity.this);

					SendEmailUtil.sendMail(MainActivity.this, filePath, "user");
				}
			}).start();

		}
	}

	/**
	 * Builds one tab header from the icon and label at the same index.
	 */
	private View getIndicator(int pos) {
		View view = layoutInflater.inflate(R.layout.indicator_view, null);
		TextView mLabelTextView = (TextView) view.findViewById(R.id.tab_title);
		mLabelTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(imageIds[pos]), null, null);
		mLabelTextView.setText(tabLabels.get(pos));
		// The chat tab hands its unread-count view to the application so other code can update the
		// badge.
		if (pos == 2) {
			TextView newMsgCountTv = (TextView) view.findViewById(R.id.tv_new_msg_count);

			mBaseApplication.setNewMsgCountTv(newMsgCountTv);

		}
		return view;
	}

	/**
	 * Handles the show-share-dialog broadcast sent from elsewhere in the app.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), ACTION_SHOW_SHARE_DIALOG)) {
				// Nothing shows once isShared is true. With no recorded show time, the prompt
				// needs a TimeUtil.dateDiff of at least 1 from the install time; after that it
				// needs at least 3 from the last show. Each show stores the current time and makes
				// the dialog non-cancelable.
				boolean isShared = util.getValue("isShared", false);
				long dialogShowTime = util.getValue("ShareDialogShowTime", 0L);
				if (!isShared) {
					if (dialogShowTime == 0) {
						long instalApptime = util.getValue("appInstallTime", 0L);
						long inter = TimeUtil.dateDiff(System.currentTimeMillis(), instalApptime);
						if (inter >= 1) {
							shareDialog.show();
							util.setValue("ShareDialogShowTime", System.currentTimeMillis());
							shareDialog.setCancelable(false);
						}
					} else {
						long intervel = TimeUtil.dateDiff(System.currentTimeMillis(), dialogShowTime);
						if (intervel >= 3) {
							shareDialog.show();
							util.setValue("ShareDialogShowTime", System.currentTimeMillis());
							shareDialog.setCancelable(false);
						}
					}
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLoginReceiver stays null when init took the first-install path, so each receiver is
		// unregistered only if it was created.
		if (mLoginReceiver != null) {
			unregisterReceiver(mLoginReceiver);
		}
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of Back is handled here; key-up, repeats and other keys go to
		// the superclass. Presses at 10000 and 11500 ms differ by 1500, not more than 2000, so the
		// task moves to the background instead of the activity finishing.
		boolean res = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			MyLog.d(TAG, "onBackPressed");

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(" 再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(true);
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void sendMailStatus(int status) {
		// Status 1 counts as success: the file is deleted and the stored name cleared so it is not
		// mailed again; any other status keeps both, so the next start retries.
		if (1 == status) {
			//在发送异常日志邮件成功后删除本地日志文件
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			util.setValue("crash_logs", "");
			MyLog.d(TAG, "发送异常日志邮件成功");
		}

	}

	/**
	 * call back to UI
	 */
	@Override
	public void call(Object object) {
		// Receives the LoginRes from the QQ chain started in getUserIDByQQAuth. For login type 1
		// the QQ nickname from onComplete wins, and the server is told to change the name if it
		// differs. The chosen name is then set on the application's login bean.
		if (object instanceof LoginRes) {
			LoginRes loginRes = (LoginRes) object;
			if (loginRes != null) {

				showToast("登录成功");
				String nickName = loginRes.getNickname();
				//loginType =1 则为QQ登录
				if(loginRes.getLoginType() == 1){
				if(!TextUtils.equals(qqNickName, nickName)){
					//如果服务器返回的昵称与QQ昵称不一致
					UserMsgAction.getInstance(this).updataUserNickName(qqNickName);
					nickName = qqNickName;
				}
				mBaseApplication.setQqUserName(nickName);
				}
				mBaseApplication.getLoginBean().setNickname(nickName);
			}
		}

	}

	/**
	 * 快速登录页面返回操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the fast-login screen (code 1111) starts QQ authorization.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1111:
				// Reset so the first onComplete after this authorization asks for the profile
				// rather than logging in.
				isGetQqUserInfo = false;
				Platform qqPlatform = ShareSDK.getPlatform(this, QQ.NAME);
				qqPlatform.setPlatformActionListener(this);
				qqPlatform.authorize();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * QQ登录授权成功,得到用户信息
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Runs twice per sign-in: after authorize, with the flag false, it requests the profile
		// through showUser and sets the flag; the second call, after the profile arrives, stores
		// the open id and starts the server login with the returned map. The nickname is read from
		// the platform store on both calls.
		if (TextUtils.equals(plat.getName(), QQ.NAME)) {

			String token = plat.getDb().getToken();
			String openId = plat.getDb().getUserId();
			
			qqNickName = plat.getDb().get("nickname");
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

	/**
	 * QQ 登录出错
	 */
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		MyLog.d(TAG, platform.getName() + "登录出错");
		// The stored QQ account is removed so a later attempt does not reuse it.
		platform.removeAccount();

	}

	/**
	 * 获取用户的ID
	 * openId,res qq登录授权成功返回的参数
	 */
	private void getUserIDByQQAuth(String openId, HashMap<String, Object> res) {
		// This activity is set as the callback, so the server's reply arrives in call.
		LoginAction action = LoginAction.getInstance(this);
		action.setCallback(this);
		action.setQqLoginResMap(res);
		action.getUserIdByQQLoginReq(openId, true);
	}

	/**
	 * QQ登录界面取消
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {

	}

}
