/*
 * Builds drawer-based navigation: a toolbar with a drawer toggle and a vertical list of tab
 * buttons inside a DrawerLayout, acting as the view for a LayoutPresenter. The constructor
 * inflates the layout, sets up the toolbar and the toggle, attaches the adapter, loads tabs
 * through the presenter and then installs item-click handling. Tapping a tab shows a toast with
 * its custom name. The remaining view methods are empty or return fixed values.
 */
package com.galnevel.core.layoutImpl.layouts;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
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

public class LeftSliderAppLayout implements AppLayoutContract.AppLayoutView {

    private final View rootView;
    private final LayoutPresenter presenter;
    private final BaseFragmentActivity mActivity;

    private Toolbar toolbar;

    private final RecyclerView recyclerView;
    /**
     * Created by setupDrawerToggle and registered on the drawer so that it drives the toolbar's
     * drawer icon.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout drawerLayout;
    private final LeftSliderAdapter leftSliderAdapter;

    public LeftSliderAppLayout(BaseFragmentActivity activity) {
        mActivity = activity;
        // Inflated with no parent; this root is what getRootView hands out.
        rootView = LayoutInflater.from(activity).inflate(R.layout.main_app_layout_left, null);
        presenter = new LayoutPresenter(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Order matters here: setupDrawerToggle reads the toolbar field, so it has to follow
        // setupToolbar, and the drawer listener can only be added once the toggle exists.
        setupToolbar();
        setupDrawerToggle();
        // Registering the toggle as a drawer listener lets it update the toolbar icon as the
        // drawer opens and closes.
        drawerLayout.addDrawerListener(mDrawerToggle);
        leftSliderAdapter = new LeftSliderAdapter();
        recyclerView.setAdapter(leftSliderAdapter);
        // Runs after the adapter is assigned because the presenter calls inflateNavigation
        // synchronously, and that method writes into leftSliderAdapter.
        presenter.loadData();
        ItemClickSupport.setOnItemClickListener(recyclerView, new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (recyclerView.getAdapter() instanceof LeftSliderAdapter) {
                    HomeTabData homeTabData = ((LeftSliderAdapter) recyclerView.getAdapter()).getItem(position);
                    ToastUtil.showSmallToast(mActivity, homeTabData.getTab_custom_name());
                }
            }
        });
    }

    @Override
    public void inflateNavigation(List<HomeTabData> homeTabDataList) {
        // The list shows the tabs in the order the presenter delivered them.
        leftSliderAdapter.setData(homeTabDataList);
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
        // Reported to the presenter for getTabs, which does not filter by it.
        return AppLayoutType.LEFT_SLIDER;
    }

    void setupToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    void setupDrawerToggle() {
        // app_name serves as both the open and the close accessibility description.
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, drawerLayout,
                toolbar, com.galnevel.core.R.string.app_name, com.galnevel.core.R.string.app_name);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        mDrawerToggle.syncState();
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

    private static class LeftSliderViewHolder extends RecyclerView.ViewHolder {
        public LeftSliderViewHolder(View view) {
            super(view);
        }
    }

    private static class LeftSliderAdapter
            extends RecyclerView.Adapter<LeftSliderViewHolder> {

        private final List<HomeTabData> homeTabDatas = new ArrayList<>();

        @Override
        public LeftSliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a plain Button created in code; the LinearLayoutManager supplies its
            // default layout params.
            return new LeftSliderViewHolder(new Button(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(LeftSliderViewHolder holder, int position) {
            ((Button) holder.itemView).setText(homeTabDatas.get(position).getTab_custom_name());
        }

        @Override
        public int getItemCount() {
            return homeTabDatas.size();
        }

        /**
         * Replaces the adapter's private copy of the tabs and rebinds all rows; the caller's list
         * itself is not kept.
         */
        void setData(List<HomeTabData> homeTabDatas) {
            this.homeTabDatas.clear();
            this.homeTabDatas.addAll(homeTabDatas);
            notifyDataSetChanged();
        }

        /**
         * Indexes the private copy, so a position outside 0..size-1 throws
         * IndexOutOfBoundsException.
         */
        public HomeTabData getItem(int position) {
            return homeTabDatas.get(position);
        }
    }
}
