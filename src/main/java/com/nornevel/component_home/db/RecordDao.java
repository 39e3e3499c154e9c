/*
 * Keeps a list of unique name strings in the SQLite table "records", through RecordDbHelper. Each
 * method opens the database from the helper, runs one operation and closes it again, and stores it
 * in the shared db field, so nothing stays open between calls. addRecord runs hasRecord first, so
 * adding a name that is already stored does nothing.
 */
package com.nornevel.component_home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {
    RecordDbHelper helper;
    /**
     * Reassigned on every call, so instances shouldn't be used from several threads at once.
     */
    SQLiteDatabase db;

    public RecordDao(Context context) {
        helper = new RecordDbHelper(context);
    }

    /**
     * Example: addRecord("shoes") twice leaves one "shoes" row, because the second call finds the
     * name and skips the insert.
     */
    public void addRecord(String name) {
        if (!hasRecord(name)) {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert("records", null, values);
            db.close();
        }
    }

    public boolean hasRecord(String name) {
        db = helper.getReadableDatabase();
        // Reads every row and compares in Java, so the cost grows with the table size.
        Cursor cursor = db.query("records", null, null, null, null, null, null);
        boolean hasRecord = false;
        while (cursor.moveToNext()) {
            // An exact, case-sensitive match, and a null name throws NullPointerException here.
            if (name.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                hasRecord = true;
            }
        }
        db.close();
        cursor.close();
        return hasRecord;
    }

    public List<String> getRecords() {
        List<String> list = new ArrayList<>();
        db = helper.getReadableDatabase();
        // No order is requested, so the order follows whatever SQLite returns for a plain query.
        Cursor cursor = db.query("records", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        db.close();
        cursor.close();
        return list;
    }

    public void deleteRecord(String name) {
        db = helper.getWritableDatabase();
        // Deletes every row whose name equals the argument exactly; a name that is not there
        // deletes nothing.
        db.delete("records", "name = ?", new String[]{name});
        db.close();
    }

    public void clearRecords() {
        db = helper.getWritableDatabase();
        // Empties the table but keeps it, so later addRecord calls still work.
        db.execSQL("delete from records");
        db.close();
    }
}
