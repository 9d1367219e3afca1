package com.galnevel.sections.multibio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.utilities.Utility;

/**
 * Shows a team member's bio as HTML. Opened by class name it reads the member from
 * "DATA_BUNDLE_TEAM_MEMBER" and hands it to the activity for the member's other tabs, as
 * TeamMemberDetailsInfoFragment does; placed in a layout (id WebView_Content) it shows what its
 * holder passes to {@link #setdata(String)}.
 */
public class TestWeb extends BaseFragment {

    private WebView webView;
    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            MultyBioDataModel teamMember = bundle.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            mActivity.setTeamMember(teamMember);
            if (teamMember != null) {
                // The same page TeamMemberDetailsInfoFragment builds: a fixed-scale viewport and
                // white text over a translucent background.
                html = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" /><style type=\"text/css\">body{color: #ffffff; background-color:#" + ("ffffff90") + ";}</style>" + teamMember.getContent();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_web, container, false);
        webView = (WebView) rootView.findViewById(R.id.test_web_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (html != null) {
            showHtml();
        }
        return rootView;
    }

    /**
     * Shows the given HTML; before the view exists it is kept and shown once the view is made.
     */
    public void setdata(String html) {
        this.html = html;
        if (webView != null) {
            showHtml();
        }
    }

    private void showHtml() {
        // Base64, so that '#' and '%' in the HTML are not read as URL syntax by loadData.
        webView.loadData(Utility.getBase64String(html), "text/html; charset=utf-8", "base64");
    }

    /**
     * Inside its holder's layout the holder sets up the top bar, so only a TestWeb opened as a
     * screen of its own does.
     */
    @Override
    public void updateActivityView() {
        if (!isInLayout()) {
            super.updateActivityView();
        }
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        if (!isInLayout()) {
            super.updateTopBarImageAndTitleVisibility();
        }
    }
}
