/*
 * Shows a bottom-sheet form for a new user address and sends it to the server through
 * CatalogController.addUserAddress. The city spinner is filled from the list given to the
 * constructor, and the type spinner is filled with two fixed labels. The save button reads the
 * fields and checks them in isEntryValid. If they pass, saveAddress builds the request. A
 * successful reply shows the server's message in a snackbar, notifies the attached callback and
 * closes the sheet. onAttach must run before onCreateView, and the host must be a HolderActivity,
 * because initView casts the stored context to that class.
 */
package com.galnevel.sections.catalognew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.GenericTextBasedSpinnerAdapter;
import com.galnevel.datamodel.entities.UserAddressEntity;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RetailAddAddressDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = RetailAddAddressDialog.class.getSimpleName();

    private View rootView;
    private TextView mBmiStatus;
    private TextView mTvBmiValue;
    private TextView mTVHeightLbl;
    private TextView mTVWeightLbl;
    private AppCompatSpinner mCitySpinner;
    private AppCompatSpinner mTypeSpinner;

    private AppCompatRadioButton mRbUs, mRbMetrics;

    private Context mContext;
    private boolean isMetricConversion = true;

    private int status = -1;

    /**
     * Set through attachCallback after construction. It is null until then and after a system
     * rebuild, so each use checks it first.
     */
    private sfCallback mCallback;

    /**
     * Holds the type labels, filled in onCreate. The selected label is sent as the request's
     * "title".
     */
    private ArrayList<String> addressType;
    /**
     * Starts empty so the constructor can addAll into it. onCreate then replaces it with the list
     * read back from the arguments.
     */
    private ArrayList<String> cityList = new ArrayList<>();

    public RetailAddAddressDialog() {
    }

    /**
     * The names are copied into this dialog's own list, so later changes to the caller's list
     * don't reach the city spinner. A null argument throws. The list is kept in the arguments,
     * so a dialog the system rebuilds after rotation or a restore gets it back in onCreate; the
     * callback can't be kept and stays null then.
     */
    public RetailAddAddressDialog(List<String> cityList) {
        this.cityList.addAll(cityList);
        Bundle args = new Bundle();
        args.putStringArrayList("cityList", this.cityList);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the Activity and HolderActivity casts in onCreateView, initView and
        // saveAddress. onAttach runs before those, so the field is set by the time they read it.
        mContext = context;
    }

    public void attachCallback(sfCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list the constructor put in the arguments, so a rebuilt dialog gets the
        // same cities as a new one.
        cityList = getArguments().getStringArrayList("cityList");
        // Rebuilt on every onCreate. "Home" comes first, so it is the spinner's default selection.
        addressType = new ArrayList<>();
        addressType.add("Home");
        addressType.add("Office");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet view only exists once the dialog is shown, so the state is set from here. This
        // opens the sheet fully expanded rather than at its peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    /**
     * A listener set on the dialog would be replaced by the fragment's own, so the caller hears of
     * the dismissal here.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mCallback != null) {

            // Every way of closing reaches this point: the back view, a tap outside, and the
            // dismiss after a successful save.
            mCallback.onFailure(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.galnevel.client.R.layout.dialog_retail_new_address, container, false);
        Utility.disableWindowResizing((Activity) mContext);
        // initView finds every widget through rootView, so the inflate above must come first.
        initView();

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {

        // The host's top-bar colours theme this form: the header gradient and the save button
        // tint.
        int headerColor = ((HolderActivity) mContext).getHomeTobBarBGColor();
        int txtColor = ((HolderActivity) mContext).getHomeTobBarTextColor();

        final AppCompatButton btnSave = rootView.findViewById(com.galnevel.client.R.id.retail_address_btn_save);

        final AppCompatEditText mAcetName = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_fname);
        final AppCompatEditText mAcetlocality = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_locality);
        final AppCompatEditText mAcetSubLocality = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_sub_locality);
        final AppCompatEditText mAcetFlat = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_flat);
        final AppCompatEditText mAcetZip = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_zip);
        final AppCompatEditText mAcetphone = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_phone);
        final AppCompatEditText mAcetEmail = rootView.findViewById(com.galnevel.client.R.id.retail_address_et_email);

        GenericTextBasedSpinnerAdapter addresstTypeAdapter = new GenericTextBasedSpinnerAdapter(mContext, com.galnevel.client.R.layout.row_spinner_simple, addressType);
        GenericTextBasedSpinnerAdapter cityAdapter = new GenericTextBasedSpinnerAdapter(mContext, com.galnevel.client.R.layout.row_spinner_simple, cityList);

        mTypeSpinner = rootView.findViewById(com.galnevel.client.R.id.retail_address_type_spinner);
        mTypeSpinner.setAdapter(addresstTypeAdapter);

        mCitySpinner = rootView.findViewById(com.galnevel.client.R.id.retail_address_city_spinner);
        mCitySpinner.setAdapter(cityAdapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text fields are trimmed, so a name of only spaces counts as empty in
                // isEntryValid. The spinner values are used as they are.
                String name = mAcetName.getText().toString().trim();

                String city = mCitySpinner.getSelectedItem().toString();
                String locality = mAcetlocality.getText().toString().trim();
                String subLocality = mAcetSubLocality.getText().toString().trim();
                String flatNumber = mAcetFlat.getText().toString().trim();
                String zip = mAcetZip.getText().toString().trim();
                String phone = mAcetphone.getText().toString().trim();
                String email = mAcetEmail.getText().toString().trim();
                String type = mTypeSpinner.getSelectedItem().toString();

                // City, type and sub-locality are not checked, so the sub-locality may be blank.
                boolean isValid = isEntryValid(name,locality,flatNumber,zip,phone,email);
                if (!isValid) {
                    return;
                }
                saveAddress(name,city,locality,subLocality,flatNumber,zip,phone,email,type);
            }
        });

        rootView.findViewById(com.galnevel.client.R.id.frag_retail_address_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The StateLoss variant closes the sheet even after the host has saved its state,
                // where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        // Runs left to right from the top bar's text colour to its background colour. The zero
        // radius keeps the header's corners square.
        GradientDrawable gdHeader = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{txtColor, headerColor});
        gdHeader.setCornerRadius(0f);

        View viewTitle = rootView.findViewById(com.galnevel.client.R.id.frag_retail_address_title);
        viewTitle.setBackground(gdHeader);

        ViewUtils.setBackgroundTintList(btnSave, headerColor);

    }

    private void saveAddress(String name, String city, String locality, String subLocality, String flatNumber, String zip, String phone, String email, String type) {

        ExtraRequestData extraRequestData = new ExtraRequestData().setDoInBackground(false);

        // The flat field is sent as address_line_1 and the Home/Office label as title.
        // address_type is always "2", whichever type is chosen.
        extraRequestData
                .addParam("address_type", "2")
                .addParam("name", name)
                .addParam("city", city)
                .addParam("locality", locality)
                .addParam("sub_locality", subLocality)
                .addParam("address_line_1", flatNumber)
                .addParam("zipcode", zip)
                .addParam("phone", phone)
                .addParam("email", email)
                .addParam("title", type)
                .setShowAnimation(false);

        // The reply arrives through sfCallback, and both branches cast data to String before
        // parsing it as JSON into ResponseObjectData.
        CatalogController.addUserAddress(new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "onSuccess: data " + data);

                ResponseObjectData addressResponse = new Gson().fromJson(((String) data), ResponseObjectData.class);
                String message = addressResponse.getResult().getMessage();
                Type type = new TypeToken<List<UserAddressEntity>>() {
                }.getType();

                // The snackbar is attached to rootView and is shown just before the sheet closes.
                SnackBarUtil.createBigSnack(rootView, message);

                if (mCallback != null) {
                    mCallback.onSuccess(null);
                }

                // Closing here also triggers onDismiss, so an attached callback hears from both
                // onSuccess and onFailure.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Object data) {

                // On failure the sheet stays open with its fields filled, so the user can correct
                // them. The attached callback is not told.
                ResponseObjectData addressResponse = new Gson().fromJson(((String) data), ResponseObjectData.class);
                String message = addressResponse.getResult().getMessage();
                SnackBarUtil.createBigSnack(rootView, message);
            }
        }, ((HolderActivity) mContext), extraRequestData);
    }

    /**
     * Checks the fields in a fixed order (name, locality, flat, zip, phone, email) and stops at
     * the first one that fails, so only one toast is shown at a time.
     */
    private boolean isEntryValid(String name, String locality, String flatNumber, String zip, String phone, String email) {

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLongToast(mContext, R.string.error_msg_invalid_name);
            return false;
        }
        if (TextUtils.isEmpty(locality)) {
            ToastUtil.showLongToast(mContext, com.galnevel.client.R.string.error_msg_invalid_locality);
            return false;
        }

        if (TextUtils.isEmpty(flatNumber)) {
            ToastUtil.showLongToast(mContext, com.galnevel.client.R.string.error_msg_invalid_street);
            return false;
        }

        // Only the length is checked, after trimming. "56001" (5 characters) fails, "560001"
        // passes, and a 6-character value with letters also passes.
        if (TextUtils.isEmpty(zip) || zip.length() != 6) {
            ToastUtil.showLongToast(mContext, com.galnevel.client.R.string.error_msg_invalid_zip);
            return false;
        }


        // Phone and email rules belong to CommonUtils. Null is passed as the second argument to
        // both.
        if (!CommonUtils.isValidPhone(phone, null)) {
            ToastUtil.showLongToast(mContext, R.string.error_msg_invalid_phone);
            return false;
        }

        if (!CommonUtils.isValidEmail(email, null)) {
            ToastUtil.showLongToast(mContext, R.string.error_msg_invalid_email);
            return false;
        }

        return true;
    }

    /**
     * Returns the numbers from start up to, but not including, end, as strings. For example, (1,
     * 4) gives "1", "2", "3", and start ≥ end gives an empty list.
     */
    private ArrayList<String> getDynamicNumerArray(int start, int end) {

        ArrayList<String> list = new ArrayList<>();

        while (start < end) list.add(String.valueOf(start++));
        return list;

    }
}
