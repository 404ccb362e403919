/*
 * Dialog that offers to share the app's web page to QQ, QZone or Sina Weibo through ShareSDK.
 * Tapping a button closes the dialog; for the three platforms it then builds webpage share
 * parameters from the app name and SHARE_URL. A completed share stores true under "isShared"
 * through SharedPreferencesUtil, while errors and cancellations go to the listener passed in.
 */
package com.galverel.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;

import java.util.HashMap;

/**
 * 邀请用户把应用分享到QQ、QQ空间或新浪微博; 分享成功后记下 isShared, 不再弹出
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private static final String SHARE_URL = "http://www.share-site.example";
	private Context context;
	/**
	 * Receives only onError and onCancel; it is not told about completed shares, and it must be
	 * non-null when those calls arrive.
	 */
	private PlatformActionListener listener;

	public ShareDialog(Context context, PlatformActionListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share_app);
		findViewById(R.id.share_qq_bt).setOnClickListener(this);
		findViewById(R.id.share_qzone_bt).setOnClickListener(this);
		findViewById(R.id.share_weibo_bt).setOnClickListener(this);
		findViewById(R.id.share_cancel_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every tap dismisses the dialog first; the cancel button matches no branch, so it only
		// closes.
		dismiss();
		if (id == R.id.share_qq_bt) {
			share(QQ.NAME);
		} else if (id == R.id.share_qzone_bt) {
			share(QZone.NAME);
		} else if (id == R.id.share_weibo_bt) {
			share(SinaWeibo.NAME);
		}
	}

	private void share(String platformName) {
		String appName = context.getString(R.string.app_name);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(appName);
		sp.setText("我在用" + appName + "，有问题随时问专家。" + SHARE_URL);
		// The same URL fills the link, the title link and the site fields.
		sp.setUrl(SHARE_URL);
		sp.setTitleUrl(SHARE_URL);
		sp.setSiteUrl(SHARE_URL);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// A new listener is set on each share, replacing whatever the platform held before.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// Success is recorded only here, and the flag is written again on every completed
				// share.
				new SharedPreferencesUtil(context).setValue("isShared", true);
			}

			@Override
			public void onError(Platform plat, int action, Throwable throwable) {
				listener.onError(plat, action, throwable);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				listener.onCancel(plat, action);
			}
		});
		platform.share(sp);
	}
}
