/*
 * Shows a swipe-to-refresh, paged list of the user's notifications fetched by POST, with a filter
 * popup built from a separate label request and a survey-only mode chosen by the tab's feature id.
 * For a logged-in user outside the retail-aggregator category, onResume fetches the labels first,
 * and their success callback rebuilds the popup and then calls fetchData; otherwise onResume calls
 * fetchData directly. fetchData sends the filter code plus ids from the previous response as a
 * cursor, replaces or extends mDataList, and hands it to the adapter, which drops duplicates.
 * Refresh, filter choice and the local broadcast "BCAST_REFRESH_POLLING" reset paging, while
 * scrolling advances it.
 */
package com.galnevel.storelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.customform.CustomFormFragment;
import com.galnevel.user.OrderTrackingWebViewFragment;
import com.galnevel.user.UserInvoiceFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh and popup-menu listener, so onRefresh and onMenuItemClick are
 * the entry points for a swipe and for a filter choice.
 */
@SuppressWarnings("ConstantConditions")
public class NotificationsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, Keys {
    /**
     * Argument key whose boolean becomes showOldSurvey. When it is set, survey-only mode lists
     * surveys that are no longer valid for the user instead of the open ones, and their rows show
     * a Submitted or Expired status.
     */
    public static final String PARAM_OLD = "PARAM_OLD";
    private static final String TAG = NotificationsListFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private NotificationsListAdapter mAdapter;
    private HomeTabData homeTabData;

    private MenuItem selectedFilterItem;
    private TextView mTvFilterSelection;
    private HolderActivity mActivity;
    private boolean isOpenedAsSection;
    /**
     * A value of 1 means the first page, so a successful response replaces mDataList instead of
     * appending to it. The counter is never sent to the server, because the request position comes
     * from NOTIFICATION_ID and NOTIFICATION_HISTORY_ID. It only picks replace versus append and
     * decides how a failing status is treated.
     */
    private int PAGE_COUNTER = 1;
    /**
     * Cursor ids are copied from each successful response and sent with the next request. The
     * value -1 marks the start of the list, and onRefresh and onMenuItemClick restore it.
     */
    private long NOTIFICATION_ID = -1;
    private long NOTIFICATION_HISTORY_ID = -1;
    /**
     * isLoading is true from the start of fetchData until either callback runs. isDataEnd is set
     * once a page after the first returns a non-"1" status. Both flags keep the scroll listener
     * from requesting more pages.
     */
    private boolean isLoading = false, isDataEnd = false;
    /**
     * Filter code sent as the "action" parameter. createPopUpMenu also treats it as a 1-based menu
     * position, so code 3 checks the third label in mFiltersList.
     */
    private int FILTER_SELECTED = 1;
    /**
     * These codes are compared with the menu item ids, which createPopUpMenu parses from each
     * filter label's action string.
     */
    private final int FILTER_ALL = 1;
    private final int FILTER_ORDERS = 2;
    private final int FILTER_RESERVATION = 3;
    private final int FILTER_WALLET = 4;
    private final int FILTER_PROMOTIONS = 5;
    private final int FILTER_OTHER = 6;
    private final int FILTER_SURVEY = 7;

    private boolean hasLoadedOnce;
    private ImageView filterView;
    private PopupMenu popup;
    /**
     * List built on the fragment side from the responses. A first page assigns a new list object
     * here, so the adapter never shares this list and receives its contents only through addAll.
     */
    private ArrayList<NotificationDataModel> mDataList = new ArrayList<>();
    /**
     * Filter labels from fetchFilters. While the list is empty, onResume fetches again on every
     * resume, and the filter icon only shows a toast.
     */
    private ArrayList<NotificationFiltersModel> mFiltersList = new ArrayList<>();
    /**
     * Turning this on hides filtering, adds apptab_id to requests and keeps only the rows that
     * filterSurveyOnly accepts.
     */
    private boolean showSurveyOnly = false;

    private boolean showOldSurvey = false;

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, since any other context fails this cast. The field is
        // assigned before super.onAttach so it is ready for onCreate, which registers the receiver
        // with it.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered until onDetach, so refresh broadcasts arrive even while
        // the view is not shown; the receiver checks isAdded before it acts.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(broadcastReceiver, new IntentFilter("BCAST_REFRESH_POLLING"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when "filter_value" is absent, and that case is replaced below.
            FILTER_SELECTED = bundle.getInt("filter_value");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            isOpenedAsSection = bundle.getBoolean("is_section");
            showOldSurvey = bundle.getBoolean(PARAM_OLD);

        }
        if (homeTabData != null) {
            // Feature id "36" turns on survey-only mode, and row clicks for link type 7 use the
            // same id for their fallback tab data.
            showSurveyOnly = homeTabData.getFeature_id().equalsIgnoreCase("36");
        }

        // Example: with no filter argument, a survey tab gets FILTER_SURVEY (7) and any other tab
        // gets FILTER_ALL (1).
        if (FILTER_SELECTED == 0) {
            FILTER_SELECTED = showSurveyOnly ? FILTER_SURVEY : FILTER_ALL;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the field inherited from BaseFragment; the no-data view and the snack bars
        // read it.
        rootView = inflater.inflate(R.layout.frag_notification_list, null);
        initView();
        return rootView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.notif_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner colors are swapped relative to the top bar: its background uses the bar's
        // text color and its arrow uses the bar's background color. The trigger distance of 200 is
        // in pixels.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.notif_recycler);
        mTvFilterSelection = (TextView) rootView.findViewById(R.id.notif_filter_display);
        mTvFilterSelection.setTextColor(mActivity.getHomeTobBarTextColor());
        mTvFilterSelection.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        if (showSurveyOnly) {
            mTvFilterSelection.setVisibility(View.GONE);
        } else {
            mTvFilterSelection.setText("No filter applied!");
        }

        // The filter icon is added only for logged-in users outside the retail-aggregator category
        // and outside survey mode. The same three conditions decide in onResume whether
        // updateFilterSelection runs, and that method needs filterView.
        if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity) &&
                !mActivity.app.isRetailAggregatorCategory() && !showSurveyOnly) {
            setupFilterIcon();
        } else {
            mTvFilterSelection.setVisibility(View.GONE);
        }
        // This must run before changeNoDataViewVisibility, which reads mAdapter's item count. On
        // first creation the adapter is empty, so the no-data view shows until a response arrives.
        resetRecyclerView();
        changeNoDataViewVisibility(true);
    }

    /**
     * Builds a new popup from mFiltersList on each call, using the list index as group and order
     * and the parsed action as item id, then checks the item for FILTER_SELECTED. A non-numeric
     * action or an out-of-range index throws inside the try, which leaves the popup partly built
     * and selectedFilterItem unchanged. The click listener is still attached after the catch.
     */
    private void createPopUpMenu(View view) {
        popup = new PopupMenu(view.getContext(), view);
        try {
            int positionID = 0;
            for (int i = 0; i < mFiltersList.size(); i++) {
                NotificationFiltersModel filtersModel = mFiltersList.get(i);
                popup.getMenu().add(i, Integer.parseInt(filtersModel.getAction()), i, filtersModel.getLabel()).setActionView(view);

                // Remembers where the label with action "1" sits, since it may not come first in
                // the server's list.
                if (filtersModel.getAction().equalsIgnoreCase("1")) {
                    positionID = i;
                }

            }
            // Other filters are found by position, not by id: FILTER_SELECTED 4 checks menu item
            // index 3, which matches only when the labels arrive ordered by action code.
            if (FILTER_SELECTED != FILTER_ALL) {
                popup.getMenu().getItem(FILTER_SELECTED - 1).setCheckable(true).setChecked(true);
                selectedFilterItem = popup.getMenu().getItem(FILTER_SELECTED - 1);
            } else {
                popup.getMenu().getItem(positionID).setCheckable(true).setChecked(true);
                selectedFilterItem = popup.getMenu().getItem(positionID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The check mark is moved by hand, checking the new item and unchecking the previous one,
        // because each item was added in its own group.
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        if (selectedFilterItem != null) {
            selectedFilterItem.setCheckable(false);
            selectedFilterItem.setChecked(false);
        }
        selectedFilterItem = menuItem;
        if (menuItem.getItemId() == FILTER_ALL) {
            mTvFilterSelection.setText(R.string.label_no_filter_selected);
        } else {
            mTvFilterSelection.setText(getString(R.string.label_filtered_by, menuItem.getTitle()));
        }
        // A new filter starts from the top: the cursor ids go back to -1, page 1 makes the
        // response replace the list, and isDataEnd is cleared so scrolling can load again.
        PAGE_COUNTER = 1;
        NOTIFICATION_ID = -1;
        NOTIFICATION_HISTORY_ID = -1;
        isDataEnd = false;
        swipeRefreshLayout.setRefreshing(true);

        // Each known id stores itself in FILTER_SELECTED before fetching and returns true. An
        // unknown id refetches with the previous filter and returns false.
        switch (menuItem.getItemId()) {
            case FILTER_ALL:
                FILTER_SELECTED = FILTER_ALL;
                fetchData();
                return true;
            case FILTER_ORDERS:
                FILTER_SELECTED = FILTER_ORDERS;
                fetchData();
                return true;
            case FILTER_RESERVATION:
                FILTER_SELECTED = FILTER_RESERVATION;
                fetchData();
                return true;
            case FILTER_WALLET:
                FILTER_SELECTED = FILTER_WALLET;
                fetchData();
                return true;
            case FILTER_PROMOTIONS:
                FILTER_SELECTED = FILTER_PROMOTIONS;
                fetchData();
                return true;
            case FILTER_OTHER:
                FILTER_SELECTED = FILTER_OTHER;
                fetchData();
                return true;
            case FILTER_SURVEY:
                FILTER_SELECTED = FILTER_SURVEY;
                fetchData();
                return true;
            default:
                fetchData();
                break;
        }
        return false;
    }

    private void resetRecyclerView() {
        // Sets 8-pixel left, top and right padding on the list during each draw, with the bottom
        // padding left at 0.
        RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8, right = 8, top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new NotificationsListAdapter(mDataList, mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only once at least 10 rows are held and the last row is
                // fully visible, while no request is pending and the data has not ended. Every
                // scroll event that meets this condition increments PAGE_COUNTER and starts a
                // request.
                if (
                        !isLoading && !isDataEnd && mDataList.size() >= 10 &&
                                layoutManager.findLastCompletelyVisibleItemPosition() ==
                                        mAdapter.getItemCount() - 1
                        ) {
                    //bottom of list!
                    PAGE_COUNTER++;
                    fetchData();
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty mFiltersList marks a first load, or a user who never receives filters. When
        // online, the spinner starts and data is requested; when offline, only the no-data message
        // is shown.
        if (mFiltersList.size() == 0) {
            if (Utility.isOnline(mActivity)) {
                swipeRefreshLayout.setRefreshing(true);
                if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity) && !mActivity.app.isRetailAggregatorCategory()) {
                    fetchFilters();
                } else {
                    fetchData();
                }
            } else {
                changeNoDataViewVisibility(true);
            }
        } else {
            // Later resumes don't refetch anything. They only rebuild the popup and the label, and
            // only when the filter icon exists.
            if (!(UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) || mActivity.app.isRetailAggregatorCategory() || showSurveyOnly)
                return;
            updateFilterSelection();
        }
    }

    private void setupFilterIcon() {
        filterView = new ImageView(mActivity);
        filterView.setImageResource(R.drawable.filter_hdpi);
        filterView.setAdjustViewBounds(true);
        // The icon is a 32 dp square, converted to pixels for the layout params.
        filterView.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32)
                , AQUtility.dip2pixel(mActivity, 32)));

        filterView.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only after fetchFilters has succeeded and updateFilterSelection
                // has run; until then a click only shows a toast.
                if (popup != null && mFiltersList.size() > 0) {
                    popup.show();
                } else {
                    ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });
        // The icon lives in the activity's top bar, not in this fragment's layout.
        mActivity.layoutHelper.addNewTopRightButton(filterView);
    }

    private void updateFilterSelection() {
        if (!showSurveyOnly) {
            // Rebuilds the popup so its check mark follows FILTER_SELECTED, which may have changed
            // through a filter click or the arguments. The label lookup below expects mFiltersList
            // to hold an entry whose action equals FILTER_SELECTED.
            createPopUpMenu(filterView);
            if (FILTER_SELECTED == FILTER_ALL) {
                mTvFilterSelection.setText(R.string.label_no_filter_selected);
            } else {
                mTvFilterSelection.setText(getString(R.string.label_filtered_by, getNotificationLabel(FILTER_SELECTED).getLabel()));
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
        // The swipe gesture and the polling broadcast both come here. When online, paging restarts
        // from the first page as on a filter change, and the current filter is kept.
        if (Utility.isOnline(mActivity)) {
            PAGE_COUNTER = 1;
            NOTIFICATION_ID = -1;
            NOTIFICATION_HISTORY_ID = -1;
            isDataEnd = false;
            fetchData();
        } else {
            // When offline, the existing rows stay and the no-data message appears only if there
            // are none. The spinner is stopped here because no request will stop it.
            if (mAdapter.getItemCount() <= 0) {
                changeNoDataViewVisibility(true);
            }
            swipeRefreshLayout.setRefreshing(false);
            SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.msg_no_network);
        }
    }

    /**
     * Requests the filter labels for this app id. On a "1" status it replaces mFiltersList,
     * rebuilds the popup and only then fetches notifications, so in this path the data request
     * follows the labels.
     */
    private void fetchFilters() {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("mobapp_id", app.getAppId());
        extraRequestData.setDoInBackground(true);
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                // Drops the response if the fragment was detached in the meantime, since the views
                // and getString need a host.
                if (!isAdded()) return;
                String mResponse = object.toString();
                Log.e(TAG, "fetchFilters onSuccess: " + mResponse);
                Type filterResponseType = new TypeToken<List<NotificationFiltersModel>>() {
                }.getType();
                try {
                    // Expects a top-level "result" object carrying "status" and, on success, a
                    // "data" string holding a JSON array of labels. A missing "result" throws
                    // JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(mResponse);
                    JSONObject result = jsonObject.getJSONObject("result");

                    if (result.optString("status").equals("1")) {
                        String mData = result.optString("data");
                        if (mFiltersList.size() > 0) mFiltersList.clear();
                        // Gson builds the label list from the "data" string; for a List type it
                        // creates an ArrayList, which is what the cast expects.
                        mFiltersList.addAll((ArrayList<NotificationFiltersModel>) new Gson().fromJson(mData, filterResponseType));
                        updateFilterSelection();
                        fetchData();
                    } else {
                        // A non-"1" status shows the server's message and the empty-list view, and
                        // no data request is made.
                        ToastUtil.showSmallToast(mActivity, result.opt("message").toString());
                        changeNoDataViewVisibility(true);
                        // changeNoDataViewVisibility stops the spinner only over an empty list.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object msg) {
                // Stops the spinner onResume started; fetchData, which would stop it, never runs.
                swipeRefreshLayout.setRefreshing(false);
                if (msg != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.toString());
                        SnackBarUtil.createSmallSnack(rootView, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        app.doPOST(mActivity, "https://api.backend.example/v1/notifications/notification_labels.json", callback, extraRequestData);
    }

    /**
     * Sends one page request for the current filter and cursor. This is the only place where
     * isLoading becomes true.
     */
    private void fetchData() {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("mobapp_id", app.getAppId());
        extraRequestData.addParam("group_id", UserController.getInstance(mActivity).getFanModel(mActivity).getGroup());
        extraRequestData.addParam("action", "" + FILTER_SELECTED);
        extraRequestData.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
        extraRequestData.addParam("notification_id", "" + NOTIFICATION_ID);
        extraRequestData.addParam("notification_history_id", "" + NOTIFICATION_HISTORY_ID);
        // Only survey mode sends apptab_id. homeTabData is non-null here because showSurveyOnly
        // can only be set from it.
        if (showSurveyOnly) {
            extraRequestData.addParam("apptab_id", "" + homeTabData.get_id());
        }
        extraRequestData.setDoInBackground(true);
        isLoading = true;
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                // Cleared before the isAdded check, so a response that arrives after detach still
                // unblocks paging.
                isLoading = false;
                if (!isAdded()) return;
                String mResponse = object.toString();
                Log.e(TAG, "fetchNotifications onSuccess: " + mResponse);
                Type filterResponseType = new TypeToken<List<NotificationDataModel>>() {
                }.getType();
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    JSONObject result = jsonObject.getJSONObject("result");

                    if (result.optString("status").equals("1")) {
                        String mData = result.optString("data");
                        // optLong returns 0 when a key is missing, so the next request would then
                        // send 0 rather than -1.
                        NOTIFICATION_ID = result.optLong("notification_id");
                        NOTIFICATION_HISTORY_ID = result.optLong("notification_history_id");
                        // Example: page 1 yields 20 rows and replaces the list; scrolling then
                        // sets PAGE_COUNTER to 2, and its 20 rows are appended to make 40 before
                        // duplicates are removed.
                        if (PAGE_COUNTER > 1)
                            mDataList.addAll((ArrayList<NotificationDataModel>) new Gson().fromJson(mData, filterResponseType));
                        else
                            mDataList = (ArrayList<NotificationDataModel>) new Gson().fromJson(mData, filterResponseType);
                        // Filters the whole list in place, including rows from earlier pages that
                        // were already filtered.
                        if (showSurveyOnly) {
                            filterSurveyOnly(mDataList);
                        }
                        // addAll also rewrites mDataList in place without duplicates, so both
                        // lists end up with the same rows.
                        mAdapter.addAll(mDataList);
                        // Passing false has no effect of its own, because
                        // changeNoDataViewVisibility decides from the adapter count. A page
                        // filtered down to nothing therefore still shows the no-data message.
                        changeNoDataViewVisibility(false);
                    } else {
                        // On the first page, a failing status means there is nothing for this
                        // filter, so the list and adapter are emptied and the no-data view is
                        // shown. The return still runs the finally block, which stops the spinner.
                        if (mDataList.size() >= 0 && PAGE_COUNTER == 1) {
                            mDataList.clear();
                            mAdapter.addAll(mDataList);
                            changeNoDataViewVisibility(true);
                            return;
                        }
                        // On later pages it marks the end, so the scroll listener stops
                        // requesting.
                        if (PAGE_COUNTER > 1) {
                            isDataEnd = true;
                            ToastUtil.showSmallToast(mActivity, "All data has finished loading!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every outcome once past the isAdded check, including the early
                    // return and a parse error.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Object msg) {
                // A failure ends loading and the spinner. The paging state is otherwise kept, so
                // PAGE_COUNTER stays advanced.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (msg != null) {
                    try {
                        // Called before parsing, so the no-data message appears over an empty list
                        // even when msg isn't JSON. With a null msg, nothing is shown.
                        changeNoDataViewVisibility(true);
                        JSONObject jsonObject = new JSONObject(msg.toString());
                        SnackBarUtil.createSmallSnack(rootView, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        app.doPOST(mActivity, "https://api.backend.example/v3/notifications/notification_records.json", callback, extraRequestData);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "BCAST_REFRESH_POLLING":
                    // The delay of 500 ms posts onRefresh to the current thread's looper. isAdded
                    // is checked when it fires because the fragment may have been detached in
                    // between.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                onRefresh();
                        }
                    }, 500);
                    break;
            }
        }
    };

    /**
     * The show argument is only logged: the message appears exactly when the adapter is empty and
     * is hidden otherwise, and an empty adapter also stops the spinner. Nothing happens before the
     * view exists.
     */
    private void changeNoDataViewVisibility(boolean show) {
        Log.d(TAG, "changeNoDataViewVisibility: showOldSurvey " + showOldSurvey + ": visibility" + show);
        if (rootView == null) return;
        if (mAdapter.getItemCount() == 0) {
            swipeRefreshLayout.setRefreshing(false);
            rootView.findViewById(com.galnevel.core.R.id.no_data_parent).setVisibility(View.VISIBLE);
            // Message choice: offline gives the connect-to-network text. A logged-in user gets the
            // survey text in survey mode, or otherwise no-data joined with the filter hint. A
            // logged-out user gets the plain no-data text.
            String msg = !Utility.isOnline(mActivity) ? getString(com.galnevel.core.R.string.error_label_pull_connect_network) :
                    (UserController.getInstance(mActivity).isUserLoggedIn(mActivity) ?
                            (showSurveyOnly ?
                                    getString(R.string.error_label_no_survey) :
                                    getString(com.galnevel.core.R.string.label_formatter_2_places,
                                            getString(com.galnevel.core.R.string.error_label_no_data),
                                            getString(R.string.error_label_postfix_filter_msg))) :
                            getString(com.galnevel.core.R.string.error_label_no_data)
                    );
            ((TextView) rootView.findViewById(com.galnevel.core.R.id.no_data_msg)).setText(msg);
        } else {
            (rootView.findViewById(com.galnevel.core.R.id.no_data_parent)).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        if (isOpenedAsSection) {
            mActivity.layoutHelper.setTitle("Notifications");
        }

        if (mActivity.app.isRetailAggregatorCategory()) {
            mActivity.layoutHelper.showLoginButton();
            mActivity.layoutHelper.showMenu();
        } else if (showSurveyOnly || !UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            mActivity.layoutHelper.hideBackButton();
            mActivity.layoutHelper.showMenu();
        } else {
            mActivity.layoutHelper.showLoginButton();
            mActivity.layoutHelper.showBackButton();
            mActivity.layoutHelper.hideMenu();
        }

    }

    /**
     * Removes rows in place through the iterator, so the caller's list changes, and only link type
     * 7 rows survive. Among those, validity decides: with showOldSurvey, a row valid for the user
     * is removed and an invalid one is kept; otherwise the reverse. Example: rows of type 7 valid,
     * type 7 invalid and type 2 leave only the valid survey normally, or only the invalid one in
     * old mode. A null list is ignored.
     */
    public void filterSurveyOnly(ArrayList<NotificationDataModel> data) {
        if (data != null) {
            Iterator<NotificationDataModel> iterator = data.iterator();
            while (iterator.hasNext()) {
                NotificationDataModel next = iterator.next();
                if (next.getLinkType() != 7) {
                    iterator.remove();
                } else {
                    if (showOldSurvey) {
                        if (next.isValidSurveyForUser()) {
                            iterator.remove();
                        }
                    } else {
                        if (!next.isValidSurveyForUser()) {
                            iterator.remove();
                        }
                    }
                }

            }
        }

    }

    /**
     * Linear, case-insensitive search by action string. Returns null when no label has that code.
     */
    private NotificationFiltersModel getNotificationLabel(int status_id) {
        for (NotificationFiltersModel next : mFiltersList) {
            if (next.getAction().equalsIgnoreCase("" + status_id)) {
                return next;
            }
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate. mActivity is still set after detach, since
        // nothing clears it.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Holds its own copy of the rows, which addAll refills completely; the fragment never edits
     * mNotifList directly.
     */
    public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationItemHolder> {

        private ArrayList<NotificationDataModel> mNotifList;
        public HolderActivity mActivity;

        public NotificationsListAdapter(ArrayList<NotificationDataModel> mList, HolderActivity mActivity) {
            this.mActivity = mActivity;
            mNotifList = new ArrayList<>();
            if (mList != null) mNotifList.addAll(mList);
        }

        /**
         * Replaces all rows. Duplicates are dropped by equals and hashCode through a
         * LinkedHashSet, which keeps the first occurrence in its original order, and the
         * deduplicated rows are also written back into models. A null list leaves the adapter
         * empty. notifyDataSetChanged then redraws every row.
         */
        void addAll(ArrayList<NotificationDataModel> models) {
            mNotifList.clear();
            if (models != null) {
                Set<NotificationDataModel> group = new LinkedHashSet<>();
                group.addAll(models);
                models.clear();
                models.addAll(group);
                mNotifList.addAll(models);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            mNotifList.clear();
            notifyDataSetChanged();
        }

        /**
         * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
         * an item.
         * <p/>
         * This new ViewHolder should be constructed with a new View that can represent the items
         * of the given type. You can either create a new View manually or inflate it from an XML
         * layout file.
         * <p/>
         * The new ViewHolder will be used to display items of the adapter using
         * {@link #onBindViewHolder(ViewHolder, int)}. Since it will be re-used to display
         * different items in the data set, it is a good idea to cache references to sub views of
         * the View to avoid unnecessary {@link View#findViewById(int)} calls.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         * @see #getItemViewType(int)
         * @see #onBindViewHolder(ViewHolder, int)
         */
        @Override
        public NotificationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_list, parent, false);
            return new NotificationItemHolder(rootView);
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
         * position.
         * <p/>
         * Note that unlike {@link ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside
         * this method and should not keep a copy of it. If you need the position of an item later
         * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         * <p/>
         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param holder   The ViewHolder which should be updated to represent the contents of the
         *                 item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        @Override
        public void onBindViewHolder(NotificationItemHolder holder, int position) {
            NotificationDataModel obj = mNotifList.get(position);
            holder.mTvMsg.setText(obj.getMessage());
            // A missing or empty title falls back to the app name string from the com.hbb20
            // library resources.
            if (obj.getTitle() == null || obj.getTitle().isEmpty()) {
                holder.mTvTitle.setText(mActivity.getString(com.hbb20.R.string.app_name));
            } else {
                holder.mTvTitle.setText(obj.getTitle());
            }
            // Shows day, short month, year and 12-hour time with AM/PM, separated by a bullet.
            holder.mTvTimeStamp.setText(Utility.convertDate(obj.getDatetime(), "dd MMM yyyy • hh:mm a"));
            // Rows without a link show no action label. With a link, the action container is shown
            // and its text depends on the link type: 1 and 4 read as view-invoice, 2 as
            // start-tracking and 7 as fill-form.
            if (TextUtils.isEmpty(obj.getLink())) {
                holder.mTvSurveyLabel.setVisibility(View.GONE);
                holder.mTvInvoiceLabelView.setVisibility(View.GONE);
            } else {
                holder.mTvSurveyLabel.setVisibility(View.GONE);
                holder.mTvInvoiceLabelView.setVisibility(View.VISIBLE);
                if (obj.getLinkType() == 1 || obj.getLinkType() == 4) {
                    holder.mTvNotifcationLabel.setText(R.string.label_notification_item_view_invoice);
                } else if (obj.getLinkType() == 2) {
                    holder.mTvNotifcationLabel.setText(R.string.label_notification_item_start_tracking);
                } else if (obj.getLinkType() == 7) {
                    holder.mTvNotifcationLabel.setText(R.string.label_notification_item_fill_form);
                    // The status line appears only when old surveys are listed in survey mode. A
                    // survey the user responded to reads Submitted and is enabled; any other reads
                    // Expired and is disabled.
                    if (showOldSurvey && showSurveyOnly) {
                        holder.mTvSurveyLabel.setVisibility(View.VISIBLE);
                        String status = obj.isUserResponded() ? "Submitted" : "Expired";
                        holder.mTvSurveyLabel.setText(status);

                        holder.mTvSurveyLabel.setEnabled(obj.isUserResponded());
                    } else {
                        holder.mTvSurveyLabel.setVisibility(View.GONE);
                    }
                    // For surveys, this overrides the earlier VISIBLE: the action container is
                    // shown only while the survey is still valid for the user.
                    holder.mTvInvoiceLabelView.setVisibility(obj.isValidSurveyForUser() ? View.VISIBLE : View.GONE);

                }
            }
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount() {
            return mNotifList.size();
        }

        /**
         * Caches the row views and attaches the click handlers once per holder. The handlers look
         * up the row through getAdapterPosition at click time, so they follow whichever row the
         * holder currently shows.
         */
        class NotificationItemHolder extends RecyclerView.ViewHolder {

            private final TextView mTvMsg, mTvTitle, mTvTimeStamp, mTvNotifcationLabel, mTvSurveyLabel;
            private final RelativeLayout mTvInvoiceLabelView;

            NotificationItemHolder(View rootView) {
                super(rootView);
                mTvMsg = (TextView) rootView.findViewById(R.id.row_notif_msg);
                mTvTitle = (TextView) rootView.findViewById(R.id.row_notif_title);
                mTvTimeStamp = (TextView) rootView.findViewById(R.id.row_notif_time);
                mTvNotifcationLabel = (TextView) rootView.findViewById(R.id.row_notif_invoice_label);
                mTvInvoiceLabelView = (RelativeLayout) rootView.findViewById(R.id.row_notif_invoice_label_container);
                mTvSurveyLabel = (TextView) rootView.findViewById(R.id.row_notif_label_survey_status);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with a link open a child screen chosen by link type, and types
                        // other than 1 to 4 and 7 do nothing. Rows without a link copy the title
                        // and message to the clipboard instead.
                        if (!TextUtils.isEmpty(mNotifList.get(getAdapterPosition()).getLink())) {
                            Bundle bundle = new Bundle();
                            switch (mNotifList.get(getAdapterPosition()).getLinkType()) {
                                case 1:
                                case 4:
                                case 3: //parse invoice
                                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                                    bundle.putString("invoice_url", mNotifList.get(getAdapterPosition()).getLink());
                                    bundle.putInt("type", mNotifList.get(getAdapterPosition()).getLinkType());
                                    RootActionController.openChildScreen(mActivity, bundle, UserInvoiceFragment.class);
                                    break;
                                case 2:  //parse tracking url
                                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                                    bundle.putString("invoice_url", mNotifList.get(getAdapterPosition()).getLink());
                                    RootActionController.openChildScreen(mActivity, bundle, OrderTrackingWebViewFragment.class);
                                    break;
                                case 7: //parse survey
                                    // Uses the home tab data of the custom-form section when one
                                    // exists. Otherwise it uses a blank one carrying feature id
                                    // "36", so CustomFormFragment gets a tab object in either
                                    // case.
                                    HomeTabData surveyTabHomeData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CUSTOM_FORM);
                                    if (surveyTabHomeData == null) {
                                        surveyTabHomeData = new HomeTabData();
                                        surveyTabHomeData.setFeature_id("36");
                                    }
                                    bundle.putParcelable("HOME_TAB_DATA", surveyTabHomeData);
                                    bundle.putString("bundle_url", mNotifList.get(getAdapterPosition()).getLink());
                                    // The row title is used to build the navigation data for the
                                    // child screen.
                                    bundle.putParcelable("NAVIGATION_DATA", RootActionController.getChildNavigationControlModel(mNotifList.get(getAdapterPosition()).getTitle()));
                                    RootActionController.openChildScreen(mActivity, bundle, CustomFormFragment.class);
                                    break;
                            }
                        } else {
                            Utility.copyToClipboard(mActivity,
                                    mTvTitle.getText().toString(),
                                    mTvMsg.getText().toString(),
                                    mActivity.getString(R.string.toast_clipboard_copy));
                        }
                    }
                });
                // A long press copies the title and message. Returning false leaves the press
                // unconsumed, so a click may still follow on release.
                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Utility.copyToClipboard(mActivity,
                                mTvTitle.getText().toString(),
                                mTvMsg.getText().toString(),
                                mActivity.getString(R.string.toast_clipboard_copy));
                        return false;
                    }
                });

            }
        }
    }
}
