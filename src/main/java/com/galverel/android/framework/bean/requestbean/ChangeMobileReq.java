/*
 * Builds the POST request that replaces a user's mobile number. The current login fields (mobile,
 * md5pwd, openid, weiboid, code, weibomd5check) and md5check are sent next to newmobile and
 * newidentifyingcode. Callers set the fields, then call generUrl, which fills the shared
 * jsonObject and returns the changemobile endpoint with no query parameters.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 
 * 更换手机号请求实体
 */

public class ChangeMobileReq extends BasePostReq {

	private String userid;
	private String mobile;
	private String md5pwd;
	private String openid;
	private String weiboid;
	private String code;
	private String weibomd5check;
	private String md5check;
	/**
	 * Sent under the key newmobile, separately from mobile, which holds the number currently on
	 * the account.
	 */
	private String newmobile;
	/**
	 * Sent as newidentifyingcode, distinct from code, so the request carries two separate code
	 * fields.
	 */
	private String newidentifyingcode;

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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getWeiboid() {
		return weiboid;
	}

	public void setWeiboid(String weiboid) {
		this.weiboid = weiboid;
	}

	public String getWeibomd5check() {
		return weibomd5check;
	}

	public void setWeibomd5check(String weibomd5check) {
		this.weibomd5check = weibomd5check;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNewmobile() {
		return newmobile;
	}

	public void setNewmobile(String newmobile) {
		this.newmobile = newmobile;
	}

	public String getNewidentifyingcode() {
		return newidentifyingcode;
	}

	public void setNewidentifyingcode(String newidentifyingcode) {
		this.newidentifyingcode = newidentifyingcode;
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

	@Override
	public String generUrl() {
		// The payload is written here, not in the setters, so any field changed after this call is
		// only sent if generUrl is called again.
		this.putJSONOject();
		return "http://api.service.example:58080/cgibin/changemobile?";
	}

	@Override
	public void putJSONOject() {
		try {
			// Each key overwrites its previous value in the shared jsonObject; a null field
			// removes its key instead of sending a JSON null.
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("openid", openid);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("code", code);
			jsonObject.put("weibomd5check", weibomd5check);
			jsonObject.put("md5check", md5check);
			// If newmobile or newidentifyingcode is still null, its key is simply absent from the
			// payload.
			jsonObject.put("newmobile", newmobile);
			jsonObject.put("newidentifyingcode", newidentifyingcode);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
