/*
 * Builds the GET URL for the getexpertinfo endpoint from a user id, an expert id and the
 * code/md5check pair. Unlike its siblings, it declares its own system and usertype fields. Inside
 * this class these hide any inherited fields of the same names, so generUrl sends the values given
 * to setSystem and setUsertype here.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

public class GetExpertinfoReq extends BaseGetReq{
	
	private String code;
	
	/** 医生 ID */
	private String expertid;
	
	private String md5check;
	
	private String system;
	
	/** 登录成功返回的用户 ID */
	private String userid;
	
	private String usertype;
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getExpert() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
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

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	@Override
	public String generUrl() {
		UrlDecorator decorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		decorator.append("getexpertinfo?");
		
		decorator.add("userid", userid);
		decorator.add("expertid", expertid);
		decorator.add("code", code);
		decorator.add("md5check", md5check);
		decorator.add("usertype", usertype);
		// version is the only value here read from the parent class, while usertype and system
		// come from this class's own fields.
		decorator.add("version", version);
		decorator.add("system", system);
		
		return decorator.toString();
	}


}
