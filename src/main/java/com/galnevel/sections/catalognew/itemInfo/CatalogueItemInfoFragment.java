/*
 * Shows one catalogue item and lets the user build a cart entry for it: a quantity, one value per
 * option group, addon picks and a special instruction. onCreate restores or builds the cart entry
 * (`currentSingleCartItemModel`) from saved state or arguments, both carried as Gson JSON.
 * onCreateView then wires the views and draws the rows and prices through setupOptionsLayout and
 * updateUiForCustomizedItem. The option and addon popups write their choices into the cart entry
 * and then re-run both methods; the instruction popup re-runs only setupOptionsLayout. Adds pass
 * availability, BMI and pre-order checks, and the bottom bar hands the finished entry to SnapCart
 * once every option group has a value.
 */
package com.galnevel.sections.catalognew.itemInfo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.sections.catalognew.CatalogOrderTimeSlotDialog;
import com.galnevel.sections.catalognew.SingleCartItemModel;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.Addon;
import com.galnevel.sections.catalognew.entity.AttributeOption;
import com.galnevel.sections.catalognew.entity.Item;
import com.galnevel.sections.catalognew.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalognew.entity.Option;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.ui.adapter.SlidingImagesAdapter;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles the add, remove and bottom-bar taps in onClick. addObservers attaches those listeners
 * and removeObservers detaches them, so both need rootView and mToolbar to be built first.
 */
public class CatalogueItemInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CatalogueItemInfoFragment.class.getSimpleName();
    private static final int CHAR_LIMIT = 160;
    /**
     * The item on show, parsed from the "Item" argument or the saved "currentItem" JSON. Option
     * groups, addon groups, prices and BMI ranges are all read from it.
     */
    private Item currentItem;
    private Gson gson;
    /**
     * True when an existing cart entry is being edited. It seeds COUNT from the stored quantity
     * and turns the "Add"/"added!" wording into "Update"/"updated!".
     */
    private boolean isFromEdit;
    private Toolbar mToolbar;
    private ProgressBar mLoader;
    /**
     * Set in onAttach by casting the context, so the host has to be a HolderActivity or attaching
     * throws ClassCastException.
     */
    private HolderActivity mActivity;
    private TextView mTvCount;
    /**
     * Quantity shown in the counter. Each add and remove path copies it into the cart entry right
     * away, and remove only lowers it while it is positive, so it does not go below zero.
     */
    private int COUNT = 0;
    private TextView mTvCountBasedPrice;
    private TextView mBtnAddToCart;
    private LayoutInflater mInflater;
    /**
     * The cart entry under construction. Popups write options, addons and instructions into it,
     * and addItemToCart passes it to SnapCart.
     */
    private SingleCartItemModel currentSingleCartItemModel;
    private final int MAX_LINES = 4;
    /**
     * Tracks which of truncatedDesc and fullDesc the description view shows; each tap on the view
     * flips it.
     */
    private boolean isExpanded;
    private String truncatedDesc = "";
    private String fullDesc = "";
    private boolean isFavoritedByUser;
    private TextView mTvDisplayPrice;
    private TextView tvItemdesc;
    private HomeTabData homeTabData;
    /**
     * Chosen in onCreate from the catalog layout id; it decides whether the photo pager can
     * appear.
     */
    private boolean isDisplayImage;

    /**
     * Writes the checked state straight to CatalogController favourites by item id and mirrors it
     * in isFavoritedByUser.
     */
    private CompoundButton.OnCheckedChangeListener imfavCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked){
                CatalogController.addFavouriteItem(currentItem.getId());
                isFavoritedByUser = true;
            }else{
                CatalogController.delteFavouriteItem(currentItem.getId());
                isFavoritedByUser = false;
            }
        }
    };
    /**
     * Container that setupOptionsLayout clears and refills with one row per option group, addon
     * group and the instruction.
     */
    private LinearLayout optionsLayout;
    private LikeButton imvFav;

    public CatalogueItemInfoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, settings, resources and the action bar; every later step assumes this
        // cast succeeded.
        mActivity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Shared parser for the item and cart-entry JSON strings read below.
        gson = new Gson();
        // Saved state takes priority over the arguments, so choices made before a configuration
        // change survive it.
        if (savedInstanceState != null) {
            currentSingleCartItemModel = gson.fromJson(savedInstanceState.getString("currentSingleCartItem"), SingleCartItemModel.class);
            currentItem = gson.fromJson(savedInstanceState.getString("currentItem"), Item.class);
            isFromEdit = savedInstanceState.getBoolean("isFromEdit");
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            // Builds a fresh entry if the saved cart JSON was absent or parsed to null. It relies
            // on currentItem being parsed on the line above.
            if (currentSingleCartItemModel == null) {
                currentSingleCartItemModel = CatalogController.getCartItemWithoutAttributes(currentItem);
            }
        } else {
            // On first creation the arguments must exist and carry "Item"; "SingleCartItem" is
            // read only in edit mode.
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            isFromEdit = bundle.getBoolean("isFromEdit");
            // Only edit mode supplies an earlier cart entry. In add mode the model stays null here
            // and is created from the item just below.
            if (isFromEdit) {
                currentSingleCartItemModel = gson.fromJson(bundle.getString("SingleCartItem"), SingleCartItemModel.class);
            }
            String clickedItemString = bundle.getString("Item");
            currentItem = gson.fromJson(clickedItemString, Item.class);
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        // creating default cartItem
        if (currentSingleCartItemModel == null) {
            currentSingleCartItemModel = CatalogController.getCartItemWithoutAttributes(currentItem);
        }

        // The layout id comes from app settings as a string and is parsed as an int, so a
        // non-numeric value throws NumberFormatException. Layouts 2, 3 and 5 show the image pager;
        // 1, 4 and any other id hide it.
        switch (Integer.parseInt(mActivity.getAppSetting().getCatalog_layout_id())) {
            case 1:
                isDisplayImage = false;
                break;
            case 2:
                isDisplayImage = true;
                break;
            case 3:
                isDisplayImage = true;
                break;
            case 4:
                isDisplayImage = false;
                break;
            case 5:
                isDisplayImage = true;
                break;
            default:
                isDisplayImage = false;
                break;
        }


        // An edited entry with quantity 3 opens with the counter at 3 and the button reading
        // "Update 3 Items".
        if (isFromEdit) {
            COUNT = currentSingleCartItemModel.getQuantity();
        }

        // Builds the "Viewed Product" analytics event. Each value is concatenated onto "", so a
        // null field is sent as the text "null".
        Map<String, String> productInfo = new HashMap<>();

        productInfo.put("name", "" + currentSingleCartItemModel.getItemName());
        productInfo.put("location_id", "" + CatalogController.getCurrentSelectedLocationDataModel().getId());
        productInfo.put("locationName", "" + CatalogController.getCurrentSelectedLocationDataModel().getName());
        productInfo.put("id", "" + currentSingleCartItemModel.getItem_id());
        productInfo.put("sku", "" + currentSingleCartItemModel.getItem_id());
        // This price is read before applyDefaultOptionsIfNoOptionSelectedIfFlagIsOn runs, so
        // default option prices are not in it.
        productInfo.put("price", "" + currentSingleCartItemModel.getTotalDiscountedPrice());
        productInfo.put("catalog_id", "" + currentItem.getCatalogsItem().getCatalogId());
        productInfo.put("category", "" + CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());
        productInfo.put("orderType", "" + CatalogController.getCurrentSelectedOptionType());
        SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Viewed Product", productInfo);

        // Runs after the cart entry exists, because it reads and updates that entry's options.
        applyDefaultOptionsIfNoOptionSelectedIfFlagIsOn();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so the popups can inflate their dialog layouts later.
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.frag_catalog_item_detail_1, null);


        mLoader = (ProgressBar) rootView.findViewById(R.id.frag_cat_item_loader);
        mTvCount = (TextView) rootView.findViewById(R.id.frag_cat_item_count);
        TextView mTvTitle = (TextView) rootView.findViewById(R.id.frag_cat_item_title);
        mBtnAddToCart = (TextView)rootView.findViewById(R.id.bt_add_to_cart);
        tvItemdesc = (TextView) rootView.findViewById(R.id.frag_cat_item_desc);
        TextView mTvOrigPrice = (TextView) rootView.findViewById(R.id.frag_cat_item_orig_price);
        TextView mTvDisplayOrigPrice = (TextView) rootView.findViewById(R.id.cat_item_display_orig_price);
        ImageView catItemTypeIndicator = (ImageView) rootView.findViewById(R.id.cat_item_type_indicator);
        imvFav = (LikeButton) rootView.findViewById(R.id.cat_item_fav);


        // The fragment's own toolbar becomes the activity's support action bar; onDestroy hands it
        // back by setting null.
        mToolbar = (Toolbar) rootView.findViewById(R.id.item_detail_toolbar);
        mActivity.setSupportActionBar(mToolbar);
        final ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The back arrow is tinted with the theme's button-text colour using SRC_ATOP, so only the
        // arrow's opaque pixels take the colour.
        final Drawable upArrow = ContextCompat.getDrawable(mActivity, com.hbb20.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
        upArrow.setState(null);
        actionBar.setHomeAsUpIndicator(upArrow);


        // Starts the like button in the stored favourite state; the listener below writes later
        // taps back.
        boolean isFavoue = CatalogController.isFavourite(currentItem.getId()+"");
        imvFav.setLiked(isFavoue);

        // Like and unlike go straight to CatalogController favourites and keep isFavoritedByUser
        // in step with them.
        imvFav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                CatalogController.addFavouriteItem(currentItem.getId());

                isFavoritedByUser = true;

            }

            @Override
            public void unLiked(LikeButton likeButton) {

                CatalogController.delteFavouriteItem(currentItem.getId());

                isFavoritedByUser = false;

            }
        });

        optionsLayout = (LinearLayout)rootView.findViewById(R.id.frag_cat_item_options_layout);


        // Descriptions longer than 120 characters get a tap-to-toggle view. A 300-character
        // description first shows its first 120 characters, "..." and the expand label; a tap
        // shows all 300 characters with the collapse label.
        fullDesc = currentItem.getDescription();
        if (fullDesc.length() > 120) {
            fullDesc = String.format("%s\n\n%s", currentItem.getDescription(), mActivity.getString(R.string.label_collapse_info));
            // The substring is cut from the reformatted fullDesc, which still begins with the raw
            // description, so it holds the description's first 120 characters.
            truncatedDesc = String.format("%s...\n\n%s", fullDesc.substring(0, 120), mActivity.getString(R.string.label_expand_to_read));
            tvItemdesc.setText(truncatedDesc);
            tvItemdesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExpanded) {
                        tvItemdesc.setText(truncatedDesc);
                        isExpanded = false;
                    } else {
                        tvItemdesc.setText(fullDesc);
                        isExpanded = true;
                    }
                }
            });
        } else {
            // A description of 120 characters or fewer is shown whole and gets no tap listener.
            tvItemdesc.setText(fullDesc);
        }

        // Rows are built here; setupOptionsLayout touches only optionsLayout and the rows, not the
        // price views found below.
        setupOptionsLayout();

        mTvCountBasedPrice = (TextView) rootView.findViewById(R.id.frag_cat_item_disc_price);
        mTvDisplayPrice = (TextView) rootView.findViewById(R.id.cat_item_display_disc_price);
        isFavoritedByUser = CatalogController.isFavourite(currentItem.getId()+"");
        mTvTitle.setText("" + currentItem.getName());


        // A zero discounted total hides both price labels. Otherwise the line total and the unit
        // price are both shown with the currency.
        if(currentSingleCartItemModel.getTotalDiscountedPrice() !=0 ){
            mTvCountBasedPrice.setText(CatalogController.getTotalWithCurrency(currentSingleCartItemModel.getTotalDiscountedPrice()+""));

            mTvDisplayPrice.setText(CatalogController.getTotalWithCurrency("" +
                    currentSingleCartItemModel.getTotalDiscountedUnitPrice()));
        }else {
            mTvCountBasedPrice.setVisibility(View.GONE);
            mTvDisplayPrice.setVisibility(View.GONE);
        }

        // setTheme reads mToolbar, so it must stay after the toolbar lookup above.
        setTheme();
        mTvCountBasedPrice.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mTvOrigPrice.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        mBtnAddToCart.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        // Struck-through original prices appear only when settings allow it and the item's
        // discount is non-zero; otherwise both labels are removed from the layout.
        if (mActivity.getAppSetting().isOriginalPriceVisible() && currentItem.getDiscount() != 0) {
            mTvOrigPrice.setText(CatalogController.getTotalWithCurrency(currentSingleCartItemModel.getTotalOriginalPrice()+""));
            mTvOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mTvDisplayOrigPrice.setText(CatalogController.getTotalWithCurrency("" + currentSingleCartItemModel.getTotalOriginalUnitPrice()));
            mTvDisplayOrigPrice.setPaintFlags(mTvOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mTvOrigPrice.setVisibility(View.VISIBLE);
            mTvDisplayOrigPrice.setVisibility(View.VISIBLE);
        } else {
            mTvOrigPrice.setVisibility(View.GONE);
            mTvDisplayOrigPrice.setVisibility(View.GONE);
        }

        // The isVeg text picks the indicator: "-1" hides it, while "1" and "0" choose the two
        // icons. Any other value leaves the layout's default image.
        if (currentItem.getIsVeg().equalsIgnoreCase("-1")) {
            catItemTypeIndicator.setVisibility(View.GONE);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("1")) {
            catItemTypeIndicator.setImageResource(R.drawable.vegicon_menu);
        } else if (currentItem.getIsVeg().equalsIgnoreCase("0")) {
            catItemTypeIndicator.setImageResource(R.drawable.nonvegicon_menu);
        }

        // Paints the bottom bar in the theme's button colour, matching the toolbar set by
        // setTheme.
        rootView.findViewById(R.id.item_info_bottom_view).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));

        // Any exception while filling the pager or resizing the app bar is printed and skipped, so
        // the rest of the screen is still built.
        try{
            ViewPager viewPager = (ViewPager)rootView.findViewById(R.id.frag_cat_item_pager);

            // A layout that allows images shows the pager only when the item has at least one
            // photo. Otherwise the pager container is hidden and the app bar shrinks, the same as
            // for image-less layouts.
            if(isDisplayImage){
                ArrayList<String> imgUrlList = new ArrayList<String>();
                 // The pager is half the screen width tall; a 1080 px wide screen gives 540 px.
                 if(currentItem.getPhoto().size()>0){
                    // Large-image URLs are collected in the photo list's order, which becomes the
                    // pager's page order.
                    for (int j = 0; j < currentItem.getPhoto().size(); j++)
                        imgUrlList.add(currentItem.getPhoto().get(j).getLargeImg());

                     ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                     params.height = mActivity.getResources().getDisplayMetrics().widthPixels/2;
                     viewPager.setLayoutParams(params);


                     // The adapter gets the loader spinner so it can show progress while images
                     // load.
                     SlidingImagesAdapter slidingImagesAdapter = new SlidingImagesAdapter(imgUrlList,getActivity(),mLoader);
                     viewPager.setAdapter(slidingImagesAdapter);

                    viewPager.setVisibility(View.VISIBLE);
                    mActivity.layoutHelper.hideTopbar();

                }else{
                     // With no photos, the pager container is hidden and the app bar is cut to the
                     // action-bar height plus 16 dp so only the toolbar area remains.
                     rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = rootView.findViewById(R.id.grag_cat_item_detappBarLayout).getLayoutParams();
                     params.height = (int)mActivity.getResources().getDimension(com.galnevel.core.R.dimen.actionbar_height) + AQUtility.dip2pixel(mActivity, 16);;
                     rootView.findViewById(R.id.grag_cat_item_detappBarLayout).setLayoutParams(params);

                }
            }else{
                // Image-less layouts get the same reduced app-bar height and hidden pager as an
                // item without photos.
                ViewGroup.LayoutParams params = rootView.findViewById(R.id.grag_cat_item_detappBarLayout).getLayoutParams();
                params.height = (int)mActivity.getResources().getDimension(com.galnevel.core.R.dimen.actionbar_height) + AQUtility.dip2pixel(mActivity, 16);;
                rootView.findViewById(R.id.grag_cat_item_detappBarLayout).setLayoutParams(params);
                rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Must run after mTvCount, mTvCountBasedPrice and mBtnAddToCart are assigned, since it
        // writes to all of them.
        updateUiForCustomizedItem();

        ((AppBarLayout) rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).addOnOffsetChangedListener(offsetChangedListener);

        // Only affects the look: the banner and a lighter add-button tint for unavailable items.
        // onClick separately refuses adds when the item is unavailable.
        if(currentItem.isAvailable()){
            rootView.findViewById(R.id.tv_available).setVisibility(View.GONE);
                ((ImageView)rootView.findViewById(R.id.frag_cat_item_add)).setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_700));
        }else{
            rootView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
                 ((ImageView)rootView.findViewById(R.id.frag_cat_item_add)).setColorFilter(ContextCompat.getColor(mActivity, R.color.grey_500));
        }


        // hide the customization label if the item has no addons and no options
        if(currentItem.getAddon().size() == 0 && currentItem.getOption().size()==0){
            rootView.findViewById(R.id.tv_customization_available_label).setVisibility(View.GONE);
        }

        // rootView is the base-class field that later methods, such as updateUiForCustomizedItem
        // and addObservers, look views up in.
        return rootView;
    }

    /**
     * Opens a single-choice dialog for one option group. The adapter holds a pending choice that
     * reaches the cart entry only when OK is pressed; Cancel drops it.
     */
    private void showItemOptionsPopUp(final ListItemEntity clickedEntity) {

        View optionsPopupDialogView = mInflater.inflate(R.layout.dialog_item_addon_option, null);
        final OptionAdapter optionAdapter = new OptionAdapter(clickedEntity, new WeakReference<>(currentItem), new WeakReference<>(currentSingleCartItemModel));
        final TextView optionNameView = (TextView) optionsPopupDialogView.findViewById(R.id.dialog_item_addon_name);
        final TextView optionsPopupLabel = (TextView) optionsPopupDialogView.findViewById(R.id.dialog_item_addon_label);
        // The heading text is fixed in code rather than taken from a string resource.
        optionsPopupLabel.setText("Select an option");
        optionNameView.setText(clickedEntity.name);
        final ListView poplist = (ListView) optionsPopupDialogView.findViewById(R.id.dialog_item_addon_list);
        poplist.setAdapter(optionAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        final ViewGroup.LayoutParams lp = poplist.getLayoutParams();
        // Fewer than five values wrap their content. Five or more are capped at 60% of the screen
        // height, so a 1920 px tall screen gives a 1152 px list.
        if (optionAdapter.getCount() < 5) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int) (height * 0.6);
        }
        poplist.setLayoutParams(lp);

        final AlertDialog alert = new AlertDialog.Builder(mActivity).create();
        // Sets the dialog's content with zero spacing on all four sides, so the custom layout
        // fills the dialog frame.
        alert.setView(optionsPopupDialogView, 0, 0, 0, 0);
        optionsPopupDialogView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending choice can be null only when the group has no values, because the
                // adapter falls back to the first value.
                if (optionAdapter.getUpdatedOption() == null) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_select_one_option);
                    return;
                }
                // The order is: store the choice under the group's attribute id, redraw the prices
                // from the updated entry, then rebuild the rows to show the new choice.
                currentSingleCartItemModel.updateOptionList(optionAdapter.getAttributeID(), optionAdapter.getUpdatedOption());
                updateUiForCustomizedItem();
                setupOptionsLayout();
                alert.dismiss();
            }
        });
        optionsPopupDialogView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Opens a multi-select dialog for one addon group. Ticks edit the adapter's copy of this
     * group's addons, and OK replaces the group's addons in the cart entry with that copy.
     */
    private void showItemAddonsPopUp(final ListItemEntity clickedEntity) {
        View addonsPopupDialogView = mInflater.inflate(R.layout.dialog_item_addon_option, null);
        final AddonsAdapter addonsAdapter = new AddonsAdapter(clickedEntity, new WeakReference<>(currentItem), new WeakReference<>(currentSingleCartItemModel), new WeakReference<>(CatalogueItemInfoFragment.this));
        final TextView addonsNameTv = (TextView) addonsPopupDialogView.findViewById(R.id.dialog_item_addon_name);
        final TextView addonsPopupLabel = (TextView) addonsPopupDialogView.findViewById(R.id.dialog_item_addon_label);
        addonsNameTv.setText(clickedEntity.name);
        final ListView poplist = (ListView) addonsPopupDialogView.findViewById(R.id.dialog_item_addon_list);
        // This dialog sizes itself from the root view's display. Five or more addons are capped at
        // 70% of its height, so 1920 px gives a 1344 px list.
        int height = rootView.getDisplay().getHeight();
        final ViewGroup.LayoutParams lp = poplist.getLayoutParams();
        if (addonsAdapter.getCount() < 5) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int) (height * 0.7);
        }
        poplist.setLayoutParams(lp);
        poplist.setAdapter(addonsAdapter);

        final AlertDialog alert = new AlertDialog.Builder(mActivity).create();
        alert.setView(addonsPopupDialogView, 0, 0, 0, 0);
        addonsPopupDialogView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK is refused when nothing is ticked, unless the user unticked every addon in
                // this dialog. That flag case is how a group can be cleared; opening a group with
                // nothing selected and pressing OK shows the toast.
                if (addonsAdapter.getUpdatedAddonsList().size() == 0 && !addonsAdapter.isAddonEmptied()) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_select_one_addon);
                    return;
                }
                // Replaces this group's addons with the edited list, then redraws the prices and
                // rows in the same order as the option popup.
                currentSingleCartItemModel.updateAddonsList(addonsAdapter.getAttributeID(), addonsAdapter.getUpdatedAddonsList());
                updateUiForCustomizedItem();
                setupOptionsLayout();
                alert.dismiss();
            }
        });
        addonsPopupDialogView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Edits the free-text instruction. The settings label and hint replace the layout defaults
     * only when they are non-empty.
     */
    private void showSpecialInstructionPopUp() {

        final String itemSIField = mActivity.getAppSetting().getItemSIField();
        String itemSIFieldHint = mActivity.getAppSetting().getItemSIFieldHint();
        View newDialogView = mInflater.inflate(R.layout.dialog_item_instr, null);
        TextView instrDialogNameTv = (TextView) newDialogView.findViewById(R.id.dialog_item_instr_name);
        final EditText instrDialogET = (EditText) newDialogView.findViewById(R.id.dialog_item_instr_et);
        if (itemSIField != null && !itemSIField.isEmpty())
            instrDialogNameTv.setText(itemSIField);
        if (itemSIFieldHint != null && !itemSIFieldHint.isEmpty())
            instrDialogET.setHint(itemSIFieldHint);

        // Appending prefills the existing instruction and places the cursor after it.
        instrDialogET.append(currentSingleCartItemModel.getSpecialinstruction());
        final AlertDialog alert = new AlertDialog.Builder(mActivity).create();
        alert.setView(newDialogView, 0, 0, 0, 0);
        newDialogView.findViewById(R.id.dialog_item_instr_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is empty after trimming is refused with a toast, so OK does not store
                // a blank instruction.
                if (TextUtils.isEmpty(instrDialogET.getText().toString().trim())) {
                    ToastUtil.showLongToast(mActivity, R.string.dialog_msg_add_instruction);
                    return;
                }
                // Stores the text untrimmed; the row display trims it when showing it.
                currentSingleCartItemModel.setSpecialinstruction("" + instrDialogET.getText().toString());
                // The keyboard is hidden on both OK and Cancel before the dialog closes, so it
                // does not stay open over the screen.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(instrDialogET.getWindowToken(), 0);
                // Only the rows are rebuilt, because an instruction does not change any price.
                setupOptionsLayout();
                alert.dismiss();
            }
        });
        newDialogView.findViewById(R.id.dialog_item_instr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(instrDialogET.getWindowToken(), 0);
                alert.dismiss();
            }
        });
        alert.show();

    }

    /**
     * return the lsit of options, addons. it packs attributID, total price , description, title in a single POJO
     *
     * @return List<ListItemEntity> list of all listable items
     * @param parentItem the item model which has addons and options
     */
    private List<ListItemEntity> getListItemEntityfor(Item parentItem) {
        // Option groups come first, then addon groups, and each row keeps its group's display
        // order for the optional sort.
        List<ListItemEntity> optionsAndAddonsItemList = new ArrayList<>();
        // add options here
        boolean needsReOrdering = false;
        for (Option option : parentItem.getOption()) {
            int disPlayOrder = option.getDisplayOrder();
            // The "description" text and the zero total are placeholders. setupOptionsLayout
            // overwrites the subtext of every option and addon row, and the amount too.
            optionsAndAddonsItemList.add(new ListItemEntity(ItemInfoType.OPTIONS, option.getId(), option.getName(), "description", false, 0, new WeakReference<>(mActivity), disPlayOrder));
            // Sorting is needed only if some group has a non-zero display order; with all zeros
            // the options-then-addons order is kept.
            if (disPlayOrder != 0 && !needsReOrdering) {
                needsReOrdering = true;
            }
        }

        for (Addon addon : parentItem.getAddon()) {
            int disPlayOrder = addon.getDisplayOrder();
            optionsAndAddonsItemList.add(new ListItemEntity(ItemInfoType.ADDONS, addon.getId(), addon.getName(), "description", false, 0, new WeakReference<>(mActivity), disPlayOrder));
            if (disPlayOrder != 0 && !needsReOrdering) {
                needsReOrdering = true;
            }
        }
        // Collections.sort is stable and uses compareTo below. With equal orders an addon lands
        // before an option: an option and an addon both at order 1 come out addon first. The
        // special-instruction row is added after this sort with Integer.MAX_VALUE, so it ends the
        // list.
        if (needsReOrdering) {
            Collections.sort(optionsAndAddonsItemList);
        }
        // add special instruction here
        optionsAndAddonsItemList.add(new ListItemEntity(ItemInfoType.SPECIAL_INSTRUCTION, "", "Special Instructions", "please enter special remarks", false, -1, new WeakReference<>(mActivity), Integer.MAX_VALUE));
        return optionsAndAddonsItemList;

    }

    /**
     * Rebuilds every row from scratch on each call: the container is cleared, one row is inflated
     * per entity, and the subtext and amount are filled from the cart entry. The popups call it
     * after each confirmed change.
     */
    private void setupOptionsLayout() {
        final List<ListItemEntity> listItemEntity = getListItemEntityfor(currentItem);
        optionsLayout.removeAllViews();


        for(int i = 0; i< listItemEntity.size();i++){
            final View singleItemLayout = View.inflate(mActivity, R.layout.catalogue_new_item_info_single_item, null);
            TextView optionTitle = (TextView) singleItemLayout.findViewById(R.id.tv_title);
            TextView optionAmount = (TextView) singleItemLayout.findViewById(R.id.tv_amount);
            TextView optionSubText = (TextView) singleItemLayout.findViewById(R.id.tv_description);

            final ListItemEntity currenItemEntity = listItemEntity.get(i);
            optionTitle.setText(currenItemEntity.name);
            optionSubText.setText(currenItemEntity.description);
            // The default amount shows the entity's total; the type-specific branches below
            // replace or hide it.
            optionAmount.setText("+ "+CatalogController.getTotalWithCurrency(currenItemEntity.total + ""));

            // for hiding divider for the last item
            if (i==listItemEntity.size()-1){
                singleItemLayout.findViewById(R.id.cat_item_divider).setVisibility(View.GONE);
            }


            // The click handler finds its entity by the row's current position in the container.
            // That matches the list index because rows are added in list order after
            // removeAllViews.
            singleItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final ListItemEntity clickedEntity = listItemEntity.get(optionsLayout.indexOfChild(singleItemLayout));
                    switch (clickedEntity.infoType) {
                        case OPTIONS:
                            showItemOptionsPopUp(clickedEntity);
                            break;
                        case ADDONS:
                            showItemAddonsPopUp(clickedEntity);
                            break;
                        case SPECIAL_INSTRUCTION:
                            showSpecialInstructionPopUp();
                            break;
                    }

                }
            });

            switch (currenItemEntity.infoType) {

                case ADDONS:
                    // Addon rows list the picked names joined by commas, for example "Cheese,
                    // Olives". The amount is the group's discounted addon total.
                    List<ItemAddonModel> selectedItemfromSingleCartItemList = CatalogueItemInfoFragment.this.currentSingleCartItemModel.getCurrentAddonListforAttributeID(currenItemEntity.parentAttributID);
                    if (!selectedItemfromSingleCartItemList.isEmpty()) {
                        StringBuilder addonsList = new StringBuilder();
                        for (ItemAddonModel item : selectedItemfromSingleCartItemList) {
                            if (addonsList.length() == 0) {//first item of addon doesn't requires coma
                                addonsList.append(item.name);
                            } else {
                                addonsList.append(", ").append(item.name);
                            }
                            float itemAddonPrice = Float.parseFloat(item.price);
                        }
                        optionSubText.setText("" + addonsList);

                        // The amount is rounded by CatalogController and parsed back. A zero
                        // result, as with only free addons, hides the amount.
                        String roundedAmount = CatalogController.getRoundedAmount("" +
                                currentSingleCartItemModel.getAddonsTotalDiscountedPriceByAttributID(currenItemEntity.parentAttributID));
                        double optionItemPrice = Double.parseDouble(roundedAmount);

                        if (optionItemPrice == 0) {
                            optionAmount.setVisibility(View.GONE);
                        } else {
                            optionAmount.setVisibility(View.VISIBLE);
                            optionAmount.setText("+ " + CatalogController.getTotalWithCurrency(roundedAmount));
                        }
                    } else {
                        // With nothing picked in this group, the amount is hidden and a generic
                        // prompt is shown.
                        optionAmount.setVisibility(View.GONE);
                        optionSubText.setText(mActivity.getString(R.string.label_item_addons_desc));
                    }
                    break;
                case OPTIONS:
                    // Option rows show the single chosen value's name and the group's discounted
                    // price. The amount is hidden when that price rounds to zero.
                    final ItemOptionModel selectedItem = CatalogueItemInfoFragment.this.currentSingleCartItemModel.getCurrentOptionforAttributeID(currenItemEntity.parentAttributID);
                    if (selectedItem != null) {
                        optionSubText.setText(selectedItem.name);

                        String roundedAmount = CatalogController.getRoundedAmount("" +
                                currentSingleCartItemModel.getOptionTotalDiscountedPriceByAttributID(currenItemEntity.parentAttributID));
                        double optionItemPrice = Double.parseDouble(roundedAmount);

                        if (optionItemPrice == 0) {
                            optionAmount.setVisibility(View.GONE);
                        } else {
                            optionAmount.setVisibility(View.VISIBLE);
                            optionAmount.setText("+ " + CatalogController.getTotalWithCurrency(roundedAmount));

                        }

                    } else {
                        // With no value chosen, the row shows a prompt to pick one and no amount.
                        optionSubText.setText(mActivity.getString(R.string.label_item_options_desc));
                        optionAmount.setVisibility(View.GONE);
                    }
                    break;
                case SPECIAL_INSTRUCTION:
                    // The instruction row has no amount. Its subtext is the trimmed instruction if
                    // there is one, else the settings hint, else the built-in prompt.
                    final String itemSIField = mActivity.getAppSetting().getItemSIField();
                    optionAmount.setText("");
                    if (itemSIField != null && !itemSIField.isEmpty())
                        optionTitle.setText(itemSIField);
                    if (!currentSingleCartItemModel.getSpecialinstruction().trim().isEmpty()) {
                        optionSubText.setText(currentSingleCartItemModel.getSpecialinstruction().trim());
                    } else {
                        String itemSIFieldHint = mActivity.getAppSetting().getItemSIFieldHint();
                        if (itemSIFieldHint != null && !itemSIFieldHint.isEmpty()) {
                            optionSubText.setText(itemSIFieldHint);
                        } else {
                            optionSubText.setText(mActivity.getString(R.string.label_item_instr_desc));
                        }
                    }


                    break;
            }

            // Rows are appended in list order; the click handler's index lookup depends on this.
            optionsLayout.addView(singleItemLayout);
        }

    }

    /**
     * Brings the price labels, counter, button wording and remove-button tint in line with COUNT
     * and the cart entry, then notifies SnapCart observers. It reads views through rootView, so it
     * needs onCreateView to have run.
     */
    private void updateUiForCustomizedItem() {
        double total = currentSingleCartItemModel.getTotalDiscountedPrice();
        String basePrice = String.valueOf(currentSingleCartItemModel.getTotalOriginalPrice());
        // With COUNT at zero the whole bottom bar is hidden, so adding to the cart needs at least
        // one unit first.
        if (COUNT != 0) {
            mTvCountBasedPrice.setVisibility(View.VISIBLE);

            // Uses the same visibility rule as onCreateView. The strike-through flag set there
            // stays on the view, so only the text is refreshed here.
            if (mActivity.getAppSetting().isOriginalPriceVisible() && currentItem.getDiscount() != 0.0) {//originalPrice
                rootView.findViewById(R.id.frag_cat_item_orig_price).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.frag_cat_item_orig_price)).setText(CatalogController.getTotalWithCurrency(basePrice));
            } else {
                rootView.findViewById(R.id.frag_cat_item_orig_price).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.VISIBLE);
            mTvCountBasedPrice.setText(CatalogController.getTotalWithCurrency(currentSingleCartItemModel.getTotalDiscountedPrice()+""));

        } else {
            mTvCountBasedPrice.setVisibility(View.GONE);
            mTvCountBasedPrice.setText("");
            rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.GONE);
        }


        mTvCount.setText(String.valueOf(COUNT));


        // The noun is "Item", or "Service" when the WIPERR flag is set.
        String itemTypeName = "Item";
        if (AppConstants.WIPERR) {
            itemTypeName = "Service";
        }

        // Wording by count: 0 gives "Add Item", 1 gives "Add 1 Item", and 3 gives "Add 3 Items"
        // through the "%ss" plural. Edit mode swaps "Add" for "Update".
        if (COUNT == 1) {
            String addItemHint = isFromEdit ? String.format("%s %s %s", "Update", COUNT, itemTypeName) : String.format("%s %s %s", "Add", COUNT, itemTypeName);
            mBtnAddToCart.setText(addItemHint);


        } else if (COUNT == 0) {
            String addItemHint = isFromEdit ? String.format("%s %s", "Update", itemTypeName) : String.format("%s %s", "Add", itemTypeName);
            mBtnAddToCart.setText(addItemHint);

        } else {
            String addItemHint = isFromEdit ? String.format("%s %s %ss", "Update", COUNT, itemTypeName) : String.format("%s %s %ss", "Add", COUNT, itemTypeName);
            mBtnAddToCart.setText(addItemHint);

        }
        // Runs on every redraw, including each addon row bind in AddonsAdapter.getView, so
        // SnapCart observers hear about each of them.
        SnapCart.getInstance(mActivity).notifyObservers();
        // The remove button gets the darker tint only while there is something to remove.
        if (COUNT > 0)
           ((ImageView)rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_700));
        else
           ((ImageView)rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(mActivity, R.color.grey_500));
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id: the add button, the remove button and the bottom bar, as
        // registered in addObservers.
        int id = view.getId();
        if (id == R.id.frag_cat_item_add) {

                // An unavailable item is refused with a toast, and the count is unchanged.
                if(!currentItem.isAvailable()){
                    ToastUtil.showSmallToast(mActivity, R.string.msg_item_out_of_stock);
                    return;
                }

                // BMI gating applies only to BMI-enabled catalogs. An index of 0 means no BMI has
                // been worked out yet, so the add is refused. A parent restriction requires an
                // exact match with the parent range. Otherwise an item range of 0 means
                // unrestricted, and any other range must match: with a user index of 2 and an item
                // range of 3, the toast names range 3's label.
                int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                if (CatalogController.isBmiEnabledCatalog()) {//only need to check if Catalog is bmi valid
                    if (bmiIndex == 0) {
                        //needs BMI calculation to proceed
                        ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else {//user bmi valid
                        if (currentItem.hasParentAnyRestrictions()) {
                            if (currentItem.getParentBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                                return;
                            }
                        } else {//item always needs to be 0 or has a bmi value
                            if (currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                                return;
                            }
                        }
                    }
                }

                //Preorder item validator
                if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled() && !CatalogController.checkifPreorderisValid(mActivity,currentItem.getSectionId(),currentItem.getSubsectionId(),currentItem.getUnavailableTimeData())) {
                    // Shown when the cart is in pre-order mode and the item's section, subsection
                    // and unavailable-time data fail the pre-order check.
                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                    return;
                }

                // With WIPERR the count goes up only after a slot is chosen in openSlotSelection;
                // otherwise it goes up immediately.
                if (AppConstants.WIPERR) {
                    openSlotSelection();
                } else {
                    // COUNT is raised first and then copied into the cart entry, so both hold the
                    // same quantity before the redraw.
                    COUNT = COUNT + 1;
                    currentSingleCartItemModel.setQuantity(COUNT);
                    animateCountView(mTvCount, true);

                    updateUiForCustomizedItem();
                }
        } else if (id == R.id.frag_cat_item_remove) {
                // Removing skips every check and stops at zero.
                if (COUNT > 0) {
                    COUNT = COUNT - 1;
                    currentSingleCartItemModel.setQuantity(COUNT);
                    animateCountView(mTvCount, false);
                    updateUiForCustomizedItem();
                }
        } else if (id == R.id.item_info_bottom_view) {
                // The same availability, BMI and pre-order checks as the add branch guard the
                // bottom bar. When the rules change, both copies need the same edit.
                if(!currentItem.isAvailable()){
                    ToastUtil.showSmallToast(mActivity, R.string.msg_item_out_of_stock);
                    return;
                }
                int bmiIndex = SnapCart.getInstance(mActivity).getBmiIndex();
                if (CatalogController.isBmiEnabledCatalog()) {//only need to check if Catalog is bmi valid
                    if (bmiIndex == 0) {
                        //needs BMI calculation to proceed
                        ToastUtil.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else {//user bmi valid
                        if (currentItem.hasParentAnyRestrictions()) {
                            if (currentItem.getParentBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getParentBmiRange())));
                                return;
                            }
                        } else {//item always needs to be 0 or has a bmi value
                            if (currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != bmiIndex) {
                                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogController.getBmiLabelForId(currentItem.getBmiRange())));
                                return;
                            }
                        }
                    }
                }

                //Preorder item validator
                if (SnapCart.getInstance(mActivity).isCartPreOrderEnabled() && !CatalogController.checkifPreorderisValid(mActivity,currentItem.getSectionId(),currentItem.getSubsectionId(),currentItem.getUnavailableTimeData())) {
                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                    return;
                }

                addItemToCart();
        }
    }

    /**
     * A two-step picker: SnapCart asks for a date, then CatalogOrderTimeSlotDialog asks for a slot
     * on that date. Only a non-null slot result adds one unit and attaches the booking to the cart
     * entry and the item.
     */
    private void openSlotSelection() {

        SnapCart.getInstance(mActivity).showPreOrderTimeSelectionView(new sfCallback() {
            @Override
            public void onSuccess(Object object) {
                // The date callback delivers a Calendar, which is cast here.
                final Calendar slotDate = (Calendar) object;
                final long slotDateTimeMillis = slotDate.getTimeInMillis();

                LocationDataModel locationDataModel = CatalogController.getCurrentSelectedLocationDataModel();
                ArrayList<LocationPropertyTimingData> locationPropertyTimingData =
                        locationDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();
                // Whether the store is closed is decided from the chosen date's day of week
                // against the selected location.
                boolean isStoreClosedToday = CatalogTimingUtility.isStoreClosedToday(
                        locationDataModel, slotDate.get(Calendar.DAY_OF_WEEK));

                if (isStoreClosedToday) {
                    // store is closed on the chosen day: warn the user and ask for another day
                    ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.label_store_will_be_closed,
                            new SimpleDateFormat("EEEE, MMMM d, yyyy").format(slotDate.getTime())));
                    // Reopens the date picker after the toast, so each pick of a closed day asks
                    // again.
                    openSlotSelection();
                    return;
                }


                // Without timing data for the location, nothing follows the date pick and the
                // count is unchanged.
                if (locationPropertyTimingData != null && locationPropertyTimingData.size() > 0) {

                    // These keys give the dialog the chosen day in milliseconds, a start-time (not
                    // end-time) flag and its title.
                    Bundle op = new Bundle();
                    op.putLong("chosen_day", slotDateTimeMillis);
                    op.putBoolean("end_time", false);
                    op.putString("title", "Choose a Slot");
                    CatalogOrderTimeSlotDialog.showDialog(mActivity.getSupportFragmentManager(), op, new sfCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            // A null result leaves the quantity and booking untouched.
                            if (object == null)
                                return;
                            // The cart entry is set to COUNT + 1 before COUNT itself is raised, so
                            // both end at the same value.
                            currentSingleCartItemModel.setQuantity((COUNT + 1));
                            COUNT = COUNT + 1;
                            ItemOrderingDateTimeModel orderingDateTimeModel = (ItemOrderingDateTimeModel) object;
                            Log.d(TAG, "onSuccess: " + orderingDateTimeModel.getSlotStartTimeText() + "\nStarItMillis");
                            currentSingleCartItemModel.setItemOrderingDateTimeModel(orderingDateTimeModel);
                            currentItem.setItemOrderingDateTimeModel(orderingDateTimeModel);

                            // Appends booking lines in HTML line-break form to the stored
                            // instruction and saves the result as the auto-info instruction on
                            // both the cart entry and the item. The plain instruction is left as
                            // it was.
                            Date date = slotDate.getTime();
                            String preOrderAutoText = "<br/>======Booking Information=======<br/>"
                                    +"<br/>Booking Date : " +new SimpleDateFormat("EEEE, MMM d, yyyy").format(date);
                            preOrderAutoText = preOrderAutoText + "<br/>Booking slot : "+orderingDateTimeModel.getSlotStartTimeText();
                            currentSingleCartItemModel.setInstructionWithAutoInfo(currentSingleCartItemModel.getSpecial_instructions()+preOrderAutoText);

                            currentItem.setInstructionWithAutoInfo(currentSingleCartItemModel.getSpecial_instructions()+preOrderAutoText);

                            animateCountView(mTvCount, true);
                            updateUiForCustomizedItem();
                        }

                        @Override
                        public void onFailure(Object object) {

                        }
                    });
                }
            }


            @Override
            public void onFailure(Object object) {

            }
        }, Calendar.getInstance());
    }

    /**
     * Final checks before the entry goes into the cart: a non-zero quantity, a booked slot under
     * WIPERR, and a value for every option group.
     */
    private void addItemToCart() {
        String itemTypeName = "Item";
        if (AppConstants.WIPERR) {
            itemTypeName = "Service";
        }

        int itemQuantity = currentSingleCartItemModel.getQuantity();
        // A zero quantity stops here, for example "Please add at least one Item to continue."
        if (itemQuantity == 0) {
            ToastUtil.showLongToast(mActivity, String.format("Please add at least one %s to continue.",itemTypeName));
            return;
        }
        ItemOrderingDateTimeModel dataTime = currentSingleCartItemModel.getItemOrderingDateTimeModel();

        // Under WIPERR, a missing booking, or a slot booking whose start time is 0, reopens the
        // slot picker instead of adding.
        if (AppConstants.WIPERR
                && ((dataTime == null
                || (dataTime.getIsSlotBooking() && (dataTime.getSlotStartTimeMillis() == 0))))) {
            openSlotSelection();
            return;
        }
        // Compares how many option groups have a value with how many groups the item has. An item
        // with two groups and one value chosen gets the dialog listing the missing group.
        if (currentSingleCartItemModel.getOptions().size() == currentItem.getOption().size()) {
            String itemAddText = "" + itemTypeName;
            // Two or more units take the plural noun, for example "2 Items added!".
            if (itemQuantity > 1) {
                itemAddText = "" + String.format("%ss",itemTypeName);
            }
            String text = isFromEdit ? String.format("%s %s %s", itemQuantity, itemAddText, "updated!") : String.format("%s %s %s", itemQuantity, itemAddText, "added!");
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();

            // The entry is added to SnapCart first, then the screen goes back.
            SnapCart.getInstance(mActivity).addCustomizedItem(currentSingleCartItemModel);
            CatalogController.onBackPressed();
        } else {
            // Lists every option group whose id (compared ignoring case) is missing from the
            // chosen options, one name per line.
            StringBuilder dialogMessage = new StringBuilder("Please select at-least one option from each of the following : \n");
            for (Option option : currentItem.getOption()) {
                boolean isContainsCurrent = false;
                for (ItemOptionModel selecteditemModel : currentSingleCartItemModel.getOptions()) {
                    if (selecteditemModel.attribute_id.equalsIgnoreCase(option.getId())) {
                        isContainsCurrent = true;
                        break;
                    }
                }
                if (!isContainsCurrent) {
                    dialogMessage.append(option.getName()).append("\n");
                }
            }
            // The dialog title is the app name from the base class's app field.
            Utility.showDialog(mActivity, app.getAppName() + "", dialogMessage.toString());
        }

    }


    /**
     * Saves the cart entry and the item as JSON under "currentSingleCartItem" and "currentItem",
     * the keys onCreate reads back. Renaming a key here means renaming it there as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Gson gson = new Gson();
        outState.putBoolean("isFromEdit", isFromEdit);
        outState.putString("currentSingleCartItem",gson.toJson(currentSingleCartItemModel, SingleCartItemModel.class));
        outState.putString("currentItem",gson.toJson(currentItem, Item.class));
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }

    /**
     * When the settings flag is on, each option group with no value gets its first value. Groups
     * with no values stay unset, so addItemToCart still reports them.
     */
    private void applyDefaultOptionsIfNoOptionSelectedIfFlagIsOn() {
        if (mActivity.getAppSetting().hasDefaultOption()) {
            for (Option option : currentItem.getOption()) {
                ItemOptionModel selectedOption = CatalogueItemInfoFragment.this.currentSingleCartItemModel.getCurrentOptionforAttributeID(option.getId());
                if (selectedOption == null) {
                    if (!option.getAttributeOption().isEmpty()) {//should come out of box as first index selected
                        AttributeOption attributeOption = option.getAttributeOption().get(0);
                        CatalogueItemInfoFragment.this.currentSingleCartItemModel.updateOptionList(option.getId(),
                                new ItemOptionModel(option.getId(), option.getName(),
                                        attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
                    }
                }
            }
        }
    }

    /**
     * Colours the toolbar and its title from the theme and shows the item name as the title.
     */
    private void setTheme() {
        mToolbar.setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((TextView) mToolbar.findViewById(R.id.tv_item_title)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
        ((TextView) mToolbar.findViewById(R.id.tv_item_title)).setText(currentItem.getName());
    }

    /**
     * Hides the activity's top bar so only this screen's toolbar shows.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.hideTopbar();
    }

    /**
     * Registers this fragment for the add, remove and bottom-bar clicks; the toolbar's back arrow
     * goes back through CatalogController.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.frag_cat_item_add).setOnClickListener(this);
        rootView.findViewById(R.id.frag_cat_item_remove).setOnClickListener(this);
        rootView.findViewById(R.id.item_info_bottom_view).setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(clickListener);
    }

    /**
     * Clears the same four listeners that addObservers set, before the base class runs its own
     * teardown.
     */
    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.frag_cat_item_add).setOnClickListener(null);
        rootView.findViewById(R.id.frag_cat_item_remove).setOnClickListener(null);
        rootView.findViewById(R.id.item_info_bottom_view).setOnClickListener(null);
        mToolbar.setNavigationOnClickListener(null);
        super.removeObservers();
    }


    /**
     * Drops the toolbar reference and the activity's support action bar so the activity stops
     * using this screen's toolbar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mToolbar = null;
        mActivity.setSupportActionBar(null);
    }

    /**
     * On every app-bar offset change the toolbar is made visible again, whatever the scroll
     * position.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {


        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            mToolbar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The toolbar's back arrow leaves through CatalogController.onBackPressed, the same exit used
     * after adding to the cart.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogController.onBackPressed();
        }
    };

    /**
     * Fades and slides the count label. An increase moves it down over 200 ms, a decrease up over
     * 350 ms, and the fade takes 700 ms. The fade-out and slide-out run first, then the fade-in and
     * slide-in.
     */
    public void animateCountView(View viewToAnimate, boolean isIncreasedCount) {
        // Define animation for increased and decreased count
        ValueAnimator alphaOut = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 1f, 0f);
        alphaOut.setDuration(700);

        ValueAnimator alphaIn = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f, 1f);


        alphaIn.setDuration(700);


        // animSet1 plays the fade-out with the slide-out, animSet2 plays the fade-in with the
        // slide-in, and animSet3 runs the first before the second.
        AnimatorSet animSet1 = new AnimatorSet();
        AnimatorSet animSet2 = new AnimatorSet();
        AnimatorSet animSet3 = new AnimatorSet();
        if (isIncreasedCount) {

            // On an increase the label slides 200 px down and then enters from 200 px above. Each
            // half lasts as long as its 700 ms fade, so the whole run takes about 1400 ms.
            ObjectAnimator translateOut = ObjectAnimator.ofFloat(viewToAnimate, "translationY", 0, 200);
            translateOut.setDuration(200);
            ObjectAnimator translateIn = ObjectAnimator.ofFloat(viewToAnimate, "translationY", -200, 0);
            translateIn.setDuration(200);
            animSet1.play(alphaOut).with(translateOut);
            animSet2.play(alphaIn).with(translateIn);


            animSet3.play(animSet1).before(animSet2);

        } else {

            // On a decrease the label slides 200 px up and enters from 200 px below. The 700 ms
            // fades still set each half's length.
            ObjectAnimator translateOut = ObjectAnimator.ofFloat(viewToAnimate, "translationY", 0, -200);
            translateOut.setDuration(350);

            ObjectAnimator translateIn = ObjectAnimator.ofFloat(viewToAnimate, "translationY", 200, 0);
            translateIn.setDuration(350);
            animSet1.play(alphaOut).with(translateOut);
            animSet2.play(alphaIn).with(translateIn);
            animSet3.play(animSet1).before(animSet2);

        }
        // Only the outer set is started; it starts animSet1 and then animSet2 in turn.
        animSet3.start();

    }

    /**
     * One row on the detail screen: an option group, an addon group or the instruction. It carries
     * the group's attribute id, texts, total and display order, and it sorts by display order.
     */
    private static class ListItemEntity implements Comparable<ListItemEntity> {
        String parentAttributID = "0";
        String name = "";
        String description = "";
        boolean isSelected = false;
        float total = 0f;
        int displayOrder = 0;
        ItemInfoType infoType;
        /**
         * A weak reference, used only while constructing the row to read the instruction label
         * from settings.
         */
        private WeakReference<HolderActivity> mActivityWeakReference;

        public ListItemEntity(ItemInfoType info, String parentAttributID, String title, String desc, boolean isSelected, float total, WeakReference<HolderActivity> activityWeakReference, int displayOrder) {
            mActivityWeakReference = activityWeakReference;
            infoType = info;
            this.parentAttributID = parentAttributID;
            String itemSIField = "";
            // If the activity is gone, the label stays empty and the title passed in is used.
            if (mActivityWeakReference.get() != null)
                itemSIField = mActivityWeakReference.get().getAppSetting().getItemSIField();

            // Only the special-instruction row takes its name from the settings label, and only
            // when that label is non-empty.
            if (itemSIField != null && !itemSIField.isEmpty() && info == ItemInfoType.SPECIAL_INSTRUCTION)
                name = itemSIField;
            else
                name = title;

            description = desc;
            this.isSelected = isSelected;
            this.total = total;
            this.displayOrder = displayOrder;
        }

        /**
         * Sorts by ascending display order. On a tie, rows of the same type compare equal and an
         * option sorts after any other type, so an addon at order 2 comes before an option at
         * order 2.
         */
        @Override
        public int compareTo(@NonNull ListItemEntity other) {
            if (this.displayOrder > other.displayOrder) {
                return 1;
            }

            if (this.displayOrder < other.displayOrder) {
                return -1;
            }

            if (this.infoType == other.infoType) {
                return 0;
            } else if (this.infoType == ItemInfoType.OPTIONS) {
                return 1;
            } else {
                return -1;
            }

        }
    }

    /**
     * Row kinds. setupOptionsLayout's switch handles OPTIONS, ADDONS and SPECIAL_INSTRUCTION.
     */
    enum ItemInfoType {
        OPTIONS,
        ADDONS,
        EXTRA_INFO,
        SPECIAL_INSTRUCTION
    }

    /**
     * Single-choice list for one option group. The chosen value is held in tempItemOptionModel and
     * reaches the cart entry only when the dialog's OK is pressed.
     */
    private static class OptionAdapter extends BaseAdapter {
        String currentAttributID = "";
        List<ItemOptionModel> optionsList;
        ItemOptionModel tempItemOptionModel;

        /**
         * this will take off all the data required to create optionsAdapter
         *
         * @param clickedEntity       which sent this adapter
         * @param itemWeakReference       the actual Item data containing all infoType
         * @param singleCartItemModelWeakReference list of all added items
         */
        OptionAdapter(final ListItemEntity clickedEntity, WeakReference<Item> itemWeakReference, WeakReference<SingleCartItemModel> singleCartItemModelWeakReference) {

            // Finds the group whose id matches the clicked row's attribute id, ignoring case.
            Option clickedOption = null;
            if (itemWeakReference.get() != null) {
                for (Option option : itemWeakReference.get().getOption()) {
                    if (option.getId().equalsIgnoreCase(clickedEntity.parentAttributID)) {
                        clickedOption = option;
                        break;
                    }
                }
            }

            currentAttributID = clickedOption.getId();
            optionsList = new ArrayList<>();
            // Builds one model per value of the group, carrying the group id and name with the
            // value's id, name and price.
            for (AttributeOption option : clickedOption.getAttributeOption()) {
                ItemOptionModel optionModel = new ItemOptionModel(clickedOption.getId(), clickedOption.getName(), option.getId(), option.getName(), option.getPrice());
                optionsList.add(optionModel);
            }
            // Starts with the cart entry's current value for this group, or else the first value,
            // so the dialog opens with one radio checked.
            if (singleCartItemModelWeakReference.get() != null) {
                tempItemOptionModel = singleCartItemModelWeakReference.get().getCurrentOptionforAttributeID(currentAttributID);
            }
            if (tempItemOptionModel == null && !optionsList.isEmpty()) {
                tempItemOptionModel = optionsList.get(0);
            }
        }

        @Override
        public int getCount() {
            return optionsList.size();
        }

        @Override
        public ItemOptionModel getItem(int position) {
            return optionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on each call without reusing convertView. A zero price hides the
         * amount.
         */
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            View view = View.inflate(parent.getContext(), R.layout.catalogue_new_option_list_single_item, null);

            TextView tvAmount = (TextView) view.findViewById(R.id.item_option_list_price);
            AppCompatRadioButton rb = (AppCompatRadioButton) view.findViewById(R.id.item_option_list_rb);

            double optionItemPrice = Double.parseDouble(getItem(position).getPrice());
            if (optionItemPrice == 0) {
                tvAmount.setVisibility(View.GONE);
            } else {
                tvAmount.setVisibility(View.VISIBLE);
                tvAmount.setText("+ "+CatalogController.getTotalWithCurrency(getItem(position).getPrice() + ""));
            }

            rb.setText(getItem(position).name);
            // The radio is checked before its listener is attached, so binding a row does not
            // change the pending choice.
            rb.setChecked(tempItemOptionModel.attribute_option_id.equalsIgnoreCase("" + getItem(position).attribute_option_id));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a radio makes it the pending choice, and the redraw unchecks the
                    // radio that was checked before.
                    if (isChecked) {
                        tempItemOptionModel = getItem(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        private ItemOptionModel getUpdatedOption() {
            return tempItemOptionModel;
        }

        private String getAttributeID() {
            return currentAttributID;
        }
    }

    /**
     * Multi-select list for one addon group. It edits a copy of the group's addons from the cart
     * entry; isAddonEmptied records whether the user unticked that copy down to nothing.
     */
    private static class AddonsAdapter extends BaseAdapter {
        List<ItemAddonModel> itemAddonModelList;
        List<ItemAddonModel> tempSingleCartItemAddonModelList;
        String currentAttributeId;
        WeakReference<CatalogueItemInfoFragment> catalogueItemInfoFragmentWeakReference;
        boolean isAddonEmptied;

        /**
         * this will take off all the data required to create addonAdapter
         *
         * @param clickedEntity       which sent this adapter
         * @param itemWeakReference       the actual Item data containing all infoType
         * @param singleCartItemModelWeakReference list of all added items
         */
        AddonsAdapter(final ListItemEntity clickedEntity, WeakReference<Item> itemWeakReference, WeakReference<SingleCartItemModel> singleCartItemModelWeakReference, WeakReference<CatalogueItemInfoFragment> catalogueItemInfoFragmentWeakReference) {
            // Kept so each row bind can ask the fragment to redraw its prices.
            this.catalogueItemInfoFragmentWeakReference = catalogueItemInfoFragmentWeakReference;

            Addon clickedAddon = null;
            if (itemWeakReference.get() != null) {
                for (Addon addon : itemWeakReference.get().getAddon()) {
                    if (addon.getId().equalsIgnoreCase(clickedEntity.parentAttributID)) {
                        clickedAddon = addon;
                        break;
                    }
                }
            }

            currentAttributeId = clickedAddon.getId();
            itemAddonModelList = new ArrayList<>();
            tempSingleCartItemAddonModelList = new ArrayList<>();
            for (AttributeOption option : clickedAddon.getAttributeOption()) {
                ItemAddonModel optionModel = new ItemAddonModel(clickedAddon.getId(), clickedAddon.getName(), option.getId(), option.getName(), option.getPrice());
                itemAddonModelList.add(optionModel);
            }
            // Copies only this group's addons from the cart entry, matched on attribute id
            // ignoring case.
            if (singleCartItemModelWeakReference.get() != null) {
                for (ItemAddonModel addonsModel : singleCartItemModelWeakReference.get().getAddons()) {
                    if (addonsModel.attribute_id.equalsIgnoreCase(currentAttributeId)) {
                        tempSingleCartItemAddonModelList.add(addonsModel);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return itemAddonModelList.size();
        }

        @Override
        public ItemAddonModel getItem(int position) {
            return itemAddonModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(parent.getContext(), R.layout.catalogue_new_addon_list_single_item, null);

            TextView tvAmount = (TextView) view.findViewById(R.id.item_addon_list_price);
            AppCompatCheckBox cb = (AppCompatCheckBox) view.findViewById(R.id.item_addon_list_chkbx);
            // Every addon price is parsed as a double; a zero price hides the amount.
            final double optionItemAddonPrice = Double.parseDouble(getItem(position).getPrice());
            if (optionItemAddonPrice == 0) {
                tvAmount.setVisibility(View.GONE);
            } else {
                tvAmount.setVisibility(View.VISIBLE);
                tvAmount.setText("+ " + CatalogController.getTotalWithCurrency(getItem(position).getPrice() + ""));
            }

            cb.setText(getItem(position).name);
            // The listener is attached before the setChecked(true) below. Binding a ticked row
            // therefore runs addAddonToTempAddonsList again, which first removes any entry with
            // the same option id, so the list keeps one copy.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addAddonToTempAddonsList(getItem(position));
                    } else {
                        removeAddonFromTempAddonsList(getItem(position).attribute_option_id);
                    }
                    notifyDataSetChanged();
                }
            });


            for (ItemAddonModel addonsItemModel : tempSingleCartItemAddonModelList) {
                if (addonsItemModel.attribute_option_id.equalsIgnoreCase(getItem(position).attribute_option_id)) {
                    cb.setChecked(true);
                    break;
                }
            }
            // Asks the fragment to redraw on each bind. The cart entry is unchanged until OK, so
            // the prices shown are the ones already stored.
            if (catalogueItemInfoFragmentWeakReference.get() != null)
                catalogueItemInfoFragmentWeakReference.get().updateUiForCustomizedItem();

            return view;
        }

        /**
         * Removes every entry with this option id and sets the flag once the list is empty. If two
         * addons were ticked and both are unticked, the flag is true and OK can clear the group.
         */
        private void removeAddonFromTempAddonsList(String optionID) {
            Iterator<ItemAddonModel> iterator = tempSingleCartItemAddonModelList.iterator();
            while (iterator.hasNext()) {
                ItemAddonModel savedItemAddonModel = iterator.next();
                if (savedItemAddonModel.attribute_option_id.equalsIgnoreCase(optionID)) {
                    iterator.remove();
                    if (tempSingleCartItemAddonModelList.size() == 0) {
                        isAddonEmptied = true;
                    }
                }
            }
        }

        /**
         * Removes any entry with the same option id before adding, so ticking twice does not
         * duplicate, and a new tick clears the emptied flag.
         */
        private void addAddonToTempAddonsList(ItemAddonModel selectedItem) {
            Iterator<ItemAddonModel> iterator = tempSingleCartItemAddonModelList.iterator();
            while (iterator.hasNext()) {
                ItemAddonModel savedItemAddonModel = iterator.next();
                if (savedItemAddonModel.attribute_option_id.equalsIgnoreCase(selectedItem.attribute_option_id)) {
                    iterator.remove();
                }
            }
            tempSingleCartItemAddonModelList.add(selectedItem);
            isAddonEmptied = false;
        }

        private List<ItemAddonModel> getUpdatedAddonsList() {
            return tempSingleCartItemAddonModelList;
        }

        public boolean isAddonEmptied() {
            return isAddonEmptied;
        }

        private String getAttributeID() {
            return currentAttributeId;
        }
    }

}
