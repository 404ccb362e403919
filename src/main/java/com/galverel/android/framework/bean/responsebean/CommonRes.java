/*
 * Common result with result and error strings; it adds them to BaseRes and has no setters.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 通用结果: result为success表示成功, 否则error为错误信息
 */
public class CommonRes extends BaseRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
