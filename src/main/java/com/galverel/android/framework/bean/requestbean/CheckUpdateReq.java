/*
 * Builds the GET URL that asks the getnewversion method for a newer client version. The URL
 * carries the inherited version together with system, mobile, clienttype and usertype, all taken
 * from fields the caller sets through this class's setters.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

/**
 * 
 * 检查版本服务
 */

public class CheckUpdateReq extends BaseGetReq{

	/**
	 * This field and usertype below hide the base-class fields of the same names, so generUrl and
	 * the getters use these, which start as null rather than the defaults "android" and "1".
	 */
	private String system;

	private String clienttype;
	
	private String mobile;
	
	private String usertype;
	
	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}
	
	public String getClienttype() {
		return clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	@Override
	public String generUrl() {
		UrlDecorator urlDecorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		urlDecorator.append("getnewversion?");
		// version is still the inherited value read from the application at construction; it has
		// no setter here.
		urlDecorator.add("version", version);
		urlDecorator.add("system", system);
		urlDecorator.add("mobile", mobile);
		urlDecorator.add("clienttype", clienttype);
		urlDecorator.add("usertype", usertype);
		return urlDecorator.toString();
	}
}
