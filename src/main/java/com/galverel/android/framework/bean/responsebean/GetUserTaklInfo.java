/*
 * Profile of the other party in a conversation. Every value, including credit, money and the login
 * and join times, is stored as a String, and there is no error field. With no setters, the fields
 * are filled only by deserialization, where faceJPG and the other names must match the JSON keys
 * exactly.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 对端用户信息
 */
public class GetUserTaklInfo {

	private String userid;
	private String nickname;
	private String faceJPG;
	private String loginstatus;
	private String logintime;
	private String jointime;
	private String city;
	private String credit;
	/**
	 * Kept as text, so the caller converts it before any arithmetic.
	 */
	private String money;
	private String inservices;
	private String uptime;

	public String getUserid() {
		return userid;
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

	public String getLogintime() {
		return logintime;
	}

	public String getJointime() {
		return jointime;
	}

	public String getCity() {
		return city;
	}

	public String getCredit() {
		return credit;
	}

	public String getMoney() {
		return money;
	}

	public String getInservices() {
		return inservices;
	}

	public String getUptime() {
		return uptime;
	}
}
