/*
 * Describes a GET request to the getallmenu endpoint. Callers fill userid, code and md5check
 * through the setters, and generUrl then builds the full query URL from them together with the
 * inherited usertype, system and version values.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

public class GetAllMenuReq extends BaseGetReq{
	
	private String code;
	
	private String md5check;
	
	/** 用户ID */
	private String userid;
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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
	
	/**
	 * 为该请求产生URL地址
	 * @return 待访问网络的URL
	 */
	@Override
	public String generUrl() {
		// Nothing is cached. Each call rebuilds the URL from the current field values, so a setter
		// called afterwards only shows up in the next call.
		UrlDecorator decorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		decorator.append("getallmenu?");
		
		decorator.add("userid", userid);
		decorator.add("code", code);
		decorator.add("md5check", md5check);
		decorator.add("usertype", usertype);
		decorator.add("system", system);
		decorator.add("version", version);
		
		return decorator.toString();
	}

}
