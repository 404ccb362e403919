/*
 * Opens the app's SQLite database glzx.db and defines its schema: three keyword-history tables
 * and, on request, per-user message and chat tables. One helper instance is shared through
 * getInstance, which every DAO uses, so they all work against the same connection. onCreate builds
 * all three history tables on a fresh install, while onUpgrade adds only the product and question
 * tables, relying on IF NOT EXISTS so existing rows survive. CreateSelfTable is called once a user
 * id is known; it checks sqlite_master before each CREATE TABLE, so repeated calls for the same id
 * add nothing.
 */
package com.galverel.android.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galverel.android.framework.utils.AppInfoUtil;
import com.galverel.android.framework.utils.MyLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Created lazily by getInstance and never reset in this class, so it keeps the first Context
     * it was given for the life of the process.
     */
    private static DatabaseHelper mInstance = null;
 

    public DatabaseHelper(Context context) {
        // Fixes the file name to glzx.db and uses whatever AppInfoUtil.getVersionCode returns as
        // the schema version, so a rise from e.g. 5 to 6 makes SQLiteOpenHelper call onUpgrade(db,
        // 5, 6) on the next open.
        this(context, "glzx.db", null, AppInfoUtil.getVersionCode(context));
    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper; later calls ignore
     * their context argument and return the first instance.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name, int version) {
        // Shorthand for the full constructor with no cursor factory.
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // search_history is created only here, with a plain CREATE TABLE, because onCreate runs
        // only when the database file is new.
        createOriginalTable(db);
		createSearchProductHistoryTab(db);
		createSearchQuestionHistoryTab(db);

        MyLog.d(TAG, "DatabaseHelper");
    }

    /**
     * 创建原始的表
     *
     * @param db
     */
    private void createOriginalTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // Columns come out in declared order id, keyword, createtime, which the DAOs depend on
        // when they read keyword as column index 1.
        sql.append("CREATE TABLE ").append("search_history").append(" (")
                .append("id INTEGER identity(1,1) primary key,")
                .append("keyword varchar(400),")
                .append("createtime varchar(30) )");
        db.execSQL(sql.toString());
        sql.delete(0, sql.length());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.d(TAG, "onUpgrade");
        // For example, a database at version 5 opened by version 6 reaches here and gains the
        // product and question tables if missing; search_history is not touched.
        if (oldVersion != newVersion) {
            createSearchProductHistoryTab(db);
			createSearchQuestionHistoryTab(db);
        }
    }

    /**
     * 搜索商品类型
     *
     * @param db
     */
    private void createSearchProductHistoryTab(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS lets both onCreate and onUpgrade call this, and lets every later upgrade
        // call it again without error or loss of rows.
        sql.append("CREATE TABLE IF NOT EXISTS ").append("search_product_history").append(" (")
                .append("id INTEGER identity(1,1) primary key,")
                .append("keyword varchar(400),")
                .append("createtime varchar(30) )");
        db.execSQL(sql.toString());
        sql.delete(0, sql.length());

    }

    /**
     * 搜索问题类型
     *
     * @param db
     */
    private void createSearchQuestionHistoryTab(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // Same layout as search_product_history, so SearchQuestionHistoryDao reads it with the
        // same column index.
        sql.append("CREATE TABLE IF NOT EXISTS ").append("search_question_history").append(" (")
                .append("id INTEGER identity(1,1) primary key,")
                .append("keyword varchar(400),")
                .append("createtime varchar(30) )");
        db.execSQL(sql.toString());
        sql.delete(0, sql.length());
    }
	
	/**
	 * uid is pasted into table and index names rather than bound, so it must form a valid
	 * identifier part: uid "1001" yields tables BLIT_MESSAGE_PEOPLE_1001 and
	 * BLIT_CHATTING_PEOPLE_1001, each with an index of the same name plus _idx.
	 */
	public void CreateSelfTable(String uid){
        SQLiteDatabase db = this.getWritableDatabase();
        
        // This transaction covers the message table's existence check, its creation and its index,
        // and is committed at the end of the following try block.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // COUNT(*) always returns exactly one row, so moveToNext lands on it and getLong(0) is
            // 0 when the table is absent and 1 when it exists.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name = ?", new String[]{"BLIT_MESSAGE_PEOPLE_" + uid});
            cursor.moveToNext();
            if(cursor.getLong(0) == 0){
                // Check constraints bound contenttype to 0..5 and msgDirection and msgSource to
                // 0..1, so an insert with any other value fails; msgSource defaults to 1.
                db.execSQL("CREATE TABLE "
                        + " BLIT_MESSAGE_PEOPLE_" + uid
                        + " (id integer primary key autoincrement," 
                        + "uid varchar(50)," 
                        + "contenttype integer check (contenttype >=0 and contenttype <=5)," 
                        + "avatar varchar(400),"
                        + "state integer," 
                        + "content varchar(2000),"
                        + "msgtime varchar(30),"
                        + "msgDirection integer check (msgDirection >=0 and msgDirection <= 1)," 
                        + "distance varchar(40),"
                        + "name varchar(30),"
                        + "msgSource integer check (msgSource >=0 and msgSource <= 1) default 1"
                        + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        
        try {
            
            StringBuffer sqlSb = new StringBuffer();
            // IF NOT EXISTS lets this step repeat without error when the table already existed and
            // its creation was skipped above.
            sqlSb.append("CREATE INDEX IF NOT EXISTS ").append("BLIT_MESSAGE_PEOPLE_").append(uid).append("_idx").append(" ON ").append("BLIT_MESSAGE_PEOPLE_").append(uid).append("(").append("uid").append(")");
            db.execSQL(sqlSb.toString());
            
            db.setTransactionSuccessful();
            db.endTransaction();
            
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        
        cursor = null;
        try {
            // Same sqlite_master check for the chat-list table, run after the first transaction
            // has been committed.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name = ?", new String[]{"BLIT_CHATTING_PEOPLE_" + uid});
            cursor.moveToNext();
            if(cursor.getLong(0) == 0){
                // isShow is limited to 0 or 1 and defaults to 1; enableMsgCount defaults to -1
                // when an insert leaves it out.
                db.execSQL("CREATE TABLE "
                        + " BLIT_CHATTING_PEOPLE_" + uid
                        + " (id integer primary key autoincrement,"
                        + "uid varchar(50), isShow integer check (isShow >=0 and isShow <= 1) default 1,"
                        + " enableMsgCount integer default -1" 
                        + ") "
                        );
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        
        // A new transaction wraps only the chat table's index.
        db.beginTransaction();
        
        try {
            StringBuffer sqlSb = new StringBuffer();
            sqlSb.append("CREATE INDEX IF NOT EXISTS ").append("BLIT_CHATTING_PEOPLE_").append(uid).append("_idx").append(" ON ").append("BLIT_CHATTING_PEOPLE_").append(uid).append("(").append("uid").append(")");
            db.execSQL(sqlSb.toString());
            
            db.setTransactionSuccessful();
            db.endTransaction();
            
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        
        db.beginTransaction();
        cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name = ?", new String[]{"BLIT_PEOPLE_" + uid});
            cursor.moveToNext();
            cursor.getLong(0);

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        
    }
}
