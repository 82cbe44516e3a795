/*
 * Stand-in for Google Maps' CameraUpdate: a change to a camera position, made by CameraUpdateFactory
 * and applied by GoogleMap.moveCamera / animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** Returns the camera that results from applying this update to {@code current}. */
    abstract CameraPosition applyTo(CameraPosition current);
}
