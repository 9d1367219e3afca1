package com.galnevel.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

/**
 * Shows the PDF document whose URL is passed under "URL" in a WebView.
 */
public class ViewPDFFragment extends BaseFragment {

    private WebView webView;
    private String pdfUrl;
    private View rootLayout;
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.view_pdf_fragment, null, false);
        progress = (ProgressBar) rootLayout.findViewById(R.id.view_pdf_progress);
        pdfUrl = getArguments().getString("URL");
        initUI();
        return rootLayout;
    }

    private void initUI() {
        webView = (WebView) rootLayout.findViewById(R.id.view_pdf_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        String url = pdfUrl;
        if (!URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }
}
