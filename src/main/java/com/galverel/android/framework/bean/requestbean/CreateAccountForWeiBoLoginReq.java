/*
 * Builds the POST payload for creating a new account from a Weibo login. It carries weiboopenid,
 * code, md5check, nickname, faceurl and IMEI, together with the inherited usertype, version and
 * system. generUrl fills the shared jsonObject through putJSONOject and then returns the
 * createnewweibouser endpoint, which carries no query parameters.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

public class CreateAccountForWeiBoLoginReq extends BasePostReq {

	private String weiboopenid;
	private String code;
	/**
	 * 用户md5校验
	 */
	private String md5check;
	/**
	 * 用户昵称
	 */
	private String nickname;
	/**
	 * 图标url
	 */
	private String faceurl;
	
	/**
	 * 手机IMEI码
	 */
	private String IMEI;
	
	private String fID;
	
	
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getfID() {
		return fID;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	@Override
	public void putJSONOject() {
		try {
			// The key is weiboopenid, unlike the openid key used by the bind requests; a null
			// value leaves the key out of the payload.
			jsonObject.put("weiboopenid", weiboopenid);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("nickname", nickname);
			jsonObject.put("faceurl", faceurl);
			// The key keeps the uppercase spelling IMEI, matching the field name exactly.
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("usertype", usertype);
			jsonObject.put("version", version);
			jsonObject.put("system", system);
			jsonObject.put("fID", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String generUrl() {
		// The payload is built here, so setters called after this point have no effect unless
		// generUrl is called again.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/createnewweibouser?";
	}

	public String getWeiboopenid() {
		return weiboopenid;
	}

	public void setWeiboopenid(String weiboopenid) {
		this.weiboopenid = weiboopenid;
	}
	
	 
}
