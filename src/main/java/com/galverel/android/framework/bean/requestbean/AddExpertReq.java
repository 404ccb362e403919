/*
 * Builds the POST payload for adding an expert for a user. Callers set expertid, userid and
 * md5check, then call generUrl, which copies them plus the inherited usertype, system and version
 * into the shared jsonObject and returns the fixed endpoint. getJsonObject holds these values only
 * after generUrl has run.
 */
package com.galverel.android.framework.bean.requestbean;

import org.json.JSONException;

public class AddExpertReq extends BasePostReq {

	private String md5check;
	private String expertid;
	private String userid;
	
	public String getMd5check() {
		return md5check;
	}

	public void setMd5check(String md5check) {
		this.md5check = md5check;
	}

	public String getExpertid() {
		return expertid;
	}

	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}


	@Override
	public String generUrl() {
		putJSONOject();
		return "http://api.service.example:58080/cgibin/addexpert?";
	}


	@Override
	public void putJSONOject() {
		try {
			// A field left null removes its key from jsonObject instead of storing a JSON null, so
			// the server sees the key missing.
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
