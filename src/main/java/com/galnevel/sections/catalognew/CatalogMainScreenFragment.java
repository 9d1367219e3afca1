/*
 * Shows a catalogue menu as a tabbed ViewPager and keeps it in step with the static
 * CatalogController and the SnapCart singleton. The constructor registers the fragment with the
 * controller, onAttach picks the item layout, and onCreate restores state either from the saved
 * Bundle or from the fragment arguments. Search text, tag taps, the BMI badge and the pre-order
 * badge each send a MenuUpdateParams request to CatalogController. Refreshed data comes back
 * through menuDataUpdated, which rebuilds the pager adapter and runs the first-load steps once.
 * addObservers and removeObservers attach and detach the controller observer, the cart observer
 * and the toolbar and search listeners as a pair.
 */
package com.galnevel.sections.catalognew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.popupmenuwithimage.CustomPopUpAdapter;
import com.galnevel.core.widgets.popupmenuwithimage.CustomPopUpWindow;
import com.galnevel.core.widgets.popupmenuwithimage.CustomPopupMenuItem;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.bmicalc.BmiCalculatorDialog;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.TagItemModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as the controller's menu observer, the cart and favourite observer, the click handler for
 * the toolbar icons and the search view's listener. The fields hold view references and the flags
 * that decide which optional badges and icons appear.
 */
public class CatalogMainScreenFragment extends BaseFragment
        implements CatalogController.MenuDataObserver, CartObserver, FavouriteItemObserver, View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, ICatalogBase {

    /**
     * Ids for the popup entries. createPopUpMenu hands them to CustomPopupMenuItem and switches on
     * them when an entry is clicked, so they must stay distinct.
     */
    public static final int POPUP_ITEM_FILTER = 1;
    public static final int POPUP_ITEM_PAST_ORDER = 2;
    public static final int POPUP_ITEM_FAVOURIT = 3;
    private static final String TAG = "CatalogMainScreenFragment";
    /**
     * 0 means no BMI has been chosen. Any value above 0 indexes bmiColorLabels at BMI_INDEX - 1,
     * so with three drawables the usable values are 1 to 3. For example, 2 selects
     * shape_rounded_green.
     */
    private int BMI_INDEX = 0;
    private ViewPager viewPager;
    private CatalogItemListViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ImageView mImvFav, mImvFilter;
    private CatalogCartBarWidget catalogCartBarWidget;
    private HomeTabData homeTabData;
    private ActionBar actionBar;
    private EditText searchField;
    private ImageView icontop;
    private Toolbar mToolbar;
    private ImageView mImvSearch;
    private SearchView mSearchView;
    private android.view.View blocker;
    /**
     * When true, updateTheme hides the tab strip.
     */
    private boolean isFavouriteScreen;
    /**
     * While true, onQueryTextChange sends no search update. onClose sets it back to false.
     */
    private boolean isClearedManually;

    /**
     * Read from the arguments or the saved state and written back unchanged in
     * onSaveInstanceState.
     */
    private CatalogController.MenuOpeningCondition condition;
    private LinearLayout mViewCatFilters;
    private LinearLayout mViewCatTags;
    private Gson gson;
    private boolean isBmiEnabled = false;
    private boolean isCartPreorderEnabled = false;
    private boolean isLoginAttemped;
    /**
     * Set to true only on a fresh creation and cleared by the first menuDataUpdated. It is saved
     * under "state", so a restore that happens after the first load does not repeat the first-load
     * steps.
     */
    private boolean isViewCreatedFirstTime;
    /**
     * Badge backgrounds indexed by BMI_INDEX - 1. The order must match the BMI ids the dialog
     * returns.
     */
    private int[] bmiColorLabels = {R.drawable.shape_rounded_blue, R.drawable.shape_rounded_green, R.drawable.shape_rounded_orange};
    /**
     * Built lazily by loadTags. A null value means the tags have not been built yet, and once
     * built the list is kept for the life of the fragment.
     */
    private List<TagItemModel> tagList;
    private boolean isShowNoMatchAlert;
    private CatalogLayout currentCatalogLayout;

    private boolean isBmiUpdateRequested = true;
    private boolean isBmiViewOpen = false;

    /**
     * Registers with CatalogController at construction, before any lifecycle callback, so the
     * controller knows the fragment before onCreate re-initialises catalogue data.
     */
    public CatalogMainScreenFragment() {
        CatalogController.init(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Integer.parseInt throws NumberFormatException for a non-numeric id. Ids 1 to 5 map to a
        // layout and anything else falls back to NO_IMAGE. For example, "4" gives
        // SECTION_LEVEL_IMAGE and "7" gives NO_IMAGE.
        switch (Integer.parseInt(mActivity.getAppSetting().getCatalog_layout_id())) {
            case 1:
                currentCatalogLayout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                currentCatalogLayout = CatalogLayout.ALL_IMAGES;
                break;
            case 3:
                currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;
            case 4:
                currentCatalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;
            case 5:
                currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;
            default:
                currentCatalogLayout = CatalogLayout.NO_IMAGE;
                break;
        }

        gson = new Gson();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore path. It reads back the keys written in onSaveInstanceState and then rebuilds
        // the controller's state in this order: base data from homeTabData, then the location list
        // for the saved option type, then the catalogue for the saved location id.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            isFavouriteScreen = savedInstanceState.getBoolean("isFavouriteScreen");
            isViewCreatedFirstTime = savedInstanceState.getBoolean("state");
            condition = (CatalogController.MenuOpeningCondition) savedInstanceState.getSerializable("menu_condition");
            BMI_INDEX = savedInstanceState.getInt("BMI_VALUE");
            isBmiEnabled = savedInstanceState.getBoolean("bmi_enabled");
            isCartPreorderEnabled = savedInstanceState.getBoolean("preorder_enabled");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
            CatalogController.initLocationListBasedOnOptionSelected((CatalogController.OptionType) savedInstanceState.getSerializable("OptionType"));
            CatalogController.initCatalogBasedOnLocationID(savedInstanceState.getInt("locationID"), mActivity);

        } else {
            // Fresh path. It needs non-null arguments carrying HOME_TAB_DATA, and it takes the BMI
            // from the stored preference, defaulting to 0, which means not set.
            isViewCreatedFirstTime = true;
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            isFavouriteScreen = bundle.getBoolean("isFavouriteScreen");
            condition = (CatalogController.MenuOpeningCondition) bundle.getSerializable("menu_condition");

            BMI_INDEX = mActivity.prefs.getInt("last_bmi_index", 0);
        }

        // Runs on both paths, after any restore has re-initialised the controller.
        CatalogController.showLocationMessageAlert();

        Log.i(TAG, "onCreate CART_TYPE :" + SnapCart.getInstance(mActivity).getOrderType().toString());
        Log.i(TAG, "onCreate CART_TYPE in CC:" + CatalogController.getCurrentSelectedOptionType().toString());
        Log.i(TAG, "onCreate CATALOGUE : 1");
    }

    /**
     * Builds the overflow popup, coloured from the checkout theme. The Filter entry is left out
     * when WIPERR is set, and Past Orders appears only when past orders are enabled and the user
     * is logged in. A click dispatches on the item id, shows the label as a toast and dismisses
     * the popup.
     */
    @SuppressLint("RestrictedApi")
    private void createPopUpMenu(View anchor) {

        // Color.parseColor throws IllegalArgumentException if the theme string is not a colour it
        // can parse.
        int popup_bg_color = Color.parseColor(CatalogThemEntity.Checkout.primary_button_color);
        int popup_text_color = Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color);

        mActivity.getAppSetting().isPastOrderEnabled();

        CustomPopUpWindow.Builder builder = new CustomPopUpWindow.Builder(mActivity, anchor)
                .setBackgroundColor(popup_bg_color)
                .setIconColor(popup_text_color)
                .setTextColor(popup_text_color);

        if (!AppConstants.WIPERR)
            builder.addMenuItem(new CustomPopupMenuItem(POPUP_ITEM_FILTER, "Filter Your Items", R.drawable.ic_filter));

        builder.addMenuItem(new CustomPopupMenuItem(POPUP_ITEM_FAVOURIT, "Favourite Items", R.drawable.ic_fav));

        if (mActivity.getAppSetting().isPastOrderEnabled()) {
            if (mActivity.isLoggedIn()) {
                builder.addMenuItem(new CustomPopupMenuItem(POPUP_ITEM_PAST_ORDER, "Past Orders", R.drawable.ic_past_order));
            }
        }

        final CustomPopUpWindow popUpWindow = builder.build();
        popUpWindow.setMenuItemClickListener(new CustomPopUpAdapter.MenuItemClickListener() {
            @Override
            public void onClick(CustomPopupMenuItem item) {
                switch (item.getId()) {
                    case POPUP_ITEM_FILTER:
                        CatalogController.openFiltersDialog(mActivity);
                        break;

                    case POPUP_ITEM_PAST_ORDER:
                        // Request code 2 is the value onActivityResult checks to handle the
                        // past-orders result.
                        CatalogController.openPastOrdersScreen(CatalogMainScreenFragment.this, 2);
                        break;

                    case POPUP_ITEM_FAVOURIT:
                        CatalogController.openFavouriteScreen();
                        break;
                }
                ToastUtil.showLongToast(mActivity, item.getLabel());
                popUpWindow.dismiss();
            }
        });
        popUpWindow.show();
    }

    /**
     * Shows the full-screen blocker while the controller reports a menu change still pending, and
     * hides it otherwise. menuDataUpdated also hides it once new data arrives.
     */
    private void refreshMenuData() {
        // check if menu change requeset is already launched or not
        if (CatalogController.isMenuDataChangedRequested()) {
            // show the blocker view here
            showDisplayBlocker();
        } else {
            // hide the blocker view here
            hideDisplayBlocker();
        }
    }

    /**
     * Only ever hides the blocker here. A blocker that is already showing stays up until the
     * pending request finishes and menuDataUpdated runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        // check if menu change requeset is already launched or not
        if (!CatalogController.isMenuDataChangedRequested()) {
            // hide the blocker view here
            hideDisplayBlocker();
        }
    }

    private void showDisplayBlocker() {
        blocker.setVisibility(View.VISIBLE);
    }

    private void hideDisplayBlocker() {
        blocker.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters declared on the layout's root are not
        // applied, and the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.catalogue_new_layout, null);

        viewPager = rootView.findViewById(R.id.vp_cat_item_list_fragment);
        tabLayout = rootView.findViewById(R.id.section_tab_layout);
        blocker = rootView.findViewById(R.id.rl_display_blocker);
        icontop = rootView.findViewById(R.id.icontop);

        // Tab titles come from the pager adapter. Passing true keeps the tabs in step when the
        // adapter or its data changes, which matters because menuDataUpdated replaces the adapter.
        tabLayout.setupWithViewPager(viewPager, true);

        pagerAdapter = new CatalogItemListViewPagerAdapter(mActivity, currentCatalogLayout);

        Log.i(TAG, "onCreate CATALOGUE : 2");
        // Fills the first adapter from whatever root catalogue the controller holds now. Later
        // updates replace the whole adapter instead of changing this one.
        pagerAdapter.updateData(CatalogController.getRootCatalog());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setEnabled(true);

        mToolbar = rootView.findViewById(R.id.frag_cat_main_toolbar);
        // The toolbar becomes the activity's action bar. actionBar must be assigned here, before
        // setThemes, which sets the tinted up arrow on it.
        mActivity.setSupportActionBar(mToolbar);
        actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(homeTabData.getTab_custom_name());

        mImvFav = rootView.findViewById(R.id.toolbar_icon_one);
        mImvFilter = rootView.findViewById(R.id.toolbar_icon_two);
        mImvSearch = rootView.findViewById(R.id.toolbar_icon_three);
        mSearchView = rootView.findViewById(R.id.toolbar_searchview);
        mViewCatFilters = rootView.findViewById(R.id.frag_cat_filters_list);
        catalogCartBarWidget = rootView.findViewById(R.id.custom_cart_view);

        if (mActivity.app.isRetailAggregatorCategory()) {
            catalogCartBarWidget.setVisibility(View.GONE);
        } else {
            catalogCartBarWidget.setVisibility(View.VISIBLE);

        }
        mSearchView.setQueryHint("Type to search...");

        ((TextView) mToolbar.findViewById(R.id.tv_title_topbar)).setText(homeTabData.getTab_custom_name());
        // Order matters: setThemes uses the icon views and actionBar found above, and
        // checkIfSpecialViewsEnabled fills mViewCatFilters, which is also found above.
        setThemes();
        refreshMenuData();
        updateTheme();
        checkIfSpecialViewsEnabled();

        // Retail aggregators hide both icons. Otherwise the filter icon is hidden only when
        // doHideVegButton is true and no filter tags are active. For example, with doHideVegButton
        // true, an empty tag set gives GONE and a tag set of {"spicy"} gives VISIBLE.
        if (mActivity.app.isRetailAggregatorCategory()) {
            mImvFav.setVisibility(View.GONE);
            mImvFilter.setVisibility(View.GONE);
        } else {
            if (CatalogController.doHideVegButton()) {
                if (CatalogController.getCurrentFilterParams().getTags().size() == 0) {
                    mImvFilter.setVisibility(View.GONE);
                } else {
                    mImvFilter.setVisibility(View.VISIBLE);

                }
            } else {
                mImvFilter.setVisibility(View.VISIBLE);

            }
            mImvFav.setVisibility(View.VISIBLE);

        }

        mImvSearch.setVisibility(View.VISIBLE);

        // Under WIPERR, if any cart item no longer fits its timing slot, the user is told that
        // items were removed and the cart bar is refreshed through onCartChanged.
        if (AppConstants.WIPERR) {
            if (!CatalogCartBarWidget.areTimingSlotsValidForAllItems(mActivity)) {
                String label = AppConstants.WIPERR ? "Service" : "Item";
                Utility.showOKDialogWithCallbackLabelAndTitle(mActivity, mActivity.getString(R.string.label_cart_items_removed), mActivity.getString(R.string.error_msg_cart_items_removed, label), null, mActivity.getString(R.string.btn_label_yeah_sure));
                onCartChanged();
            }
        }

        // Hides toolbar_icon_one, the view held in mImvFav, after all the earlier visibility
        // decisions, so it ends up GONE whichever branch ran.
        rootView.findViewById(R.id.toolbar_icon_one).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Retail aggregators get a left-to-right gradient, from the home top bar text colour to its
     * background colour, behind the gradient view and the app bar, with a transparent toolbar and
     * tabs and the primary text colour for the icons. Other catalogues use the solid checkout
     * primary button colour with its text colour.
     */
    private void setThemes() {

        int popup_bg_color = Color.parseColor(CatalogThemEntity.Checkout.primary_button_color);
        int popup_text_color = Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color);

        if (mActivity.app.isRetailAggregatorCategory()) {
            popup_text_color = Color.parseColor(CatalogThemEntity.primary_text_color);
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
            drawable.setCornerRadius(0f);
            rootView.findViewById(R.id.frag_cat_gradient_view).setBackground(drawable);
            rootView.findViewById(R.id.appbar).setBackground(drawable);
            tabLayout.setBackgroundColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.transparent));
            mToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.transparent));
        } else {
            mToolbar.setBackgroundColor(popup_bg_color);
            tabLayout.setBackgroundColor(popup_bg_color);
        }
        mImvFav.setColorFilter(popup_text_color);
        mImvFilter.setColorFilter(popup_text_color);
        mImvSearch.setColorFilter(popup_text_color);

        // Unselected tabs use popup_text_color and the selected tab uses this colour, derived with
        // a factor of 1.3f, while the indicator keeps popup_text_color.
        int color = Utility.getDarkerColor(popup_text_color, 1.3f);

        tabLayout.setTabTextColors(popup_text_color, color);
        tabLayout.setSelectedTabIndicatorColor(popup_text_color);
        ((TextView) mToolbar.findViewById(R.id.tv_title_topbar)).setTextColor(popup_text_color);

        // Tints the library's back-arrow drawable with SRC_ATOP so the up indicator matches the
        // icon colour.
        Drawable upArrow = ContextCompat.getDrawable(mActivity, com.hbb20.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(popup_text_color, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    /**
     * Clears the filter row and adds a single pre-order badge showing the current pre-order time.
     * Tapping it opens time selection, starting from now. On success the badge text is updated and
     * the catalogue is refreshed for the current BMI_INDEX.
     */
    private void setupPreOrderViews() {
        if (isCartPreorderEnabled) {
            Log.i(TAG, "onCreate CATALOGUE : 4");
            android.view.LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            // Clearing the row here, and only conditionally in setUpBmiView, lets both badges
            // coexist, with pre-order first and BMI second.
            mViewCatFilters.removeAllViews();

            final TextView filter = (TextView) layoutInflater.inflate(R.layout.view_item_filter_badge, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(8, 0, 0, 0);

            filter.setText(String.format("Pre-Order : %s", SnapCart.getInstance(mActivity).getPreorderTimeString()));
            filter.setLayoutParams(params);
            filter.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    SnapCart.getInstance(mActivity).showPreOrderTimeSelectionView(new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            filter.setText(String.format("Pre-Order : %s", response));
                            CatalogController.updateCatalogueBasedOnBmi(BMI_INDEX);
                        }

                        @Override
                        public void onFailure(Object error) {

                        }
                    }, Calendar.getInstance());
                }
            });
            mViewCatFilters.addView(filter);
        }
    }

    /**
     * Reads both flags fresh each time. With neither feature enabled the row is hidden; otherwise
     * both badges are rebuilt. Each rebuild clears the row first, so calling this again from
     * menuDataUpdated does not duplicate badges.
     */
    private void checkIfSpecialViewsEnabled() {
        Log.i(TAG, "onCreate CATALOGUE : 3");
        isBmiEnabled = CatalogController.isBmiEnabledCatalog();
        isCartPreorderEnabled = SnapCart.getInstance(mActivity).isCartPreOrderEnabled();

        if (!isCartPreorderEnabled && !isBmiEnabled) {
            Log.i(TAG, "onCreate CATALOGUE : 3.1");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(android.view.View.GONE);
        } else {
            Log.i(TAG, "onCreate CATALOGUE : 3.2");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(android.view.View.VISIBLE);
            setupPreOrderViews();
            setUpBmiView();
        }
    }

    private void setUpBmiView() {
        if (isBmiEnabled) {
            Log.i(TAG, "onCreate CATALOGUE : 5");
            // Clears the row only when pre-order is off, so the pre-order badge added just before
            // in checkIfSpecialViewsEnabled survives.
            if (!SnapCart.getInstance(mActivity).isCartPreOrderEnabled()) {
                mViewCatFilters.removeAllViews();
            }

            android.view.LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            final TextView filter = (TextView) layoutInflater.inflate(R.layout.view_item_filter_badge, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(8, 0, 0, 0);

            filter.setLayoutParams(params);
            filter.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    BmiCalculatorDialog dialog = new BmiCalculatorDialog();
                    FragmentManager manager = mActivity.getSupportFragmentManager();

                    dialog.attachCallback(new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // Expects the dialog to return an Integer from 1 to 3, because the
                            // badge background indexes bmiColorLabels at BMI_INDEX - 1. The value
                            // is committed synchronously to preferences, pushed to SnapCart and
                            // then used to refresh the catalogue.
                            isBmiUpdateRequested = true;
                            BMI_INDEX = (Integer) response;
                            mActivity.prefs.edit().putInt("last_bmi_index", BMI_INDEX).commit();
                            filter.setText(String.format("BMI : %s", CatalogController.getBmiLabelForId(BMI_INDEX)));
                            filter.setBackground(ContextCompat.getDrawable(mActivity, bmiColorLabels[BMI_INDEX - 1]));

                            SnapCart.getInstance(mActivity).setBmiIndex(BMI_INDEX);
                            CatalogController.updateCatalogueBasedOnBmi(BMI_INDEX);
                        }

                        @Override
                        public void onFailure(Object error) {

                        }
                    });
                    dialog.show(manager, "bmiDialog");
                }
            });

            // The stored preference wins over any BMI_VALUE restored from the Bundle, and SnapCart
            // receives the same value.
            BMI_INDEX = mActivity.prefs.getInt("last_bmi_index", 0);
            SnapCart.getInstance(mActivity).setBmiIndex(BMI_INDEX);
            // For example, 3 shows the label for id 3 on the orange badge, and 0 shows "BMI : Not
            // Set!" on the blue one.
            if (BMI_INDEX > 0) {
                filter.setText(String.format("BMI : %s", CatalogController.getBmiLabelForId(BMI_INDEX)));
                filter.setBackground(ContextCompat.getDrawable(mActivity, bmiColorLabels[BMI_INDEX - 1]));
            } else {
                filter.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rounded_blue));
                filter.setText(String.format("BMI : %s", "Not Set!"));
            }
            Log.i(TAG, "onCreate CATALOGUE : 8");
            mViewCatFilters.addView(filter);
        }
    }

    /**
     * Adds one badge per entry of tagList, which must already be built by loadTags. Tapping a
     * badge toggles that tag. When any tag is then selected, a FILTERED_ITEMS update is sent with
     * every selected name plus the current search terms; when none is, a DEFAULT update is sent.
     * The tapped badge is then restyled.
     */
    private void setUpNewTagsView() {

        rootView.findViewById(R.id.frag_cat_tags_scroll).setVisibility(android.view.View.VISIBLE);
        mViewCatTags = rootView.findViewById(R.id.frag_cat_tags_list);
        android.view.LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        mViewCatTags.removeAllViews();

        for (int i = 0; i < tagList.size(); i++) {

            // pos is captured for the listener. Children are added in list order, so
            // getChildAt(pos) finds this badge again; the cast needs the badge layout's root to be
            // the TextView itself.
            final int pos = i;
            final TagItemModel model = tagList.get(pos);
            android.view.View view = layoutInflater.inflate(R.layout.view_item_tag_badge, null);
            final TextView tagTextView = view.findViewById(R.id.tag_tv);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(2, 0, 0, 0);

            tagTextView.setText(model.getName());
            tagTextView.setLayoutParams(params);
            tagTextView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // For example, with tags [A, B] and nothing selected, tapping B sends
                    // FILTERED_ITEMS with {B}. Tapping B again leaves nothing selected and sends
                    // DEFAULT params with no tags or search terms.
                    tagList.get(pos).setSelected(!tagList.get(pos).isSelected());
                    // if tag list are selected, update the view accordingly
                    if (getSelectedTagListAsStringSet(tagList).size() > 0) {
                        MenuUpdateParams params = new MenuUpdateParams();
                        params.setTags(getSelectedTagListAsStringSet(tagList));
                        params.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS);
                        params.setSearchTerms(CatalogController.getCurrentFilterParams().getSearchTerms());
                        CatalogController.updateMenuDataForCurrentRootCatalog(params);
                    } else {
                        // show default items
                        MenuUpdateParams params = new MenuUpdateParams();
                        params.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
                        CatalogController.updateMenuDataForCurrentRootCatalog(params);
                    }

                    selectDeselectTag(tagList.get(pos).isSelected(), (TextView) mViewCatTags.getChildAt(pos));

                }
            });
            selectDeselectTag(model.isSelected(), tagTextView);

            mViewCatTags.addView(view);
        }
    }

    /**
     * Selected badges use the home top bar colours; unselected ones are grey_500 text on white.
     */
    private void selectDeselectTag(boolean isSelected, TextView tagTextView) {
        if (isSelected) {
            tagTextView.setTextColor(mActivity.getHomeTobBarTextColor());
            tagTextView.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        } else {
            tagTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            tagTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    /**
     * A HashSet, so names come back unordered and duplicate names collapse to one entry.
     */
    private Set<String> getSelectedTagListAsStringSet(List<TagItemModel> tagList) {
        Log.d(TAG, "getSelectedTagListAsStringSet: ");
        Set<String> tags = new HashSet<>();

        for (TagItemModel model : tagList) {
            if (model.isSelected()) {
                tags.add(model.getName());
            }
        }

        Log.d(TAG, "getSelectedTagListAsStringSet: ");

        return tags;
    }

    /**
     * Builds the list once. Blank tags are skipped, and tags already in the current filter
     * parameters start out selected. Order and uniqueness come from the TreeSet, which relies on
     * TagItemModel's natural ordering. For example, {"veg", " ", "spicy"} with "veg" in the filter
     * gives two sorted models, with veg selected.
     */
    private void loadTags() {
        if (tagList == null) {
            tagList = new ArrayList<>();
            Set<TagItemModel> uniqueSet = new TreeSet<>();
            for (String tag :
                    CatalogController.getCurrentTagSet()) {
                if (!tag.trim().isEmpty()) {
                    if (CatalogController.getCurrentFilterParams().getTags().contains(tag)) {
                        uniqueSet.add(new TagItemModel(tag, true));
                    } else {
                        uniqueSet.add(new TagItemModel(tag, false));
                    }
                }
            }

            tagList.addAll(uniqueSet);
        }
    }

    /**
     * Binds icons two and three to onClick, sends toolbar navigation to the controller's back
     * handling, registers the menu and cart observers and the search listeners, then prunes
     * out-of-stock items.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(this);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                CatalogController.onBackPressed();
            }
        });

        CatalogController.addMenuChangeObserver(this);
        SnapCart.getInstance(mActivity).registerCartObserver(this);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

        // Prunes only when the root catalogue is non-null with at least one entry and the
        // controller's map is non-empty; menuDataUpdated uses the same test.
        if (!(CatalogController.getRootCatalog() == null || CatalogController.getRootCatalog().size() <= 0) && !CatalogController.getmap().isEmpty()) {
            CatalogController.removeOutOfStockItems(mActivity);
        }
    }

    /**
     * Undoes each registration made in addObservers, clearing the icon, navigation and search
     * listeners and both observers.
     */
    @Override
    public void removeObservers() {
        super.removeObservers();
        CatalogController.removeMenuChangeObserver(this);
        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(null);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(null);
        mToolbar.setNavigationOnClickListener(null);

        mSearchView.setOnQueryTextListener(null);
        mSearchView.setOnCloseListener(null);
        SnapCart.getInstance(mActivity).removeCartObserver(this);
    }

    /**
     * The data and type arguments are not read. The adapter is always rebuilt from the
     * controller's current root catalogue after pruning out-of-stock items.
     */
    @Override
    public void menuDataUpdated(L1Menu data, CatalogController.ItemsTypeToBeDisplayedInMenu type) {

        if (!(CatalogController.getRootCatalog() == null || CatalogController.getRootCatalog().size() <= 0) && !CatalogController.getmap().isEmpty()) {
            CatalogController.removeOutOfStockItems(mActivity);
        }
        Log.i(TAG, "updateMenuList: Item ");
        pagerAdapter = new CatalogItemListViewPagerAdapter(mActivity, currentCatalogLayout);
        pagerAdapter.updateData(CatalogController.getRootCatalog());
        viewPager.setAdapter(pagerAdapter);
        Log.i(TAG, "onCreate CATALOGUE : 9");

        // The flag is cleared before the BMI refresh or the view rebuild, so a later update that
        // these steps trigger does not repeat them.
        if (isViewCreatedFirstTime) {

            Log.i(TAG, "onCreate CATALOGUE : 10");
            isViewCreatedFirstTime = false;
            // A positive BMI asks the controller for the BMI-filtered catalogue; 0 rebuilds the
            // badges instead. A negative value does neither.
            if (BMI_INDEX > 0) {
                Log.i(TAG, "onCreate CATALOGUE : 11");
                CatalogController.updateCatalogueBasedOnBmi(BMI_INDEX);
            } else if (BMI_INDEX == 0) {
                Log.i(TAG, "onCreate CATALOGUE : 12");
                checkIfSpecialViewsEnabled();
            }
            // Runs after the new adapter is set, since it looks up the tab position in
            // pagerAdapter.
            jumpToTabOnFirstLoad();
            if (mActivity.app.isRetailAggregatorCategory()) {
                loadTags();
                setUpNewTagsView();
            } else {
                // Non-aggregator catalogues show the cart bar; aggregator catalogues build and
                // show the tag strip instead.
                catalogCartBarWidget = rootView.findViewById(R.id.custom_cart_view);
                catalogCartBarWidget.setVisibility(View.VISIBLE);
            }
        }

        // The same visibility rule as in onCreateView, written as one condition. For example, with
        // doHideVegButton false the icon is VISIBLE unless the catalogue is a retail aggregator.
        if (!CatalogController.doHideVegButton() || CatalogController.getCurrentFilterParams().getTags().size() != 0) {
            if (!mActivity.app.isRetailAggregatorCategory()) {
                mImvFilter.setVisibility(View.VISIBLE);
            } else {
                mImvFilter.setVisibility(View.GONE);
            }
        } else {
            mImvFilter.setVisibility(View.GONE);

        }
        // Every update ends by hiding the blocker that refreshMenuData may have shown.
        hideDisplayBlocker();
    }

    @Override
    public void onCartChanged() {
        // The null check covers the widget not having been found yet; retail aggregators never
        // refresh the cart bar.
        if (!mActivity.app.isRetailAggregatorCategory()) {
            if (catalogCartBarWidget != null)
                catalogCartBarWidget.onCartChanged();
        }
    }

    /**
     * Hides the search view and keyboard, resets the menu to DEFAULT and restores the up arrow
     * that onClick hid. Returning false lets SearchView run its default close handling.
     */
    @Override
    public boolean onClose() {
        mSearchView.setVisibility(android.view.View.GONE);
        Utility.hideKeyBoard(getActivity());

        isClearedManually = false;
        MenuUpdateParams params = new MenuUpdateParams();
        params.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
        CatalogController.updateMenuDataForCurrentRootCatalog(params);
        actionBar.setDisplayHomeAsUpEnabled(true);
        return false;
    }

    @Override
    public void updateActivityView() {

        mActivity.layoutHelper.hideTopbar();
        if (mActivity.app.isRetailAggregatorCategory()) {
            mActivity.layoutHelper.showMenu();
        }
    }

    /**
     * Returns false so SearchView keeps its default submit behaviour; results already update as
     * the user types.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Each text change sends a SEARCHED_ITEMS update that keeps the current veg and tag filters
     * and uses the full query as the search terms.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        if (!isClearedManually) {
            MenuUpdateParams params = new MenuUpdateParams();
            params.setIsVeg(CatalogController.getCurrentFilterParams().getIsVeg());
            params.setTags(CatalogController.getCurrentFilterParams().getTags());
            params.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.SEARCHED_ITEMS);
            params.setSearchTerms(query);

            CatalogController.updateMenuDataForCurrentRootCatalog(params);
        }
        return false;
    }

    /**
     * Icon two expands the search view and hides the up arrow until onClose. Icon three hides the
     * keyboard and opens the popup anchored on mImvFilter.
     */
    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.toolbar_icon_one:
                CatalogController.openFavouriteScreen();
                break;
            case R.id.toolbar_icon_two:

                actionBar.setDisplayHomeAsUpEnabled(false);
                mSearchView.setIconified(false);
                mSearchView.setVisibility(View.VISIBLE);
                break;
            case R.id.toolbar_icon_three:
                Utility.hideKeyBoard(getActivity());
                createPopUpMenu(mImvFilter);
                break;
        }
    }

    private void updateTheme() {
        if (isFavouriteScreen) {
            tabLayout.setVisibility(android.view.View.GONE);
        } else {
            tabLayout.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Does nothing when no default child name is set. Otherwise it resolves the tab position by
     * name, selects it after 500 ms and clears the name, so the jump happens once.
     */
    private void jumpToTabOnFirstLoad() {
        if (TextUtils.isEmpty(CatalogController.getDefaultChildName()))
            return;

        Log.i(TAG, "updateMenuList: Item " + CatalogController.getDefaultChildName());
        final int id = pagerAdapter.returnChildPositionInListByName(CatalogController.getDefaultChildName());

        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(id);
                CatalogController.setDefaultChildName("");
            }
        }, 500L);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Detaches the adapter from the pager when the view is torn down; menuDataUpdated creates a
     * new one on the next update.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pagerAdapter = null;
        viewPager.setAdapter(null);
    }

    /**
     * Unregisters both the fragment and the cart bar widget from SnapCart. Controller state is
     * destroyed only for non-aggregator catalogues.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy  homeTabData : called");
        SnapCart.getInstance(mActivity).removeCartObserver(this);

        if (!mActivity.app.isRetailAggregatorCategory()) {
            SnapCart.getInstance(mActivity).removeCartObserver(catalogCartBarWidget);
        }

        if (!mActivity.app.isRetailAggregatorCategory()) {
            CatalogController.destroy(this, app);
        }
        super.onDestroy();
    }

    /**
     * The keys must match those read back in onCreate. The location id comes from the controller's
     * currently selected location model.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("OptionType", CatalogController.getCurrentSelectedOptionType());
        outState.putInt("locationID", CatalogController.getCurrentSelectedLocationDataModel().getId());
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putSerializable("menu_condition", condition);
        outState.putInt("BMI_VALUE", BMI_INDEX);
        outState.putBoolean("bmi_enabled", isBmiEnabled);
        outState.putBoolean("preorder_enabled", isCartPreorderEnabled);
        outState.putBoolean("state", isViewCreatedFirstTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * ORDER_ACTION is compared with MenuOpeningCondition ordinals, and the default of -1 matches
     * neither. Edit opens the cart detail; repeat opens the cart detail for retail aggregators and
     * the checkout web view otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2 is used when opening the past orders screen
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int pastOrderStatus = data.getIntExtra("ORDER_ACTION", -1);
                if (pastOrderStatus == CatalogController.MenuOpeningCondition.EDIT_ORDER.ordinal()) {
                    CatalogController.openCartDetail();
                } else if (pastOrderStatus == CatalogController.MenuOpeningCondition.REPEAT_ORDER.ordinal()) {
                    if (mActivity.app.isRetailAggregatorCategory()) {
                        CatalogController.openCartDetail();
                    } else {
                        CatalogController.attemptToOpenCheckOutWebView(mActivity, false);
                    }
                }
            }
        }
    }

    /**
     * Favourite changes need no update on this screen, so the callback is empty.
     */
    @Override
    public void onFavouriteItemChanged() {

    }
}
