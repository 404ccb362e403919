/*
 * Checked exception that keeps the failing input and its cause.
 */
package com.galverel.android.framework.json;

/**
 * 服务器返回数据解析失败
 */
public class BizException extends Exception {

	public BizException(String message, Throwable cause) {
		super(message, cause);
	}
}
