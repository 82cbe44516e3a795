/*
 * Stand-in for Google Maps' SupportMapFragment: a support-library Fragment whose view is a MapView
 * (the MapView stand-in: one solid colour). It hands the MapView's GoogleMap to every getMapAsync
 * callback on the main thread once the fragment's view exists (posted at once when it already does).
 *
 * Host hook: getMap() returns the fragment's GoogleMap once its view exists, null before that,
 * so a host or test can reach the map (its markers, camera, gestures).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private MapView mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        for (OnMapReadyCallback callback : waiting) {
            mapView.getMapAsync(callback);
        }
        waiting.clear();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            waiting.add(callback);
        }
    }

    /** Host hook: this fragment's map, or null while its view does not exist yet. */
    @Nullable
    public GoogleMap getMap() {
        return mapView != null ? mapView.getMap() : null;
    }
}
