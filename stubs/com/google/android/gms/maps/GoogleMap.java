/*
 * Stand-in for Google Maps' GoogleMap: nothing is drawn; the map keeps what it is given (markers,
 * tile overlays, camera, zoom preferences, camera-target bounds, map type, UI settings, listeners
 * and the info window adapter) so the app and its tests can read it back.
 * Camera updates take effect at once (animateCamera does not animate); the resulting zoom is held
 * within the min/max zoom preferences and the target within the camera-target bounds.
 *
 * Host hooks (a user's gestures, which a real renderer would turn into listener calls):
 *   clickMarker(Marker)     - a tap on a marker: calls the OnMarkerClickListener; unless it returns
 *                             true, the marker's info window is shown.
 *   clickInfoWindow(Marker) - a tap on the marker's shown info window: calls the
 *                             OnInfoWindowClickListener (nothing happens if the window is not shown).
 * Read-back getters for hosts/tests: getMarkers(), getTileOverlays(), getInfoWindowAdapter(),
 * getLatLngBoundsForCameraTarget(), getMapType(), getMinZoomPreference(), getMaxZoomPreference().
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId = 0;

    private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(2).bearing(0).build();
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private LatLngBounds cameraTargetBounds;
    private int mapType = MAP_TYPE_NORMAL;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options.getTileProvider());
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker (closing its info window) and every tile overlay. */
    public void clear() {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        markers.clear();
        tileOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = constrain(update.applyTo(camera));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        if (maxZoom < minZoom) {
            maxZoom = minZoom;
        }
        camera = constrain(camera);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
        if (minZoom > maxZoom) {
            minZoom = maxZoom;
        }
        camera = constrain(camera);
    }

    public float getMinZoomPreference() {
        return minZoom;
    }

    public float getMaxZoomPreference() {
        return maxZoom;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        camera = constrain(camera);
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return cameraTargetBounds;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The markers now on the map, oldest first (a copy). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The tile overlays now on the map, oldest first (a copy). */
    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(tileOverlays));
    }

    /** Host hook: the user taps {@code marker}. */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
    }

    /** Host hook: the user taps the info window shown for {@code marker}. */
    public void clickInfoWindow(Marker marker) {
        if (markers.contains(marker) && marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private CameraPosition constrain(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        LatLng target = position.target;
        if (cameraTargetBounds != null) {
            LatLng sw = cameraTargetBounds.southwest;
            LatLng ne = cameraTargetBounds.northeast;
            double latitude = Math.max(sw.latitude, Math.min(ne.latitude, target.latitude));
            double longitude = target.longitude;
            if (sw.longitude <= ne.longitude) {
                longitude = Math.max(sw.longitude, Math.min(ne.longitude, longitude));
            }
            target = new LatLng(latitude, longitude);
        }
        return CameraPosition.builder().target(target).zoom(zoom).bearing(position.bearing).build();
    }
}
