// Stand-in for ShareSDK's PlatformDb: the signed-in account of a Platform (empty when signed out).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	synchronized void set(String userId, String token, String nickname) {
		values.put("userID", userId);
		values.put("token", token);
		values.put("nickname", nickname);
	}

	public synchronized String getUserId() {
		return values.get("userID");
	}

	public synchronized String getToken() {
		return values.get("token");
	}

	public synchronized String get(String key) {
		return values.get(key);
	}
}
