/*
 * Holds two private strings, result and error, exposed only through getters; the class never
 * assigns either.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 解绑微博结果
 */
public class UnBindWeiBoRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
