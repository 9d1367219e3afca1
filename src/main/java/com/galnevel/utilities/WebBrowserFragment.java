/*
 * Fragment that shows, in a WebView, the page whose address is passed in its arguments under
 * "DATA_BUNDLE_WEB_URL". onCreateView inflates the layout, finds the progress bar and reads the
 * address before calling initUI, which relies on both. initUI sets zoom, JavaScript, wide-viewport
 * and cache-first loading, then loads the page.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

public class WebBrowserFragment extends BaseFragment {

    private WebView webView;
    private String webUrl;
    private View rootLayout;
    private ProgressBar progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.web_browser_fragment, null, false);
        progress = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);
        // Arguments must be set before the view is created, because getArguments() is used without
        // a check.
        webUrl = getArguments().getString("DATA_BUNDLE_WEB_URL");
        initUI();
        return rootLayout;
    }

    private void initUI() {
        webView = (WebView) rootLayout.findViewById(R.id.WebView_promoDescriptionWebUrl);
        webView.setPadding(0, 0, 0, 0);
        // A 50 percent starting scale, combined with overview mode and wide viewport, opens the
        // page zoomed out to fit its width.
        webView.setInitialScale(50);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Cached resources are used whenever present, even if expired, and the network is used
        // only for resources that are not cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden after the first page finishes and is never shown again, so
                // later navigations run without it.
                progress.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

        });
        String url = webUrl;
        if (!URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }
}
