/*
 * Builds the POST request that marks a mission, given by missionid, as finished for a registered
 * user. It sends userid, IMEI, the login fields (mobile, md5pwd, code, weiboid, weibomd5check,
 * openid) and md5check, plus the inherited usertype, system and version. generUrl fills the shared
 * jsonObject, then returns the finishmission endpoint.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 
 * 注册用户完成任务。
 */
public class FinishMissionReq extends BasePostReq {
	
	private String userid;
	private String IMEI;
	private String mobile;
	private String md5pwd;
	private String openid;
	private String weiboid;
	private String weibomd5check;
	private String code;
	private String md5check;
	private String missionid;
	/**
	 * @return the iMEI
	 */
	public String getIMEI() {
		return IMEI;
	}
	/**
	 * @param iMEI the iMEI to set
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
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
	
	public String getMissionid() {
		return missionid;
	}
	public void setMissionid(String missionid) {
		this.missionid = missionid;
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
	public String getMd5check() {
		return md5check;
	}
	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}
	public String getWeibomd5check() {
		return weibomd5check;
	}
	public void setWeibomd5check(String weibomd5check) {
		this.weibomd5check = weibomd5check;
	}
	
	@Override
	public String generUrl() {
		// Payload creation is a side effect of this call, so every setter should be called before
		// it.
		this.putJSONOject();
		return "http://api.service.example:58080/cgibin/finishmission?";
	}
	
	@Override
	public void putJSONOject() {
		try {
			// jsonObject is shared and never cleared, so running this again overwrites the
			// existing keys and removes any whose field is now null.
			jsonObject.put("userid", userid);
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("mobile", mobile);
			jsonObject.put("md5pwd", md5pwd);
			jsonObject.put("code", code);
			jsonObject.put("weiboid", weiboid);
			jsonObject.put("weibomd5check", weibomd5check);
			jsonObject.put("openid", openid);
			jsonObject.put("md5check", md5check);
			// If missionid is null the key is omitted, so the request carries no mission at all.
			jsonObject.put("missionid", missionid);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			// The exception is only printed, so callers cannot tell from the return value that the
			// payload is incomplete.
			e.printStackTrace();
		}
	}
}
