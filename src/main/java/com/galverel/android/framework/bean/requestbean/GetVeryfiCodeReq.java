/*
 * Prepares a POST request to sendmobileidentifyingcode for a phone number, sending the IMEI,
 * timestamp, operator and md5check alongside it. generUrl fills the inherited jsonObject before
 * returning the URL, so the body is current only as of that call.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

public class GetVeryfiCodeReq extends BasePostReq{
	
	private String IMEI;
	
	private String md5check;
	
	private String mobile;
	
	private String operator;
	
	private String timestamp;
	
	/**
	 * The overridden getUsertype and setUsertype read and write this field. putJSONOject sends it
	 * rather than anything stored by the parent class.
	 */
	private String usertype;
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String getUsertype() {
		return usertype;
	}

	@Override
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("IMEI", IMEI);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
			jsonObject.put("md5check", md5check);
			// operator is put last, so a JSONException on any earlier put would leave it out of
			// the body.
			jsonObject.put("operator", operator);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为该请求产生URL地址
	 * @return 待访问网络的URL
	 */
	@Override
	public String generUrl() {
		// 首先把数据放置到JSONOject对象中
		putJSONOject();
		return "http://api.service.example:58080/cgibin/sendmobileidentifyingcode?";
	}

	public String getMd5check() {
		return md5check;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

}
