/*
 * Base activity that records its current lifecycle stage in a SnapActivityState field and calls
 * the subclass hooks in a fixed order. onCreate runs initializeData before the framework's
 * onCreate, then initializeView and bindViewWithData after it. onResume calls addObserver and
 * onPause calls removeObserver, so observers are attached only between those two callbacks.
 * onResume and onActivityResult both clear the application's background flag, and
 * getProgressHandler hands out progress callbacks that show and hide a SnapProgressLoader over
 * this activity.
 */
package com.galnevel.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.galnevel.core.api.IProgress;
import com.galnevel.core.util.Log;
import com.galnevel.core.widgets.SnapProgressLoader;

/**
 * Base class for {@link android.app.Activity}s.
 *
 */
public abstract class AbstractGalnevelActivity extends AppCompatActivity {

    private static final String TAG = AbstractGalnevelActivity.class.getSimpleName();

    private AbstractGalnevelApplication app;

    static {
        // The static block runs once when the class is loaded, before any subclass instance
        // exists, so AppCompat vector resources are enabled for every activity built on this base.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public AbstractGalnevelActivity() {
        super();
    }

    /**
     * Each call builds a new IProgress with its own loader, so hideProgress only hides a dialog
     * that was shown through the same returned object.
     */
    public IProgress getProgressHandler() {
        return new IProgress() {
            private SnapProgressLoader mProgressDialog = new SnapProgressLoader();

            @Override
            public void showProgress(final Object message) {
                    // The loader is initialised again on every show, with this activity as its
                    // host; a null message falls back to a fixed waiting text.
                    mProgressDialog.init(AbstractGalnevelActivity.this, "", null, false, false);
                    if (message != null) {
                        mProgressDialog.setMessage(message.toString());
                    } else {
                        mProgressDialog.setMessage("Please Wait****");
                    }
                    Log.d(TAG, "showProgress: ");
                    // The dialog is attached through the platform fragment manager under the tag
                    // "tag".
                    mProgressDialog.show(getFragmentManager(), "tag");
            }

            @Override
            public void hideProgress(final Object message) {
                Log.d(TAG, "hideProgress: ");
                mProgressDialog.hide();

            }
        };
    }

    /**
     * Returns null until onCreate has run, because the field is first assigned there.
     */
    public SnapActivityState getActivityState() {
        return mActivityState;
    }

    private SnapActivityState mActivityState;

    /**
     * Initializes different data that is required to render view
     * @param savedInstanceState stores the bundles
     */
    protected abstract void initializeData(final Bundle savedInstanceState);

    /**
     * Initializes different views required in the class
     */
    protected abstract void initializeView();

    /**
     * Binds required list of data models with their respective views
     */
    protected abstract void bindViewWithData();

    /**
     * Adding Observer methods whenever PubSub pattern is used
     */
    protected abstract void addObserver();

    /**
     * Removes Observer methods whenever PubSub pattern is used
     */
    protected abstract void removeObserver();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The cast requires the manifest application class to extend AbstractGalnevelApplication;
        // otherwise onCreate throws ClassCastException.
        mActivityState = SnapActivityState.CREATED;
        app = (AbstractGalnevelApplication) getApplicationContext();
        // Data setup runs before super.onCreate, while view creation and binding run after it, so
        // subclasses can build their views from data that is already loaded.
        initializeData(savedInstanceState);
        super.onCreate(savedInstanceState);
        initializeView();
        bindViewWithData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mActivityState = SnapActivityState.RESTARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = SnapActivityState.RESUMED;
        // Returning to the foreground clears the flag that the application's onTrimMemory sets;
        // app is only assigned in onCreate, which runs before any onResume.
        app.setAppIsInBackground(false);
        addObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = SnapActivityState.PAUSED;
        // Removing observers here mirrors addObserver in onResume, so a pause and resume cycle
        // never registers them twice.
        removeObserver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = SnapActivityState.STARTED;

    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityState = SnapActivityState.STOPPED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityState = SnapActivityState.DESTROYED;

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The flag is cleared before the result is dispatched, because coming back from another
        // activity returns the app to the foreground.
        app.setAppIsInBackground(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
