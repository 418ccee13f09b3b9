package uk.co.syrodex.myschoolapp.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Named settings kept in the plain-SQLite Config table that DatabaseHelper creates. Rows are keyed
 * by value_name: strings go in value_str, numbers and booleans (1/0) in value_int. A put updates
 * the existing row or inserts a new one stamped with createDate and valid=1.
 */
public class DaoConfig {

    private static final String TABLE = "Config";
    private static final String COL_NAME = "value_name";
    private static final String COL_STR = "value_str";
    private static final String COL_INT = "value_int";
    private static final String WHERE_NAME = COL_NAME + " = ?";

    /**
     * Null when the name is not stored.
     */
    public String getValS(String name, SQLiteDatabase db) {
        Cursor cursor = query(name, COL_STR, db);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean putValS(String name, String value, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_STR, value);
        return put(name, values, db);
    }

    /**
     * Null when the name is not stored or holds no number.
     */
    public Integer getValInt(String name, SQLiteDatabase db) {
        Long value = getValI(name, db);
        return value == null ? null : value.intValue();
    }

    /**
     * Null when the name is not stored or holds no number.
     */
    public Long getValI(String name, SQLiteDatabase db) {
        Cursor cursor = query(name, COL_INT, db);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean putValI(String name, long value, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_INT, value);
        return put(name, values, db);
    }

    public boolean getValBDefaultValue(String name, SQLiteDatabase db, boolean defaultValue) {
        Long value = getValI(name, db);
        return value == null ? defaultValue : value != 0;
    }

    public boolean putValB(String name, boolean value, SQLiteDatabase db) {
        return putValI(name, value ? 1 : 0, db);
    }

    /**
     * True when at least one row was deleted.
     */
    public boolean deleteVal(String name, SQLiteDatabase db) {
        return db.delete(TABLE, WHERE_NAME, new String[]{name}) > 0;
    }

    public void deleteAllItem(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE);
    }

    private Cursor query(String name, String column, SQLiteDatabase db) {
        return db.query(TABLE, new String[]{column}, WHERE_NAME, new String[]{name},
                null, null, "_id DESC", "1");
    }

    private boolean put(String name, ContentValues values, SQLiteDatabase db) {
        if (db.update(TABLE, values, WHERE_NAME, new String[]{name}) > 0) {
            return true;
        }
        values.put(COL_NAME, name);
        values.put("createDate", System.currentTimeMillis());
        values.put("valid", 1);
        return db.insert(TABLE, null, values) != -1;
    }
}
