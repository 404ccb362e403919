/*
 * Base class for activities that start the UnionPay payment plugin. A transaction number arrives
 * as a String in a Message handled here, and subclasses supply doStartUnionPayPlugin to launch the
 * plugin with it. handleMessage shows a network error dialog when no number arrives and otherwise
 * passes the number on with the fixed mode. onActivityResult turns the plugin's pay_result extra
 * into a result dialog and refreshes the login after a success.
 */
package com.galverel.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.utils.MyLog;

public abstract class UPayBaseActivity extends BaseActivity implements Handler.Callback {
	public static final String LOG_TAG = "UPayBaseActivity";

	// 服务器获取tn的地址
	protected static final String TN_URL_01 = "https://mgate.unionpay.com/gateway/merchant/trade";

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	private Context mContext = null;
	// 商品列表当前选中的位置
	private int mGoodsIdx = 0;
	/** 银联插件运行模式 */
	private final String mMode = "00";
	/** 返回插件状态的handler */
	protected Handler mHandler = null;



	/** 插件安装提示对话框 */
	protected ProgressDialog mLoadingDialog = null;

	/**
	 * Implemented by subclasses to launch the plugin with the transaction number and the mode
	 * string, which handleMessage always passes as "00".
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String serverMode);

	/**
	 * 未使用，始终返回 0
	 */
	int startpay(Activity activity, String tn, int flag) {
		return 0;
	}

	/**
	 * Message回调方法
	 * 
	 * @param msg
	 */
	@Override
	public boolean handleMessage(Message msg) {

		MyLog.e("UPayBaseActivity", " " + msg.obj);

		// A null or empty obj means no transaction number was received, so only an error dialog is
		// shown and the plugin is not started.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			/*************************************************
			 * 步骤2：通过银联工具类启动支付插件
			 * 
			 ************************************************/
			doStartUnionPayPlugin(this, tn, mMode);
		}

		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent ends here and shows no dialog.
		if (data == null) {
			return;
		}

		// 支付返回结果
		String msg = "";
		// pay_result is compared ignoring case. Any value other than success, fail or cancel
		// leaves msg empty, so the dialog shows no text, and only success refreshes the login
		// state.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			LoginAction.getInstance(this).refreshLogin(this);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		// 结果展示
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
