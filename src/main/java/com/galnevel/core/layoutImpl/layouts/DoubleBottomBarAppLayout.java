/*
 * Builds a toolbar plus a non-scrolling grid of tab buttons laid out in two rows, and registers
 * itself as the view of a LayoutPresenter. The constructor inflates the layout, wires the grid and
 * adapter, installs the toolbar as the activity's action bar, adds item-click handling, and last
 * asks the presenter to load tabs, which calls back into inflateNavigation. Clicking a button
 * shows a toast with that tab's custom name. Most other view methods are empty or return fixed
 * values.
 */
package com.galnevel.core.layoutImpl.layouts;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.layoutImpl.AppLayoutContract;
import com.galnevel.core.layoutImpl.ItemClickSupport;
import com.galnevel.core.layoutImpl.LayoutPresenter;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;
import java.util.List;

public class DoubleBottomBarAppLayout implements AppLayoutContract.AppLayoutView, View.OnClickListener {

    private final View rootView;
    private final LayoutPresenter presenter;
    private final BaseFragmentActivity mActivity;

    private Toolbar toolbar;

    private RecyclerView horizontalGridView;
    private GridLayoutManager gridLayoutManager;
    private DoubleBottomAdapter doubleBottomAdapter;

    public DoubleBottomBarAppLayout(BaseFragmentActivity activity) {
        mActivity = activity;
        // Inflated without a parent, so the root layout's own layout params are ignored until it
        // is added to a parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.main_app_layout_double_bottom_bar, null);
        presenter = new LayoutPresenter(this);
        horizontalGridView = (RecyclerView) rootView.findViewById(R.id.horizontal_grid_view);
        // The span count starts at 1 and is reset by inflateNavigation. With the default vertical
        // orientation each row holds spanCount items, and vertical scrolling is turned off so the
        // rows stay fixed.
        gridLayoutManager = new GridLayoutManager(activity, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        horizontalGridView.setLayoutManager(gridLayoutManager);
        doubleBottomAdapter = new DoubleBottomAdapter();
        horizontalGridView.setAdapter(doubleBottomAdapter);
        setupToolbar();


        ItemClickSupport.setOnItemClickListener(horizontalGridView, new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (recyclerView.getAdapter() instanceof DoubleBottomAdapter) {
                    // The clicked adapter position indexes the adapter's own copy of the tab list.
                    HomeTabData homeTabData = ((DoubleBottomAdapter) recyclerView.getAdapter()).getItem(position);
                    ToastUtil.showSmallToast(mActivity, homeTabData.getTab_custom_name());
                }
            }
        });

        // Must run after the grid manager and adapter are assigned, because the presenter calls
        // inflateNavigation synchronously and that method uses both.
        presenter.loadData();

    }

    @Override
    public void inflateNavigation(List<HomeTabData> homeTabDataList) {
        // Example: 5 tabs give 5/2+1 = 3 columns, filled as rows of 3 and 2; 4 tabs give 2
        // columns. 0 tabs give 0, which is raised to 1 because GridLayoutManager rejects a span
        // count below 1.
        final int size = homeTabDataList.size();
        // Two rows: span count is half the items, rounded up, and at least one
        gridLayoutManager.setSpanCount(Math.max(1, size % 2 == 0 ? size / 2 : size / 2 + 1));
        doubleBottomAdapter.setData(homeTabDataList);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void updateCurrentTabSelection(HomeTabData selectedTabData) {

    }

    void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // setSupportActionBar comes first so that getSupportActionBar returns this toolbar's
        // action bar.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public AppLayoutType getLayoutType() {
        // Returns null; tabs still load because the data helper ignores the type.
        return null;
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

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private static class MoreLayoutViewHolder extends RecyclerView.ViewHolder {
        public MoreLayoutViewHolder(View view) {
            super(view);
        }
    }

    private static class DoubleBottomAdapter
            extends RecyclerView.Adapter<MoreLayoutViewHolder> {

        private final List<HomeTabData> homeTabDatas = new ArrayList<>();

        @Override
        public MoreLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is a bare Button created in code, so its look comes from the default
            // button style and its size from the grid's default layout params.
            return new MoreLayoutViewHolder(new Button(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(MoreLayoutViewHolder holder, int position) {
            ((Button) holder.itemView).setText(homeTabDatas.get(position).getTab_custom_name());
        }

        @Override
        public int getItemCount() {
            return homeTabDatas.size();
        }

        /**
         * Copies the given list into the adapter's own list and rebinds every item; an empty list
         * clears the grid.
         */
        void setData(List<HomeTabData> homeTabDatas) {
            this.homeTabDatas.clear();
            this.homeTabDatas.addAll(homeTabDatas);
            notifyDataSetChanged();
        }

        public HomeTabData getItem(int position) {
            return homeTabDatas.get(position);
        }
    }
}
