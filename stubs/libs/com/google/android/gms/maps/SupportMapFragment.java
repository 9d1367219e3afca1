// Stand-in for the Google Maps Android API (play-services-maps for the support library is not
// served; the served 17.0.0 is AndroidX-only). The map holds markers, camera and listeners and
// draws only the info window that shows.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

/**
 * A fragment holding a map, on the support library's Fragment. Its view is a frame that shows the
 * info window that is showing, once the map is ready; a tap on it goes to the map as a tap on that
 * info window.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onTap();
            }
        });
        return view;
    }

    /**
     * Hands the map to the callback later, on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                drawInfoWindow();
            }
        });
    }

    /**
     * Draws the info window that shows over the map: its marker's title and snippet.
     */
    private void drawInfoWindow() {
        Marker marker = map.infoWindowMarker();
        if (!(getView() instanceof FrameLayout) || marker == null) {
            return;
        }
        LinearLayout window = new LinearLayout(getView().getContext());
        window.setOrientation(LinearLayout.VERTICAL);
        for (String line : new String[]{marker.getTitle(), marker.getSnippet()}) {
            TextView text = new TextView(window.getContext());
            text.setText(line);
            window.addView(text);
        }
        ((FrameLayout) getView()).removeAllViews();
        ((FrameLayout) getView()).addView(window);
    }
}
