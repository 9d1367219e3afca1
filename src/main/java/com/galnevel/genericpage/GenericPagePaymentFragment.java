/*
 * Shows the payment page in a WebView dialog and reports the outcome. onCreate builds the page
 * address from the app id, the optional fan id, the amount, the page id and the Base64-encoded
 * fields JSON, and onStart loads it once. The page's script calls PaymentComplete or PaymentFail
 * on the JSInterface bridge, and load errors also route to failed. success and failed each show a
 * dialog, notify mCallback and dismiss. The success and failedReported flags allow at most one
 * failure report, and none after success.
 */
package com.galnevel.genericpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericPagePaymentFragment extends BaseDialogFragment {
    private  static   final   String   TAG  =  "GenericPagePaymentFragment";
    private HomeTabData homeTabData;
    private View            rootLayout;
    private WebView         webView;
    private String url;
    private sfCallback mCallback;
    /**
     * Keeps onStart from reloading the page each time the dialog becomes visible again.
     */
    private boolean isLoaded;
    private        HolderActivity   mActivity;
    /**
     * Once set, failed ignores any later report.
     */
    private        boolean           success  =  false;
    /**
     * Parsed from the caller's text, so an amount of "80" is sent as amount=80.0.
     */
    private        Float             amount;

    private String  pageId;
    private String fieldsArray;
    /**
     * Lets failed run at most once, since a load error triggers it in both onReceivedError and
     * onPageFinished.
     */
    private boolean failedReported;

    /**
     * Used when the system recreates the fragment. It leaves amount, pageId, fieldsArray and
     * mCallback unset, which is why onCreate restores the URL from saved state.
     */
    public GenericPagePaymentFragment() {
    }

    public GenericPagePaymentFragment(String amount , String pageId, String fieldsArray, sfCallback mCallback) {
        this.mCallback = mCallback;
        this.amount  =  Float.valueOf(amount);
        this.pageId  =   pageId;
        this.fieldsArray   =  fieldsArray;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity; the cast throws otherwise.
        mActivity  =  (HolderActivity)  context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate and before the dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        SharedPreferences   preferences  =   mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String              fanId        =   preferences.getString("PREFS_FAN_ID" ,  "");
        String              appId        =   mActivity.app.getAppId();
        if (savedInstanceState != null) {
           url = savedInstanceState.getString("generic_page_url");
        }else{
           // Base64 output with DEFAULT flags can contain '+', '/', '=' and line breaks, so it is
           // URI-encoded before being added as a query value.
           String   base64Fields  =  Base64.encodeToString(fieldsArray.getBytes() , Base64.DEFAULT);
           url =  "https://api.appbackend.example/points/generic_payment.json"
                   + "?mobapp_id=" +appId
                   + (TextUtils.isEmpty (fanId) ? "" : "&fan_id=" + fanId)
                   + "&amount="     + amount
                   + "&platform="   + 2
                   + "&generic_page_id="    + pageId
                   + "&fields="     + Uri.encode(base64Fields);
        }
        Log.d(TAG,url);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = (WebView) rootLayout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            private boolean isError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the failed load, then reports it; isError makes onPageFinished report
                // again, which failedReported turns into a no-op.
                view.stopLoading();
                ToastUtil.showLongToast(mActivity, mActivity.getResources().getString(com.galnevel.client.R.string.toast_checkout_error));
                failed(getString(com.galnevel.client.R.string.network_msg_error));
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isError)
                    failed(mActivity.getString(com.galnevel.client.R.string.network_msg_error));
                super.onPageFinished(view, url);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Exposes PaymentComplete and PaymentFail to the page's script under the name JSInterface.
        // JavaScript must be enabled above for the page to reach them.
        webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");
        return rootLayout;
    }

    @Override
    public void onStart() {
        if (!isLoaded) {
            webView.loadUrl(url);
            // Takes the host window out of full screen while the page shows; onStop clears both
            // flags.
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
        // The URL is the only value onCreate reads back on recreation.
        outState.putString("generic_page_url", url);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this for chaining and replaces any callback given to the constructor.
     */
    public GenericPagePaymentFragment setCallBack(sfCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    private void failed(String result){
        if(!success && !failedReported){
            failedReported = true;
            Utility.showOKDialogWithCallback(mActivity, result, new IAlertCallbackDialog() {
                @Override
                public void onOkClicked() {
                }
                @Override
                public void onCancelClicked() {
                }

            });
            if (mCallback != null)
                mCallback.onFailure ( result );

            // Allows dismissal even after the host's state has been saved.
            dismissAllowingStateLoss() ;

        }
    }

    private void success(String result){
        // Set first, so a failure arriving later is ignored by failed.
        success = true;
        if (mCallback != null)
            mCallback.onSuccess ( result );
        dismissAllowingStateLoss();
        Gson  gson  = new Gson();
        String  message  =  "";
        try {
            JSONObject   resultJsonObject  =   new JSONObject(result);
            // Uses the page's "description" text when the result is JSON, otherwise the default
            // message.
            message  = ""+resultJsonObject.optString("description" , " Payment Successfully Done! ");
        } catch (JSONException e) {
            e.printStackTrace();
            message = " Payment Successfully Done! ";
        }

        Utility.showOKDialogWithCallback(mActivity, message, new IAlertCallbackDialog() {
            @Override
            public void onOkClicked() {
                // OK also leaves the form page that opened this dialog.
                mActivity.onBackPressed();
            }

            @Override
            public void onCancelClicked() {
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // called by the payment page's JavaScript
    class WebCheckoutJSInteface {
        /**
         * Bridge methods run on a WebView thread rather than the UI thread, so both post their
         * work to the UI thread.
         */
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


}
