package com.galverel.android.framework.bean.responsebean;

/**
 * 发送短信验证码结果
 */
public class GetVerifyCodeRes {

	/**
	 * Result of sending an SMS code, with sendstatus and error as read-only strings.
	 */
	private String sendstatus;
	private String error;

	public String getSendstatus() {
		return sendstatus;
	}

	public String getError() {
		return error;
	}
}
