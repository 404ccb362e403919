/*
 * Lets an action hand its outcome to the UI through one untyped call.
 */
package com.galverel.android.framework.action;

/**
 * Action的结果回调: 实体、错误信息(String)或VolleyError
 */
public interface UICallback {
	void call(Object object);
}
