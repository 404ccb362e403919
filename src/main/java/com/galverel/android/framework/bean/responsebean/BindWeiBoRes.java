/*
 * Result of binding Weibo, exposing result and error strings with no setters.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 绑定微博结果
 */
public class BindWeiBoRes {

	private String result;
	private String error;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
