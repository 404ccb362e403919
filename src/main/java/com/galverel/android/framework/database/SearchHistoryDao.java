/*
 * Stores and lists past search keywords in the search_history table through the shared
 * DatabaseHelper instance. insertSearchHistory first loads the whole list through getSearchHistory
 * to reject a keyword already stored, then writes it with the current time in milliseconds, which
 * getSearchHistory sorts by to return newest first.
 */
package com.galverel.android.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索历史数据操作类
 */
public class SearchHistoryDao {
    // 表名
    public static final String TAB_NAME = "search_history";

    /**
     * The process-wide singleton rather than a private helper, so this DAO shares its database
     * with the other DAOs.
     */
    private DatabaseHelper dbHelper;


    public SearchHistoryDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * 插入的是字符串
     */
    public long insertSearchHistory(String key) {
        // -1 stands for both a duplicate key and a failed insert, since SQLiteDatabase.insert also
        // reports failure as -1.
        long row = -1;
        List<String> list = getSearchHistory();
        // The check is exact and case-sensitive: with "Shoes" stored, "Shoes" returns -1 but
        // "shoes" is inserted.
        for (String s : list) {
            if (s.equals(key)) {
                return -1;
            }
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("keyword", key);
            // Epoch milliseconds go into the varchar createtime column, the value getSearchHistory
            // orders by.
            values.put("createtime", System.currentTimeMillis());
            row = db.insert(TAB_NAME, null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 获取历史记录
     */
    public List<String> getSearchHistory() {
        List<String> keyList = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String sql = "SELECT * FROM " + TAB_NAME + " order by createtime  desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Index 1 is keyword because SELECT * returns columns in the order DatabaseHelper
                // declared them: id, keyword, createtime.
                String keyword = cursor.getString(1);
                keyList.add(keyword);
            }
        } catch (Exception e) {
            // On failure the keywords read so far are returned instead of an exception, possibly
            // an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyList;
    }

    /**
     * 删除历史记录
     */
    public void delSearchHistory() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            db.beginTransaction();
            db.delete(TAB_NAME, "", null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭数据库
     *
     */
    public void closeDB() {
        // Closes the shared singleton's database for every DAO; the next getReadableDatabase call
        // on any of them reopens it.
        dbHelper.close();
    }
}
