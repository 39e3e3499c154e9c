/*
 * Opens records.db with a single table of search texts, each row keyed by an autoincrement id.
 */
package com.nornevel.component_home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索记录库: 表records, 一列name
 */
public class RecordDbHelper extends SQLiteOpenHelper {
    public RecordDbHelper(Context context) {
        // Schema version 1; raising it calls onUpgrade, which leaves the schema unchanged.
        super(context, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; the autoincrement id gives each row
        // an increasing key in insertion order.
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
