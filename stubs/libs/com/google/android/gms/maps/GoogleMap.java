// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws only the info window that shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}: its type, camera, markers and listeners. A tap on the
 * fragment's view counts as a tap on the info window that is showing.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new ArrayList<Marker>();

    private int mapType = MAP_TYPE_NORMAL;

    private LatLng cameraTarget = new LatLng(0, 0);

    private float cameraZoom;

    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Moves the camera; with nothing drawn, the move takes effect at once.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * The marker whose info window shows, or null.
     */
    Marker infoWindowMarker() {
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A tap on the map: if a marker's info window is showing, its listener hears of it.
     */
    void onTap() {
        if (onInfoWindowClickListener == null) {
            return;
        }
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
                return;
            }
        }
    }

    /**
     * Hears taps on a marker's info window.
     */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}
