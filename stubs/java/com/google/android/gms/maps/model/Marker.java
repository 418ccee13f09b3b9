package com.google.android.gms.maps.model;

/**
 * Plain stand-in for Google Maps' {@code Marker} (support-library era): a marker placed on a
 * {@code GoogleMap} by {@code addMarker}, holding the title and position it was given.
 */
public final class Marker {

    private static final String TAG = "Marker";

    private final LatLng position;
    private final String title;

    /**
     * Created by {@code GoogleMap.addMarker}.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
