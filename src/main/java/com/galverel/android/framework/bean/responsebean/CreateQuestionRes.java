/*
 * Result of asking or following up a question: status, msg, qid and error strings, on top of
 * BaseRes.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 提问/追问结果
 */
public class CreateQuestionRes extends BaseRes {

	private String status;
	private String msg;
	private String qid;
	private String error;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getQid() {
		return qid;
	}

	public String getError() {
		return error;
	}
}
