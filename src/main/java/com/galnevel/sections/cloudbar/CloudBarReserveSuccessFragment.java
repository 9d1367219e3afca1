/*
 * Shows a confirmation screen with a message passed in the arguments, a receipt button and a
 * wallet balance label that is refreshed on every resume. The receipt button clears this feature's
 * tab and opens the notifications list. Tapping the balance opens the wallet screen as a child.
 * Back runs the default handling and then clears the tab as well.
 */
package com.galnevel.sections.cloudbar;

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
import com.galnevel.client.helper.AbstractBaseFragment;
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

public class CloudBarReserveSuccessFragment extends BaseFragment implements View.OnClickListener {

    private HomeTabData homeTabData;
    private Button btReceipt;
    private TextView tvMessage;
    private String message;
    private TextView tvBalance;
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            // A missing "message" key yields an empty string, which is what tvMessage shows.
            message = getArguments().getString("message", "");
        }
        // Routes back presses to this fragment's onBackPressed, which adds the tab clearing.
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_urbar_reserve_success, container, false);


        ///////// views
        btReceipt = (Button) rootView.findViewById(R.id.bt_receipt);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);


        tvMessage.setText(message);


        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the tab for this feature id after the default back handling has run.
        RootActionController.clearTabImmediately(mActivity, homeTabData.getFeature_id(), true);

    }


    @Override
    public void addObservers() {
        super.addObservers();
        // Both listeners are set here and cleared in removeObservers, so the views respond to taps
        // only while observers are added.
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
            // The tab for this feature is cleared first, and the notifications screen is then
            // opened as a child.
            RootActionController.clearTabImmediately(mActivity, homeTabData.getFeature_id(), true);
            openNotifications();

        } else if (id == R.id.tv_balance) {
            openWalletScreenAschild();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes at once on every resume, without the delay the pager screen uses.
        refreshPointsAndMoney();
    }

    private void refreshPointsAndMoney() {
        // When offline, only a snackbar is shown and the balance keeps its last text.
        if (Utility.isOnline(mActivity)) {

            WalletController.updatePoints(mActivity, new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    double userMoney = WalletController.getMoney();
                    String money = getRoundedAmount("" + userMoney);
                    // Writes the amount just read back into WalletController before the label is
                    // updated.
                    WalletController.setMoney(userMoney);


                    if (tvBalance != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);
                        String brewBucks = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        // Uses getRoundedAmount, e.g. 3.0 becomes "3.0" and then "3.00", giving
                        // "<wallet label> balance: 3.00".
                        tvBalance.setText(brewBucks + " balance: " + money);
                    }

                }

                @Override
                public void onFailure(Object response) {
                    if (tvBalance != null) {
                        Log.i(AbstractBaseFragment.TAG, "handleMessage: userMoney: 2 " + "0.0");
                        String brewBucks = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
                        // On failure the label shows a literal "0.0", not the two-decimal form.
                        tvBalance.setText(brewBucks + " balance: 0.0");
                    }
                }
            }, false);
        } else {
            SnackBarUtil.createSmallSnack(mActivity.layoutHelper.getMainLayout(), com.galnevel.core.R.string.msg_no_network);
        }
    }

    /**
     * An empty string gives "0.00", text that parses as a float is formatted to two decimals, and
     * text that fails to parse is returned unchanged.
     */
    public String getRoundedAmount(String amount) {
        try {
            if (amount.isEmpty())
                return "0.00";
            float value = Float.parseFloat(amount);
            return df.format(value);
        } catch (Exception e) {
            return amount;
        }
    }

    private void openNotifications() {
        Bundle bundle = new Bundle();
        HomeTabData notificationTab = null;
        try {
            // The clone keeps the rename below off this screen's own homeTabData.
            notificationTab = homeTabData.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        notificationTab.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", notificationTab);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);

    }

    private void openWalletScreenAschild() {
        Bundle bundle = new Bundle();
        // The wallet tab data is found by section code and given this screen's tab name before it
        // opens as a child.
        HomeTabData mHomeTabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_WALLET_MONEY);
        mHomeTabData.setTab_custom_name(homeTabData.getTab_custom_name());

        bundle.putParcelable("HOME_TAB_DATA", mHomeTabData);
        RootActionController.openChildScreen(mActivity, bundle, WalletMoneyBaseFragment.class);
    }

}
