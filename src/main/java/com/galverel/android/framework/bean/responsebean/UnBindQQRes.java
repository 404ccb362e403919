/*
 * Two private strings, result and error, exposed only through getters; the class never assigns
 * them.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 解绑QQ结果
 */
public class UnBindQQRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
