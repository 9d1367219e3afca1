/*
 * Inflates the notification layout into the inherited rootView field and returns it. It is not
 * attached to container, which only supplies layout params.
 */
package com.galnevel.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

public class UserNotificationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_notification, container, false);
        return rootView;
    }
}
