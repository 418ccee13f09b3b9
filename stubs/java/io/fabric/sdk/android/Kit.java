package io.fabric.sdk.android;

/**
 * Plain stand-in for Fabric's {@code Kit}, written from the app's calls: the base of the kits
 * (here Crashlytics) passed to {@link Fabric#with}. A kit names itself.
 */
public abstract class Kit {

    private static final String TAG = "Kit";

    /**
     * The kit's name, as logged by {@link Fabric#with}.
     */
    public abstract String getIdentifier();
}
