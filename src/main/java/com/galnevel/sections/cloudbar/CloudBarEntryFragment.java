/*
 * Entry screen for the section, with two buttons: reserve opens the category screen with the
 * section data, and consume opens the consumable item list. On every onResume the screen either
 * opens the category screen at once, when the activity's dataHelper flag asks for it and data is
 * already loaded, or fetches the section data; the fetch callback stores the result in urbarData
 * and honours the same flag. Both child screens open by posting an
 * ACTION_OPEN_SECTION_CHILD_FRAGMENT message to the activity handler with a bundle that names the
 * fragment class, and both wait until urbarData has loaded. homeTabData, read from the arguments
 * in onCreate, feeds the request and is cloned into every child bundle.
 */
package com.galnevel.sections.cloudbar;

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
import com.galnevel.sections.cloudbar.consume.CloudBarConsumableItemListFragment;
import com.galnevel.sections.cloudbar.entity.CloudBarData;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.text.DecimalFormat;

public class CloudBarEntryFragment extends BaseFragment implements View.OnClickListener {

    private View reserveView;
    private View consumeView;
    private boolean isLoaded;
    private HomeTabData homeTabData;
    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 5 becomes
     * "5.00" and 3.456 becomes "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private WalletMoneyAppTabData tabData;
    /**
     * Null until the first successful fetch; each later fetch replaces it, and a failed fetch
     * leaves the previous value in place.
     */
    private CloudBarData urbarData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Must be present, because fetchSectionData, openNotifications and both open methods
            // read it without checking for null.
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_urbar_entry, container, false);

        consumeView = rootView.findViewById(R.id.urbar_entry_imb_consume);
        reserveView = rootView.findViewById(R.id.urbar_entry_imb_reserve);

        // Runs each time the view is created and adds the notification button to the activity's
        // top bar.
        setupNotificationIcon();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Listeners are set and cleared in pairs on the views found in onCreateView, so these
        // calls depend on that view already existing.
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
        // The flag is consumed once: it is cleared straight after openCategoryScreen runs. While
        // urbarData is still null, the data is fetched first and the screen opens once it arrives.
        if(mActivity.dataHelper.isOpenUrbarReserveScreen() && urbarData != null){
            openCategoryScreen();
            mActivity.dataHelper.setOpenUrbarReserveScreen(false);
        }else
            fetchSectionData();

    }

    /**
     * Empty input gives "0.00" and text that is not a number, such as "abc", comes back unchanged;
     * a null value makes isEmpty throw, and the catch turns that into a null result.
     */
    public String getRoundedAmount(String value) {
        try {
            if (value.isEmpty())
                return "0.00";
            float amountValue=Float.parseFloat(value);
            return df.format(amountValue);
        }catch (Exception e){
            return value;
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
        HomeTabData tabData = null;
        try {
            // Cloned so that renaming the tab to "Notifications" does not change this fragment's
            // own tab data.
            tabData = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tabData.setTab_custom_name("Notifications");
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        RootActionController.openChildScreen(mActivity, bundle, NotificationsListFragment.class);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();

        // After the base update, shows the login button in the activity layout.
        mActivity.layoutHelper.showLoginButton();
    }

    private void fetchSectionData() {

        final ExtraRequestData requestData = new ExtraRequestData();
        // The request identifies the app, this tab and the device, and asks for a JSON result,
        // which onSuccess casts to String and parses.
        requestData.setResultType(ExtraRequestData.ResultType.JSON)
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("apptab_id", homeTabData.get_id())
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        BaseAPIController.callWithAccessToken(mActivity, new sfCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                Gson gson = new Gson();
                ResponseObjectData objectData = gson.fromJson((String) responseObject, ResponseObjectData.class);
                String message = objectData.getResult().getMessage();
                JsonObject jsonObject = objectData.getResult().getData();
                // The result's data object maps onto CloudBarData; a null data element makes Gson
                // return null, which leaves urbarData null.
                urbarData= gson.fromJson(jsonObject, CloudBarData.class);
                Log.d(AbstractBaseFragment.TAG, "getReservedRewards: onSuccess" + message +""+ urbarData);
                // Covers the onResume case where the flag was set but no data had loaded: the
                // category screen opens once the data arrives, and the flag is cleared so it opens
                // only once.
                if(urbarData != null && mActivity.dataHelper.isOpenUrbarReserveScreen()){
                    openCategoryScreen();
                    mActivity.dataHelper.setOpenUrbarReserveScreen(false);
                }
            }

            @Override
            public void onFailure(Object failureObject) {
                // Failures are only logged, so both buttons stay inert while urbarData is still
                // null.
                Log.d(AbstractBaseFragment.TAG, "onFailure: " + failureObject);
            }
        }, "https://service.example/v1/apptabs/apptab_data.json", requestData, true);

    }

    private void openCategoryScreen() {
        // Does nothing until data has loaded, so a reserve tap before the fetch completes is
        // ignored.
        if(urbarData!=null) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", this.homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable("bundle_urbar_data", urbarData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", CloudBarCategoryFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }

    private void openConsumableItemScreen() {
        // Also waits for loaded data, although the bundle carries only the tab data and the
        // fragment name.
        if(urbarData!=null) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", this.homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putString("PROPERTY_FRAGMENT_NAME", CloudBarConsumableItemListFragment.class.getName());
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
            default:
                break;
        }
    }
}
