/*
 * One expert who answered a question, with ID, nickname and faceJPG as strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 问题的一位解答专家
 */
public class QuestionExpertListRes {

	private String ID;
	private String nickname;
	private String faceJPG;

	public String getID() {
		return ID;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFaceJPG() {
		return faceJPG;
	}
}
