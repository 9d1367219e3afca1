// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws nothing.
package com.google.android.gms.maps;

/**
 * Gets the map once it can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
