/*
 * One row in an expert list. Every value, including numbers such as age, fans, flower, baseprice,
 * rate and credit, is stored as a String, so callers must parse it themselves and handle empty or
 * malformed text. There are no setters, so the fields are filled only by reflection-based parsing,
 * where each field name has to match its JSON key exactly, for example faceJPG with that case.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 专家简要信息
 */
public class ExpertSimpleInfoItem {

	private String expertid;
	private String nickname;
	/**
	 * Case-sensitive name; a key spelled facejpg would not fill it.
	 */
	private String faceJPG;
	private String loginstatus;
	private String status;
	private String flower;
	private String company;
	private String baseprice;
	private String rate;
	private String specialty;
	private String summary;
	/**
	 * Kept as text like the rest; converting it to a flag or a count is up to the caller.
	 */
	private String freeanswer;
	private String age;
	private String sex;
	private String fans;
	private String credit;
	private String title;
	/**
	 * Text as delivered; no date parsing is done in this class.
	 */
	private String uptime;

	public String getExpertid() {
		return expertid;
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

	public String getStatus() {
		return status;
	}

	public String getFlower() {
		return flower;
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

	public String getSummary() {
		return summary;
	}

	public String getFreeanswer() {
		return freeanswer;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getFans() {
		return fans;
	}

	public String getCredit() {
		return credit;
	}

	public String getTitle() {
		return title;
	}

	public String getUptime() {
		return uptime;
	}
}
