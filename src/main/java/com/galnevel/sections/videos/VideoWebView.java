package com.galnevel.sections.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.sections.customtab.VideoEnabledWebChromeClient;

/**
 * Plays a YouTube video in the embedded web player, for devices with no app that opens YouTube
 * links. The video id comes under "vedioUrl" (sic), as VideosFragment writes it.
 */
public class VideoWebView extends BaseFragment {

    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    private String videoId;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            videoId = extras.getString("vedioUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_web_view, null, false);
        webView = (WebView) rootView.findViewById(R.id.video_web_view_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The player's full-screen button lays the video over the whole window.
        webView.setWebChromeClient(new VideoEnabledWebChromeClient());
        webView.loadUrl(YOUTUBE_EMBED_URL + videoId);
        return rootView;
    }

    /**
     * The player is paused with the fragment, so the video stops when the user leaves the screen.
     */
    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
