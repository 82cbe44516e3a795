/*
 * Stand-in for Google Maps' MapView: a FrameLayout filled with one solid colour. The view exists as
 * soon as it is built, so it owns one GoogleMap from the start and getMapAsync posts the callback to
 * the main thread at once. onCreate(Bundle), onResume(), onPause(), onDestroy() and onLowMemory()
 * have nothing to start or release and do nothing.
 *
 * Host hook: getMap() returns this view's GoogleMap, so a host or test can reach the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int MAP_COLOUR = Color.rgb(0xC8, 0xE0, 0xB4);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(MAP_COLOUR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_COLOUR);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Host hook: this view's map. */
    public GoogleMap getMap() {
        return map;
    }
}
