// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws only the info window that shows.
package com.google.android.gms.maps.model;

/**
 * A marker on a map. Its info window shows its title and snippet.
 */
public final class Marker {

    private final LatLng position;

    private final String title;

    private final String snippet;

    private final BitmapDescriptor icon;

    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
