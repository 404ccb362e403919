/*
 * Carries the data for binding a QQ account to a user registration as a POST payload. Setters fill
 * the fields. generUrl then calls putJSONOject, which copies them and the inherited usertype,
 * system and version into jsonObject, and returns the bandqq endpoint, which carries no query
 * parameters.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 
 * 绑定QQ注册信息
 */
public class BindQqReq extends BasePostReq {

	private String userid;
	private String mobile;
	private String md5pwd;
	private String weiboid;
	private String code;
	private String weibomd5check;
	private String openid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMd5pwd() {
		return md5pwd;
	}

	public void setMd5pwd(String md5pwd) {
		this.md5pwd = md5pwd;
	}

	public String getWeiboid() {
		return weiboid;
	}

	public void setWeiboid(String weiboid) {
		this.weiboid = weiboid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWeibomd5check() {
		return weibomd5check;
	}

	public void setWeibomd5check(String weibomd5check) {
		this.weibomd5check = weibomd5check;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	@Override
	public void putJSONOject() {
		// jsonObject is shared and never cleared, so calling this again overwrites the same keys.
		// A null field removes its key rather than sending a JSON null.
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("code", code);
			jsonObject.put("weibomd5check", weibomd5check);
			jsonObject.put("openid", openid);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// A JSONException is only printed, so generUrl still returns the URL even if some keys
			// were not written.
			e.printStackTrace();
		}
	}

	@Override
	public String generUrl() {
		// Calling this here ties payload creation to URL creation: reading getJsonObject without
		// calling generUrl gives an empty object.
		this.putJSONOject();
		return "http://api.service.example:58080/cgibin/bandqq?";
	}

}
