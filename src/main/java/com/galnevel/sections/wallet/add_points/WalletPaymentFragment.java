/*
 * Shows a full-screen dialog whose WebView loads a wallet payment page, built in onCreate from the
 * app id, fan id, amount, request type and device id, plus optional extra query text. The page
 * reports its outcome through a JavaScript bridge. Its PaymentComplete and PaymentFail calls are
 * moved onto the UI thread and routed to success or failed, and each of those calls the sfCallback
 * and dismisses the dialog. A main-frame load error also goes to failed, and a 403 on the payment
 * URL itself sends a local session-expired broadcast. The url survives recreation through the
 * saved state and is loaded once, in onStart, with the session id header.
 */
package com.galnevel.sections.wallet.add_points;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

public class WalletPaymentFragment extends BaseDialogFragment {

    private static final String TAG = "WalletPaymentFragment";
    private View rootLayout;
    private WebView webView;
    /**
     * Set once the page request has been issued, so a later onStart does not load the page again.
     */
    private boolean isLoaded;
    /**
     * Together with failureReported, this gates failed(). Once either flag is true, later failure
     * reports are dropped, so the callback gets at most one onFailure and none after onSuccess.
     */
    private boolean success = false;
    private boolean failureReported = false;
    private sfCallback mCallback;
    private HomeTabData homeTabData;
    private Float amount;
    private String requestType;
    private HolderActivity mActivity;
    private String extraUrlParams;
    private String url;

    public WalletPaymentFragment() {
        super();
    }

    /**
     * Float.valueOf throws NumberFormatException for a non-numeric amount. The callback lives only
     * in this instance, so a fragment the system recreates through the no-arg constructor has none
     * unless setCallBack is called.
     */
    public WalletPaymentFragment(String amount, sfCallback callback, String requestType, String extraUrlParams) {
        this.mCallback = callback;
        this.amount = Float.valueOf(amount);
        this.requestType = requestType;
        this.extraUrlParams = extraUrlParams;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a HolderActivity. mActivity is used
        // afterwards for the user lookup, the session header, the window flags and UI-thread
        // posting.
        mActivity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no callback there is nobody to report to, so the dialog dismisses itself at once.
        // super.onCreate is still called before returning because the framework requires it.
        if (mCallback == null) {
            dismissAllowingStateLoss();
            super.onCreate(savedInstanceState);
            return;
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        String mFanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        String mAppId = mActivity.app.getAppId();
        // Restoring the saved url keeps the same request after recreation, when amount and
        // requestType from the constructor are not set.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("payment_url");
        } else {
            // amount is a Float here, so "10" from the constructor prints as "10.0".
            // extraUrlParams is appended as-is with no separator, so it has to carry its own
            // leading "&".
            url = "https://api.wallet-service.example/v1/points/wallet_payment.json?" + "mobapp_id="
                    + mAppId + "&" + "fan_id=" + mFanId +
                    "&amount=" + amount + "&" +
                    "platform=2&request_type=" + requestType + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity);
            if (!TextUtils.isEmpty(extraUrlParams))
                url = url + extraUrlParams;
        }
        Log.d(WalletPaymentFragment.class.getName(), url);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        // The progress overlay starts hidden and is then shown by onPageStarted and hidden again
        // by onPageFinished.
        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = (WebView) rootLayout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            private boolean isError;

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures end the payment; a failing subresource such as an image
                // is ignored.
                if (request.isForMainFrame()) {
                    failed(getString(com.galnevel.client.R.string.network_msg_error));
                    isError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.i(TAG, "URL > " + request.getUrl().toString() + "/n" + "Code " + errorResponse.getStatusCode());
                Uri checkOutUrl = Uri.parse(url);
                // A 403 counts as session expiry only when it is for the exact payment URL. A 403
                // on any other resource the page loads is just logged.
                if (errorResponse.getStatusCode() == 403 && request.getUrl().equals(checkOutUrl)) {
                    Intent intent = new Intent("BCAST_FAN_SESSSION_EXPIRED");
                    LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                }
            }

            public void onPageFinished(WebView view, String url) {
                rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                if (isError && !failureReported) failed(getString(com.galnevel.client.R.string.network_msg_error));
                super.onPageFinished(view, url);
            }
        });
        // JavaScript and DOM storage must be on for the payment page to run its scripts and reach
        // the JSInterface bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");
        return rootLayout;
    }

    @Override
    public void onStart() {
        // url stays null when onCreate returned early for lack of a callback, so nothing is
        // loaded.
        if (!isLoaded && url != null) {
            Map<String, String> headers = new HashMap<>();
            // The s_id header from loadUrl goes only with this first request, not with navigations
            // the page makes later.
            headers.put("s_id", mActivity.getCurrentFan().getSid());
            webView.loadUrl(url, headers);
            // Keeps the activity out of fullscreen while the dialog is up; onStop clears both
            // flags again.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLoaded = true;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("payment_url", url);
        super.onSaveInstanceState(outState);
    }

    /**
     * Its methods are called by the page as window.JSInterface on a WebView background thread,
     * which is why each posts to the UI thread before touching the callback or the dialog.
     */
    class WebCheckoutJSInteface {
        @JavascriptInterface
        public void PaymentComplete(final String msg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    success(msg);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String msg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failed(msg);
                }
            });
        }
    }

    /**
     * Returns this for chaining, for example new WalletPaymentFragment().setCallBack(cb) when
     * re-binding a recreated dialog.
     */
    public WalletPaymentFragment setCallBack(sfCallback mCallBack) {
        this.mCallback = mCallBack;
        return this;
    }

    private void failed(String msg) {
        if (!success && !failureReported) {
            failureReported = true;
            mCallback.onFailure(msg);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Not guarded by any flag. Setting success first makes any later failed() call a no-op.
     */
    private void success(String msg) {
        success = true;
        mCallback.onSuccess(msg);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
