package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plain stand-in for Google Maps' {@code GoogleMap} (support-library era), written from the app's
 * calls in ContactsMapDetailFragment and CalendarEventDetailContentFragment: there are no map
 * tiles here, so the map draws itself as text in its {@link SupportMapFragment}'s view, one
 * marker per line as its title and position ("lat, lng"). The camera (centre and zoom) is kept
 * and given as the view's content description.
 */
public final class GoogleMap {

    private static final String TAG = "GoogleMap";

    /**
     * Told once the map has drawn itself.
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final TextView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(TextView view) {
        this.view = view;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null || options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        render();
    }

    /**
     * The callback runs on the main thread after the current drawing pass.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    private void render() {
        List<String> lines = new ArrayList<>();
        for (Marker marker : markers) {
            String title = marker.getTitle();
            String position = marker.getPosition().toDisplayString();
            lines.add(TextUtils.isEmpty(title) ? position : title + "\n" + position);
        }
        view.setText(TextUtils.join("\n", lines));
        if (cameraTarget != null) {
            view.setContentDescription(String.format(Locale.US, "Map centred on %s, zoom %.0f",
                    cameraTarget.toDisplayString(), cameraZoom));
        }
    }
}
