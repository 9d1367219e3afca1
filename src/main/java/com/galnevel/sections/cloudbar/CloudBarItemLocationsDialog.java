/*
 * Shows the outlet locations where a reward can be redeemed, under a title naming that reward,
 * with a heading for each city and bulleted location names beneath it. showDialog packs the
 * reward, tab data, category data and point label into the arguments, and onCreate unpacks them.
 * onCreateView then builds the list from location JSON stored in the local database. Locations
 * that are non-outlet, VIP or named in the reward's unavailable list are left out; cities come out
 * in alphabetical order, with names sorted within each city. The agree button closes the dialog
 * and posts a message that opens the reward description screen with the same reward and category.
 */
package com.galnevel.sections.cloudbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * Dialog listing, grouped by city, the locations where a reward is available.
 */
public class CloudBarItemLocationsDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "CloudBarItemLocationsDialog";

    private HolderActivity mActivity;
    private View rootView;
    private Reward reward;
    private HomeTabData homeTabData;
    private TextView tvLocation;
    private LinearLayout mLocationListView;
    private TextView tvLable;
    private String pointLabel;
    private CategoryData categoryData;
    private sfCallback mCallback;
    private static String BUNDLE_KEY_REWARD_MODEL= "bundle_key_reward_model";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wmlp = this.getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimationZoom;
        this.getDialog().getWindow().setDimAmount(0.85F);
    }

    /**
     * onCreate reads these arguments without a null check, so the dialog is opened through here.
     * Concatenation turns a null pointLabel into the text "null", so the "points" default in
     * onCreate applies only when the key is missing.
     */
    public static void showDialog(FragmentManager manager, Reward reward , HomeTabData tabData,String pointLabel, CategoryData categoryData) {
        CloudBarItemLocationsDialog dialog = new CloudBarItemLocationsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_REWARD_MODEL, reward);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putParcelable("bundle_urbar_category_data",categoryData);
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL",""+pointLabel);
        dialog.setArguments(bundle);
        dialog.show(manager, CloudBarItemLocationsDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, which supplies the top bar colours, the app parser
        // and the handler used below.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        reward = getArguments().getParcelable(BUNDLE_KEY_REWARD_MODEL);
        pointLabel=getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL","points");
        categoryData=getArguments().getParcelable("bundle_urbar_category_data");
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cloudbar_item_locations, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        // The list is built before the title text is set, and both rely on the reward read in
        // onCreate.
        rootView.findViewById(R.id.diag_cloudbar_btn_agree).setOnClickListener(this);
        tvLable=(TextView)rootView.findViewById(R.id.diag_cloudbar_title);
        // The title colours follow the activity's top bar so the header matches it.
        tvLable.setTextColor(mActivity.getHomeTobBarTextColor());
        tvLable.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        mLocationListView=(LinearLayout)rootView.findViewById(R.id.diag_cloudbar_locations_list);
        createListOfCitiesInView();
        tvLable.setText(mActivity.getString(R.string.label_urbar_available_locations,reward.getTitle()));
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog whose back press drops mCallback and then dismisses through the fragment,
        // so the fragment is removed too.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    mCallback = null;
                }
                CloudBarItemLocationsDialog.this.dismiss();
            }
        };

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diag_cloudbar_btn_agree:
               openRewardDescription();
                break;
        }
    }

    private void createListOfCitiesInView() {
        // Cleared first so that a recreated view does not show its rows twice.
        mLocationListView.removeAllViews();
        Map<String, ArrayList<String>> cityBasedLocations =
                getMapOfLocations();

        // The map is a TreeMap, so cities arrive in ascending String order, which is
        // case-sensitive: "Zurich" sorts before "amsterdam". Names are sorted in place per city,
        // so {Paris=[b, a], Lyon=[c]} gives the rows Lyon, • c, Paris, • a, • b.
        for (Map.Entry<String, ArrayList<String>> entry : cityBasedLocations.entrySet()) {

            setATextView(true, entry.getKey());
            ArrayList<String> allLocationForCity = entry.getValue();
            Collections.sort(allLocationForCity);
            for (String locationName : allLocationForCity) {
                setATextView(false, locationName);
            }
        }
    }

    /**
     * Builds one full-width row and appends it to the list. Cities become 20sp headings on a
     * grey_100 band with 16dp side padding; locations become 14sp grey_500 bullet lines indented
     * 24dp.
     */
    private void setATextView(boolean isCity, String text) {
        TextView tvLocation=new TextView(mActivity);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLocation.setLayoutParams(linearParams);

        if(isCity){
             tvLocation.setPadding(CommonUtils.getPixelEquivalentOfDp(16), CommonUtils.getPixelEquivalentOfDp(8),
                    CommonUtils.getPixelEquivalentOfDp(16), CommonUtils.getPixelEquivalentOfDp(8));
            tvLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            tvLocation.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_700));
            tvLocation.setBackgroundColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.grey_100));
            tvLocation.setText(text);
        }else {
            tvLocation.setPadding(CommonUtils.getPixelEquivalentOfDp(24), CommonUtils.getPixelEquivalentOfDp(8),
                    CommonUtils.getPixelEquivalentOfDp(24), CommonUtils.getPixelEquivalentOfDp(8));
            tvLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tvLocation.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            tvLocation.setText(String.format("%s %s","\u2022",text));
        }
        mLocationListView.addView(tvLocation);
    }

    private void openRewardDescription() {
        // Nothing happens without a reward. Otherwise the dialog closes before the message is
        // posted, and the description screen gets a clone of the tab data along with the reward
        // and the category data.
        if(reward!=null) {
            this.dismissAllowingStateLoss();
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bundle = new Bundle();
            try {
                bundle.putParcelable("HOME_TAB_DATA", this.homeTabData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            bundle.putParcelable("bundle_urbar_reward", reward);
            bundle.putParcelable("bundle_urbar_category_data",categoryData);
            bundle.putString("PROPERTY_FRAGMENT_NAME", CloudBarRewardDescriptionFragment.class.getName());
            msg.obj = bundle;
            mActivity.mHandler.sendMessage(msg);
        }
    }


    // Groups the outlet locations where the reward is available by city.
    private Map<String, ArrayList<String>> getMapOfLocations() {
        // Location ids are split on commas and matched as exact strings with no trimming: "12,40"
        // excludes ids 12 and 40, but "12, 40" excludes only 12, because the second part is " 40".
        String unavailableLocation = reward.getUnavailableLocation();

        ArrayList<String> unavailableLocations = new ArrayList(Arrays.asList(unavailableLocation.split(",")));

        ArrayList<LocationDataModel> allLocations = new ArrayList();

        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        // Each returned row is parsed below as a JSON array of locations.
        ArrayList<String> allTabLocation = db.getSectionsTableManager().getTabLocationData("19");

        ArrayList<LocationDataModel> allLocationListOfCity =  new ArrayList<LocationDataModel>();
        Set<String> citiesList = new HashSet<>();
        // Each row's JSON goes to the parser together with the list built so far, and the returned
        // list is kept; a row that fails to parse is printed and skipped while the other rows
        // still load.
        for(int i=0; i<allTabLocation.size(); i++){
            try {
                allLocations =
                        mActivity.app.getParser().setLocationData(new JSONArray(allTabLocation.get(i)),
                                allLocations);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Non-outlet and VIP locations are dropped first, then ids on the unavailable list; each
        // remaining location is kept and its city is added to the set.
        for(LocationDataModel location : allLocations){
            if(location.isNonOutletLocation() ||
                    location.isVipLocation()){
                continue;
            }
            if(unavailableLocations.contains(""+location.getId()))
                continue;
            allLocationListOfCity.add(location);
            citiesList.add(location.getCity());
        }

        TreeMap<String, ArrayList<String>> cityBasedAllLocations = new TreeMap<>();
        // For each distinct city, a full scan of the kept locations collects its names in parse
        // order, duplicates included; sorting happens later, when the rows are built.
        for(String city : citiesList){
            ArrayList<String> allLocationForGivenCity = new ArrayList<>();
            for(LocationDataModel location : allLocationListOfCity){
                if(city.equals(location.getCity())){
                    allLocationForGivenCity.add(location.getName());
                }
            }
            cityBasedAllLocations.put(city, allLocationForGivenCity);
        }


        return cityBasedAllLocations;

    }
}
