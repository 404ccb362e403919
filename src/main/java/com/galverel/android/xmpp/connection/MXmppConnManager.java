/*
 * Keeps the app's single XMPP connection in BaseApplication.xmppConnection and the logged-in user
 * in the static hostUid. InitXmppConnectionTask connects in the background and reports the outcome
 * to a handler. mXmppLogin must run after it, since it returns false when there is no live
 * connection. Login sets hostUid, which the chat DAOs use to build their table names, and
 * registers a fresh MReceiveChatListener. closeConnection drops both the connection and the
 * listener.
 */
package com.galverel.android.xmpp.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galverel.android.framework.database.DatabaseHelper;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.engien.MReceiveChatListener;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Xmpp连接和登录. 服务器地址(也是Xmpp域名)和端口来自系统配置(SystemConfigAction)
 */
public class MXmppConnManager {

	private static final String TAG = "MXmppConnManager";
	public static String xmppServer;
	public static int xmppPort = 5222;
	/** 当前登录的用户ID, 聊天表名的后缀 */
	public static String hostUid;
	private static MXmppConnManager instance;
	private static MReceiveChatListener chatMListener;

	public static MXmppConnManager getInstance() {
		if (instance == null) {
			instance = new MXmppConnManager();
		}
		return instance;
	}

	public static MReceiveChatListener getChatMListener() {
		if (chatMListener == null) {
			chatMListener = new MReceiveChatListener();
		}
		return chatMListener;
	}

	/**
	 * 建立连接: 成功时给handler发201, 失败时发500(arg1 0, 网络异常)
	 */
	public class InitXmppConnectionTask extends AsyncTask<Object, Integer, Boolean> {
		private Handler handler;

		public InitXmppConnectionTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// xmppServer and xmppPort are read when the task runs, so both must be set before it
			// is executed.
			XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(xmppServer, xmppPort));
			try {
				connection.connect();
			} catch (XMPPException e) {
				MyLog.e(TAG, "xmpp连接失败: " + e);
				return false;
			}
			// The reconnection listener and the shared field are set only after connect succeeds,
			// so a failed attempt leaves any earlier connection in place.
			connection.addConnectionListener(new ReConnectionListener(BaseApplication.getInstance()));
			BaseApplication.xmppConnection = connection;
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				handler.sendEmptyMessage(201);
			} else {
				Message msg = handler.obtainMessage(500);
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 在已建立的连接上登录; 登录前建好该用户的聊天表并开始接收消息
	 */
	public boolean mXmppLogin(String userName, String password, Context context, Handler handler) {
		XMPPConnection connection = BaseApplication.xmppConnection;
		if (connection == null || !connection.isConnected()) {
			return false;
		}
		// When the connection is already authenticated, this returns true and leaves hostUid, the
		// table and the listener untouched.
		if (connection.isAuthenticated()) {
			return true;
		}
		hostUid = userName;
		DatabaseHelper.getInstance(context).CreateSelfTable(hostUid);
		// The listener is added before login, so chats opened by messages that arrive right after
		// authentication are caught. Each login replaces the static listener that getChatMListener
		// returns.
		chatMListener = new MReceiveChatListener();
		connection.getChatManager().addChatListener(chatMListener);
		try {
			connection.login(userName, password);
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, "xmpp登录失败: " + e);
			return false;
		}
	}

	/**
	 * 连接关闭后: 断开仍在的连接, 不再接收消息
	 */
	public void closeConnection() {
		if (BaseApplication.xmppConnection != null) {
			BaseApplication.xmppConnection.disconnect();
			BaseApplication.xmppConnection = null;
		}
		chatMListener = null;
	}
}
