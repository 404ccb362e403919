/*
 * Models a POST request that asks the qqlogingetuserid endpoint for an existing account's user id,
 * given a QQ openid. generUrl first copies the fields into the inherited jsonObject through
 * putJSONOject and then returns the fixed endpoint URL. The body therefore reflects the fields
 * only as they were at the last generUrl call.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * QQ登录： 如果已经有账号，获取UserID.
 */
public class GetUserIdByQQLoginReq extends BasePostReq {
	
	/** 手机串号 */
	private String IMEI;
	
	/** 验证码（使用MD5加密算法） */
	private String code;
	
	/** 登录方式 */
	private String fID;
	
	/** 授权码 （使用MD5加密算法） */
	private String md5check;
	
	/** QQ登录时返回的openid */
	private String openid;
	
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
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

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	/**
	 * 为该请求产生URL地址
	 * @return 待访问网络的URL
	 */
	@Override
	public String generUrl() {
		// 放置JSON对象数据
		putJSONOject();
		return "http://api.service.example:58080/cgibin/qqlogingetuserid?";
	}

	public String getfID() {
		return fID;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	/**
	 * 把POST请求的jsonObject中放置数据
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("version", version);
			jsonObject.put("openid", openid);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			// fID is written as the constant "0" on every call.
			jsonObject.put("fID", "0");
		} catch (JSONException e) {
			// A failed put is only logged. The entries after it are skipped, and generUrl still
			// returns the URL.
			e.printStackTrace();
		}
	}

}
