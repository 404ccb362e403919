/*
 * Carries the user, mobile and chosen product for requesting a payment order number. generUrl
 * writes them into the inherited jsonObject as the POST body and returns the endpoint.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 充值: 获取支付订单号请求实体
 */
public class GetEpayNoReq extends BasePostReq {

	private String userid;
	private String mobile;
	/** 充值产品ID */
	private String productid;
	private String code;
	/** md5(code + userid + 校验串) */
	private String md5check;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	/**
	 * Fills the body with the fields plus usertype, system and version from BasePostReq; a null
	 * field removes its key.
	 */
	@Override
	public void putJSONOject() {
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("mobile", mobile);
			jsonObject.put("productid", productid);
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
		// The body is built here, so the fields must be set before this call.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/getepayno?";
	}
}
