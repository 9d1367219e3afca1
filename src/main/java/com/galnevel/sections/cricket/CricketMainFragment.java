/*
 * Runs a pick-eleven contest screen whose visible controls depend on one of three states: choosing
 * a team, waiting for a result with a day/hour/minute countdown, or the result shown with the
 * winning reward. onCreateView binds the views, sets up a two-column grid and shows
 * WAITING_FOR_RESULT with zero time remaining. onStart attaches the adapter, and each onResume
 * requests the reward data for the current fan. The response is parsed twice with Gson, once for
 * the wrapper and once for its inner data string. Its state string is then mapped to ResponsState,
 * and the adapter, the controls and the three DynamicRing countdowns are refreshed from the fields
 * it sets.
 */
package com.galnevel.sections.cricket;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.cricket.Data;

import java.util.Timer;

public class CricketMainFragment extends BaseFragment {

    private View rootLayout;
    private HomeTabData homeTabData;
    private CricketTeamAdapter adapter;
    private TextView title;
    private TextView tapOfTheWeekLabel;
    private TextView tapOfTheWeekValue;
    private AppCompatButton submit;
    private AppCompatButton chosseNewTeam;
    private RecyclerView list;
    private ViewGroup timerContainer;
    private DynamicRing dayRing;
    private DynamicRing hourRing;
    private DynamicRing minuteRing;

    public static final String API_PENDING = "https://api.myjson.com/bins/odrj3";

    public static final String API_WAITING_FOR_RESULT = "https://api.myjson.com/bins/1blo4f";

    public static final String RESULT_DISCLOSED = "https://api.myjson.com/bins/1blo4f";

    /**
     * Current screen state, also passed to the adapter, which enables the row checkboxes only in
     * PENDING.
     */
    private ResponsState responsState = ResponsState.WAITING_FOR_RESULT;
    private final boolean IS_CONTACT_IMAGE_AVAILABLE = false;
    private ContactDataModel mContactData;

    public enum ResponsState {
        PENDING,
        WAITING_FOR_RESULT,
        RESULT_DISCLOSED
    }

    int minutes = 60 * 1;
    private Timer timer;
    /**
     * Only a WAITING_FOR_RESULT response updates this value, and updateTimeRing splits it into
     * days, hours and minutes.
     */
    private int resultRemainingDuration = 0;  //in seconds
    private int winnerRewardId = 0;
    /**
     * Text shown beside the tap-of-the-week label. It is set only from a RESULT_DISCLOSED
     * response.
     */
    private String winnerRewardLabel = "";
    private int maxRewardSelection = 11;
    private int competitionDurationInDays = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cricket_main, null);

        list = (RecyclerView) rootLayout.findViewById(R.id.fragment_cricket_main_list);
        title = (TextView) rootLayout.findViewById(R.id.fragment_cricket_main_title);
        tapOfTheWeekLabel = (TextView) rootLayout.findViewById(R.id.fragment_cricket_main_tapOfTheWeekLabel);
        tapOfTheWeekValue = (TextView) rootLayout.findViewById(R.id.fragment_cricket_main_tapOfTheWeekValue);
        submit = (AppCompatButton) rootLayout.findViewById(R.id.fragment_cricket_main_submit);
        chosseNewTeam = (AppCompatButton) rootLayout.findViewById(R.id.fragment_cricket_main_chooseNew);
        timerContainer = (ViewGroup) rootLayout.findViewById(R.id.fragment_cricket_main_timerContainer);

        dayRing = (DynamicRing) rootLayout.findViewById(R.id.fragment_cricket_main_timer_dayRing);
        hourRing = (DynamicRing) rootLayout.findViewById(R.id.fragment_cricket_main_timer_hourRing);
        minuteRing = (DynamicRing) rootLayout.findViewById(R.id.fragment_cricket_main_timer_minuteRing);

        // Two columns, so the rewards appear in pairs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        list.setLayoutManager(layoutManager);

        // Until the server answers, the screen shows WAITING_FOR_RESULT with
        // resultRemainingDuration at 0, so all three rings read "0" and have a zero sweep.
        responsState = ResponsState.WAITING_FOR_RESULT;

        adapter = new CricketTeamAdapter(responsState);
        updateViewBasedOnResponseState();
        updateTimeRing();

        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The same adapter instance created in onCreateView is reattached each time the fragment
        // starts.
        list.setAdapter(adapter);
        // A cancelled java.util.Timer cannot be reused, so a new one is created on each start to
        // pair with the cancel in onStop.
        timer = new Timer();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the state from the server whenever the screen comes
        // back into view.
        loadData();
    }

    private void updateViewBasedOnResponseState() {

        // All optional controls are hidden first, so each case below only turns on what its state
        // needs.
        submit.setVisibility(View.GONE);
        chosseNewTeam.setVisibility(View.GONE);
        tapOfTheWeekValue.setVisibility(View.GONE);
        tapOfTheWeekLabel.setVisibility(View.GONE);
        timerContainer.setVisibility(View.GONE);

        switch (responsState) {
            case PENDING:
                title.setText("Tap to choose your XI");
                submit.setVisibility(View.VISIBLE);
                //show choose your team
                break;
            case WAITING_FOR_RESULT:
                title.setText("Your Team");
                timerContainer.setVisibility(View.VISIBLE);
                //show timer
                break;
            case RESULT_DISCLOSED:
                title.setText("Your Team");
                chosseNewTeam.setVisibility(View.VISIBLE);
                tapOfTheWeekLabel.setVisibility(View.VISIBLE);
                tapOfTheWeekValue.setVisibility(View.VISIBLE);
                tapOfTheWeekValue.setText(winnerRewardLabel);
                //tap of the week
                //show chosse a new team
                //win labael
                timerContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void updateTimeRing() {

        int dayDivider = 86400;
        // Example: 200000 seconds gives 2 days (172800 s). The remaining 27200 s give 7 hours
        // (25200 s), and the last 2000 s give 33 minutes.
        int days = resultRemainingDuration / dayDivider;
        int hours = (resultRemainingDuration - (days * dayDivider)) / 3600;
        int minutes = (resultRemainingDuration - (days * dayDivider) - (hours * 3600)) / 60;

        dayRing.setLabel("" + days);
        hourRing.setLabel("" + hours);

        minuteRing.setLabel("" + minutes);

        // On an Android canvas, 270 degrees is 12 o'clock and angles run clockwise from 3 o'clock.
        // The negated sweep therefore draws counter-clockwise from the top; for example, 2 days
        // gives a sweep of -102.
        dayRing.setStartAngle(270);
        dayRing.setSweepAngle(-getSweepAngle(1, days));
        hourRing.setStartAngle(270);
        hourRing.setSweepAngle(-getSweepAngle(2, hours));
        minuteRing.setStartAngle(270);
        minuteRing.setSweepAngle(-getSweepAngle(3, minutes));
    }

    /**
     * Converts a value to degrees for ring 1 (51 per day), 2 (15 per hour) or 3 (6 per minute).
     * For example, 3 days gives 153. Negative values, any other ring number, days of 7 or more,
     * hours of 24 or more and minutes of 60 or more all give 0.
     */
    private int getSweepAngle(int ring, int value) {
        //day 360/7 =51
        //hour 360/24 =15
        //minute 360/60 =6
        int angle = 0;
        if (value < 0) {
            return 0;
        }

        if (ring == 1) {//days
            angle = 51 * (value >= 7 ? 0 : value);
        } else if (ring == 2) {//hours
            angle = 15 * (value >= 24 ? 0 : value);
        } else if (ring == 3) {//minute
            angle = 6 * (value >= 60 ? 0 : value);
        }

        Log.d(TAG, "getSweepAngle: " + ring + ":" + angle);

        return angle;
    }

    private void loadData() {

        // The response is requested as a raw string so that onSuccess can parse it with Gson.
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(ExtraRequestData.ResultType.STRING);

        extraRequestData.addParam("fan_id", mActivity.getCurrentFanID());
        // The request always sends type "pending". The state in the response, not this parameter,
        // decides what is shown.
        extraRequestData.addParam("type", "pending");

        app.doGET(mActivity, "https://api.backend.example/v1/rewards/get_taps11_rewards.json", new sfCallback() {
            @Override
            public void onSuccess(final Object object) {
                Gson gson = new Gson();
                ResponseObjectData data = gson.fromJson((String) object, ResponseObjectData.class);
                // The wrapper's result data is itself a JSON string, so it is parsed a second time
                // into Data.
                Data jsonData = gson.fromJson(data.getResult().getData(), Data.class);
                Log.d(AbstractBaseFragment.TAG, "onSuccess: " + jsonData);
                updateViewBaseOnServerResponse(jsonData);
            }

            @Override
            public void onFailure(final Object object) {

            }
        }, extraRequestData);
    }

    private void updateViewBaseOnServerResponse(Data data) {
        // State names are compared case-insensitively with the enum names, so "pending" matches
        // PENDING. Any other string leaves responsState and the stored values unchanged, but the
        // rewards, views and rings are still refreshed below.
        if (data.getResponseState().equalsIgnoreCase(ResponsState.PENDING.name())) {
            this.responsState = ResponsState.PENDING;
            // PENDING does not touch resultRemainingDuration, so the hidden rings keep the last
            // known remaining time.
            competitionDurationInDays = data.getCompetitionDuration();
        } else if (data.getResponseState().equalsIgnoreCase(ResponsState.WAITING_FOR_RESULT.name())) {
            this.responsState = ResponsState.WAITING_FOR_RESULT;
            resultRemainingDuration = data.getResultRemainingDuration();
            competitionDurationInDays = data.getCompetitionDuration();
        } else if (data.getResponseState().equalsIgnoreCase(ResponsState.RESULT_DISCLOSED.name())) {
            this.responsState = ResponsState.RESULT_DISCLOSED;

            // RESULT_DISCLOSED keeps the previous remaining time and competition duration; only
            // the winner's label and id change.
            winnerRewardLabel = data.getWinnerRewardLabel();
            winnerRewardId = data.getWinnerRewardId();
        }

        // The state is set before updateRewards so that its notifyDataSetChanged rebinds every row
        // with the new state.
        adapter.setResponsState(responsState);
        adapter.updateRewards(data.getRewards());
        updateViewBasedOnResponseState();
        updateTimeRing();
    }
}
