/*
 * Shows a points wallet dashboard. It reads the current tab's section settings from the local
 * database, filters the entries by action code and app settings, and lists them in a RecyclerView.
 * Tapping a row opens the matching child screen by posting a Message to the host activity's
 * handler. onStart rebuilds the list and attaches the click callback and a local broadcast
 * receiver for point syncs, and onStop detaches them again. Pay by points may first ask for
 * location access and then pick an outlet, with the user's choice coming back through
 * onLocationSelected.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.SnapActivityState;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.wallet.history.WalletHistoryMainFragment;
import com.galnevel.sections.wallet.leaderboard.WalletLeaderboardMainFragment;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.sections.wallet.util.WalletLocationsDialog;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is the default page for all points wallet, it shows the various activities
 * that are available from the dashboard in a list
 */
public class WalletDashboardFragment extends BaseFragment implements LocationSelectionListener, Keys {

    private static final String TAG = "WalletDashboardFragment";
    /**
     * Tab descriptor read from the "HOME_TAB_DATA" argument. Its id selects the stored section
     * JSON, and it is cloned each time a child screen is opened.
     */
    public HomeTabData homeTabData;
    private Toolbar mToolbar;
    private TextView mTvPoints;
    private ImageView mImvWalletIcon;
    private RecyclerView mRecyclerView;
    private WalletDashBoardAdapter mAdapter;

    //	recycle view properties
    private LinearLayoutManager layoutManager;

    /**
     * Top bar colours taken from the host activity in onCreate and applied to the toolbar, points
     * text and header in initView and setTheme.
     */
    private int mBgColor, mTxtColor;
    /**
     * Holds the outlet dialog only while it may be on screen, so onLocationSelected can dismiss
     * it; it is set back to null after dismissal.
     */
    private WalletLocationsDialog dialog;
    /**
     * Label of the last tapped row, used as the child screen title. Being static, it is shared by
     * all instances and read again later in the location flow.
     */
    private static String TAB_NAME = "";
    /**
     * Filtered rows in display order. The adapter is filled from this list in onStart, so a
     * clicked adapter position indexes the same entry here.
     */
    private ArrayList<WalletSectionsDataModel> walletSectionsList = new ArrayList<>();
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Set when the user agreed to share location but no provider with a last known location was
     * available; onResume checks it to continue the flow on return.
     */
    private boolean isUserBusyEnablingGPS;
    /**
     * @see {@link sfCallback}
     */
    private sfCallback mSfCallback = new sfCallback() {
        @Override
        public void onSuccess(Object obj) {
            updateDashBoardSelection(obj);
        }

        @Override
        public void onFailure(Object obj) {
        }
    };
    /**
     * "sync_points_ok" means the static WalletController.points is current, so both balance views
     * are refreshed. Any other registered action, here only "sync_points", asks for a new update
     * instead.
     */
    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                // The text view is null until onCreateView has run.
                if (mTvPoints != null) {
                    mTvPoints.setText("" + WalletController.points);
                    collapsingToolbar.setTitle("Current Balance :" + WalletController.points);

                }
            } else {
                WalletController.updatePoints(mActivity, null, true);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        // The adapter is created while walletSectionsList is still empty; rows are added in
        // onStart.
        mAdapter = new WalletDashBoardAdapter(walletSectionsList, mActivity);
        AppConstants.sIsFromGCM = false;
        app.setPushNotificationData(null);
        Utility.enableWindowResizing(mActivity);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.frag_wallet_dashboard, null);
        if (!Utility.isOnline(mActivity)) {
            SnackBarUtil.createBigSnack(rootView, com.galnevel.core.R.string.msg_no_network);
        }
        initView(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        // Requests a balance refresh on every resume, before the GPS check below.
        WalletController.updatePoints(mActivity, null, true);
        super.onResume();
        // Continues a pay by points flow after the user left to enable location. A loader is shown
        // for 5000 ms to give the provider time to find a position, and the flag is reset inside
        // the runnable so this runs once per attempt.
        if (isUserBusyEnablingGPS) {
            final SnapProgressLoader loader = new SnapProgressLoader();
            loader.init(mActivity, "", null, false);
            loader.show(mActivity.getFragmentManager(), "loader");
            // Posting through the root view's handler runs the delayed check on the UI thread that
            // owns the view.
            rootView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUserBusyEnablingGPS = false;
                    loader.dismissAllowingStateLoss();
                    // Nothing is shown while the activity is paused, so no dialog opens behind
                    // another screen.
                    if (mActivity.getActivityState() != SnapActivityState.PAUSED) {
                        // With a last known location the outlet dialog is told that location is
                        // likely correct; otherwise a toast explains and the dialog gets false.
                        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                            loader.dismissAllowingStateLoss();
                            showLocationSelectionDialog(true);
                        } else {
                            ToastUtil.showSmallToast(mActivity, app.getString(R.string.toast_location_not_detected));
                            loader.dismissAllowingStateLoss();
                            showLocationSelectionDialog(false);
                        }
                    }
                }
            }, 5000);
        }

    }

    private void initView(View root) {

        mToolbar = (Toolbar) root.findViewById(R.id.wallet_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        collapsingToolbar = (CollapsingToolbarLayout) root.findViewById(R.id.collapsing_toolbar);
        // Shows the balance known at inflation time; later changes arrive through
        // syncPointsReceiver.
        collapsingToolbar.setTitle("Current Balance :" + WalletController.points);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);
        mTvPoints = (TextView) root.findViewById(R.id.wallet_total_pts);
        mTvPoints.setText("" + WalletController.points);
        mImvWalletIcon = (ImageView) root.findViewById(R.id.wallet_dash_logo);
        // The BNFT build flag swaps the dashboard logo.
        if (AppConstants.BNFT)
            mImvWalletIcon.setImageResource(R.drawable.ic_wallet_bnft);


        //		initialize recycle view
        mRecyclerView = (RecyclerView) root.findViewById(R.id.wallet_dash_recycler);
        // Sets only the layout and decoration here; the adapter is attached in onStart.
        setRecyclerView();

        setTheme(root);

    }

    private void setRecyclerView() {

        // On every draw the decoration resets the list padding to 8 px left, top and right and 0
        // at the bottom. setPadding takes raw pixels, so the gap does not scale with screen
        // density.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8;
            int right = 8;
            int top = 8;

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

//		size of recycle view doesn't change
        layoutManager = new LinearLayoutManager(mActivity, 1, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Rebuilds walletSectionsList from the stored tab JSON, parsed by the app parser. Codes 2 (add
     * points) and 5 (history) are always kept. Code 1 (pay by points), 4 (send points) and 6
     * (leaderboard) are kept only when their app settings are on, and 3 (redeem) only when there
     * is at least one point redemption for this tab. Any other code is dropped.
     */
    private void initializeLabelsAndData() {
        walletSectionsList.clear();
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(dbProvider.getSectionsTableManager().getTabData(homeTabData.get_id()));

            ArrayList<WalletSectionsDataModel> tempWalletList = app.getParser().getWalletLabels(dataObj);
            for (WalletSectionsDataModel dataModel : tempWalletList) {
                // A non-numeric action throws NumberFormatException, which the catch below
                // handles. The loop stops there, keeping the rows already added.
                switch (Integer.parseInt(dataModel.getAction())) {
//					case wallet 	points add
                    case 2:
                        walletSectionsList.add(dataModel);
                        break;

//					case pay by points
                    case 1:
                        if (mActivity.getAppSetting().isPayByPointEnabled())
                            walletSectionsList.add(dataModel);
                        break;

//					case wallet 	History
                    case 5:
                        walletSectionsList.add(dataModel);
                        break;

//					case wallet		redeem
                    case 3:
                        // For example, when the point redemption list for this tab is empty,
                        // size() is 0 and the redeem row is hidden.
                        if (WalletController.getRedeemsList(app, homeTabData.get_id(), SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT).size() > 0)
                            walletSectionsList.add(dataModel);
                        break;

//					case wallet	send points
                    case 4:
                        if (mActivity.getAppSetting().isSendpointEnabled())
                            walletSectionsList.add(dataModel);
                        break;

//					case leaderboard
                    case 6:
                        if (mActivity.getAppSetting().isLeaderBoard()) {
                            walletSectionsList.add(dataModel);
                        }
                        break;


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Applies the top bar text colour to the toolbar title and points labels, and the background
     * colour to the points header.
     */
    private void setTheme(View root) {
        mToolbar.setTitleTextColor(mTxtColor);

        mTvPoints.setTextColor(mTxtColor);

        ((TextView) root.findViewById(R.id.wallet_total_pts_label)).setTextColor(mTxtColor);

        root.findViewById(R.id.wallet_pts_container).setBackgroundColor(mBgColor);
    }


    /**
     * Handles a row tap. When offline, a snackbar is shown and nothing opens. Otherwise the
     * Integer position picks the row, its label becomes TAB_NAME, and its action code picks the
     * child screen. Code 1 may detour through location and outlet selection before the payment
     * screen opens.
     */
    public void updateDashBoardSelection(Object obj) {

        if (!Utility.isOnline(mActivity)) {
            SnackBarUtil.createSmallSnack(rootView, com.galnevel.core.R.string.msg_no_network);
            return;
        }
        int position = (Integer) obj;
        TAB_NAME = walletSectionsList.get(position).getLabel();

        switch (Integer.parseInt(walletSectionsList.get(position).getAction())) {
//			case wallet 	points add
            case 2:
                openFragment(WalletAddPointsMainFragment.class.getName(), TAB_NAME);
                break;

//			case wallet 	History
            case 5:
                openFragment(WalletHistoryMainFragment.class.getName(), TAB_NAME);
                break;

//			case wallet		redeem
            case 3:
                openFragment(WalletRedeemFragment.class.getName(), TAB_NAME);
                break;

//			case pay by points
            case 1:
                if (mActivity.getAppSetting().is_location_requested()) {
                    // When the user agrees, an enabled provider with a last known location leads
                    // straight to outlet selection. Otherwise the flag is set so onResume can
                    // resume once the user comes back from enabling GPS.
                    UserLocationManager.getInstance().updateLocationWithCustomMessage(
                            mActivity,
                            true,
                            app.getString(R.string.location_access_dialog_wallet),
                            app.getString(R.string.btn_label_yeah_sure),
                            app.getString(R.string.btn_label_no_nearby), new IAlertCallbackDialog() {
                                @Override
                                public void onOkClicked() {
                                    if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
                                        showLocationSelectionDialog(true);
                                    } else {
                                        isUserBusyEnablingGPS = true;
                                    }

                                }

                                @Override
                                public void onCancelClicked() {
                                    // When the user declines, outlets are still offered, but the
                                    // dialog is told location is not reliable.
                                    showLocationSelectionDialog(false);
                                }
                            });
                } else {
                    openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, "");
                }
                break;

//			case wallet	send points
            case 4:
                openFragment(WalletGiftPointsFragment.class.getName(), TAB_NAME);
                break;
//			case leaderboard
            case 6:
                openFragment(WalletLeaderboardMainFragment.class.getName(), TAB_NAME);
                break;


        }
    }

    /**
     * The number of outlets decides the path. With 0, payment opens with an empty location id.
     * With 1, that outlet is used, so an outlet with id 12 is passed as "12". With two or more, a
     * dialog lists them, with this fragment as the listener for the choice.
     */
    private void showLocationSelectionDialog(boolean isLastLocationPresumablyCorrect) {
        ArrayList<LocationDataModel> locationList = Utility.getAllAppOutletLocations(mActivity);
        switch (locationList.size()) {
            case 0:
                openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, "");
                break;
            case 1:
                openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, locationList.get(0).getId() + "");
                break;
            default:
                dialog = new WalletLocationsDialog(this, locationList, isLastLocationPresumablyCorrect);
                dialog.show(mActivity.getFragmentManager(), "loc_dialog");
                break;
        }
    }


    /**
     * Called by the outlet dialog with the chosen LocationDataModel. It dismisses the dialog,
     * shows the outlet name, opens payment for that id, and sends a Segment event with the id and
     * name; the branch is added only when it is not empty.
     */
    @Override
    public void onLocationSelected(Object obj) {

        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
        LocationDataModel model = (LocationDataModel) obj;
        SnackBarUtil.createSmallSnack(rootView, model.getName());

        openFragment(WalletPayByPointsFragment.class.getName(), TAB_NAME, "" + model.getId());

        // build segment event data
        Map map = new HashMap<>();
        map.put("location_id", "" + model.getId());
        map.put("location_name", model.getName());
        if (!TextUtils.isEmpty(model.getBranch())) {
            map.put("location_branch", model.getBranch());
        }
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Payment Location Selected", map);
    }

    /**
     * Opens a child screen for a chosen outlet. It works on a clone of homeTabData, sets the
     * clone's custom name and top bar message to topBarMsg, and creates a navigation control model
     * when there is none. It sends the fragment class name, location id and tab data in a Bundle
     * with arg1 ACTION_OPEN_SECTION_CHILD_FRAGMENT to the host activity's handler, which performs
     * the fragment change.
     */
    private void openFragment(String fragmentName, String topBarMsg, String locationId) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
            tabData.setTab_custom_name(topBarMsg);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (tabData.getNavigationControlModel() == null) {
            tabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(topBarMsg));
        } else {
            tabData.getNavigationControlModel().setTopBarMessage(topBarMsg);
        }
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragmentName);
        bundle.putString("location_id", locationId);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);
    }

    /**
     * Same as the three-argument overload, but without a location id or custom tab name. It also
     * passes the app's wallet points label under "BUNDLE_REDEMPTION_POINT_LABEL".
     */
    private void openFragment(String fragmentName, String topBarMsg) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (tabData.getNavigationControlModel() == null) {
            tabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(topBarMsg));
        } else {
            tabData.getNavigationControlModel().setTopBarMessage(topBarMsg);
        }
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragmentName);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", mActivity.getAppSetting().getWalletPointsLabel());
        msg.obj = bundle;
        mActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Reverses onStart. It empties and detaches the adapter, drops its callback so late taps do
     * nothing, and unregisters the broadcast receiver. Each start therefore rebuilds the rows from
     * scratch.
     */
    @Override
    public void onStop() {
        mAdapter.clear();
        mRecyclerView.setAdapter(null);
        mAdapter.notifyDataSetChanged();
        mAdapter.setCallback(null);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncPointsReceiver);
        super.onStop();
    }

    /**
     * The adapter is cleared before addALL because addALL appends; without it, rows would repeat
     * on each restart. The receiver is registered here and removed in onStop, so balance
     * broadcasts only arrive while the fragment is started.
     */
    @Override
    public void onStart() {

        mAdapter.clear();
        initializeLabelsAndData();
        mAdapter.addALL(walletSectionsList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setCallback(mSfCallback);

        // register the broadcast receiver for receiving the sync points events
        IntentFilter localBroadcastFilter = new IntentFilter();
        localBroadcastFilter.addAction("sync_points_ok");
        localBroadcastFilter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncPointsReceiver,
                localBroadcastFilter);
        super.onStart();
    }

    /**
     * Keeps its own list, copying elements in from the constructor and addALL. Later changes to
     * walletSectionsList are not seen until the next clear and addALL.
     */
    private static class WalletDashBoardAdapter
            extends RecyclerView.Adapter<WalletDashBoardAdapter.WalletSectionRowHolder> {
        private ArrayList<WalletSectionsDataModel> mList = new ArrayList<WalletSectionsDataModel>();
        private sfCallback callback;
        private HolderActivity mActivity;

        public sfCallback getCallback() {
            return callback;
        }

        public void setCallback(sfCallback callback) {
            this.callback = callback;
        }

        public WalletDashBoardAdapter(ArrayList<WalletSectionsDataModel> list, HolderActivity activity) {
            this.mActivity = activity;
            if (list != null) {
                this.mList.addAll(list);
            }
        }

        /**
         * Appends without removing duplicates, then refreshes the list. A null list is ignored.
         */
        void addALL(ArrayList<WalletSectionsDataModel> list) {
            if (list != null) {
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public WalletSectionRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_wallet_dash_section, viewGroup, false);
            return new WalletSectionRowHolder(view);
        }

        @Override
        public void onBindViewHolder(WalletSectionRowHolder walletSectionRowHolder, final int position) {
            WalletSectionsDataModel model = mList.get(position);
            walletSectionRowHolder.mTvDesc.setText(model.getDescription());
            walletSectionRowHolder.mTvTitle.setText(model.getLabel());
            walletSectionRowHolder.mRlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSuccess(position);
                    }
                }
            });
            // An icon is loaded only when a URL is set. Glide scales it to 96 by 96 and caches it
            // on disk, and any loading exception is printed rather than thrown.
            if (!TextUtils.isEmpty(model.getIcon())) {

                try {
                    Glide.with(mActivity).load(model.getIcon()).apply(new RequestOptions().override(96, 96).diskCacheStrategy(DiskCacheStrategy.ALL)).into(walletSectionRowHolder.mIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Does not notify the adapter; callers call notifyDataSetChanged themselves.
         */
        void clear() {
            this.mList.clear();
        }

        /**
         * Caches the icon, title, description and tap area of a row so binding does not repeat
         * findViewById.
         */
        public static class WalletSectionRowHolder extends RecyclerView.ViewHolder {

            private ImageView mIcon;
            private TextView mTvTitle, mTvDesc;
            private RelativeLayout mRlBtn;

            public WalletSectionRowHolder(View itemView) {
                super(itemView);
                mIcon = (ImageView) itemView.findViewById(R.id.row_wallet_dash_icon);
                mTvTitle = (TextView) itemView.findViewById(R.id.row_wallet_dash_title);
                mTvDesc = (TextView) itemView.findViewById(R.id.row_wallet_dash_desc);
                mRlBtn = (RelativeLayout) itemView.findViewById(R.id.row_wallet_dash_rl);

            }
        }
    }

    /**
     * Hides the menu except in the left slider and top double bar layouts. It always shows the
     * back button and hides the login button.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();
        if (mActivity.dataHelper.getLayoutType() != AppLayoutType.LEFT_SLIDER &&
                mActivity.dataHelper.getLayoutType() != AppLayoutType.TOP_DOUBLE_BAR) {
            mActivity.layoutHelper.hideMenu();
        }
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideLoginButton();
    }
}
