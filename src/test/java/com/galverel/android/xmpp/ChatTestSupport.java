package com.galverel.android.xmpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.stub.backend.BackendServer;
import com.galverel.stub.xmpp.XmppAccounts;

import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * For the chat tests: the backend replacement and prosody up, the user logged in to the app (as
 * LoginAction does after the login request) and so to XMPP, and the expert's own Smack client.
 */
public final class ChatTestSupport {
	public static final String EXPERT_JID = "20001@127.0.0.1";

	/** Logs this user in; returns once the XMPP login that follows the app login has succeeded. */
	public static void loginUser(String user) {
		BackendServer.start();
		XmppAccounts.startServer();
		XmppAccounts.create(user, "userpw");
		XmppAccounts.create("20001", "expertpw");
		LoginRes bean = new LoginRes();
		bean.setUserid(user);
		bean.setPublicpassword("userpw");
		bean.setNickname("小明");
		bean.setFaceJPG("u10001.jpg");
		BaseApplication.getInstance().setLoginBean(bean, true);
		waitFor(() -> XmppLoginManager.getInstance().isSuccess());
	}

	public static XMPPConnection expert() throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		connection.connect();
		connection.login("20001", "expertpw");
		return connection;
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The app's XMPP logout, as MyAccountFragment does it. */
	public static void logout() {
		if (BaseApplication.xmppConnection != null) {
			BaseApplication.xmppConnection.disconnect();
			BaseApplication.xmppConnection = null;
		}
		MXmppConnManager.getInstance().closeConnection();
		BaseApplication.mJIDChats.clear();
		BaseApplication.userTalkInfos.clear();
		XmppLoginManager.getInstance().setSuccess(false);
	}
}
