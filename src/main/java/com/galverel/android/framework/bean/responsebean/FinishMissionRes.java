/*
 * Result of finishing a mission, with result and error as read-only strings.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 完成任务结果
 */
public class FinishMissionRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
