package com.tordaren.uitoolkit2;

import android.util.Log;

/**
 * Static logging helpers that write to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "MSA";

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }
}
