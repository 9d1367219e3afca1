/*
 * Shows onboarding slides built from the app settings model, or goes straight to the main holder
 * screen when onboarding is off or has no entries. onCreate reads the settings through the
 * application's parser and adds one OnboardingItemFragment per entry. Every slide is themed with
 * the top-bar style parsed from the JSON stored under the key "all". Skip, Done and the
 * no-onboarding path all end in startApp, which opens HolderActivity and finishes this activity.
 */
package com.galnevel.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.style.datamodel.HomeTopBarModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroActivity extends AppIntro {

    private List<OnBoardingData> introList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobAppSettingDataModel model = null;
        // Any exception while reading settings leaves model null, which sends control to startApp
        // below.
        try {
            model = ((MyGalneVelApplication) getApplicationContext()).getParser().getMobappAppSettingDataModel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Slides appear only when all four checks pass; onboarding enabled with an empty list
        // still skips to the app.
        if (model != null && model.isOnBoardingEnabled() && model.getOnBoardingDataList() != null && model.getOnBoardingDataList().size() > 0) {
            introList = new ArrayList<>();
            introList.addAll(model.getOnBoardingDataList());

            SharedPreferences slAppPrefrences = getSharedPreferences("GALNEVEL_APP_DATA", MODE_PRIVATE);
            JSONObject allJsonData = null;
            try {
                // Missing stored data defaults to "{}", so an empty object is parsed; malformed
                // JSON leaves allJsonData null, and it is passed on as is.
                allJsonData = new JSONObject(slAppPrefrences.getString("all", "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HomeTopBarModel style = ((MyGalneVelApplication) getApplicationContext()).getParser().setHomeTopBarStyle(allJsonData);

            // The stored color has no leading "#", so "1A2B3C" becomes "#1A2B3C"; Color.parseColor
            // throws IllegalArgumentException for a value it cannot parse.
            int bgColor = Color.parseColor("#" + style.getBackground_color());

            for (OnBoardingData data : introList) {
                // Every slide receives the same style object.
                addSlide(OnboardingItemFragment.getInstance(data, style));
            }

            setSeparatorColor(bgColor);

            showSkipButton(true);
            setProgressButtonEnabled(true);
            setVibrate(false);
        } else {
            startApp();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        startApp();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        startApp();
    }

    /**
     * Reached from onCreate when there is nothing to show, and from both the Skip and Done
     * buttons.
     */
    void startApp() {
        Intent intent = new Intent(this, HolderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Removes this activity so Back does not return to the intro.
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

}
