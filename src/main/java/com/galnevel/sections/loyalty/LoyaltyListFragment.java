/*
 * Shows the user's loyalty cards as a list, taken either from the fragment arguments or from a
 * POST request, depending on the boolean argument "Flag". onCreate stores the arguments in
 * mLoyaltyServiceDatas. onCreateView then either calls initUI at once or sends the request. The
 * request callback passes the body to SetPostData, which parses it into a new list and calls
 * initUI. initUI removes expired cards, attaches the adapter that reads the same list field, and
 * wires row taps. A tap posts a message to the activity handler that opens the congratulations
 * fragment or the punch-card fragment. The static list view and adapter are cleared in
 * onDestroyView.
 */
package com.galnevel.sections.loyalty;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyListFragment extends BaseFragment {
    private HomeTabData homeTabData;
    private int mLocationID;
    /**
     * Shared by the adapter, the click listener and initUI, and replaced as a whole by
     * SetPostData, so those readers always see the current list.
     */
    private ArrayList<LoyalityDataModel> mLoyaltyServiceDatas;
    private static ListView sListView;
    private View rootLayout;
    private static LoyaltyBaseAdapter sLoyaltyAdapter;
    private int mAppID;
    /**
     * Stays false when no arguments are given, so the cards are then read only from the arguments.
     */
    private boolean fetchFromServer=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            mLoyaltyServiceDatas = bundle.getParcelableArrayList("POSITION");
            mLocationID = bundle.getInt("POSITION2");
            fetchFromServer=bundle.getBoolean("Flag");

        }
        // Replaces a missing list with an empty one, so the size() calls in initUI and getCount
        // have a list to work on.
        if(mLoyaltyServiceDatas == null){
           mLoyaltyServiceDatas = new ArrayList<>();
        }
        // Integer.parseInt throws NumberFormatException if the app id string is not a plain
        // integer.
        mAppID = Integer.parseInt(app.getAppId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((HolderActivity)getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
        // With a null parent, the root's layout_ attributes are not applied from the container.
        rootLayout = inflater.inflate(R.layout.loyalty_list_fragment, null, false);

        app.storageManager.getSharedPrefs(getActivity());
        String fanId= UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        // Local path: the arguments already hold the cards, so the list is built without any
        // request.
        if(!fetchFromServer){
            initUI();
        }
        else {
            // Load the loyalty cards from the server before showing the list
            ExtraRequestData data = new ExtraRequestData().addParam("mobapp_id", app.getAppId())
                    .addParam("location_id", mLocationID + "")
                    .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addParam("apptab_id", homeTabData.get_id())
                    .addParam("fan_id", fanId);
            // Both outcomes go through SetPostData; a failure passes null, which only shows the
            // no-data toast.
            sfCallback sfCallback = new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    SetPostData(response.toString());
                }

                @Override
                public void onFailure(Object response) {
                    SetPostData(null);
                }
            };

            // The call is asynchronous, so the view is returned with no adapter yet; the list
            // appears only once SetPostData runs initUI.
            app.doPOST(mActivity, "https://api.loyalty-service.example/loyalities/loyalties_punches.json", sfCallback, data);
        }

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static references so they do not keep the destroyed view hierarchy alive.
        sListView = null;
        sLoyaltyAdapter = null;
    }

    private void initUI() {

        // Drop the cards whose validity has already expired
        for (int i = 0; i < mLoyaltyServiceDatas.size(); i++) {
            // A valid-thru text that cannot be parsed leaves formattedDate null, so that card is
            // kept rather than dropped.
            String date = mLoyaltyServiceDatas.get(i).getValid_thru();
            // SimpleDateFormat parses in the device's default time zone, so the cut-off follows
            // local time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date formattedDate = null;
            try {
                formattedDate = df.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (formattedDate != null && formattedDate.compareTo(Calendar.getInstance().getTime()) < 0) {
                // After a removal the next card shifts into index i, and i-- makes the loop check
                // it. Example: for [expired A, B], A is removed at 0, B moves to 0, and i goes
                // back to 0.
                mLoyaltyServiceDatas.remove(i);
                i--;
            }
        }

        // When initUI runs inside onCreateView, the fragment's view is not set yet, so isVisible()
        // is false there; the toast and back-stack pop then happen only on the server path.
        if (mLoyaltyServiceDatas.size() == 0 && isVisible()) {
            ToastUtil.showSmallToast(mActivity, getString(com.galnevel.core.R.string.no_data_found) + " " + homeTabData.getTab_custom_name() + " " + getString(com.galnevel.core.R.string.no_data_found2));
            mActivity.getSupportFragmentManager().popBackStack();
        }


        // Static fields are reassigned on each initUI and cleared in onDestroyView.
        sLoyaltyAdapter = new LoyaltyBaseAdapter();
        sListView = (ListView) rootLayout.findViewById(R.id.loyaltyListView);
        sListView.setAdapter(sLoyaltyAdapter);


        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes the list directly, because the adapter maps rows one to one
                // onto mLoyaltyServiceDatas.
                LoyalityDataModel selectedLoyalty = mLoyaltyServiceDatas.get(position);
                int puchDone = selectedLoyalty.getRecord_punches();

                // A fully punched card opens the congratulations screen
                if (selectedLoyalty.getNo_of_punches() == puchDone) {
                    Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                    bundle.putParcelable("LOYALTY_DATA", selectedLoyalty);
                    bundle.putInt("LOCATION_ID", mLocationID);
                    bundle.putInt("APP_ID", mAppID);
                    bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyCongratulationsFragment.class.getName());
                    message.obj = bundle;
                    mActivity.mHandler.sendMessage(message);
                } else {
                    // Expiry is checked again at tap time, because the list was filtered when it
                    // was built and a card can expire while the list is on screen.
                    String date = selectedLoyalty.getValid_thru();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date formattedDate = null;
                    try {
                        formattedDate = df.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (formattedDate != null && formattedDate.compareTo(Calendar.getInstance().getTime()) < 0) {
                        ToastUtil.showSmallToast(mActivity, R.string.loyalty_no_punchcard_msg);
                    } else {
                        // Same bundle keys as the congratulations branch; only
                        // PROPERTY_FRAGMENT_NAME differs, and it tells the handler which fragment
                        // to open.
                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LOYALTY_DATA", selectedLoyalty);
                        bundle.putInt("APP_ID", mAppID);
                        bundle.putInt("LOCATION_ID", mLocationID);
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        bundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyPunchCardFragment.class.getName());
                        message.obj = bundle;

                        mActivity.mHandler.sendMessage(message);

                    }
                }


            }
        });

    }

    /**
     * Handles the server reply. Null output or any failure while parsing or building the list
     * shows the no-data toast. The isVisible() guard skips all work when the reply arrives after
     * the view has gone.
     */
    public void SetPostData(String output) {
        try {
            if (isVisible()) {
                if (output != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        // Expects the body to be an object whose "result" object holds the
                        // "Loyality" array; any other shape throws and falls to the toast.
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                        JSONArray jsonArrayResult = jsonObjectResult.getJSONArray("Loyality");
                        // Replaces the list reference; initUI then builds a new adapter, which
                        // reads this field on every call.
                        mLoyaltyServiceDatas = app.getParser().setLoyalityDataModel(jsonArrayResult);
                        initUI();
                    } catch (Exception e) {
                        ToastUtil.showSmallToast(mActivity, getString(com.galnevel.core.R.string.no_data_found) + " " + homeTabData.getTab_custom_name() + " " + getString(com.galnevel.core.R.string.no_data_found2));
                    }


                } else {
                    ToastUtil.showSmallToast(mActivity, getString(com.galnevel.core.R.string.no_data_found) + " " + homeTabData.getTab_custom_name() + " " + getString(com.galnevel.core.R.string.no_data_found2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the fragment's current list field on each call rather than holding its own copy.
     */
    class LoyaltyBaseAdapter extends BaseAdapter {
        Holder holder;

        @Override
        public int getCount() {
            return mLoyaltyServiceDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mLoyaltyServiceDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id, since the cards have no id of their own here.
            return i;
        }

        @Override
        public View getView(int i, View rowView, ViewGroup viewGroup) {
            LayoutInflater inflater = mActivity.getLayoutInflater();


            // A recycled row already carries its Holder in its tag, so the inflate and
            // findViewById lookups run only for new rows.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.loyalty_list_item, null);
                holder = new Holder();
                holder.textViewHeading = (TextView) rowView.findViewById(R.id.loyaltyMessageHeading);
                holder.textViewOffer = (TextView) rowView.findViewById(R.id.loyaltyMessageOffer);
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }


            holder.textViewHeading.setText(mLoyaltyServiceDatas.get(i).getName_of_card());
            holder.textViewOffer.setText(mLoyaltyServiceDatas.get(i).getPromotional_text());


            return rowView;
        }

        class Holder {
            TextView textViewHeading;
            TextView textViewOffer;
        }
    }

}
