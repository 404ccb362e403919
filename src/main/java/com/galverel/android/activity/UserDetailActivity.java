/*
 * Shows another user's profile. init asks the ExpertAction singleton for that user's talk info,
 * using the userid extra, and the result comes back through call, which stores it and fills the
 * views. The main layout is made visible only after that data has been applied.
 * onShowBigAvatarClick and onChatToExpertClick use the stored info to open the avatar in
 * BigImageActivity or to start a chat in ChatActivity.
 */
package com.galverel.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetUserTaklInfo;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

/***
 * 用户详情
 */
@ContentView(R.layout.activity_user_detail)
public class UserDetailActivity extends BaseActivityEx implements UICallback {
	@ViewInject(R.id.user_photo)
	private ImageView ivUserPhoto;
	@ViewInject(R.id.user_name_tv)
	private TextView tvUserName;
	@ViewInject(R.id.tv_jointime)
	private TextView tvJointime;
	@ViewInject(R.id.online_status_tv)
	private TextView tvOnlineStatus;
	@ViewInject(R.id.scroe)
	private TextView tvScroe;
	@ViewInject(R.id.spend)
	private TextView tvSpend;
	@ViewInject(R.id.service_status)
	private TextView tvServiceStatus;
	@ViewInject(R.id.main_layout)
	private View mainLayout;
	/**
	 * Set only in call; both click handlers read it, so they depend on the response having
	 * arrived.
	 */
	private GetUserTaklInfo userTaklInfo;
	private String userid;

	@Override
	protected void init() {
		initActionBar("用户详情");
		userid = getIntent().getExtras().getString("userid");
		// This activity is registered as the callback before the request is sent, so the response
		// reaches call.
		ExpertAction.getInstance(this).setCallback(this);
		ExpertAction.getInstance(this).getUserTalkInfo(userid);
	}

	public void onShowBigAvatarClick(View v) {
		// 显示大头像
		Bundle pBundle = new Bundle();
		// The big image URL is a fixed host followed by the user's face image name.
		pBundle.putString("bigImageUrl", "http://images.example/" + userTaklInfo.getFaceJPG());
		openActivity(BigImageActivity.class, pBundle);
	}

	public void onChatToExpertClick(View v) {
		// Chat needs a logged-in user and an open XMPP connection; without the connection it only
		// logs and does nothing else.
		if (mBaseApplication.getLoginBean() == null) {
			showToast("您未登录，请登录后再操作！");
			return;
		}
		if (BaseApplication.xmppConnection == null) {
			MyLog.e("OrderExpertAdapter", "还没有登录到openfire服务器");
		} else {
			String expertName = userTaklInfo.getNickname();
			if (TextUtils.isEmpty(expertName)) {
				// An empty nickname falls back to the userid as the chat name.
				expertName = userid;
			}
			Bundle bundle = new Bundle();
			String xmppServer = MXmppConnManager.xmppServer;
			bundle.putString("chat_uid", userid + "@" + xmppServer);
			bundle.putString("chat_uname", expertName);
			openActivity(ChatActivity.class, bundle);
		}

	}

	@Override
	public void call(Object object) {
		// Any other callback payload is ignored.
		if (object instanceof GetUserTaklInfo) {
			userTaklInfo = (GetUserTaklInfo) object;
			refreshUI(userTaklInfo);
		}
	}

	private void refreshUI(GetUserTaklInfo userInfo) {
		String status = userInfo.getLoginstatus();
		String avatarName = userInfo.getFaceJPG();
		String avatarUrl = ConstantUtil.AVATAR_URL_OFFLINE;
		// Login status "1" selects the online avatar template and anything else the offline one;
		// the face name fills the template's %s, and '?' plus the uptime is appended.
		if (status.equals("1")) {
			avatarUrl = ConstantUtil.AVATAR_URL_ONLINE;
		}
		LoadingImgUtil.loadimgAnimate(String.format(avatarUrl, avatarName) + "?" + userInfo.getUptime(), ivUserPhoto);
		tvUserName.setText(userInfo.getNickname() + "(ID:" + userInfo.getUserid() + ")");
		String logintime = userInfo.getLogintime();
		tvJointime.setText("开户时间：" + userInfo.getJointime());
		tvOnlineStatus.setText(logintime + "　位置: " + userInfo.getCity());
		tvScroe.setText("用户积分：" + userInfo.getCredit());
		tvSpend.setText("用户消费：" + userInfo.getMoney() + "元");
		String inservices = userInfo.getInservices();
		String inservicesStr = "服务状态：不在服务期内";
		// TextUtils.equals accepts null, so a missing inservices value reads as not in service.
		if (TextUtils.equals(inservices, "1")) {
			inservicesStr = "服务状态：在服务期内";
		}
		tvServiceStatus.setText(inservicesStr);
		// The layout is revealed only after every field has been set.
		mainLayout.setVisibility(View.VISIBLE);
	}

}
