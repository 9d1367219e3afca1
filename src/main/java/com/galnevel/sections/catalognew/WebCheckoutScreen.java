/*
 * Shows a web checkout page in a WebView inside a fragment and turns page events into native
 * navigation. The URL comes from saved state, from the "URL" argument, or, for the retail
 * aggregator category, from CatalogController's retail checkout URL. Other categories load it once
 * in onStart, guarded by isLoaded. Aggregator checkout instead loads when onPagerStepUpdated
 * appends the address and fan ids. The page calls back through the "JSInterface" bridge for cart
 * edits, payment success and payment failure. A progress overlay and the activity's curtain are
 * toggled by the WebViewClient callbacks, the lifecycle methods and a one-second timer.
 */
package com.galnevel.sections.catalognew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnevel.client.BaseFragment;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

public class WebCheckoutScreen extends BaseFragment implements OnPagerStepUpdateListener {

    private WebView webView;
    private View rootLayout;
    private HomeTabData homeTabData;
    private String OrderingURL;
    private boolean isLoaded;
    private boolean isComingFromCart;
    private boolean isPaymentDone;

    /**
     * The bundle is read in onCreate for HOME_TAB_DATA, URL and is_coming_from_cart.
     */
    public static WebCheckoutScreen getinstance(Bundle data) {
        WebCheckoutScreen fragment = new WebCheckoutScreen();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores with the same keys that onSaveInstanceState writes, before super.onCreate runs;
        // a missing is_coming_from_cart keeps the current value, false.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            OrderingURL = savedInstanceState.getString("OrderingURL");
            isComingFromCart = savedInstanceState.getBoolean("is_coming_from_cart", isComingFromCart);
        } else {
            Bundle data = getArguments();
            homeTabData = data.getParcelable("HOME_TAB_DATA");
            // For the aggregator this is only the base URL; onStart skips loading it and
            // onPagerStepUpdated builds the full one.
            if (mActivity.app.isRetailAggregatorCategory()) {
                OrderingURL = CatalogController.getRetailCartCheckoutUrl();
            } else {
                OrderingURL = data.getString("URL");
            }
            isComingFromCart = data.getBoolean("is_coming_from_cart", isComingFromCart);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        webView = rootLayout.findViewById(R.id.webview);
        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        // The curtain is hidden by onPageFinished without error, by the four-argument
        // onReceivedError, or by the one-second timer below, whichever comes first.
        mActivity.showMagicCurtain(app.getString(com.galnevel.client.R.string.dialog_msg_almost_ready));
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this client instance; once the four-argument onReceivedError sets it,
            // every later onPageFinished shows the network error curtain instead of hiding it.
            private boolean isError;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("CHECKOUT" , "onPageStarted: "+ url);
                rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("CHECKOUT" , "onLoadResource: "+ url);
                super.onLoadResource(view, url);
            }

            // These three callbacks only log and defer to the default handling; for SSL errors the
            // default WebViewClient cancels the load.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("CHECKOUT" , "onReceivedError: "+ error.getErrorCode());
                Log.i("CHECKOUT" , "onReceivedError: "+ error.getDescription());


                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.i("CHECKOUT" , "onReceivedHttpError: "+ errorResponse.getStatusCode());
                Log.i("CHECKOUT" , "onReceivedHttpError: "+ errorResponse.getReasonPhrase());

                super.onReceivedHttpError(view, request, errorResponse);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                Log.i("CHECKOUT" , "onReceivedSslError: "+ error.getUrl());
                Log.i("CHECKOUT" , "onReceivedSslError: "+ error.getPrimaryError());

                super.onReceivedSslError(view, handler, error);
            }

            // Only this four-argument overload reacts to a failed load: it stops loading, pops the
            // platform fragment back stack, shows the checkout error toast and flags the error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("CHECKOUT" , "onReceivedError: "+ failingUrl);
                view.stopLoading();
                rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                mActivity.getFragmentManager().popBackStackImmediate();
                ToastUtil.showLongToast(mActivity, app.getString(com.galnevel.client.R.string.toast_checkout_error));
                mActivity.hideMagicCurtain();
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("CHECKOUT" , "onPageFinished: "+ url);
                if (!isError) {
                    rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    mActivity.hideMagicCurtain();
                } else {
                    mActivity.showMagicCurtain(app.getString(com.galnevel.client.R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }
        });
        // JavaScript is required for the page to reach the bridge registered under the name
        // "JSInterface", whose @JavascriptInterface methods are the only ones exposed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new WebCheckoutJSInteface(), "JSInterface");

        // With app cache off and LOAD_NO_CACHE, each load fetches the checkout page from the
        // network.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Back first walks the WebView history; when none is left, it swaps its own listener for
        // one that always calls onBackPressed, then calls it once.
        mActivity.layoutHelper.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.onBackPressed();
                        }
                    });
                    mActivity.onBackPressed();
                }
            }
        });

        // Hides the curtain after 1000 ms whatever the page's load state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.hideMagicCurtain();
            }
        }, 1000);
        return rootLayout;
    }

    @Override
    public void onStart() {

        // isLoaded is not saved in the instance state, so a recreated fragment loads the URL
        // again.
        if (!isLoaded && !mActivity.app.isRetailAggregatorCategory()) {
            webView.loadUrl(OrderingURL);
            // Forces the status bar to stay visible during checkout; onStop clears both flags.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLoaded = true;
        } else {
            rootLayout.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }


        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shows the progress overlay again so a returning user sees it until the next page
        // finishes.
        rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("OrderingURL", OrderingURL);
        outState.putBoolean("is_coming_from_cart", isComingFromCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPagerStepUpdated(Object data) {
        // Base URL, address id, "/" and fan id are joined with no separator after the base, e.g.
        // base B, address 12 and fan 345 give "B12/345".
        OrderingURL = CatalogController.getRetailCartCheckoutUrl() + CatalogController.getRetailCartAddresId() + "/" +
                UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        webView.loadUrl(OrderingURL);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isLoaded = true;
        Glide.with(this).download("https://assets.cdn.example/2399/Photo/Ah5vL8kPQdOJTh7CCotS_bitmap@3x.png");
        Glide.with(this).download("https://assets.cdn.example/2399/Photo/5VRYlOTzQb2nOK5xC56U_checkCircle07@3x.png");
    }

    /**
     * The WebView calls these methods on its own bridge thread, not the UI thread, so each one
     * hands its view and fragment work to runOnUiThread.
     */
    class WebCheckoutJSInteface {


        @JavascriptInterface
        public void EditCart() {
            // Once payment has completed, edit requests from the page are ignored.
            if (isPaymentDone) {
                return;
            }
            Log.i("CHECKOUT" , "WebCheckoutJSInteface: ");

            // After a 1 ms delay, pops this screen on the UI thread and opens the cart only if it
            // is not already open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                            if (!CatalogController.isCartScreenOpen()) {

                                CatalogController.openCartDetail();
                            }
                        }
                    });
                }
            }, 1);
        }

        @JavascriptInterface
        public void PaymentComplete(final String total) {
            Log.i("CHECKOUT" , "PaymentComplete: ");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rewinds the WebView to its first history entry and removes the client, so
                    // later page events no longer touch the progress overlay or curtain.
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    webView.setWebViewClient(null);
                    rootLayout.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                    // Announces the placed order through a local "order_placed" broadcast; the
                    // checkout screen is popped only when it was opened from the cart.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("order_placed"));
                    if (isComingFromCart) {
                        mActivity.getSupportFragmentManager().popBackStackImmediate();
                    }
                    // Set before the thank-you screen opens, so any later EditCart call returns at
                    // once.
                    isPaymentDone = true;
                    CatalogController.openThankYouScreen(total);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFailed() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows a short failure toast, then pops this screen off the support back
                    // stack.
                    Toast.makeText(mActivity, "Order failed", Toast.LENGTH_SHORT).show();
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
    }
}
