/*
 * Runs a referral screen that shows the user's referral code and a points message, then loads the
 * device's phone contacts into a selectable list for a bulk SMS invite. The begin button goes
 * through the permission dispatcher, which calls fetchUserContacts once READ_CONTACTS is held.
 * That method builds the contact list, the adapter and chosenContactItemList, which every later
 * selection path reads. Row taps report numbers through a callback that updates
 * chosenContactItemList and keeps the select-all box in step. The select-all listener does the
 * reverse, and the invite button posts the chosen numbers in one request.
 */
package com.galnevel.user;

import android.Manifest;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.user.helper.UserContactItem;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserContactsListFragment extends BaseFragment implements View.OnClickListener, Keys {
    private ViewFlipper mainFliper;
    private RecyclerView mContctsRecycler;
    private List<UserContactItem> contactItemList;
    private AppCompatCheckBox chkSelectAll;
    private ContactListAdapter mAdapter;
    // Set when the "select all" box is toggled from code, so its listener skips the bulk update once
    private boolean isCheckWithoutUpdate;
    /**
     * Counterpart for unchecking: set by the row callback when one deselection ends the
     * all-selected state, so the listener keeps the other selections and chosen numbers as they
     * are.
     */
    private boolean isUncheckWithoutUpdate;
    /**
     * Numbers picked for the invite; created at the end of fetchUserContacts, so it exists only
     * after contacts were loaded.
     */
    private List<String> chosenContactItemList;
    private TextView mBtnBegin;
    private AppCompatButton mBtnInvite;
    /**
     * Read from the current fan and app settings in onCreate, before initView uses them for the
     * texts.
     */
    private String referralCode;
    private String referralPts;
    private String pointsLabel;
    private String referencePts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        referralCode = mActivity.getCurrentFan().getReferralCode();
        referencePts = mActivity.getCurrentFan().getReferencePoints();
        referralPts = mActivity.getCurrentFan().getReferralPoints();
        pointsLabel = mActivity.getAppSetting().getWalletPointsLabel();

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView so initView, the observer methods and the snackbar in
        // sendFreeSms can find views in it.
        rootView = inflater.inflate(R.layout.frag_user_contacts_list, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mainFliper = (ViewFlipper) rootView.findViewById(R.id.frag_contacts_main_flipper);
        // Starts on the info page; fetchUserContacts switches to the second child, the contact
        // list.
        mainFliper.setDisplayedChild(0);
        mContctsRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_contacts);
        mBtnInvite = (AppCompatButton) rootView.findViewById(R.id.frag_contacts_invite_btn);
        mBtnBegin = (TextView) rootView.findViewById(R.id.frag_contacts_go_btn);
        TextView title = (TextView) rootView.findViewById(R.id.frag_contacts_invite_header);
        TextView subHeader = (TextView) rootView.findViewById(R.id.frag_contacts_invite_subtitle);
        TextView orTxt = (TextView) rootView.findViewById(R.id.frag_contacts_invite_or_text);
        TextView shareInfo = (TextView) rootView.findViewById(R.id.frag_contacts_invite_info);
        TextView code = (TextView) rootView.findViewById(R.id.frag_contacts_invite_code);
        TextView touLbl = (TextView) rootView.findViewById(R.id.frag_contacts_invite_tap_label);
        code.setText(referralCode);

        chkSelectAll = (AppCompatCheckBox) rootView.findViewById(R.id.frag_contacts_chk_all);
        // The dashed frame around the code is tinted with the top bar's text colour, matching the
        // text colours set below.
        Drawable dr = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white_dash);
        ViewUtils.tintDrawable(dr, mActivity.getHomeTobBarTextColor());
        code.setBackground(dr);
        chkSelectAll = (AppCompatCheckBox) rootView.findViewById(R.id.frag_contacts_chk_all);
        mContctsRecycler.setLayoutManager(new LinearLayoutManager(mActivity));

        // Checking selects each unselected item and appends only its number, so numbers already
        // chosen are not added twice; unchecking deselects every item and empties the chosen list.
        // Either way all rows are redrawn. Both lists come from fetchUserContacts.
        chkSelectAll.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        Iterator<UserContactItem> contactItemIterator = contactItemList.iterator();
                        if (checked) {
                            // The row callback set this flag just before checking the box because
                            // the last row was picked; every item is already selected, so only the
                            // flag is reset.
                            if (isCheckWithoutUpdate) {
                                isCheckWithoutUpdate = false;
                                return;
                            }
                            UserContactItem contactItem;
                            while (contactItemIterator.hasNext()) {
                                contactItem = contactItemIterator.next();
                                if (!contactItem.isSelected()) {
                                    contactItem.setSelected(true);
                                    chosenContactItemList.add(contactItem.getNumber());
                                }
                            }
                        } else {
                            // Set by the row callback after one deselection; the other rows stay
                            // selected and the list keeps their numbers.
                            if (isUncheckWithoutUpdate) {
                                isUncheckWithoutUpdate = false;
                                return;
                            }
                            UserContactItem contactItem;
                            while (contactItemIterator.hasNext()) {
                                contactItem = contactItemIterator.next();
                                if (contactItem.isSelected()) {
                                    contactItem.setSelected(false);
                                }
                            }
                            chosenContactItemList.clear();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

        // With QR-scan-based referral enabled, matching reference and referral points (compared
        // ignoring case, e.g. "50" and "50") use the same-points string, otherwise the string
        // naming both amounts; without it, the default string with referral points only. Each
        // falls back to the word "points" when pointsLabel is empty, and Html.fromHtml renders
        // markup in the strings.
        shareInfo.setText(Html.fromHtml(mActivity.dataHelper.getmMobAppSettingDataModel().isReferralQrScanBasedActivity() ? referencePts.equalsIgnoreCase(referralPts) ? getString(R.string.label_share_info_same_pts, app.getAppName(), app.getAppName(), referencePts, TextUtils.isEmpty(pointsLabel) ? "points" : pointsLabel) : getString(R.string.label_share_info, app.getAppName(), app.getAppName(), referencePts, TextUtils.isEmpty(pointsLabel) ? "points" : pointsLabel, referralPts, TextUtils.isEmpty(pointsLabel) ? "points" : pointsLabel) : getString(R.string.label_share_info_default, app.getAppName(), referralPts, TextUtils.isEmpty(pointsLabel) ? "points" : pointsLabel)));
        title.setText(getString(R.string.label_bulk_invite_title, pointsLabel));
        subHeader.setText(getString(R.string.label_bulk_invite_subtitle, pointsLabel));
        mBtnInvite.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        mBtnInvite.setTextColor(mActivity.getHomeTobBarTextColor());
        title.setTextColor(mActivity.getHomeTobBarTextColor());
        shareInfo.setTextColor(mActivity.getHomeTobBarTextColor());
        code.setTextColor(mActivity.getHomeTobBarTextColor());

        touLbl.setTextColor(mActivity.getHomeTobBarTextColor());
        rootView.findViewById(R.id.frag_contacts_info_view_top).setBackgroundColor(mActivity.getHomeTobBarBGColor());
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void fetchUserContacts() {
        // Shows the list page first; the query below runs synchronously in this call.
        mainFliper.setDisplayedChild(1);
        // Projects only number and display name, ordered by display name.
        Cursor cursor = mActivity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // Keyed by number, so a number stored under two contacts yields one item; as rows come in
        // name order, it keeps the later name, e.g. "Ann" then "Bob" leaves "Bob".
        Map<String, String> uniqueNumbers = new HashMap<>();
        contactItemList = new ArrayList<>();
        String phoneNumber;
        while (cursor.moveToNext()) {
            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Numbers shorter than six characters are dropped before the validity check; the
            // length counts formatting too, so "123-45" passes the length test.
            if (phoneNumber.length() >= 6 && isValidPhone(phoneNumber)) {
                uniqueNumbers.put(phoneNumber, cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            }
        }
        cursor.close();
        // Every item starts unselected; HashMap order is arbitrary, hence the sort below by
        // UserContactItem's own ordering.
        for (Map.Entry<String, String> contactItem : uniqueNumbers.entrySet()) {
            contactItemList.add(new UserContactItem(contactItem.getValue(), contactItem.getKey(), false));
        }
        uniqueNumbers.clear();
        Collections.sort(contactItemList);
        // onSuccess receives a newly selected number and onFailure a deselected one. With 3
        // contacts, picking the third makes the chosen size 3, equal to the list size, so the box
        // is checked with the skip flag set.
        sfCallback contactSelectListener = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                chosenContactItemList.add((String) result);
                if (chosenContactItemList.size() == contactItemList.size() && !chkSelectAll.isChecked()) {
                    isCheckWithoutUpdate = true;
                    chkSelectAll.setChecked(true);
                }
            }

            @Override
            public void onFailure(Object result) {
                // Removes one matching entry.
                chosenContactItemList.remove(result);
                // Any count below the list size unchecks the box, flagged so the listener does not
                // clear the remaining selections.
                if (chosenContactItemList.size() != contactItemList.size() && chkSelectAll.isChecked()) {
                    isUncheckWithoutUpdate = true;
                    chkSelectAll.setChecked(false);
                }
            }
        };
        // The adapter holds the same list instance, so flags changed by the select-all listener
        // appear after notifyDataSetChanged.
        mAdapter = new ContactListAdapter(contactItemList, mActivity, contactSelectListener);

        mContctsRecycler.setAdapter(mAdapter);

        // A new list per fetch, so loading again starts with no numbers chosen, matching the new
        // all-unselected items.
        chosenContactItemList = new ArrayList<>();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated method
        UserContactsListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when the permission result is not all granted.
     */
    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    void onContactsPermissionDenied() {
        ToastUtil.showLongToast(mActivity, R.string.error_msg_contact_permission);
    }


    class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactItemViewHolder> {
        private List<UserContactItem> contactItemList;
        private sfCallback mCallBack;

        public class ContactItemViewHolder extends RecyclerView.ViewHolder {
            private TextView mContactName;
            private TextView mContactPhone;
            private ViewFlipper mFlipper;

            public ContactItemViewHolder(View itemView) {
                super(itemView);
                mContactName = (TextView) itemView.findViewById(R.id.row_contact_title);
                mContactPhone = (TextView) itemView.findViewById(R.id.row_contact_number);
                mFlipper = (ViewFlipper) itemView.findViewById(R.id.row_contact_invite_flipper);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is told from the item's old state before the flag is
                        // flipped, so its count check sees the updated chosen list, and any
                        // select-all change it makes returns early through the skip flags.
                        UserContactItem contactItem = contactItemList.get(getAdapterPosition());
                        if (contactItem.isSelected()) {
                            mCallBack.onFailure(contactItem.getNumber());
                        } else {
                            mCallBack.onSuccess(contactItem.getNumber());
                        }
                        // Flips the selection and rebinds just this row.
                        contactItemList.get(getAdapterPosition()).setSelected(!contactItem.isSelected());
                        ContactListAdapter.this.notifyItemChanged(getAdapterPosition());
                    }
                });
            }
        }

        public ContactListAdapter(List<UserContactItem> contactItemList, HolderActivity activity, sfCallback mCallBack) {
            this.contactItemList = contactItemList;
            this.mCallBack = mCallBack;
        }

        @Override
        public ContactItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_contact_item, parent, false);
            return new ContactItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ContactItemViewHolder holder, int position) {
            UserContactItem contactItem = contactItemList.get(position);
            holder.mContactName.setText(contactItem.getName());
            holder.mContactPhone.setText(contactItem.getNumber());
            // Child 1 of the row flipper marks a selected contact, child 0 an unselected one.
            holder.mFlipper.setDisplayedChild(contactItem.isSelected() ? 1 : 0);
        }

        @Override
        public int getItemCount() {
            return contactItemList.size();
        }
    }

    private boolean isValidPhone(String number) {
        return CommonUtils.isValidPhoneWithZero(number);

    }

    /**
     * Paired with removeObservers: both set or clear the same four click listeners, routing them
     * to onClick.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        mBtnInvite.setOnClickListener(this);
        mBtnBegin.setOnClickListener(this);
        rootView.findViewById(R.id.frag_contacts_invite_share_label).setOnClickListener(this);
        rootView.findViewById(R.id.frag_contacts_invite_code).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        mBtnInvite.setOnClickListener(null);
        mBtnBegin.setOnClickListener(null);
        rootView.findViewById(R.id.frag_contacts_invite_share_label).setOnClickListener(null);
        rootView.findViewById(R.id.frag_contacts_invite_code).setOnClickListener(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_contacts_go_btn:
                // Goes through the dispatcher so contacts load only with READ_CONTACTS granted;
                // otherwise a permission request is made.
                UserContactsListFragmentPermissionsDispatcher.fetchUserContactsWithCheck(this);
                break;
            case R.id.frag_contacts_invite_btn:
                // Nothing chosen means a toast and no request.
                if (chosenContactItemList.size() == 0) {
                    ToastUtil.showLongToast(mActivity, R.string.error_msg_no_contact_chosen);
                    return;
                }
                sendFreeSms();
                break;
            case R.id.frag_contacts_invite_share_label:
                shareCode();
                break;
            case R.id.frag_contacts_invite_code:
                // Copies the code and shows the copy toast message.
                Utility.copyToClipboard(mActivity, referralCode, referralCode, mActivity.getString(R.string.toast_clipboard_copy_code));
                break;
        }
    }

    /**
     * Does nothing for an empty code; otherwise shares it with the reference points and logs an
     * analytics event carrying the code.
     */
    private void shareCode() {
        if (!TextUtils.isEmpty(referralCode)) {
            Utility.shareReferralcode(referralCode, referencePts, mActivity, pointsLabel);
            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("shared_code", referralCode);
            SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Referral Code Shared", eventProperties);
        }

    }

    /**
     * Sends the chosen numbers as one JSON array string, e.g. ["555123456","555987654"], with
     * country code, app id and fan id.
     */
    private void sendFreeSms() {
        JSONArray array = new JSONArray();
        for (String number : chosenContactItemList) {
            array.put(number);
        }
        ExtraRequestData extraRequestData = new ExtraRequestData()
                .addParam("numbers", array.toString())
                .addParam("countrycode", Utility.getCountryCode(mActivity))
                .addParam("mobapp_id", mActivity.app.getAppId())
                .addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
        // On success the reply must hold a "result" object whose "message" is shown in a snackbar;
        // a JSONException skips the snackbar, event and back navigation, leaving the screen open.
        sfCallback bulkSmsCallback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                String responseString = result.toString();
                JSONObject data = null;
                try {
                    data = new JSONObject(responseString).getJSONObject("result");
                    SnackBarUtil.createSmallSnack(rootView, data.optString("message"));
                    Map<String, String> eventProperties = new HashMap<>();
                    eventProperties.put("shared_code", referralCode);
                    // Counts the chosen list as it stands when the reply arrives.
                    eventProperties.put("bulk_share_count", String.valueOf(chosenContactItemList.size()));
                    SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Points Wallet Referral Code Shared", eventProperties);
                    // Leaves this screen once the invite went through.
                    mActivity.onBackPressed();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object result) {

            }
        };

        BaseAPIController.callWithAccessToken(mActivity, bulkSmsCallback, "https://api.backend.example/v1/apis/send_bulk_message.json", extraRequestData, true);
    }
}
