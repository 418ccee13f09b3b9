package com.google.android.gms.maps;

/**
 * Plain stand-in for Google Maps' {@code OnMapReadyCallback} (support-library era): told, on the
 * main thread, when the {@link GoogleMap} of a {@link SupportMapFragment} can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
