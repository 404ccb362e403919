/*
 * Backs a chat list with a list of CommonMessage that the caller passes in. addMessage and
 * removeMessage change that same list and then call notifyDataSetChanged so the list redraws.
 * getView asks ChatCommonMessage for a row built from the message at that position and fills it by
 * the message's direction (send or receive). The adapter passes itself to the row, so the row can
 * reach getExpertTalkInfo.
 */
package com.galverel.android.xmpp.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.xmpp.Message.ChatCommonMessage;
import com.galverel.android.xmpp.entity.CommonMessage;

import java.util.List;

/**
 * 聊天消息列表, 每行由ChatCommonMessage按消息类型生成
 */
public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference and not copied, so changes the caller makes to this list appear after the
	 * next notifyDataSetChanged.
	 */
	private List<CommonMessage> mMessages;
	private GetExpertTaklInfo expertTalkInfo;

	public ChatAdapter(Context context, List<CommonMessage> messages, GetExpertTaklInfo expertTalkInfo) {
		this.mContext = context;
		this.mMessages = messages;
		this.expertTalkInfo = expertTalkInfo;
	}

	public GetExpertTaklInfo getExpertTalkInfo() {
		return expertTalkInfo;
	}

	public void addMessage(CommonMessage msg) {
		mMessages.add(msg);
		notifyDataSetChanged();
	}

	public void removeMessage(CommonMessage msg) {
		mMessages.remove(msg);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift down by one for every message after a removed one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonMessage msg = mMessages.get(position);
		ChatCommonMessage row = ChatCommonMessage.getInstance(msg, mContext, this);
		row.fillContent(msg.getMsgComeFromType());
		return row.getRootView();
	}
}
