/*
 * Stand-in for Google Maps' CameraUpdateFactory: builds CameraUpdates that change the target, zoom
 * and bearing of the camera a GoogleMap keeps.
 * newLatLngBounds cannot fit the bounds to a screen size (nothing is drawn), so it centres the camera
 * on the bounds, keeps the current zoom and sets the bearing to 0.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return CameraPosition.builder().target(latLng).zoom(current.zoom).bearing(current.bearing).build();
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return CameraPosition.builder().target(latLng).zoom(zoom).bearing(current.bearing).build();
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current) {
                return CameraPosition.builder().target(bounds.getCenter()).zoom(current.zoom).bearing(0).build();
            }
        };
    }
}
