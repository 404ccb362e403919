/*
 * Lists everyone the user has chatted with, showing a name, the last message, its time and the
 * unread count. refresh() loads the list of peer ids from ChattingPeopleDAO. It runs on resume and
 * whenever a message reaches the handler registered under "MsgFragment" in BaseApplication. Each
 * row reads its last message and unread count from MessageDAO as it is drawn, and tapping a row
 * opens ChatActivity with that peer's id and display name.
 */
package com.galverel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;
import com.galverel.android.xmpp.engien.MsgEume.MSG_CONTENT_TYPE;
import com.galverel.android.xmpp.entity.CommonMessage;
import com.galverel.android.xmpp.utils.TypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表: 每位聊过的人的最后一条消息和未读数. MReceiveChatListener 收到消息时通过
 * "MsgFragment" 的handler通知刷新.
 */
public class ChatListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView lvChats;
	private TextView tvEmpty;
	/**
	 * Backs both the adapter and item clicks; each refresh replaces the list rather than editing
	 * it.
	 */
	private List<String> uids = new ArrayList<String>();
	private ChatListAdapter adapter = new ChatListAdapter();
	private MessageDAO messageDAO;
	private ChattingPeopleDAO cPeopleDAO;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that created the
	 * fragment. Any message, whatever its content, just triggers refresh().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
		lvChats = (ListView) view.findViewById(R.id.chatlist_lv);
		tvEmpty = (TextView) view.findViewById(R.id.chatlist_tv_empty);
		lvChats.setAdapter(adapter);
		lvChats.setOnItemClickListener(this);
		// Both DAOs come from the application's shared map, looked up by their CustomConst keys.
		messageDAO = (MessageDAO) BaseApplication.getInstance().dabatases.get(CustomConst.DAO_MESSAGE);
		cPeopleDAO = (ChattingPeopleDAO) BaseApplication.getInstance().dabatases.get(CustomConst.DAO_CHATTING);
		// Registered here and removed in onDestroyView, so refresh requests stop once this
		// fragment's views are gone.
		BaseApplication.addHandler("MsgFragment", handler);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list each time the fragment returns to the foreground, so it shows changes
		// made while it was hidden.
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BaseApplication.removeHandler("MsgFragment", handler);
	}

	/** 未登录Xmpp时(没有当前用户的表)列表为空 */
	private void refresh() {
		// A null hostUid means no Xmpp user is logged in, so the list is left empty instead of
		// being queried.
		uids = MXmppConnManager.hostUid == null ? new ArrayList<String>() : cPeopleDAO.getChattingPeople();
		tvEmpty.setVisibility(uids.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A cached talk info entry takes priority, with the part of the uid before "@" passed as its
	 * default. Otherwise the last message's name is used the same way. With no last message, only
	 * that uid part is used, e.g. "1001" for "1001@host".
	 */
	private String getName(String uid, CommonMessage lastMsg) {
		GetExpertTaklInfo talkInfo = BaseApplication.userTalkInfos.get(uid);
		if (talkInfo != null) {
			return TypeConverter.nullStringDefaultValue(talkInfo.getNickname(), uid.split("@")[0]);
		}
		return lastMsg == null ? uid.split("@")[0] : TypeConverter.nullStringDefaultValue(lastMsg.getName(), uid.split("@")[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String uid = uids.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("chat_uid", uid);
		// The name is worked out again here with a fresh last-message query, rather than taken
		// from the row.
		intent.putExtra("chat_uname", getName(uid, messageDAO.getLastMsg(uid)));
		startActivity(intent);
	}

	private class ChatListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return uids.size();
		}

		@Override
		public Object getItem(int position) {
			return uids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_list_item, parent, false);
			}
			String uid = uids.get(position);
			// Both values are queried on every bind and not cached, so each redraw shows the
			// latest message and count.
			CommonMessage lastMsg = messageDAO.getLastMsg(uid);
			int newCount = messageDAO.getNewMsgCount(uid);
			((TextView) convertView.findViewById(R.id.chatlist_item_tv_name)).setText(getName(uid, lastMsg));
			TextView tvMsg = (TextView) convertView.findViewById(R.id.chatlist_item_tv_msg);
			TextView tvTime = (TextView) convertView.findViewById(R.id.chatlist_item_tv_time);
			if (lastMsg == null) {
				tvMsg.setText("");
				tvTime.setText("");
			} else {
				if (lastMsg.getContentType() == MSG_CONTENT_TYPE.IMAGE) {
					tvMsg.setText(R.string.chat_image);
				} else if (lastMsg.getContentType() == MSG_CONTENT_TYPE.VOICE) {
					tvMsg.setText(R.string.chat_voice);
				} else {
					// Drops everything up to and including the first "]", so "[tag]hi" shows "hi".
					// Text without "]" gives indexOf -1, so it shows in full.
					tvMsg.setText(lastMsg.getContent().substring(lastMsg.getContent().indexOf("]") + 1));
				}
				// Date takes milliseconds, so the message time is read as epoch milliseconds and
				// shown as month-day hour:minute.
				tvTime.setText(TypeConverter.formatDate(new Date(lastMsg.getTime()), "MM-dd HH:mm"));
			}
			TextView tvCount = (TextView) convertView.findViewById(R.id.chatlist_item_tv_count);
			tvCount.setText(newCount + "");
			// The badge is hidden when there are no unread messages.
			tvCount.setVisibility(newCount > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
