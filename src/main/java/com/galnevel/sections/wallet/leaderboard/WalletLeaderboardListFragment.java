/*
 * Loads and shows one leaderboard tab for a single interval key, which is sent to the server as
 * the "interval" parameter. Building the view creates the adapter over a list this fragment owns,
 * optionally shows the user's own rank header (only for "ALL"), and starts a POST with the fan id,
 * app id and interval. The callback passes the response to parseLeaderBoardData, which refills the
 * shared list, notifies the adapter, toggles the no-data view and stops the swipe spinner. The
 * flags isLoadedOnce and isRefreshed together let the network call through only on the first load
 * or after a pull-to-refresh. The interval key is kept across recreation through the saved
 * instance state.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletLeaderboardListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Keys {

    /**
     * Set by onRefresh and cleared by setSwipeBusy(false). It tells a pull-to-refresh apart from
     * the first load, both for the load gate and for which message is shown.
     */
    private boolean isRefreshed;
    /**
     * Becomes true after the first parse attempt. From then on, fetchLeaderBoardData only goes
     * ahead when isRefreshed is set.
     */
    private boolean isLoadedOnce;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private WalletLeaderboardAdapter mAdapter;
    private CoordinatorLayout mParent;
    /**
     * One of "DAILY", "WEEKLY", "MONTHLY" or "ALL" as passed by the pager. It must be non-null
     * before initView runs.
     */
    private String REFRESH_TYPE;
    private RelativeLayout mRlHeader;
    private TextView mTvRank,mTvPoints;
    private HomeTopBarModel homeTopBarModel;

    /**
     * Passed by reference to the adapter and refilled in place, so the adapter never needs to be
     * replaced.
     */
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList = new ArrayList<>();

    /**
     * Leaves REFRESH_TYPE null. When the framework recreates the fragment through this
     * constructor, onCreate restores the value from saved state.
     */
    public WalletLeaderboardListFragment() {

    }

    @SuppressLint("ValidFragment")
    public WalletLeaderboardListFragment(String type) {
        REFRESH_TYPE = type;
    }

    public static WalletLeaderboardListFragment getinstance(String type)
    {
        return new WalletLeaderboardListFragment(type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before onCreateView, because initView reads REFRESH_TYPE straight away.
        if (savedInstanceState != null) {
            REFRESH_TYPE = savedInstanceState.getString("REFRESH_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_list, null);

        initView(fragView);

        return fragView;
    }

    private void initView(View fragView) {

        mParent = fragView.findViewById(R.id.leaderboard_parent);

        // Only the all-time tab shows the user's own rank and points header.
        if(REFRESH_TYPE.equals("ALL"))
            setHeader(fragView);

        swipeRefreshLayout = fragView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner colors are the reverse of the top bar: its background uses the bar text
        // color and its arrow uses the bar background.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());

        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.leaderboard_recycler);
        // The adapter must exist before the fetch, because fetchLeaderBoardData calls
        // notifyDataSetChanged on it.
        resetRecyclerView();
        fetchLeaderBoardData(REFRESH_TYPE);
    }

    /**
     * mTvRank is only assigned here. For that reason parseLeaderBoardData writes the user's rank
     * only on the tab that built this header.
     */
    private void setHeader(View fragView) {

        mTvRank = fragView.findViewById(R.id.wallet_lb_my_rank);
        mTvPoints = fragView.findViewById(R.id.wallet_lb_my_pts);

        RoundImageView userImg = fragView.findViewById(R.id.wallet_lb_userimg);

        mRlHeader = fragView.findViewById(R.id.rl_01);
        mRlHeader.setVisibility(View.VISIBLE);
        // Shows the label above the current points, for example "Points" on the first line and
        // "250" on the second.
        mTvPoints.setText(mActivity.getAppSetting().getWalletPointsLabel()+"\n"+WalletController.points);

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // The top bar style comes from JSON cached under the "all" key. If the key is missing
            // or parsing fails, the exception is caught, the model stays null and the styled block
            // below is skipped.
            homeTopBarModel = app.getParser().setHomeTopBarStyle(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
            if (homeTopBarModel != null)
            {
                View topBar = fragView.findViewById(R.id.wallet_lb_header_btm);

                // Prepends the alpha byte 7E (126 of 255, about 49% opaque) in #AARRGGBB form, so
                // "1A2B3C" becomes "#7E1A2B3C". This expects a six-digit RRGGBB value.
                topBar.setBackgroundColor(Color.parseColor("#7E" + homeTopBarModel.getBackground_color()));
                topBar = fragView.findViewById(R.id.wallet_lb_header_top);
                topBar.setBackgroundColor(Color.parseColor("#"+homeTopBarModel.getBackground_color()));
                topBar = fragView.findViewById(R.id.wallet_lb_vert_div);
                topBar.setBackgroundColor(mActivity.getHomeTobBarTextColor());
                ((TextView) fragView.findViewById(R.id.wallet_lb_user_name)).setTextColor(mActivity.getHomeTobBarTextColor());
            }

        // These colors are applied whether or not the cached style was parsed, because they come
        // from the activity.
        mTvRank.setTextColor(mActivity.getHomeTobBarTextColor());
        mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
        mRlHeader.setBackgroundColor(mActivity.getHomeTobBarBGColor());

        String userImgurl = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        Utility.getSquareImageThumbPhotoURL(userImgurl, 300, 300);

            // Loads the photo scaled to 300x300. With no placeholder, the view stays empty until
            // the load finishes or fails.
            Glide.with(this)
                    .load(userImgurl)
                    .apply(new RequestOptions()
                            .override(300, 300)
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(userImg);

    }

    private void resetRecyclerView() {
        // Each draw pass sets 8-pixel padding on the left, top and right of the list and none at
        // the bottom.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8, right = 8, top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its content never change its own size, so it
        // skips a layout pass on updates.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new WalletLeaderboardAdapter(mActivity, leaderBoardDataModelList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Turning the spinner off also clears isRefreshed. Any code that needs that flag afterwards
     * must read it first, as onFailure does.
     */
    private void setSwipeBusy(boolean val) {
        if (val) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }

    @Override
    public void onRefresh() {
        // The flag is set before the fetch so the isLoadedOnce gate lets this request through.
        isRefreshed = true;
        fetchLeaderBoardData(REFRESH_TYPE);
    }

    public void fetchLeaderBoardData(String intervalType) {
        // When offline, this stops the spinner and shows a message without touching isLoadedOnce,
        // so a later call tries again.
        if (!Utility.isOnline(mActivity)) {
            setSwipeBusy(false);
            isRefreshed = false;
            SnackBarUtil.createBigSnack(mParent, com.galnevel.core.R.string.msg_no_network);
            return;
        }

        // After the first load, calls that are not pull-to-refresh stop here. This keeps the list
        // from being fetched again each time the view is rebuilt.
        if (isLoadedOnce && !isRefreshed) {
            return;
        }

        REFRESH_TYPE = intervalType;

        setSwipeBusy(true);

        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        mAdapter.notifyDataSetChanged();

        // The request asks for background execution and sends the fan id, the app id and the
        // interval key.
        ExtraRequestData data = new ExtraRequestData()
                .addParam("fan_id", fan_id)
                .addParam("mobapp_id", app.getAppId())
                .addParam("interval", intervalType)
                .setDoInBackground(true);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                parseLeaderBoardData(result.toString());
            }

            @Override
            public void onFailure(Object result) {
                // Read before setSwipeBusy(false) clears the flag, so the message tells a failed
                // refresh apart from a failed first load.
                boolean wasRefreshed = isRefreshed;
                setSwipeBusy(false);
                if(wasRefreshed)
                    SnackBarUtil.createSmallSnack(mParent, R.string.msg_error_refresh_failed);
                else
                    SnackBarUtil.createSmallSnack(mParent, R.string.msg_error_fetching_failed);
            }
        };

        app.doPOST(mActivity, "https://api.leaderboard.example/fans/fan_leaderboard.json?", callback, data);
    }

    /**
     * Expects {"result":{"status","rank","data":[{"id","name","points","photo"}]}}. The list is
     * cleared first, so any failure leaves it empty and the no-data view shows.
     */
    public void parseLeaderBoardData(String response) {
        leaderBoardDataModelList.clear();
        boolean parsed = false;
        if (response != null)
        {
            try
            {
                JSONObject object = new JSONObject(response);
                JSONObject dataObject = object.optJSONObject("result");

                // Only a status of "1" is treated as success. Any other status shows the server's
                // "message" text instead.
                if (dataObject.optString("status").equals("1"))
                {

                    if(mTvRank != null)
                    {
                        String rank = dataObject.optString("rank");
                        // An empty or missing rank is shown as "-" under the word Rank.
                        if(!TextUtils.isEmpty(rank))
                            mTvRank.setText("Rank\n"+rank);
                        else
                            mTvRank.setText("Rank\n"+"-");
                    }

                    JSONArray listArray = dataObject.optJSONArray("data");
                    // A missing or empty data array still counts as parsed, so an empty list is
                    // shown with the no-data view and a completion message.
                    if( listArray != null && listArray.length() > 0)
                    {
                        for (int i = 0; i < listArray.length(); i++)
                        {
                            JSONObject dataListObject = listArray.optJSONObject(i);

                            LeaderBoardDataModel model = new LeaderBoardDataModel();
                            model.setLeaderId(dataListObject.optString("id"));
                            model.setName(dataListObject.optString("name"));
                            model.setPoints(dataListObject.optString("points"));
                            model.setImageUrl(dataListObject.optString("photo"));
                            leaderBoardDataModelList.add(model);
                        }
                    }
                    parsed = true;
                }
                else
                {
                    setSwipeBusy(false);
                    if (mParent != null)
                        SnackBarUtil.createSmallSnack(mParent, dataObject.optString("message"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                setSwipeBusy(false);
            }


        }

        // Both branches notify the adapter, because the list was cleared in every case.
        if (leaderBoardDataModelList != null && leaderBoardDataModelList.size() > 0)
        {
            showNoDataView(false);
            mAdapter.notifyDataSetChanged();
        } else {
            showNoDataView(true);
            mAdapter.notifyDataSetChanged();
        }

        // isRefreshed is still set here on success, which selects the refresh wording. Failure
        // paths have already cleared it, but they also leave parsed false, so no message is shown
        // for them.
        if (parsed && isRefreshed)
                SnackBarUtil.createSmallSnack(mParent,"Refresh Complete");
            else if (parsed)
                SnackBarUtil.createSmallSnack(mParent,"Load Complete");


        // Set even after a failed or rejected response, so later calls that are not refreshes are
        // skipped until the user pulls to refresh.
        isLoadedOnce = true;
        setSwipeBusy(false);
    }

    private void showNoDataView(boolean val) {

        // rootView is not assigned in this fragment, so if it is null the no-data view is left as
        // it is.
        if (rootView == null) {
            return;
        }

        if (val) {
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the interval key that the constructor argument cannot carry across recreation.
        // onCreate reads it back.
        outState.putString("REFRESH_TYPE", REFRESH_TYPE);
        super.onSaveInstanceState(outState);
    }
}
