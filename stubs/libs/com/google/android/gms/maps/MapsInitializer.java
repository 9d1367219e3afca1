// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Prepares the maps classes before a map is used. The stand-in needs no preparation.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Returns {@link ConnectionResult#SUCCESS}: maps are always available.
     */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
