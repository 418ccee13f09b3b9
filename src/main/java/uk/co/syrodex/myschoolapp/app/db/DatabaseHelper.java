/*
 * SQLiteOpenHelper for the "myschool" database at schema version 6. onCreate builds the tables
 * Config, read_message, school, message and groups, plus two indexes on Config. onUpgrade performs
 * no migration: it drops each of those objects and calls onCreate again, so an upgrade from any
 * older version starts over with empty tables.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "myschool";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 6;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        // The columns mirror the Config entity fields, except the key, which is named _id here.
        database.execSQL("CREATE TABLE Config ( " +
                "_id INTEGER PRIMARY KEY, " +
                "value_id INTEGER, " +
                "value_name TEXT, " +
                "value_str TEXT, " +
                "value_int INTEGER, " +
                "createDate INTEGER, " +
                "valid INTEGER);");

        // onUpgrade drops both indexes by these exact names, so renaming one here needs the same
        // change there.
        database.execSQL("CREATE INDEX Config_id_idx0 "+
                "ON Config(value_id)");
        database.execSQL("CREATE INDEX Config_id_idx1 "+
                "ON Config(value_name)");

        database.execSQL("CREATE TABLE read_message ( " +
                "id INTEGER PRIMARY KEY)");

        database.execSQL("CREATE TABLE school ( " +
                "id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL)");

        database.execSQL("CREATE TABLE message (" +
                "id INTEGER PRIMARY KEY NOT NULL ," +
                "calendar_event_id INTEGER," +
                "news_item_id INTEGER," +
                "created_at TEXT," +
                "text TEXT," +
                "target TEXT," +
                "read INTEGER NOT NULL " +
                ");");

        database.execSQL("CREATE TABLE groups " +
                "( id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL, " +
                "position INTEGER NOT NULL" +
                ")");
    }

    /**
     * oldVer and newVer are not consulted: an upgrade from 5 to 6 and one from 1 to 6 both drop
     * everything. The indexes are dropped before their table, and IF EXISTS lets the drops run
     * even when an object was never created.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
        database.execSQL("DROP INDEX IF EXISTS " +
                "Config_id_idx0");
        database.execSQL("DROP INDEX IF EXISTS " +
                "Config_id_idx1");
        database.execSQL("DROP TABLE IF EXISTS Config");
        database.execSQL("DROP TABLE IF EXISTS read_message");
        database.execSQL("DROP TABLE IF EXISTS school");
        database.execSQL("DROP TABLE IF EXISTS message");
        database.execSQL("DROP TABLE IF EXISTS groups");
        onCreate(database);
    }
}
