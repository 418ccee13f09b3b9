package com.google.android.gms.maps.model;

import java.util.Locale;

/**
 * Plain stand-in for Google Maps' {@code LatLng} (support-library era), written from the app's
 * calls ({@code new LatLng(lat, lng)} in ContactsMapDetailFragment and
 * CalendarEventDetailContentFragment): a point given in degrees. The latitude is clamped to
 * [-90, 90] and the longitude wrapped into [-180, 180).
 */
public final class LatLng {

    private static final String TAG = "LatLng";

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (longitude >= -180.0 && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    /**
     * "lat, lng" with five decimals (about a metre).
     */
    public String toDisplayString() {
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
