package com.google.android.gms.maps.model;

/**
 * Plain stand-in for Google Maps' {@code MarkerOptions} (support-library era), written from the
 * app's calls ({@code new MarkerOptions().position(latLng).title(name)}): the description of a
 * marker to be added with {@code GoogleMap.addMarker}.
 */
public final class MarkerOptions {

    private static final String TAG = "MarkerOptions";

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
