/*
 * One hot question: title, money and answercount, all held as strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 一条热门问题
 */
public class HotQuestionItem {

	private String title;
	private String money;
	private String answercount;

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getAnswercount() {
		return answercount;
	}
}
