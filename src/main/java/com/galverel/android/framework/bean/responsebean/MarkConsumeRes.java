/*
 * Result of rating a consumption, with result and error as read-only strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 消费评分结果
 */
public class MarkConsumeRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
