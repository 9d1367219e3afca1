/*
 * Hosts the past-orders list and drives its data loading. On creation it restores or reads the
 * location ID, then starts the catalog for that location. The view step shows a loading curtain,
 * asks CatalogController to fetch past orders and waits for a local "sync_past_orders" broadcast.
 * On that broadcast the spinner stops, the adapter pulls the fetched list, and a toast appears if
 * the broadcast reports no orders. A swipe refresh clears the list and fetches again.
 */
package com.galnevel.sections.catalognew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.utilities.AppConstants;

import java.lang.ref.WeakReference;

public class RetailPastOrdersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ICatalogBase {

    private static final String TAG = RetailPastOrdersFragment.class.getSimpleName();
    public RetailPastOrderListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int locationId;
    private HomeTabData homeTabData;

    /**
     * Runs after each fetch, both the first load and every swipe refresh, so it always stops the
     * spinner before refreshing.
     */
    private BroadcastReceiver syncDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.refreshView();
            // The extra defaults to true, so a broadcast without it is treated as having orders
            // and shows no toast.
            boolean dataAvailable = intent.getBooleanExtra("has_orders", true);
            if (!dataAvailable) {
                ToastUtil.showLongToast(mActivity, getString(R.string.error_label_no_past_orders));
            }
        }
    };
    private Button mSkipButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved ID is read from the controller's currently selected location, not from the
        // locationId field.
        int locationId = CatalogController.getCurrentSelectedLocationDataModel().getId();
        outState.putInt("locationID", locationId);
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments; without either, locationId stays 0 and
        // homeTabData stays null.
        if (savedInstanceState != null) {
            this.homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            this.locationId = savedInstanceState.getInt("locationID");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                LocationDataModel locationDataModel = args.getParcelable("LOCATION_DATA_MODEL");
                this.locationId = locationDataModel.getId();
                this.homeTabData = args.getParcelable("HOME_TAB_DATA");
            }
        }

        // The catalog must be initialised for the location before the view's fetch, because
        // validation later looks up items in the controller's map.
        CatalogController.initBaseCatalogData(mActivity, RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG));
        CatalogController.initCatalogBasedOnLocationID(locationId, mActivity);
    }

    public RetailPastOrdersFragment() {
        // Registers this fragment with the controller as soon as it is constructed; onDestroy
        // releases it through CatalogController.destroy.
        CatalogController.init(RetailPastOrdersFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_retail_past_order, null);
        mActivity.showMagicCurtain("Updating past Orders...");
        // The curtain shown here is hidden by the adapter once a non-empty list arrives.
        CatalogController.fetchPastOrdersList(this.mActivity);

        // Registered here and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncDataReceiver, new IntentFilter("sync_past_orders"));
        // Created after the receiver is registered, but a broadcast can only be delivered on the
        // main thread after this method returns, so the adapter exists by then.
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.frag_retail_past_ordr_recycler);
        mAdapter = new RetailPastOrderListAdapter(mActivity, new WeakReference<>(this));
        mAdapter.setColorTheme(mActivity.getHomeTobBarBGColor(), mActivity.getHomeTobBarTextColor());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView.setAdapter(mAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_retail_pof_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getHomeTobBarTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getHomeTobBarBGColor());
        // The spinner starts on, to cover the first fetch, and is cleared by the receiver.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Clears the old cards first, so stale orders are not shown while the new fetch runs.
        mAdapter.resetData();
        CatalogController.fetchPastOrdersList(this.mActivity);
    }

    @Override
    public void onDestroyView() {
        // Unregistered here to match the registration in onCreateView, so a view recreated later
        // registers again without a leftover receiver.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncDataReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        CatalogController.destroy(RetailPastOrdersFragment.this, app);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncDataReceiver);
        super.onDestroy();
    }

    private void showNoDataView(boolean doShow) {
    }

    /**
     * Called by the adapter when the fetched list is empty; it shows a curtain and leaves the
     * screen through the activity's back handling.
     */
    public void setDoCLose() {
        mActivity.showMagicCurtain("Preparing Menus...");
        getActivity().onBackPressed();
    }
}
