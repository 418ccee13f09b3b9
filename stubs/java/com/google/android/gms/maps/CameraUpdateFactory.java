package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plain stand-in for Google Maps' {@code CameraUpdateFactory} (support-library era), written from
 * the app's call {@code newLatLngZoom(latLng, 14)}.
 */
public final class CameraUpdateFactory {

    private static final String TAG = "CameraUpdateFactory";

    /**
     * Zoom levels a map accepts; other values are clamped.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    /**
     * Centres the camera on the point at the given zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }
}
