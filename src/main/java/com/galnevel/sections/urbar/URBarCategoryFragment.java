/*
 * Shows the first three categories of the section data passed in through the fragment arguments as
 * image, button and label tiles. It also keeps a wallet balance line up to date and offers
 * shortcuts to the wallet and notification screens. onCreate reads the arguments, onCreateView
 * inflates the layout and initView fills the tiles, and addObservers/removeObservers attach and
 * detach one shared click handler. Each click resolves a position or the balance view, and
 * navigation happens either by posting a Message to the activity handler or through
 * RootActionController.openChildScreen. Every onResume schedules a balance refresh through
 * WalletController that rewrites the balance text on success or failure.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.entity.UrbarData;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;

public class URBarCategoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null when the arguments lack "bundle_urbar_data". Its category list is indexed by tile
     * position, 0 to 2.
     */
    private UrbarData urbarData;
    private ImageView imCat1, imCat2, imCat3;
    private Button btCat1, btCat2, btCat3;
    private TextView tvCat1, tvCat2, tvCat3;
    private AppCompatTextView tvBrewbucks;
    private HomeTabData homeTabData;
    /**
     * Always gives at least one integer digit and exactly two decimals, e.g. 12.5 becomes "12.50"
     * and 0.456 becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys match what URBarEntryFragment.openCategoryScreen puts in its bundle, so
            // renaming either side breaks the hand-off.
            urbarData = (UrbarData) getArguments().getParcelable("bundle_urbar_data");
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_category, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        imCat1 = rootView.findViewById(R.id.urbar_category_im_cat1);
        imCat2 = rootView.findViewById(R.id.urbar_category_im_cat2);
        imCat3 = rootView.findViewById(R.id.urbar_category_im_cat3);
        btCat1 = rootView.findViewById(R.id.bt_cat1);
        btCat2 = rootView.findViewById(R.id.bt_cat2);
        btCat3 = rootView.findViewById(R.id.bt_cat3);
        tvCat1 = rootView.findViewById(R.id.tv_urbar_cat1);
        tvCat2 = rootView.findViewById(R.id.tv_urbar_cat2);
        tvCat3 = rootView.findViewById(R.id.tv_urbar_cat3);
        tvBrewbucks = rootView.findViewById(R.id.tv_brew_bucks);
        // Requires at least three categories so that indices 0, 1 and 2 exist. With fewer, every
        // tile stays blank, while clicks are still bounds-checked in openURbarItemScreen.
        if (urbarData != null && urbarData.getCategory().size() > 2) {
            // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on
            // disk, so revisiting the screen avoids a new download.
            Glide.with(this)
                    .load(urbarData.getCategory().get(0).getUrbarCategory().getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imCat1);

            Glide.with(this)
                    .load(urbarData.getCategory().get(1).getUrbarCategory().getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imCat2);

            Glide.with(this)
                    .load(urbarData.getCategory().get(2).getUrbarCategory().getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imCat3);

            tvCat1.setText(urbarData.getCategory().get(0).getUrbarCategory().getName());
            tvCat2.setText(urbarData.getCategory().get(1).getUrbarCategory().getName());
            tvCat3.setText(urbarData.getCategory().get(2).getUrbarCategory().getName());
        }
        // Runs on every onCreateView, so each new view adds the notification button to the
        // activity's top bar again.
        setupNotificationIcon();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting through the root view's queue runs the refresh on the UI thread 300 ms after
        // resume, not inside the lifecycle callback itself.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPointsAndMoney();
            }
        }, 300);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The position check stops an index error when a tile beyond the list is tapped. For example,
     * with two categories, tapping the third tile (position 2) does nothing.
     */
    private void openURbarItemScreen(int position) {
        if (urbarData != null && position < urbarData.getCategory().size()) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                // The child gets a clone rather than this fragment's own HomeTabData. If cloning
                // throws, the bundle goes out without HOME_TAB_DATA.
                bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable("bundle_urbar_category_data", urbarData.getCategory().get(position));
            bundle.putInt("bundle_urbar_category_position", position);
            bundle.putParcelable("bundle_urbar_data", urbarData);
            // The activity handler reads this class name to decide which child fragment to open
            // for ACTION_OPEN_SECTION_CHILD_FRAGMENT.
            bundle.putString("PROPERTY_FRAGMENT_NAME", URBarItemViewPagerFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each category's image and button share one case, so either opens the same position.
        int id = v.getId();
        switch (id) {
            case R.id.urbar_category_im_cat1:
            case R.id.bt_cat1:
                openURbarItemScreen(0);
                break;
            case R.id.urbar_category_im_cat2:
            case R.id.bt_cat2:
                openURbarItemScreen(1);
                break;
            case R.id.urbar_category_im_cat3:
            case R.id.bt_cat3:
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
        // Must run after initView has assigned the views. removeObservers clears the same seven
        // listeners.
        imCat1.setOnClickListener(this);
        imCat2.setOnClickListener(this);
        imCat3.setOnClickListener(this);
        btCat1.setOnClickListener(this);
        btCat2.setOnClickListener(this);
        btCat3.setOnClickListener(this);
        tvBrewbucks.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        imCat1.setOnClickListener(null);
        imCat2.setOnClickListener(null);
        imCat3.setOnClickListener(null);
        btCat1.setOnClickListener(null);
        btCat2.setOnClickListener(null);
        btCat3.setOnClickListener(null);
        tvBrewbucks.setOnClickListener(null);
    }

    private void setupNotificationIcon() {
        // The top-bar button opens the notification list built in openNotifications.
        ImageView imageView = Utility.prepareNotificationButtonForTopbar(mActivity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(imageView);
    }


    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData data = null;
        try {
            data = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        data.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", data);
        // filter_value and DOADD are passed unchanged for NotificationsListFragment to read.
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.showLoginButton();
    }

    /**
     * Offline, it only shows a no-network snackbar and leaves the balance text as it was. Online,
     * WalletController.updatePoints runs the callback, and the label's null check covers a
     * callback arriving after the view fields were cleared.
     */
    private void refreshPointsAndMoney() {
        if (Utility.isOnline(mActivity)) {
            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    // On success, it reads the money value cached in WalletController, formats it
                    // to two decimals and stores the same value back.
                    double money = WalletController.getMoney();
                    // Concatenation turns the double into text for getRoundedAmount, e.g. 3.456
                    // becomes "3.456" and then "3.46".
                    String str = getRoundedAmount(money+"");
                    WalletController.setMoney(money);
                    if (tvBrewbucks != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + money);
                        String walletMoneyLabel = mActivity.getAppSetting().getWalletMoneyLabel();
                        tvBrewbucks.setText(walletMoneyLabel + " balance: " + str);
                    }
                }

                @Override
                public void onFailure(Object str) {
                    if (tvBrewbucks != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + "0.0");
                        // On failure, the label comes from dataHelper's settings model instead of
                        // getAppSetting, and the balance is shown as the literal "0.0".
                        String walletMoneyLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        tvBrewbucks.setText(walletMoneyLabel + " balance: " + "0.0");
                    }
                }
            }, false);
        } else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(),
                    com.galnevel.core.R.string.msg_no_network);
        }
    }

    /**
     * An empty string gives "0.00". Text that fails to parse is returned unchanged, e.g. "abc"
     * stays "abc". A null input throws inside the try, so null is returned.
     */
    public String getRoundedAmount(String amount) {
        String roundedAmount;
        try {
            if (amount.isEmpty()) {
                roundedAmount = "0.00";
            } else {
                double amountValue = Double.parseDouble(amount);
                roundedAmount = df.format(amountValue);
            }
        } catch (Exception e) {
            roundedAmount = amount;
        }
        return roundedAmount;
    }
    /**
     * Looks up the wallet section's tab data by section code, then renames it to this section's
     * tab name before opening WalletMoneyBaseFragment as a child screen.
     */
    private void openWalletScreenAschild() {
        Bundle bundle = new Bundle();
        HomeTabData data = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        data.setTab_custom_name(homeTabData.getTab_custom_name());
        bundle.putParcelable("HOME_TAB_DATA", data);
        RootActionController.openChildScreen(mActivity, bundle, WalletMoneyBaseFragment.class);
    }
}
