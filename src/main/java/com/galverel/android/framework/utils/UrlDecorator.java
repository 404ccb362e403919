/*
 * Builds a URL in one StringBuilder; add joins parameters with '&' unless the text already ends in
 * '?' or '&'.
 */
package com.galverel.android.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接GET请求地址: append加路径, add加参数(值经UTF-8编码)
 */
public class UrlDecorator {

	private StringBuilder url;

	public UrlDecorator(String baseUrl) {
		url = new StringBuilder(baseUrl);
	}

	public void append(String str) {
		url.append(str);
	}

	public void add(String key, String value) {
		// The builder must not be empty. From a base ending in '?', add(a, "x y") then add(b,
		// null) gives ?a=x+y&b=.
		char last = url.charAt(url.length() - 1);
		if (last != '?' && last != '&') {
			url.append('&');
		}
		try {
			url.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
