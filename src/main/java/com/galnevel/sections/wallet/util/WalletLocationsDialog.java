/*
 * Shows a full-screen dialog that lists LocationDataModel entries, which can be filtered by city
 * through a spinner and reordered by distance through a switch. onCreate sorts the locations by
 * name and groups them into a map from trimmed city name to list, with an all-cities label mapped
 * to the whole list. It also builds the spinner's city list with that label first. onCreateView
 * then inflates the layout, wires up the switch, spinner and close button, and shows all
 * locations. Every list change builds a new WalletLocationsAdapter with the caller's
 * LocationSelectionListener, and the location list and nearby flag survive recreation through the
 * saved state bundle.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.location.LocationTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The host must be a HolderActivity, since onAttach casts to it and the colours and adapters use
 * it.
 */
public class WalletLocationsDialog extends DialogFragment implements View
        .OnClickListener {
    private HomeTabData homeTabData;
    private String rewardID;
    private String offerTitle;
    private String barCode;
    private HolderActivity mActivity;
    private RecyclerView mRecyclerView;
    private ImageView mBtnClose;
    private AppCompatSpinner mCitySpinner;
    private WalletLocationsAdapter mAdapter;
    private int mBgColor, mTxtColor;
    private Toolbar mToolbar;
    private LocationTypeEnum mLocationTypeEnum;
    private SwitchCompat mSwitchToggleLoc;
    /**
     * Defaults to an empty list, so a dialog built without arguments still has a list to group and
     * show.
     */
    private ArrayList<LocationDataModel> allLocation = new
            ArrayList<LocationDataModel>();
    /**
     * Keyed by trimmed city name plus the all-cities label; the label's value is the same list
     * object as allLocation, not a copy.
     */
    private HashMap<String, ArrayList<LocationDataModel>>
            mLocationDataModelsHashMap;
    /**
     * Spinner entries: index 0 is the all-cities label, followed by the cities sorted
     * case-insensitively; spinner positions index into this list.
     */
    private ArrayList<String> cityNames;
    /**
     * Null when built with the no-argument constructor, which makes onResume close the dialog.
     */
    private LocationSelectionListener mListener;
    private LinearLayout mLayoutCustomAddon;
    /**
     * Set through addCutomAddonView and read only when the views are built.
     */
    private View mCustomView;
    private boolean isNearByEnabled;
    private RelativeLayout mRlBtnNearBy;


    /**
     * Used when the framework recreates the fragment; the list and nearby flag then come from the
     * saved bundle, but the listener stays null.
     */
    public WalletLocationsDialog() {
        mLocationTypeEnum = LocationTypeEnum.LOYALTY;
    }

    public WalletLocationsDialog(LocationSelectionListener listener,
                                 ArrayList<LocationDataModel> list, boolean
                                         isNearyEnabled) {
        mLocationTypeEnum = LocationTypeEnum.LOYALTY;
        mListener = listener;
        allLocation = list;
        this.isNearByEnabled = isNearyEnabled;
    }


    @Override
    public void onAttach(Activity activity) {
        // onCreate reads the top bar colours through mActivity, so this must run before onCreate,
        // as the fragment lifecycle ensures.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved list replaces whatever the constructor supplied.
        if (savedInstanceState != null) {
            allLocation = savedInstanceState.getParcelableArrayList("location");
            isNearByEnabled = savedInstanceState.getBoolean("NEAR_BY");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style
                .Theme_Holo_Light);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();

        // The sort happens in place, so allLocation and every per-city list built from it below
        // are in name order.
        allLocation = sortLocationsListAlphabetically(allLocation);
        mLocationDataModelsHashMap = new HashMap<String,
                ArrayList<LocationDataModel>>();
        mLocationDataModelsHashMap.put(getString(R.string.label_all_cities),
                allLocation);

        // Example: cities "Paris ", "lyon" and "Paris" give the key "Paris" with two entries and
        // the key "lyon" with one, because each city is trimmed before lookup; each list keeps the
        // name order from the sort.
        for (int i = 0; i < allLocation.size(); i++) {
            String city = allLocation.get(i).getCity().trim();
            ArrayList<LocationDataModel> arrayList;
            if (mLocationDataModelsHashMap.containsKey(city)) {
                arrayList = mLocationDataModelsHashMap.get(city);
            } else {
                arrayList = new ArrayList<LocationDataModel>();
            }
            arrayList.add(allLocation.get(i));
            mLocationDataModelsHashMap.put(city, arrayList);
        }

        cityNames = new ArrayList<String>();
        cityNames.add(getString(R.string.label_all_cities));
        ArrayList<String> cities = new ArrayList<String>
                (mLocationDataModelsHashMap.keySet());
        // The label key is dropped so that it appears only once, at index 0; with the example
        // above cityNames becomes the label, "lyon", "Paris".
        if (cities.contains(getString(R.string.label_all_cities))) {
            cities.remove(getString(R.string.label_all_cities));
        }
        cities = alphaNumericSortStrings(cities);
        cityNames.addAll(1, cities);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style
                .DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the returned view becomes the dialog's content.
        View v = getActivity().getLayoutInflater().inflate(com.galnevel.client.R.layout
                .dialog_wallet_locations, null);
        initViews(v);
        setTheme(v);
        return v;
    }

    /**
     * Order matters: the switch is assigned before setSpinner because the spinner's listener reads
     * it, and the recycler view must exist before loadAllLocations attaches an adapter.
     */
    private void initViews(View v) {

        mToolbar = (Toolbar) v.findViewById(com.galnevel.client.R.id.dialog_bar);

        mBtnClose = (ImageView) mToolbar.findViewById(com.galnevel.client.R.id
                .wallet_dialog_close);
        mLayoutCustomAddon = (LinearLayout) v.findViewById(com.galnevel.client.R.id
                .wallet_dlg_custom_addon_view);
        // The custom view must be supplied through addCutomAddonView before the view is created;
        // otherwise the add-on area is hidden.
        if (mCustomView != null) {
            mLayoutCustomAddon.addView(mCustomView);
        } else {
            mLayoutCustomAddon.setVisibility(View.GONE);
        }
        // The nearby container is only looked up and shown when enabled; its clicks flip the
        // switch through onClick.
        if (isNearByEnabled) {
            mRlBtnNearBy = (RelativeLayout) v.findViewById(com.galnevel.client.R.id
                    .wallet_dlg_nearby_cntnr);
            mRlBtnNearBy.setVisibility(View.VISIBLE);
            mRlBtnNearBy.setOnClickListener(this);
        }
        mBtnClose.setOnClickListener(this);

        mSwitchToggleLoc = (SwitchCompat) v.findViewById(com.galnevel.client.R.id.wallet_switch_loc);
        mSwitchToggleLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning nearby on shows every location ordered by distance, and turning it off
                // restores name order; both then reset the spinner to the all-cities entry.
                if(isChecked) {
                    mSwitchToggleLoc.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    mSwitchToggleLoc.setText("Nearby On");
                    loadNearByLocations();
                } else {
                    mSwitchToggleLoc.setTextColor(ContextCompat.getColor(mActivity, R.color.col_switch_off));
                    mSwitchToggleLoc.setText("Nearby Off");
                    loadAllLocations();
                }
            }
        });

        mCitySpinner = (AppCompatSpinner) v.findViewById(com.galnevel.client.R
                .id.wallet_dialog_loc_spinner);
        setSpinner();
        setRecyclerView(v);
        loadAllLocations();
    }

    private void setRecyclerView(View view) {
        RecyclerView.ItemDecoration mDecoration = new RecyclerView
                .ItemDecoration() {

            // Pixel padding applied to the RecyclerView itself on every draw rather than as
            // per-item offsets; the bottom padding stays 0.
            int left = 16;
            int right = 16;
            int top = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State
                    state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };

        mRecyclerView = (RecyclerView) view
                .findViewById(com.galnevel.client.R.id.locations_recycler);

        LinearLayoutManager mManager = new LinearLayoutManager
                (mActivity, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(mDecoration);
    }

    /**
     * A new adapter is built for each list change instead of updating the old one.
     */
    private void resetRecyclerView(ArrayList<LocationDataModel> locations) {
        mAdapter = new WalletLocationsAdapter(mActivity, locations,
                mListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setSpinner() {


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                mActivity, com.galnevel.client.R.layout.row_simple_spinner_item, cityNames);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);

        mCitySpinner.setAdapter(spinnerArrayAdapter);
        mCitySpinner.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Every cityNames entry is a map key, so the lookup finds a list. When the switch
                // is on, that list is copied and sorted by distance, and the stored list keeps
                // name order.
                String city = cityNames.get(i);
                ArrayList<LocationDataModel> localLocation =
                        mLocationDataModelsHashMap.get(city);
                resetRecyclerView(mSwitchToggleLoc.isChecked()
                        ? updateListForNearMe(localLocation) : localLocation);
                mSwitchToggleLoc.setSelected(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * The close icon and title take the host's top bar text colour and the toolbar its background
     * colour, while the spinner tint comes from a fixed colour resource.
     */
    private void setTheme(View view) {
        mBtnClose.setColorFilter(mTxtColor);
        ((TextView) mToolbar.findViewById(com.galnevel.client.R.id.wallet_dialog_title))
                .setTextColor(mTxtColor);
        mToolbar.setBackgroundColor(mBgColor);
        ViewCompat.setBackgroundTintList(mCitySpinner, ColorStateList
                .valueOf(ContextCompat.getColor(mActivity, R.color
                        .oranges_500)));
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses the dialog; the nearby container toggles the switch, whose
        // listener then reloads the list.
        int id = v.getId();
        if (id == com.galnevel.client.R.id.wallet_dialog_close) {
            dismiss();
        } else if (id == com.galnevel.client.R.id.wallet_dlg_nearby_cntnr) {
            mSwitchToggleLoc.setChecked(!mSwitchToggleLoc.isChecked());
        }
    }

    /**
     * Returns a new list sorted by ascending distance from the device, nearest first; the argument
     * keeps its order. Example: distances 5, 1.2 and 3 come back as 1.2, 3, 5.
     */
    protected ArrayList<LocationDataModel> updateListForNearMe(ArrayList<LocationDataModel> allLocations) {
        ArrayList<LocationDataModel> list = new ArrayList<LocationDataModel>();
        list.addAll(allLocations);


        Collections.sort(list, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel location, LocationDataModel t1) {
                Double distance1 = Double.valueOf(location.getDistanceFromCurLocCalculatedViaDevice());
                Double distance2 = Double.valueOf(t1.getDistanceFromCurLocCalculatedViaDevice());
                return distance1.compareTo(distance2);
            }
        });

        return list;
    }

    /**
     * Shows every location in distance order, then returns the spinner to the all-cities entry.
     */
    private void loadNearByLocations() {
        ArrayList<LocationDataModel> list = updateListForNearMe(allLocation);
        resetRecyclerView(list);
        mCitySpinner.setSelection(0);
    }

    private void loadAllLocations() {
        resetRecyclerView(allLocation);
        mCitySpinner.setSelection(0);
    }

    /**
     * Sorts in place and returns the same list; case is ignored, so "lyon" comes before "Paris".
     */
    private ArrayList<String> alphaNumericSortStrings(ArrayList<String>
                                                              cities) {
        Collections.sort(cities, new Comparator<String>() {
            public int compare(String item1, String item2) {
                return String.CASE_INSENSITIVE_ORDER.compare(item1, item2);
            }
        });
        return cities;
    }

    private ArrayList<LocationDataModel>
    sortLocationsListAlphabetically(ArrayList<LocationDataModel> locations) {
        // In place: the same list object is returned.
        Collections.sort(locations, new Comparator<LocationDataModel>() {
            // Names are compared ignoring case, so "bakery" and "Bakery" compare equal and keep
            // their relative order, because Collections.sort is stable.
            public int compare(LocationDataModel item1,
                               LocationDataModel item2) {
                return String.CASE_INSENSITIVE_ORDER.compare(item1.getName
                        (), item2.getName());
            }
        });
        return locations;
    }


    /**
     * Must be called before the dialog's view is created, since initViews reads this view only
     * then.
     */
    public void addCutomAddonView(View view) {
        this.mCustomView = view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved list is already sorted; after a restore, onCreate sorts and regroups it again.
        outState.putParcelableArrayList("location", allLocation);
        outState.putBoolean("NEAR_BY", isNearByEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog recreated through the no-argument constructor has no listener to report
        // selections to, so it closes itself.
        if (mListener == null) {
            dismissAllowingStateLoss();
        }
    }
}
