/*
 * Turns JSON text into an instance of any given class through one shared Gson object, and wraps
 * parse failures in the checked BizException.
 */
package com.galverel.android.framework.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 用Gson把服务器返回的json解析为实体
 */
public class HttpJsonAdapter {

	private static HttpJsonAdapter instance;

	private Gson gson = new Gson();

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized HttpJsonAdapter getInstance() {
		if (instance == null) {
			instance = new HttpJsonAdapter();
		}
		return instance;
	}

	/**
	 * Only JsonParseException is wrapped; the message carries the whole input, so a large response
	 * ends up in full in the exception text.
	 */
	public <T> T get(String json, Class<T> cls) throws BizException {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new BizException("json解析失败: " + json, e);
		}
	}
}
