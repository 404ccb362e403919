/*
 * Carries the data for binding a Weibo account to a registration as a POST payload. It sends the
 * same user and login fields as the QQ variant, but uses md5check in place of weibomd5check.
 * generUrl fills jsonObject through putJSONOject and then returns the bandweibo endpoint, which
 * carries no query parameters.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 
 * 绑定微博注册信息
 */
public class BindWeiboReq extends BasePostReq {

	private String userid;
	private String mobile;
	private String md5pwd;
	private String weiboid;
	private String code;
	private String openid;
	private String md5check;
	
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
	public String getMd5check() {
		return md5check;
	}
	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	@Override
	public String generUrl() {
		// The payload is filled as a side effect here, so set every field before this call; later
		// setter calls do not reach jsonObject unless generUrl runs again.
		this.putJSONOject();
		return "http://api.service.example:58080/cgibin/bandweibo?";
	}
	@Override
	public void putJSONOject() {
		try {
			// Each put replaces any earlier value under the same key, and a null value removes
			// that key from the shared object.
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("openid", openid);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// Errors are only printed; the caller is not told that the payload may be incomplete.
			e.printStackTrace();
		}

	}
}
