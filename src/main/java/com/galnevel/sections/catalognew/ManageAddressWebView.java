/*
 * Shows a web page for choosing a delivery address and turns the page's answer into a catalog
 * location for the cart. Once the fragment is attached, a location request is made and
 * `locationCallback` starts the page load whether or not a fix arrives; `startWebViewLoading`
 * builds the URL from the app id, the tab id and any coordinates. The page calls back through the
 * `JSInterface` bridge, which runs `validateCallbackFromServer` on the UI thread to check the
 * location, its opening hours and the current cart before opening the menu. The `location`,
 * `homeTabData` and `isSkipEnabled` fields are shared by these steps, and a receiver registered
 * between `onResume` and `onPause` restarts the location request when GPS providers change.
 */
package com.galnevel.sections.catalognew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.NewUserLocationManager;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

public class ManageAddressWebView extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ManageAddressWebView.class.getSimpleName();
    int i = 0;
    private HomeTabData homeTabData;
    private WebView webView;
    private String url;
    private String fan_id;
    private NewUserLocationManager newUserLocationManager;
    private boolean isSkipEnabled;
    /**
     * Last fix reported by `locationCallback`, or null when none has arrived;
     * `startWebViewLoading` only appends coordinates when it is non-null.
     */
    private Location location;
    /**
     * Either result starts the page load, so a failed location request still loads the page, just
     * without coordinates. After one result the callback hands itself to `removeMe`.
     */
    private sfCallback locationCallback = new sfCallback() {
        @Override
        public void onSuccess(Object data) {
            Log.d(TAG, "onSuccess: " + data);
            // Data that is not a `Location` leaves the field as it was;
            // `updateWebViewWithLocation` and the receiver clear it before each request.
            if (data instanceof Location) {
                location = (Location) data;
            }
            startWebViewLoading();
            newUserLocationManager.removeMe(this);
        }

        @Override
        public void onFailure(Object data) {
            Log.d(TAG, "onFailure: " + data);
            startWebViewLoading();
            newUserLocationManager.removeMe(this);
        }
    };
    /**
     * Active only while registered between `onResume` and `onPause`; a GPS on/off change drops the
     * old fix and requests a new one, which in turn reloads the page.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                location = null;
                if (newUserLocationManager != null) {
                    newUserLocationManager.requestLocationUpdate(mActivity, locationCallback);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        // Restores what `onSaveInstanceState` stored under the same keys and rebuilds the catalog
        // data and selected option type from them before the page can call back.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
            CatalogController.initLocationListBasedOnOptionSelected((CatalogController.OptionType) savedInstanceState.getSerializable("OptionType"));
            isSkipEnabled = savedInstanceState.getBoolean("guest_mode", false);
        } else {
            // On first creation the arguments must carry `HOME_TAB_DATA`, and guest mode comes
            // from the app setting instead of saved state.
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            isSkipEnabled = mActivity.getAppSetting().isSkipAndContinueEnabled();

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so it exists before `onCreateView` requests a location and before the GPS
        // receiver can use it.
        newUserLocationManager = new NewUserLocationManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        rootView = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        webView = (WebView) rootView.findViewById(R.id.webview);
        // The progress view and fetch label stay up until a location result triggers a load and
        // the page finishes.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        // The page reaches `ManageAddressWebIterface` under the name `JSInterface`; only its
        // `@JavascriptInterface` methods are callable from script.
        webView.addJavascriptInterface(new ManageAddressWebIterface(), "JSInterface");
        rootView.findViewById(R.id.tvfetch).setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {

            // Set when a non-cancel URL fails and cleared by the next resource load; while set,
            // `onPageFinished` keeps the progress view up and `onPageStarted` skips the superclass
            // call.
            private boolean isError;

            @SuppressLint("LongLogTag")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: " + url);
                if (rootView == null)
                    return;
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                if (!isError) {
                    super.onPageStarted(view, url, favicon);
                }


            }

            @SuppressLint("LongLogTag")
            @Override
            public void onLoadResource(WebView view, String url) {
                isError = false;
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                if (rootView == null)
                    return;
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

                // A load error shows the retry panel and pops the activity's back stack. Failing
                // URLs containing "cancel" get no toast and leave `isError` unset.
                showNoDataView(true);
                mActivity.getFragmentManager().popBackStackImmediate();
                if (!failingUrl.contains("cancel")) {
                    ToastUtil.showLongToast(mActivity, app.getString(com.galnevel.client.R.string.toast_delivery_address_issue));
                    isError = true;
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: url >>>" + url);
                if (rootView == null)
                    return;
                if (!isError) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // The page needs script and DOM storage for its own logic and to call the `JSInterface`
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // No URL is loaded here; loading begins when `locationCallback` reports success or
        // failure.
        updateWebViewWithLocation();
        return rootView;
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        // Undoes the back-button hookup made in `addObservers`.
        mActivity.layoutHelper.resetOnBackPressListener(mActivity);
    }


    @Override
    public void addObservers() {
        super.addObservers();
        // While observers are active, the toolbar back button routes to `onClick` in this
        // fragment.
        mActivity.layoutHelper.getBackButton().setOnClickListener(this);
    }

    /**
     * Builds the address page URL and loads it. When offline it shows the retry panel and a
     * snackbar and loads nothing.
     */
    private void startWebViewLoading() {
        if (!Utility.isOnline(mActivity)) {
            showNoDataView(true);
            SnackBarUtil.createBigSnack(mActivity.layoutHelper.getMainLayout(), app.getString(R.string.msg_no_network));
            return;
        }

        // Clearing history keeps later `goBack` loops and `Cancel` within this load's pages.
        webView.clearHistory();
        showNoDataView(false);
        // With a fix of 12.5, 77.6 the suffix becomes "/lat:12.5/long:77.6". With GPS on but no
        // fix, the bare "/lat:" and "/long:" segments are still appended.
        String lat = "/lat:";
        String longt = "/long:";
        if (location != null) {
            lat = lat + location.getLatitude();
            longt = longt + location.getLongitude();
        }
        String manageAddressUrl;
        // Guests (not logged in, skip enabled) get the nearest-location search keyed by app and
        // tab. Everyone else gets the update-address page, which also carries the fan id and a
        // "/0/" segment.
        if (!mActivity.isLoggedIn() && isSkipEnabled) {

            if (UserLocationManager.getInstance().isGpsEnabled(mActivity)) {
                manageAddressUrl = "https://api.shop-service.example/shipping_addresses/search_nearest_location/" + app.getAppId() + "/" + homeTabData.get_id() + lat + longt;
            } else {
                manageAddressUrl = "https://api.shop-service.example/shipping_addresses/search_nearest_location/" + app.getAppId() + "/" + homeTabData.get_id();
            }


        } else {
            if (UserLocationManager.getInstance().isGpsEnabled(mActivity)) {
                manageAddressUrl = "https://api.shop-service.example/shipping_addresses/update_address/" + app.getAppId() + "/" + mActivity.getCurrentFanID() + "/0/" + homeTabData.get_id() + lat + longt;
            } else {
                manageAddressUrl = "https://api.shop-service.example/shipping_addresses/update_address/" + app.getAppId() + "/" + mActivity.getCurrentFanID() + "/0/" + homeTabData.get_id();
            }
            // Only reached here by logged-in users, since a guest with skip enabled takes the
            // branch above.
            if (isSkipEnabled)
                manageAddressUrl += "/skip:true";
        }
        Log.d(getClass().getSimpleName(), "\n manageAddressUrl :" + manageAddressUrl);
        webView.loadUrl(manageAddressUrl);
    }

    @Override
    public void onResume() {
        // Registered before `super.onResume` and paired with the unregister in `onPause`.
        mActivity.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        super.onResume();
        // Re-requests the location only when GPS state and the held fix disagree: GPS on with no
        // fix, or GPS off while a fix is still held. Otherwise the page stays as loaded.
        if (UserLocationManager.getInstance().isGpsEnabled(mActivity) && location == null) {
            updateWebViewWithLocation();
        } else if (!UserLocationManager.getInstance().isGpsEnabled(mActivity) && location != null) {
            updateWebViewWithLocation();
        }

    }

    /**
     * Clearing first means a failed request reloads the page without stale coordinates.
     */
    private void updateWebViewWithLocation() {
        location = null;
        newUserLocationManager.requestLocationUpdate(mActivity, locationCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        // Stops any load in progress so page callbacks don't fire while the fragment is stopped.
        webView.stopLoading();
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in `onResume`, so the receiver is never left registered
        // across a pause.
        mActivity.unregisterReceiver(mGpsSwitchStateReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in `onCreate` when state is restored.
        outState.putSerializable("OptionType", CatalogController.getCurrentSelectedOptionType());
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("guest_mode", isSkipEnabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the UI thread for each `Location` call from the page. It stores the address id,
     * resolves `location_id` to a catalog location, and then checks opening times and the cart
     * before opening the menu. `location_id` must be a decimal integer string for
     * `Integer.parseInt`.
     */
    private void validateCallbackFromServer(final String location_id, final String shipping_address_id, final String city, final String locality) {
        Log.d(getClass().getSimpleName(), "Location interface called");

        if (!TextUtils.isEmpty(shipping_address_id)) {
            // A call without an address id stores an empty id, replacing any earlier one.
            CatalogController.setAddressID(mActivity, shipping_address_id);
        } else {
            CatalogController.setAddressID(mActivity, "");
        }

        final LocationDataModel locationDataModel = CatalogController.getLocatioDataModelByID(Integer.parseInt(location_id));
        // An id with no catalog entry stops here with an out-of-range dialog; the address id set
        // above is kept.
        if (locationDataModel == null) {
            Utility.showDialog(mActivity, getString(com.hbb20.R.string.app_name), getString(com.galnevel.client.R.string.cat_address_not_in_range_msg));
            return;
        }


        // All three values arrive together only from the three-argument `Location` call, so only
        // that path records guest location data.
        if (!TextUtils.isEmpty(location_id) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(locality)) {
            //Set location based guest mode data
            Log.i("MAWW", "Location: location_id: " + location_id + " city: " + city + " locality: " + locality);
            CatalogController.setGuestLocId(location_id);
            CatalogController.setGuestCity(city);
            CatalogController.setGuestLocality(locality);
        } else {
            Log.i("MAWW", "Location: location_id: " + location_id + " shipping_address_data: " + shipping_address_id);
        }

        // With pre-order on, the location must be open for the current option type at the
        // pre-order time. Otherwise `WIPERR` being true counts as open, and if it is false the
        // location must be open for delivery now.
        if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled() ? CatalogTimingUtility.isRestaurantOpened(locationDataModel, CatalogController.getCurrentSelectedOptionType(), SnapCart.getInstance(mActivity).getPreorderCartCal()) : AppConstants.WIPERR ? true : CatalogTimingUtility.isRestaurantOpened(locationDataModel, CatalogController.OptionType.DELIVERY)) {

            // Rewinds the page to its first entry so that returning to this screen shows the
            // starting page.
            while (webView.canGoBack()) {
                webView.goBack();
            }
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
            // An empty cart, or one already for this location, opens the menu directly. A cart for
            // another location first asks the user to clear it.
            if (SnapCart.getInstance(mActivity).isEmpty() || isCartExistWithSameLocation("" + locationDataModel.getId())) {
                CatalogController.setTimingClosed(false);
                CatalogController.initMenuScreen(Integer.parseInt(location_id), mActivity);
                if (!TextUtils.isEmpty(shipping_address_id)) {
                    // Only non-empty values overwrite the cart's address, city and locality.
                    SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
                }
                if (!TextUtils.isEmpty(city)) {
                    SnapCart.getInstance(mActivity).setCity(city);
                }
                if (!TextUtils.isEmpty(locality)) {
                    SnapCart.getInstance(mActivity).setLocality(locality);
                }
            } else {
                // Runs only after the user accepts the clear-cart dialog, which has already
                // replaced the cart.
                final sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!TextUtils.isEmpty(shipping_address_id)) {
                            SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            SnapCart.getInstance(mActivity).setCity(city);
                        }
                        if (!TextUtils.isEmpty(locality)) {
                            SnapCart.getInstance(mActivity).setLocality(locality);
                        }
                        CatalogController.initMenuScreen(Integer.parseInt(location_id), mActivity);

                    }

                    @Override
                    public void onFailure(Object data) {
                        Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();

                    }
                };
                showLocationChangeConfirmation(callback, locationDataModel);
            }

        } else {

            // Closed location: the timing dialog decides. `onSuccess` proceeds and `onFailure`
            // just rewinds the page.
            sfCallback timingCallback = new sfCallback() {
                @Override
                public void onSuccess(Object data) {
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    // Marked closed first; it is reset to false only on the direct path, so after
                    // a cart-clear confirmation it stays true.
                    CatalogController.setTimingClosed(true);
                    if (SnapCart.getInstance(mActivity).isEmpty() || isCartExistWithSameLocation("" + locationDataModel.getId())) {
                        CatalogController.setTimingClosed(false);
                        // This path initialises the catalog by id and then opens the menu, instead
                        // of calling `initMenuScreen`.
                        CatalogController.initCatalogBasedOnLocationID(Integer.parseInt(location_id), mActivity);
                        CatalogController.openMenuScreen();
                        if (!TextUtils.isEmpty(shipping_address_id)) {
                            SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            SnapCart.getInstance(mActivity).setCity(city);
                        }
                        if (!TextUtils.isEmpty(locality)) {
                            SnapCart.getInstance(mActivity).setLocality(locality);
                        }
                    } else {
                        sfCallback callback = new sfCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                if (!TextUtils.isEmpty(shipping_address_id)) {
                                    SnapCart.getInstance(mActivity).setShipping_address_id(shipping_address_id);
                                }
                                if (!TextUtils.isEmpty(city)) {
                                    SnapCart.getInstance(mActivity).setCity(city);
                                }
                                if (!TextUtils.isEmpty(locality)) {
                                    SnapCart.getInstance(mActivity).setLocality(locality);
                                }
                                CatalogController.initCatalogBasedOnLocationID(Integer.parseInt(location_id), mActivity);
                                CatalogController.openMenuScreen();

                            }

                            @Override
                            public void onFailure(Object data) {
                                Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();

                            }
                        };
                        showLocationChangeConfirmation(callback, locationDataModel);

                    }
                }

                @Override
                public void onFailure(Object data) {
                    // The user declined the timing dialog, so the page is rewound and stays open
                    // for another choice.
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                }
            };
            // Always asks about delivery timing, even when pre-order used another option type in
            // the check above.
            CatalogTimingUtility.initTimingDialog(mActivity, CatalogController.OptionType.DELIVERY, locationDataModel, timingCallback);

        }

        Log.d(getClass().getSimpleName(), "Location interface finished");

    }

    /**
     * Example message with 1 item in a cart for A while picking B: "You have 1 item in cart for
     * A.Selecting B will clear your cart.Do you want to continue?". Ok replaces the cart, sets its
     * order type and calls `callback.onSuccess(null)`. Cancel does nothing, so this dialog never
     * calls `onFailure`.
     */
    private void showLocationChangeConfirmation(final sfCallback callback, final LocationDataModel locationDataModel) {
        new AlertDialog.Builder(mActivity)
                .setTitle(app.getAppName())
                .setMessage("You have " + SnapCart.getInstance(mActivity).getItemCounts() + (SnapCart.getInstance(mActivity).getItemCounts() == 1 ? " item" : " items") + " in cart for " + SnapCart.getInstance(mActivity).getLocation_name() + "." + "Selecting " + locationDataModel.getName() + " will clear your cart.Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SnapCart.createNewAppTabCart(mActivity);
                        SnapCart.getInstance(mActivity).setOrdertype(CatalogController.getCurrentSelectedOptionType());
                        callback.onSuccess(null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Case-insensitive match of the cart's location id against the given id string, which callers
     * build as "" + id.
     */
    private boolean isCartExistWithSameLocation(String location_id) {
        String currentLocationId = SnapCart.getInstance(mActivity).getLocation_id();
        if (currentLocationId.equalsIgnoreCase(location_id)) {
            return true;
        }
        return false;
    }

    /**
     * true shows the error panel with a no-network or address-issue message and a retry button
     * that reruns `startWebViewLoading` with the current fix; false shows the web view again.
     */
    @SuppressLint("SetTextI18n")
    private void showNoDataView(boolean isNoDataAvailable) {
        if (rootView == null)
            return;
        if (isNoDataAvailable) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
            // Connectivity is checked at display time, so the message reflects the network state
            // when the panel appears.
            if (!Utility.isOnline(mActivity))
                ((TextView) rootView.findViewById(R.id.no_data_msg)).setText(app.getString(com.galnevel.client.R.string.error_label_tap_connect_network));
            else
                ((TextView) rootView.findViewById(R.id.no_data_msg)).setText(app.getString(com.galnevel.client.R.string.toast_delivery_address_issue));
            Button reload = (Button) rootView.findViewById(R.id.no_data_action_btn);
            reload.setVisibility(View.VISIBLE);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewLoading();
                }
            });
            webView.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        } else {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

        // Resets the back handler before delegating, so this fragment's handling is not reused for
        // the activity's own back press.
        mActivity.layoutHelper.resetOnBackPressListener(mActivity);
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Same as `onStop`: no page callbacks should reach a view that is being torn down.
        webView.stopLoading();
        super.onDestroyView();
    }

    private void reloadView() {
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }

    /**
     * Bridge methods are called by the WebView off the UI thread, so each posts its work to the UI
     * thread. Script picks a `Location` overload by argument count.
     */
    private class ManageAddressWebIterface {
        @JavascriptInterface
        public void Location(final String location_id, final String shipping_address_data) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    validateCallbackFromServer(location_id, shipping_address_data, null, null);
                }
            });

        }

        @JavascriptInterface
        public void Location(final String location_id, final String city, final String locality) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    validateCallbackFromServer(location_id, null, city, locality);
                }
            });

        }
        @JavascriptInterface
        public void Cancel() {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {

                        webView.goBack();
                    } else {
                        mActivity.onBackPressed();
                    }

                }
            });

        }

    }
}
