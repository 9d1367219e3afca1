/*
 * Loads a tab's settings from the server, then shows either a single web form page or two pages of
 * notification lists in a ViewPager with tabs. onCreate starts the request, unless both restored
 * direct-form flags are true. The success callback stores show_form, form_title and form_link.
 * setupLayoutAfterReceivingData runs from both the callback and onResume, and acts only once the
 * fragment is resumed and the request has finished, so whichever event comes last builds the
 * layout. The flags and form fields are saved in onSaveInstanceState and read back in onCreate; a
 * failed request shows a toast and leaves the screen.
 */
package com.galnevel.sections.customform;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCustomFormFragment extends BaseFragment {
    private CustomFormPagerAdapter customFormPagerAdapter;
    private ViewPager pager;
    private HomeTabData homeTabData;
    private TabLayout tabLayout;
    private boolean isDirectFormProcessed = false;
    private boolean isDirectFormAvailbale = false;
    /**
     * Tracks whether the fragment is between onResume and onPause; it is one of the two gates on
     * building the layout.
     */
    private boolean resumed = false;
    private String formURL = null, formTitle = null;
    private boolean showForm = false;
    /**
     * Set on success and on failure, so the layout gate never waits on a request that has already
     * ended.
     */
    private boolean dataCallFinished = false;

    // onCreate() call when fragment is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        //Restore the fragment's state here
        if (savedInstanceState != null) {
            isDirectFormProcessed = savedInstanceState.getBoolean("isDirectFormProcessed", false);
            isDirectFormAvailbale = savedInstanceState.getBoolean("isDirectFormAvailbale", false);
            resumed = savedInstanceState.getBoolean("resumed", false);
            showForm = savedInstanceState.getBoolean("showForm", false);
            dataCallFinished = savedInstanceState.getBoolean("dataCallFinished", false);
            formTitle = savedInstanceState.getString("formTitle", null);
            formURL = savedInstanceState.getString("formURL", null);

        }
        // With no saved state, both flags are false, so a fresh fragment always fetches.
        if (isDirectFormAvailbale && isDirectFormProcessed) {
        } else {
            fetchSectionData();
        }
    }

    // called when fragment is in foreground state
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Covers the case where the response came back while the fragment was paused; the layout
        // is built now instead.
        setupLayoutAfterReceivingData();
    }

    // called when fragment is moved in background state
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    // onCreateView() is used to inflate the layout of the fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_custom_form, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.frag_base_custom_form_tab_layout);
        pager = (ViewPager) rootView.findViewById(R.id.frag_base_custom_form_view_pager);
        // The adapter starts in two-page mode and is attached to the pager only in
        // setupLayoutAfterReceivingData.
        customFormPagerAdapter = new BaseCustomFormFragment.CustomFormPagerAdapter(getChildFragmentManager(),
                homeTabData, mNavigationControlModel);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        tabLayout.setSelectedTabIndicatorColor(mActivity.getHomeTobBarTextColor());
        tabLayout.setTabTextColors(mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarTextColor());
        // Tabs stay hidden until the response decides between the single form and the two lists.
        tabLayout.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Two modes: by default two notification-list pages, and after setDirectFor a single
     * CustomFormFragment page.
     */
    public static class CustomFormPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles = new String[]{"AVAILABLE", "SUBMITTED / EXPIRED"};
        NavigationControlModel navigationControlModel;
        boolean directForm = false;
        private String formUrl;
        private String formTitle;

        public CustomFormPagerAdapter(FragmentManager fm, HomeTabData homeTabData,
                                      NavigationControlModel navigationControlModel) {
            super(fm);
            this.homeTabData = homeTabData;
            this.navigationControlModel = navigationControlModel;
        }

        /**
         * Switches to single-page mode; notifyDataSetChanged makes an attached pager ask getCount
         * again, which then returns 1.
         */
        public void setDirectFor(String formTitle, String formURL) {
            this.formTitle = formTitle;
            this.formUrl = formURL;
            directForm = true;
            notifyDataSetChanged();
        }

        private final HomeTabData homeTabData;

        @Override
        public Fragment getItem(int position) {
            if (directForm) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                bundle.putString("bundle_url", formUrl);
                // The form page gets its navigation model from the form title rather than the
                // model passed to the constructor.
                bundle.putParcelable("NAVIGATION_DATA", RootActionController.getChildNavigationControlModel(formTitle));
                CustomFormFragment customFormFragment = new CustomFormFragment();
                customFormFragment.setArguments(bundle);
                return customFormFragment;
            } else {
                // Page 0 gets PARAM_OLD false and page 1 gets true, matching the "AVAILABLE" and
                // "SUBMITTED / EXPIRED" titles. If clone throws, the page is still built but its
                // bundle holds only PARAM_OLD.
                Bundle bundle = new Bundle();
                bundle.putBoolean("PARAM_OLD", position == 0 ? false : true);
                try {
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                    bundle.putParcelable("NAVIGATION_DATA", navigationControlModel);
                    bundle.putBoolean("PARAM_OLD", position == 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                NotificationsListFragment notificationFragment = new NotificationsListFragment();
                notificationFragment.setArguments(bundle);
                return notificationFragment;
            }
        }

        @Override
        public int getCount() {
            return directForm ? 1 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles by position, so only positions 0 and 1 are valid; in single-page mode
            // the tabs are hidden anyway.
            return titles[position];
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //Save the fragment's state here
        outState.putBoolean("isDirectFormAvailbale", isDirectFormAvailbale);
        // The keys must match the ones read back in onCreate.
        outState.putBoolean("isDirectFormProcessed", isDirectFormProcessed);
        outState.putBoolean("resumed", resumed);
        outState.putBoolean("showForm", showForm);
        outState.putBoolean("dataCallFinished", dataCallFinished);
        outState.putString("formURL", formURL);
        outState.putString("formTitle", formTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the app id, tab id, current fan id and device id, and asks for a JSON result.
     */
    private void fetchSectionData() {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("mobapp_id", mActivity
                        .app.getAppId())
                .addParam("apptab_id", homeTabData.get_id())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(mActivity));
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
                    @Override
                    public void onSuccess(Object res) {
                        Gson gson = new Gson();
                        // The response arrives as a JSON string and is parsed into the result
                        // wrapper before its data object is taken out.
                        ResponseObjectData responseObjectData = gson.fromJson((String) res, ResponseObjectData.class);
                        String message = (responseObjectData.getResult().getMessage());
                        JsonObject data = responseObjectData.getResult().getData();
                        // Set before processing, because processAppTabData ends by calling the
                        // layout gate, which checks this flag.
                        dataCallFinished = true;
                        processAppTabData(data);
                    }

                    @Override
                    public void onFailure(Object res) {
                        // Shows the server's message if the body parses, or an empty toast if it
                        // does not, then backs out of this screen.
                        dataCallFinished = true;
                        Log.d(AbstractBaseFragment.TAG, "onFailure: " + res);
                        Gson gson = new Gson();
                        String message = "";
                        try {
                            message = gson.fromJson((String) res, ResponseObjectData.class).getResult()
                                    .getMessage();
                        } catch (Exception e) {

                        }
                        ToastUtil.showLongToast(mActivity, message);
                        mActivity.onBackPressed();
                    }
                }, "https://api.service.example/v1/apptabs/apptab_data.json",
                extraRequestData, true);
    }

    /**
     * If parsing throws, the form fields keep their earlier values; setup still runs either way.
     */
    private void processAppTabData(JsonObject data) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            showForm = jsonObject.optBoolean("show_form", false);
            // A missing key leaves the field null, and the layout check treats null the same as
            // empty.
            formTitle = jsonObject.optString("form_title", null);
            formURL = jsonObject.optString("form_link", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setupLayoutAfterReceivingData();
    }

    // shows either the single direct form or the two notification tabs once data is in and the fragment is resumed
    void setupLayoutAfterReceivingData() {
        // Example: if the response arrives while paused, nothing happens here; the next onResume
        // passes both checks and builds the layout. The adapter is set again on every call that
        // passes.
        if (resumed && dataCallFinished) {
            // A direct form needs show_form true and a non-empty link and title. Otherwise the two
            // list tabs are shown.
            if (showForm && !TextUtils.isEmpty(formURL)
                    && !TextUtils.isEmpty(formTitle)) {
                customFormPagerAdapter.setDirectFor(formTitle, formURL);
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            pager.setAdapter(customFormPagerAdapter);
        }
    }
}
