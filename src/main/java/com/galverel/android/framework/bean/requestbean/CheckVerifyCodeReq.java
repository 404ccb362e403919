/*
 * Builds the GET URL for the checkidentifyingcode method, which checks a verification code against
 * a user and mobile number. Every value goes into the query string: the caller's userid, mobile,
 * identifyingcode, code and md5check, followed by the inherited usertype, system and version.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

/**
 * 
 * 校验验证码请求实体
 */

public class CheckVerifyCodeReq extends BaseGetReq{

	private String userid;
	private String mobile;
	private String identifyingcode;
	private String code;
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

	public String getIdentifyingcode() {
		return identifyingcode;
	}

	public void setIdentifyingcode(String identifyingcode) {
		this.identifyingcode = identifyingcode;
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
		// A fresh decorator is created on each call, so the result always reflects the current
		// field values and never grows between calls.
		UrlDecorator urlDecorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		urlDecorator.append("checkidentifyingcode?");
		urlDecorator.add("userid", userid);
		urlDecorator.add("mobile", mobile);
		urlDecorator.add("identifyingcode", identifyingcode);
		urlDecorator.add("code", code);
		urlDecorator.add("md5check", md5check);
		urlDecorator.add("usertype", usertype);
		// system and usertype come from BaseGetReq, so unless a subclass changes them they are
		// "android" and "1".
		urlDecorator.add("system", system);
		urlDecorator.add("version", version);
		return urlDecorator.toString();
	}
}
