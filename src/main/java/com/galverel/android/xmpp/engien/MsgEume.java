/*
 * The enum order is the stored value: MessageDAO writes ordinal() and reads values()[n]. Adding or
 * reordering constants therefore changes what existing rows mean.
 */
package com.galverel.android.xmpp.engien;

/**
 * 消息的类型、方向和状态. 序号即数据库中保存的值(contenttype 0-5, msgDirection 0-1)
 */
public class MsgEume {
	public enum MSG_CONTENT_TYPE {
		TEXT, IMAGE, VOICE, FILE, NOTICE, SYSTEM
	}

	public enum MSG_DERATION {
		SEND, RECEIVE
	}

	/** ARRIVED: 收到未读(或发送成功), READED: 已读 */
	public enum MSG_STATE {
		SENDDING, ARRIVED, READED, FAILED
	}
}
