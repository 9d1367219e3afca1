/*
 * Lets the user choose which of their saved locations they receive notifications for. onCreate
 * parses the location list from shared preferences, and onCreateView marks the locations whose IDs
 * were saved earlier. A master "all locations" switch and a switch on each row keep each other in
 * sync through the shared list and two flags. Save posts the enabled and disabled IDs as
 * comma-separated lists. A success status stores the enabled list back into preferences, so the
 * next time the screen opens those locations are already selected.
 */
package com.galnevel.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNotificationSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The master switch; its listener can overwrite the state of every location.
     */
    private SwitchCompat mToggleBtn;
    /**
     * Recomputed from the list on each toggle rather than tracked step by step.
     */
    private boolean mIsAllSelected = true;
    /**
     * When false, the next master change only relabels the switch and leaves each location alone.
     * The master listener sets it back to true after every change.
     */
    private boolean enableAllSwitch = true;
    private CustomizeAdapter mAdapter;
    /**
     * The same objects are copied into datas, so a toggle made through the adapter is seen by the
     * master switch and by save.
     */
    private ArrayList<LocationsInProfileDataModel> mLocationsInProfileDatas = null;
    private ArrayList<ITypeData> datas;
    private SharedPreferences prefs;
    /**
     * Rebuilt on each save and read again in SetPostData when the response arrives. That is how
     * the preferences get the list that was actually sent.
     */
    private String enableLocationsIDs = "";
    private String disableLocationsIDs = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens a private preferences file that holds both the location JSON and the previously
        // saved selection.
        prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // If the stored text does not parse as a JSON array, the exception is caught and the
            // list stays null. Later code treats null as "no locations" and replaces it with an
            // empty list.
            JSONArray jaLocations = new JSONArray(app.getParser().handleNullForString(prefs.getString(
                    "Locations", ""),""));
            mLocationsInProfileDatas = app.getParser().setLocationsInLoginData(jaLocations);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);

        /**
         * Get Saved Locations IDs from Shared Preferences
         */
        if (mLocationsInProfileDatas != null && mLocationsInProfileDatas.size() != 0) {
            // The saved IDs are comma-separated, e.g. "4,9" splits into ["4","9"] and turns on the
            // locations with those IDs, ignoring case. An empty string splits into [""], which
            // matches no non-empty ID.
            String prefLocationseSelectedIDs = prefs.getString("PREFS_FAN_SELECTED_LOCATIONS", "");
            if (prefLocationseSelectedIDs != null) {
                List<String> prefLocationList = Arrays.asList(prefLocationseSelectedIDs.split(","));
                // This loop only turns locations on and never off, so each location starts in
                // whatever state the parser gave it unless its ID was saved.
                for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
                    for (int j = 0; j < prefLocationList.size(); j++) {
                        if (mLocationsInProfileDatas.get(i).getId().equalsIgnoreCase(prefLocationList.get(j))) {
                            mLocationsInProfileDatas.get(i).setToggleSelected(true);
                        }
                    }
                }
            }
        } else {
            // With no locations there is nothing to expand, so the separator and both arrows are
            // hidden.
            rootView.findViewById(R.id.separatorView).setVisibility(View.GONE);
            ImageView mLocationsDownArrow = (ImageView) rootView.findViewById(R.id.locationsDownArrow);
            mLocationsDownArrow.setVisibility(View.GONE);
            ImageView mInterestsDownArrow = (ImageView) rootView.findViewById(R.id.interestsDownArrow);
            mInterestsDownArrow.setVisibility(View.GONE);
        }

        Button saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        saveButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getHomeTobBarBGColor()));
        saveButton.setTextColor(mActivity.getHomeTobBarTextColor());
        // The master switch is set up first, so its initial state reflects the selections made
        // above; its listener checks for a null mAdapter anyway.
        setTabHeader();
        setListAdapter();
        return rootView;
    }

    private void setTabHeader() {
        ImageView topbarPlusIconIV = (ImageView) rootView.findViewById(R.id.iconIV);
        TextView title = (TextView) rootView.findViewById(R.id.titleTV);
        topbarPlusIconIV.setColorFilter(mActivity.getHomeTobBarTextColor());
        title.setTextColor(mActivity.getHomeTobBarTextColor());
        rootView.findViewById(R.id.selectedTabRL).setBackgroundColor(mActivity.getHomeTobBarBGColor());
        mToggleBtn = (SwitchCompat) rootView.findViewById(R.id.toggleBtn);
        mToggleBtn.setText(com.galnevel.core.R.string.label_switch_state_on);
        topbarPlusIconIV.setImageResource(R.drawable.map_icon);
        title.setText(getString(R.string.all_locations));

        // The master starts on only when the list exists and every location is selected, and a
        // non-null empty list also counts as all on. The label switches to off at the first
        // unselected location.
        boolean isAllOn = false;
        if (mLocationsInProfileDatas != null) {
            isAllOn = true;
            for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
                if (!mLocationsInProfileDatas.get(i).isToggleSelected()) {
                    isAllOn = false;
                    mToggleBtn.setText(com.galnevel.core.R.string.label_switch_state_off);
                    break;
                }
            }
        }

        // setChecked runs before the listener is attached, so the initial state does not overwrite
        // any location.
        mToggleBtn.setChecked(isAllOn);

        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Read before the locations are overwritten below.
                mIsAllSelected = areAllLocationsOn();
                if (enableAllSwitch) {
                    // The list is non-null here because setListAdapter swaps null for an empty
                    // list before the user can touch the switch.
                    for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
                        mLocationsInProfileDatas.get(i).setToggleSelected(isChecked);
                    }
                }
                enableAllSwitch = true;

                if (isChecked) {
                    mToggleBtn.setText(com.galnevel.core.R.string.label_switch_state_on);
                } else {
                    mToggleBtn.setText(com.galnevel.core.R.string.label_switch_state_off);
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Stops at the first location that is off. For example, [on, off, on] returns false at the
     * second entry. An empty list returns false.
     */
    private boolean areAllLocationsOn() {
        boolean b = false;
        for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
            b = mLocationsInProfileDatas.get(i).isToggleSelected();
            if (!b) {

                break;
            }
        }
        return b;
    }

    /**
     * The opposite check: true unless some location is on, so an empty list returns true.
     */
    private boolean areAllLocationsOff() {
        boolean b = true;
        for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
            if (mLocationsInProfileDatas.get(i).isToggleSelected()) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Rebuilds datas from the location list, holding the same objects, and replaces any earlier
     * adapter.
     */
    private void setListAdapter() {
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        if (mLocationsInProfileDatas == null){
            mLocationsInProfileDatas = new ArrayList<>();
        }
        datas.addAll(mLocationsInProfileDatas);

        // The old adapter is detached and its views cleared before a new one is made.
        if (mAdapter != null) {
            listView.setAdapter(null);
            listView.removeAllViewsInLayout();
            mAdapter = null;
        }

        mAdapter = new CustomizeAdapter(datas, mActivity);

        mAdapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

            @Override
            public View onViewSet(Context mContext, CustomizeAdapter.Call call) {
                return mActivity.getLayoutInflater().inflate(R.layout.locations_interests_profile_list_item, call);
            }

            @Override
            public void onSetData(View v, final ITypeData data, final int position) {
                final TextView titleTV = (TextView) v.findViewById(R.id.titleTV);
                final SwitchCompat toggleBtn = (SwitchCompat) v.findViewById(R.id.toggleBtn);

                toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_on);
                            titleTV.setTextColor(ContextCompat.getColor(mActivity, R.color.green_ok_color));
                            // The position indexes mLocationsInProfileDatas directly; that works
                            // because datas holds the same items in the same order.
                            mLocationsInProfileDatas.get(position).setToggleSelected(isChecked);
                            /**
                             * check Locations
                             */
                            for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
                                if (!mLocationsInProfileDatas.get(i).isToggleSelected()) {
                                    mIsAllSelected = false;
                                    break;
                                }
                            }
                        } else {
                            toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_off);
                            titleTV.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.secondary_text));
                            mLocationsInProfileDatas.get(position).setToggleSelected(isChecked);
                        }

                        // This final value decides what happens to the master switch below.
                        mIsAllSelected = areAllLocationsOn();
                        mAdapter.notifyDataSetChanged();
                        enableAllSwitch = true;
                        // There are three outcomes. If every location is on, the master goes on.
                        // If every location is off, the master goes off. If the mix is partial
                        // while the master is on, enableAllSwitch is set false so the master turns
                        // off without clearing the rest. For example, with three locations all on,
                        // turning one off leaves two on and the master off.
                        if (mIsAllSelected) {
                            mToggleBtn.setChecked(true);
                        } else {
                            if (areAllLocationsOff()) {
                                mToggleBtn.setChecked(false);
                            } else if (!mIsAllSelected && mToggleBtn.isChecked()) {
                                // turn the master switch off without clearing the other locations
                                enableAllSwitch = false;
                                mToggleBtn.setChecked(false);
                            }
                        }
                    }
                });

                // Any entry that is not a location is cast to the interests model.
                if (data instanceof LocationsInProfileDataModel) {
                    LocationsInProfileDataModel locationsData = (LocationsInProfileDataModel) data;
                    titleTV.setText(locationsData.getName());
                    toggleBtn.setChecked(locationsData.isToggleSelected());
                    if (locationsData.isToggleSelected()) {
                        toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_on);
                    } else {
                        toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_off);
                    }
                } else {
                    InterestsInProfileDataModel interestsData = (InterestsInProfileDataModel) data;
                    titleTV.setText(interestsData.getName());
                    toggleBtn.setChecked(interestsData.isToggleSelected());
                    if (interestsData.isToggleSelected()) {
                        toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_on);
                    } else {
                        toggleBtn.setText(com.galnevel.core.R.string.label_switch_state_off);
                    }
                }

                // Tapping anywhere on the row flips its switch, which runs the listener above.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBtn.setChecked(!toggleBtn.isChecked());
                    }
                });

            }
        });

        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveButton) {
            // When offline, only a toast appears and nothing is sent.
            if (!Utility.isOnline(mActivity)) {
                Toast.makeText(mActivity, com.galnevel.core.R.string.internet_not_available, Toast.LENGTH_SHORT).show();
            } else {
                if (mLocationsInProfileDatas == null) {
                    mLocationsInProfileDatas = new ArrayList<>();
                }

            //reset ids each time
                enableLocationsIDs = "";
                disableLocationsIDs = "";

                // Every entry except the last gets a trailing comma. For example, with 4 on, 7 off
                // and 9 on: enable becomes "4," then "4,9", and disable becomes "7,".
                for (int i = 0; i < mLocationsInProfileDatas.size(); i++) {
                    if (i != mLocationsInProfileDatas.size() - 1) {
                        if (mLocationsInProfileDatas.get(i).isToggleSelected()) {
                            enableLocationsIDs = enableLocationsIDs + mLocationsInProfileDatas.get(i).getId() + ",";
                        } else {
                            disableLocationsIDs = disableLocationsIDs + mLocationsInProfileDatas.get(i).getId() + ",";
                        }
                    } else {
                        if (mLocationsInProfileDatas.get(i).isToggleSelected()) {
                            enableLocationsIDs = enableLocationsIDs + mLocationsInProfileDatas.get(i).getId();
                        } else {
                            disableLocationsIDs = disableLocationsIDs + mLocationsInProfileDatas.get(i).getId();
                        }
                    }
                }

            /*remove "," at the end of the ids*/
                if (enableLocationsIDs.endsWith(",")) {
                    enableLocationsIDs = enableLocationsIDs.substring(0, enableLocationsIDs.length() - 1);
                }
                if (disableLocationsIDs.endsWith(",")) {
                    disableLocationsIDs = disableLocationsIDs.substring(0, disableLocationsIDs.length() - 1);
                }

                // Each request carries the current fan and app IDs alongside the two ID lists.
                ExtraRequestData extraRequestData = new ExtraRequestData()
                        .addParam("fan_id", mActivity.getCurrentFanID())
                        .addParam("mobapp_id", app.getAppId());

                extraRequestData.addParam("enable", enableLocationsIDs)
                        .addParam("disable", disableLocationsIDs);

                // The response is passed on as text for parsing.
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        SetPostData(data.toString());
                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                };
                app.doPOST(mActivity,
                        "https://api.backend.example/fans/add_groups.json", callback,
                        extraRequestData);

            }
        }
    }

    /**
     * Expects JSON of the form {"result":{"status":"1","message":"..."}}. Only status "1" saves
     * the enabled IDs, and any message is shown in a dialog. Parse errors and null data show the
     * generic error instead. The isFinishing checks keep a dialog from opening on a closing
     * activity.
     */
    public void SetPostData(String data) {
        Log.i("SANPLION", data);
        if (data != null) {
            try {
                JSONObject resultdata = new JSONObject(data);
                resultdata = resultdata.getJSONObject("result");
                if (resultdata.has("status") && resultdata.getString("status").equalsIgnoreCase("1")) {
                    Log.i("Saved", data);
                    SharedPreferences.Editor editor = prefs.edit();
                    // This is the value onCreateView splits next time to preselect locations.
                    editor.putString("PREFS_FAN_SELECTED_LOCATIONS", enableLocationsIDs);
                    // commit writes synchronously, so the selection is stored before the message
                    // dialog appears.
                    editor.commit();
                }
                if (resultdata.has("message") && !mActivity.isFinishing()) {
                    Utility.showDialog(mActivity, app.getAppName(),
                            resultdata.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!mActivity.isFinishing()) {
                    Utility.showDialog(mActivity, app.getAppName(), getResources().getString(com.galnevel.core.R.string.error_msg_something_went_wrong));
                }
            }
        } else {
            if (!mActivity.isFinishing()) {
                Utility.showDialog(mActivity, app.getAppName(), getResources().getString(com.galnevel.core.R.string.error_msg_something_went_wrong));
            }
        }
    }


    /**
     * Sets up the host's top bar for this screen: a back button and a fixed title, with no menu
     * and no login button.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.showTopbar();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.setTitle("Notifications Setting");
        mActivity.layoutHelper.hideLoginButton();
    }
}
