/*
 * Holds the id and screen name read from a Weibo user JSON object.
 */
package com.galverel.android.framework.bean.responsebean;

import org.json.JSONObject;

/**
 * 新浪微博用户信息(users/show接口)
 */
public class WeiBoUserInfoBean {

	/** 用户ID */
	public String id;
	/** 用户昵称 */
	public String screen_name;

	public static WeiBoUserInfoBean parse(JSONObject json) {
		// A null input gives null rather than an empty bean.
		if (json == null) {
			return null;
		}
		WeiBoUserInfoBean bean = new WeiBoUserInfoBean();
		// optString returns an empty string for a missing key and the text form of a number, so id
		// is never null here.
		bean.id = json.optString("id");
		bean.screen_name = json.optString("screen_name");
		return bean;
	}
}
