/*
 * Builds the GET URL for an expert search. Unlike the POST request beans it has no body, so every
 * value, including usertype, version and system inherited from BaseGetReq, goes into the query
 * string.
 */
package com.galverel.android.framework.bean.requestbean;

import com.galverel.android.framework.utils.UrlDecorator;

/**
 * 搜索专家请求实体(关键字或所属行业)
 */
public class SearchExpertReq extends BaseGetReq {

	private String userid;
	/** 搜索类型 */
	private String searchtype;
	private String keyword;
	private String code;
	/** md5(code + 校验串) */
	private String md5check;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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
	 * Lets the caller replace the inherited usertype and system before generUrl reads them.
	 */
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	@Override
	public String generUrl() {
		// Parameters are added in a fixed order after the searchexpert? path; joining and encoding
		// them is left to UrlDecorator.
		UrlDecorator decorator = new UrlDecorator("http://api.service.example:58080/cgibin/");
		decorator.append("searchexpert?");

		decorator.add("userid", userid);
		decorator.add("searchtype", searchtype);
		decorator.add("keyword", keyword);
		decorator.add("code", code);
		decorator.add("md5check", md5check);
		decorator.add("usertype", usertype);
		decorator.add("version", version);
		decorator.add("system", system);

		// The URL is rebuilt on every call, so a later change to a field shows up in the next URL.
		return decorator.toString();
	}
}
