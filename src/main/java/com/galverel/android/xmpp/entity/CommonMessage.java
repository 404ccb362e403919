/*
 * Holds one message; only id and state can change after construction. id stays 0 until
 * MessageDAO.save or MessageDAO's query sets the row id. time is the long that MessageDAO stores
 * as text in msgtime.
 */
package com.galverel.android.xmpp.entity;

import com.galverel.android.xmpp.engien.MsgEume.MSG_CONTENT_TYPE;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.engien.MsgEume.MSG_STATE;

/**
 * 一条聊天消息, 对应 BLIT_MESSAGE_PEOPLE_用户ID 表的一行
 */
public class CommonMessage {
	private long id;
	private String uid; // 对方的JID(不含resource)
	private String avatar;
	private long time;
	private String distance;
	private String content;
	private MSG_STATE state;
	private MSG_CONTENT_TYPE contentType;
	/**
	 * SEND or RECEIVE. ChatAdapter passes it to the row builder, and MessageDAO stores its ordinal
	 * as msgDirection.
	 */
	private MSG_DERATION msgComeFromType;
	private String name;

	public CommonMessage(String uid, String avatar, long time, String distance, String content,
			MSG_STATE state, MSG_CONTENT_TYPE contentType, MSG_DERATION msgComeFromType, String name) {
		this.uid = uid;
		this.avatar = avatar;
		this.time = time;
		this.distance = distance;
		this.content = content;
		this.state = state;
		this.contentType = contentType;
		this.msgComeFromType = msgComeFromType;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public String getContent() {
		return content;
	}

	public MSG_STATE getState() {
		return state;
	}

	/**
	 * Changes only this object; MessageDAO.updateState is what writes a state to the table.
	 */
	public void setState(MSG_STATE state) {
		this.state = state;
	}

	public MSG_CONTENT_TYPE getContentType() {
		return contentType;
	}

	public MSG_DERATION getMsgComeFromType() {
		return msgComeFromType;
	}

	public String getName() {
		return name;
	}
}
