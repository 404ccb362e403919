/*
 * Carries a prepaid phone card payment, with its order ID, card type, number, password and
 * signature. generUrl writes these into the inherited jsonObject as the POST body before returning
 * the endpoint.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 手机充值卡充值请求实体
 */
public class MobileCarPayReq extends BasePostReq {

	private String userid;
	/** 支付订单号 */
	private String orderid;
	/** 充值卡类型 */
	private String cardtype;
	private String cardnumber;
	private String cardpassword;
	private String code;
	/** md5(code + userid + 校验串) */
	private String md5check;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}

	public void setCardpassword(String cardpassword) {
		this.cardpassword = cardpassword;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	/**
	 * Writes every field plus the inherited usertype, system and version; putting a null value
	 * removes that key, so unset fields are left out of the body.
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("orderid", orderid);
			jsonObject.put("cardtype", cardtype);
			jsonObject.put("cardnumber", cardnumber);
			jsonObject.put("cardpassword", cardpassword);
			jsonObject.put("code", code);
			jsonObject.put("md5check", md5check);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String generUrl() {
		// The body is only filled by this call, so setters used afterwards have no effect on what
		// is sent unless generUrl is called again.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/mobilecarpay?";
	}
}
