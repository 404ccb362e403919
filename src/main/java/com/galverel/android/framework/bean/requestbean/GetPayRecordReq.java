/*
 * Builds the GET URL for the getpaylist endpoint from a full set of login credentials. Fields are
 * filled through setters and read only by generUrl, which adds every credential first and then the
 * inherited usertype, system and version. No field is validated or defaulted, so an unset field
 * reaches UrlDecorator as null.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

public class GetPayRecordReq extends BaseGetReq {
	
	private String code;
	
	private String md5check;
	
	private String md5pwd;
	
	private String mobile;
	
	private String openid;
	
	private String userid;
	
	private String weiboid;
	
	private String weibomd5check;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWeibomd5check() {
		return weibomd5check;
	}

	public void setWeibomd5check(String weibomd5check) {
		this.weibomd5check = weibomd5check;
	}

	public String getMd5check() {
		return md5check;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}
	
	@Override
	public String generUrl() {
		// The base address and path are literals repeated in each request class, so moving the
		// service means editing every one of them.
		UrlDecorator decorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		decorator.append("getpaylist?");
		
		// mobile with md5pwd, openid, and weiboid with weibomd5check serve different login routes.
		// All of them are sent side by side, and none excludes another.
		decorator.add("userid", userid);
		decorator.add("mobile", mobile);
		decorator.add("md5pwd", md5pwd);
		decorator.add("openid", openid);
		decorator.add("weiboid", weiboid);
		decorator.add("code", code);
		decorator.add("weibomd5check", weibomd5check);
		decorator.add("md5check", md5check);
		decorator.add("usertype", usertype);
		decorator.add("system", system);
		decorator.add("version", version);
		
		return decorator.toString();
	}

}
