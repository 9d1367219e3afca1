/*
 * Confirms a reservation by showing the message from the arguments and a wallet balance that is
 * fetched again on every resume. The back key and the receipt button both clear the current tab
 * through RootActionController.clearTabImmediately, using the feature id from the home tab data.
 * The receipt button then opens the notifications list as a child screen, and tapping the balance
 * opens the wallet money screen as a child screen. getRoundedAmount formats the fetched balance to
 * two decimals.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.money.WalletMoneyBaseFragment;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;

public class URBarReserveSuccessFragment extends BaseFragment implements View.OnClickListener {

    private Button btReceipt;
    private TextView tvMessage;
    private TextView tvBalance;


    private HomeTabData homeTabData;

    private String message;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals. For example, 5.5 becomes
     * "5.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            // A missing message falls back to an empty string, so the message view shows nothing.
            message = getArguments().getString("message", "");
        }

        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_reserve_success, container, false);

        btReceipt = (Button)rootView.findViewById(R.id.bt_receipt);
        tvMessage = (TextView)rootView.findViewById(R.id.tv_message);
        tvBalance = (TextView)rootView.findViewById(R.id.tv_balance);
        tvMessage.setText(message);

        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Needs homeTabData from the arguments to get the feature id of the tab to clear.
        RootActionController.clearTabImmediately(mActivity, homeTabData.getFeature_id(), true);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        btReceipt.setOnClickListener(this);
        tvBalance.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        btReceipt.setOnClickListener(null);
        tvBalance.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_receipt) {
            // The tab is cleared first, and the notifications screen is then opened as a child.
            RootActionController.clearTabImmediately(mActivity, homeTabData.getFeature_id(), true);
            openNotifications();
        } else if (id == R.id.tv_balance) {
            openWalletScreenAschild();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the balance again on every resume, so it is current after returning from the
        // wallet screen.
        refreshPointsAndMoney();

    }

    /**
     * Fetches the latest points and money and shows the wallet balance.
     */
    private void refreshPointsAndMoney() {

        if (Utility.isOnline(mActivity)) {
            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object object) {

                    // The double is turned into a string and parsed back. For example, 12.5
                    // becomes "12.5" and then "12.50".
                    double userMoney = WalletController.getMoney();
                    String money = getRoundedAmount(userMoney + "");
                    // update the user object
                    WalletController.setMoney(userMoney);

                    // The text view is checked before use because the callback may arrive after
                    // the view is gone.
                    if (tvBalance != null) {
                        Log.i(TAG, "handleMessage: userMoney: 2 " + userMoney);

                        String walletMoneyLabel = mActivity.getAppSetting().getWalletMoneyLabel();
                        tvBalance.setText(walletMoneyLabel + " balance: " + money);
                    }


                }

                @Override
                public void onFailure(Object response) {
                    // On failure the label comes from the data helper's settings model, and the
                    // balance shows an unformatted "0.0".
                    if (tvBalance != null) {
                        Log.i(TAG, "handleMessage: userMoney: 2 " + "0.0");

                        String walletMoneyLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        tvBalance.setText(walletMoneyLabel + " balance: " + "0.0");
                    }
                }
            }, false);
        } else {
            // When offline, only a snackbar appears and the balance text is left as it was.
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }
    }

    /**
     * An empty string returns "0.00". Input that cannot be parsed is returned unchanged; for
     * example, "abc" stays "abc". A null input throws inside the try and returns null.
     */
    public String getRoundedAmount(String amount) {
        String finalAmount = "";

        try {
            if(amount.isEmpty()) return "0.00";
            double doubleAmount = Double.parseDouble(amount);
            finalAmount = df.format(doubleAmount);

        } catch (Exception e) {

            finalAmount = amount;
        }

        return finalAmount;
    }

    private void openNotifications() {
        Bundle b = new Bundle();

        // Clones the home tab data so that renaming the clone to "Notifications" leaves this
        // fragment's copy unchanged; the filter value and DOADD flag are passed as they stand.
        HomeTabData temp = null;
        try {
            temp = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        temp.setTab_custom_name("Notifications");

        b.putParcelable("HOME_TAB_DATA", temp);
        b.putInt("filter_value", 4);
        b.putBoolean("DOADD", true);

        RootActionController.openChildScreen(mActivity, b, NotificationsListFragment.class);
    }

    private void openWalletScreenAschild() {
        Bundle b = new Bundle();

        // Looks up the wallet money tab's data by section code and gives it this tab's custom name
        // before opening it as a child screen.
        HomeTabData temp = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        temp.setTab_custom_name(homeTabData.getTab_custom_name());

        b.putParcelable("HOME_TAB_DATA", temp);
        RootActionController.openChildScreen(mActivity, b, WalletMoneyBaseFragment.class);
    }
}
