package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Fabric's {@code Fabric}, written from the app's call
 * ({@code Fabric.with(this, new Crashlytics())} in MSAApplication): starts the given kits once per
 * process and logs which ones run. There is no Fabric backend here.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Starts the kits the first time it is called; later calls return the running instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            if (kits != null) {
                for (Kit kit : kits) {
                    if (kit != null) {
                        Log.i(TAG, "Started kit " + kit.getIdentifier());
                    }
                }
            }
        }
        return singleton;
    }
}
