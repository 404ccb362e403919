/*
 * Wraps a Smack ChatManager to hand out Chat sessions, reusing existing ones where it can. The
 * thread-id overload returns the chat already bound to that thread, or else creates one. The
 * listener-only overload keys chats by user JID in the application-wide BaseApplication.mJIDChats
 * map. Repeated calls for the same JID therefore return the same Chat until that map is cleared.
 */
package com.galverel.android.xmpp.connection;

import com.galverel.android.ui.BaseApplication;

import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;

public class MChatManager {

	/** 聊天管理器 */
	private ChatManager chatManager;
	
	private Map<String, Object> mJIDChats;

	public MChatManager(ChatManager chatManager) {
		this.chatManager = chatManager;
		mJIDChats = BaseApplication.mJIDChats;
	}

	/**
	 * 建立与好友的聊天session
	 * 
	 * @return 聊天session
	 */
	public Chat createChat(String threadId, String userJID, MessageListener messageListener) {
		Chat newChat;
		if (threadId != null && chatManager.getThreadChat(threadId) != null) {
			newChat = chatManager.getThreadChat(threadId);
		} else {
			// The user JID is also passed as the thread id of the new chat.
			newChat = chatManager.createChat(userJID, userJID, messageListener);
		}
		return newChat;
	}

	/**
	 * 建立与好友的聊天session
	 * 
	 * @param userJID
	 *            好友的JID号码
	 * @param listener
	 *            聊天消息监听器
	 * @return 聊天session
	 */
	public Chat createChat(String userJID, MessageListener listener) {
		Chat chat;
		// 先從聊天列表中查找是否已经创建过聊天頻道
		if(mJIDChats.get(userJID) == null) {
			chat = chatManager.createChat(userJID, listener);
			BaseApplication.mJIDChats.put(userJID, chat);
		} else {
			chat = (Chat)mJIDChats.get(userJID);
		}
		return chat;
	}

}
