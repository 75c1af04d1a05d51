/*
 * Opens the app's SQLite database at version 1 and creates the user table (uid primary key,
 * nickname, avatar) the first time it is opened; onUpgrade rebuilds that table.
 */
package com.hyphenate.easeui.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private Context context;

    public DBOpenHelper(Context context) {
        super(context, DBConstant.DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        try {
            db.beginTransaction();
            // The table name is written literally here; it must match DBConstant.TABLE_USER, which
            // onUpgrade drops and CommonDao queries.
            sql = "create table if not exists user" +
                    "(uid varchar(32) primary key," +
                    "nickname varchar(32)," +
                    "avatar text)";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; after a failed
            // execSQL it rolls back.
            db.endTransaction();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drops the user table, so all cached rows are lost, and creates it anew.
            db.execSQL("drop table if exists " + DBConstant.TABLE_USER);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
