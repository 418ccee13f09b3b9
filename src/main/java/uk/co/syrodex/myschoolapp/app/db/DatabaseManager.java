/*
 * Process-wide holder that shares one writable SQLiteDatabase obtained from DatabaseHelper among
 * its callers. initializeInstance must run first to store the helper. openDatabase and
 * openDatabaseService keep separate open counts and fetch the database only when their own count
 * goes from 0 to 1; other calls return the cached handle. closeDatabase only decrements the first
 * count and does not close the handle.
 */
package uk.co.syrodex.myschoolapp.app.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();

    private AtomicInteger mOpenCounter = new AtomicInteger();
    private AtomicInteger mOpenCounterService = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    private SQLiteDatabase mDatabaseService;
    private static DatabaseManager instance;
    private static DatabaseHelper mDatabaseHelper;

    /**
     * Only the first call stores a helper; later calls with a different helper are ignored.
     */
    public static synchronized void initializeInstance(DatabaseHelper databaseHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = databaseHelper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static DatabaseHelper getHelper() {
        if (mDatabaseHelper == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mDatabaseHelper;
    }

    /**
     * The tag argument is not read. For example, three opens in a row fetch the database once and
     * return that same handle all three times.
     */
    public synchronized SQLiteDatabase openDatabase(String tag) {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Works the same way, but with its own counter and field; closeDatabase never changes this
     * counter.
     */
    public synchronized SQLiteDatabase openDatabaseService(String tag) {
        if (mOpenCounterService.incrementAndGet() == 1) {
            mDatabaseService = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabaseService;
    }

    /**
     * Returns early at 0 so the count does not go below zero. The method is not synchronized, so
     * the check and the decrement are separate steps.
     */
    public void closeDatabase(String tag) {
        if (mOpenCounter.get() == 0) {
            return;
        }
        mOpenCounter.decrementAndGet();
    }
}
