/*
 * Caches a user's nickname and avatar by uid in the SQLite user table that DBOpenHelper creates,
 * and reads them back. Each call opens its own database from the helper and works inside a
 * transaction. In finally it ends the transaction and closes the database, so no connection is
 * held between calls.
 */
package com.hyphenate.easeui.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hyphenate.easeui.domain.UserInfo;

public class CommonDao {
    private DBOpenHelper helper;
    /**
     * Column names in the order uid, nickname, avatar; index 0 is the key used for both writes and
     * lookups.
     */
    private String[] USER_INFO = {
            "uid",
            "nickname",
            "avatar"
    };

    public CommonDao(DBOpenHelper helper) {
        this.helper = helper;
    }

    public void addUserInfo(String id, String nickName, String avatar) {
        SQLiteDatabase db = null;
        try {
            Log.i("MessageFragment", "helper是否为空：" + (helper == null));
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(USER_INFO[0], id);
            cv.put(USER_INFO[1], nickName);
            cv.put(USER_INFO[2], avatar);
            // Because uid is the primary key, replace overwrites an existing row with the same
            // uid, so repeated adds keep a single row.
            db.replace(DBConstant.TABLE_USER, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 根据id查询用户信息
     *
     * @return 用户信息
     */
    public UserInfo getUserInfo(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        UserInfo user = null;
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.query(DBConstant.TABLE_USER, null, USER_INFO[0] + "=?", new String[]{id},
                    null, null, null);
            // Only the first matching row is read; with no match the result stays null, and any
            // exception also returns null.
            if (cursor != null && cursor.moveToNext()) {
                user = new UserInfo();
                user.setId(id);
                user.setNickName(cursor.getString(cursor.getColumnIndex(USER_INFO[1])));
                user.setAvatar(cursor.getString(cursor.getColumnIndex(USER_INFO[2])));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return user;
    }
}
