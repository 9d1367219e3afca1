/*
 * Base activity that records its lifecycle state and keeps a typed handle to the application.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;

import com.galnevel.core.AbstractGalnevelActivity;
import com.galnevel.core.SnapActivityState;

public abstract class BaseFragmentActivity extends AbstractGalnevelActivity {
    /**
     * lifecycle state of this activity
     */
    private SnapActivityState mActivityState;

    public MyGalneVelApplication app;

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    static {
        // Runs once at class load and enables vector drawables from resources for the whole
        // process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Both fields are set before super.onCreate so any code it triggers already sees them.
        mActivityState = SnapActivityState.CREATED;
        app = (MyGalneVelApplication) getApplicationContext();
        super.onCreate(bundle);
    }


    @Override
    public SnapActivityState getActivityState() {
        return mActivityState;
    }




}
