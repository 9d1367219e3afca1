/*
 * Shows the current fan's notifications in a RecyclerView, loaded by POST in pages, with
 * pull-to-refresh and automatic loading when the last row comes into view. The server returns
 * notification_id and notification_history_id with each page, and the next request sends them
 * back, so they act as a cursor; onRefresh resets both to -1 to start over. The fragment keeps the
 * accumulated rows in mDataList and, after every successful response, hands the whole list to the
 * adapter, which replaces its own copy. isLoading blocks overlapping scroll requests, and
 * isDataEnd stops them once a later page reports no more data.
 */
package com.galnevel.storelogin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailNotificationsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Keys {

    private static final String TAG = "RetailNotificationsListFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every row loaded so far. The adapter holds a separate copy, so changes here show only after
     * mAdapter.addAll.
     */
    private ArrayList<NotificationDataModel> mDataList;
    /**
     * Nothing in this class adds to it, so the empty check in onResume passes on every resume and
     * an online resume always fetches again.
     */
    private ArrayList<NotificationFiltersModel> mFiltersList;
    private NotificationsListAdapter mAdapter;
    private HolderActivity mActivity;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private HomeTabData homeTabData;
    private boolean isOpenedAsSection;
    /**
     * Not sent to the server. It only tells the success handler whether to append (above 1) or
     * replace (1), and whether a non-success status means end of data or an empty list.
     */
    private int PAGE_COUNTER = 1;
    /**
     * Paging cursor, sent back to the server as decimal strings. -1 is the value sent on the first
     * load and after a refresh.
     */
    private long NOTIFICATION_ID = -1, NOTIFICATION_HISTORY_ID = -1;
    private boolean isLoading = false, isDataEnd = false;

    /**
     * The lists are created here, before onCreateView, because resetRecyclerView builds the
     * adapter from mDataList.
     */
    public RetailNotificationsListFragment() {
        mDataList = new ArrayList<NotificationDataModel>();
        mFiltersList = new ArrayList<NotificationFiltersModel>();
    }

    @Override
    public void onAttach(Context activity) {
        // Because of this cast, the fragment can only be attached to a HolderActivity; any other
        // host throws ClassCastException here.
        this.mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            isOpenedAsSection = bundle.getBoolean("is_section");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field that showNoDataView and the snack bars read. Inflating
        // with a null parent means the layout root's layout params are not applied.
        rootView = inflater.inflate(R.layout.frag_retail_notification_list, null);
        initView();
        return rootView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_retail_notif_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        // The pull distance is given in pixels, which is the unit SwipeRefreshLayout takes.
        swipeRefreshLayout.setDistanceToTriggerSync(200);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.frag_retail_notif_recycler);
        // Must run before showNoDataView, which calls mAdapter.getItemCount() and would fail on a
        // null adapter.
        resetRecyclerView();
        showNoDataView(true);
    }

    private void resetRecyclerView() {
        // Re-applies 8 px padding on the left, top and right (none at the bottom) to the
        // RecyclerView itself on every draw pass, instead of offsetting single items.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8;
            int right = 8;
            int top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        // Builds a fresh adapter seeded from the current mDataList, together with the decoration
        // and the paging scroll listener.
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new NotificationsListAdapter(mDataList, mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A scroll callback that ends with the last row fully visible bumps the page and
                // sends another request, unless the list is empty, a request is pending or the
                // data has ended.
                if (!isLoading && !isDataEnd && mAdapter.getItemCount() > 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // For example, with 20 rows loaded, settling on index 19 raises PAGE_COUNTER
                    // from 1 to 2, so the response is appended instead of replacing the list.
                    PAGE_COUNTER = PAGE_COUNTER + 1;
                    fetchData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When online, fetches with the spinner shown; when offline, the empty view explains the
        // missing connection instead.
        if (mFiltersList.size() == 0) {
            if (Utility.isOnline(mActivity)) {
                swipeRefreshLayout.setRefreshing(true);
                fetchData();
            } else {
                showNoDataView(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (Utility.isOnline(mActivity)) {
            // Starts over: page 1 makes the success handler replace the rows, -1 cursors ask from
            // the start, and clearing isDataEnd re-enables scroll paging. The spinner is already
            // showing because the user pulled.
            PAGE_COUNTER = 1;
            NOTIFICATION_ID = -1;
            NOTIFICATION_HISTORY_ID = -1;
            isDataEnd = false;
            fetchData();
        } else {
            // Offline, whatever rows are shown stay; the empty view appears only if there are
            // none.
            if (mAdapter.getItemCount() <= 0) showNoDataView(true);
            swipeRefreshLayout.setRefreshing(false);
            SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.msg_no_network);
        }
    }

    private void fetchData() {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("mobapp_id", app.getAppId());
        // Group and fan id come from the stored fan model, so fetching requires UserController to
        // hold one.
        extraRequestData.addParam("group_id", UserController.getInstance(mActivity).getFanModel(mActivity).getGroup());
        extraRequestData.addParam("action", "1");
        extraRequestData.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
        extraRequestData.addParam("notification_id", "" + NOTIFICATION_ID);
        extraRequestData.addParam("notification_history_id", "" + NOTIFICATION_HISTORY_ID);
        extraRequestData.setDoInBackground(true);
        // Set before the request goes out so the scroll listener cannot send a second one while
        // this one is pending; both callbacks clear it.
        isLoading = true;
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                isLoading = false;
                // isLoading is cleared first so paging is not left blocked. The rest touches views
                // and resources, which need the fragment to be attached.
                if (!isAdded()) return;
                String mResponseRaw = result.toString();
                Log.e(TAG, "fetchNotifications onSuccess: " + mResponseRaw);

                // TypeToken keeps the generic element type so Gson builds NotificationDataModel
                // objects instead of maps. Gson fills a List type with an ArrayList, which is what
                // the casts below rely on.
                Type type = new TypeToken<List<NotificationDataModel>>() {
                }.getType();
                try {
                    // Expected shape: an object whose result holds status, data (an array),
                    // notification_id and notification_history_id. A missing result or bad JSON
                    // lands in the catch, and the finally still stops the spinner.
                    JSONObject jsonObject = new JSONObject(mResponseRaw).getJSONObject("result");
                    if (jsonObject.optString("status").equals("1")) {
                        String dataJson = jsonObject.optString("data");
                        // optLong yields 0 when a key is absent, and that 0 is then what the next
                        // page request sends.
                        NOTIFICATION_ID = jsonObject.optLong("notification_id");
                        NOTIFICATION_HISTORY_ID = jsonObject.optLong("notification_history_id");
                        // Only hides the empty view while the adapter is still empty; once rows
                        // exist, showNoDataView returns at once.
                        showNoDataView(false);
                        if (PAGE_COUNTER > 1) {
                            mDataList.addAll((ArrayList<NotificationDataModel>) new Gson().fromJson(dataJson, type));
                        } else {
                            mDataList = (ArrayList<NotificationDataModel>) new Gson().fromJson(dataJson, type);
                        }
                        // The adapter replaces its copy with all of mDataList, so after page 2 it
                        // shows pages 1 and 2 together.
                        mAdapter.addAll(mDataList);
                    } else {
                        // A status other than 1 on page 1 means there are no rows: the list and
                        // adapter are emptied and the empty view is shown. On a later page it
                        // means the end, so isDataEnd stops further scroll requests until the next
                        // refresh.
                        if (mDataList.size() >= 0 && PAGE_COUNTER == 1) {
                            mDataList.clear();
                            mAdapter.addAll(mDataList);
                            showNoDataView(true);
                        } else if (PAGE_COUNTER > 1) {
                            isDataEnd = true;
                            ToastUtil.showSmallToast(mActivity, "All data has finished loading!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including a parse failure.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Object errorResult) {
                // The error is expected to be JSON with a message string. Anything else only
                // prints a stack trace and shows the user nothing.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (errorResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(errorResult.toString());
                        SnackBarUtil.createSmallSnack(rootView, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        String url = "https://api.notifyhost.example/v3/notifications/notification_records.json";
        // app is an inherited field. The request carries no page number, only the cursor pair.
        app.doPOST(mActivity, url, callback, extraRequestData);
    }

    private void showNoDataView(boolean show) {
        // Returns early while any row is shown, so the empty view is never laid over rows; hiding
        // is skipped in that case too.
        if (rootView == null || mAdapter.getItemCount() > 0) return;
        if (show) {
            swipeRefreshLayout.setRefreshing(false);
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.VISIBLE);
            // Offline gives the pull-to-connect text. Online and logged in gives the no-data text
            // joined with the filter hint through a two-place formatter. Otherwise it gives the
            // plain no-data text.
            String msg = !Utility.isOnline(mActivity) ? getString(com.galnevel.core.R.string.error_label_pull_connect_network) :
                    UserController.getInstance(mActivity).isUserLoggedIn(mActivity) ?
                            getString(com.galnevel.core.R.string.label_formatter_2_places, getString(com.galnevel.core.R.string.error_label_no_data),
                                    getString(R.string.error_label_postfix_filter_msg)) :
                            getString(com.galnevel.core.R.string.error_label_no_data);
            ((TextView) rootView.findViewById(com.galnevel.core.R.id.no_data_msg)).setText(msg);
        } else {
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        if (isOpenedAsSection) {
            mActivity.layoutHelper.setTitle("Notifications");
        }
        if (mActivity.app.isRetailAggregatorCategory()) {
            mActivity.layoutHelper.showMenu();
        } else {
            if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
                mActivity.layoutHelper.showLoginButton();
            } else {
                mActivity.layoutHelper.showBackButton();
            }
            mActivity.layoutHelper.hideMenu();
        }
    }

    /**
     * Keeps its own list, separate from the fragment's mDataList, and changes it only through
     * addAll or clear.
     */
    public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationItemHolder> {

        private ArrayList<NotificationDataModel> mNotifList;
        public HolderActivity mActivity;

        public NotificationsListAdapter(ArrayList<NotificationDataModel> mDataList, HolderActivity activity) {
            this.mActivity = activity;
            mNotifList = new ArrayList<>();
            if (mDataList != null)
                mNotifList.addAll(mDataList);
        }

        /**
         * Replaces rather than appends: the old rows are dropped before the new ones are copied
         * in, and a null list leaves the adapter empty.
         */
        void addAll(ArrayList<NotificationDataModel> notifList) {
            mNotifList.clear();
            if (notifList != null)
                mNotifList.addAll(notifList);
            // Rebinds every row, with no per-item change animation.
            notifyDataSetChanged();
        }

        public void clear() {
            mNotifList.clear();
            notifyDataSetChanged();
        }

        @Override
        public NotificationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_notification, parent, false);
            return new NotificationItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(NotificationItemHolder holder, final int position) {
            NotificationDataModel data = mNotifList.get(position);
            holder.mTvMsg.setText(data.getMessage());
            // A missing or empty title falls back to the app_name string.
            if (data.getTitle() != null && !data.getTitle().isEmpty()) {
                holder.mTvTitle.setText(data.getTitle());
            } else {
                holder.mTvTitle.setText(mActivity.getString(com.hbb20.R.string.app_name));
            }
            // Both views read the same datetime: dd MMM, yyyy gives the day, short month and year,
            // and hh:mm a gives 12-hour time with AM/PM.
            holder.mTvTimeDate.setText(Utility.convertDate(data.getDatetime(), "dd MMM, yyyy"));
            holder.mTvTimeStamp.setText(Utility.convertDate(data.getDatetime(), "hh:mm a"));
        }

        @Override
        public int getItemCount() {
            return mNotifList.size();
        }

        class NotificationItemHolder extends RecyclerView.ViewHolder {
            private TextView mTvTitle, mTvMsg, mTvTimeDate, mTvTimeStamp;

            NotificationItemHolder(View itemView) {
                super(itemView);

                mTvMsg = (TextView) itemView.findViewById(R.id.row_retail_notif_msg);
                mTvTitle = (TextView) itemView.findViewById(R.id.row_retail_notif_title);
                mTvTimeDate = (TextView) itemView.findViewById(R.id.row_retail_notif_date);
                mTvTimeStamp = (TextView) itemView.findViewById(R.id.row_retail_notif_time);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row copies the title and message as displayed, including the
                        // fallback title, and shows the clipboard toast text.
                        Utility.copyToClipboard(mActivity, mTvTitle.getText().toString(), mTvMsg.getText().toString(),
                                mActivity.getString(R.string.toast_clipboard_copy));
                    }
                });
            }
        }
    }
}
