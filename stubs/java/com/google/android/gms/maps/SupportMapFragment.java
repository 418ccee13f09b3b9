package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Google Maps' {@code SupportMapFragment} (support-library era, an
 * {@code android.support.v4.app.Fragment}), written from the app's use in layouts
 * ({@code <fragment class="com.google.android.gms.maps.SupportMapFragment">}) and its
 * {@link #getMapAsync(OnMapReadyCallback)} calls. Its view is a text panel in which the
 * {@link GoogleMap} writes its markers. Callbacks run on the main thread once the view exists;
 * each new view gets a new, empty map.
 */
public class SupportMapFragment extends Fragment {

    private static final String TAG = "SupportMapFragment";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView panel = new TextView(inflater.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                inflater.getContext().getResources().getDisplayMetrics());
        panel.setPadding(padding, padding, padding, padding);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        panel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        map = new GoogleMap(panel);
        deliverPending();
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * The callback receives the map on the main thread, after this fragment's view is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        pendingCallbacks.add(callback);
        if (map != null) {
            deliverPending();
        }
    }

    private void deliverPending() {
        mainHandler.post(() -> {
            // The view may have gone away before the post ran; the callbacks then wait for the
            // next one.
            if (map == null) {
                return;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        });
    }
}
