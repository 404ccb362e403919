/*
 * Builds the POST request that removes one followed expert for a user. userid and expertid
 * together pick the entry, and md5check and the inherited defaults are also sent. Callers set the
 * fields, then call generUrl, which fills the shared jsonObject and returns the delexpert
 * endpoint.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

/**
 * 删除单个关注医生请求消息将userid和expertid一并传入，即可删除关注列表中的数据
 */
public class DelExpertReq extends BasePostReq {

	/**
	 * 内容md5校验
	 */
	private String md5check;

	/**
	 * 用户id
	 */
	private String userid;

	/**
	 * 被关注的专家id
	 */
	private String expertid;

	public String getMd5check() {
		return md5check;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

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

	@Override
	public String generUrl() {
		// Must run before getJsonObject is read; otherwise the payload is empty.
		putJSONOject();
		return "http://api.service.example:58080/cgibin/delexpert?";
	}

	@Override
	public void putJSONOject() {
		try {
			// The same keys as in the add request, so the two requests differ only in endpoint; a
			// null expertid or userid drops that key from the payload.
			jsonObject.put("expertid", expertid);
			jsonObject.put("userid", userid);
			jsonObject.put("usertype", usertype);
			jsonObject.put("system", system);
			jsonObject.put("version", version);
			jsonObject.put("md5check", md5check);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
