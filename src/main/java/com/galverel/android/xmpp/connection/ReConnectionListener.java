/*
 * Reacts to Smack connection events by logging them. On a normal close or a failed reconnection it
 * tears down the shared XMPP state: it disconnects and nulls the global connection, closes the
 * connection manager, clears cached chats and talk info, and resets the login success flag. An
 * error close only logs, and only when the message is a stream conflict. Reconnection progress is
 * ignored, and a successful reconnection is only logged.
 */
package com.galverel.android.xmpp.connection;

import android.content.Context;

import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接监听
 */
public class ReConnectionListener implements ConnectionListener {

	private Context context;

	public ReConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void connectionClosed() {
		MyLog.d("ReConnectionListener", "in connectionClosed 连接断开");
		if (BaseApplication.xmppConnection != null) {
			if (BaseApplication.xmppConnection.isConnected()) {
				BaseApplication.xmppConnection.disconnect();
			}
			BaseApplication.xmppConnection = null;
			XmppLoginManager.getInstance().setSuccess(false);
		}

		MXmppConnManager.getInstance().closeConnection();
		// Clearing mJIDChats makes MChatManager create fresh Chat objects instead of returning
		// ones bound to the closed connection.
		BaseApplication.mJIDChats.clear();
		BaseApplication.userTalkInfos.clear();
		XmppLoginManager.getInstance().setSuccess(false);
	}

	@Override
	public void connectionClosedOnError(Exception exception) {
		if ("stream:error (conflict)".equals(exception.getMessage())) { // 其它系统在登录xmpp
			MyLog.d("ReConnectionListener", "账号在别处登录");
		}
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
		MyLog.d("ReConnectionListener", "in reconnectionFailed连接断开");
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

	@Override
	public void reconnectingIn(int arg0) {

	}

	@Override
	public void reconnectionSuccessful() {

		MyLog.d("ReConnectionListener", "重新连接成功。。。");
	}
}
