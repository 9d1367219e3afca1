/*
 * Shows a tabbed chooser of order types (dine-in, delivery, pickup) for a catalog section and
 * keeps the shared SnapCart's order type in step with the selected tab. When the view is built,
 * the pager gets one reflection-built fragment per enabled type, and the tabs and icons are
 * derived from that adapter. The cart is then either prepared for the first tab or left as it is,
 * with the tab of its type selected. Switching tabs while the cart holds items of another type
 * asks for confirmation before a new cart is created. When the catalog allows preorders, a
 * now/preorder toggle sets the cart's preorder flag and time through SnapCart's time picker.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.sections.vip.AuthenticationUtil;
import com.galnevel.sections.vip.entity.generic.ResultWithObjectData;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands itself to CatalogController.init when constructed and to CatalogController.destroy in
 * onDestroy, so the controller binding spans the fragment's whole life.
 */
public class NewOtsFragment extends BaseFragment implements ICatalogBase {
    private static final String TAG = NewOtsFragment.class.getSimpleName();
    private TabLayout tabLayout;
    private OrderOptionPagerAdapter mAdapter;
    private HomeTabData homeTabData;
    private ViewPager viewPager;
    private HomeTopBarModel homeTopBarModel;
    private int mBgColor;
    /**
     * True only until the first initView finishes; it is saved under the key "state" so a restored
     * fragment knows its view was built before and keeps the cart's order type instead of
     * resetting it.
     */
    private boolean isViewCreatedFirstTime;
    private int mTxtColor;
    private boolean isSectionDataFetched;

    private AppCompatRadioButton mRbOrderNow, mRbPreOrder;
    private TextView mTvPreorderDate;
    /**
     * Tracks which radio button is on; it is saved and restored across recreation and re-applied
     * in setupPreorderViews.
     */
    private boolean isOrderNow = true;
    /**
     * Set from CatalogController in setupViewPager, which runs before initView checks it, so the
     * preorder controls appear only when the catalog tab allows preorders.
     */
    private boolean isCataloguePreorderEnabled =false;
    private String preOrderDateString="";

    public NewOtsFragment() {
        CatalogController.init(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance takes its tab data and flags from the bundle written by
        // onSaveInstanceState. A fresh one reads HOME_TAB_DATA from its arguments, which must
        // therefore be set before the fragment is added.
        if (savedInstanceState != null) {
            isViewCreatedFirstTime = savedInstanceState.getBoolean("state");
            isOrderNow = savedInstanceState.getBoolean("isOrderNow");
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
        } else {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
            isViewCreatedFirstTime = true;
            Log.i(TAG, "onCreate setting default as true");
        }

        // The top bar colors are captured once here and used later by setTheme and setupTabIcons
        // for the tab text, the indicator and the icon tint.
        mBgColor = (mActivity.getHomeTobBarBGColor());
        mTxtColor = (mActivity.getHomeTobBarTextColor());

        if (mActivity.isLoggedIn()) {
            CatalogController.fetchPastOrdersList(mActivity);
        }

        // Warns when the cart already holds regular (non-preorder) items, since picking a
        // different order type later can replace that cart.
        if (!SnapCart.getInstance(mActivity).isCartPreOrderEnabled() && SnapCart.getInstance(mActivity).getItemCounts() > 0) {
            ToastUtil.showSmallToast(mActivity, app.getString(R.string.toast_cart_has_items));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_order_type_selection, null);
        initView();
        return rootView;
    }

    private void initView() {
        // The style JSON is stored under the key "all". If it is absent, getString returns null,
        // the JSONObject constructor throws and the catch swallows it. homeTopBarModel then stays
        // null, and setTheme skips the tab text colors.
        SharedPreferences preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        try {
            homeTopBarModel = app.getParser().setHomeTopBarStyle(new JSONObject(preferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters here. The adapter must be filled before setupWithViewPager builds one tab
        // per page, and the tabs must exist before setupTabIcons indexes them.
        viewPager = (ViewPager) rootView.findViewById(R.id.ots_viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.ots_tabs);
        setTabs();
        setupTabIcons();

        // An empty cart on first creation is set up for the first enabled type, checked in the
        // order dine-in, delivery, pickup. Otherwise the cart's current type is passed on, and a
        // cart that still has items only gets its matching tab selected.
        if (SnapCart.getInstance(mActivity).isEmpty() && isViewCreatedFirstTime) {
            Log.i(TAG, "onCreateView setting default CART_TYPE :" + mAdapter.getOptionTypeList().get(0));
            initCartForFirstFragmentOrderType(mAdapter.getOptionTypeList().get(0));
        } else {
            Log.i(TAG, "onCreateView setting existing CART_TYPE from cart:" + SnapCart.getInstance(mActivity).getOrderType().toString());
            initCartForFirstFragmentOrderType(SnapCart.getInstance(mActivity).getOrderType());
        }

        if (isCataloguePreorderEnabled) {
            setupPreorderViews();
        }

        SnapCart.getInstance(mActivity).setBmiIndex(0);
        setTheme();
        // Cleared after the first build so later view recreations, and the saved state, keep the
        // existing cart type.
        isViewCreatedFirstTime = false;

    }

    private void setupPreorderViews() {
        // Reveals the preorder controls, which stay hidden otherwise. The radio button fields are
        // assigned only here, so all code using them runs only when preorders are enabled.
        rootView.findViewById(R.id.frag_ots_type_parent).setVisibility(View.VISIBLE);
        mRbOrderNow = (AppCompatRadioButton) rootView.findViewById(R.id.frag_ots_rb_now);
        mRbPreOrder = (AppCompatRadioButton) rootView.findViewById(R.id.frag_ots_rb_pre);
        mTvPreorderDate = (TextView) rootView.findViewById(R.id.frag_ots_preorder_date);

        // When order-now is checked, it is highlighted, the date is hidden and cleared, a preorder
        // cart's items are emptied and the cart is marked as not preorder. Unchecked means
        // preorder was chosen: the date is shown and a fresh preorder request starts, which reuses
        // a stored preorder time if the cart has one.
        mRbOrderNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOrderNow = isChecked;
                if (isOrderNow) {
                    mRbOrderNow.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    mRbPreOrder.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
                    mTvPreorderDate.setVisibility(View.GONE);
                    mTvPreorderDate.setText("");

                    if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled())
                        SnapCart.getInstance(mActivity).justEmptyCartItems();

                    SnapCart.getInstance(mActivity).setCartAsPreOrder(false, "", 0);

                } else {
                    mTvPreorderDate.setVisibility(View.VISIBLE);
                    initPreOrderProcess(true);
                }
            }
        });

        // Clicking preorder again once a date is shown reopens the time picker as a non-fresh
        // request so the date can be changed. With no date yet, the checked-change listener
        // already handles the first selection.
        mRbPreOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mTvPreorderDate.getText().toString())) {
                    initPreOrderProcess(false);
                }
            }
        });

        // setChecked fires the listener only when the checked state actually changes. When a
        // preorder choice is restored on a later view build, no callback runs for it, so the
        // preorder state is re-applied explicitly below.
        mRbOrderNow.setChecked(isOrderNow);
        if (!isViewCreatedFirstTime && !isOrderNow) {
            initPreOrderProcess(true);
        }
    }

    /**
     * A fresh request with a preorder time already on the cart just shows that stored time;
     * otherwise SnapCart's picker opens with the current Calendar. On success the chosen text is
     * shown and a BCAST_REFRESH_LOCATIONS local broadcast is sent. A failed fresh request reverts
     * to order-now, whose listener clears the cart's preorder flag, while a failed change request
     * keeps the previous date.
     */
    private void initPreOrderProcess(final boolean isFreshRequest) {
        mRbOrderNow.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
        mRbPreOrder.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        if (isFreshRequest && SnapCart.getInstance(mActivity).getPreorderCartCal() != null) {
            mTvPreorderDate.setText(SnapCart.getInstance(mActivity).getPreorderTimeString());
            mTvPreorderDate.setVisibility(View.VISIBLE);
        } else {
            SnapCart.getInstance(mActivity).showPreOrderTimeSelectionView(new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The callback result is used directly as the display text of the chosen time.
                    preOrderDateString = (String) result;
                    mTvPreorderDate.setText(preOrderDateString);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
                            new Intent().setAction("BCAST_REFRESH_LOCATIONS"));
                }

                @Override
                public void onFailure(Object result) {
                    if (isFreshRequest)
                        mRbOrderNow.setChecked(true);
                }
            }, Calendar.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setTabs() {
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setTheme() {
        if (homeTopBarModel != null) {
            // Prefixing "7E" puts an alpha byte in front of the stored hex color, so unselected
            // tabs use it at about half opacity (0x7E is 126 of 255). For example, "FFFFFF"
            // becomes "#7EFFFFFF". This expects the stored color without a leading '#', and
            // selected tabs use the full text color.
            tabLayout.setTabTextColors(Color.parseColor("#7E" + homeTopBarModel.getText_color()), mTxtColor);
        }
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment's lifecycle. Tabs
        // are added in the fixed order dine-in, delivery, pickup and only for enabled types, so
        // the tab index, page index and optionTypeList index all refer to the same type.
        mAdapter = new OrderOptionPagerAdapter(getChildFragmentManager());

        if (CatalogController.isDineInEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DINE_IN);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle(CatalogController.OptionType.DINE_IN);
            mAdapter.addFragment(prepareFragment(bundle), CatalogController.getDIneInLabel(), CatalogController.OptionType.DINE_IN);
        }

        if (CatalogController.isDeliveryEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.DELIVERY);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle(CatalogController.OptionType.DELIVERY);
            mAdapter.addFragment(prepareFragment(bundle), CatalogController.getDeliveryLabel(), CatalogController.OptionType.DELIVERY);
        }

        if (CatalogController.isPickupEnabled()) {
            CatalogController.initLocationListBasedOnOptionSelected(CatalogController.OptionType.PICKUP);
            Bundle bundle = CatalogController.getAddressPickerFragmentBundle(CatalogController.OptionType.PICKUP);
            mAdapter.addFragment(prepareFragment(bundle), CatalogController.getPickUpLabel(), CatalogController.OptionType.PICKUP);
        }
        viewPager.setAdapter(mAdapter);
        // Keeping two pages on each side of the current one means that, with at most three tabs,
        // every page stays alive and switching tabs does not recreate any of them.
        viewPager.setOffscreenPageLimit(2);

        isCataloguePreorderEnabled = CatalogController.isAppTabPreorderEnabled();
    }

    private void setupTabIcons() {
        int tabcount = mAdapter.getCount();
        // Tab i matches adapter entry i because setupWithViewPager created the tabs from the
        // adapter in order. Each icon is tinted with the top bar text color.
        for (int i = 0; i < tabcount; i++) {
            CatalogController.OptionType currentTabOptionType = mAdapter.getOptionTypeList().get(i);
            if (currentTabOptionType == CatalogController.OptionType.DINE_IN) {
                tabLayout.getTabAt(i).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.icon_dinein), mTxtColor));
            } else if (currentTabOptionType == CatalogController.OptionType.DELIVERY) {
                tabLayout.getTabAt(i).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.icon_delievery), mTxtColor));
            } else if (currentTabOptionType == CatalogController.OptionType.PICKUP) {
                tabLayout.getTabAt(i).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.icon_pickup), mTxtColor));
            }
        }
    }

    /**
     * Builds the page by reflection from the class name under PROPERTY_FRAGMENT_NAME, so that
     * class needs a public no-argument constructor, and the same bundle becomes its arguments.
     * Returns null when the bundle or the name is missing or when instantiation throws.
     */
    private Fragment prepareFragment(Bundle bundle) {
        Fragment mContent = null;
        try {
            if (bundle != null) {
                String ClassName = bundle.getString("PROPERTY_FRAGMENT_NAME");
                if (ClassName != null) {
                    mContent = (Fragment) Class.forName(ClassName).newInstance();
                    mContent.setArguments(bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("state", isViewCreatedFirstTime);
        outState.putBoolean("isOrderNow", isOrderNow);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps three parallel lists whose entries at the same index describe one tab. addFragment is
     * the only way entries are added, so the lists always stay the same length.
     */
    private class OrderOptionPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<CatalogController.OptionType> optionTypeList = new ArrayList<>();

        public OrderOptionPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title, CatalogController.OptionType optionType) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            optionTypeList.add(optionType);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        public List<CatalogController.OptionType> getOptionTypeList() {
            return optionTypeList;
        }

        /**
         * Returns the last index holding the given type, or 0 when the type is absent or the list
         * is empty. For example, with [DELIVERY, PICKUP], PICKUP gives 1 and DINE_IN falls back to
         * 0, which selects the first tab.
         */
        public int getOrderTypePositionInAdapter(CatalogController.OptionType optionType) {
            int position = 0;
            if (optionTypeList.size() > 0) {
                for (int i = 0; i < optionTypeList.size(); i++) {
                    if (optionTypeList.get(i) == optionType) {
                        position = i;
                    }
                }
            }
            return position;
        }
    }

    /****
     * Show Confirmation Popup on tab selection changed
     *
     * @param optionTypeString   current order option type
     * @param selectedOptionType selected order option type
     */
    private void showOptionChangeConfirmation(String optionTypeString, String selectedOptionType) {
        // When the WIPERR flag is set, the message counts services instead of items.
        String itemOrService = " Item";
        if (AppConstants.WIPERR) {
            itemOrService = " Service";
        }

        // The count picks the noun form: 1 gives the singular and any other count adds "s". Both
        // order type labels are upper-cased, so 3 items in a delivery cart switching to pickup
        // names DELIVERY and PICKUP.
        String message = String.format("You have %s %s in %s cart. Selecting %s will clear your cart. Do you want to continue?", SnapCart.getInstance(mActivity).getItemCounts(), SnapCart.getInstance(mActivity).getItemCounts() == 1 ? itemOrService : itemOrService + "s", optionTypeString.toUpperCase(), selectedOptionType.toUpperCase());
        // The dialog can't be dismissed without choosing a button. Ok replaces the cart with a
        // fresh one and prepares it for the tab now selected. Cancel reselects the tab of the
        // unchanged cart, and because that tab's type equals the cart's type, the listener does
        // not prompt again.
        new AlertDialog.Builder(mActivity).setTitle(app.getAppName()).setCancelable(false).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnapCart.createNewAppTabCart(mActivity);
                int current = tabLayout.getSelectedTabPosition();
                CatalogController.prepareCartBasedOnSelection(mAdapter.getOptionTypeList().get(current));
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDefaultSelectionsOnLaunch();
            }
        }).show();
    }

    /**
     * Registered only between addObservers and removeObservers. An empty cart follows the selected
     * tab at once, and a non-empty cart of another type triggers the confirmation. Selecting the
     * cart's own type while it has items does nothing.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int positionSelected = tab.getPosition();
            boolean isToChange = mAdapter.getOptionTypeList().get(positionSelected) != SnapCart.getInstance(mActivity).getOrderType();

            if (SnapCart.getInstance(mActivity).isEmpty()) {
                viewPager.setCurrentItem(positionSelected);
                CatalogController.prepareCartBasedOnSelection(mAdapter.getOptionTypeList().get(positionSelected));
            } else if (isToChange) {
                CatalogController.OptionType optionType = mAdapter.getOptionTypeList().get(positionSelected);
                String selectedValue = optionType == CatalogController.OptionType.DELIVERY ?
                        CatalogController.getDeliveryLabel() : optionType == CatalogController.OptionType.DINE_IN ?
                        CatalogController.getDIneInLabel() : CatalogController.getPickUpLabel();

                showOptionChangeConfirmation(SnapCart.getInstance(mActivity).getOrderTypeStringTitle(), selectedValue);
            }
            Log.i(TAG, "onTabSelected: " + SnapCart.getInstance(mActivity).getOrderType());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    // below method is used to set default cart order selection
    private void initCartForFirstFragmentOrderType(CatalogController.OptionType firstFragmentOptionType) {
        // Only an empty cart is prepared for the given type; a cart with items keeps its type, and
        // only the matching tab is selected.
        if (SnapCart.getInstance(mActivity).isEmpty()) {
            Log.i(TAG, "set first tab as CART_TYPE :" + firstFragmentOptionType.toString());
            CatalogController.prepareCartBasedOnSelection(firstFragmentOptionType);   // Create Cart based on selection available
        } else {
            Log.i(TAG, "set first tab as CART_TYPE Exists :" + SnapCart.getInstance(mActivity).getOrderType());
            setDefaultSelectionsOnLaunch();
        }
    }

    private void setDefaultSelectionsOnLaunch() {    // Selects the tab of the cart's order type, or of the default order type
        CatalogController.OptionType type = SnapCart.getInstance(mActivity).getOrderType();
        // NONE means the cart has no order type yet, so the controller's default type is used for
        // both the selected tab and the current selection.
        if (type != CatalogController.OptionType.NONE) {
            Log.i(TAG, "setDefaultSelectionsOnLaunch setting existing CART_TYPE :" + type.toString());

            setTabAndIndicatorOnPosition(mAdapter.getOrderTypePositionInAdapter(type));
            CatalogController.setCurrentSelectedOptionType(type);
        } else {
            Log.i(TAG, "setDefaultSelectionsOnLaunch setting default CART_TYPE as :" + CatalogController.getDefaultOrderType());
            setTabAndIndicatorOnPosition(mAdapter.getOrderTypePositionInAdapter(CatalogController.getDefaultOrderType()));
            CatalogController.setCurrentSelectedOptionType(CatalogController.getDefaultOrderType());
        }
    }


    @Override
    public void onDestroy() {
        // Releases the controller binding made in the constructor before the base class tears
        // down.
        CatalogController.destroy(this, app);
        super.onDestroy();
    }

    private void getSectionData() {
        ExtraRequestData requestData = new ExtraRequestData();
        requestData.setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", homeTabData.get_id())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .isDoInBackground();
        requestData.setFromVIP(true);

        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                isSectionDataFetched = true;
            }

            @Override
            public void onFailure(Object result) {
                Log.d(TAG, "onFailure: getSectionData" + result);
            }
        };

        AuthenticationUtil authenticationUtil = new AuthenticationUtil();
        authenticationUtil.callWithChecks(mActivity, callback,
                "https://api.vendor.example/v1/apptabs/apptab_data.json", requestData, true, ResultWithObjectData.class);
    }

    /**
     * Expects a valid tab index. The positions from getOrderTypePositionInAdapter are valid
     * whenever at least one order type is enabled.
     */
    private void setTabAndIndicatorOnPosition(int position) {
        tabLayout.getTabAt(position).select();
    }


    @Override
    public void removeObservers() {
        super.removeObservers();
        // Paired with addObservers, so tab events are handled only while the base class has
        // observers attached.
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Retail aggregator apps also show the activity's menu after the base update.
        if (mActivity.app.isRetailAggregatorCategory()) {
            mActivity.layoutHelper.showMenu();
        }
    }
}
