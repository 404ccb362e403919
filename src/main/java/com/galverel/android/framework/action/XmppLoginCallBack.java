/*
 * Notifies a listener once the XMPP login has succeeded; there is no failure method.
 */
package com.galverel.android.framework.action;

/**
 * Xmpp登录成功的回调
 */
public interface XmppLoginCallBack {
	void loginSuccess();
}
