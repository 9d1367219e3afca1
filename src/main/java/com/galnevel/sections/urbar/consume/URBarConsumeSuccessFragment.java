/*
 * Shows the screen that confirms a consumed reward: a QR image loaded from a URL, the redemption
 * code, a message, and a label built from the quantity and the reward's prefix. All inputs arrive
 * once through the fragment arguments in onCreate and are read back in onCreateView. Each resume
 * refreshes the wallet balance through WalletController and writes it into the money label, and
 * tapping that label opens the wallet-money screen as a child. A top-bar notification button opens
 * a notifications list with a cloned copy of the tab data, and back navigation clears the tab by
 * the consumable item list's class name.
 */
package com.galnevel.sections.urbar.consume;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;

public class URBarConsumeSuccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab data passed in by the caller; its custom name is copied onto the wallet screen's tab
     * data, and it is cloned for the notifications screen.
     */
    private HomeTabData homeTabData;
    private String code;
    private String message;
    private String url;
    private Reward reward;
    /**
     * Number of items consumed; stays 0 when no arguments were supplied, and decides the singular
     * or plural prefix in the label.
     */
    private int quantity = 0;
    private TextView tvMoneyLabel;
    /**
     * Always two decimals with at least one integer digit, so 5 formats as 5.00 and 0.5 as 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");


    public URBarConsumeSuccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read on its own; a missing key leaves that field null or, for quantity, 0.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            code = getArguments().getString("code");
            message = getArguments().getString("message");
            url = getArguments().getString("bundle_url");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            quantity = getArguments().getInt("quantity");
        }
        setOverrideBackutton(true);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and then the tab is cleared using the class name of
        // the consumable item list fragment.
        super.onBackPressed();
        RootActionController.clearTabImmediately(mActivity, URBarConsumableItemListFragment.class.getName(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_consume_success, container, false);
        ImageView ivQr = (ImageView) rootView.findViewById(R.id.im_qr);
        TextView tvCode = (TextView) rootView.findViewById(R.id.tv_code);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        TextView lblShowToManager = (TextView) rootView.findViewById(R.id.frag_consume_qrcode_label);
        tvMoneyLabel = rootView.findViewById(R.id.tv_money_label);

        tvCode.setText(code);
        tvMessage.setText(message);
        // Adds an s when more than one item was consumed: quantity 2 with prefix Cup gives Cups,
        // and quantity 1 keeps Cup. reward must be non-null here.
        lblShowToManager.setText(getString(R.string.txt_label_qr_show_manager, quantity, quantity > 1 ? reward.getPrefix() + "s" : reward.getPrefix()));


        // If the QR image fails to load, the placeholder logo is shown; DiskCacheStrategy.ALL
        // keeps both the original and the resized image on disk, so a revisit does not download it
        // again.
        Glide.with(this).load(url)
                .apply(new RequestOptions().error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivQr);
        // Runs on every view creation, so a new top-right button is added each time the view is
        // rebuilt.
        setupNotificationIcon();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // tvMoneyLabel is assigned in onCreateView, so this depends on the view already existing;
        // removeObservers detaches the same listener.
        tvMoneyLabel.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        tvMoneyLabel.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_money_label) {
            openWalletScreenAschild();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the wallet screen shows a fresh balance.
        refreshPointsAndMoney();

    }

    /**
     * When online, asks WalletController to update points. On success it formats the stored money
     * to two decimals and shows it after the wallet label from the app settings. On failure it
     * shows 0.0 with the label taken from the data helper's settings model. When offline, only a
     * no-network snackbar appears and the label keeps its previous text.
     */
    private void refreshPointsAndMoney() {
        if (Utility.isOnline(mActivity))
            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object result) {
                    double money = WalletController.getMoney();
                    // money + "" gives Java's double text, so 12.5 becomes "12.5", which
                    // getRoundedAmount turns into 12.50.
                    String userMoney = getRoundedAmount(money + "");
                    WalletController.setMoney(money);
                    // The label is only null before onCreateView has run, so the callback updates
                    // nothing in that case.
                    if (tvMoneyLabel != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + money);
                        String walletLabelText = mActivity.getAppSetting().getWalletMoneyLabel();
                        tvMoneyLabel.setText(walletLabelText + " balance: " + userMoney);
                    }
                }

                @Override
                public void onFailure(Object result) {
                    if (tvMoneyLabel != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + 0.0);
                        String walletLabelText = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        // This path prints the raw double text 0.0, not the two-decimal format
                        // used on success.
                        tvMoneyLabel.setText(walletLabelText + " balance: " + 0.0);
                    }
                }
            }, false);
        else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }

    }

    /**
     * Returns "0.00" for an empty string, the two-decimal form of any parseable number, and the
     * input unchanged when parsing fails, so "abc" comes back as "abc". A null amount throws
     * inside the try and comes back as null.
     */
    public String getRoundedAmount(String amount) {
        try {
            if (amount.isEmpty())
                return "0.00";
            else {
                double amountValue = Double.parseDouble(amount);
                return df.format(amountValue);
            }
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Looks up the tab data registered for the wallet-money section; if none exists, the tap does
     * nothing. The found object takes this screen's tab custom name before it is passed to the
     * child screen.
     */
    private void openWalletScreenAschild() {
        Bundle bundle = new Bundle();
        HomeTabData homeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        if (homeTabData != null) {
            homeTabData.setTab_custom_name(this.homeTabData.getTab_custom_name());
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            RootActionController.openChildScreen(mActivity, bundle, WalletMoneyBaseFragment.class);
        }
    }

    private void setupNotificationIcon() {

        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(notificationButton);
    }

    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData homeTabData = null;
        try {
            // Cloned so that renaming the tab to Notifications does not change this fragment's own
            // tab data.
            homeTabData = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        homeTabData.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        // The notifications list receives filter_value 4 and DOADD true as arguments.
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // The login button is shown after the base class has updated the activity view.
        mActivity.layoutHelper.showLoginButton();
    }
}
