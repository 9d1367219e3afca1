/*
 * Shows a two-level rewards browser: a two-column grid of categories and, after a category is
 * tapped, a list or grid of that category's rewards, with a ViewFlipper switching between child 0
 * (categories) and child 1 (rewards). onResume waits 300 ms, then either requests the section data
 * from the backend or, when data is already held, re-applies it through updateCategory. The parsed
 * CloudBarData goes to the category adapter. A tap there reaches the CategorySelectionListener,
 * which stores the chosen CategoryData, flips to child 1 and feeds the item adapter.
 * displayPosition and categoryData together remember which page is showing so a later resume can
 * restore it, and the back arrow clears both. Tapping a reward opens a dialog through the child
 * FragmentManager.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.CloudBarData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

public class CloudBarCategoryFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvSelectedCategory;
    private RecyclerView categoryList;
    private RecyclerView itemList;
    private ImageView imImvBack;
    private ViewFlipper viewFlipper;
    /**
     * Index of the flipper child last shown by this fragment: 0 is the category grid, 1 the reward
     * page. updateCategory(false) trusts it only when categoryData is also non-null.
     */
    private int displayPosition = 0;
    private CloudBarCategoryAdapter cloudBarCategoryAdapter;
    private CloudBarItemAdapter cloudBarItemAdapter;
    /**
     * Built in onCreateView but handed to the category adapter only in addObservers and taken away
     * in removeObservers. While it is null the adapter's row clicks do nothing.
     */
    private CategorySelectionListener categorySelectionListener;
    private HomeTabData homeTabData;
    /**
     * Stays null until the first successful fetch. onResume uses that null to choose between a
     * network request and a plain redraw.
     */
    private CloudBarData cloudBarData;
    /**
     * The category whose rewards are on the reward page. It is null whenever the category grid is
     * showing.
     */
    private CategoryData categoryData;
    /**
     * Read from the app settings each time the view is created. It picks both the item layout
     * manager here and the view type used by the item adapter.
     */
    private boolean gridItemView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Tab data from the arguments. It supplies the apptab_id request parameter and is
            // cloned for child screens. It stays null when no arguments were given.
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudbar_category, container, false);
        gridItemView = mActivity.getAppSetting().isCloudbarGridLayout();
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.cloudbar_category_and_item_list_flipper);
        mTvSelectedCategory = (TextView) rootView.findViewById(R.id.cloudbar_category_selected_title);
        mTvSelectedCategory.setTextColor(mActivity.getHomeTobBarTextColor());
        ((CardView) rootView.findViewById(R.id.cloudbar_category_card)).setCardBackgroundColor(mActivity.getHomeTobBarBGColor());
        categoryList = (RecyclerView) rootView.findViewById(R.id.cloudbar_category_list);
        itemList = (RecyclerView) rootView.findViewById(R.id.cloudbar_category_item_list);

        imImvBack = (ImageView) rootView.findViewById(R.id.cloudbar_category_back);
        ViewUtils.setImageTintList(imImvBack, mActivity.getHomeTobBarTextColor());
        categoryList.setLayoutManager(new GridLayoutManager(mActivity, 2));
        categoryList.addItemDecoration(new SpacesItemDecoration(8));

        final String background_color = mActivity.dataHelper.getmHomeTopBarModel().getBackground_color();
        final String text_color = mActivity.dataHelper.getmHomeTopBarModel().getText_color();
        final String walletMoneyLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
        // The top bar colors are stored without a leading '#', so one is prepended, e.g. "FF8800"
        // becomes "#FF8800". Color.parseColor throws IllegalArgumentException if the stored text
        // is not a valid color.
        final int mTxtColor = Color.parseColor("#" + text_color);
        final int mBgColor = Color.parseColor("#" + background_color);

        // Grid mode gives two columns with 4 spacing; list mode gives one vertical column with 8
        // spacing. The decorations go on freshly inflated RecyclerViews, so they are not stacked
        // across view recreations.
        if (gridItemView) {
            itemList.setLayoutManager(new GridLayoutManager(mActivity, 2));
            itemList.addItemDecoration(new SpacesItemDecoration(4));
        } else {
            itemList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            itemList.addItemDecoration(new SpacesItemDecoration(8));
        }

        // The item adapter paints list rows with the two top bar colors. It shows walletMoneyLabel
        // as the unit after each reward's redemption amount.
        cloudBarItemAdapter = new CloudBarItemAdapter(homeTabData, getChildFragmentManager(), mTxtColor, mBgColor, walletMoneyLabel, gridItemView);


        cloudBarCategoryAdapter = new CloudBarCategoryAdapter();
        categoryList.setAdapter(cloudBarCategoryAdapter);
        itemList.setAdapter(cloudBarItemAdapter);

        // Selecting a category records it in categoryData and sets displayPosition to 1 before
        // flipping. This lets a later resume put the user back on the same reward page.
        categorySelectionListener = new CategorySelectionListener() {
            @Override
            public void onCatgorySelected(CategoryData data) {
                categoryData = data;
                displayPosition = 1;
                viewFlipper.setDisplayedChild(1);
                cloudBarItemAdapter.setCategoryData(data);
                mTvSelectedCategory.setText(data.getUrbarCategory().getName());
            }
        };


        // The back arrow resets both state fields, so a later updateCategory(false) takes its else
        // branch and shows the categories.
        imImvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPosition = 0;
                categoryData = null;
                viewFlipper.setDisplayedChild(0);
            }
        });
        // Adds the notification button to the activity's top bar.
        initView();
        return rootView;
    }

    private void initView() {
        setupNotificationIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check runs 300 ms later on the root view's queue. With data already held, the cached
        // CloudBarData is redrawn without a new request and the previously chosen page is
        // restored.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cloudBarData == null) {
                    fetchSectionData();
                } else {
                    updateCategory(false);
                }
            }
        }, 300);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Asks the activity's handler to open CloudBarMainViewPagerFragment as a section child. The
     * bundle carries a tab data clone, the category at the given index, that index and the full
     * CloudBarData. Before the first fetch it does nothing. The index must lie inside the category
     * list or get throws. If cloning fails, HOME_TAB_DATA is simply absent from the bundle.
     */
    private void openURbarItemScreen(int position) {
        if (cloudBarData != null) {
            final Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable("bundle_urbar_category_data", cloudBarData.getCategory().get(position));
            bundle.putInt("bundle_urbar_category_position", position);
            bundle.putParcelable("bundle_urbar_data", cloudBarData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", CloudBarMainViewPagerFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id and its image id map to the same category index, 0, 1 or 2. The wallet id
        // opens the wallet screen, and any other id falls through with no action.
        switch (v.getId()) {
            case R.id.bt_cat1:
            case R.id.urbar_category_im_cat1:
                openURbarItemScreen(0);
                break;
            case R.id.bt_cat2:
            case R.id.urbar_category_im_cat2:
                openURbarItemScreen(1);
                break;
            case R.id.bt_cat3:
            case R.id.urbar_category_im_cat3:
                openURbarItemScreen(2);
                break;
            case R.id.tv_brew_bucks:
                openWalletScreenAschild();
                break;
        }
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The listener is attached here rather than at creation, so category taps are only
        // delivered between addObservers and removeObservers.
        cloudBarCategoryAdapter.setCategorySelectionListener(categorySelectionListener);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        cloudBarCategoryAdapter.setCategorySelectionListener(null);
    }

    /**
     * Builds the top bar notification icon and routes its clicks to openNotifications.
     */
    private void setupNotificationIcon() {
        ImageView imNotificationIcon = Utility.prepareNotificationButtonForTopbar(mActivity);

        imNotificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(imNotificationIcon);
    }

    /**
     * Opens the notifications list as a child screen. It renames a clone of the tab data, so this
     * fragment's own homeTabData keeps its name. filter_value 4 and DOADD true are passed through
     * as given.
     */
    private void openNotifications() {
        final Bundle bundle = new Bundle();
        HomeTabData homeTabData1 = null;
        try {
            homeTabData1 = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        homeTabData1.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", homeTabData1);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Besides the base update, the top bar shows the login button whenever this screen
        // refreshes the activity.
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Holds the icon and title views of one category row, looked up once per inflated row.
     */
    private static class CloudBarCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mTvTitle;

        public CloudBarCategoryViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.cloudbar_category_image);
            mTvTitle = (TextView) itemView.findViewById(R.id.cloudbar_tv_category_title);
        }
    }

    /**
     * Feeds the category grid. It shows zero rows until setCloudBarData receives non-null data,
     * and reports row taps through the optional listener.
     */
    private static class CloudBarCategoryAdapter extends RecyclerView.Adapter<CloudBarCategoryViewHolder> {
        private CloudBarData cloudBarData;
        private CategorySelectionListener categorySelectionListener;

        public CategorySelectionListener getCategorySelectionListener() {
            return categorySelectionListener;
        }

        public void setCategorySelectionListener(CategorySelectionListener categorySelectionListener) {
            this.categorySelectionListener = categorySelectionListener;
        }

        CloudBarCategoryAdapter() {
        }

        public CloudBarData getCloudBarData() {
            return cloudBarData;
        }

        /**
         * Replaces the data and rebinds every row. Passing null empties the grid, because
         * getItemCount then returns 0.
         */
        public void setCloudBarData(CloudBarData cloudBarData) {
            this.cloudBarData = cloudBarData;
            notifyDataSetChanged();
        }

        @Override
        public CloudBarCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_category, parent, false);
            final CloudBarCategoryViewHolder cloudBarCategoryViewHolder = new CloudBarCategoryViewHolder(view);
            cloudBarCategoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categorySelectionListener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // matches the current data after any rebinding.
                        int position = cloudBarCategoryViewHolder.getAdapterPosition();
                        categorySelectionListener.onCatgorySelected(cloudBarData.getCategory().get(position));
                    }
                }
            });
            return cloudBarCategoryViewHolder;
        }

        @Override
        public void onBindViewHolder(CloudBarCategoryViewHolder holder, int position) {
            CategoryData data = cloudBarData.getCategory().get(position);
            // Glide loads the category image with DiskCacheStrategy.ALL, which keeps both the
            // source and the resized image on disk for later binds.
            Glide.with(holder.mIcon.getContext()).load(data.getUrbarCategory().getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mIcon);
            holder.mTvTitle.setText(data.getUrbarCategory().getName());
        }

        @Override
        public int getItemCount() {
            if (cloudBarData == null) return 0;
            return cloudBarData.getCategory().size();
        }
    }

    private static class CloudBarItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvDescription;
        TextView mTvBadge;
        TextView mTvPoints;
        ImageView imBackground;
        ImageView imOwned;
        TextView redeemLabel;

        public CloudBarItemViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_title);
            mTvDescription = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_description);
            mTvBadge = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_consumed_tag);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_pts);
            imBackground = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_img);
            imOwned = (ImageView) itemView.findViewById(R.id.row_cloudbar_imv_status);
            redeemLabel = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_lbl);
        }
    }

    /**
     * Feeds the reward list for one category. Every row uses the same view type, fixed by
     * gridItemView at construction: 1 is a grid card and 0 is a list row.
     */
    private static class CloudBarItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        CategoryData categoryData;
        /**
         * Grey-tinted placeholder, created again on each onCreateViewHolder and shared by every
         * later bind as both loading and error image.
         */
        private Drawable placeholder;
        private HomeTabData homeTabData;
        private FragmentManager fm;
        private int mTxtColor;
        private int mBgColor;
        private String pointsLabel;
        private boolean gridItemView;

        public CategoryData getCategoryData() {
            return categoryData;
        }


        public CloudBarItemAdapter(HomeTabData homeTabData, FragmentManager fm, int mTxtColor, int mBgColor, String pointsLabel, boolean gridItemView) {
            this.homeTabData = homeTabData;
            this.fm = fm;
            this.mTxtColor = mTxtColor;
            this.mBgColor = mBgColor;
            this.pointsLabel = pointsLabel;
            this.gridItemView = gridItemView;
        }

        public void setCategoryData(CategoryData categoryData) {
            this.categoryData = categoryData;
            notifyDataSetChanged();
        }

        /**
         * Returns the same type for every position, so one RecyclerView never mixes grid cards and
         * list rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (gridItemView) return 1;
            else
                return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item_grid, parent, false);
                holder = new CloudBarGridItemViewHolder(view);

                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                ViewUtils.tintDrawable(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item, parent, false);
                holder = new CloudBarItemViewHolder(view);

                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                ViewUtils.tintDrawable(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
                ((CloudBarItemViewHolder) holder).redeemLabel.setTextColor(mTxtColor);
                ((CloudBarItemViewHolder) holder).mTvPoints.setTextColor(mBgColor);
                ((CloudBarItemViewHolder) holder).redeemLabel.setBackgroundColor(mBgColor);
                ((CloudBarItemViewHolder) holder).mTvBadge.setVisibility(View.GONE);
                View cloudBarItemViewBg = view.findViewById(R.id.row_cloudbar_redeem_bg);
                cloudBarItemViewBg.setBackgroundColor(mTxtColor);
            }

            final RecyclerView.ViewHolder viewHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    // The reward is looked up in the current categoryData at the click-time
                    // position. The dialog also receives the tab data, an empty string and the
                    // whole category.
                    Reward reward = categoryData.getReward().get(position);
                    CloudBarItemLocationsDialog.showDialog(fm, reward, homeTabData, "", categoryData);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind reads the reward at this position, so categoryData must be non-null.
            // getItemCount ensures that by returning 0 while it is null.
            Reward reward = categoryData.getReward().get(position);
            if (getItemViewType(position) == 1) {
                CloudBarGridItemViewHolder vh = (CloudBarGridItemViewHolder) holder;
                Glide.with(vh.imTopImage.getContext()).load(reward.getImage())
                        .apply(new RequestOptions().error(placeholder).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(vh.imTopImage);
                // With no background URL, any earlier Glide load into this recycled view is
                // cleared first. This stops a previous reward's background from arriving late, and
                // then the fixed drawable is shown instead.
                if (!TextUtils.isEmpty(reward.getBackgroundImage())) {
                    Glide.with(vh.imBackgroundImage.getContext()).load(reward.getBackgroundImage())
                            .apply(new RequestOptions().error(placeholder).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(vh.imBackgroundImage);
                } else {
                    Glide.with(vh.imBackgroundImage.getContext()).clear(vh.imBackgroundImage);
                    vh.imBackgroundImage.setImageResource(R.drawable.reserve_back);
                }
                vh.mTvPoints.setText(reward.getRedemptionMoney());
                vh.mTvLabel2.setText(pointsLabel);
                // setTextSize(float) uses sp units, so the grid title is 16sp on every bind.
                vh.mTvTitle.setTextSize(16);
                vh.mTvTitle.setText(reward.getTitle());
            } else {
                CloudBarItemViewHolder vh = (CloudBarItemViewHolder) holder;
                Glide.with(vh.imOwned.getContext()).load(reward.getImage())
                        .apply(new RequestOptions().error(placeholder).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(vh.imBackground);
                // Puts the amount and the label on two lines, e.g. amount "250" with label
                // "Points" shows "250" above "Points".
                vh.mTvPoints.setText(new StringBuilder().append(reward.getRedemptionMoney()).append("\n").append(pointsLabel));
                vh.redeemLabel.setText("RESERVE");
                vh.mTvTitle.setText(reward.getTitle());
                vh.mTvDescription.setText(reward.getShortDescription());
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until a category has been chosen through setCategoryData.
            if (categoryData == null) return 0;
            return categoryData.getReward().size();
        }
    }

    /**
     * Holds the views of one grid card. The constructor fixes the points at 14sp bold and the
     * label at 10sp, normal weight and all caps.
     */
    private static class CloudBarGridItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvPoints;
        TextView mTvLabel2;
        ImageView imTopImage;
        ImageView imBackgroundImage;

        public CloudBarGridItemViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_title);
            mTvLabel2 = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_lbl2);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_pts);
            imTopImage = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_img);
            imBackgroundImage = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_background_image);
            mTvPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTvPoints.setTypeface(null, Typeface.BOLD);
            mTvLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mTvLabel2.setTypeface(null, Typeface.NORMAL);
            mTvLabel2.setAllCaps(true);
        }
    }

    /**
     * Carries a tapped category from the category adapter to the fragment.
     */
    private interface CategorySelectionListener {
        void onCatgorySelected(CategoryData data);
    }

    /**
     * Opens the wallet money section as a child screen. Its tab data comes from
     * RootActionController by section code and takes on this tab's custom name before opening.
     */
    private void openWalletScreenAschild() {
        Bundle tab_data_bundle = new Bundle();

        HomeTabData walletTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        walletTabData.setTab_custom_name(homeTabData.getTab_custom_name());
        tab_data_bundle.putParcelable("HOME_TAB_DATA", walletTabData);
        RootActionController.openChildScreen(mActivity, tab_data_bundle, WalletMoneyBaseFragment.class);
    }

    /**
     * Posts mobapp_id, apptab_id and device_id with a JSON result type through the access-token
     * API call. On success the response string is parsed into ResponseObjectData, and its data
     * object into CloudBarData, before the first-time redraw. On failure only a log entry is
     * written, so cloudBarData stays null and the next onResume tries again.
     */
    private void fetchSectionData() {
        final ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", homeTabData.get_id())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                final Gson gson = new Gson();
                ResponseObjectData mResponseObject = gson.fromJson((String) result, ResponseObjectData.class);
                final String message = mResponseObject.getResult().getMessage();
                final JsonObject data = mResponseObject.getResult().getData();

                cloudBarData = gson.fromJson(data, CloudBarData.class);
                updateCategory(true);
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onSuccess" + message + String.valueOf(cloudBarData));
            }

            @Override
            public void onFailure(Object result) {
                Log.d(AbstractBaseFragment.TAG, "onFailure: " + result);
            }
        }, "https://api.backend.example/v1/apptabs/apptab_data.json", extraRequestData, true);
    }

    /**
     * this method will update category
     *
     * @param isFirstTime - is this call initiated for first time
     */
    private void updateCategory(boolean isFirstTime) {
        // The category grid always gets the latest data first. The branches below only decide
        // which flipper page is visible.
        cloudBarCategoryAdapter.setCloudBarData(cloudBarData);

        if (isFirstTime) {
            displayPosition = 0;
            categoryData = null;
            viewFlipper.setDisplayedChild(0);
        } else {
            // The reward page is restored only when both pieces of state agree. Otherwise the
            // state is reset and the category grid is shown.
            if (displayPosition == 1 && categoryData != null) {
                viewFlipper.setDisplayedChild(displayPosition);
                cloudBarItemAdapter.setCategoryData(categoryData);
                mTvSelectedCategory.setText(categoryData.getUrbarCategory().getName());
            } else {
                displayPosition = 0;
                viewFlipper.setDisplayedChild(0);
            }
        }

    }

    private void updateItems() {

    }
}
