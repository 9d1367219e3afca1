/*
 * Shows a list of locations passed in the fragment arguments and lets the user narrow it by city,
 * by free-text search, or reorder it by distance. It then opens a follow-up screen for the tapped
 * location. onCreate reads the arguments and prunes the list by type. onCreateView groups the
 * locations by trimmed city into mLocationDataModelsHashMap under an extra "All" key, and initUI
 * wires the city picker, search box, recent-location card and the two sort tabs, which feed rows
 * to setListAdapter. Taps go through openLocationSpecificSection, which either posts a message to
 * the host activity's handler or sends a redeem GET request whose response comes back through
 * sHandler. The "All" entry, mOriginalLocationsList and mLocationDataModels are one ArrayList
 * object, so sorting any of them reorders all three.
 */
package com.galnevel.sections.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows all locations with search and sort by feature
 */

public class LocationWithFiltersFragment extends BaseFragment{

    /**
     * Set only in the spend-loyalty redeem path as "name, branch" and passed on to the congrats
     * screen as LOCATION_NAME.
     */
    protected String mLocationName;
    private EditText EditText_search;
    /**
     * Location whose id matches the one saved under RECENTLY_SELECTED_LOCATION_ID; stays null when
     * no id is saved or no location in the "All" list matches it.
     */
    private LocationDataModel recentlySelectedModel;
    /**
     * Maps each trimmed city name to its locations, plus the "All" label mapped to
     * mLocationDataModels itself rather than to a copy.
     */
    private HashMap<String,ArrayList<LocationDataModel>> mLocationDataModelsHashMap;
    private Context mContext;
    /**
     * Key into mLocationDataModelsHashMap that search reads; the picker sets it, and the close
     * button and both tabs reset it to cityNames.get(0), the "All" label.
     */
    private String mSelectedCityName;
    private CustomizeAdapter adapter;
    /**
     * Mirrors the "don't show again" checkbox of the redeem alert; it is written to preferences
     * only when OK is pressed while it is true.
     */
    private boolean isDoNotDisplay = false;
    private SharedPreferences myPref;
    private View rootLayout;
    /**
     * "All" at index 0 followed by the sorted city keys; the picker dialog uses the same order, so
     * a dialog index maps straight to a city here.
     */
    private ArrayList<String> cityNames;
    /**
     * Starts empty; onCreate replaces it with the arguments list, which can be null until the null
     * check turns it back into an empty list.
     */
    private ArrayList<LocationDataModel> mLocationDataModels = new ArrayList<>();
    /**
     * Assigned the same object as mLocationDataModels, not a copy, so it reflects every in-place
     * sort and the loyalty filtering.
     */
    private ArrayList<LocationDataModel> mOriginalLocationsList;
    /**
     * Defaults to LOCATION and selects the branch taken in openLocationSpecificSection, as well as
     * whether the redeem alert shows.
     */
    private LocationTypeEnum mLocationTypeEnum = LocationTypeEnum.LOCATION;
    /**
     * Reward id read from the arguments and used in the redeem URL; a successful redeem overwrites
     * it with the response's redeem_id.
     */
    private String rewardID;
    private String offerTitle;
    private String barCode;
    private HomeTabData homeTabData;
    private ListView mListView;
    /**
     * Backing list of rows for the adapter; item clicks index into it by position, so it must hold
     * exactly the rows the adapter shows.
     */
    private ArrayList<ITypeData> datas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle dataBundle = getArguments();
        if(dataBundle!=null)
        {
            homeTabData = dataBundle.getParcelable("HOME_TAB_DATA");
            mLocationDataModels = dataBundle.getParcelableArrayList("LOCATIONS");
            // A missing TYPE key gives null here, which filterLocationsBasedOnType turns into
            // LOCATION.
            mLocationTypeEnum = (LocationTypeEnum) dataBundle.getSerializable("TYPE");
            // Reward data is present only when the caller is a reward flow; the title is read
            // under SPEND_LOYALTY_OFFER_TITLE.
            if(dataBundle.containsKey("REWARD_ID")){
                rewardID = dataBundle.getString("REWARD_ID");
                offerTitle = dataBundle.getString("SPEND_LOYALTY_OFFER_TITLE");
            }
        }

        // Runs before the team-member override below, so a list taken from the team member is
        // never loyalty-filtered.
        filterLocationsBasedOnType();

        // On multi-bio screens the current team member's locations replace the argument list and
        // the type is forced to LOCATION.
        if (mActivity.isInMultiBioInfoScreen) {
            if (((HolderActivity) getActivity()).getTeamMember() != null) {
                mLocationDataModels = ((HolderActivity) getActivity()).getTeamMember().getLocationDataModels();
                mLocationTypeEnum = LocationTypeEnum.LOCATION;
            }
        }

        // Asks the shared location manager for a fresh device location.
        UserLocationManager.getInstance().updateLocation(getActivity(), true);
        // A null list becomes empty so the size check, map building and adapter code can iterate
        // without a null test.
        if (mLocationDataModels == null) {
            mLocationDataModels = new ArrayList<LocationDataModel>();
        }
        mOriginalLocationsList = mLocationDataModels;

        // With no locations, a non-cancelable info dialog titled with the tab name appears, but
        // creation continues and the view is built with an empty list.
        if (mLocationDataModels.size() == 0 && isAdded() && !isRemoving()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(R.string.no_location_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Filters locations on the basis of {#mLocationTypeEnum}
     */
    private void filterLocationsBasedOnType() {
        // Collects the kept locations first so the source list is not modified while it is being
        // iterated.
        ArrayList<LocationDataModel> loyaltyLocations = new ArrayList<>();

        // Without this default the switch on a null enum would throw.
        if (mLocationTypeEnum == null) {
            mLocationTypeEnum = LocationTypeEnum.LOCATION;
        }

        switch (mLocationTypeEnum) {

            case LOCATION:
                break;

            case RESERVATION:
                break;

            // Keeps only locations with at least one loyalty entry; for example, five locations of
            // which two have loyalty data become those two, in their original order.
            case LOYALTY:
                for (LocationDataModel locationDataModel : mLocationDataModels) {
                    if (locationDataModel.getLoyalitydatas().size() > 0) {
                        loyaltyLocations.add(locationDataModel);
                    }
                }

                // Clears and refills the same list object instead of reassigning the field, so any
                // caller holding that list sees the filtered contents.
                mLocationDataModels.clear();
                mLocationDataModels.addAll(loyaltyLocations);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup vg, Bundle b) {
        // mContext has to be set before displayAlert below, which inflates its checkbox view and
        // builds its dialog from it.
        mContext = getActivity();
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        // The redeem warning is raised before the layout is inflated; displayAlert may return
        // without showing it if the user suppressed it earlier.
        if (mLocationTypeEnum == LocationTypeEnum.SPEND_LOYALTY_REDEEM) {
            displayAlert(homeTabData.getTab_custom_name());
        }
        rootLayout = inflator.inflate(R.layout.location_with_filters_fragment, null, false);
        mLocationDataModelsHashMap = new HashMap<>();
        // The "All" key maps to the full list itself, so later sorts of the "All" entry reorder
        // mLocationDataModels.
        mLocationDataModelsHashMap.put(getString(com.galnevel.core.R.string.all), mLocationDataModels);
        for (int j = 0; j < mLocationDataModels.size(); j++) {
            // Trimming groups "Paris " and "Paris" under one key; for [A(Paris), B(Rome),
            // C(Paris)] the map becomes {All:[A,B,C], Paris:[A,C], Rome:[B]}.
            String city = mLocationDataModels.get(j).getCity().trim();
            ArrayList<LocationDataModel> LocationDataModels;
            if (mLocationDataModelsHashMap.containsKey(city)) {
                LocationDataModels = mLocationDataModelsHashMap.get(city);
            } else {
                LocationDataModels = new ArrayList<LocationDataModel>();
            }
            // When a trimmed city equals the "All" label, containsKey returns the full list;
            // skipping stops that location from being appended to the full list a second time.
            if (LocationDataModels == mLocationDataModels) continue;
            LocationDataModels.add(mLocationDataModels.get(j));
            mLocationDataModelsHashMap.put(city, LocationDataModels);
        }

        cityNames = new ArrayList<String>();

        //Adding All to the City Names Spinner
        cityNames.add(getString(com.galnevel.core.R.string.all));

        // The key set still contains "All", which is removed next so it is not sorted in among the
        // cities.
        ArrayList<String> cityNameToSort = new ArrayList<>(mLocationDataModelsHashMap.keySet());

        //Remove All in case that was included in the list already
        if (cityNameToSort.contains(getString(com.galnevel.core.R.string.all))) {
            cityNameToSort.remove(getString(com.galnevel.core.R.string.all));
        }
        //Sort the keys in the array list
        ArrayList<String> sortStrings = alphaNumericSortStrings(cityNameToSort);

        //Add sorted array of strings (city)
        cityNames.addAll(1,sortStrings);
        // initUI reads cityNames and mLocationDataModelsHashMap, so it must run after both are
        // built.
        initUI();
        return rootLayout;
    }
    /**
     * Initializes all UI elements of the Fragment
     */
    private void initUI() {

        // Mode 0 is private mode; the same preferences file holds the recent location id and the
        // redeem-alert flag.
        myPref = getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
        // -1 means no location was saved, and then the whole recent-location card stays in its
        // default state.
        int id = myPref.getInt("RECENTLY_SELECTED_LOCATION_ID", -1);
        if (id != -1) {

            RelativeLayout lastRelativeLayout = (RelativeLayout) rootLayout.findViewById(R.id.lastRelativeLayout);
            TextView lastLocationTV = (TextView) rootLayout.findViewById(R.id.lastLocationTV);
            lastLocationTV.setVisibility(View.VISIBLE);
            lastLocationTV.setTextColor(Color.parseColor(CatalogThemEntity.secondary_text_color));
            lastRelativeLayout.setVisibility(View.VISIBLE);
            lastRelativeLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12f, 12f, 12f, 12f, Color.WHITE));
            TextView locationNameTV = (TextView) rootLayout.findViewById(R.id.locationNameTV);
            TextView locationAddressTV = (TextView) rootLayout.findViewById(R.id.locationAddressTV);

            // Index 0 is always the "All" label, so the saved id is searched for among all
            // locations; the first match wins.
            String city = cityNames.get(0);
            ArrayList<LocationDataModel> LocationDataModels = mLocationDataModelsHashMap.get(city);
            for (int i = 0; i < LocationDataModels.size(); i++) {
                if (id == LocationDataModels.get(i).getId()) {
                    recentlySelectedModel = LocationDataModels.get(i);
                    break;
                }
            }

            // A saved id that no longer matches any shown location hides the card.
            if (recentlySelectedModel != null) {
                locationNameTV.setText(recentlySelectedModel.getName());
                // Shows "branch, city" or just the city when the branch is blank; branch "
                // Downtown " with city "Lyon" gives "Downtown, Lyon".
                locationAddressTV.setText((recentlySelectedModel.getBranch().trim().equals("") ? "" : recentlySelectedModel.getBranch().trim() + ", ") + recentlySelectedModel.getCity());

            } else {
                lastRelativeLayout.setVisibility(View.GONE);
            }

            lastRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps in the selector drawable so the card shows touch feedback like a list
                    // row.
                    view.setBackgroundResource(R.drawable.event_cel_selector);
                    String city = cityNames.get(0);
                    ArrayList<LocationDataModel> LocationDataModels = mLocationDataModelsHashMap.get(city);
                    // Re-resolves the model by id in the current "All" list before opening it.
                    for (int i = 0; i < LocationDataModels.size(); i++) {
                        if (recentlySelectedModel.getId() == LocationDataModels.get(i).getId()) {
                            recentlySelectedModel = LocationDataModels.get(i);
                            break;
                        }
                    }

                    //Setting Currency Info If Currency Data Is Present
                    if (recentlySelectedModel.getCurrencyDataModel() != null) {
                        Utility.appCurrency = recentlySelectedModel.getCurrencyDataModel().getSymbol();
                    } else {
                        Utility.appCurrency = "";
                    }

                    openLocationSpecificSection(view, recentlySelectedModel);
                }
            });
        }

        final TextView allLocationsTV = (TextView) rootLayout.findViewById(R.id.allLocationTV);
        allLocationsTV.setTextColor(Color.parseColor(CatalogThemEntity.secondary_text_color));
        final TextView nearMeLocationTV = (TextView) rootLayout.findViewById(R.id.nearMeLocationTV);
        nearMeLocationTV.setTextColor(Color.parseColor(CatalogThemEntity.secondary_text_color));
        // The two tabs get gradient backgrounds with different corner radii, so they read as one
        // two-part control.
        allLocationsTV.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16f, 0f, 16f, 0f, getResources().getColor(R.color.dark_gray_all_locations)));
        nearMeLocationTV.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0f, 16f, 0f, 16f, getResources().getColor(R.color.dark_gray_all_locations)));
        // The "All" tab starts in the selected state.
        allLocationsTV.setPressed(true);
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is a left icon and
        // index 2 a right icon; they are captured once and later re-applied or stripped to show
        // which tab is active.
        final Drawable[] LocationNearMeDrawablesLeft = allLocationsTV.getCompoundDrawables();
        final Drawable[] LocationNearMeDrawablesRight = nearMeLocationTV.getCompoundDrawables();
        allLocationsTV.setCompoundDrawablesWithIntrinsicBounds(LocationNearMeDrawablesLeft[0], null, null, null);
        nearMeLocationTV.setCompoundDrawablesWithIntrinsicBounds(null, null, LocationNearMeDrawablesRight[2], null);

        EditText_search = (EditText) rootLayout.findViewById(R.id.EditText_search);
        final LinearLayout LinearLayout_spinnerParent = (LinearLayout) rootLayout.findViewById(R.id.LinearLayout_spinnerParent);
        // The city picker appears only when at least one city exists besides "All".
        if (cityNames.size() >= 2) {
            LinearLayout_spinnerParent.setVisibility(View.VISIBLE);
            ImageView spinnnerImageView = (ImageView) rootLayout.findViewById(R.id.spinnerlogo);
            // Tints the picker icon with a fixed color.
            spinnnerImageView.getBackground().setColorFilter(Color.parseColor("#d33605"), PorterDuff.Mode.SRC_ATOP);

            mSelectedCityName = cityNames.get(0);
            // Sorts the "All" list by name in place and stores it back, then shows it.
            mLocationDataModelsHashMap.put(mSelectedCityName, updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName)));
            setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));

            LinearLayout_spinnerParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the dialog items from cityNames at click time, so the dialog index
                    // equals the cityNames index.
                    final CharSequence[] items = cityNames.toArray(new CharSequence[cityNames.size()]);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getResources().getString(com.galnevel.core.R.string.select_city))
                                    .setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            ((TextView) rootLayout.findViewById(R.id.spinnerLocationsTV)).setText(items[which]);
                                            // which is the tapped item's position, so
                                            // cityNames.get(which) is the same city as
                                            // items[which].
                                            mSelectedCityName = cityNames.get(which);
                                            // The chosen city's list is sorted by name in place,
                                            // then shown.
                                            mLocationDataModelsHashMap.put(mSelectedCityName, updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName)));
                                            setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));

                                            //dismiss the alertbox after chose option
                                            dialog.dismiss();
                                        }
                                    });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });
        } else {
            // Only "All" exists here, so the picker stays hidden and the full list is sorted by
            // name in place.
            mSelectedCityName = cityNames.get(0);
            updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName));
        }

        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Reacts only to IME_NULL, the action id Android passes when Enter is pressed;
                // other editor actions return false and fall through to default handling.
                if (actionId == EditorInfo.IME_NULL) {

                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hide the keyboard
                    mgr.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                    ArrayList<LocationDataModel> result = new ArrayList<LocationDataModel>();
                    // Searches only inside the currently selected city's list, not all locations.
                    ArrayList<LocationDataModel> data = mLocationDataModelsHashMap.get(mSelectedCityName);
                    String query = EditText_search.getText().toString().trim();
                    if (query.length() != 0) {
                        Log.d(getClass().getSimpleName(), "Query : " + query);

                        for (int i = 0; i < data.size(); i++) {
                            // Case-insensitive substring match on city or name; query "par"
                            // matches city "Paris" and a location named "Sparrow Cafe".
                            if (data.get(i).getCity().trim().toLowerCase().contains(query.trim().toLowerCase())
                                    || data.get(i).getName().trim().toLowerCase().contains(query.trim().toLowerCase())) {
                                result.add(data.get(i));
                            }
                        }
                        // With no matches a toast is shown and the list currently on screen is
                        // left unchanged.
                        if (result.size() == 0)
                            Toast.makeText(getActivity(), com.galnevel.core.R.string.no_match_found, Toast.LENGTH_SHORT).show();

                        else {
                            // A successful search resets the tabs to the "All" look, since the
                            // results are sorted by name.
                            allLocationsTV.setCompoundDrawablesWithIntrinsicBounds(LocationNearMeDrawablesLeft[0], null, null, null);
                            nearMeLocationTV.setCompoundDrawablesWithIntrinsicBounds(null, null, LocationNearMeDrawablesRight[2], null);
                            nearMeLocationTV.setPressed(false);
                            allLocationsTV.setPressed(true);
                            setListAdapter(updateListForAlphaNumericSortLocations(result));
                        }

                    } else {
                        // An empty query restores the selected city's list as currently stored in
                        // the map.
                        setListAdapter(data);
                    }
                    // Returning true marks the Enter action as handled.
                    return true;
                }
                return false;
            }
        });

        ImageView searchClose = (ImageView) rootLayout.findViewById(R.id.ImageView_searchClose);
        // Close resets to "All", clears the query, hides the keyboard and shows the full list
        // sorted by name.
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedCityName = cityNames.get(0);
                ((TextView) rootLayout.findViewById(R.id.spinnerLocationsTV)).setText(mSelectedCityName); // making the city name to All
                EditText_search.setText("");
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard
                mgr.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                allLocationsTV.setCompoundDrawablesWithIntrinsicBounds(LocationNearMeDrawablesLeft[0], null, null, null);
                nearMeLocationTV.setCompoundDrawablesWithIntrinsicBounds(null, null, LocationNearMeDrawablesRight[2], null);
                nearMeLocationTV.setPressed(false);
                allLocationsTV.setPressed(true);
                // Sorts mOriginalLocationsList in place; it is already the "All" entry, so the put
                // stores the same object again.
                mLocationDataModelsHashMap.put(mSelectedCityName,updateListForAlphaNumericSortLocations(mOriginalLocationsList));
                setListAdapter(mOriginalLocationsList);
            }
        });


        // A touch listener is used instead of a click listener; it returns true for every event,
        // so the tab look is updated on each event while the list is re-sorted only on ACTION_UP.
        nearMeLocationTV.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    mSelectedCityName = cityNames.get(0);
                    ((TextView) rootLayout.findViewById(R.id.spinnerLocationsTV)).setText(mSelectedCityName); // making the city name to All
                    // Sorts the shared full list by distance, nearest first, which also reorders
                    // the "All" entry and mLocationDataModels.
                    mLocationDataModelsHashMap.put(mSelectedCityName, updateListForNearMe(mOriginalLocationsList));
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // In the left-slider layout the keyboard is toggled before the list refresh
                    // and hidden after it if it is accepting text.
                    if (AppConstants.LAYOUT_TYPE == AppLayoutType.LEFT_SLIDER) {
                        imm.toggleSoftInputFromWindow(EditText_search.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    setListAdapter(mOriginalLocationsList);
                    if (AppConstants.LAYOUT_TYPE == AppLayoutType.LEFT_SLIDER && imm.isActive() && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(EditText_search.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
                // Near-me shows its own left icon from LocationNearMeDrawablesRight[0] together
                // with its right icon, while "All" loses its icon, marking near-me as active.
                nearMeLocationTV.setCompoundDrawablesWithIntrinsicBounds(LocationNearMeDrawablesRight[0], null, LocationNearMeDrawablesRight[2], null);
                // make it look as pressed state
                allLocationsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                nearMeLocationTV.setPressed(true);
                allLocationsTV.setPressed(false);
                return true;
            }
        });

        // Like the near-me tab, consumes every event; on ACTION_UP it re-sorts the "All" list by
        // name and shows it.
        allLocationsTV.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSelectedCityName = cityNames.get(0);
                    ((TextView) rootLayout.findViewById(R.id.spinnerLocationsTV)).setText(mSelectedCityName); // making the city name to All
                    mLocationDataModelsHashMap.put(mSelectedCityName,updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName)));
                    setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));
                }
                allLocationsTV.setCompoundDrawablesWithIntrinsicBounds(LocationNearMeDrawablesLeft[0], null, null, null);
                nearMeLocationTV.setCompoundDrawablesWithIntrinsicBounds(null, null, LocationNearMeDrawablesRight[2], null);
                nearMeLocationTV.setPressed(false);
                allLocationsTV.setPressed(true);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the list has exactly one row and the fragment is visible, it pops the back stack
        // and simulates a tap on that row, so the user skips a one-item list; getView(0, null,
        // null) builds a fresh row to pass as the clicked view.
        if (mListView != null && mListView.getAdapter().getCount() == 1 && !isRemoving() && isVisible()) {
            getActivity().getSupportFragmentManager().popBackStack();
            mListView.performItemClick(mListView.getAdapter().getView(0,null,null),0, mListView.getAdapter().getItemId(0));
        }
        // Refreshes rows on return, for example after returning from the login screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * Display an alert box while redeeming points
     * Set the check box to display try to not to display the view the next time.
     * @param title
     */
    private void displayAlert(String title) {
        myPref = getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
        // A stored true means the user already asked not to see this alert, so it returns without
        // showing anything.
        isDoNotDisplay = myPref.getBoolean("SPEND_LOYALTY_ALERT", false);
        if (isDoNotDisplay) {
            return;
        }

        View view = View.inflate(mContext, R.layout.checkbox_layout, null);
        // The checkbox id comes from the com.hbb20 resources, not the app's own R class.
        CheckBox checkbox = (CheckBox) view.findViewById(com.hbb20.R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only updates the field; nothing is saved until OK is pressed.
                isDoNotDisplay = isChecked;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // The message resource is formatted with the word "points" as its argument.
        builder.setMessage(getString(R.string.alert_spend_loyalty_location, "points")).setView(view).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (isDoNotDisplay) {
                            SharedPreferences.Editor editor = myPref.edit();
                            editor.putBoolean("SPEND_LOYALTY_ALERT", true);
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes.
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Populates the listview with datamodel objects
     * @param locations
     */
    private void setListAdapter(ArrayList<LocationDataModel> locations) {
        // Looked up on every call, and kept in mListView for onResume and the login branches.
        mListView = (ListView) rootLayout.findViewById(R.id.locationsListView);
        if (datas == null)
            datas = new ArrayList<ITypeData>();
        // datas is reused and cleared, so each call fully replaces the previous rows.
        datas.clear();
        for (LocationDataModel model : locations) {
            // Non-outlet and VIP locations are dropped here, so positions in datas line up with
            // list positions.
            if (!model.isNonOutletLocation() && !model.isVipLocation()) {
                datas.add(model);
            }
        }

        if (adapter != null)
            adapter = null;
        // A new adapter is built on every call and replaces the old one on the list view.
        adapter = new CustomizeAdapter(getActivity());
        adapter.setList(datas);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Rows are created and bound through this listener, which the adapter calls per row.
        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {


            // These fields are overwritten on each bind and hold only the most recently bound
            // row's views.
            private TextView locationNameTV;
            private TextView locationAddressTV;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.location_filter_list_item, call);
                view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12f, 12f, 12f, 12f, Color.WHITE));
                return view;
            }

            @Override
            public void onSetData(View v, ITypeData o, int position) {
                LocationDataModel dataModel = (LocationDataModel) o;
                //Hide non-outlet and VIP locations
                if (dataModel.isNonOutletLocation() || dataModel.isVipLocation()) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                locationNameTV = (TextView) v.findViewById(R.id.locationNameTV);
                locationAddressTV = (TextView) v.findViewById(R.id.locationAddressTV);

                locationNameTV.setText(dataModel.getName());
                // Same "branch, city" format as the recent-location card.
                locationAddressTV.setText((dataModel.getBranch().trim().equals("") ? "" : dataModel.getBranch().trim() + ", ") + dataModel.getCity());
            }
        });

        //Adding a click handler for the list view
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas, the filtered list given to the adapter.
                LocationDataModel locationDataModel = (LocationDataModel) datas.get(position);
                ((MyGalneVelApplication) getActivity().getApplicationContext()).setPrefrences(locationDataModel, null);

                //Setting Location Property Info If Property Data Is Present
                Utility.locationPropertyDataModel = locationDataModel.getLocationPropertyDataModel();

                //Setting Currency Info If Currency Data Is Present
                if (locationDataModel.getCurrencyDataModel() != null) {
                    Utility.appCurrency = locationDataModel.getCurrencyDataModel().getSymbol();
                } else {
                    Utility.appCurrency = "";
                }

                openLocationSpecificSection(view, locationDataModel);
            }
        });
    }

    /**
     * Alpha numeric sorts the array of strings
     * @param strings
     * @return
     */
    private ArrayList<String> alphaNumericSortStrings(ArrayList<String> strings) {
        // Sorts in place and returns the same list; case is ignored, so ["rome", "Berlin",
        // "athens"] becomes ["athens", "Berlin", "rome"], and "Store 10" sorts before "Store 2".
        Collections.sort(strings, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
            }
        });
        return strings;
    }

    /**
     * Alpha numeric sorts the array list of location datamodels
     * @param LocationDataModels
     * @return
     */
    protected ArrayList<LocationDataModel> updateListForAlphaNumericSortLocations(ArrayList<LocationDataModel> LocationDataModels) {
        // Sorts the given list in place by name, ignoring case, and returns the same object;
        // passing the "All" list reorders the shared location list.
        Collections.sort(LocationDataModels, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel o1, LocationDataModel o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());

            }
        });
        return LocationDataModels;
    }

    /**
     * Sort the list based on the near by locations
     * @param LocationDataModels
     * @return
     */
    protected ArrayList<LocationDataModel> updateListForNearMe(ArrayList<LocationDataModel> LocationDataModels) {

        // Sorts in place by device-calculated distance, nearest first, logging both names and
        // distances on every comparison; Collections.sort is stable, so equal distances keep their
        // prior order.
        Collections.sort(LocationDataModels, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel o1, LocationDataModel o2) {
                Log.d(getClass().getSimpleName(), o1.getName() + "  :" + o1.getDistanceFromCurLocCalculatedViaDevice());
                Log.d(getClass().getSimpleName(), o2.getName() + "  :" + o2.getDistanceFromCurLocCalculatedViaDevice());
                return Double.valueOf(o1.getDistanceFromCurLocCalculatedViaDevice()).compareTo(Double.valueOf(o2.getDistanceFromCurLocCalculatedViaDevice()));
            }
        });
        return LocationDataModels;
    }


    /**
     * Milliseconds per second, used to express the 15-second throttles and to convert remaining
     * time back to seconds.
     */
    private int SECONDS = 1000;

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that
     * constructs the fragment; it acts only on what == -1, and other codes return true with no
     * effect.
     */
    private Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case -1:
                    // Ignores responses that arrive after the fragment was detached, since the
                    // steps below need its activity.
                    if (!isAdded()) {
                        break;
                    }

                    String response = message.getData().getString("RESULT");
                    try {
                        JSONObject object = new JSONObject(response);
                        // The payload sits under a nested "result" object whose "status" field is
                        // the string "1" on success.
                        object = object.getJSONObject("result");

                        String status = object.getString("status");
                        if (status != null && status.equals("1")) {
                            // On success the list is popped off the back stack and the congrats
                            // fragment replaces rootFrameLayout, with its bundle built from the
                            // response.
                            mActivity.getSupportFragmentManager().popBackStack();

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            rewardID = object.getString("redeem_id");
                            offerTitle = object.getJSONObject("reward").getString("title");
                            // optString yields an empty string when the response has no bar_code.
                            barCode = object.optString("bar_code");

                            Bundle bundle = new Bundle();
                            bundle.putString("REWARD_ID", rewardID);
                            bundle.putString("OFFER_TITLE", offerTitle);
                            bundle.putString("BAR_CODE", barCode);
                            bundle.putString("LOCATION_NAME", mLocationName);
                            // Uses the tab data held statically by SpendLoyaltyWithTabsFragment,
                            // not this fragment's homeTabData.
                            bundle.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment fragment = new SpendLoyaltyCongratsActivity();
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.rootFrameLayout, fragment, "SpendLoyaltyCongratsActivity");
                            fragmentTransaction.addToBackStack("SpendLoyaltyCongratsActivity");
                            fragmentTransaction.commit();

                        } else {
                            // On failure the server message is shown in a dialog titled with that
                            // tab's name, and the list is popped.
                            String tabName = SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name();
                            String errorMessage = object.getString("message");
                            Utility.showDialog(getActivity(), tabName, errorMessage);
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the user sees no message and the
                        // fragment stays on screen.
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Open next section on the basis of action clicked
     * @param view
     * @param recentlySelectedModel
     */
    private void openLocationSpecificSection(View view, LocationDataModel recentlySelectedModel) {

        getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
        // Navigation requests are posted to mActivity.mHandler with arg1 set to the open-child
        // action, and the bundle naming the target fragment class in PROPERTY_FRAGMENT_NAME.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATION_DATA_MODEL", recentlySelectedModel);
        switch (mLocationTypeEnum) {
            case LOCATION: {
                bundle.putParcelable("LOCATION_DATA_MODEL", recentlySelectedModel);
                // Retail aggregator apps open LocationDetailsFragmentNew, others
                // LocationDetailsFragment.
                if (mActivity.app.isRetailAggregatorCategory()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragmentNew.class.getName());
                } else {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragment.class.getName());
                }
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                msg.obj = bundle;
                mActivity.mHandler.sendMessage(msg);
                break;
            }

            case SPEND_LOYALTY_REDEEM:
                double mLastTimeOfRedeem = mActivity.dataHelper.getLastTimeOfRedeem();
                //Blocking Points Redemption if they are triggered within 15 seconds of each other
                if (!Utility.isClickValid(mLastTimeOfRedeem, 15 * SECONDS)) {
                    // Remaining seconds: with the last redeem at t and now at t + 6000 ms, (t +
                    // 15000 - (t + 6000)) / 1000 = 9, which replaces "$$$"; the int cast
                    // truncates, so 9.4 shows as 9.
                    double remainingTime = ((mLastTimeOfRedeem + (15 * SECONDS) - System.currentTimeMillis()) / SECONDS);
                    String toastMsg = app.getString(R.string.toast_redemption_blocker).replace("$$$", String.valueOf((int) remainingTime));
                    ToastUtil.showLongToast(mActivity, toastMsg);
                    return;
                }

                // Built as "name, branch" even when the branch is empty.
                mLocationName = recentlySelectedModel.getName() + ", " + recentlySelectedModel.getBranch();

                String mSelectedFanId = mActivity.getCurrentFanID();

                // Needs a network connection and a non-empty fan id; otherwise only a no-internet
                // toast is shown.
                if (Utility.isOnline(getActivity()) && mSelectedFanId != null && !mSelectedFanId.isEmpty()) {

                    // The request carries fan, app, device, reward and location ids; rewardID
                    // comes from the arguments.
                    String redeemPointsUrl = "https://api.rewards-service.example/v2/rewards/redeem_reward.json" + "?fan_id=" + mSelectedFanId + "&mobapp_id=" + app.getAppId()
                            + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity)
                            + "&reward_id=" + rewardID
                            + "&location_id=" + recentlySelectedModel.getId();

                    sfCallback callback = new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            if (sHandler != null) {
                                Message message = new Message();
                                // A null response is sent as what 0, which sHandler ignores; any
                                // other response is sent as -1 with its string form under RESULT.
                                if (response == null) {
                                    message.what = 0;
                                } else {
                                    message.what = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("RESULT", response.toString());
                                    message.setData(bundle);
                                }
                                Map<String, String> dataMap = new HashMap<String, String>();
                                // Tracks the redeem attempt in analytics in both cases;
                                // String.valueOf turns a null response into "null".
                                dataMap.put("result", String.valueOf(response));
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Redeem Points", dataMap);
                                sHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Object message) {

                        }
                    };
                    app.doGET(mActivity, redeemPointsUrl, callback, null);

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
                break;

            case LOYALTY:
                // Loyalty details need a signed-in user; the location id travels as POSITION2,
                // next to an empty list under POSITION.
                if (mActivity.isLoggedIn()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyListFragment.class.getName());
                    bundle.putParcelableArrayList("POSITION", new ArrayList<LocationDataModel>());
                    bundle.putInt("POSITION2", recentlySelectedModel.getId());
                    bundle.putBoolean("Flag", true);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    msg.obj = (bundle);
                    mActivity.mHandler.sendMessage(msg);
                } else {
                    // Signed-out users are sent to login as a child section after the list is
                    // re-enabled and its rows are refreshed.
                    mListView.setEnabled(true);
                    mListView.setClickable(true);
                    mListView.setSelected(false);
                    adapter.notifyDataSetChanged();
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                }
                break;

            case RESERVATION:

                // Same 15-second throttle and remaining-time arithmetic as redemption, using the
                // last reservation time.
                double mLastTimeOfReservation = mActivity.dataHelper.getLastTimeOfReservation();

                //Blocking Reservation if they are triggered within 15 seconds of each other
                if (!Utility.isClickValid(mLastTimeOfReservation, 15 * SECONDS)) {
                    //Displaying Toast message if they are blocked from reservation due to them trying to reserve in under 15 seconds
                    double remainingTime = ((mLastTimeOfReservation + (15 * SECONDS) - System.currentTimeMillis()) / SECONDS);
                    String toastMsg = app.getString(R.string.toast_reservation_blocker).replace("$$$", String.valueOf((int) remainingTime));
                    ToastUtil.showLongToast(mActivity, toastMsg);
                    return;
                }

                // The reservation form also needs a signed-in user.
                if (mActivity.isLoggedIn()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    msg.obj = (bundle);
                    mActivity.mHandler.sendMessage(msg);
                } else {
                    // Resets the tapped row's background to the plain white rounded shape before
                    // opening login.
                    view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12f, 12f, 12f, 12f, Color.WHITE));
                    adapter.notifyDataSetChanged();
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                }


                break;
        }

    }
}
