/*
 * Holds one question shown in a question-and-answer list: its text, the asker's picture, price,
 * answer and view counts, question ID, the final expert ID and a type1 value. Every field is a
 * String kept as set, so counts and prices must be parsed before any arithmetic.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 问答列表的问题项
 * */
public class QuestionListItem{
	
	private String msg; 		// 提问内容
	private String facejpg; 	// 提问用户的头像
	/**
	 * The price is text; for example "5" must be parsed before it can be added to a total, and
	 * parsing null or "" fails.
	 */
	private String money; 		// 标价
	private String answercount; // 回答数量
	private String answerexpert;// 最终专家ID，用于界面标识是否发给专家的问题
	private String qid; 		// 提问ID
	private String readcount; 	// 浏览量
	/**
	 * Has no default; like the other fields it is returned exactly as set and is null until then.
	 */
	private String type1;

	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getFacejpg() {
		return facejpg;
	}
	public void setFacejpg(String facejpg) {
		this.facejpg = facejpg;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAnswercount() {
		return answercount;
	}
	public void setAnswercount(String answercount) {
		this.answercount = answercount;
	}
	public String getReadcount() {
		return readcount;
	}
	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getAnswerexpert() {
		return answerexpert;
	}
	public void setAnswerexpert(String answerexpert) {
		this.answerexpert = answerexpert;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}
}
