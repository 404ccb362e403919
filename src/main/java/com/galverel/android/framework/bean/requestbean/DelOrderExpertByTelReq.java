/*
 * Builds the POST request that deletes a phone consultation record, identified by callrequestid,
 * for a user. It also sends expertid, the user's login fields (mobile, md5pwd, openid, weiboid,
 * code, weibomd5check) and md5check. The payload is the same as the cancel request's; only the
 * delcallrequest endpoint returned by generUrl is different.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 删除电话咨询记录请求 请将userid、callrequestid一并传入删除医生电话咨询记录。
 */
public class DelOrderExpertByTelReq extends BasePostReq {

	/**
	 * 用户id
	 */
	private String userid;

	

	/**
	 * 删除电话请求id
	 */
	private String callrequestid;
	
	/**
	 * 专家id
	 */
	private String expertid;
	
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 密码
	 */
	private String md5pwd;
	
	/**
	 * 第三方登录 返回的openid
	 */
	private String openid;
	
	/**
	 * 微信 微博唯一标识
	 */
	private String weiboid;
	
	/**
	 * 验证码
	 */
	private String code;
	
	

	/**
	 * 第三方登录 的校验md5
	 */
	private String weibomd5check;
	
	/**
	 * 内容md5校验
	 */
	private String md5check;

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

	@Override
	public String generUrl() {
		// This fills the shared jsonObject, so generUrl has to be called before the payload is
		// taken with getJsonObject.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/delcallrequest?";
	}

	public String getCallrequestid() {
		return callrequestid;
	}

	public void setCallrequestid(String callrequestid) {
		this.callrequestid = callrequestid;
	}

	@Override
	public void putJSONOject() {
		try {
			// Each put overwrites any earlier value for its key; a field that is still null
			// removes the key, so only set fields reach the server.
			jsonObject.put("userid", userid);
			jsonObject.put("callrequestid", callrequestid);
			jsonObject.put("expertid", expertid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("openid", openid);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("code", code);
			jsonObject.put("weibomd5check", weibomd5check);
			jsonObject.put("md5check", md5check);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// A JSONException is only printed; generUrl still returns normally and the payload may
			// lack the later keys.
			e.printStackTrace();
		}

	}

}
