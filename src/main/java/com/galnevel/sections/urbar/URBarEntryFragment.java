/*
 * Entry screen of the section with two choices, consume and reserve. Both do nothing until the
 * section data has been fetched into urbarData. Each onResume waits 300 ms, then either jumps
 * straight to the category screen or calls the backend and parses the reply into UrbarData. The
 * reserve path hands urbarData and a cloned HomeTabData to URBarCategoryFragment, and the consume
 * path hands only the tab data to URBarConsumableItemListFragment. Both navigate by posting a
 * Message to the activity handler.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.AbstractBaseFragment;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.consume.URBarConsumableItemListFragment;
import com.galnevel.sections.urbar.entity.UrbarData;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.text.DecimalFormat;

public class URBarEntryFragment extends BaseFragment implements View.OnClickListener {
    private View consumeView, reserveView;
    private boolean isLoaded;
    private WalletMoneyAppTabData tabData;
    private HomeTabData homeTabData;
    /**
     * Null until fetchSectionData succeeds. It is replaced on each successful fetch and gates both
     * buttons.
     */
    private UrbarData urbarData;
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two view references are needed before addObservers attaches click listeners to them.
        rootView = inflater.inflate(R.layout.fragment_urbar_entry, container, false);
        consumeView = rootView.findViewById(R.id.urbar_entry_imb_consume);
        reserveView = rootView.findViewById(R.id.urbar_entry_imb_reserve);
        setupNotificationIcon();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        reserveView.setOnClickListener(this);
        consumeView.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        reserveView.setOnClickListener(null);
        consumeView.setOnClickListener(null);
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
    public void onResume() {
        super.onResume();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pending flag in dataHelper sends this resume straight to the category screen
                // and is then cleared, so the jump happens once. While urbarData is still null the
                // data is fetched first and the jump happens when it arrives.
                if (urbarData != null && mActivity.dataHelper.isOpenUrbarReserveScreen()) {
                    openCategoryScreen();
                    mActivity.dataHelper.setOpenUrbarReserveScreen(false);
                } else {
                    fetchSectionData();
                }
            }
        }, 300);
    }

    /**
     * Empty input gives "0.00" and unparsable input is returned unchanged, e.g. "7" becomes "7.00"
     * and "x" stays "x". Parsing goes through float, not double.
     */
    public String getRoundedAmount(String amount) {
        String roundedAmount;
        try {
            if (amount.isEmpty()) {
                roundedAmount = "0.00";
            } else {
                float amountValue = Float.parseFloat(amount);
                roundedAmount = df.format(amountValue);
            }
        } catch (Exception e) {
            roundedAmount = amount;
        }
        return roundedAmount;
    }

    private void setupNotificationIcon() {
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
     * Sends the app id, tab id and device id as parameters through
     * BaseAPIController.callWithAccessToken and expects a JSON string back.
     */
    private void fetchSectionData() {
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", homeTabData.get_id())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The reply is wrapped in ResponseObjectData, and only its result's data object is
                // mapped to UrbarData, with the message used for logging.
                ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
                String msg = responseObjectData.getResult().getMessage();
                JsonObject jsonObject = responseObjectData.getResult().getData();
                urbarData = gson.fromJson(jsonObject, UrbarData.class);
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onSuccess" + msg + urbarData);
                // Repeats the pending-flag check from onResume, so a jump requested before the
                // data existed happens as soon as it arrives, and clearing the flag keeps it to
                // one jump.
                if (urbarData != null && mActivity.dataHelper.isOpenUrbarReserveScreen()) {
                    openCategoryScreen();
                    mActivity.dataHelper.setOpenUrbarReserveScreen(false);
                }

            }

            @Override
            public void onFailure(Object result) {
                // A failed fetch only logs, so urbarData keeps its previous value and the buttons
                // stay inert if none had loaded.
                Log.d(AbstractBaseFragment.TAG, "onFailure: " + result);
            }
        }, "https://api.backend.example/v1/apptabs/apptab_data.json", extraRequestData, true);
    }

    /**
     * Bundle keys here must match those read in URBarCategoryFragment.onCreate. Without loaded
     * data, nothing is sent.
     */
    private void openCategoryScreen() {
        if (urbarData != null) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable("bundle_urbar_data", urbarData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", URBarCategoryFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }

    /**
     * Gated on urbarData like the reserve path, even though only the tab data is passed on.
     */
    private void openConsumableItemScreen() {
        if (urbarData != null) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putString("PROPERTY_FRAGMENT_NAME", URBarConsumableItemListFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.urbar_entry_imb_consume:
                openConsumableItemScreen();
                break;
            case R.id.urbar_entry_imb_reserve:
                openCategoryScreen();
                break;
        }
    }
}
