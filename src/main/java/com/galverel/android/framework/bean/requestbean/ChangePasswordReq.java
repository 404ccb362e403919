/*
 * Holds the fields of a password reset by SMS code. When generUrl is called, it writes them into
 * the inherited jsonObject as the POST body and returns the endpoint. usertype and version come
 * from BasePostReq, and system can be overridden with setSystem.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 通过短信验证码重设密码请求实体
 */
public class ChangePasswordReq extends BasePostReq {

	private String userid;

	private String mobile;

	/** 短信验证码 */
	private String identifyingcode;

	/** 新密码 */
	private String newpwd;

	private String code;

	/** md5(code + 校验串) */
	private String md5check;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIdentifyingcode(String identifyingcode) {
		this.identifyingcode = identifyingcode;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * Each put replaces the same key, so repeated calls still leave one copy of each field; in
	 * org.json, putting a null value removes that key from the body.
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("identifyingcode", identifyingcode);
			jsonObject.put("newpwd", newpwd);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String generUrl() {
		// The body is filled at this point, so a setter called after generUrl does not reach it
		// unless putJSONOject runs again.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/changepassword?";
	}
}
