/*
 * Fragment that inflates frag_item_home_slider into BaseFragment's rootView and returns it; the
 * arguments bundle set by SlidingHeader's adapter is not read here.
 */
package com.galnevel.sections.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

public class SliderItemFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_item_home_slider, container, false);
        return rootView;
    }
}
