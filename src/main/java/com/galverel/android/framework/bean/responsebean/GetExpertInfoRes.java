/*
 * Full profile of one expert, extending BaseRes. Every value, numeric or not, is a String, and
 * there are no setters, so the fields are filled only by reflection-based parsing in which each
 * name, such as ID or faceJPG, must match its JSON key with the same case. The class is
 * Serializable, so an instance can be written with Java serialization. Fields inherited from
 * BaseRes are included only if BaseRes is serializable as well.
 */
package com.galverel.android.framework.bean.responsebean;

import java.io.Serializable;

/**
 * 专家详细信息
 */
public class GetExpertInfoRes extends BaseRes implements Serializable {

	/**
	 * Upper-case name; it maps only to a key spelled ID.
	 */
	private String ID;
	private String nickname;
	private String faceJPG;
	private String loginstatus;
	private String logintype;
	private String status;
	private String sex;
	private String age;
	private String typename;
	private String fans;
	private String credit;
	private String freeanswer;
	private String company;
	private String baseprice;
	private String rate;
	private String specialty;
	private String details;
	private String city;
	private String title;
	private String summary;
	/**
	 * Name kept as the server sends it; the value is left as text for the caller to interpret.
	 */
	private String isguanzhu;
	private String auth;
	private String uptime;
	/**
	 * Filled when the request fails; callers check it before using the profile fields.
	 */
	private String error;

	public String getID() {
		return ID;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFaceJPG() {
		return faceJPG;
	}

	public String getLoginstatus() {
		return loginstatus;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getStatus() {
		return status;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getTypename() {
		return typename;
	}

	public String getFans() {
		return fans;
	}

	public String getCredit() {
		return credit;
	}

	public String getFreeanswer() {
		return freeanswer;
	}

	public String getCompany() {
		return company;
	}

	public String getBaseprice() {
		return baseprice;
	}

	public String getRate() {
		return rate;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getDetails() {
		return details;
	}

	public String getCity() {
		return city;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getIsguanzhu() {
		return isguanzhu;
	}

	public String getAuth() {
		return auth;
	}

	public String getUptime() {
		return uptime;
	}

	public String getError() {
		return error;
	}
}
