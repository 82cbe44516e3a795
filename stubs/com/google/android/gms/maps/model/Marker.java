/*
 * Stand-in for Google Maps' Marker: made by GoogleMap.addMarker (app code does not construct it).
 * It keeps its id (unique on its map, never reused), position, title, icon and tag.
 * showInfoWindow() asks its map's InfoWindowAdapter for getInfoWindow and, if that gives null, for
 * getInfoContents, and keeps the view; a marker with no view from the adapter and no title shows no
 * window. A map shows one info window at a time, and a marker no longer on its map shows none.
 *
 * Host hook: getInfoWindowView() returns the view kept by the last showInfoWindow (null when hidden
 * or when the adapter supplied none).
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final String id;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;
    private View infoWindowView;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        if (!map.getMarkers().contains(this)) {
            return;
        }
        for (Marker other : map.getMarkers()) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        if (view == null && title == null) {
            hideInfoWindow();
            return;
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Host hook: the info window view kept by the last showInfoWindow, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }
}
