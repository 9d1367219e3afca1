// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the map's camera: where it points and how far it zooms.
 */
public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
