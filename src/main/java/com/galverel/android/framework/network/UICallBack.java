/*
 * Delivers a request's result, or a failure message, tagged by mission.
 */
package com.galverel.android.framework.network;

/**
 * 接口的回调
 */
public interface UICallBack {
	void success(short mission, Object response);
	void fail(short mission, String e);
}
