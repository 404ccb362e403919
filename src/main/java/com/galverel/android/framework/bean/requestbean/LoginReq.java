/*
 * Sends a phone-and-password login as a POST to the login endpoint. generUrl first fills the
 * inherited jsonObject with mobile, md5password, IMEI, usertype, system and version, then returns
 * the URL. usertype and system are this class's own fields, which the getters and setters here
 * read and write in place of the parent's.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

public class LoginReq extends BasePostReq {
	
	/** 手机串号 */
	private String IMEI;
	
	/** 使用MD5算法把password加密 */
	private String md5password;
	
	/** 登录时输入的移动电话号码 */
	private String mobile;
	
	/** 操作系统（机型）版本 */
	private String system;
	
	/** 用户类型 */
	private String usertype;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMd5password() {
		return md5password;
	}

	public void setMd5password(String md5password) {
		this.md5password = md5password;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	@Override
	public String getUsertype() {
		return usertype;
	}

	@Override
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * 把POST请求的jsonObject中放置数据
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("md5password", md5password);
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// A JSONException is only printed. The puts after the failing one are skipped, and
			// generUrl still returns the URL.
			e.printStackTrace();
		}
	}
	
	/**
	 * 为该请求产生URL地址
	 * @return 待访问网络的URL
	 */
	@Override
	public String generUrl() {
		putJSONOject();
		return "http://api.service.example:58080/cgibin/login?";
	}

}
