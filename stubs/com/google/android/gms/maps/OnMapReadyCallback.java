/* Stand-in for Google Maps' OnMapReadyCallback: told once the map of a SupportMapFragment or MapView is ready. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
