/*
 * Shows a static payment screen by inflating its layout, with no data, arguments or listeners.
 * Instances come from the static factory; the lifecycle overrides only pass through to the base
 * fragment.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

public class RetailPaymentFragment extends BaseFragment {
    /**
     * Returns a new, unconfigured fragment on each call; no arguments are attached.
     */
    public static RetailPaymentFragment getinstance() {
        return new RetailPaymentFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        return LayoutInflater.from(getActivity()).inflate(R.layout.frag_retail_payment, null);
    }
}
