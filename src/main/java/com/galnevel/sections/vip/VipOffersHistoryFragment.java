/*
 * Shows the VIP user's privilege history as a paged list with pull-to-refresh. fetchHistoryData
 * asks VIPController for one page at a time; a refresh resets the page to 0 and clears the list,
 * and every request bumps historyPage and requestSerial so that callbacks from superseded requests
 * are dropped. Scrolling until the last item is fully visible loads the next page, unless a
 * request is pending or an empty page has ended paging. Tapping a row opens a detail dialog. The
 * adapter is detached in onStop and reattached in onStart.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class VipOffersHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private VIPHistoryAdapter mAdapter;
    private boolean isRefreshed;
    private final List<HistoryItem> historyList = new ArrayList<>();
    /**
     * Cleared when a page comes back empty so scrolling stops requesting more; onResume and
     * onRefresh set it again.
     */
    private boolean mDoAllowHistoryCallAgain = true;
    /**
     * The number of the last page requested; the first request after a reset asks for page 1.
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
     * The latest requested spinner state, read when the posted runnable runs, so a post that lands
     * after setSwipeBusy(false) does not turn the spinner back on.
     */
    private boolean mSwipeBusy;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_mem_priv_history), null);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        initView(rootView);
        // The first load is treated as a refresh, which starts from page 1 with an empty list.
        fetchHistoryData(true);
        return rootView;
    }

    @Override
    public void onResume () {
        mDoAllowHistoryCallAgain = true;
        super.onResume();
    }

    private void initView (View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        setSwipeBusy(true);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.wallet_history_recycler);
        resetRecyclerView();
    }

    private void resetRecyclerView () {
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {

            int left = 8, right = 8, top = 8;

            @Override
            public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Sets 8-pixel padding (raw pixels, not dp) on the list each time decorations are
                // drawn; the bottom padding is kept at 0.
                parent.setPadding(left, top, right, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VIPHistoryAdapter(new ArrayList<HistoryItem>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled also fires after layout changes with zero deltas. When the adapter is
                // empty, both sides are -1 (NO_POSITION and 0 - 1), so this check can also pass
                // for an empty list.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    if (mDoAllowHistoryCallAgain && !isLoading) {
                        fetchHistoryData(false);
                    }
                }
            }
        });
    }

    private void setSwipeBusy (boolean isBusy) {
        mSwipeBusy = isBusy;
        if (isBusy) {
            // Posting defers setRefreshing until the layout is ready, because a spinner started
            // during the initial layout may not show.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run () {
                    swipeRefreshLayout.setRefreshing(mSwipeBusy);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshed = false;
        }
    }

    @Override
    public void onRefresh () {
        mDoAllowHistoryCallAgain = true;
        isRefreshed = true;
        fetchHistoryData(isRefreshed);
    }

    public void fetchHistoryData (boolean isRefresh) {
        // When offline, the page number and list stay unchanged; only the spinner stops and a
        // snackbar appears.
        if (!(Utility.isOnline(mActivity))) {
            setSwipeBusy(false);
            isRefreshed = false;
            SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.msg_no_network);
            return;
        }

        // The list is cleared before the request, so the adapter shows nothing while the first
        // page loads.
        if (isRefresh) {
            historyPage = 0;
            historyList.clear();
            mAdapter.resetData(historyList);
        }

        isLoading = true;
        // The page number is raised before the request; on failure it is lowered again, so the
        // next attempt asks for the same page.
        historyPage++;
        // For example, if a scroll request with serial 3 is pending and the user refreshes, serial
        // becomes 4 and the reply to 3 is ignored; isLoading then stays true until request 4
        // answers.
        final int serial = ++requestSerial;
        VIPController.getAllPrivilegeHistory(mActivity, VIPController.getData().getVipID(), new sfCallback() {
            @Override
            public void onSuccess (Object responseObject) {
                if (serial != requestSerial) {
                    return;
                }
                isLoading = false;
                setSwipeBusy(false);
                List<HistoryItem> history = (List<HistoryItem>) responseObject;
                // An empty page ends scroll paging until the next refresh or resume.
                if (history.size() == 0) {
                    mDoAllowHistoryCallAgain = false;
                }
                // New items are appended to the accumulated pages, and the whole list is then
                // handed to the adapter.
                historyList.addAll(history);

                // The empty view is shown only when no page has returned any items.
                if (historyList.size() == 0) {
                    showNoDataView(true);
                } else {
                    showNoDataView(false);
                }
                mAdapter.resetData(historyList);
            }

            @Override
            public void onFailure (Object responseObject) {
                if (serial != requestSerial) {
                    return;
                }
                isLoading = false;
                historyPage--;
                setSwipeBusy(false);
                SnackBarUtil.createBigSnack(rootView, Utility.getMessage(responseObject));
            }
        }, historyPage);
    }

    public static class HistoryItemHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public HistoryItemHolder (View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.row_vip_item_image);
        }
    }

    /**
     * The adapter keeps its own copy of the items, so historyList changes reach the screen only
     * through resetData.
     */
    private class VIPHistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> implements View.OnClickListener {

        private List<HistoryItem> mHistoryList = new ArrayList<>();
        private String DATE_FORMAT = "dd MMM, yyyy - hh:mm a";
        private HolderActivity activity;

        public VIPHistoryAdapter (List<HistoryItem> historyItems) {
            if (historyItems != null) {
                this.mHistoryList.addAll(historyItems);
            }
        }

        public void setActivity (HolderActivity activity) {
            this.activity = activity;
        }

        /**
         * A null list keeps the current items but still triggers a redraw.
         */
        public void resetData (List<HistoryItem> historyItems) {
            if (historyItems != null) {
                this.mHistoryList.clear();
                this.mHistoryList.addAll(historyItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public HistoryItemHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View historyItemView = inflater.inflate(R.layout.row_vip_priv_disc, parent, false);
            HistoryItemHolder historyItemHolder = new HistoryItemHolder(historyItemView);
            return historyItemHolder;
        }

        @Override
        public void onBindViewHolder (HistoryItemHolder holder, int position) {
            HistoryItem historyItem = mHistoryList.get(position);
            TextView name = (TextView) holder.itemView.findViewById(R.id.row_vip_item_name);
            name.setText(historyItem.getPrivilegeName());
            TextView shortDescription = (TextView) holder.itemView.findViewById(R.id.row_vip_item_label);
            shortDescription.setText(historyItem.getShortDescription());
            Glide.with(VipOffersHistoryFragment.this)
                    .load(historyItem.getIcon())
                    .apply(new RequestOptions().error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.imageView);
            // The position is stored in the tag on each bind, so the single shared click listener
            // finds the right item even in recycled rows.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount () {
            return mHistoryList.size();
        }

        @Override
        public void onClick (View view) {
            int position = (Integer) view.getTag();
            HistoryItem historyItem = mHistoryList.get(position);
            showAlert(historyItem);
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

    @Override
    public void onStart () {
        // The adapter is created in onCreateView, which runs before onStart, so it is not null
        // here; this reattaches what onStop removed.
        mAdapter.setActivity(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        super.onStart();
    }

    @Override
    public void onStop () {
        // Detaching the adapter and activity while stopped means the list holds no adapter until
        // onStart.
        mAdapter.setActivity(null);
        mRecyclerView.setAdapter(null);
        super.onStop();
    }

    private void showNoDataView (boolean doShow) {
        // Replies can arrive when no view exists; in that case the empty-view toggle is skipped.
        if (rootView == null) {
            return;
        }
        if (doShow) {
            (rootView.findViewById(com.galnevel.core.R.id.no_data_parent)).setVisibility(View.VISIBLE);
        } else {
            (rootView.findViewById(com.galnevel.core.R.id.no_data_parent)).setVisibility(View.GONE);
        }
    }

    void showAlert (HistoryItem historyItem) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // The dialog receives the tapped item and is shown through the activity's fragment manager
        // under a fixed tag.
        VipAvailedOfferDetailDialogue vipAvailedOfferDetailDialogue = new VipAvailedOfferDetailDialogue(historyItem);
        vipAvailedOfferDetailDialogue.show(fm, "VIP_SPECIFIC_HISTORY");
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility () {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }

    @Override
    public void onClick (View view) {
    }
}
