/*
 * Collects a phone number and a country dial code, then asks VIPController to send an OTP for the
 * VIP login. The dial code is chosen in onCreate: the saved VIP country code if it is positive,
 * else the device's country code from Utility, else the default of 1. onCreateView starts an
 * asynchronous country list load; when the load finishes, a popup is built whose item ids are dial
 * codes, and the label of the current code is shown. The login button sends the trimmed phone
 * number with the selected code.
 */
package com.galnevel.sections.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.widgets.countrycode.CountryInfo;
import com.galnevel.core.widgets.countrycode.CountryListLoadTask;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class VipLoginViaSinfiniFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * The fallback of 1 is used when neither a saved code nor a device country code is available.
     */
    private int selectedCountryCode = 1;
    private TextView mTvCountryCode;
    private EditText mEtPhoneNumber;
    private PopupMenu popup;
    private List<CountryInfo> list = new ArrayList<>();
    private HomeTabData homeTabData;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // The same tab data is also handed to VIPController as shared state for the VIP flow.
            VIPController.setHomeTabData((HomeTabData) bundle.getParcelable("HOME_TAB_DATA"));
        }
        int countryCode = VIPController.getSavedVipCountryCode(mActivity);
        if (countryCode > 0) {
            selectedCountryCode = countryCode;
        } else {
            String code = Utility.getCountryCode(mActivity);
            if (!TextUtils.isEmpty(code)) {
                // The device code must be a plain numeric string; parseInt throws on anything
                // else.
                selectedCountryCode = Integer.parseInt(code);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_login_via_sinfini, null);
        mTvCountryCode = rootView.findViewById(R.id.frag_login_sinfini_tv_countrycode);
        mEtPhoneNumber = rootView.findViewById(R.id.frag_login_sinfini_et_phone);

        // Until this callback runs, popup is null, so tapping the code shows the "fetching" toast
        // instead of a menu.
        CountryListLoadTask.Listener mListener = new CountryListLoadTask.Listener() {
            @Override
            public void onLoadComplete (List<CountryInfo> countries) {
                list.clear();
                list.addAll(countries);
                createPopUpMenu(mTvCountryCode);
            }
        };

        CountryListLoadTask task = new CountryListLoadTask(mListener);
        task.execute();

        mTvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if (popup != null && list.size() > 0) {
                    popup.show();
                } else {
                    ToastUtil.showSmallToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });

        // The number from the last VIP login is pre-filled when one was saved.
        String phone = VIPController.getVipPhone(mActivity);
        if (!TextUtils.isEmpty(phone)) {
            mEtPhoneNumber.setText(phone);
        }

        rootView.findViewById(R.id.frag_login_sinfini_btn).setOnClickListener(this);

        initView();
        return rootView;
    }

    private void initView () {

    }

    @Override
    public void onClick (View view) {
        if (view.getId() == R.id.frag_login_sinfini_btn) {
            // A blank or whitespace-only entry is rejected with a toast and sends nothing.
            if (!TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                String phone = mEtPhoneNumber.getText().toString().trim();
                // The field is cleared before the request, so the number is not left on screen
                // after it is sent.
                mEtPhoneNumber.setText("");
                // The code is sent as its decimal string, e.g. 91 becomes "91".
                VIPController.requestNewOtpForSinifini(mActivity, phone, String.valueOf(selectedCountryCode), false, null);
            } else {
                ToastUtil.showSmallToast(mActivity, R.string.enter_valid_phone);
            }
        }
    }

    private void createPopUpMenu (View view) {

        popup = new PopupMenu(view.getContext(), view);
        //Adding menu items to the menu.
        try {
            for (int i = 0; i < list.size(); i++) {
                // The label combines the locale's display name and the dial code, e.g. "India
                // +91".
                String countryLabel = list.get(i).locale.getDisplayName() + " +" + list.get(i).countryCode;
                // The item id is the dial code itself, so onMenuItemClick reads the code straight
                // from getItemId; countries that share a code get the same id.
                popup.getMenu()
                        .add(i, list.get(i).countryCode, i, countryLabel)
                        .setActionView(view);
                // The label is shown for the saved or detected code; if several countries share
                // it, the last match wins, and if none match, the text is left unchanged.
                if (selectedCountryCode == list.get(i).countryCode) {
                    mTvCountryCode.setText(countryLabel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick (MenuItem item) {

        // The title and the id change together, so the visible label always matches the code that
        // will be sent.
        mTvCountryCode.setText(item.getTitle().toString());
        selectedCountryCode = item.getItemId();

        return true;
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility () {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }
}
