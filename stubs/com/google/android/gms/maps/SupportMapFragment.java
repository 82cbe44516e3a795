/*
 * Stand-in for Google Maps' SupportMapFragment: a support-library Fragment whose view is a plain
 * FrameLayout filled with one solid colour. It owns one GoogleMap and hands it to every getMapAsync
 * callback on the main thread once the fragment's view exists (posted at once when it already does).
 *
 * Host hook: getMap() returns the fragment's GoogleMap once its view exists, null before that,
 * so a host or test can reach the map (its markers, camera, gestures).
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final int MAP_COLOUR = Color.rgb(0xC8, 0xE0, 0xB4);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private View mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_COLOUR);
        mapView = view;
        if (map == null) {
            map = new GoogleMap();
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    /** Host hook: this fragment's map, or null while its view does not exist yet. */
    @Nullable
    public GoogleMap getMap() {
        return mapView != null ? map : null;
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
