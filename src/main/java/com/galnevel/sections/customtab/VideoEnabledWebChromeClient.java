package com.galnevel.sections.customtab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Lets HTML5 video in a WebView go full screen. The video view that the page hands over is laid
 * over the whole window of the WebView's activity, and it is taken away again when the page leaves
 * full screen or the user presses back.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;

    public VideoEnabledWebChromeClient() {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Activity activity = getActivity(view.getContext());
        // Only one video can be full screen, and only over an activity window.
        if (mVideoView != null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        mVideoView = view;
        mVideoViewCallback = callback;

        mVideoView.setBackgroundColor(Color.BLACK);
        // Back leaves full screen instead of leaving the screen under the video.
        mVideoView.setFocusable(true);
        mVideoView.setFocusableInTouchMode(true);
        mVideoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onHideCustomView();
                    }
                    return true;
                }
                return false;
            }
        });
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.requestFocus();
    }

    @Override
    public void onHideCustomView() {
        if (mVideoView == null) {
            return;
        }
        if (mVideoView.getParent() != null) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        mVideoView = null;
        mVideoViewCallback.onCustomViewHidden();
        mVideoViewCallback = null;
    }

    private Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
