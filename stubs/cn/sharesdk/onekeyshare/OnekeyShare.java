// Stand-in for ShareSDK's OnekeyShare: show() offers the platforms in a dialog; the one picked
// shares the content set here (see Platform: nothing leaves the machine).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

public class OnekeyShare {
	private static final String[] PLATFORMS = { QQ.NAME, QZone.NAME, SinaWeibo.NAME };
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * This does nothing here, unlike ShareSDK's OnekeyShare, which uses this icon and title for
	 * the notification it shows about the share.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	/** The content is always shown in the platform dialog first, so these change nothing. */
	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	/**
	 * This does nothing here; in ShareSDK it turns off signing in through the platform's installed
	 * app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
				Platform.ShareParams sp = new Platform.ShareParams(new HashMap<String, Object>(params));
				if (customizeCallback != null) {
					customizeCallback.onShare(platform, sp);
				}
				platform.setPlatformActionListener(callback);
				platform.share(sp);
			}
		}).show();
	}
}
