/*
 * Lets the user pick the outlet whose menu to open for the current order type. Locations come from
 * the server: in the address-first delivery flow they are posted with the saved delivery address,
 * and otherwise they are requested with the device position. They are parsed into location models,
 * sorted, grouped by city and kept in shared fields. updateRootContainerVisibility turns those
 * fields into one screen: a message screen (locate-me, closed timing, see-menu or no outlet) or a
 * searchable list. Choosing an outlet passes timing and cart checks before CatalogController opens
 * the menu, and changing the address runs a dialog whose saved result triggers a refetch.
 */
package com.galnevel.sections.catalognew;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.NewUserLocationManager;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.catalognew.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogNewLocationSelectionFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CatalogNewLocationSelectionFragment";
    /**
     * Child indexes for rootFlipper: the locate-me, closed-timing, see-menu and no-content states
     * all share child 0, whose image, messages and buttons updateCentralView rewrites for each
     * state, while child 1 holds the location list.
     */
    public static final int FLIPPER_POSITION_TIMING_CLOSE = 0;
    public static final int FLIPPER_POSITION_SEE_MENU = 0;
    public static final int FLIPPER_POSITION_NO_CONTENT = 0;
    public static final int FLIPPER_POSITION_LOCATE_ME = 0;
    public static final int FLIPPER_POSITION_LOCATION_LIST = 1;
    /**
     * Types passed to updateCentralView to choose the content of that shared child.
     */
    public static final int TYPE_LOCATE_ME = 0;
    public static final int TYPE_CLOSE_TIMING = 1;
    public static final int TYPE_SHOW_MENU = 2;
    public static final int TYPE_NO_OUTLET = 3;
    /**
     * Delivery address in use; loaded from preferences in onCreate, replaced by the address
     * dialog's result, and sent as selected_address when delivery locations are fetched.
     */
    CurrentDeliveryAddressData currentDeliveryAddressData;
    private String locationLabel;
    /**
     * Derived by updateDataAndState from the latest fetched list and read by
     * updateRootContainerVisibility and openBestOutletIfPossible; all four are reset before each
     * recompute.
     */
    private boolean noOutlet;
    private boolean singleOutlet;
    private boolean outletIsOpen;
    private boolean autoSelectBestLocation;
    /**
     * Read once in onCreate; together with typeOfOrder it decides whether the address-first
     * delivery flow applies.
     */
    private boolean isAddressLast;
    /**
     * Set when the user opens the address dialog, cleared after the next fetch completes or when
     * the dialog returns without RESULT_OK; only while it is true may openBestOutletIfPossible
     * open a menu by itself.
     */
    private boolean selectedAddressChangeRequested = false;
    private RecyclerView mListView;
    private CatalogLocationAdapter adapter;
    private CatalogController.OptionType typeOfOrder;
    private LinearLayout LinearLayout_spinnerParent;
    private ViewFlipper rootFlipper;
    private EditText EditText_search;
    private ImageView ImageView_searchClose;
    /**
     * City name to its locations, plus the localized 'All' key, which maps to
     * mOriginalLocationsList itself; rebuilt by initLocationCityMapping on every fetch.
     */
    private HashMap<String, List<LocationDataModel>> mLocationDataModelsHashMap;
    private List<LocationDataModel> mOriginalLocationsList;
    private ArrayList<String> cityNames;
    /**
     * Key into mLocationDataModelsHashMap for the list shown and searched in the city-filtered
     * flows.
     */
    private String mSelectedCityName;
    private HomeTabData homeTabData;
    private View detected_addres;
    private double detectedLocationLatitude;
    private double detectedLocationLongitude;
    private TextView tvDisplayAddress;
    private ArrayList<LocationDataModel> datas;
    /**
     * The only location when the fetch returned exactly one, else null; used by the timing and
     * see-menu buttons.
     */
    private LocationDataModel singleLocation;
    NewUserLocationManager newUserLocationManager;
    /**
     * Receives the location tapped in the list. If the store is closed for the current order type
     * and AppConstants.WIPERR is not set, the timing dialog comes first, and the menu opens only
     * when that dialog reports success, which also marks timing as closed in CatalogController;
     * otherwise the menu opens at once.
     */
    private sfCallback locationSelectionCallback = new sfCallback() {
        @Override
        public void onSuccess(Object o) {
            final LocationDataModel locationDataModel = (LocationDataModel) o;
            if (!CatalogTimingUtility.isStoreOpenAtServerForThisType(typeOfOrder, locationDataModel) && !AppConstants.WIPERR) {
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        openMenuScreenBasedOnSelectedLocation(locationDataModel);
                        CatalogController.setTimingClosed(true);
                    }

                    @Override
                    public void onFailure(Object o) {
                    }
                };
                CatalogTimingUtility.initTimingDialog(mActivity, CatalogController.getCurrentSelectedOptionType(), locationDataModel, callback);
            } else {
                openMenuScreenBasedOnSelectedLocation(locationDataModel);
            }
        }

        @Override
        public void onFailure(Object o) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAddressLast = mActivity.getAppSetting().is_address_last();
        newUserLocationManager = new NewUserLocationManager(mActivity);
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            typeOfOrder = (CatalogController.OptionType) savedInstanceState.getSerializable("catalogue_order_type");
            CatalogController.initBaseCatalogData(mActivity, homeTabData);
        } else {
            Bundle extras = getArguments();
            homeTabData = extras.getParcelable("HOME_TAB_DATA");
            typeOfOrder = (CatalogController.OptionType) extras.getSerializable("catalogue_order_type");
        }
        mLocationDataModelsHashMap = new HashMap<>();
        mOriginalLocationsList = new ArrayList<>();
        cityNames = new ArrayList<>();
        currentDeliveryAddressData = getSavedAddress();
        locationLabel = CatalogController.getLocationSectionName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created before initUI because initUI attaches the selection callback to
        // it; updateView runs last because its callbacks show and hide views that initUI looks up.
        rootView = inflater.inflate(R.layout.catalogue_new_location_filters, container, false);
        rootFlipper = (ViewFlipper) rootView.findViewById(R.id.rootFlipper);

        //list views
        mListView = (RecyclerView) rootView.findViewById(R.id.locationsListView);
        LinearLayoutManager mLLManager = new LinearLayoutManager(container.getContext());
        mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLLManager);
        mListView.addItemDecoration(new SpacesItemDecoration(8));


        adapter = new CatalogLocationAdapter(mActivity, typeOfOrder);
        mListView.setAdapter(adapter);
        initUI();
        updateView();
        return rootView;

    }

    private void updateView() {
        // Fetches locations for the current address, then recomputes state and the visible screen.
        // openBestOutletIfPossible runs before selectedAddressChangeRequested is cleared because
        // it acts only while that flag is true; on failure the screen is rebuilt from the previous
        // state.
        fetchLocationData(currentDeliveryAddressData, new sfCallback() {
            @Override
            public void onSuccess(Object o) {
                updateDataAndState((List<LocationDataModel>) o);
                updateRootContainerVisibility();
                openBestOutletIfPossible();
                selectedAddressChangeRequested = false;
            }

            @Override
            public void onFailure(Object o) {
                updateRootContainerVisibility();
                selectedAddressChangeRequested = false;
            }
        });
    }


    /**
     * Sorts all locations by distance, groups them by trimmed city name and fills cityNames.
     * Example: cities A, B, A give the map All:[3], A:[2], B:[1] and cityNames [All, A, B]; a
     * single city gives just [A] with no 'All' entry.
     */
    private void initLocationCityMapping() {
        mLocationDataModelsHashMap.clear();
        cityNames.clear();

        updateListForNearMe(mOriginalLocationsList, typeOfOrder);
        mLocationDataModelsHashMap.put(mActivity.getString(com.galnevel.core.R.string.all), mOriginalLocationsList);

        for (int cm = 0; cm < mOriginalLocationsList.size(); cm++) {
            String tempCity = mOriginalLocationsList.get(cm).getCity().trim();
            List<LocationDataModel> tempList;
            if (mLocationDataModelsHashMap.containsKey(tempCity)) {
                tempList = mLocationDataModelsHashMap.get(tempCity);
            } else {
                tempList = new ArrayList<>();
            }
            // Skips a location whose city equals the localized 'All' text, since that key holds
            // the full list and adding to it would append the list to itself.
            if (tempList == mOriginalLocationsList) continue;
            tempList.add(mOriginalLocationsList.get(cm));
            mLocationDataModelsHashMap.put(tempCity, tempList);
        }
        ArrayList<String> mCitiesNamesKey = new ArrayList<String>(mLocationDataModelsHashMap.keySet());
        //show 'All' in all cities only if more than one city name
        if (mCitiesNamesKey.contains(mActivity.getString(com.galnevel.core.R.string.all))) {
            mCitiesNamesKey.remove(mActivity.getString(com.galnevel.core.R.string.all));
        }
        if (mCitiesNamesKey.size() > 1) {
            cityNames.add(mActivity.getString(com.galnevel.core.R.string.all));
        }
        cityNames.addAll(alphaNumericSortStrings(mCitiesNamesKey));
        updateCityView();
    }

    private void initUI() {

        EditText_search = (EditText) rootView.findViewById(R.id.EditText_search);
        LinearLayout_spinnerParent = (LinearLayout) rootView.findViewById(R.id.LinearLayout_spinnerParent);
        EditText_search.setHint("Search ");
        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the editor action whose id equals KeyEvent.KEYCODE_UNKNOWN;
                // returning false for other ids leaves them to default handling.
                if (actionId == KeyEvent.KEYCODE_UNKNOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                    ArrayList<LocationDataModel> tempList = new ArrayList<>();
                    List<LocationDataModel> srcLocations = null;
                    // In the city-filtered flows the search covers only the selected city's list;
                    // in the address-first delivery flow it covers a copy of all fetched
                    // locations.
                    if (mActivity.getAppSetting().is_address_last() || typeOfOrder == CatalogController.OptionType.PICKUP || typeOfOrder == CatalogController.OptionType.DINE_IN) {
                        srcLocations = mLocationDataModelsHashMap.get(mSelectedCityName);
                    } else if (typeOfOrder == CatalogController.OptionType.DELIVERY && !mActivity.getAppSetting().is_address_last()) {
                        srcLocations = new ArrayList<>();
                        srcLocations.addAll(mOriginalLocationsList);
                    }
                    String mQuery = EditText_search.getText().toString().trim();
                    if (mQuery.length() != 0) {
                        Log.d(getClass().getSimpleName(), "Query : " + mQuery);
                        for (int i = 0; i < srcLocations.size(); i++) {
                            // Case-insensitive substring match on city, name, tags or branch; for
                            // example the query 'north' keeps a location whose branch is 'North
                            // Side'. Matches are shown sorted by name; when none match, a toast
                            // appears and the list stays as it was.
                            if (srcLocations.get(i).getCity().trim().toLowerCase().contains(mQuery.trim().toLowerCase()) ||
                                    srcLocations.get(i).getName().trim().toLowerCase().contains(mQuery.trim().toLowerCase()) ||
                                    srcLocations.get(i).getTags().toLowerCase().contains(mQuery.trim().toLowerCase()) ||
                                    srcLocations.get(i).getBranch().toLowerCase().contains(mQuery.trim().toLowerCase())) {
                                tempList.add(srcLocations.get(i));
                            }
                        }
                        if (tempList.size() == 0) {
                            Toast.makeText(getActivity(), com.galnevel.core.R.string.no_match_found, Toast.LENGTH_SHORT).show();
                        } else {
                            setListAdapter(updateListForAlphaNumericSortLocations((tempList)));
                        }
                    } else {
                        // An empty query restores the whole source list.
                        setListAdapter((srcLocations));
                    }

                    return true;
                }
                return false;
            }
        });

        ImageView_searchClose = (ImageView) rootView.findViewById(R.id.ImageView_searchClose);
        detected_addres = rootView.findViewById(R.id.detected_address_parent);
        tvDisplayAddress = (TextView) rootView.findViewById(R.id.tv_delivery_detected_address);
        ImageView_searchClose.setOnClickListener(this);
        adapter.setCallback(locationSelectionCallback);
        rootView.findViewById(R.id.btn_delivery_locate_me).setOnClickListener(this);
        detected_addres.setOnClickListener(this);
        rootView.findViewById(R.id.btn_delivery_check_timing).setOnClickListener(this);
        rootView.findViewById(R.id.btn_delivery_see_menu).setOnClickListener(this);


        // Both optional panels start hidden; updateRootContainerVisibility decides later whether
        // to show them.
        hideDetectedAddressView();
        hideSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows each time the fragment resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void setListAdapter(List<LocationDataModel> resDataModels) {
        adapter.setData(resDataModels);
    }

    /**
     * Sorts the given list in place, ignoring case, and returns the same list.
     */
    private ArrayList<String> alphaNumericSortStrings(ArrayList<String> mArrayList) {
        Collections.sort(mArrayList, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
            }
        });
        return mArrayList;
    }


    /**
     * Sorts in place by name, ignoring case, and returns the same list, so passing a list stored
     * in the map also reorders that stored entry.
     */
    protected List<LocationDataModel> updateListForAlphaNumericSortLocations(List<LocationDataModel> datas) {
        Collections.sort(datas, new Comparator<LocationDataModel>() {
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
            }
        });
        return datas;
    }

    /**
     * Sorts in place by the server-reported distance for the order type held in the typeOfOrder
     * field, nearest first; any other order type leaves the order unchanged. The distances are
     * those set by parseLocations.
     */
    protected List<LocationDataModel> updateListForNearMe(List<LocationDataModel> datas, final CatalogController.OptionType typeofOrder) {
        Collections.sort(datas, new Comparator<LocationDataModel>() {
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                Log.d(getClass().getSimpleName(), "" + lhs.getName() + "  :" + lhs.getDistanceFromCurLocCalculatedViaDevice());
                Log.d(getClass().getSimpleName(), "" + rhs.getName() + "  :" + rhs.getDistanceFromCurLocCalculatedViaDevice());
                switch (typeOfOrder) {
                    case PICKUP:
                        Double pickDistLHS = lhs.getActualDistancePickup();
                        Double pickDistRHS = rhs.getActualDistancePickup();
                        return pickDistLHS.compareTo(pickDistRHS);
                    case DINE_IN:
                        Double dinIndistLHS = lhs.getActualDistanceDineIn();
                        Double dinIndistRHS = rhs.getActualDistanceDineIn();
                        return dinIndistLHS.compareTo(dinIndistRHS);
                    case DELIVERY:
                        Double distRhs = rhs.getActualDistanceDelivery();
                        Double distLhs = lhs.getActualDistanceDelivery();
                        return distLhs.compareTo(distRhs);
                    default:
                        return 0;
                }

            }
        });
        return datas;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so refresh broadcasts sent
        // while the fragment is stopped are not seen.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshLocations,
                new IntentFilter("BCAST_REFRESH_LOCATIONS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshLocations);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in onCreate.
        outState.putSerializable("catalogue_order_type", typeOfOrder);
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();

    }

    public void hideSearchView() {
        rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        Log.d(TAG, "hideSearchView: typeOfOrder" + typeOfOrder);
    }

    public void showSearchView() {
        rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.VISIBLE);
        Log.d(TAG, "showSearchView: typeOfOrder" + typeOfOrder);
    }

    /**
     * Redraws the list rows when the local refresh broadcast arrives; it does not refetch
     * locations.
     */
    private BroadcastReceiver refreshLocations = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("BCAST_REFRESH_LOCATIONS")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void hideDetectedAddressView() {
        detected_addres.setVisibility(View.GONE);
        Log.d(TAG, "hideDetectedAddressView: typeOfOrder" + typeOfOrder);
    }

    public void showDetectedAddressView() {
        // Shows the address bar only when there is an address with display text, and also hands
        // that address's encoded form to CatalogController.
        if (currentDeliveryAddressData != null && !TextUtils.isEmpty(currentDeliveryAddressData.getDisplayAddress())) {
            tvDisplayAddress.setText(currentDeliveryAddressData.getDisplayAddress());
            detected_addres.setVisibility(View.VISIBLE);
            CatalogController.setSelectedAddressBase64(currentDeliveryAddressData.getSelectedAddressBase64());
        }
    }

    /**
     * Handles the address dialog's result. On RESULT_OK the returned address replaces the current
     * one, is saved to preferences, and locations are refetched, which may open the menu by itself
     * because selectedAddressChangeRequested is still set. Any other result clears that flag. The
     * request code is not checked.
     */
    private void validateCallbackFromServer(int requestCode, int resultCode, Intent data) {
        if (resultCode == mActivity.RESULT_OK) {
            Log.d(TAG, "validateCallbackFromServer: call success");
            currentDeliveryAddressData = (CurrentDeliveryAddressData) data.getParcelableExtra("BUNDLE_RESPONSE_DATA");
            updateUserCurrentAddressPreference(false);
            updateView();
            Log.d(TAG, "Location interface finished");
        } else {
            selectedAddressChangeRequested = false;
            Log.d(TAG, "validateCallbackFromServer: call failed");
        }
    }

    private boolean isCartExistWithSameLocation(String locationId) {
        // Compares the cart's location id with the given id as strings, ignoring case.
        SnapCart snapcart = SnapCart.getInstance(mActivity);
        return snapcart.getLocation_id().equalsIgnoreCase(locationId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        validateCallbackFromServer(requestCode, resultCode, data);
    }

    /**
     * Chooses one screen from the current flags. Only the address-first delivery flow uses the
     * message screen: no address shows locate-me; a single closed outlet shows timing; a single
     * open outlet with best-location selection on shows see-menu; no outlet leaves every flag
     * false and falls to the no-outlet screen; anything else shows the list. Other flows always
     * show the list.
     */
    private void updateRootContainerVisibility() {

        // Both panels are hidden first so each branch shows only what it needs.
        hideDetectedAddressView();
        hideSearchView();
        boolean showLocateMe = false;
        boolean showSeeMenu = false;
        boolean showTiming = false;
        boolean showLocationList = false;
        if (typeOfOrder == CatalogController.OptionType.DELIVERY && !isAddressLast) {
            if (currentDeliveryAddressData == null || TextUtils.isEmpty(currentDeliveryAddressData.getDisplayAddress())) {
                showLocateMe = true;
            } else if (!noOutlet) {
                if (singleOutlet && !outletIsOpen) {
                    showTiming = true;
                } else if (singleOutlet && outletIsOpen && autoSelectBestLocation) {
                    showSeeMenu = true;
                } else {
                    showLocationList = true;
                }
            }
        } else {
            showLocationList = true;
        }
        if (showLocateMe) {
            updateCentralView(TYPE_LOCATE_ME);
            rootFlipper.setDisplayedChild(FLIPPER_POSITION_LOCATE_ME);
        } else if (showTiming) {
            updateCentralView(TYPE_CLOSE_TIMING);
            showDetectedAddressView();
            rootFlipper.setDisplayedChild(FLIPPER_POSITION_TIMING_CLOSE);
        } else if (showLocationList) {
            //show search if more than one location in list
            if (typeOfOrder == CatalogController.OptionType.DELIVERY && !isAddressLast) {
                // Search is offered only when there is more than one location.
                if (mOriginalLocationsList.size() > 1) {
                    showSearchView();
                }
                showDetectedAddressView();
                // The city picker stays hidden in the address-first delivery flow.
                LinearLayout_spinnerParent.setVisibility(View.GONE);
            } else {
                hideDetectedAddressView();
                if (mOriginalLocationsList.size() > 1) {
                    showSearchView();
                }
            }

            rootFlipper.setDisplayedChild(FLIPPER_POSITION_LOCATION_LIST);
        } else if (showSeeMenu) {
            showDetectedAddressView();
            updateCentralView(TYPE_SHOW_MENU);
            rootFlipper.setDisplayedChild(FLIPPER_POSITION_SEE_MENU);
        } else {
            // no outlet delivers to the selected address
            showDetectedAddressView();
            updateCentralView(TYPE_NO_OUTLET);
            rootFlipper.setDisplayedChild(FLIPPER_POSITION_NO_CONTENT);
        }

    }

    /**
     * Returns results only through callback, and does nothing when it is null. In the
     * address-first delivery flow the encoded address is posted and the server returns the
     * locations delivering there; with no address the callback succeeds at once with an empty
     * list. Otherwise a GET sends app and tab ids, the device position, and type 0 for dine-in, 1
     * for pickup or 2 for delivery.
     */
    private void fetchLocationData(CurrentDeliveryAddressData currentDeliveryAddressData, final sfCallback callback) {
        if (callback != null) {
            final List<LocationDataModel> finalDataModels = new ArrayList<>();
            if (typeOfOrder == CatalogController.OptionType.DELIVERY && !isAddressLast) {
                if (typeOfOrder == CatalogController.OptionType.DELIVERY && currentDeliveryAddressData != null) {
                    ExtraRequestData requestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON)
                            .addParam("selected_address", currentDeliveryAddressData.getSelectedAddressBase64());

                    app.doPOSTNew(mActivity.getProgressHandler(), "https://api.orderhub.example/v1/shipping_addresses/return_locations.json",
                            new sfCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    Log.d(TAG, "onSuccess: " + o);
                                    JSONObject json = (JSONObject) o;
                                    finalDataModels.addAll(parseLocations(json));
                                    callback.onSuccess(finalDataModels);
                                }

                                @Override
                                public void onFailure(Object o) {
                                    callback.onFailure(o);
                                }
                            }, requestData);
                } else {
                    callback.onSuccess(finalDataModels);
                }
            } else {
                Location currentLocation = UserLocationManager.getInstance().getUserCurrentlocation();
                ExtraRequestData requestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON)
                        .addParam("mobapp_id", app.getAppId())
                        .addParam("apptab_id", homeTabData.get_id());
                // A coordinate of exactly 0.0 counts as no position, and latitude and longitude
                // are then left out.
                if (currentLocation != null && currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {

                    requestData.addParam("latitude", "" + currentLocation.getLatitude())
                            .addParam("longitude", "" + currentLocation.getLongitude());
                }
                if (typeOfOrder == CatalogController.OptionType.DINE_IN) {
                    requestData.addParam("type", "" + 0);
                } else if (typeOfOrder == CatalogController.OptionType.PICKUP) {
                    requestData.addParam("type", "" + 1);
                } else if (typeOfOrder == CatalogController.OptionType.DELIVERY) {
                    requestData.addParam("type", "" + 2);
                }
                app.doGETNew(mActivity.getProgressHandler(), "https://api.orderhub.example/v1/shipping_addresses/get_locations.json",
                        new sfCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Log.d(TAG, "onSuccess: " + o);
                                JSONObject json = (JSONObject) o;
                                finalDataModels.addAll(parseLocations(json));
                                callback.onSuccess(finalDataModels);
                            }

                            @Override
                            public void onFailure(Object o) {
                                callback.onFailure(o);
                            }
                        }, requestData);
            }
        }

    }

    /**
     * Stores the new list, rebuilds the city mapping and recomputes the flags. Example: one open
     * location with best-location selection enabled in the app settings sets singleOutlet,
     * outletIsOpen and autoSelectBestLocation, leading to the see-menu screen; an empty list sets
     * only noOutlet.
     */
    private void updateDataAndState(List<LocationDataModel> datas) {
        mOriginalLocationsList = datas;
        //reset all
        noOutlet = singleOutlet = outletIsOpen = autoSelectBestLocation = false;
        singleLocation = null;

        initLocationCityMapping();
        if (datas.size() == 0) {
            noOutlet = true;
        } else if (datas.size() == 1) {
            singleOutlet = true;
            singleLocation = datas.get(0);
            // When AppConstants.WIPERR is set, the opening-hours check is skipped and the outlet
            // counts as open.
            if (AppConstants.WIPERR) {
                outletIsOpen = true;
            } else {
                outletIsOpen = CatalogTimingUtility.isStoreOpenAtServerForThisType(typeOfOrder, singleLocation);
            }
            if (mActivity.getAppSetting().isSelectBestLocation()) {
                autoSelectBestLocation = true;
            }
        } else {
            singleOutlet = false;
            outletIsOpen = false;
            autoSelectBestLocation = false;
        }
    }

    /**
     * Loads the catalog for the chosen location and opens the menu. If the cart holds items for a
     * different location, CatalogController first asks the user to confirm; declining shows a
     * toast and keeps the current screen.
     */
    private void openMenuScreenBasedOnSelectedLocation(final LocationDataModel locationDataModel) {
        sfCallback locationChangeConfirmationCallback = new sfCallback() {
            @Override
            public void onSuccess(Object o) {
                CatalogController.initCatalogBasedOnLocationID(locationDataModel.getId(), mActivity);
                CatalogController.openMenuScreen();
            }

            @Override
            public void onFailure(Object o) {
                Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();
            }
        };
        if (!SnapCart.getInstance(mActivity).isEmpty() && !isCartExistWithSameLocation("" + locationDataModel.getId())) {
            CatalogController.showLocationChangeConfirmation(mActivity, locationChangeConfirmationCallback, locationDataModel);
        } else {
            // With an empty cart or the same location no confirmation is needed, so the success
            // path runs directly.
            locationChangeConfirmationCallback.onSuccess(null);
        }
    }

    /**
     * Saves or removes the current address as Gson JSON under 'current_address_' plus the tab id,
     * so each tab keeps its own address; commit writes synchronously.
     */
    void updateUserCurrentAddressPreference(boolean shouldRemove) {
        if (shouldRemove) {
            app.getDefaultPrefrences().edit().remove("current_address_" + homeTabData.get_id()).commit();
        } else {
            Gson gson = new Gson();
            String jsonData = gson.toJson(currentDeliveryAddressData);
            app.getDefaultPrefrences().edit().putString("current_address_" + homeTabData.get_id(), jsonData).commit();
        }
    }

    /**
     * Reads back the JSON saved by updateUserCurrentAddressPreference; returns null when nothing
     * is stored for this tab.
     */
    private CurrentDeliveryAddressData getSavedAddress() {
        CurrentDeliveryAddressData address = null;
        Gson gson = new Gson();
        String json = app.getDefaultPrefrences().getString("current_address_" + homeTabData.get_id(), null);
        if (json != null) {
            address = gson.fromJson(json, CurrentDeliveryAddressData.class);
        }
        return address;
    }

    /**
     * Opens the address dialog with this fragment as target and request code 11, preselecting the
     * current address if there is one; its result comes back through onActivityResult.
     */
    private void showAddressPopUP() {
        Bundle arguments = new Bundle();
        arguments.putParcelable("HOME_TAB_DATA", homeTabData);
        if (currentDeliveryAddressData != null) {
            arguments.putString("PRE_SELECTED_ADDRESS", currentDeliveryAddressData.getSelectedAddressBase64());
        }
        ManageAddressDialog addressManageDialog = new ManageAddressDialog();
        addressManageDialog.setArguments(arguments);
        addressManageDialog.setTargetFragment(this, 11);
        addressManageDialog.show(getFragmentManager(), "ManageAddressDialog");
    }

    /**
     * Selects the first city name and shows its list sorted by name. With more than one name that
     * first entry is 'All', whose list is mOriginalLocationsList itself, so the name sort replaces
     * the distance order there too. With no names nothing changes here.
     */
    private void updateCityView() {
        if (cityNames.size() > 1) {
            if (typeOfOrder == CatalogController.OptionType.DELIVERY && !mActivity.getAppSetting().is_address_last()) {
                LinearLayout_spinnerParent.setVisibility(View.GONE);
            } else {
                LinearLayout_spinnerParent.setVisibility(View.VISIBLE);

            }
            mSelectedCityName = cityNames.get(0);
            mLocationDataModelsHashMap.put(mSelectedCityName, updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName)));
            setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));
            // Tapping the picker opens a dialog listing every city name; the choice updates the
            // label, the selected key and the shown list.
            LinearLayout_spinnerParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CharSequence[] options = cityNames.toArray(new CharSequence[cityNames.size()]);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(mActivity.getString(com.galnevel.core.R.string.select_city))
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((TextView) rootView.findViewById(R.id.spinnerLocationsTV)).setText(options[which]);
                                    mSelectedCityName = cityNames.get(which);
                                    mLocationDataModelsHashMap.put(mSelectedCityName, updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName)));
                                    setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            });
        } else if (cityNames.size() == 1) {
            mSelectedCityName = cityNames.get(0);
            updateListForAlphaNumericSortLocations(mLocationDataModelsHashMap.get(mSelectedCityName));
            setListAdapter(mLocationDataModelsHashMap.get(mSelectedCityName));
        }
    }

    /**
     * Clears the query and hides the keyboard, then shows all locations. The address-first
     * delivery flow sets the list directly; other flows reset the picker to the first city name
     * and store the name-sorted full list under that key.
     */
    private void onSearchCloseAction() {
        EditText_search.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
        if (typeOfOrder == CatalogController.OptionType.DELIVERY && !mActivity.getAppSetting().is_address_last()) {
            setListAdapter(mOriginalLocationsList);
        } else {
            mSelectedCityName = cityNames.get(0);
            ((TextView) rootView.findViewById(R.id.spinnerLocationsTV)).setText(mSelectedCityName);
            mLocationDataModelsHashMap.put(mSelectedCityName, updateListForAlphaNumericSortLocations(mOriginalLocationsList));
            setListAdapter(mOriginalLocationsList);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_searchClose: {
                onSearchCloseAction();
                break;
            }
            case R.id.btn_delivery_locate_me: {
            }//intentional
            case R.id.detected_address_parent: {
            }//intentional
            case R.id.tv_change_detected: {
                selectedAddressChangeRequested = true;
                showAddressPopUP();

                break;
            }
            case R.id.btn_delivery_check_timing: {
                // The timing dialog for the single outlet opens its menu only when the dialog
                // reports success.
                CatalogTimingUtility.initTimingDialog(mActivity, CatalogController.getCurrentSelectedOptionType(), singleLocation, new sfCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        openMenuScreenBasedOnSelectedLocation(singleLocation);
                    }

                    @Override
                    public void onFailure(Object o) {

                    }
                });
                break;
            }
            case R.id.btn_delivery_see_menu: {
                openMenuScreenBasedOnSelectedLocation(singleLocation);
                break;
            }
        }
    }


    /**
     * Hides all three buttons first, then sets the image, texts and buttons for the given type.
     * The closed type shows both timing and see-menu, locate-me and show-menu show one button
     * each, and no-outlet shows none.
     */
    private void updateCentralView(int type) {
        TextView tv_top_message = (TextView) rootView.findViewById(R.id.tv_delivery_top_message);
        TextView tv_bottom_message = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message);
        ImageView im_center = (ImageView) rootView.findViewById(R.id.im_delivery_center);
        View btn_check_timing = rootView.findViewById(R.id.btn_delivery_check_timing);
        View btn_locate_me = rootView.findViewById(R.id.btn_delivery_locate_me);
        View btn_see_menu = rootView.findViewById(R.id.btn_delivery_see_menu);
        btn_check_timing.setVisibility(View.GONE);
        btn_locate_me.setVisibility(View.GONE);
        btn_see_menu.setVisibility(View.GONE);
        //if closed
        if (type == TYPE_CLOSE_TIMING) {
            im_center.setImageResource(R.drawable.ic_delivery_location_closed);
            tv_top_message.setText("TAP. TAP. EAT. Repeat");
            tv_bottom_message.setText(R.string.lbl_delivery_option_closed_timing);
            btn_check_timing.setVisibility(View.VISIBLE);
            btn_see_menu.setVisibility(View.VISIBLE);
        }
        //if locate me
        else if (type == TYPE_LOCATE_ME) {
            im_center.setImageResource(R.drawable.ic_delivery_locate_me);
            tv_top_message.setText("HI,Nice to meet you");
            tv_bottom_message.setText(R.string.lbl_delivery_option_locate_me);
            btn_locate_me.setVisibility(View.VISIBLE);

        }
        //see menu
        else if (type == TYPE_SHOW_MENU) {
            tv_top_message.setText("TAP. TAP. EAT. Repeat");
            im_center.setImageResource(R.drawable.ic_delivery_best_location);
            tv_bottom_message.setText(R.string.lbl_delivery_option_see_menu_best_outlet);
            btn_see_menu.setVisibility(View.VISIBLE);
        } else if (type == TYPE_NO_OUTLET) {
            tv_top_message.setText("No outlet delivering at your location");
            im_center.setImageResource(R.drawable.ic_no_outlet);
            tv_bottom_message.setText(R.string.lbl_delivery_option_no_outlet);
        }
    }


    /**
     * Reads result.data.Location from the response and, for each entry with an id, finds the
     * location with that id in CatalogController's list for the order type. That match gets the
     * open flag (store_open equal to 1), actual_distance for the order type and the server time
     * fields, and is added in server order. Entries with no id or no match are skipped; an
     * exception stops parsing and returns what was gathered.
     */
    private List<LocationDataModel> parseLocations(JSONObject json) {
        List<LocationDataModel> newLocations = new ArrayList<>();
        JSONObject tempJson;
        tempJson = json.optJSONObject("result");
        if (tempJson != null) {
            try {
                JSONObject dataObject = tempJson.optJSONObject("data");
                if (dataObject == null) {
                    Log.d(TAG, "parseLocations: no location returned");
                    return newLocations;
                }
                JSONArray jsonArrayLocation = dataObject.optJSONArray("Location");
                List<LocationDataModel> locationDataModels = CatalogController.getLocationListForThisType(typeOfOrder);
                if (jsonArrayLocation != null) {
                    for (int i = 0; i < jsonArrayLocation.length(); i++) {
                        JSONObject jsonLocationObject = jsonArrayLocation.getJSONObject(i);
                        if (jsonLocationObject != null) {
                            int selectedLocationID = jsonLocationObject.optInt("id", -1);
                            if (selectedLocationID != -1) {
                                for (LocationDataModel mLocationDataModel : locationDataModels) {
                                    if (mLocationDataModel.getId() == selectedLocationID) {
                                        if (typeOfOrder == CatalogController.OptionType.PICKUP) {
                                            mLocationDataModel.setPicUpStoreOpenAtServerTime(jsonLocationObject.optInt("store_open", 0) == 1);
                                            mLocationDataModel.setActualDistancePickup(jsonLocationObject.optDouble("actual_distance", 0));

                                        } else if (typeOfOrder == CatalogController.OptionType.DELIVERY) {
                                            mLocationDataModel.setDeliveryStoreOpenAtServerTime(jsonLocationObject.optInt("store_open", 0) == 1);
                                            mLocationDataModel.setActualDistanceDelivery(jsonLocationObject.optDouble("actual_distance", 0));


                                        } else if (typeOfOrder == CatalogController.OptionType.DINE_IN) {
                                            mLocationDataModel.setDineINStoreOpenAtServerTime(jsonLocationObject.optInt("store_open", 0) == 1);
                                            mLocationDataModel.setActualDistanceDinein(jsonLocationObject.optDouble("actual_distance", 0));

                                        }
                                        Log.d(TAG, "parseLocations: " + mLocationDataModel.getName() + " :" + mLocationDataModel.isStoreOpenforPickupAtServerTime());
                                        mLocationDataModel.setCurrentDateTime(jsonLocationObject.optString("current_datetime", ""));
                                        mLocationDataModel.setCurrentDateTimeStamp(jsonLocationObject.optLong("current_datetime_stamp", 0));
                                        Log.d(TAG, "parseLocations: server " + mLocationDataModel.getCurrentDateTimeStamp());
                                        Log.d(TAG, "parseLocations: local " + Calendar.getInstance().getTimeInMillis());
                                        newLocations.add(mLocationDataModel);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception excp) {
                excp.printStackTrace();
            }
        }
        return newLocations;
    }


    /**
     * Opens the menu by itself only right after an address change that leaves exactly one open
     * outlet. It does this by clicking the see-menu button, which goes through onClick to
     * openMenuScreenBasedOnSelectedLocation. Unlike the see-menu screen, this does not depend on
     * the best-location setting.
     */
    private void openBestOutletIfPossible() {
        if (singleOutlet && outletIsOpen && singleLocation != null && selectedAddressChangeRequested) {
            Log.d(TAG, "openBestOutletIfPossible success: singleOutlet :" + singleOutlet);
            Log.d(TAG, "openBestOutletIfPossible success: outletIsOpen :" + outletIsOpen);
            Log.d(TAG, "openBestOutletIfPossible success: singleLocation :" + singleLocation.getBranch());
            Log.d(TAG, "openBestOutletIfPossible success: selectedAddressChangeRequested :" + selectedAddressChangeRequested);
            rootView.findViewById(R.id.btn_delivery_see_menu).performClick();
        } else {
            Log.d(TAG, "openBestOutletIfPossible failed: singleOutlet :" + singleOutlet);
            Log.d(TAG, "openBestOutletIfPossible failed: outletIsOpen :" + outletIsOpen);
            Log.d(TAG, "openBestOutletIfPossible failed: singleLocation :" + singleLocation);
            Log.d(TAG, "openBestOutletIfPossible failed: selectedAddressChangeRequested :" + selectedAddressChangeRequested);
        }
    }
}
