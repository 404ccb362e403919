/*
 * Result of changing the mobile number, with sendstatus and error as read-only strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 更换手机号结果
 */
public class ChangeMobileRes {

	private String sendstatus;
	private String error;

	public String getSendstatus() {
		return sendstatus;
	}

	public String getError() {
		return error;
	}
}
