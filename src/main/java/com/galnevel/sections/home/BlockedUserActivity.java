/*
 * Screen for a blocked user that styles its top bar and contact button with theme colors parsed
 * from cached app data. The base-class lifecycle hooks stay empty, and all setup happens in
 * onCreate.
 */
package com.galnevel.sections.home;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.customize.TopbarLayout;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUserActivity extends BaseFragmentActivity {

    private TopbarLayout topbarLayout;
    private Button mBtnApply;
    private SharedPreferences prefs;

    @Override
    protected void initializeData(Bundle savedInstance) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);

        setContentView(R.layout.activity_blocked_user);
        topbarLayout = (TopbarLayout) findViewById(R.id.activity_blocked_topbar);
        // The theme JSON is read from key "all" in the private "GALNEVEL_APP_DATA" preferences.
        prefs = getSharedPreferences("GALNEVEL_APP_DATA", 0);
        // Both colors start empty and topBarModel starts null. If parsing throws JSONException,
        // these defaults are what reach the top bar and the button below.
        String textColor = "";
        String bgColor = "";
        HomeTopBarModel topBarModel = null;
        try {
            topBarModel = app.getParser().setHomeTopBarStyle(
                    new JSONObject(prefs.getString("all", "")));
            textColor = topBarModel.getText_color();
            bgColor = topBarModel.getBackground_color();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The back button is hidden, so the top bar offers no way back from this screen.
        topbarLayout.hideBackButton();
        topbarLayout.setTopBarStyle(topBarModel);
        mBtnApply=(Button)findViewById(R.id.blocked_user_contact_btn);
        // The button background is a gradient drawable built from the top-bar background color,
        // and its text uses the top-bar text color; both are hex strings given a "#" prefix.
        mBtnApply.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor("#" + bgColor)));
        mBtnApply.setTextColor(Color.parseColor("#" + textColor));
    }
}
