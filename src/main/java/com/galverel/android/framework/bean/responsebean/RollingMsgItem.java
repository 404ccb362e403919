/*
 * Holds one scrolling message, its text and an optional URL. A null or empty msgurl leaves the
 * message as plain text.
 */
package com.galverel.android.framework.bean.responsebean;

/**
 * 滚动消息项
 * */
public class RollingMsgItem {

	private String msg; 	//内容
	private String msgurl; 	//URL，如果存在内容是链接

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgurl() {
		return msgurl;
	}

	public void setMsgurl(String msgurl) {
		this.msgurl = msgurl;
	}


}
