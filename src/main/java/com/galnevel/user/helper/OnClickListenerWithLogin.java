package com.galnevel.user.helper;

import android.view.View;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;

/**
 * Click listener that runs only for a logged in user, otherwise opens the login section
 */

public abstract class OnClickListenerWithLogin implements View.OnClickListener {

    private HomeTabData homeTabData;

    /**
     * @param homeTabData Please Pass unique data tied to View
     */
    public OnClickListenerWithLogin(HomeTabData homeTabData) {
        // Keeps its own copy, so later changes to the caller's HomeTabData do not reach this
        // listener. If cloning is refused, homeTabData stays null.
        try {
            this.homeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View v) {
        // The view's context must be a HolderActivity. Any other context fails the cast here.
        if (((HolderActivity) v.getContext()).isLoggedIn()) {
            onClickWithLogin(v);
        } else {
            UserController.getInstance(v.getContext()).openLoginSectionAsChild((HolderActivity) v.getContext());
        }
    }

    public abstract void onClickWithLogin(View view);
}
