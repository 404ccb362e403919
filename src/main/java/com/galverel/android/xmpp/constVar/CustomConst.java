/*
 * Names the keys under which the message DAO and the chat-list DAO are stored.
 */
package com.galverel.android.xmpp.constVar;

/**
 * 聊天用的常量: BaseApplication.dabatases 中各DAO的键
 */
public class CustomConst {
	public static final String DAO_MESSAGE = "dao_message";
	public static final String DAO_CHATTING = "dao_chatting";
}
