// Stand-in for ShareSDK's Platform (QQ, QZone, SinaWeibo...), kept on this machine. authorize and
// showUser report onCancel unless a test has called setIdentity; share reports onComplete. The
// listener is called later on the main looper, as the real SDK answers asynchronously.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private String userId;
	private String token;
	private String nickname;

	Platform(String name) {
		this.name = name;
	}

	/** For tests only: the account this platform signs in as (userId null: none, sign-in is cancelled). */
	public synchronized void setIdentity(String userId, String token, String nickname) {
		this.userId = userId;
		this.token = token;
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		report(ACTION_AUTHORIZING, signIn() ? new HashMap<String, Object>() : null);
	}

	public void showUser(String account) {
		HashMap<String, Object> res = null;
		if (signIn()) {
			res = new HashMap<String, Object>();
			res.put("nickname", db.get("nickname"));
			res.put("name", db.get("nickname"));
		}
		report(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void removeAccount() {
		db.set(null, null, null);
	}

	private synchronized boolean signIn() {
		if (userId == null) {
			return false;
		}
		db.set(userId, token, nickname);
		return true;
	}

	/** res null reports onCancel. */
	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res == null) {
					l.onCancel(Platform.this, action);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
