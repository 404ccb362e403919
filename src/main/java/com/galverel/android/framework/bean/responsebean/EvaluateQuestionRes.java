/*
 * Result of ending or rating a question, carrying only msg on top of BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 结束/评价问题结果
 */
public class EvaluateQuestionRes extends BaseRes {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
