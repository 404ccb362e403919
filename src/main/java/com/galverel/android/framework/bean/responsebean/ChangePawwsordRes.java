/*
 * Result of a password reset, with result and error as read-only strings and no setters.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 重设密码结果
 */
public class ChangePawwsordRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
