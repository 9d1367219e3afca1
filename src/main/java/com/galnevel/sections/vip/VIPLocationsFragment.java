/*
 * Shows a filterable list of venue locations and turns a tap on one into the next step of
 * whichever flow opened the screen, as chosen by LAST_SCREEN. Before any view exists, onCreate
 * builds three things: the name-sorted allLocation list, a map from trimmed city to its locations
 * (plus an "all cities" entry holding the whole list), and the spinner's city order. onCreateView
 * must come after that, because the spinner, the nearby switch and the RecyclerView all read those
 * structures. The city spinner and the nearby switch both feed resetRecyclerView, and the switch
 * sorts a copy of the list by device distance. A tap reaches onLocationSelected, which either asks
 * the activity's handler to open a child section, loads VIP privileges, or sends a reward redeem
 * request whose reply returns through sHandler to show a congratulations screen.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.location.LocationDetailsFragment;
import com.galnevel.sections.location.LocationDetailsFragmentNew;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.wallet.util.LocationSelectionListener;
import com.galnevel.sections.wallet.util.WalletLocationsAdapter;
import com.galnevel.spendloyalty.SpendLoyaltyCongratsActivity;
import com.galnevel.spendloyalty.SpendLoyaltyWithTabsFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPLocationsFragment extends BaseFragment implements View.OnClickListener,Keys, LocationSelectionListener {

    private SwitchCompat mSwitchToggleLoc;
    private RelativeLayout mRlBtnNearBy;
    /**
     * Set once in onCreate; when false the nearby container is never looked up, so mRlBtnNearBy
     * stays null.
     */
    private boolean isNearByEnabled = false;


    /**
     * Spinner entries: the "all cities" label always sits at index 0, followed by the map's other
     * keys sorted case-insensitively.
     */
    private ArrayList<String> cityNames;
    /**
     * Keyed by trimmed city name; the "all cities" label key holds the allLocation list itself,
     * not a copy, so both stay in name order.
     */
    private HashMap<String,ArrayList<LocationDataModel>> mLocationDataModelsHashMap;
    private ArrayList<LocationDataModel> allLocation;

    private LinearLayout mLayoutCustomAddon;

    private AppCompatSpinner mCitySpinner;
    private int mTxtColor,mBgColor;
    private RecyclerView mRecyclerView;
    private WalletLocationsAdapter mAdapter;
    /**
     * Chooses the filtering, the extra header and the tap behaviour; it defaults to
     * SCREEN_LOCATIONS when neither saved state nor arguments carry a value.
     */
    private int LAST_SCREEN = 0;
    private final int SCREEN_LOCATIONS = 0,
            SCREEN_VIP = 1,
            SCREEN_RESERVATIONS = 2,
            SCREEN_SPENDBASED = 3,
            SCREEN_LOYALTY = 4;

    /**
     * rewardID and offerTitle come from arguments; a successful redeem overwrites all three with
     * values from the server reply before they are passed to the congratulations screen.
     */
    private String rewardID, offerTitle, barCode;
    /**
     * Set just before a spend-based redeem request as "name, branch" so the reply handler can pass
     * it on as LOCATION_NAME.
     */
    protected String mLocationName;
    /**
     * Milliseconds per second, used to build the 15-second throttle window and to turn the
     * remaining milliseconds back into seconds.
     */
    private int SECONDS = 1000;
    /**
     * Built with the Looper of the thread that creates the fragment, so the fragment transactions
     * below run on that thread. Only messages with what == -1 carry a "RESULT" JSON string; a null
     * redeem response arrives as what == 0 and is ignored. A response that comes after the user
     * left this screen is dropped; one that comes while the app's state is saved (in the
     * background) waits in pendingRedeemResult for onResume, as no transaction can run then.
     */
    private Handler sHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            // Message.obtain copies the message because the Looper recycles the original once
            // handleMessage returns.
            if (message.what == -1 && isAdded() && isStateSaved()) {
                pendingRedeemResult = Message.obtain(message);
            } else if (message.what == -1 && isAdded()) {
                Bundle responseData = message.getData();
                String jsonObjectStr = responseData.getString("RESULT");

                try {
                    JSONObject jsObj = new JSONObject(jsonObjectStr);
                    // Only the nested "result" object is read; a missing key throws JSONException,
                    // which is printed and leaves the screen unchanged.
                    jsObj = jsObj.getJSONObject("result");
                    String strSatus = jsObj.getString("status");
                    // Status "1" means success: the top back-stack entry is popped and the
                    // congratulations screen is pushed in its place on rootFrameLayout. Any other
                    // status shows the server's message and only pops.
                    if (strSatus != null && strSatus.equals("1")) {
                        mActivity.getSupportFragmentManager().popBackStack();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        rewardID = jsObj.getString("redeem_id");
                        JSONObject rewardObj = jsObj.getJSONObject("reward");
                        offerTitle = rewardObj.getString("title");
                        // Unlike redeem_id and reward.title, which throw if absent, a missing
                        // bar_code becomes an empty string.
                        barCode = jsObj.optString("bar_code");
                        Bundle bundle = new Bundle();
                        bundle.putString("REWARD_ID", rewardID);
                        bundle.putString("OFFER_TITLE", offerTitle);
                        bundle.putString("BAR_CODE", barCode);
                        bundle.putString("LOCATION_NAME", mLocationName);
                        // The home tab data is taken from SpendLoyaltyWithTabsFragment's static
                        // field, not from this fragment's homeTabData.
                        bundle.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Fragment fragment = new SpendLoyaltyCongratsActivity();
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.rootFrameLayout, fragment, "SpendLoyaltyCongratsActivity");
                        fragmentTransaction.addToBackStack("SpendLoyaltyCongratsActivity");
                        fragmentTransaction.commit();

                    } else {
                        String strMessage = jsObj.getString("message");
                        // The dialog title uses the tab's custom name from the same static home
                        // tab data.
                        Utility.showDialog(getActivity(), SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), strMessage);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return true;
        }
    });
    /**
     * Holds a redeem reply that arrived while state was saved; onResume sends it again and clears
     * it.
     */
    private Message pendingRedeemResult;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both colours are read from the activity before super.onCreate, so mActivity has to be
        // set by then.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();

        // Saved state is read first, and arguments only fill in what is still null. Even so, when
        // arguments exist they overwrite homeTabData and LAST_SCREEN unconditionally, so after a
        // restore only allLocation can keep its saved value.
        if (savedInstanceState!=null){
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            allLocation = savedInstanceState.getParcelableArrayList("bundle_location_array");
            LAST_SCREEN = savedInstanceState.getInt("bundle_last_screen", 0);
        }
        if (getArguments()!=null){
            if (homeTabData == null){
                homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            }
            if (allLocation==null){
                allLocation = getArguments().getParcelableArrayList("bundle_location_array");
            }
            homeTabData = (HomeTabData) getArguments().getParcelable("HOME_TAB_DATA");
            if(getArguments().containsKey("REWARD_ID")) {
                rewardID = getArguments().getString("REWARD_ID");
                offerTitle = getArguments().getString("SPEND_LOYALTY_OFFER_TITLE");
            }
            LAST_SCREEN = getArguments().getInt("bundle_last_screen", 0);
        }

        // Filtering must run before sorting and grouping so the city map and spinner reflect only
        // the kept locations. allLocation must be non-null here and below, or filtering, sorting
        // and size() throw.
        filterLocationsBasedOnType();

        // Sorting before grouping means each city list, filled in this order, is also alphabetical
        // by name.
        allLocation=sortLocationsListAlphabetically(allLocation);
        mLocationDataModelsHashMap = new HashMap<>();
        mLocationDataModelsHashMap.put(getString(com.galnevel.core.R.string.label_all_cities),allLocation);
        for (int i=0; i<allLocation.size(); i++){
            // Trimming merges cities that differ only by surrounding spaces. For example, cities
            // "Paris", "Paris " and "Lyon" produce the keys "Paris" (two locations) and "Lyon"
            // (one).
            String key = allLocation.get(i).getCity().trim();
            ArrayList<LocationDataModel> list;
            if (mLocationDataModelsHashMap.containsKey(key)) {
                list = mLocationDataModelsHashMap.get(key);
            } else {
                list = new ArrayList<>();
            }
            list.add(allLocation.get(i));
            mLocationDataModelsHashMap.put(key, list);

        }
        cityNames = new ArrayList<>();
        cityNames.add(getString(com.galnevel.core.R.string.label_all_cities));
        // The "all cities" key is removed before sorting so it stays first instead of landing
        // wherever the sort puts it. For example, keys {All, paris, Lyon} become [All, Lyon,
        // paris].
        ArrayList<String> keys=new ArrayList<>(mLocationDataModelsHashMap.keySet());
        if(keys.contains(getString(com.galnevel.core.R.string.label_all_cities))){
            keys.remove(getString(com.galnevel.core.R.string.label_all_cities));
        }
        ArrayList<String> locationsSorted=alphaNumericSortStrings(keys);
        // Inserting at index 1 keeps the label at index 0 in front of the sorted cities.
        cityNames.addAll(1,locationsSorted);

        super.onCreate(savedInstanceState);

        // The nearby option is offered only when a location provider is on and a last known
        // location exists; it is checked once per creation.
        if (UserLocationManager.getInstance().isProviderEnabledWithLastKnownLocation(mActivity)) {
            isNearByEnabled = true;
        }
    }

    /**
     * Only the loyalty screen filters, keeping locations whose loyalty data list is non-empty; for
     * example, five locations with two having loyalty data leave two. The list is cleared and
     * refilled in place, so every holder of this list reference sees the result. Every other
     * screen keeps all locations.
     */
    private void filterLocationsBasedOnType() {
        ArrayList<LocationDataModel> temp=new ArrayList<>();
        switch (LAST_SCREEN){
            case SCREEN_LOCATIONS:
            case SCREEN_RESERVATIONS:

                break;
            case SCREEN_VIP:

                break;
            case SCREEN_SPENDBASED:

                break;
            case SCREEN_LOYALTY:
                for (LocationDataModel locationDataModel : allLocation){
                    if(locationDataModel.getLoyalitydatas().size()>0){
                        temp.add(locationDataModel);
                    }
                }
                allLocation.clear();
                allLocation.addAll(temp);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the container, so the layout root's own layout_*
        // attributes are not applied against it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_vip_locations, null);
        initViews(view);
        setTheme(view);

        return view;
    }

    /**
     * Order matters here: the recycler must be set up before loadAllLocations gives it an adapter,
     * and the VIP header is added to the addon container found first.
     */
    private void initViews(final View view) {

        mLayoutCustomAddon =(LinearLayout) view.findViewById(R.id.wallet_dlg_custom_addon_view);

        if(isNearByEnabled) {

            mRlBtnNearBy=(RelativeLayout) view.findViewById(R.id.wallet_dlg_nearby_cntnr);
            mRlBtnNearBy.setVisibility(View.VISIBLE);
            mRlBtnNearBy.setOnClickListener(this);
        }

        mSwitchToggleLoc = (SwitchCompat) view.findViewById(R.id.wallet_switch_loc);
        // Checking the switch shows all locations nearest first and moves the spinner back to "all
        // cities". Unchecking shows the full name-sorted list but leaves the spinner's selection
        // as it was.
        mSwitchToggleLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked){
                    mSwitchToggleLoc.setTextColor(ContextCompat.getColor(mActivity,com.galnevel.core.R.color.black));
                    mSwitchToggleLoc.setText("Nearby On");
                    loadNearByLocations();
                }
                else {
                    mSwitchToggleLoc.setTextColor(ContextCompat.getColor(mActivity,com.galnevel.core.R.color.col_switch_off));
                    mSwitchToggleLoc.setText("Nearby Off");
                    loadAllLocations();
                }
            }
        });

        mCitySpinner=(AppCompatSpinner) view.findViewById(R.id.wallet_dialog_loc_spinner);
        // The spinner can only be filled here because cityNames and the city map were built in
        // onCreate.
        setSpinner();

        setRecyclerView(view);
        initLastScreeenSpecificData();
        loadAllLocations();
    }

    /**
     * Only the VIP screen adds a header: a profile snapshot filled from VIPController's data,
     * which must be present. The other screens add nothing.
     */
    private void initLastScreeenSpecificData() {
        switch (LAST_SCREEN){
            case SCREEN_LOYALTY:

                break;
            case SCREEN_RESERVATIONS:

                break;
            case SCREEN_SPENDBASED:

                break;
            case SCREEN_VIP:
                //SHOW PROFILE SNAP SHOT
                View viewProfileSnapShot= LayoutInflater.from(mActivity).inflate(R.layout.view_vip_profile_snapshot,null,false);
                ((TextView)viewProfileSnapShot.findViewById(R.id.view_vip_snapshot_name)).setText(VIPController.getData().getName());
                // Glide is bound to this fragment, so the loads follow its lifecycle; a missing or
                // failing image falls back to the no_image_logo drawable.
                Glide.with(VIPLocationsFragment.this).load(VIPController.getData().getPhoto()).apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)).into((ImageView) viewProfileSnapShot.findViewById(R.id.view_vip_snapshot_img));
                Glide.with(VIPLocationsFragment.this).load(VIPController.getData().getVipGroup().getGroupIcon()).apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)).into((ImageView) viewProfileSnapShot.findViewById(R.id.view_vip_snapshot_membership_icn));
                ((TextView)viewProfileSnapShot.findViewById(R.id.view_vip_snapshot_membership)).setText(VIPController.getData().getVipGroup().getName());
                ((TextView)viewProfileSnapShot.findViewById(R.id.view_vip_snapshot_phone)).setText(VIPController.getData().getMobile());
                // Tapping the snapshot opens the VIP profile as a child screen, using the same
                // clone-and-set-navigation steps as openFragment.
                viewProfileSnapShot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        HomeTabData homeTabData = null;
                        try {
                            // The clone keeps the child navigation model off this fragment's own
                            // homeTabData. If cloning throws, the bundle carries null instead.
                            homeTabData = VIPLocationsFragment.this.homeTabData.clone();
                            homeTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(homeTabData.getTab_custom_name()));
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        bundle.putParcelable("HOME_TAB_DATA",homeTabData);
                        RootActionController.openChildScreen(mActivity, bundle, VipUserProfileFragment.class);
                    }
                });

                addCutomAddonView(viewProfileSnapShot);
                break;
            case SCREEN_LOCATIONS:

                break;
        }
    }

    private void setRecyclerView(View view) {

        // Rather than offsetting items, the decoration pads the RecyclerView itself on every draw,
        // using raw pixels (16 left, 8 top, 16 right) rather than dp.
        RecyclerView.ItemDecoration offsetItemDecoration=new RecyclerView.ItemDecoration() {
            int left = 16, top = 8, right = 16;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                parent.setPadding(left, top, right, 0);

            }
        };

        mRecyclerView=(RecyclerView) view.findViewById(R.id.locations_recycler);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(offsetItemDecoration);
    }

    /**
     * A new adapter is built and set on each filter change, with this fragment passed as the
     * selection listener that receives taps.
     */
    private void resetRecyclerView(ArrayList<LocationDataModel> filteredLocList){

        mAdapter=new WalletLocationsAdapter(mActivity,filteredLocList,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setSpinner() {
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(mActivity, R.layout.row_simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCitySpinner.setAdapter(cityAdapter);
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedCity=cityNames.get(i);
                ArrayList<LocationDataModel> cityLocations=mLocationDataModelsHashMap.get(selectedCity);
                resetRecyclerView(mSwitchToggleLoc.isChecked()
                        ? updateListForNearMe(cityLocations) : cityLocations);
                // This clears the switch's selected state only; its checked state, and so the
                // nearby mode, is unchanged.
                mSwitchToggleLoc.setSelected(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Only the spinner is tinted; the view argument is not read.
     */
    private void setTheme(View view) {
        ViewCompat.setBackgroundTintList(mCitySpinner, ColorStateList.valueOf(ContextCompat.getColor(mActivity,com.galnevel.core.R.color.oranges_500)));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.wallet_dlg_nearby_cntnr:
                // Toggling the switch fires its change listener, which reloads the list, so the
                // container and the switch behave the same.
                mSwitchToggleLoc.setChecked(!mSwitchToggleLoc.isChecked());
                break;
            case R.id.wallet_dialog_close:
                break;
        }

    }

    /**
     * Works on a copy, so the caller's list, often the shared allLocation, keeps its name order.
     * Collections.sort is stable, so locations at equal distance stay in name order; for example,
     * distances 3.2, 0.5, 1.0 become 0.5, 1.0, 3.2.
     */
    protected ArrayList<LocationDataModel> updateListForNearMe(ArrayList<LocationDataModel> locations) {
        ArrayList<LocationDataModel> locationDataModelsForNearMeList = new ArrayList<>();
        locationDataModelsForNearMeList.addAll(locations);
        Collections.sort(locationDataModelsForNearMeList, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel leftLocation, LocationDataModel rightLocation) {
                return Double.valueOf(leftLocation.getDistanceFromCurLocCalculatedViaDevice()).compareTo(Double.valueOf(rightLocation.getDistanceFromCurLocCalculatedViaDevice()));
            }
        });
        return locationDataModelsForNearMeList;

    }

    private void loadNearByLocations() {

            ArrayList<LocationDataModel> nearByLocationsList = updateListForNearMe(allLocation);
            resetRecyclerView(nearByLocationsList);
            // If a city was selected, moving to index 0 fires onItemSelected. Because the switch
            // is already checked, that callback rebuilds the same nearest-first list of all
            // cities.
            mCitySpinner.setSelection(0);
    }

    private void loadAllLocations() {
            resetRecyclerView(allLocation);
    }

    /**
     * Sorts the given list in place and returns that same list. CASE_INSENSITIVE_ORDER puts
     * "Athens" before "berlin" even though lowercase letters sort after uppercase in plain
     * ordering.
     */
    private ArrayList<String> alphaNumericSortStrings(ArrayList<String> keys){
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {

                return String.CASE_INSENSITIVE_ORDER.compare(str1, str2); // Simple compare IGNORING CASE
            }
        });

        return keys;
    }

    /**
     * Sorts in place by location name ignoring case; a location with a null name makes the
     * comparator throw.
     */
    private ArrayList<LocationDataModel> sortLocationsListAlphabetically(ArrayList<LocationDataModel> listToSort){
        Collections.sort(listToSort, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel leftLocation, LocationDataModel rightLocation) {
                return String.CASE_INSENSITIVE_ORDER.compare(leftLocation.getName(), rightLocation.getName());
            }
        });

        return listToSort;
    }

    /**
     * Each non-null call appends another view; null hides the whole container instead.
     */
    public void addCutomAddonView(View customAddonView){
        if (customAddonView!=null){
            mLayoutCustomAddon.addView(customAddonView);
        }
        else {
            mLayoutCustomAddon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationSelected(final Object object) {
        final LocationDataModel selectedLocation=(LocationDataModel) object;
        switch (LAST_SCREEN){
            case SCREEN_LOCATIONS:
                openLocationSpecificSection(selectedLocation);
                break;
            case SCREEN_VIP:

                // The selection is stored before the privilege request so later VIP screens can
                // read it. The dashboard opens only on success; failure does nothing.
                VIPController.setSelectedLocation(selectedLocation);
                VIPController.getPrivilegeList(mActivity,selectedLocation.getId()+"",VIPController.getData().getVipID(),new sfCallback(){

                    @Override
                    public void onSuccess(Object result) {
                        openFragment(VipDashboardFragment.class,selectedLocation.getId()+"");
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                });
                // The analytics event is sent right away, whatever the request's outcome, and
                // location_name carries the city rather than the location name.
                Map<String,String> map = new HashMap<>();
                map.put("membership_id",VIPController.getData().getVipID());
                map.put("location_id",""+selectedLocation.getId());
                map.put("location_name",selectedLocation.getCity());
                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Membership Location Selected",map);
                break;
            case SCREEN_RESERVATIONS:
                openLocationSpecificSection(selectedLocation);
                break;
            case SCREEN_SPENDBASED:
                openLocationSpecificSection(selectedLocation);
                break;
            case SCREEN_LOYALTY:
                openLocationSpecificSection(selectedLocation);
                break;
        }
    }

    /**
     * The location id goes in as a string, and the cloned home tab data carries the child
     * navigation model for the target tab. If cloning throws, null is passed.
     */
    private void openFragment(Class fragClass,String locationID){
        Bundle bundle = new Bundle();
        bundle.putString("location_id",locationID);
        HomeTabData homeTabData = null;
        try {
            homeTabData = this.homeTabData.clone();
            homeTabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(homeTabData.getTab_custom_name()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putParcelable("HOME_TAB_DATA",homeTabData);
        RootActionController.openChildScreen(mActivity, bundle, fragClass);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.layoutHelper.showTopBarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reply stored while state was saved is replayed once the fragment is resumed, and
        // cleared so it runs only once. sendMessage queues it, so it is handled after onResume
        // returns.
        if (pendingRedeemResult != null) {
            sHandler.sendMessage(pendingRedeemResult);
            pendingRedeemResult = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        // The list saved here is the one from arguments, not the filtered and sorted allLocation,
        // so onCreate filters and sorts it again on restore. getArguments() must be non-null.
        outState.putParcelableArrayList("bundle_location_array",getArguments().getParcelableArrayList("bundle_location_array"));
        outState.putInt("bundle_last_screen", LAST_SCREEN);

        super.onSaveInstanceState(outState);
    }

    private void openLocationSpecificSection(LocationDataModel selectedLocation) {
        getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        Message message = new Message();
        // The activity's mHandler receives this action together with a bundle that names the child
        // fragment class under PROPERTY_FRAGMENT_NAME.
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATION_DATA_MODEL", selectedLocation);
        String fanID;
        switch (LAST_SCREEN){
            case SCREEN_LOCATIONS:
                bundle.putParcelable("LOCATION_DATA_MODEL", selectedLocation);
                // Retail-aggregator apps get the newer details fragment; all others get the older
                // one.
                if (mActivity.app.isRetailAggregatorCategory()) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragmentNew.class.getName());
                }
                else{
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragment.class.getName());
                }
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                message.obj = bundle;
                mActivity.mHandler.sendMessage(message);
                break;
            case SCREEN_VIP:
                break;
            case SCREEN_SPENDBASED:
                // Redeems are throttled to one per 15 seconds. For example, a last redeem at
                // 100000 ms and a current time of 106500 ms give (115000 - 106500) / 1000 = 8.5,
                // and the int cast shows 8 in place of "$$$".
                double lastActionTime = mActivity.dataHelper.getLastTimeOfRedeem();
                if (!Utility.isClickValid(lastActionTime, 15 * SECONDS)) {
                    double remainingSeconds = ((lastActionTime + (15 * SECONDS)) - (System.currentTimeMillis())) / SECONDS;
                    String message_blocker = app.getString(R.string.toast_redemption_blocker).replace("$$$", String.valueOf((int) remainingSeconds));
                    ToastUtil.showLongToast(mActivity, message_blocker);
                    return;
                }

                mLocationName = selectedLocation.getName() + ", " + selectedLocation.getBranch();

                fanID=mActivity.getCurrentFanID();
                // The request needs both a connection and a non-empty fan ID; if either is
                // missing, the same "internet not available" toast appears.
                if (Utility.isOnline(getActivity()) && fanID!=null && !fanID.isEmpty()) {
                    String strURL = "https://api.service-host.example/v2/rewards/redeem_reward.json?fan_id="+fanID+"&mobapp_id="+app.getAppId()+"&device_id="+Utility.getUniqueIdentifierOfDevice(mActivity)+"&reward_id="+rewardID+"&location_id="+selectedLocation.getId();
                    sfCallback requestListener;
                    requestListener = new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // A null response becomes what == 0, which the handler ignores;
                            // anything else is sent as what == -1 with its string under "RESULT".
                            // The analytics event logs String.valueOf(response), so a null
                            // response is logged as "null".
                            if (sHandler != null) {
                                final Message message = new Message();
                                if (response == null) {
                                    message.what = 0;
                                } else {
                                    message.what = -1;
                                    Bundle responseBundle = new Bundle();
                                    responseBundle.putString("RESULT", response.toString());
                                    message.setData(responseBundle);
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("result", String.valueOf(response));
                                SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Redeem Points", map);
                                // The callback may run on any thread; sHandler hands the message
                                // to the Looper thread it was built on, where fragment
                                // transactions can run.
                                sHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Object result) {

                        }

                    };
                    app.doGET(mActivity,strURL,requestListener,null);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }

                break;
            case SCREEN_RESERVATIONS:
                // Same 15-second throttle as redeems, but based on the last reservation time and
                // using the reservation blocker text.
                lastActionTime = mActivity.dataHelper.getLastTimeOfReservation();
                if (!Utility.isClickValid(lastActionTime, 15 * SECONDS)) {
                    double remainingSeconds = ((lastActionTime + (15 * SECONDS)) - (System.currentTimeMillis())) / SECONDS;
                    String message_blocker = app.getString(R.string.toast_reservation_blocker).replace("$$$", String.valueOf((int) remainingSeconds));
                    ToastUtil.showLongToast(mActivity, message_blocker);
                    return;
                }
                // A logged-out user is sent to the login section, and the reservation form is not
                // opened.
                if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    message.obj = bundle;
                    mActivity.mHandler.sendMessage(message);
                } else {
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                }

                break;
            case SCREEN_LOYALTY:

                if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
                    bundle.putString("PROPERTY_FRAGMENT_NAME",
                            LoyaltyListFragment.class.getName());
                    // The loyalty list receives an empty location list under POSITION, the chosen
                    // location's id under POSITION2 and Flag set to true.
                    bundle.putParcelableArrayList("POSITION", new ArrayList<LocationDataModel>());
                    bundle.putInt("POSITION2", selectedLocation.getId());
                    bundle.putBoolean("Flag", true);
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    message.obj = bundle;
                    mActivity.mHandler.sendMessage(message);

                } else {
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                }
                break;
        }
    }


}
