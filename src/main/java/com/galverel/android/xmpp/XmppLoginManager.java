/*
 * Drives XMPP login through a lazily created singleton and a handler that turns numbered messages
 * into the next step. autoLogin opens a connection when none is up, blocking until the connection
 * task finishes. A 201 message then starts XmppLoginTask, which posts 200 on success or 500 on
 * failure. Handling 200 runs the post-login work: chat setup, broadcasts, stopping LoginService,
 * sending a DevTypePacket and starting RefreshXmppLoginService. A 500 from the task schedules one
 * delayed retry through LoginRunnable. init must be called before autoLogin.
 */
package com.galverel.android.xmpp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.galverel.android.framework.action.XmppLoginCallBack;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.service.RefreshXmppLoginService;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;

public class XmppLoginManager {
	
	private String userName;
	private String password;
	private static XmppLoginManager instance;
	private static final String TAG = "XmppLoginManager";
	/**
	 * Holds the latest login result; XmppLoginTask and LoginRunnable write it from background
	 * threads.
	 */
	private boolean success = false;
	/**
	 * Static and shared; it is notified only after XmppLoginTask succeeds, never after a
	 * LoginRunnable retry.
	 */
	private static XmppLoginCallBack xmppLoginCallBack;
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public static void setXmppLoginCallBack(XmppLoginCallBack xmppLoginCallBack) {
		XmppLoginManager.xmppLoginCallBack = xmppLoginCallBack;
	}

	/**
	 * 返回Login单例
	 * */
	public static XmppLoginManager getInstance(){
		// Created on first call. That call must run on a thread with a Looper, because the
		// instance's Handler uses the no-argument constructor.
		if (instance == null) {
			instance = new XmppLoginManager();
		}
		return instance;
	}
	
	public void init(String userName, String password){
		this.userName = userName;
		this.password = password;
	}
	
	/**
	 * Returns false only when both credentials are empty; a null userName throws
	 * NullPointerException, so init must come first. It returns true without logging in when a
	 * connection is already up, and also returns true after a caught exception.
	 */
	public boolean autoLogin() throws XMPPException{
		if (userName.equals("") && password.equals("")) {
			return false;
		}
		
		try {
			if(BaseApplication.xmppConnection == null || !BaseApplication.xmppConnection.isConnected()){
				// get() blocks the caller until the connection task finishes; login itself starts
				// later, when the handler receives 201.
				MXmppConnManager.getInstance().new InitXmppConnectionTask(handler).execute().get();
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(TAG, "xmpp账号或者密码错误！");
		}
		return true;
	}
	
	class XmppLoginTask extends AsyncTask<Object, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Object... params) {
			success = MXmppConnManager
					.getInstance()
					.mXmppLogin(userName, password,
							BaseApplication.getInstance(), handler);
			return success;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success posts 200 and fires the callback. Failure posts 500 with arg1 0, which the
			// handler treats as a network problem and retries.
			if (result) {
				handler.sendEmptyMessage(200);
				if (xmppLoginCallBack != null) {
					xmppLoginCallBack.loginSuccess();
				}
			} else {
				Message msg = new Message();
				msg.what = 500;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Built when the singleton is constructed, so its messages run on that thread's Looper.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			if (msg.what == 201) {
				MyLog.d(TAG, "初如化xmpp连接正常返回");
                // 第一次初始化xmpp连接正常时,执行登陆
                new XmppLoginTask().execute();
			} else if (msg.what == 200) {
				MyLog.i(TAG, "登录openfire结束: " + System.currentTimeMillis());
				if(ChatActivity.instance != null){
					ChatActivity.instance.initChatManager();
				}
				// 通知主页界面,显示有未读消息
				Intent mIntent = new Intent("com.galverel.android.full.user.refreshnewmsgflag");
				BaseApplication.getInstance().getApplicationContext().sendBroadcast(mIntent);
				//在登录服务成功后,关闭登录服务
				Intent intent = new Intent(BaseApplication.getInstance(), LoginService.class);
				BaseApplication.getInstance().stopService(intent);
				MyLog.d(TAG, "LoginService has stop！");
				//让服务器知道这是Android的连接，用来做区别推送
				if(BaseApplication.xmppConnection != null &&BaseApplication.xmppConnection.isConnected()){
                    DevTypePacket packet = new DevTypePacket();
                    packet.setType(IQ.Type.SET);
                    packet.setPacketID("101");
                    BaseApplication.xmppConnection.sendPacket(packet);
                }
				Intent callingStatusIntent = new Intent("com.galverel.android.full.user.update_calling_status");
				BaseApplication.getInstance().sendBroadcast(callingStatusIntent);
				Intent shareDialogIntent = new Intent("show_share_dialog");
				BaseApplication.getInstance().sendBroadcast(shareDialogIntent);
				// Starts the refresh service only if no running service has its class name, so a
				// repeated 200 does not start it again.
				if (!isServiceRunning(BaseApplication.getInstance())) {
					Intent refreshServiceIntent = new Intent(BaseApplication.getInstance(), RefreshXmppLoginService.class);
					BaseApplication.getInstance().startService(refreshServiceIntent);
				}
			} else if (msg.what == 500) {
				// arg1 1 comes only from LoginRunnable, so a failed retry just logs and schedules
				// nothing more. arg1 0 comes from XmppLoginTask and schedules the retry. For
				// example: the task fails, a retry runs one minute later, that retry fails, and
				// the handler only logs.
				if (msg.arg1 == 1) {
					MyLog.d(TAG, "xmpp账号或者密码错误！");
				} else {
					MyLog.d(TAG, "xmpp网络存在异常,请检查！");
					// 1 * 60 * 1000 = 60000 ms, so the retry runs one minute later on a thread
					// of its own, not on this handler's.
					handler.postDelayed(new Runnable() {
						public void run() {
							new Thread(new LoginRunnable()).start();
						}
					}, 1 * 60 * 1000);
				}
			}
		}
	};
	
	private boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match is on the exact fully
		// qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.galverel.android.framework.service.RefreshXmppLoginService"
					.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}
	/**
	 * Repeats the login on its own thread; failure reports arg1 1, which stops further retries.
	 */
	class LoginRunnable implements Runnable {

		@Override
		public void run() {
			success = MXmppConnManager
					.getInstance()
					.mXmppLogin(userName, password,
							BaseApplication.getInstance(), handler);
			if(success) {
				handler.sendEmptyMessage(200);
			} else {
				Message msg = new Message();
				msg.what = 500;
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}

		}
		
	}

}
