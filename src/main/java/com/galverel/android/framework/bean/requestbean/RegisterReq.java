/*
 * Holds the data for registering by mobile number, including password, IMEI, SMS code, signature
 * and referrer. generUrl writes them into the inherited jsonObject as the POST body and returns
 * the register endpoint.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 手机号注册请求实体
 */
public class RegisterReq extends BasePostReq {

	/** 注册的手机号码 */
	private String mobile;

	/** 登录密码 */
	private String password;

	/** 手机串号 */
	private String IMEI;

	/** 短信验证码 */
	private String identifyingcode;

	/** md5(验证码 + 校验串) */
	private String md5check;

	/** 推荐人ID */
	private String fID;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setIdentifyingcode(String identifyingcode) {
		this.identifyingcode = identifyingcode;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	/**
	 * Sends fID exactly as set; if setfID was never called, the null value leaves the key out.
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("identifyingcode", identifyingcode);
			jsonObject.put("md5check", md5check);
			jsonObject.put("fID", fID);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String generUrl() {
		putJSONOject();
		return "http://api.service.example:58080/cgibin/register?";
	}
}
