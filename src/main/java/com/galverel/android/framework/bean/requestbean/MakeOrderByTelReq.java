/*
 * Places a call request with an expert as a POST to makecallrequest. Callers set the expert id,
 * the wait limit and the question text alongside the usual credentials. generUrl then copies every
 * field, plus the inherited usertype, system and version, into jsonObject and returns the fixed
 * URL, so the body reflects the fields as of that call.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 呼叫专家（下听诊单）.
 */
public class MakeOrderByTelReq extends BasePostReq{
	
	private String askmsg;
	
	private String code;
	
	private String expertid;
	
	/**
	 * Held as a String and sent exactly as given. No parsing or range check happens here, so its
	 * unit and format are whatever the caller passes.
	 */
	private String maxwaittime;
	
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

	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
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

	public String getMaxwaittime() {
		return maxwaittime;
	}

	public void setMaxwaittime(String maxwaittime) {
		this.maxwaittime = maxwaittime;
	}

	public String getAskmsg() {
		return askmsg;
	}

	public void setAskmsg(String askmsg) {
		this.askmsg = askmsg;
	}

	@Override
	public String generUrl() {
		// putJSONOject must run before the URL is returned, because this request's data travels
		// only in the JSON body and the returned URL carries no parameters.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/makecallrequest?";
	}

	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("expertid", expertid);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("openid", openid);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("code", code);
			jsonObject.put("weibomd5check", weibomd5check);
			jsonObject.put("md5check", md5check);
			jsonObject.put("maxwaittime", maxwaittime);
			jsonObject.put("askmsg", askmsg);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// A put failure is only printed. Later entries such as askmsg or version are then
			// missing from the body.
			e.printStackTrace();
		}
	}

}
