/*
 * Shows a full-screen dialog that hosts a web page where the user picks a delivery address, and
 * hands the picked address back to the fragment that opened it. On creation it asks for a device
 * location, and the location callback then builds the page URL from the app, tab, fan, preselected
 * address and coordinates. The page reports back through a JavaScript bridge, which decodes the
 * answer and delivers it through the target fragment's onActivityResult before dismissing. A
 * provider-change broadcast receiver, registered in onResume and unregistered in onPause, clears
 * the location and requests a fresh one, which reloads the page.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.NewUserLocationManager;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalognew.entity.ManageAddressCallbackEntity;
import com.galnevel.utilities.Utility;

public class ManageAddressDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = ManageAddressDialog.class.getSimpleName();
    private HolderActivity mActivity;
    private WebView webView;
    private Location location;
    private View rootView;
    private boolean isSkipEnabled;
    private String fan_id;
    private HomeTabData homeTabData;
    private String url;
    private NewUserLocationManager newUserLocationManager;
    private String selectedAddress;
    int i = 0;

    /**
     * Both outcomes load the page, so a failed location lookup still shows the address page, just
     * with zero coordinates. Each branch unregisters this callback afterwards, so one request
     * leads to at most one page load through it.
     */
    private sfCallback locationCallback = new sfCallback() {
        @Override
        public void onSuccess(Object object) {
            Log.d(TAG, "onSuccess: " + object);
            if (object instanceof Location) {
                location = (Location) object;
            }
            startWebViewLoading();
            newUserLocationManager.removeMe(this);
        }

        @Override
        public void onFailure(Object object) {
            Log.d(TAG, "onFailure: " + object);
            startWebViewLoading();
            newUserLocationManager.removeMe(this);
        }
    };

    /**
     * Applies the zoom window animation and a half-strength background dim once the dialog window
     * exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested on the new dialog before any content is set, because
        // window features must be requested before the content view.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Stretches the dialog window to fill both dimensions and clears its background, so only the
     * inflated layout is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * onAttach runs before this method, so mActivity is already set here. A fresh start needs
     * arguments holding HOME_TAB_DATA, because startWebViewLoading reads its id without a null
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            selectedAddress = savedInstanceState.getString("PRE_SELECTED_ADDRESS");
            // On restore, the catalog controller is rebuilt from the saved tab data and option
            // type, matching what onSaveInstanceState stored under the same keys.
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
            CatalogController.OptionType optionType = (CatalogController.OptionType) savedInstanceState.getSerializable("OptionType");
            CatalogController.initLocationListBasedOnOptionSelected(optionType);
            isSkipEnabled = savedInstanceState.getBoolean("guest_mode", false);
        } else {
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            selectedAddress = bundle.getString("PRE_SELECTED_ADDRESS");
            // Only a fresh start reads the skip flag from the app settings; a restore takes the
            // saved value instead.
            isSkipEnabled = mActivity.getAppSetting().isSkipAndContinueEnabled();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (HolderActivity) context;
        newUserLocationManager = new NewUserLocationManager(context);
    }

    /**
     * Builds the view, wires the page callbacks and the bridge, then starts a location request
     * whose callback performs the first page load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        rootView = mActivity.getLayoutInflater().inflate(R.layout.dialog_select_address, null);
        webView = (WebView) rootView.findViewById(com.galnevel.core.R.id.webview);
        rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.VISIBLE);
        // Page scripts reach the bridge methods below through the global name JSInterface.
        webView.addJavascriptInterface(new ManageAddressWebIterface(), "JSInterface");
        rootView.findViewById(com.galnevel.core.R.id.tvfetch).setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {

            // Set by a load error other than a cancel URL and cleared when any resource loads.
            // While it is set, onPageFinished leaves the progress indicator as onReceivedError
            // left it.
            private boolean isError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: " + url);
                if (rootView == null) {
                    return;
                }
                rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.VISIBLE);
                if (!isError) {
                    super.onPageStarted(view, url, favicon);
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                isError = false;
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (rootView == null) {
                    return;
                }
                view.stopLoading();
                rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.GONE);
                showNoDataView(true);
                mActivity.getFragmentManager().popBackStackImmediate();

                if (!failingUrl.contains("cancel")) {
                    ToastUtil.showLongToast(mActivity, mActivity.app.getString(R.string.toast_delivery_address_issue));
                    isError = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: url >>>" + url);
                if (rootView == null) {
                    return;
                }
                if (!isError)
                    rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.GONE);
            }
        });


        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        updateWebViewWithLocation();

        return rootView;
    }

    /**
     * When offline, this shows the no-data view and a snackbar and makes no request. Otherwise it
     * clears the back history so the new page starts a fresh stack.
     */
    private void startWebViewLoading() {
        if (!Utility.isOnline(mActivity)) {
            showNoDataView(true);
            SnackBarUtil.createBigSnack(mActivity.layoutHelper.getMainLayout(), mActivity.app.getString(com.galnevel.core.R.string.msg_no_network));
            return;
        }
        webView.clearHistory();
        showNoDataView(false);
        String latitude;
        String longitude;
        // Coordinates are sent as labelled path segments. With latitude 12.5 and longitude 77.25
        // the segments are "lat:12.5" and "long:77.25"; with no location they are "lat:0" and
        // "long:0".
        if (location != null) {
            latitude = "lat:" + location.getLatitude();
            longitude = "long:" + location.getLongitude();
        } else {
            latitude = "lat:" + 0;
            longitude = "long:" + 0;
        }

        // An empty fan id or preselected address becomes "0" so every path segment is filled. With
        // both empty and no location the URL ends in /tabId/0/0/lat:0/long:0.
        String fanId = !TextUtils.isEmpty(mActivity.getCurrentFanID()) ? mActivity.getCurrentFanID() : "0";
        String tabId = homeTabData.get_id();
        String fanAddress = !TextUtils.isEmpty(selectedAddress) ? selectedAddress : "0";
        String manageAddressUrl = "https://api.shop-backend.example/shipping_addresses/web_address/" +
                mActivity.app.getAppId() + "/" + tabId + "/" + fanId + "/"
                + fanAddress + "/" + latitude + "/" + longitude;

        com.galnevel.core.util.Log.d(getClass().getSimpleName(), "\n manageAddressUrl :" + manageAddressUrl);

        webView.loadUrl(manageAddressUrl);
    }

    @Override
    public void onResume() {
        // The receiver is registered here and unregistered in onPause, so it only listens while
        // the dialog is in the foreground.
        mActivity.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        super.onResume();
        // Reloads when the GPS state and the held location disagree: GPS is on but no location is
        // held, or GPS is off but a location is still held.
        if (UserLocationManager.getInstance().isGpsEnabled(mActivity)) {
            if (location == null)
                updateWebViewWithLocation();
        } else {
            if (location != null)
                updateWebViewWithLocation();
        }
    }

    /**
     * Clears the held location before asking again. Until the callback fires, a page built in the
     * meantime would fall back to zero coordinates.
     */
    private void updateWebViewWithLocation() {
        location = null;
        newUserLocationManager.requestLocationUpdate(mActivity, locationCallback);
    }

    @Override
    public void onStop() {
        webView.stopLoading();
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay in step.
        mActivity.unregisterReceiver(mGpsSwitchStateReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any change of location providers discards the current fix and requests a new one,
            // and the callback then reloads the page.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                location = null;
                if (newUserLocationManager != null) {
                    newUserLocationManager.requestLocationUpdate(mActivity, locationCallback);
                }
            }
        }
    };

    /**
     * These keys must match the ones read back in onCreate when the dialog is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("OptionType", CatalogController.getCurrentSelectedOptionType());
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("guest_mode", isSkipEnabled);
        outState.putString("PRE_SELECTED_ADDRESS", selectedAddress);
        super.onSaveInstanceState(outState);
    }

    /*
      Method to show and hide No Data View
       */
    private void showNoDataView(boolean isError) {
        if (rootView == null) {
            return;
        }
        // The error message depends on connectivity at the time of the call. The retry button
        // reruns startWebViewLoading, which returns to this view if the device is still offline.
        if (isError) {
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.VISIBLE);
            if (!Utility.isOnline(mActivity)) {
                ((TextView) rootView.findViewById(com.galnevel.core.R.id.no_data_msg)).setText(mActivity.app.getString(R.string.error_label_tap_connect_network));
            } else {
                ((TextView) rootView.findViewById(com.galnevel.core.R.id.no_data_msg)).setText(mActivity.app.getString(R.string.toast_delivery_address_issue));
            }
            Button noDataActionBtn = (Button) rootView.findViewById(com.galnevel.core.R.id.no_data_action_btn);
            noDataActionBtn.setVisibility(View.VISIBLE);
            noDataActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewLoading();
                }
            });
            webView.setVisibility(View.GONE);
            rootView.findViewById(com.galnevel.core.R.id.rl_progress).setVisibility(View.GONE);
        } else {
            // The success branch only touches views when the WebView exists, since this method can
            // run before onCreateView has assigned it.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Resets the activity's back-press listener before forwarding the click as a back press.
     */
    @Override
    public void onClick(View v) {
        mActivity.layoutHelper.resetOnBackPressListener(mActivity);
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        webView.stopLoading();
        super.onDestroyView();
    }

    private void reloadView() {
        if (mActivity.getFragmentManager() != null) {
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(this);
            fragTransaction.attach(this);
            fragTransaction.commit();
        }
    }

    /**
     * Bridge methods run off the UI thread, so each one posts its work to the UI thread before
     * touching fragments or dismissing. Each one reports to getTargetFragment, so the opener must
     * have set a target fragment and request code.
     */
    private class ManageAddressWebIterface {

        /**
         * Expects Base64 text holding a JSON address. Bad Base64, bad JSON or an empty payload all
         * leave responseEntity null: Gson returns null for empty input, and the following setter
         * call then throws, which the catch absorbs. Either way the dialog dismisses, with a toast
         * on failure.
         */
        @JavascriptInterface
        public void Location(final String location_data) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CurrentDeliveryAddressData responseEntity = null;
                    try {
                        String addressStr = new String(Base64.decode(location_data, 0));
                        Log.d(TAG, "run: " + addressStr);
                        responseEntity = new Gson().fromJson(addressStr, CurrentDeliveryAddressData.class);
                        // The raw Base64 string is kept on the entity as well as the parsed
                        // fields.
                        responseEntity.setSelectedAddressBase64(location_data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (responseEntity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("BUNDLE_RESPONSE_DATA", responseEntity);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    } else {
                        ToastUtil.showSmallToast(mActivity, getString(R.string.network_msg_error));
                    }
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void Location(final String currentDeliveryAddress, final String deliveryAddressIcon, final String filterButtonCaption) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ManageAddressCallbackEntity responseEntity = new ManageAddressCallbackEntity();
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_RESPONSE_DATA", responseEntity);
                    ((CatalogNewLocationSelectionFragment) getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    dismiss();
                }
            });
        }

        /**
         * Reports cancellation with no data intent, so the receiver must handle a null intent for
         * RESULT_CANCELED.
         */
        @JavascriptInterface
        public void Cancel() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    dismiss();
                }
            });
        }
    }
}
