/*
 * One answer to a question. Unlike most beans here it has a setter for every field, so code can
 * build or change an instance as well as parse one. All values, including the two times, are
 * stored as Strings. aid, uid and facejpg keep their lower-case spelling, which must match the
 * JSON keys if the object is parsed by field name.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 问题的一条回答
 */
public class QuestionAnswer {

	private String aid;
	private String uid;
	private String uname;
	private String facejpg;
	private String msg;
	/**
	 * Text as received; comparing or ordering times means parsing this first.
	 */
	private String updatetime;
	private String answertime;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFacejpg() {
		return facejpg;
	}

	public void setFacejpg(String facejpg) {
		this.facejpg = facejpg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
}
