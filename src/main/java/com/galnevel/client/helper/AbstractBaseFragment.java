/*
 * Base fragment for screens hosted by HolderActivity. On attach it keeps the host activity and the
 * application. In onCreate it picks a NavigationControlModel from saved state, then from the
 * arguments, then from a default built by RootActionController. Subclass hooks are tied to the
 * lifecycle: the activity view and the top bar are refreshed on every resume, and observers are
 * added in onStart and removed in onStop, so each add is paired with one removal. While the global
 * FragmentUtils flag is set, transitions play instantly.
 */
package com.galnevel.client.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.utilities.FragmentUtils;

/**
 * This class is parent class for all our sub fragment
 */
public abstract class AbstractBaseFragment extends Fragment {

    public static final String TAG = AbstractBaseFragment.class.getCanonicalName();
    /**
     * Set in onCreate, before super.onCreate runs, so subclasses should not read it earlier.
     */
    protected NavigationControlModel mNavigationControlModel;
    protected View rootView;
    protected HolderActivity mActivity;
    protected MyGalneVelApplication app;
    /**
     * Only stored and returned here; callers decide what the flag triggers.
     */
    protected boolean mNeedForceOnActivityResult;
    /**
     * False by default; only stored here for callers to read.
     */
    private boolean overrideBackutton = false;

    public boolean doForceOnActivityResult() {
        return mNeedForceOnActivityResult;
    }

    public void setForceOnActivityResult(boolean needForceOnActivityResult) {
        this.mNeedForceOnActivityResult = needForceOnActivityResult;
    }

    public boolean isOverrideBackutton() {
        return overrideBackutton;
    }

    public void setOverrideBackutton(boolean overrideBackutton) {
        this.overrideBackutton = overrideBackutton;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity and its application a MyGalneVelApplication; any other
        // host throws ClassCastException here.
        this.mActivity = (HolderActivity) context;
        this.app= (MyGalneVelApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Saved state is checked first, and the arguments lookup below runs only while the model
        // is still null, so a restored model wins over the one in the arguments.
        if (savedInstanceState != null) {
            mNavigationControlModel = savedInstanceState.getParcelable("NAVIGATION_DATA");
        }
        if (arg != null) {
            if (mNavigationControlModel == null) {
                mNavigationControlModel = arg.getParcelable("NAVIGATION_DATA");
            }
        }
        if (mNavigationControlModel == null) {
            // Last fallback when neither saved state nor arguments carry a model under
            // "NAVIGATION_DATA".
            mNavigationControlModel = RootActionController.getChildNavigationControlModel("");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * disables fragment transition animation while
     * FragmentUtils.sDisableFragmentAnimations is set.
     *
     * @return
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (FragmentUtils.sDisableFragmentAnimations) {
            // The empty braces are needed because Animation is abstract; a subclass that changes
            // nothing and has zero duration shows no transition.
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Called on back press; subclasses may override to handle it.
     */
    public void onBackPressed() {
        // Only logs; subclasses override it to act on back presses.
        Log.d("" + getClass().getName(), "fragment on backpressed called");
    }



    protected abstract void updateTopBarImageAndTitleVisibility();

    protected abstract void updateActivityView();


    public Resources getRes() {
      // Relies on mActivity captured in onAttach, so it only works on an attached fragment.
      return  this.mActivity.getResources();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // The activity view is refreshed before the top bar, and both run before super.onResume.
        updateActivityView();
        updateTopBarImageAndTitleVisibility();
        super.onResume();
    }

    @Override
    public void onStart() {
        // Observers go in before super.onStart, and the matching removeObservers runs in onStop.
        addObservers();
        super.onStart();
    }

    @Override
    public void onStop() {
        removeObservers();
        super.onStop();
    }

    protected abstract void addObservers();

    protected abstract void removeObservers();
}
