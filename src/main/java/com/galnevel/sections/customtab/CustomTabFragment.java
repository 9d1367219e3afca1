package com.galnevel.sections.customtab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

/**
 * Shows a custom tab: the page at the tab's URL or, when the tab has no URL, the tab's own HTML
 * content, in a WebView whose videos can go full screen. The tab data is read from the local
 * database for the tab's id.
 */
public class CustomTabFragment extends BaseFragment {

    private HomeTabData homeTabData;
    private CustomTab mCustomTab = null;
    private WebView webView;
    private ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        try {
            // Only the first entry of the tab's stored "Customtab" array is shown.
            mCustomTab = app.getParser().setcustomtabData(new JSONArray(db.getSectionsTableManager().getTabData(homeTabData.get_id()))).get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mCustomTab == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(com.galnevel.core.R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        rootView = inflater.inflate(R.layout.custom_tab_fragment, null, false);
        initUI();
        return rootView;
    }

    private void initUI() {
        progress = (ProgressBar) rootView.findViewById(R.id.custom_tab_progress);
        webView = (WebView) rootView.findViewById(R.id.custom_tab_webview);
        if (mCustomTab == null) {
            progress.setVisibility(View.GONE);
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new VideoEnabledWebChromeClient());

        String url = mCustomTab.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!URLUtil.isNetworkUrl(url)) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        } else {
            String html = "<html><body>" + mCustomTab.getContent() + "</body></html>";
            // Base64, so that '#' and '%' in the content are not read as URL syntax by loadData.
            webView.loadData(Utility.getBase64String(html), "text/html; charset=utf-8", "base64");
        }
    }

    /**
     * The page is paused with the fragment, so its video or sound stops when another screen
     * comes on top.
     */
    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
