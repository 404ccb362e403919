/*
 * One consumption record. id, expertid, nickname, time, billsec, money, billingreasons and score
 * are all stored as Strings, so amounts and durations must be parsed by the caller. No setters
 * exist, so the values come only from deserialization, where each field name must match the JSON
 * key.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 一条消费记录
 */
public class GetConsumeRecordResItem {

	private String id;
	private String expertid;
	private String nickname;
	private String time;
	private String billsec;
	private String money;
	private String billingreasons;
	private String score;

	public String getId() {
		return id;
	}

	public String getExpertid() {
		return expertid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTime() {
		return time;
	}

	public String getBillsec() {
		return billsec;
	}

	public String getMoney() {
		return money;
	}

	public String getBillingreasons() {
		return billingreasons;
	}

	public String getScore() {
		return score;
	}
}
