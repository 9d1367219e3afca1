/*
 * Shows a leaderboard of fans for one of four time intervals, chosen by tabs. On create it reads
 * the top bar style from shared preferences, styles the bar, tabs and header views, binds a single
 * list to LeaderBoardAdapter, adds the tabs, and loads the first one. Each tab selection clears
 * that list and posts a request with the fan id, app id and interval. The callback parses the JSON
 * reply into the same list and toggles the empty view. pendingCallback ties each reply to the
 * latest request, so a late reply cannot mix into another tab.
 */
package com.galnevel.spendloyalty;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivity extends BaseFragmentActivity {

    /**
     * Bundle key under which the selected tab index is saved and restored.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    private TabLayout tabLayout;
    private TextView tv_points, tv_empty;
    private LeaderBoardAdapter adapter;
    private ListView lv_score;
    /**
     * One list instance, created in initView and handed to the adapter; each fetch clears it and
     * parsing refills it, and the adapter sees the changes after notifyDataSetChanged.
     */
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList=null;
    private HomeTopBarModel homeTopBarModel;
    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private Drawable dottedDrawable;
    /**
     * The callback of the most recent request; replies that arrive through any other callback are
     * ignored.
     */
    private sfCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_board_activity_layout);
        initView();
    }

    private void initView() {

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_score = (ListView) findViewById(R.id.lv_score);
        RelativeLayout rl_navbar = (RelativeLayout) findViewById(R.id.lb_act_navbar);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_points = (TextView) findViewById(R.id.tv_points);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

        // rl_01 is shown only for the all-time tab; rl_02 carries the dotted background.
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);

        tv_title.setText(getResources().getString(R.string.txt_leader_board));

        // The top bar style comes from JSON stored under "all". If reading or parsing fails, the
        // error is logged and homeTopBarModel stays null, which every use below checks.
        SharedPreferences settings = getSharedPreferences("GALNEVEL_APP_DATA", MODE_MULTI_PROCESS);
        JSONObject jsonObjcets = null;
        try {
            jsonObjcets = new JSONObject(settings.getString("all", null));
            homeTopBarModel = app.getParser().setHomeTopBarStyle(jsonObjcets);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each style call needs the model, so the block is skipped when reading or parsing failed,
        // and the views keep their layout defaults.
        if (homeTopBarModel != null) {
            Utility.setBottomTextStyles(tv_title, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
            Utility.setBottomTextStyles(tv_points, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), null);

            iv_back.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);

            rl_navbar.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
            tv_points.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dotted drawable is tinted with the top bar text colour when a style exists, and is
        // set on rl_02 either way.
        dottedDrawable = ContextCompat.getDrawable(this, R.drawable.dotted);
        if (homeTopBarModel != null) {
            dottedDrawable.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
            rl_01.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
        }
        rl_02.setBackground(dottedDrawable);

        // The list must exist before setUpListView hands it to the adapter, and the adapter must
        // exist before setTabs triggers the first fetch.
        leaderBoardDataModelList = new ArrayList<>();
        setUpListView();

        tabLayout = (TabLayout) findViewById(R.id.lb_act_tabs);
        setTabs();


    }

    /**
     * Tab positions 0 to 3 map to the intervals chosen in displayView.
     */
    private void setTabs(){
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Weekly"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
        tabLayout.addTab(tabLayout.newTab().setText("All Time"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener is attached after the tabs are added, so the first load is started here
        // directly.
        displayView(0);
        setTheme();
    }

    private void setTheme() {
        if (homeTopBarModel == null) {
            return;
        }
        // The two extra hex digits take the alpha position of parseColor's #AARRGGBB form, so
        // unselected tabs get a different alpha from the selected one.
        tabLayout.setTabTextColors(Color.parseColor("#7E" + homeTopBarModel.getText_color()), Color.parseColor("#" + homeTopBarModel.getText_color()));

        tabLayout.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + homeTopBarModel.getText_color()));
        View v = findViewById(R.id.lb_act_filler);
        v.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Returns early when the tabs have not been set up.
        if(tabLayout==null)
            return;

        // Selecting a different saved tab fires onTabSelected, which fetches that tab's interval.
        if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
            tabLayout.getTabAt(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM)).select();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialize the current tab position.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
                tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void initializeView() {

    }

    private void setUpListView() {
        adapter = new LeaderBoardAdapter(this, R.layout.leader_board_listitem_layout, R.id.rl_container,
                leaderBoardDataModelList);
        lv_score.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * A position outside 0 to 3 starts no fetch.
     */
    private void displayView(int position) {



        switch (position) {
            case 0:
                fetchLeaderBoardData("DAILY");
                break;
            case 1:
                fetchLeaderBoardData("WEEKLY");

                break;
            case 2:
                fetchLeaderBoardData("MONTHLY");

                break;
            case 3:
                fetchLeaderBoardData("ALL");

                break;
        }
    }

    /**
     * Runs on each tab selection. The rl_01 section is shown only for the all-time interval.
     */
    private void fetchLeaderBoardData(String timeFrame) {

        if(timeFrame.equals("ALL")){
            rl_01.setVisibility(View.VISIBLE);
        } else {
            rl_01.setVisibility(View.GONE);
        }

        // Clearing the list and notifying right away removes the previous tab's rows while the new
        // request is pending.
        if(leaderBoardDataModelList!=null){
            leaderBoardDataModelList.clear();
        }

        getSharedPreferences("GALNEVEL_APP_DATA", MODE_MULTI_PROCESS);
        String user_id = UserController.getInstance(getApplicationContext()).getFanModel(getApplicationContext()).getFanId();
        adapter.notifyDataSetChanged();

        ExtraRequestData requestData = new ExtraRequestData();
        // The interval sent is DAILY, WEEKLY, MONTHLY or ALL, as chosen in displayView.
        requestData.addParam("fan_id", user_id).addParam("mobapp_id", app.getAppId()).addParam("interval", timeFrame);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object o) {
                // Only the latest tab's reply is shown; a late reply for an earlier tab would add
                // its rows to the new tab's list.
                if (this != pendingCallback)
                    return;
                parseLeaderBoardData(o.toString());
            }

            @Override
            public void onFailure(Object o) {
                // The list stays empty from the clear above, and the empty view is shown.
                if (this == pendingCallback)
                    parseLeaderBoardData(null);
            }
        };
        // Recorded before the request is sent, so this callback is already the current one
        // whenever its reply arrives.
        pendingCallback = callback;
        app.doPOST(this, "https://api.loyalty.example/fans/fan_leaderboard.json?", callback, requestData);
    }

    /**
     * Reads "result" from the reply and accepts only status "1". The rank goes into tv_points, and
     * each entry of "data" is appended to the shared list with its id, name, points and photo.
     * Example: a data array of three objects adds three rows and hides tv_empty, while a null
     * response or a status other than "1" leaves the list empty and shows tv_empty.
     */
    public void parseLeaderBoardData(String response) {

        if(response!=null) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject respJsonObject = jsonObject.optJSONObject("result");
                if(respJsonObject.optString("status").equals("1")){

                    tv_points.setText("Your Rank" + "\n" + respJsonObject.optString("rank"));

                    JSONArray array = respJsonObject.optJSONArray("data");

                    if(array!=null && array.length()>0){
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObj = array.optJSONObject(i);
                            LeaderBoardDataModel leaderBoardDataModel = new LeaderBoardDataModel();
                            leaderBoardDataModel.setLeaderId(jsonObj.optString("id"));
                            leaderBoardDataModel.setName(jsonObj.optString("name"));
                            leaderBoardDataModel.setPoints(jsonObj.optString("points"));
                            leaderBoardDataModel.setImageUrl(jsonObj.optString("photo"));
                            leaderBoardDataModelList.add(leaderBoardDataModel);
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are logged; any rows added before the error stay in the list and
                // are shown by the check below.
                e.printStackTrace();
            }
        }

        if(leaderBoardDataModelList!=null && leaderBoardDataModelList.size()>0) {
            tv_empty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, like addObserver, removeObserver and bindViewWithData below; this activity does
     * its setup in onCreate.
     */
    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

}
