package com.galverel.android.framework.bean.responsebean;

/**
 * 问题的一位解答专家
 */
public class QuestionExpertListRes {

	private String ID;

	public String getID() {
		return ID;
	}
}
