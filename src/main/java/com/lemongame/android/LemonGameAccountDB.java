/*
 * Wraps a SQLite file with two tables of the same five text columns. Datastorage keeps
 * lemonaccount at one row per user id and lemonaccountTwice at a single last-login row, choosing
 * insert or update with isHaveLemonColumn and the row count. Version 1 with an empty onUpgrade
 * means no schema migration happens.
 */
package com.lemongame.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 本地账号库: lemonaccount 保存登录过的账号, lemonaccountTwice 保存最后一次登录的账号
public class LemonGameAccountDB extends SQLiteOpenHelper {

    /**
     * Order matters: inserts use positional VALUES and readers use indexes 0 to 4 in this order.
     */
    private static final String COLUMNS = "(type TEXT, name TEXT, account TEXT, pwd TEXT, userid TEXT)";

    public LemonGameAccountDB(Context context) {
        super(context, "lemongame_account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lemonaccount " + COLUMNS);
        db.execSQL("CREATE TABLE lemonaccountTwice " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an open cursor that the caller must close; the _Cursor variants run the same query.
     */
    public Cursor select_lemonaccount() {
        return getReadableDatabase().rawQuery("SELECT * FROM lemonaccount", null);
    }

    public Cursor select_lemonaccount_Cursor() {
        return select_lemonaccount();
    }

    public Cursor select_lemonaccountTwice() {
        return getReadableDatabase().rawQuery("SELECT * FROM lemonaccountTwice", null);
    }

    public Cursor select_lemonaccountTwice_Cursor() {
        return select_lemonaccountTwice();
    }

    // 没有这个userid的记录时返回true(需要插入)
    public boolean isHaveLemonColumn(String userId) {
        // userId is bound as an argument, so quotes in it cannot change the query. The result is
        // true when no row matches.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT userid FROM lemonaccount WHERE userid = ?", new String[]{userId});
        boolean none = cursor.getCount() == 0;
        cursor.close();
        return none;
    }

    /**
     * Appends without checking for an existing userid; Datastorage checks isHaveLemonColumn first
     * so a user id gets one row.
     */
    public void insert_lemonaccount_pwd(String type, String name, String account, String pwd, String userId) {
        getWritableDatabase().execSQL("INSERT INTO lemonaccount VALUES (?, ?, ?, ?, ?)",
                new Object[]{type, name, account, pwd, userId});
    }

    public void updateLemonData(String type, String name, String account, String pwd, String userId) {
        // Matches by userid and never changes it; when no row matches nothing is written.
        getWritableDatabase().execSQL(
                "UPDATE lemonaccount SET type = ?, name = ?, account = ?, pwd = ? WHERE userid = ?",
                new Object[]{type, name, account, pwd, userId});
    }

    public void insert_lemonaccount_pwdTwice(String type, String name, String account, String pwd, String userId) {
        getWritableDatabase().execSQL("INSERT INTO lemonaccountTwice VALUES (?, ?, ?, ?, ?)",
                new Object[]{type, name, account, pwd, userId});
    }

    public void updateLemonDataTwice(String type, String name, String account, String pwd, String userId) {
        // Has no WHERE clause, so it overwrites every row of lemonaccountTwice. Since Datastorage
        // inserts only into an empty table, that is the single last-login row.
        getWritableDatabase().execSQL(
                "UPDATE lemonaccountTwice SET type = ?, name = ?, account = ?, pwd = ?, userid = ?",
                new Object[]{type, name, account, pwd, userId});
    }
}
