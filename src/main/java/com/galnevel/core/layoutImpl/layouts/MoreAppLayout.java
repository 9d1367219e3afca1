/*
 * Builds a toolbar screen with a bottom sheet that holds a four-column grid of tab buttons, acting
 * as the view for a LayoutPresenter. The constructor wires the grid and adapter, sets the toolbar
 * as the action bar and loads tabs through the presenter. It then configures the bottom sheet to
 * start hidden with a 56dp peek height, logs each sheet state change and adds item-click handling.
 * Tapping a tab shows a toast with its custom name. The other view methods are empty or return
 * fixed values.
 */
package com.galnevel.core.layoutImpl.layouts;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.androidquery.util.AQUtility;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.layoutImpl.AppLayoutContract;
import com.galnevel.core.layoutImpl.ItemClickSupport;
import com.galnevel.core.layoutImpl.LayoutPresenter;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;
import java.util.List;

public class MoreAppLayout implements AppLayoutContract.AppLayoutView {

    private final View rootView;
    private final LayoutPresenter presenter;
    private final BaseFragmentActivity mActivity;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MoreLayoutAdapter moreLayoutAdapter;
    private final BottomSheetBehavior<View> mBottomSheetBehavior;

    public MoreAppLayout(BaseFragmentActivity activity) {
        mActivity = activity;
        // Inflated with no parent; getRootView returns this view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.main_app_layout_bottom_sheet, null);
        presenter = new LayoutPresenter(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Four columns with the default vertical orientation, so 10 tabs fill rows of 4, 4 and 2
        // and the grid scrolls vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        moreLayoutAdapter = new MoreLayoutAdapter();
        recyclerView.setAdapter(moreLayoutAdapter);
        setupToolbar();

        // Needs only the adapter, which is already assigned; the bottom sheet setup below does not
        // depend on the tabs.
        presenter.loadData();

        // BottomSheetBehavior.from needs the bottom_sheet view to sit in a CoordinatorLayout with
        // this behavior set, otherwise it throws IllegalArgumentException.
        mBottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));
        // 56 is in density-independent pixels and is converted for the screen density, giving 168
        // px at density 3.0.
        mBottomSheetBehavior.setPeekHeight(AQUtility.dip2pixel(activity, 56));
        // Starts hidden, so the sheet and its grid stay off screen until something changes the
        // state; the peek height applies once the sheet is collapsed.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Each known state is only logged, at error level under one tag; any other state
                // value passes through the switch silently.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        Log.e("Bottom Sheet Behaviour", "STATE_COLLAPSED");
                        break;
                    }
                    case BottomSheetBehavior.STATE_DRAGGING: {
                        Log.e("Bottom Sheet Behaviour", "STATE_DRAGGING");
                        break;
                    }
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        Log.e("Bottom Sheet Behaviour", "STATE_EXPANDED");
                        break;
                    }
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        Log.e("Bottom Sheet Behaviour", "STATE_HIDDEN");
                        break;
                    }
                    case BottomSheetBehavior.STATE_SETTLING: {
                        Log.e("Bottom Sheet Behaviour", "STATE_SETTLING");
                        break;
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        ItemClickSupport.setOnItemClickListener(recyclerView, new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Guards the cast in case a different adapter is set on the list.
                if (recyclerView.getAdapter() instanceof MoreLayoutAdapter){
                    HomeTabData homeTabData = ((MoreLayoutAdapter) recyclerView.getAdapter()).getItem(position);
                    ToastUtil.showSmallToast(mActivity, homeTabData.getTab_custom_name());
                }
            }
        });
    }

    @Override
    public void inflateNavigation(List<HomeTabData> homeTabDataList) {
        moreLayoutAdapter.setData(homeTabDataList);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void updateCurrentTabSelection(HomeTabData selectedTabData) {

    }

    @Override
    public AppLayoutType getLayoutType() {
        // Returns null; tabs still load because the data helper ignores the type.
        return null;
    }

    void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void showNavigationMenu() {

    }

    @Override
    public void hideNavigationMenu() {

    }

    @Override
    public void setNavigationMenuVisibilityState(int state) {

    }

    @Override
    public int getNavigationMenuVisibilityState() {
        return 0;
    }

    @Override
    public void setHomeButtonVisibilityState(int state) {

    }

    @Override
    public int setHomeButtonVisibilityState() {
        return 0;
    }

    @Override
    public void setBackButtonVisibilityState(int state) {

    }

    @Override
    public int setBackButtonVisibilityState() {
        return 0;
    }

    @Override
    public void updateActivityNavigation(NavigationControlModel navigationControlModel) {

    }

    private static class MoreLayoutViewHolder extends RecyclerView.ViewHolder {
        public MoreLayoutViewHolder(View view) {
            super(view);
        }
    }

    private static class MoreLayoutAdapter
            extends RecyclerView.Adapter<MoreLayoutViewHolder> {

        private final List<HomeTabData> homeTabDatas = new ArrayList<>();

        @Override
        public MoreLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a plain Button created in code and sized by the grid's default layout
            // params.
            return new MoreLayoutViewHolder(new Button(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(MoreLayoutViewHolder holder, int position) {
            ((Button)holder.itemView).setText(homeTabDatas.get(position).getTab_custom_name());
        }

        @Override
        public int getItemCount() {
            return homeTabDatas.size();
        }

        /**
         * Copies the tabs into the adapter's own list and rebinds everything; an empty list
         * empties the grid.
         */
        void setData(List<HomeTabData> homeTabDatas) {
            this.homeTabDatas.clear();
            this.homeTabDatas.addAll(homeTabDatas);
            notifyDataSetChanged();
        }

        /**
         * A position outside the copied list throws IndexOutOfBoundsException.
         */
        public HomeTabData getItem(int position) {
            return homeTabDatas.get(position);
        }
    }
}
