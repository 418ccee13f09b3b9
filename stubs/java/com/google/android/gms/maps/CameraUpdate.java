package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plain stand-in for Google Maps' {@code CameraUpdate} (support-library era): a camera move made
 * by {@link CameraUpdateFactory} and applied by {@link GoogleMap#moveCamera(CameraUpdate)}, here
 * a target point and a zoom level.
 */
public final class CameraUpdate {

    private static final String TAG = "CameraUpdate";

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
