package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Plain stand-in for Crashlytics (the Fabric-era {@code com.crashlytics.android.Crashlytics}),
 * written from the app's calls: a {@link Kit} handed to {@code Fabric.with} in MSAApplication,
 * and {@link #log(String)} in MainActivity. There is no crash-reporting backend here, so the
 * breadcrumbs go to the device log.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    /**
     * Records a breadcrumb message.
     */
    public static void log(String msg) {
        Log.i(TAG, msg == null ? "null" : msg);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.android";
    }
}
