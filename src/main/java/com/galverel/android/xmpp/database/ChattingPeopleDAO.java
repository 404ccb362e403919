/*
 * Reads and writes the current user's chat-list table, whose name is built from
 * MXmppConnManager.hostUid. Every method except peopleChatting therefore needs a user logged in
 * first. peopleChatting also acts as an insert-if-absent, and updateEnableMsgCount relies on that
 * so the row exists before its count is set.
 */
package com.galverel.android.xmpp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galverel.android.framework.database.DatabaseHelper;
import com.galverel.android.xmpp.connection.MXmppConnManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表中的人, 存在当前用户的 BLIT_CHATTING_PEOPLE_用户ID 表中(DatabaseHelper.CreateSelfTable 建表)
 */
public class ChattingPeopleDAO {

	private DatabaseHelper helper;

	public ChattingPeopleDAO(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	private String table() {
		return "BLIT_CHATTING_PEOPLE_" + MXmppConnManager.hostUid;
	}

	/**
	 * uid已在hostUid的会话列表中时返回true, 否则把他加进去并返回false
	 */
	public boolean peopleChatting(String uid, String hostUid) {
		String table = "BLIT_CHATTING_PEOPLE_" + hostUid;
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE uid = ?", new String[] { uid });
		// COUNT(*) always returns exactly one row, so moveToNext is never empty here.
		cursor.moveToNext();
		boolean chatting = cursor.getLong(0) > 0;
		cursor.close();
		if (!chatting) {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			helper.getWritableDatabase().insert(table, null, values);
		}
		return chatting;
	}

	/** 会话列表中的人, 最近加入的在前 */
	public List<String> getChattingPeople() {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT uid FROM " + table() + " WHERE isShow = 1 ORDER BY id DESC", null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 还能发的消息条数, 没有记录时为-1
	 */
	public int getEnableMsgCount(String uid) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT enableMsgCount FROM " + table() + " WHERE uid = ?", new String[] { uid });
		// -1 marks a uid that has no row; a stored count of 0 comes back as 0.
		int count = cursor.moveToNext() ? cursor.getInt(0) : -1;
		cursor.close();
		return count;
	}

	public void updateEnableMsgCount(String uid, int count) {
		// Without this step, the update would match no row for a new uid and the count would be
		// lost.
		peopleChatting(uid, MXmppConnManager.hostUid);
		ContentValues values = new ContentValues();
		values.put("enableMsgCount", count);
		helper.getWritableDatabase().update(table(), values, "uid = ?", new String[] { uid });
	}
}
