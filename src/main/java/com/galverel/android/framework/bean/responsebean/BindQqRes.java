/*
 * Result of binding QQ, exposing result and error strings with no setters.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 绑定QQ结果
 */
public class BindQqRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
