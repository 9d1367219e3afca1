/*
 * Shows the details of one availed privilege and a paged list of the times it was redeemed. The
 * clicked HistoryItem travels in the arguments and fills the header. fetchHistoryData asks
 * VIPController for one page at a time, appends it to historyItems and pushes the whole list to
 * the adapter. View creation and pull-to-refresh start again from page 1, and reaching the last
 * row requests the next page. An empty page stops paging until the next refresh or resume, and
 * only the response to the newest request is applied.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipAvailedOfferDetailDialogue extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Keys {

    private static final String TAG = "VipAvailedOfferDetailDialogue";
    private boolean isRefreshed;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HolderActivity mActivity;
    private VIPHistoryAdapter mAdapter;
    /**
     * Cleared when a page comes back empty. It is set again on view creation, resume and refresh,
     * which lets the scroll listener fetch once more.
     */
    private boolean mDoAllowHistoryCallAgain = true;
    private View rootView;
    private HistoryItem historyItemClicked = null;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvLocation;
    private TextView mTvTxnId;
    //where the history recycler will load all api response data
    private final List<HistoryItem> historyItems = new ArrayList<>();
    /**
     * Number of the last page requested: 0 before any request and 1 for the first page. It is sent
     * with each request and rolled back on failure.
     */
    private int historyPage = 0;
    /**
     * True while a history request is pending, so scrolling does not send another one.
     */
    private boolean isLoading;
    /**
     * Identifies the latest request; responses to older requests are ignored.
     */
    private int requestSerial = 0;
    /**
     * Holds the state the spinner should show; the runnable posted by setSwipeBusy reads it when
     * it runs.
     */
    private boolean mSwipeBusy;

    public VipAvailedOfferDetailDialogue() {
    }

    /**
     * historyItem must be non-null, since its name and id are read here for the analytics event.
     * It is also kept in the arguments, so a dialog the system rebuilds after rotation or a
     * restore shows it again.
     */
    VipAvailedOfferDetailDialogue(HistoryItem historyItem) {
        historyItemClicked = historyItem;
        Bundle args = new Bundle();
        args.putSerializable("historyItem", historyItem);
        setArguments(args);

        //analytics
        Map<String, String> batch = new HashMap<>();
        // This event is sent only when code builds the dialog with an item. A dialog the system
        // rebuilds from its arguments goes through the empty constructor and sends nothing.
        batch.put("membership_id", VIPController.getData().getVipID());
        batch.put("privilege_name", historyItemClicked.getPrivilegeName());
        batch.put("privilege_id", "" + historyItemClicked.getId());
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Membership Txn Detail Visited", batch);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (HolderActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are the only source of the item when the system rebuilt the dialog.
        // initView reads it, so this must come first.
        historyItemClicked = (HistoryItem) getArguments().getSerializable("historyItem");
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vip_availed_offer_detail, container, false);
        initView(rootView);
        // A new view always starts with an empty list and paging enabled. The first fetch runs as
        // a refresh, so the page counter and adapter reset as well.
        mDoAllowHistoryCallAgain = true;
        historyItems.clear();
        fetchHistoryData(true);
        return rootView;
    }

    @Override
    public void onResume() {
        mDoAllowHistoryCallAgain = true;
        super.onResume();
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_generic_list_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        // The view starts in the loading state because onCreateView fetches right after initView
        // returns.
        setSwipeBusy(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.layout_generic_list_recycler);
        resetRecyclerView();

        view.findViewById(R.id.dialog_vip_history_btn_cancel).setOnClickListener(this);
        ImageView mIvPrivilege = (ImageView) view.findViewById(R.id.dialog_vip_history_imv);

        mTvTitle = ((TextView) view.findViewById(R.id.dialog_vip_history_title));
        mTvTime = ((TextView) view.findViewById(R.id.dialog_vip_history_date));
        mTvLocation = ((TextView) view.findViewById(R.id.dialog_vip_history_location));
        mTvTxnId = ((TextView) view.findViewById(R.id.dialog_vip_history_id));

        mTvTitle.setText(historyItemClicked.getPrivilegeName());
        // The header shows the clicked item until page 1 arrives; fetchHistoryData then fills it
        // from that page's first entry.
        setLatestItemDetails(historyItemClicked);

        Glide.with(this).load(historyItemClicked.getIcon())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mIvPrivilege);

    }

    private void setLatestItemDetails(HistoryItem historyItem) {
        mTvTime.setText("Last availed on " + Utility.convertDate(historyItem.getCreated(), "dd MMM yyyy, hh:mm a"));
        String trxID = TextUtils.isEmpty(historyItem.getTxnID()) ? "-" : historyItem.getTxnID();
        mTvTxnId.setText(getString(R.string.label_txn_id) + trxID);
        mTvLocation.setText(historyItem.getLocation_name());
    }

    private void resetRecyclerView() {
        // Pads the list itself rather than each row: 8 raw pixels on the left, top and right, and
        // none at the bottom. setPadding takes pixels, so the gap is physically smaller on denser
        // screens.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int left = 8;
            int top = 8;
            int right = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter keeps its own copy of the items, so changes to historyItems appear only
        // after resetData is called.
        mAdapter = new VIPHistoryAdapter(new ArrayList<HistoryItem>());

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // True when the last row is fully on screen, for example row 19 of 20. With no
                // rows both sides are -1 (RecyclerView.NO_POSITION), so an empty list can also
                // request a page.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    // isLoading blocks repeated scroll events while a page is pending, and the
                    // other flag stops paging after an empty page.
                    if (mDoAllowHistoryCallAgain && !isLoading) {
                        fetchHistoryData(false);
                    }
                }
            }
        });
    }

    private void setSwipeBusy(boolean busy) {
        mSwipeBusy = busy;
        if (busy) {
            // Posting defers the change until the layout has run. Because the runnable reads
            // mSwipeBusy rather than the parameter, a setSwipeBusy(false) that lands before it
            // runs keeps the spinner off.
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
        mDoAllowHistoryCallAgain = true;
        isRefreshed = true;
        fetchHistoryData(isRefreshed);
    }

    public void fetchHistoryData(boolean refresh) {
        // When offline, no request is sent and the spinner stops. Page and list keep their values,
        // so the next attempt asks for the same page.
        if (!Utility.isOnline(mActivity)) {
            setSwipeBusy(false);
            isRefreshed = false;
            SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.msg_no_network);
            return;
        }

        // A refresh empties both the list and the adapter before sending, so no rows show while
        // page 1 loads.
        if (refresh) {
            historyPage = 0;
            historyItems.clear();
            mAdapter.resetData(historyItems);
        }

        isLoading = true;
        // Example: with pages 1 and 2 loaded, historyPage goes from 2 to 3 here; after a refresh
        // it goes from 0 to 1.
        historyPage += 1;
        // A new request raises the serial; for example, a refresh while page 3 is pending moves it
        // from 3 to 4, so the page-3 response returns early.
        final int serial = ++requestSerial;

        Log.d(TAG, "counter >> " + historyPage);
        VIPController.getSpecificPrivilegeHistoryInDetail(mActivity, VIPController.getData().getVipID(), historyItemClicked.getId(), new sfCallback() {
            @Override
            public void onSuccess(Object success) {
                if (serial != requestSerial) {
                    return;
                }
                isLoading = false;
                setSwipeBusy(false);
                List<HistoryItem> historyItemsTobeAdded = (List<HistoryItem>) success;
                if (historyItemsTobeAdded.size() == 0)
                    mDoAllowHistoryCallAgain = false;
                Log.d(TAG, "api response counter >> " + historyPage);
                Log.d(TAG, "api response data count >> " + historyItemsTobeAdded.size());
                historyItems.addAll(historyItemsTobeAdded);

                // Only page 1 updates the header, using the first entry that page returned.
                if (historyItems.size() > 0 && historyPage == 1)
                    setLatestItemDetails(historyItems.get(0));

                // The whole accumulated list is sent each time; the adapter replaces its copy and
                // redraws every row.
                mAdapter.resetData(historyItems);
            }

            @Override
            public void onFailure(Object failure) {
                if (serial != requestSerial) {
                    return;
                }
                isLoading = false;
                // Undoes the increment so a retry asks for the same page again; rows already shown
                // stay.
                historyPage--;
                setSwipeBusy(false);
                SnackBarUtil.createBigSnack(rootView, Utility.getMessage(failure));
            }
        }, historyPage);
    }

    @Override
    public void onDestroy() {
        // A response that comes after the dialog is gone is ignored.
        requestSerial++;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_vip_history_btn_cancel: {
                dismissAllowingStateLoss();
                break;

            }
            default:
        }
    }

    private class VIPHistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {
        private final List<HistoryItem> mHistoryList = new ArrayList<>();
        private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";
        private HolderActivity activity;

        public VIPHistoryAdapter(List<HistoryItem> historyItemList) {
            if (historyItemList != null) {
                mHistoryList.addAll(historyItemList);
            }
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        /**
         * A null list keeps the current rows but still redraws them; any other list replaces the
         * rows with a copy of it.
         */
        public void resetData(List<HistoryItem> items) {
            if (items != null) {
                mHistoryList.clear();
                mHistoryList.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public HistoryItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_offers_history, viewGroup, false);
            return new HistoryItemHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryItemHolder historyItemHolder, int i) {
            // Each row shows the location, the prefixed transaction id and the created timestamp
            // split into a date part and a 12-hour time part.
            final HistoryItem item = mHistoryList.get(i);
            historyItemHolder.name.setText(item.getLocation_name());
            historyItemHolder.txn_id.setText(getString(R.string.label_txn_id) + item.getTxnID());
            historyItemHolder.date.setText(Utility.convertDate(item.getCreated(), "dd MMM yyyy"));
            historyItemHolder.time.setText(Utility.convertDate(item.getCreated(), "hh:mm a"));
        }

        @Override
        public int getItemCount() {
            return mHistoryList.size();
        }
    }

    public static class HistoryItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView txn_id;
        public TextView date;  //only the date part
        public TextView time;  //only the time part

        public HistoryItemHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.row_vip_history_item_name);
            txn_id = (TextView) view.findViewById(R.id.row_vip_history_item_txn_id);
            date = (TextView) view.findViewById(R.id.row_vip_history_item_created_date);
            time = (TextView) view.findViewById(R.id.row_vip_history_item_created_time);
        }
    }

    @Override
    public void onStart() {
        // Runs after onCreateView, so the adapter exists. onStop detaches the list and this
        // attaches it again each time the dialog becomes visible.
        mAdapter.setActivity(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        mAdapter.setActivity(null);
        mRecyclerView.setAdapter(null);
        super.onStop();
    }


}
