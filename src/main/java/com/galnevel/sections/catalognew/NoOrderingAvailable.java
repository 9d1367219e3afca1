package com.galnevel.sections.catalognew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.main.ICatalogBase;

/**
 * Shown for a catalogue tab that offers no order type (no dine-in, delivery or pickup at any
 * location): it only says that ordering is not available.
 */
public class NoOrderingAvailable extends BaseFragment implements ICatalogBase {

    private HomeTabData homeTabData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        rootView = inflater.inflate(R.layout.frag_no_ordering_available, null);
        return rootView;
    }
}
