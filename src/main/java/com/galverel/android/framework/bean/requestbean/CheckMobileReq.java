/*
 * Builds a GET URL asking whether a mobile number is already registered. generUrl puts the method
 * name after the base path, then adds mobile, md5check and the inherited usertype and version as
 * parameters, so there is no separate payload.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

/**
 * 
 * 检查手机是否已注册请求实体
 */
public class CheckMobileReq extends BaseGetReq {

	private String mobile;
	
	private String md5check;


	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getMd5check() {
		return md5check;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	

	@Override
	public String generUrl() {
		// A new decorator is built on every call, so calling generUrl twice gives two independent
		// URLs reflecting the field values at each moment.
		UrlDecorator decorator = new UrlDecorator(
				"http://api.service.example:58080/cgibin/");
		// 方法名
		decorator.append("checkmobile?");
		// Parameters are added in this order after checkmobile?; the inherited system default is
		// not added here.
		decorator.add("mobile", mobile);
		decorator.add("md5check", md5check);
		decorator.add("usertype", usertype);
		decorator.add("version", version);
		return decorator.toString();
	}

}
