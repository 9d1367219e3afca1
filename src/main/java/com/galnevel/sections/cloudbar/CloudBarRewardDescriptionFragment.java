/*
 * Shows one reward's details and lets the user reserve it. onCreate reads the reward, home tab
 * data and category from the arguments and caches the top-bar colors. onCreateView builds the
 * collapsing header, loads the reward image and fills the texts. The reserve button opens a
 * confirmation dialog; confirming calls performReserve, whose success opens
 * CloudbarTransactionSuccessFragment through the activity handler using the server's redeem id and
 * bar code. A failure shows an indefinite snack whose OK action opens the wallet screen.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

public class CloudBarRewardDescriptionFragment extends BaseFragment implements View.OnClickListener {

    private Reward reward;
    private HomeTabData homeTabData;
    private CategoryData categoryData;
    /**
     * Overwritten in onCreate with the wallet money label from the app settings, so this default
     * only holds before onCreate runs.
     */
    private String pointsLabel = " Money";
    private int mBgColor;
    private int mTxtColor;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView mIvHeaderImage;
    private TextView tvDescription;
    private TextView tvTitle;
    /**
     * Set from the app settings on each onCreateView: true narrows the header image to 172dp,
     * false stretches it to full width and colors the area behind it.
     */
    private boolean gridItemView = true;
    private TextView tvLable;
    private Button btReserve;
    /**
     * Kept in a field so onDestroy can dismiss an indefinite failure snack that would otherwise
     * stay on screen.
     */
    Snackbar snack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView and the click handlers use reward, categoryData and homeTabData without
        // null checks, so callers must supply all three under these keys.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            categoryData = getArguments().getParcelable("bundle_urbar_category_data");
        }
        // The colors are read once here and reused by onCreateView and setTheme.
        pointsLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridItemView = mActivity.getAppSetting().isCloudbarGridLayout();
        rootView = inflater.inflate(R.layout.fragment_cloudbar_reward_description, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.frag_cbar_reward_detail_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.frag_cbar_reward_detail_collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);
        btReserve = (Button) rootView.findViewById(R.id.frag_cbar_reward_detail_btn);
        tvTitle = (TextView) rootView.findViewById(R.id.frag_cbar_reward_detail_pts);
        tvDescription = (TextView) rootView.findViewById(R.id.frag_cbar_reward_detail_desc);
        mIvHeaderImage = (ImageView) rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg);
        collapsingToolbar.setTitle(reward.getTitle());
        // The same drawable serves as both placeholder and error image, tinted grey before use.
        Drawable errorPlaceHolder = ContextCompat.getDrawable(mActivity, R.drawable.no_image_wide);

        ViewUtils.tintDrawable(errorPlaceHolder, ContextCompat.getColor(mActivity, R.color.grey_500));
        // Grid mode fixes the header image width; list mode lets the image span the header and
        // puts a white background behind it.
        if (gridItemView) {
            ViewGroup.LayoutParams layoutParam = mIvHeaderImage.getLayoutParams();
            layoutParam.width = CommonUtils.getPixelEquivalentOfDp(172);
            mIvHeaderImage.setLayoutParams(layoutParam);
        } else {
            ViewGroup.LayoutParams layoutParam = mIvHeaderImage.getLayoutParams();
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mIvHeaderImage.setLayoutParams(layoutParam);
            rootView.findViewById(R.id.rl_image_container).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        // Binding Glide to the fragment ties the request to its lifecycle. DiskCacheStrategy.ALL
        // caches both the source and the transformed image.
        Glide.with(this)
                .load(reward.getImage())
                .apply((new RequestOptions().error(errorPlaceHolder).placeholder(errorPlaceHolder).diskCacheStrategy(DiskCacheStrategy.ALL)))
                .into(mIvHeaderImage);
        tvTitle.setText(reward.getShortDescription());
        tvDescription.setText(reward.getDescription());
        // Adds a notification button to the activity's top bar each time the view is created.
        setupNotificationIcon();
        setTheme();
        return rootView;
    }

    /**
     * Reapplies the top-bar colors to the toolbar, header and reserve button. In list mode the
     * header image view also gets the background color, which shows around the loaded image.
     */
    private void setTheme() {
        mToolbar.setTitleTextColor(mTxtColor);
        collapsingToolbar.setCollapsedTitleTextColor(mTxtColor);
        collapsingToolbar.setBackgroundColor(mBgColor);
        collapsingToolbar.setContentScrimColor(mBgColor);
        if (!gridItemView) {
            rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg).setBackgroundColor(mBgColor);
        }
        // The button background is a selector built from the top-bar background color, so it
        // matches the theme.
        btReserve.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        btReserve.setTextColor(mActivity.getHomeTobBarTextColor());
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The listener is set here and cleared in removeObservers, so clicks reach the fragment
        // only while the base class has its observers attached.
        btReserve.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        btReserve.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Delegates navigation to the activity handler: arg1 selects the open-child-fragment action,
     * and the bundle names the fragment class and carries its arguments. jsonObject must hold
     * "bar_code" and "redeem_id", because Gson's get returns null for a missing key and
     * getAsString would then throw.
     */
    private void openSuccessScreen(JsonObject jsonObject, String title) {
        Message msgObj = new Message();
        msgObj.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        String barCode = jsonObject.get("bar_code").getAsString();
        bundle.putString("REWARD_ID", jsonObject.get("redeem_id").getAsString());
        // title receives the server's result message from performReserve, not the reward title.
        bundle.putString("OFFER_TITLE", title);
        bundle.putString("BAR_CODE", barCode);
        bundle.putString("category", categoryData.getUrbarCategory().getName());
        // Tells the success screen to show its reserve variant, whose rows are name, type and
        // price.
        bundle.putBoolean("is_reserve", true);
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putString("PROPERTY_FRAGMENT_NAME", CloudbarTransactionSuccessFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        msgObj.obj = bundle;
        mActivity.mHandler.sendMessage(msgObj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_cbar_reward_detail_btn:

                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_urbar_reward", reward);
                bundle.putString("category", categoryData.getUrbarCategory().getName());
                bundle.putBoolean("is_reserve", true);
                bundle.putString("title", getString(R.string.label_header_reserve));
                bundle.putInt("action_id", 1);
                try {
                    // The dialog gets a clone rather than this fragment's instance. If cloning
                    // throws, the key is left out of the bundle.
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Only onSuccess, the confirmation, sends the request. onFailure does nothing, so
                // the detail screen stays as it is.
                CloudBarActionConfirmationDialog.showDialog(getChildFragmentManager(), bundle, new sfCallback() {
                    @Override
                    public void onSuccess(Object objData) {
                        performReserve();
                    }

                    @Override
                    public void onFailure(Object objData) {

                    }
                });
                break;
        }
    }


    private void performReserve() {
        // The timestamp is in whole seconds: for example, 1700000000123 ms becomes "1700000000".
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("mobapp_id", app.getAppId())
                .addParam("fan_id", mActivity.getCurrentFanID())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("timestamp", "" + System.currentTimeMillis() / 1000)
                .setErrorHandeling(false)
                .addParam("reward_id", reward.getId());


        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both branches expect data to be a JSON string with a result message; the success
                // branch also needs result data, which openSuccessScreen reads.
                ResponseObjectData responseObjectData = new Gson().fromJson((String) data, ResponseObjectData.class);
                String msg = responseObjectData.getResult().getMessage();
                JsonObject jsonObject = responseObjectData.getResult().getData();
                Log.d(AbstractBaseFragment.TAG, "onSuccess: " + jsonObject.toString());
                // The message is shown on this screen just before the handler switches to the
                // success screen.
                SnackBarUtil.createBigSnack(rootView, msg);
                openSuccessScreen(jsonObject, msg);
            }

            @Override
            public void onFailure(Object data) {
                ResponseObjectData responseObjectData = new Gson().fromJson((String) data, ResponseObjectData.class);
                String msg = responseObjectData.getResult().getMessage();
                showSnack(rootView, msg);

            }
        };

        // Sends the request with the access token; the response arrives in one of the two callback
        // branches above.
        BaseAPIController.callWithAccessToken(mActivity, callback, "https://api.rewards-service.example/v1/rewards/reserve_reward.json", extraRequestData, true);
    }

    /**
     * Maps the reward's item type code to a word: 1 gives "bottle", 2 "keg", 3 "case", and any
     * other value an empty string.
     */
    private String getType() {

        if (reward.getUrbarItemType() == 1) {
            return "bottle";
        } else if (reward.getUrbarItemType() == 2) {
            return "keg";
        } else if (reward.getUrbarItemType() == 3) {
            return "case";
        }
        return "";
    }

    /**
     * The button is created fresh and handed to the activity's layout helper, which places it at
     * the top right.
     */
    private void setupNotificationIcon() {
        ImageView btnNotfication = Utility.prepareNotificationButtonForTopbar(mActivity);
        btnNotfication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(btnNotfication);
    }

    /**
     * Works on a clone so that renaming the tab to "Notifications" leaves this fragment's own home
     * tab data unchanged.
     */
    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData mHomeTobData = null;
        try {
            mHomeTobData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mHomeTobData.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", mHomeTobData);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Runs whenever the base class refreshes the activity view, so the login button reappears
        // on every refresh.
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Show an indefinite snack whose OK action opens the wallet screen
     *
     * @param view    View
     * @param message text to be shown in snak
     */
    private void showSnack(View view, String message) {
        // LENGTH_INDEFINITE keeps the snack visible until OK is tapped or onDestroy dismisses it.
        snack = Snackbar
                .make(view, message, Snackbar.LENGTH_INDEFINITE);
        snack.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWalletScreenAschild();
            }
        });
        TextView textView = (TextView) snack.getView().findViewById(com.galnevel.core.R.id.snackbar_text);
        // Allows up to six lines so that long server messages are not cut off at the default
        // limit.
        textView.setMaxLines(6);
        snack.show();
    }

    private void openWalletScreenAschild() {
        Bundle bundle = new Bundle();
        // Opens the wallet section using its own tab data, but with this tab's custom name as the
        // title.
        HomeTabData data = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        data.setTab_custom_name(homeTabData.getTab_custom_name());
        bundle.putParcelable("HOME_TAB_DATA", data);
        RootActionController.openChildScreen(mActivity, bundle, WalletMoneyBaseFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snack != null) {
            snack.dismiss();
        }
    }
}
