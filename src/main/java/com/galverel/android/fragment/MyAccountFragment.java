/*
 * Drives the account tab: it shows either a logged-in profile block or login, register and
 * third-party login entries, and routes each tapped row to another screen. initLoginView rebuilds
 * the page from the application's login bean and runs from onResume, after a login result, after a
 * completed login callback and after logout. QQ and Weibo logins go through ShareSDK: onComplete
 * fires twice per attempt, and the second pass sends the platform id to LoginAction, whose result
 * comes back through call. Every action this fragment registers with (login, logout, update check)
 * reports to call, which branches on the type of the result object.
 */
package com.galverel.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.galverel.android.activity.AccountRechargeActivity;
import com.galverel.android.activity.BigImageActivity;
import com.galverel.android.activity.ChangeMobileActivity;
import com.galverel.android.activity.ConsumeHistoryActivity;
import com.galverel.android.activity.HelpMainActivity;
import com.galverel.android.activity.LoginActivity;
import com.galverel.android.activity.ModifyUserMsgActiivty;
import com.galverel.android.activity.MyMissionActivity;
import com.galverel.android.activity.PayHistoryActivity;
import com.galverel.android.activity.RegisterFirstActivity;
import com.galverel.android.activity.SetAnswerTelActivity;
import com.galverel.android.framework.AppManager;
import com.galverel.android.framework.action.CheckUpdateAction;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.CheckUpdateRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.LogoutRes;
import com.galverel.android.framework.bean.responsebean.WeiBoUserInfoBean;
import com.galverel.android.framework.service.UpdateService;
import com.galverel.android.framework.utils.AppInfoUtil;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import java.util.HashMap;

/**
 * Listens for view clicks, action results (UICallback) and ShareSDK authorization events, all
 * handled on this one instance.
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener,
		UICallback, PlatformActionListener {

	public static final String TAG = MyAccountFragment.class.getSimpleName();
	public static MyAccountFragment instance;

	/**
	 * Each NeedLogin code is reused in onActivityResult to reopen the same screen when that
	 * request returns OK; the answer-phone request uses the literal 1818 instead of a constant.
	 */
	private static final int LOGIN_REQUEST_CODE = 1001;
	private static final int ACCOUNT_RECHARGE_REQUEST_CODE = 1018;
	private static final int RECHARGE_RECORD_LOGIN_REQUEST_CODE = 1019;
	private static final int CONSUME_RECORD_LOGIN_REQUEST_CODE = 1020;
	private static final int MY_MISSON_LOGIN_REQUEST_CODE = 1021;

	private View userInfoView;
	private ImageView userPhotoIv;
	private View loginEnterView;
	private View otherloginEnterView;
	private TextView userNameTv;
	private View logoutView;
	private TextView tvLogout;
	private TextView tvCredit;
	private TextView rechargeTv;
	private TextView consumeRecordTv;
	private TextView myMissonTv;
	private TextView rechargehistoryTv;
	private TextView moneyTv;
	private TextView giftMoneyTv;
	private LinearLayout checkUpdateTv;
	private LinearLayout weiboLoginTv;
	private LinearLayout qqLoginTv;
	private TextView versionTv;
	private RelativeLayout helpTv;

	private TextView btBindTel;
	private View lineBindTel;

	private Button mLoginLayout;
	private Button mRegisterLayout;

	/**
	 * Nickname read from the QQ platform store in onComplete; call compares it with the server
	 * nickname after a QQ login.
	 */
	private String qqNickName = "";
	/**
	 * False before authorize; set true on the first onComplete so that the second onComplete sends
	 * the login request instead of calling showUser again.
	 */
	private boolean isGetQqUserInfo = false;

	/**
	 * Weibo counterpart of qqNickName and isGetQqUserInfo, with the same two-pass use in
	 * onComplete.
	 */
	private String weiboNickName = "";
	private boolean isGetWeiboUserInfo = false;

	/**
	 * Created in init; onResume and setAvatar read it, so init must have run before either one is
	 * called.
	 */
	private SharedPreferencesUtil spUtil;
	private RelativeLayout userInfolayout;

	private ImageView redDot;
	private TextView tv_answer_phone;
	private LinearLayout ll_answer_phone;
	private View line_answer_phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is created again, so
		// bound views and their listeners survive.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_my_account, container,
					false);
		}
		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有了parent的错误
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		super.onCreateView(inflater, container, savedInstanceState);

		return mView;
	}

	/**
	 * userInfoView and userInfolayout are bound to the same userinfo_mainlayout view: toggling its
	 * visibility hides the whole profile block, and a tap on it opens the profile editor.
	 */
	@Override
	protected void findViewById() {
		ll_answer_phone = (LinearLayout) findViewById(R.id.ll_answer_phone);
		tv_answer_phone = (TextView) findViewById(R.id.tv_answer_phone);
		tvCredit = (TextView) findViewById(R.id.tv_credit);
		tvLogout = (TextView) findViewById(R.id.tv_logout);
		btBindTel = (TextView) findViewById(R.id.bt_bind_tel);
		lineBindTel = findViewById(R.id.line_bind_tel);
		mLoginLayout = (Button) findViewById(R.id.login_ll);
		mRegisterLayout = (Button) findViewById(R.id.register_ll);

		logoutView = findViewById(R.id.logout_ll);
		loginEnterView = findViewById(R.id.login_main_ll);
		otherloginEnterView = findViewById(R.id.other_login_type_main_ll);

		line_answer_phone = findViewById(R.id.line_answer_phone);
		userInfoView = findViewById(R.id.userinfo_mainlayout);
		userPhotoIv = (ImageView) findViewById(R.id.user_photo);
		userNameTv = (TextView) findViewById(R.id.username);
		rechargeTv = (TextView) findViewById(R.id.recharge_ll);
		consumeRecordTv = (TextView) findViewById(R.id.buy_history_ll);
		myMissonTv = (TextView) findViewById(R.id.share_to_ll);
		rechargehistoryTv = (TextView) findViewById(R.id.recharge_history_ll);
		moneyTv = (TextView) findViewById(R.id.money);
		giftMoneyTv = (TextView) findViewById(R.id.gift_money);
		weiboLoginTv = (LinearLayout) findViewById(R.id.login_button_sina_login);
		qqLoginTv = (LinearLayout) findViewById(R.id.login_button_qq_login);

		versionTv = (TextView) findViewById(R.id.version_tv);
		checkUpdateTv = (LinearLayout) findViewById(R.id.check_update_ll);
		helpTv = (RelativeLayout) findViewById(R.id.help_ll);
		userInfolayout = (RelativeLayout) findViewById(R.id.userinfo_mainlayout);

		redDot = (ImageView) findViewById(R.id.red_dot);

	}

	/**
	 * All clickable views share this fragment as their listener, so onClick tells them apart by
	 * view id.
	 */
	@Override
	protected void setListener() {
		ll_answer_phone.setOnClickListener(this);
		helpTv.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mRegisterLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);

		checkUpdateTv.setOnClickListener(this);
		consumeRecordTv.setOnClickListener(this);
		rechargehistoryTv.setOnClickListener(this);
		rechargeTv.setOnClickListener(this);
		myMissonTv.setOnClickListener(this);
		userInfolayout.setOnClickListener(this);
		weiboLoginTv.setOnClickListener(this);
		qqLoginTv.setOnClickListener(this);
		userPhotoIv.setOnClickListener(this);

		btBindTel.setOnClickListener(this);
	}

	@Override
	protected void init() {
		versionTv.setText("当前版本号：V" + AppInfoUtil.getVersionName(mActivity));
		spUtil = new SharedPreferencesUtil(mActivity);
	}

	/**
	 * Runs each time the tab becomes visible, so login changes made in other activities show up.
	 * The help red dot stays visible unless "show_help_dot" has been stored as false, because a
	 * missing key defaults to true.
	 */
	@Override
	public void onResume() {
		super.onResume();

		initLoginView();

		boolean showDot = spUtil.getValue("show_help_dot",
				true);
		if (showDot) {
			redDot.setVisibility(View.VISIBLE);
		} else {
			redDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles between two layouts: the profile block with the answer-phone row, or the login,
	 * register and third-party entries. The logout row is relabelled to match the state.
	 */
	public void initLoginView() {
		LoginRes loginRes = mBaseApplication.getLoginBean();
		if (loginRes != null) {
			// 登陆成功显示的信息
			String answerTel = loginRes.getAnswertel();
			if (!TextUtils.isEmpty(answerTel)) {
				tv_answer_phone.setText(answerTel);
			}

			// A non-empty answer number held by the application wins over the one in the login
			// bean, e.g. a bean value "A" and an application value "B" end with "B" shown.
			String setAnswerTel = mBaseApplication.getSetAnswerTel();
			if (!TextUtils.isEmpty(setAnswerTel)) {
				tv_answer_phone.setText(setAnswerTel);
			}

			loginEnterView.setVisibility(View.GONE);
			otherloginEnterView.setVisibility(View.GONE);

			userInfoView.setVisibility(View.VISIBLE);

			ll_answer_phone.setVisibility(View.VISIBLE);
			line_answer_phone.setVisibility(View.VISIBLE);

			tvLogout.setText(com.galverel.service.R.string.logout);

			String tel = loginRes.getMobile();
			String userName = loginRes.getNickname();
			// Display name fallback order: server nickname, then the QQ nickname from the last
			// authorization, then the application's Weibo name unless it is the literal "0", then
			// the mobile unless it is empty or "0", else the fixed placeholder text.
			if (!TextUtils.isEmpty(userName)) {
				userNameTv.setText(userName);
			} else {
				if (!TextUtils.isEmpty(qqNickName)) {
					userNameTv.setText(qqNickName);
				} else {
					if (!TextUtils.equals(
							mBaseApplication.getWeiboUserName(), "0")) {
						userNameTv.setText(mBaseApplication.getWeiboUserName());
					} else {
						if (!TextUtils.isEmpty(tel)
								&& !TextUtils.equals(tel, "0")) {
							userNameTv.setText(loginRes.getMobile());
						} else {
							userNameTv.setText("未设置名称");
						}
					}
				}
			}

			// Amounts and days are concatenated as returned by the bean, with no formatting or
			// rounding.
			moneyTv.setText("余额：" + loginRes.getMoney() + "元");
			giftMoneyTv.setText("赠送余额：" + loginRes.getGiftamount() + "元  "
					+ "有效期：" + loginRes.getGiftamountendtime() + "天");

			tvCredit.setText("积分：" + loginRes.getCredit());

			setAvatar(loginRes);

			// An empty mobile or the literal "0" counts as unbound, so the bind-phone button and
			// its divider are shown only in that case.
			if (TextUtils.isEmpty(tel) || TextUtils.equals(tel, "0")) {
				// 未绑定电话需绑定
				btBindTel.setVisibility(View.VISIBLE);
				lineBindTel.setVisibility(View.VISIBLE);
			} else {
				btBindTel.setVisibility(View.GONE);
				lineBindTel.setVisibility(View.GONE);
			}
		}
		// 没有登陆
		else {
			// Logged-out state hides every row that needs account data and shows the login entry
			// views.
			tvLogout.setText(com.galverel.service.R.string.exit);

			btBindTel.setVisibility(View.GONE);
			line_answer_phone.setVisibility(View.GONE);
			ll_answer_phone.setVisibility(View.GONE);
			lineBindTel.setVisibility(View.GONE);

			userInfoView.setVisibility(View.GONE);
			loginEnterView.setVisibility(View.VISIBLE);
			otherloginEnterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the avatar URL. A face value that already contains the CDN host gets the "@!online"
	 * suffix; any other value is put into the ConstantUtil.AVATAR_URL_ONLINE pattern. The login
	 * bean's uptime is then appended as a query, so the image loader sees a new URL whenever
	 * uptime changes. Example: face "a.jpg" with uptime 123 becomes the formatted URL followed by
	 * "?123".
	 */
	private void setAvatar(LoginRes loginRes) {
		String avatarName = loginRes.getFaceJPG();
		String avatorUrl;
		if (avatarName.contains("http://cdn.example")) {
			avatorUrl = avatarName + "@!online";
		} else {
			avatorUrl = String.format(ConstantUtil.AVATAR_URL_ONLINE,
					avatarName);
		}
		avatorUrl = avatorUrl + "?" + loginRes.getUptime();

		/* 判断头像地址是否存在 */
		if (loginRes.getLoginType() == 0) {
			LoadingImgUtil.loadimgAnimate(avatorUrl, userPhotoIv);
		}

		else {
			if (!TextUtils.isEmpty(avatarName)
					&& !TextUtils.equals(avatarName, "0")) {
				LoadingImgUtil.loadimgAnimate(avatorUrl, userPhotoIv);
			} else {
				String otherAvatorUrl = spUtil.getValue(
						"face_url", "");
				if (TextUtils.isEmpty(otherAvatorUrl)) {
					otherAvatorUrl = avatorUrl;
				}

				LoadingImgUtil.loadimgAnimate(otherAvatorUrl, userPhotoIv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_photo:
			// 获取用户头像
			Bundle pBundle = new Bundle();
			String faceJPG = mBaseApplication.getLoginBean().getFaceJPG();
			pBundle.putString("bigImageUrl", faceJPG.contains("http://cdn.example")
					? faceJPG : "http://cdn.example/" + faceJPG);
			openActivity(BigImageActivity.class, pBundle);
			break;
		case R.id.login_button_sina_login:
			Platform sinaPlatform = ShareSDK.getPlatform(mActivity,
					SinaWeibo.NAME);
			sinaPlatform.setPlatformActionListener(this);
			// Clearing the flag before authorize makes the next onComplete the first pass, even if
			// an earlier attempt stopped halfway.
			isGetWeiboUserInfo = false;
			sinaPlatform.authorize();
			break;
		case R.id.login_button_qq_login:
			Platform qqPlatform = ShareSDK.getPlatform(mActivity, QQ.NAME);
			qqPlatform.setPlatformActionListener(this);
			isGetQqUserInfo = false;
			qqPlatform.authorize();
			break;
		case R.id.logout_ll:
			// 如果没有登陆

			if (mBaseApplication.getLoginBean() == null) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

				dialog.setMessage("确定要退出系统吗？");
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mBaseApplication.setLoginBean(null);
								AppManager.getInstance().AppExit(mActivity);
							}
						});
				dialog.show();
			} else {
				// 退出登陆
				LoginAction.getInstance(mActivity).setCallback(this);
				LoginAction.getInstance(mActivity).logout(
						mBaseApplication.getLoginBean());

				// The XMPP session is torn down right away, without waiting for the logout reply:
				// the shared connection is disconnected and cleared, the manager is closed, chat
				// caches are emptied and the XMPP login is marked as not successful.
				if (BaseApplication.xmppConnection != null) {
					if (BaseApplication.xmppConnection.isConnected()) {
						BaseApplication.xmppConnection.disconnect();
					}
					BaseApplication.xmppConnection = null;
				}
				MXmppConnManager.getInstance().closeConnection();

				BaseApplication.mJIDChats.clear();
				BaseApplication.userTalkInfos.clear();
				XmppLoginManager.getInstance().setSuccess(false);

			}
			break;
		case R.id.register_ll:
			openActivity(RegisterFirstActivity.class);
			break;

		case R.id.login_ll:
			openActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
			break;
		case R.id.userinfo_mainlayout:
			openActivity(ModifyUserMsgActiivty.class);
			break;
		case R.id.ll_answer_phone:
			// Sends the number currently shown, which may be empty; the edited number comes back
			// under request code 1818.
			String answertel = tv_answer_phone.getText().toString();

			Bundle bundle = new Bundle();
			bundle.putString("answertel", answertel);
			openActivityForResult(SetAnswerTelActivity.class, bundle, 1818);

			break;
		case R.id.bt_bind_tel:
			openActivity(ChangeMobileActivity.class);
			break;
		case R.id.recharge_ll:
			// Paid-history, recharge and mission screens go through the NeedLogin helper with
			// their own request codes, which onActivityResult checks again.
			openActivityForResultNeedLogin(AccountRechargeActivity.class,
					ACCOUNT_RECHARGE_REQUEST_CODE);
			break;

		case R.id.recharge_history_ll:
			openActivityForResultNeedLogin(PayHistoryActivity.class,
					RECHARGE_RECORD_LOGIN_REQUEST_CODE);
			break;
		case R.id.buy_history_ll:
			openActivityForResultNeedLogin(ConsumeHistoryActivity.class,
					CONSUME_RECORD_LOGIN_REQUEST_CODE);
			break;
		case R.id.help_ll:
			openActivity(HelpMainActivity.class);
			break;
		case R.id.share_to_ll:// 点击我的任务
			openActivityForResultNeedLogin(MyMissionActivity.class,
					MY_MISSON_LOGIN_REQUEST_CODE);
			break;
		case R.id.check_update_ll:
			// The update check sends the mobile when logged in and an empty string otherwise; its
			// CheckUpdateRes arrives in call.
			CheckUpdateAction checkUpdateAction = CheckUpdateAction
					.getInstance(mActivity);
			checkUpdateAction.setCallback(this);
			String tel = "";
			if (mBaseApplication.getLoginBean() != null) {
				tel = mBaseApplication.getLoginBean().getMobile();
			}
			checkUpdateAction.checkUpdate(tel);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A login result refreshes the view, and each NeedLogin code is
		// passed again to the same helper with the same code, so the screen the user first asked
		// for is retried.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGIN_REQUEST_CODE:
				initLoginView();
				break;
			case ACCOUNT_RECHARGE_REQUEST_CODE:
				openActivityForResultNeedLogin(AccountRechargeActivity.class,
						ACCOUNT_RECHARGE_REQUEST_CODE);
				break;
			case RECHARGE_RECORD_LOGIN_REQUEST_CODE:
				openActivityForResultNeedLogin(PayHistoryActivity.class,
						RECHARGE_RECORD_LOGIN_REQUEST_CODE);
				break;
			case CONSUME_RECORD_LOGIN_REQUEST_CODE:
				openActivityForResultNeedLogin(ConsumeHistoryActivity.class,
						CONSUME_RECORD_LOGIN_REQUEST_CODE);
				break;
			case MY_MISSON_LOGIN_REQUEST_CODE:
				openActivityForResultNeedLogin(MyMissionActivity.class,
						MY_MISSON_LOGIN_REQUEST_CODE);
				break;
			// Reads "answertel" from the returned extras; a null intent leaves the shown number
			// unchanged.
			case 1818:// 答题电话
				if (data != null) {
					Bundle bundle = data.getExtras();
					String answertel = bundle.getString("answertel");

					tv_answer_phone.setText(answertel);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Cancel does nothing; confirm starts UpdateService with a title resource id, a download file
	 * name and the upgrade URL from the response.
	 */
	private void showUpdatedialog(final CheckUpdateRes updateRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("升级提示");
		builder.setMessage(updateRes.getUpgrademsg());
		builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(mActivity,
						UpdateService.class);
				updateIntent.putExtra("titleId", com.galverel.service.R.string.app_name);
				updateIntent.putExtra("downloadFileName", "示例应用");
				updateIntent.putExtra("downloadUrl", updateRes.getUpgradeurl());
				mActivity.startService(updateIntent);
			}
		});
		builder.create().show();

	}

	@Override
	public void call(Object object) {
		if (object instanceof CheckUpdateRes) {
			CheckUpdateRes updateRes = (CheckUpdateRes) object;
			// Only needupgrade equal to "1" after trimming opens the upgrade dialog: " 1 " opens
			// it, while "0", empty or null show the up-to-date toast.
			if (!TextUtils.isEmpty(updateRes.getNeedupgrade())) {
				if (updateRes.getNeedupgrade().trim().equals("1")) {
					showUpdatedialog(updateRes);
				} else {
					showToast("已经是最新版本。");
				}
			} else {
				showToast("已经是最新版本。");
			}
		} else if (object instanceof LoginRes) {
			LoginRes loginRes = (LoginRes) object;
			if (loginRes != null) {
				showToast("登录成功");

				String userName = loginRes.getNickname();
				// 1: QQ login
				if (loginRes.getLoginType() == 1) {
					if (!TextUtils.equals(qqNickName, userName)) {
						UserMsgAction.getInstance(mActivity).updataUserNickName(
								qqNickName);
						userName = qqNickName;
					}

					mBaseApplication.setQqUserName(userName);
				}
				// 2: Weibo login
				if (loginRes.getLoginType() == 2) {
					if (!TextUtils.equals(weiboNickName, userName)) {
						UserMsgAction.getInstance(mActivity)
								.updataUserNickName(weiboNickName);
						userName = weiboNickName;
					}

					// The Weibo branch does the same with the Weibo nickname, then stores the
					// chosen name on the application.
					mBaseApplication.setWeiboUserName(userName);
				}

				// The chosen name is written into the shared login bean before the refresh, so
				// initLoginView shows it as the nickname.
				mBaseApplication.getLoginBean().setNickname(userName);

				initLoginView();

			}
		} else if (object instanceof WeiBoUserInfoBean) {
			// Keeps the Weibo id and screen name on the application; initLoginView's name fallback
			// can later show this name.
			WeiBoUserInfoBean weiboUserInfoBean = (WeiBoUserInfoBean) object;
			mBaseApplication.setWeiboOpenId(weiboUserInfoBean.id);
			mBaseApplication.setWeiboUserName(weiboUserInfoBean.screen_name);
		} else if (object instanceof String) {
		} else if (object instanceof LogoutRes) {
			// 退出登陆成功后，把登陆信息更改
			initLoginView();

		}
	}

	/**
	 * Hands the raw QQ authorization map to LoginAction and asks for the matching account; the
	 * answer comes back to call as a LoginRes.
	 */
	private void getUserIDByQQAuth(String uID,
			HashMap<String, Object> authResMap) {
		LoginAction qqloginAction = LoginAction.getInstance(mActivity);
		qqloginAction.setCallback(this);
		qqloginAction.setQqLoginResMap(authResMap);
		qqloginAction.getUserIdByQQLoginReq(uID, true);
	}

	/**
	 * Weibo twin of getUserIDByQQAuth, using the Weibo map and request.
	 */
	private void getUserIDByWeiBoAuth(String uID,
			HashMap<String, Object> authResMap) {
		LoginAction loginAction = LoginAction.getInstance(mActivity);
		loginAction.setCallback(this);
		loginAction.setWeiboLoginResMap(authResMap);
		loginAction.getUserIdByWeiboLoginReq(uID, true);
	}

	/**
	 * Removing the platform account after a cancel makes the next tap authorize from scratch.
	 */
	@Override
	public void onCancel(Platform platform, int arg1) {
		MyLog.d(TAG, "取消了" + platform.getName() + "登录");
		platform.removeAccount();
	}

	/**
	 * Handles both passes of a third-party login. On the first pass it asks the platform for the
	 * user profile through showUser and sets the flag. On the second pass it records the open id
	 * and calls the server. The nickname is read again from the platform store on each pass.
	 */
	@Override
	public void onComplete(Platform plat, int arg1,
			HashMap<String, Object> res) {
		if (TextUtils.equals(plat.getName(), QQ.NAME)) {
			plat.getDb().getToken();// 获取授权token
			String id = plat.getDb().getUserId();// 获取用户在此平台的ID
			qqNickName = plat.getDb().get("nickname");
			if (!isGetQqUserInfo) {
				plat.showUser(null);
				isGetQqUserInfo = true;
			} else {
				mBaseApplication.setQqOpenId(id);
				MyLog.d("onComplete: ", "arg2-->" + res.toString());
				getUserIDByQQAuth(id, res);
			}
		} else if (TextUtils.equals(plat.getName(), SinaWeibo.NAME)) {
			plat.getDb().getToken();// 获取授权token
			String id = plat.getDb().getUserId();// 获取用户在此平台的ID
			weiboNickName = plat.getDb().get("nickname");
			if (!isGetWeiboUserInfo) {
				plat.showUser(null);
				isGetWeiboUserInfo = true;
			} else {
				// Weibo also stores its nickname on the application before the request, so the
				// display name fallback can use it even when the server nickname is empty.
				mBaseApplication.setWeiboOpenId(id);
				mBaseApplication.setWeiboUserName(weiboNickName);
				getUserIDByWeiBoAuth(id, res);
				MyLog.d("onComplete: ", "arg2-->" + res.toString());
			}
		}
	}

	/**
	 * A failed authorization is cleaned up the same way as a cancel, so the next attempt starts
	 * fresh.
	 */
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		MyLog.d(TAG, platform.getName() + "登录出错");
		platform.removeAccount();
	}

}
