/*
 * Called on the thread that ran SendEmailUtil.sendMail, once per call.
 */
package com.galverel.android.framework.utils;

/**
 * 发送邮件的结果: status 1 成功, 0 失败
 */
public interface SendMailListener {
	void sendMailStatus(int status);
}
