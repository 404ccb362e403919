/*
 * Routes app-wide broadcasts by action string. Login and the explicit refresh actions reload the
 * affected list screens through refresh. A connectivity change restarts login when the network is
 * up but chat is not. The new-message action recounts unread chat messages into the main screen's
 * badge. Screens are reached through their static instance fields, so a screen that is not
 * currently attached is skipped.
 */
package com.galverel.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galverel.android.fragment.MyAddExpertFragment;
import com.galverel.android.fragment.MyOrderExpertFragment;
import com.galverel.android.fragment.MyQuestionFragment;
import com.galverel.android.fragment.OrderExpertProductFragment;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.utils.NetUtil;
import com.galverel.android.framework.widget.XListView;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;

/**
 * 主页的广播: 登录后刷新各列表, 网络恢复时重新登录, 未读消息数, 专家端命令要求的列表刷新
 */
public class GeiLiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BaseApplication app = BaseApplication.getInstance();
		if ("com.galverel.android.full.user.login".equals(action)) {
			refresh(MyQuestionFragment.instance);
			refresh(OrderExpertProductFragment.instances);
			refresh(MyAddExpertFragment.instance);
		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			// Chat counts as online only when all three hold: a connection object exists, it is
			// connected, and the chat login succeeded. Any missing part counts as offline.
			boolean xmppOnline = BaseApplication.xmppConnection != null && BaseApplication.xmppConnection.isConnected() && XmppLoginManager.getInstance().isSuccess();
			if (NetUtil.isNetWorkAvailable(context) && !xmppOnline) {
				// Without a stored login result the full account login runs first; otherwise only
				// the chat login is redone.
				if (app.getLoginBean() == null) {
					LoginService.startGLZXLogin(context.getApplicationContext());
				} else {
					LoginService.startXmppLogin(context.getApplicationContext());
				}
			}
		} else if ("com.galverel.android.full.user.refreshnewmsgflag".equals(action)) {
			TextView countTv = app.getNewMsgCountTv();
			if (countTv != null && MXmppConnManager.hostUid != null) {
				MessageDAO messageDAO = new MessageDAO(context);
				int count = 0;
				// Sums unread counts over every chatting peer: peers with 3 and 0 unread give "3"
				// and a visible badge, while a total of zero hides it.
				for (String uid : new ChattingPeopleDAO(context).getChattingPeople()) {
					count += messageDAO.getNewMsgCount(uid);
				}
				countTv.setText(count + "");
				countTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
		} else if ("refresh_order_expert_list".equals(action)) {
			refresh(MyOrderExpertFragment.instance);
		} else if ("refresh_order_product_list".equals(action)) {
			refresh(OrderExpertProductFragment.instances);
		} else if ("refresh_question_list".equals(action)) {
			refresh(MyQuestionFragment.instance);
		}
	}

	/** 页面还在时重新加载它的列表 */
	private void refresh(Fragment fragment) {
		// The fragment must implement XListView.IXListViewListener or the cast fails. isAdded
		// skips a static reference whose fragment is no longer in an activity.
		if (fragment != null && fragment.isAdded()) {
			((XListView.IXListViewListener) fragment).onRefresh();
		}
	}
}
