/*
 * Result of unfollowing an expert, with result and error as read-only strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 取消关注专家结果
 */
public class DelExpertRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
