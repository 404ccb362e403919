/*
 * Result of following an expert, with result and error as read-only strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 关注专家结果
 */
public class AddExpertRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
