/*
 * Hosts a WebView that loads a URL taken from the fragment's arguments, hides a progress bar once
 * the page finishes, and hands any download the page starts to another app through an ACTION_VIEW
 * intent. onCreateView must set rootLayout and pdfUrl before initUI runs, because initUI reads
 * both.
 */
package com.galnevel.utilities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;

/**
 * Loads the PDF document whose URL is passed under "URL" in a WebView. A WebView cannot draw a
 * PDF, so the document it would download is handed to the phone's viewer.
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
        // The fragment must be created with an arguments Bundle.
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
                // This runs on each finished page load, and hiding the bar again after the first
                // one has no further effect.
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // This opens the URL of the download itself, not pdfUrl. If no installed app
                // handles it, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        String url = pdfUrl;
        if (!URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }
}
