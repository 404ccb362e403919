/*
 * Keeps the XMPP session alive: a single background thread per service instance checks the static
 * connection, its connected state and XmppLoginManager's success flag. On failure it starts a full
 * LoginService login when the application holds no login bean, or only the XMPP login otherwise.
 * Destroying the service interrupts the thread, which ends the loop.
 */
package com.galverel.android.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.XmppLoginManager;

/**
 * 此Service是用来开启Xmpp连接保持的。
 */
public class RefreshXmppLoginService extends Service {

	private RefreshThread refreshThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// One checking thread per service; a repeated start command leaves it running.
		if (refreshThread == null) {
			refreshThread = new RefreshThread();
			refreshThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null if no start command ever arrived.
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
	}

	class RefreshThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					Log.d("RefreshXmppLoginService", "检测XMPP连接是否正常");
					// The check runs before the first sleep, so it happens as soon as the thread
					// starts.
					if (BaseApplication.xmppConnection != null
							&& BaseApplication.xmppConnection.isConnected()
							&& XmppLoginManager.getInstance().isSuccess()) {
						Log.d("RefreshXmppLoginService", "正常");
					} else {
						Log.d("RefreshXmppLoginService", "不正常开始重连");
						// 当前的登录信息
						LoginRes loginBean = BaseApplication.getInstance().getLoginBean();
						// 为空则重新完整登录，否则只登录Xmpp
						if (loginBean == null) {
							// This does nothing unless the auto-login flag is set.
							LoginService.startGLZXLogin(getApplicationContext());
						} else {
							LoginService.startXmppLogin(getApplicationContext());
						}
					}
					// 3 * 60 * 1000 = 180000 ms, so three minutes pass between checks. An
					// interrupt (the service destroyed) is printed and ends the loop.
					Thread.sleep(3 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
}
