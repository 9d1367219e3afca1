/*
 * Shows one tab of the points wallet history in a pull-to-refresh RecyclerView, and lets the user
 * cancel or share unused codes. Loading runs through WalletController. fetchHistoryData asks it to
 * fetch for this fragment's TAB_TYPE, and results come back as local broadcasts. historyReceiver
 * keeps only those for this tab, then copies the controller's stored list into historyList and the
 * adapter. The receiver is registered in onStart and unregistered in onStop, which also give the
 * adapter its host activity and take it away. mDoAllowHistoryCallAgain stops scroll-triggered
 * fetches while a fetch is running or after the server reports no more data.
 */
package com.galnevel.sections.wallet.history;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletHistoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Keys {
    /**
     * Binds history rows and sends clicks on a row or its cancel icon through one shared listener.
     * Sharing and cancelling both use the activity field without a null check, so setActivity must
     * have run before a click reaches them.
     */
    private static class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.HistoryItemHolder> {
        private HolderActivity activity;
        /**
         * Pattern passed to Utility.convertDate for each row's created time.
         */
        private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the adapter position stored in onBindViewHolder, so the lookup
                // finds the tapped row as long as the list has not been replaced since binding.
                WalletHistoryDataModel history = mHistoryList.get((Integer) v.getTag());
                // Only type 3 entries with getUsed() == 0 react; clicks on any other row do
                // nothing. The cancel icon opens the confirmation, and the row container shares
                // the code together with its points.
                if (history.getType() == 3 && history.getUsed() == 0) {
                    switch (v.getId()) {
                        case R.id.row_pnt_cancel:
                            showCancelConfirmation(history);
                            break;
                        case R.id.row_pnt_container:
                            Utility.shareGiftCode(history.getCode(), history.getPoints(), activity);
                            break;
                    }

                }
            }
        };

        private List<WalletHistoryDataModel> mHistoryList = new ArrayList<>();

        /**
         * Copies the given entries; a null list gives an empty adapter.
         */
        public WalletHistoryAdapter(List<WalletHistoryDataModel> list) {
            if (list != null) {
                mHistoryList.addAll(list);
            }
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the passed list itself, not a copy, so the fragment's historyList and this adapter
         * hold one shared list. It then redraws every row.
         */
        public void resetData(List<WalletHistoryDataModel> list) {
            mHistoryList = list;
            notifyDataSetChanged();
        }

        @Override
        public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_history, parent, false);
            HistoryItemHolder holder = new HistoryItemHolder(view);
            // Colors are applied only when a holder is created, so holders made while the activity
            // is null keep the layout's default colors even after an activity is set.
            if (activity != null) {
                holder.mTvLabel.setTextColor(activity.getHomeTobBarTextColor());
                holder.mTvDesc.setTextColor(activity.getHomeTobBarTextColor());
                holder.mTvPoints.setTextColor(activity.getHomeTobBarTextColor());
                holder.mRlTopBg.setBackgroundColor(activity.getHomeTobBarBGColor());
                holder.cancel.setColorFilter(activity.getHomeTobBarTextColor(), PorterDuff.Mode.SRC_ATOP);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(HistoryItemHolder holder, int position) {
            WalletHistoryDataModel history = mHistoryList.get(position);
            // The created value is turned into a string by concatenation before it is formatted.
            holder.mTvTime.setText(Utility.convertDate("" + history.getCreated(), DATE_FORMAT));
            holder.mTvLabel.setText(history.getLabel());
            // Location and description are hidden when null or empty (TextUtils.isEmpty treats
            // null as empty), so a recycled holder never shows a previous row's text.
            if (!TextUtils.isEmpty(history.getLocation())) {
                holder.mTvLoc.setVisibility(View.VISIBLE);
                holder.mTvLoc.setText(history.getLocation());
            } else {
                holder.mTvLoc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(history.getDescription())) {
                holder.mTvDesc.setVisibility(View.VISIBLE);
                holder.mTvDesc.setText(history.getDescription());
            } else {
                holder.mTvDesc.setVisibility(View.GONE);
            }
            // Type 1 shows the points with a leading plus, so 50 becomes "+50". Type 2 shows the
            // points as given. Type 3 shows the code and makes the cancel icon visible. Any other
            // type leaves the icon and the points text as the recycled holder last had them.
            switch (history.getType()) {
                case 1:
                    holder.cancel.setVisibility(View.GONE);
                    holder.mTvPoints.setText("+" + history.getPoints());
                    break;
                case 2:
                    holder.cancel.setVisibility(View.GONE);
                    holder.mTvPoints.setText(history.getPoints());
                    break;
                case 3:
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.mTvPoints.setText(history.getCode());
                    break;
            }
            // Both clickable views carry the position so the shared listener can find the entry.
            holder.mLlRowItem.setTag(position);
            holder.cancel.setTag(position);
            holder.mLlRowItem.setOnClickListener(listener);
            holder.cancel.setOnClickListener(listener);
        }


        @Override
        public int getItemCount() {
            return mHistoryList.size();
        }

        public static class HistoryItemHolder extends RecyclerView.ViewHolder {
            private TextView mTvLabel;
            private TextView mTvPoints;
            private TextView mTvLoc;
            private TextView mTvTime;
            private TextView mTvDesc;
            private LinearLayout mLlRowItem;
            private RelativeLayout mRlTopBg;
            private ImageView mIcon;
            private ImageView cancel;

            public HistoryItemHolder(View parent) {
                super(parent);
                mTvLabel = (TextView) parent.findViewById(R.id.row_pnt_hist_status);
                mTvPoints = (TextView) parent.findViewById(R.id.row_pnt_hist_points);
                mTvLoc = (TextView) parent.findViewById(R.id.row_pnt_hist_loc);
                mTvTime = (TextView) parent.findViewById(R.id.row_pnt_hist_time);
                mTvDesc = (TextView) parent.findViewById(R.id.row_pnt_hist_desc);
                mLlRowItem = (LinearLayout) parent.findViewById(R.id.row_pnt_container);
                mRlTopBg = (RelativeLayout) parent.findViewById(R.id.row_pnt_hist_top);
                cancel = (ImageView) parent.findViewById(R.id.row_pnt_cancel);
            }
        }

        /**
         * Sends an "attempted" analytics event at once, builds the request parameters (app id,
         * code, current fan id, device id), then asks for confirmation. Only the positive button
         * posts the cancel request. segmentData is reused by the later success and failure events,
         * and a failure adds the server message to it.
         */
        private void showCancelConfirmation(final WalletHistoryDataModel history) {
            final Map<String, Object> segmentData = new HashMap<>();
            segmentData.put("voucher_code", history.getCode());
            segmentData.put("voucher_type", "" + history.getType());
            segmentData.put("voucher_value", history.getPoints());
            final String reqPath = "https://api.rewards-service.example/v1/rewards/cancel_redeem_code.json";
            SegmentAnalytics.getInstance(activity).sendTrackEventData("Points Wallet Cancel Voucher Attempted", segmentData);
            ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", activity.getString(R.string.app_Id)).addParam("code", history.getCode()).addParam("fan_id", activity.getCurrentFanID()).addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity)).setResultType(ExtraRequestData.ResultType.JSON);
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.app_name)).setMessage("Are you sure you want cancel this code").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The activity is captured when the user confirms. This way the broadcast,
                    // refresh and analytics calls still have a context if onStop has since set the
                    // adapter's activity field to null.
                    final HolderActivity host = activity;
                    sfCallback sfCallback = new sfCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            JSONObject response = ((JSONObject) object);
                            JSONObject result = response.optJSONObject("result");
                            // A response without a "result" object produces no dialog, refresh or
                            // analytics event.
                            if (result != null) {
                                // Only status 1 counts as success. The dialog appears only when the
                                // server message is non-empty and the screen is still attached. The
                                // "sync_points" broadcast, refresh and success event happen either way.
                                if (result.optInt("status", 0) == 1) {
                                    String message = result.optString("message", "");
                                    if (!message.isEmpty() && activity != null) {
                                        Utility.showDialog(activity, activity.getString(R.string.app_name), message);
                                    }
                                    LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("sync_points"));
                                    WalletController.refreshHistory(host, true);
                                    SegmentAnalytics.getInstance(host).sendTrackEventData("Points Wallet Cancel Voucher Success", segmentData);
                                } else {
                                    // The failure event carries the server's message, or an empty
                                    // string when there is none.
                                    segmentData.put("message", result.optString("message", ""));
                                    SegmentAnalytics.getInstance(host).sendTrackEventData("Points Wallet Cancel Voucher Failed", segmentData);
                                }
                            }
                        }

                        // Transport failures show a message but produce no analytics event.
                        @Override
                        public void onFailure(Object object) {
                            if (activity != null) {
                                Utility.showDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.network_msg_error));
                            }
                        }
                    };
                    // The dialog is dismissed straight after the POST is started; it does not wait
                    // for the response.
                    activity.app.doPOST(activity, reqPath, sfCallback, extraRequestData);
                    dialog.dismiss();
                }
            })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private String fanId;
    /**
     * Set by pull-to-refresh and reset whenever setSwipeBusy(false) runs.
     */
    private boolean isRefreshed;
    private final List<WalletHistoryDataModel> historyList = new ArrayList<>();
    /**
     * Gate for scroll-triggered page loads. The broadcast handlers close and reopen it;
     * onCreateView and onResume reopen it.
     */
    private boolean mDoAllowHistoryCallAgain = true;
    /**
     * Tab key ("all", "added", "used" or "unused" from the pager) used both to fetch and to filter
     * broadcasts. It is kept in the saved state because a fragment the system recreates goes
     * through the no-argument constructor.
     */
    private String TAB_TYPE;
    private WalletHistoryAdapter mAdapter;
    /**
     * Latest requested spinner state, read by the posted runnable in setSwipeBusy.
     */
    private boolean mSwipeBusy;

    public WalletHistoryListFragment() {

    }
    public WalletHistoryListFragment(String TAB_TYPE) {
        this.TAB_TYPE = TAB_TYPE;
    }
    public static WalletHistoryListFragment getinstance(String TAB_TYPE)
    {
        return new WalletHistoryListFragment(TAB_TYPE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab type is restored before super.onCreate, so it is set before any later lifecycle
        // step uses it.
        if(savedInstanceState!=null)
        {
           TAB_TYPE = savedInstanceState.getString("TAB_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // Reads the current fan id from the user controller when the view is built.
        fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        initView(rootView);
        mDoAllowHistoryCallAgain = true;
        // First load is not forced, so WalletController decides whether to request a page.
        fetchHistoryData(false);
        return rootView;
    }

    @Override
    public void onResume() {
        // Reopens the gate and shows the controller's cached list for this tab without any network
        // call.
        mDoAllowHistoryCallAgain = true;
        refreshData();
        super.onResume();
    }

    private void initView(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        // The spinner shows from the start until a broadcast or the offline check clears it.
        setSwipeBusy(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.wallet_history_recycler);
        resetRecyclerView();
    }

    private void resetRecyclerView() {
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8, right = 8, top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Sets 8 px of left, top and right padding on the list every time decorations are
                // drawn.
                parent.setPadding(left, top, right, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; refreshData and the broadcast handlers fill it.
        mAdapter = new WalletHistoryAdapter(new ArrayList<WalletHistoryDataModel>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page, not forced, when the last fully visible row is the last
                // item and the gate is open. With an empty list both sides are -1, because
                // findLastCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION, so a
                // scroll event also triggers a fetch.
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastItem == mAdapter.getItemCount() - 1) {
                    if (mDoAllowHistoryCallAgain) {
                        fetchHistoryData(false);
                    }
                }
            }
        });
    }

    /**
     * Turning the spinner on is posted to the layout's queue, and the runnable reads mSwipeBusy
     * when it runs. A setSwipeBusy(false) that comes before the post runs therefore wins, and the
     * spinner does not get stuck on.
     */
    private void setSwipeBusy(final boolean refreshing) {
        mSwipeBusy = refreshing;
        if (refreshing) {

            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(mSwipeBusy);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always forces a fetch and ignores the scroll gate.
        isRefreshed = true;
        fetchHistoryData(isRefreshed);
    }

    public void fetchHistoryData(boolean isForceRefresh) {
        // When offline, the spinner stops and a snackbar shows. No request is made, so no
        // broadcast follows and the gate keeps its value.
        if (!Utility.isOnline(mActivity)) {
            setSwipeBusy(false);
            SnackBarUtil.createBigSnack(rootView, R.string.msg_no_network);
            return;
        }
        WalletController.fetchPointsHistory(mActivity,TAB_TYPE, isForceRefresh);

    }

    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String requestType = intent.getStringExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE");
            // Broadcasts without a request type, or for another tab, are ignored. The match
            // ignores case.
            if(requestType!=null && requestType.equalsIgnoreCase(TAB_TYPE)) {
                String action = intent.getAction();
                intent.getStringExtra("message");
                switch (action) {
                    // A starting fetch closes the gate. The "loading more" snackbar shows only
                    // when the controller's counter for this tab is above 1.
                    case "BCAST_POINTS_HISTORY_FETCH_START":
                        setSwipeBusy(true);
                        mDoAllowHistoryCallAgain = false;
                        if (WalletController.getCounter(TAB_TYPE) > 1) {
                            SnackBarUtil.createSmallSnack(rootView, "Loading more items...");
                        }
                        break;
                    // Replaces the shown list with the controller's stored list for this tab and
                    // reopens the gate. The no-data view is hidden only for a non-empty result; an
                    // empty one leaves the view as it was.
                    case "BCAST_POINTS_HISTORY_FETCH_COMPLETE":
                        setSwipeBusy(false);
                        mDoAllowHistoryCallAgain = true;
                        historyList.clear();
                        historyList.addAll(WalletController.getHistoryList(requestType));
                        mAdapter.resetData(historyList);
                        if (!historyList.isEmpty()) {
                            showNoDataView(false);
                        }
                        break;

                    // Closes the gate so scrolling stops requesting pages. The list is reloaded
                    // from the controller only when it holds at most one entry, and the no-data
                    // view shows when it is still empty.
                    case "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA":
                        setSwipeBusy(false);
                        mDoAllowHistoryCallAgain = false;
                        if (historyList.size() <= 1) {
                            historyList.clear();
                            historyList.addAll(WalletController.getHistoryList(requestType));
                            mAdapter.resetData(historyList);
                        }
                        if (historyList.size() == 0){
                            showNoDataView(true);
                        }
                        break;
                    // Reopens the gate so the next scroll to the end retries.
                    case "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR":
                        setSwipeBusy(false);
                        SnackBarUtil.createSmallSnack(rootView, R.string.msg_error_refresh_failed);
                        mDoAllowHistoryCallAgain = true;
                        break;
                    // Asks WalletController for a forced refresh and closes the gate until that
                    // fetch reports back.
                    case "sync_points_ok":
                        WalletController.refreshHistory(mActivity, true);
                        mDoAllowHistoryCallAgain = false;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        // Listens for exactly the five actions the receiver handles; the receiver then also checks
        // the tab type.
        IntentFilter historyIntentFilter = new IntentFilter();
        historyIntentFilter.addAction("sync_points_ok");
        historyIntentFilter.addAction("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
        historyIntentFilter.addAction("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        historyIntentFilter.addAction("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
        historyIntentFilter.addAction("BCAST_POINTS_HISTORY_FETCH_START");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(historyReceiver, historyIntentFilter);
        // Gives the adapter its colors and click context again and reattaches it, reversing
        // onStop.
        mAdapter.setActivity(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops handling broadcasts while stopped, then detaches the adapter and clears its
        // activity.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(historyReceiver);
        mAdapter.setActivity(null);
        mRecyclerView.setAdapter(null);
        super.onStop();
    }

    /**
     * Refills the shared list from the controller's cache for this tab and redraws it.
     */
    private void refreshData() {
        historyList.clear();
        historyList.addAll(WalletController.getHistoryList(TAB_TYPE));
        mAdapter.resetData(historyList);
    }

    /**
     * show no data view
     */
    private void showNoDataView(boolean state) {
        // Does nothing if the view has not been built yet.
        if (rootView == null) {
            return;
        }
        if (state) {
            View view = rootView.findViewById(R.id.no_data_parent);
            view.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab type that onCreate reads back.
        outState.putString("TAB_TYPE",TAB_TYPE);
        super.onSaveInstanceState(outState);
    }
}
