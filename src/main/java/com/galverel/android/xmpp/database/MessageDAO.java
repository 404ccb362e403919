/*
 * Stores and reads CommonMessage rows in the current user's message table, named from
 * MXmppConnManager.hostUid; only save takes the user explicitly. Enums are stored as their
 * ordinals and the time as a decimal string. The private query method turns rows back into
 * messages, so MsgEume's constant order and the msgtime format must agree on both sides. A
 * received message counts as unread while its state is ARRIVED; setReaded moves it to READED.
 */
package com.galverel.android.xmpp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galverel.android.framework.database.DatabaseHelper;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.engien.MsgEume.MSG_CONTENT_TYPE;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.engien.MsgEume.MSG_STATE;
import com.galverel.android.xmpp.entity.CommonMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息, 存在当前用户的 BLIT_MESSAGE_PEOPLE_用户ID 表中(DatabaseHelper.CreateSelfTable 建表)
 */
public class MessageDAO {

	private DatabaseHelper helper;

	public MessageDAO(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	private String table() {
		return "BLIT_MESSAGE_PEOPLE_" + MXmppConnManager.hostUid;
	}

	/**
	 * @return 新行的id
	 */
	public long save(CommonMessage msg, String hostUid) {
		ContentValues values = new ContentValues();
		values.put("uid", msg.getUid());
		values.put("contenttype", msg.getContentType().ordinal());
		values.put("avatar", msg.getAvatar());
		values.put("state", msg.getState().ordinal());
		values.put("content", msg.getContent());
		// Stored as text, for example time 123456 becomes "123456". query parses it back with
		// Long.parseLong, and deleteMsg matches it as the same string.
		values.put("msgtime", msg.getTime() + "");
		values.put("msgDirection", msg.getMsgComeFromType().ordinal());
		values.put("distance", msg.getDistance());
		values.put("name", msg.getName());
		long id = helper.getWritableDatabase().insert("BLIT_MESSAGE_PEOPLE_" + hostUid, null, values);
		// The message now carries its new row id, or -1 if the insert failed, so later updateState
		// calls reach this row.
		msg.setId(id);
		return id;
	}

	public void deleteMsg(String uid, String time) {
		// Removes every message from uid with exactly this time string, so two messages with the
		// same time are deleted together.
		helper.getWritableDatabase().delete(table(), "uid = ? AND msgtime = ?", new String[] { uid, time });
	}

	public CommonMessage getMsg(long id) {
		List<CommonMessage> list = query("id = ?", new String[] { id + "" }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 与uid的全部消息, 按时间先后 */
	public List<CommonMessage> getMsgsByUid(String uid) {
		return query("uid = ?", new String[] { uid }, null);
	}

	public CommonMessage getLastMsg(String uid) {
		// A limit of "1" makes query sort by id DESC, so this returns the message with the highest
		// id.
		List<CommonMessage> list = query("uid = ?", new String[] { uid }, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** 收到的未读消息数 */
	public int getNewMsgCount(String uid) {
		// Only received messages still in ARRIVED are counted; sent messages in ARRIVED are not.
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table()
				+ " WHERE uid = ? AND msgDirection = ? AND state = ?", new String[] { uid,
				MSG_DERATION.RECEIVE.ordinal() + "", MSG_STATE.ARRIVED.ordinal() + "" });
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/** 把收到的消息标为已读 */
	public void setReaded(String uid) {
		ContentValues values = new ContentValues();
		values.put("state", MSG_STATE.READED.ordinal());
		// Every received message from uid becomes READED, whatever its earlier state.
		helper.getWritableDatabase().update(table(), values, "uid = ? AND msgDirection = ?",
				new String[] { uid, MSG_DERATION.RECEIVE.ordinal() + "" });
	}

	public void updateState(long id, MSG_STATE state) {
		ContentValues values = new ContentValues();
		values.put("state", state.ordinal());
		helper.getWritableDatabase().update(table(), values, "id = ?", new String[] { id + "" });
	}

	/**
	 * limit不为空时取最新的几条, 否则按时间先后全部
	 */
	private List<CommonMessage> query(String selection, String[] args, String limit) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The sort depends on limit: id DESC with a limit picks the newest rows, and id ASC
		// without one returns all rows in id order.
		Cursor cursor = db.query(table(), null, selection, args, null, null, limit == null ? "id ASC" : "id DESC", limit);
		List<CommonMessage> list = new ArrayList<CommonMessage>();
		while (cursor.moveToNext()) {
			// values()[n] throws ArrayIndexOutOfBoundsException for a stored ordinal outside the
			// enum, for example contenttype 6.
			CommonMessage msg = new CommonMessage(cursor.getString(cursor.getColumnIndex("uid")),
					cursor.getString(cursor.getColumnIndex("avatar")),
					Long.parseLong(cursor.getString(cursor.getColumnIndex("msgtime"))),
					cursor.getString(cursor.getColumnIndex("distance")),
					cursor.getString(cursor.getColumnIndex("content")),
					MSG_STATE.values()[cursor.getInt(cursor.getColumnIndex("state"))],
					MSG_CONTENT_TYPE.values()[cursor.getInt(cursor.getColumnIndex("contenttype"))],
					MSG_DERATION.values()[cursor.getInt(cursor.getColumnIndex("msgDirection"))],
					cursor.getString(cursor.getColumnIndex("name")));
			msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
			list.add(msg);
		}
		cursor.close();
		return list;
	}
}
