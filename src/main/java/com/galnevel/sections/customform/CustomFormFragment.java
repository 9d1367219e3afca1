/*
 * Shows a server-hosted form in a WebView and reacts to the page's result. The address is built
 * from the base URL in the arguments, the app id and the current fan id, and the request carries
 * the fan's session id as an s_id header. The page reports its outcome through a JavaScript bridge
 * named JSInterface (success, cancel, error or login required), and each outcome closes the screen
 * or asks the user to log in. While the fragment is started, the window is forced out of
 * fullscreen and resizes for the keyboard. On recreation, the WebView's saved state is restored
 * instead of loading the page again.
 */
package com.galnevel.sections.customform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevel.client.BaseFragment;
import com.galnevel.core.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.HashMap;

/**
 * This is a class. An object of which is used for custom form webpage
 */
public class CustomFormFragment extends BaseFragment {
    private String URL;
    /**
     * Static, so every instance shares the value set by the most recently created one. When it is
     * true, each bridge callback also moves the icon bar to position 0.
     */
    public static boolean isFromPush = false;
    public static final String PARAM_FROM_PUSH = "PARAM_FROM_PUSH";


    //This HashMap is used to pass the header parameter
    private HashMap<String, String> header = new HashMap<>();
    /**
     * This is WebView object that dynamically fill the html content.
     */
    private WebView webView;

    // onCreate() call when fragment is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            URL = bundle.getString("bundle_url");
            // getBoolean returns false when the key is absent, as it is for pages built by the tab
            // pager.
            isFromPush = bundle.getBoolean(PARAM_FROM_PUSH);
        }
        AppConstants.sIsFromGCM = false;
    }

    @Override
    public void onStart() {
        // Done before super.onStart so the window is out of fullscreen and resizing for the
        // keyboard before the form is visible.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    /**
     * Inflates the form layout and sets up the WebView.
     *
     * @param inflater           LayoutInflater.
     * @param container          ViewGroup.
     * @param savedInstanceState Bundle.
     * @return View.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview_custom_form, container, false);

        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Set only by the legacy onReceivedError; once true, onPageFinished shows the error
            // curtain instead of hiding the spinner.
            private boolean isError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("CHECKOUT", "onPageStarted: " + url);
                // The progress overlay stays until onPageFinished hides it after a load with no
                // error.
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("CHECKOUT", "onLoadResource: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("CHECKOUT", "onReceivedError: " + error.getErrorCode());
                Log.i("CHECKOUT", "onReceivedError: " + error.getDescription());
                // For main-frame requests, the framework's default forwards this to the legacy
                // onReceivedError below, where the error is actually handled.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.i("CHECKOUT", "onReceivedHttpError: " + errorResponse.getStatusCode());
                Log.i("CHECKOUT", "onReceivedHttpError: " + errorResponse.getReasonPhrase());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("CHECKOUT", "onReceivedSslError: " + error.getUrl());
                Log.i("CHECKOUT", "onReceivedSslError: " + error.getPrimaryError());
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("CHECKOUT", "onReceivedError: " + failingUrl);
                // Stops loading, pops this fragment, shows a checkout error toast and sets
                // isError.
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                ToastUtil.showLongToast(mActivity, app.getString(com.galnevel.client.R.string.toast_checkout_error));
                mActivity.hideMagicCurtain();
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("CHECKOUT", "onPageFinished: " + url);
                if (!isError) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    mActivity.hideMagicCurtain();
                } else {
                    mActivity.showMagicCurtain(app.getString(com.galnevel.client.R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }
        });
        // JavaScript is needed for the page to reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The page sees this object as window.JSInterface; only methods marked
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(new FormSubmitJSInteface(), "JSInterface");
        // disabling cache
        webView.getSettings().setAppCacheEnabled(false);
        // No cache, so each load fetches the form fresh from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loads only on first creation; after recreation, onViewStateRestored restores the WebView
        // from the saved bundle.
        if (savedInstanceState == null) {
            updateHeader();
            loadURL();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the same bundle that onViewStateRestored passes back.
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header for the next load; it does not reload the current page.
        updateHeader();
    }

    private void loadURL() {
        Log.d(TAG, "loadURL: ");
        StringBuilder urlBuilder = new StringBuilder();
        // Example: with base B, app id 42 and fan 7, the result is B/42/7; with no fan id it is
        // B/42/ with a trailing slash.
        urlBuilder.append(URL).append("/").append(app.getAppId()).append("/");

        if (!SnapTextUtil.isEmpty(mActivity.getCurrentFanID()))
            urlBuilder.append(mActivity.getCurrentFanID());
        String finalURL = urlBuilder.toString();
        Log.d(TAG, "onResume: customform url" + finalURL);
        webView.loadUrl(finalURL, header);
    }

    private void updateHeader() {
        try {
            // Clearing first means a logged-out user, or any exception below, leaves no s_id
            // header.
            header.clear();
            String sessiontKey = mActivity.getCurrentFan().getSid();
            if (!SnapTextUtil.isEmpty(sessiontKey)) {
                header.put("s_id", sessiontKey);
                Log.d(TAG, "appendSessionID");
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: fail to append session" + e.getMessage());
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Shows a back button and hides the menu while the form is on screen.
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();
    }

    /**
     * The WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread before touching views or navigation.
     */
    class FormSubmitJSInteface {

        @JavascriptInterface
        public void success(final String successMessage) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tells local receivers to refresh, then detaches the page client before
                    // leaving, so page events during exit trigger none of its spinner or error
                    // handling.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_REFRESH_POLLING"));
                    webView.setWebViewClient(null);//stop listening outside event and call
                    ToastUtil.showLongToast(mActivity, "" + successMessage);
                    mActivity.onBackPressed();
                    if (isFromPush) {
                        mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void cancel() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaves without a toast; the icon-bar reset comes after the back press.
                    mActivity.onBackPressed();
                    if (isFromPush) {
                        mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void error(final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLongToast(mActivity, "" + message);
                    // Unlike success and cancel, this pops the back stack directly instead of
                    // going through onBackPressed.
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    if (isFromPush) {
                        mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void loginError() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // OK opens the login section as a child screen and keeps the form beneath it;
                    // cancel pops this fragment.
                    Utility.showOKAndCancelDialogWithCallback(
                            mActivity,
                            mActivity.getString(com.galnevel.client.R.string.lbl_login_to_use_feature_default),
                            new IAlertCallbackDialog() {
                                @Override
                                public void onOkClicked() {
                                    UserController.getInstance(mActivity).
                                            openLoginSectionAsChild(mActivity, false);
                                }

                                @Override
                                public void onCancelClicked() {
                                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                                }
                            }
                    );
                }
            });
        }
    }
}
