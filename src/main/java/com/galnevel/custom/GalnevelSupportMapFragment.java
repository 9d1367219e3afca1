package com.galnevel.custom;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The app's map fragment, declared as the {@code <fragment>} with id {@code map} (or
 * {@code frag_abt_map_preview}) in the event and location layouts. Callers look it up by id and
 * take its map with getMapAsync.
 */
public class GalnevelSupportMapFragment extends SupportMapFragment {

    public GalnevelSupportMapFragment() {
    }
}
