/*
 * Collects the QQ openid, profile data and signature needed to create a new account. generUrl
 * writes them into the inherited jsonObject as the POST body before returning the create-user
 * endpoint. usertype, version and system come from BasePostReq.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * QQ登录: 没有账号时用openid创建账号
 */
public class CreateAccountForQQLoginReq extends BasePostReq {

	/** QQ登录时返回的openid */
	private String openid;
	private String code;
	/** md5(code + openid + 校验串) */
	private String md5check;
	/** 用户昵称 */
	private String nickname;
	/** 图标url */
	private String faceurl;
	/** 手机IMEI码 */
	private String IMEI;
	private String fID;

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setfID(String fID) {
		this.fID = fID;
	}

	@Override
	public void putJSONOject() {
		// Keys are case-sensitive and match the field spelling, so IMEI and fID are sent exactly
		// as written; a null field drops its key.
		try {
			jsonObject.put("openid", openid);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("nickname", nickname);
			jsonObject.put("faceurl", faceurl);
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
		// The body is written here, so every setter has to be called before generUrl for its value
		// to be sent.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/createnewqquser?";
	}
}
