/*
 * Shows the loyalty activities of one section tab together with the fan's total points. The
 * activities come from the tab's JSON stored in the local database; they are parsed, a static
 * header row is put in front, and the list is handed to an ActivityAdapter. Tapping a row
 * dispatches on the activity's type: "checkin" opens a Facebook check-in dialog, "post" and
 * "photo" ask the host activity's handler to open the fan wall section, and any other type shares
 * the app's ingredient text. Colors for the total-points bar come from the host's home top bar
 * model. Each onResume requests the fan's total points from the backend and writes them into the
 * header value view.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpendActivityFragment extends BaseFragment implements Keys {

    private View rootLayout;
    private ListView lv_activities;
    private SharedPreferences prefs;
    private ArrayList<ActivityDataModel> activityList;
    private ActivityAdapter activityAdapter;
    /**
     * Set when a row is tapped; updateUserEarnedPoints later reads its id and type.
     */
    private ActivityDataModel currentActivity;
    private HomeTabData homeTabData;
    private Bundle bundle;
    private RelativeLayout rl_total_point;
    private TextView tv_total_point_value, tv_total_point_msg;
    private IngredientDataModel ingredientDataModel;
    private ImageView im_Arrow;
    /**
     * Text typed in the check-in dialog, kept in a field so the page-lookup callback can pass it
     * on.
     */
    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against container.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_based_points_fragment_layout, null);
        // Initialize the Interface Elements
        initView();
        return rootLayout;
    }

    private void initView() {
        lv_activities = (ListView) rootLayout.findViewById(R.id.lv_activities);
        rl_total_point = (RelativeLayout) rootLayout.findViewById(R.id.rl_total_point);
        tv_total_point_msg = (TextView) rootLayout.findViewById(R.id.tv_total_point_msg);
        tv_total_point_value = (TextView) rootLayout.findViewById(R.id.tv_total_point_value);
        // The host must be a HolderActivity; its top bar colors are stored without '#', so it is
        // prepended before Color.parseColor.
        tv_total_point_msg.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
        tv_total_point_value.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
        rl_total_point.setBackgroundColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color()));
        im_Arrow= (ImageView) rootLayout.findViewById(R.id.im_arrow);
        // SRC_ATOP paints the text color over the arrow's opaque pixels only, keeping its shape.
        im_Arrow.setColorFilter(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()), PorterDuff.Mode.SRC_ATOP);
        bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        // Reset before reading so that a failed read or parse leaves it null, in which case no
        // header row is added and no adapter is attached.
        activityList = null;
        DBProvider mDBProvider = DBProvider.getDatabaseHandle();
        mDBProvider.open();

        try {
            // Reads the tab's stored JSON array by the tab id from HOME_TAB_DATA and parses it
            // into activity models.
            String data = mDBProvider.getSectionsTableManager().getTabData(homeTabData.get_id());
            activityList = app.getParser().setActivityData(new JSONArray(data), new ArrayList<ActivityDataModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityList != null) {
            // A synthetic first row holding only the static text; it shifts every real activity
            // down by one, which is why the click handler ignores position 0 and can index
            // activityList directly by the clicked position.
            ActivityDataModel activityDataModel = new ActivityDataModel();
            activityDataModel.setName(getResources().getString(R.string.txt_abp_static));
            activityList.add(0, activityDataModel);
        }
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        ((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
        lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the static header row, so tapping it does nothing.
                if (position > 0) {
                    currentActivity = activityList.get(position);
                    if (currentActivity.getType().equals("checkin")) {
                        checkIn();
                    } else if (currentActivity.getType().equals("post")) {
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        ArrayList<HomeTabData> tabDatas = mActivity.dataHelper.getVisibleTabsForNonFixedLayouts();
                        // Searches the visible tabs for the fan wall feature; the first match
                        // replaces homeTabData and becomes the selected icon. If none matches, the
                        // current section's own tab is sent instead.
                        for (int i = 0, len = tabDatas.size(); i < len; i++) {
                            if (tabDatas.get(i).getFeature_id().equals(String.valueOf(AppConstants.SECTION_CODE_FANWALL))) {
                                homeTabData = tabDatas.get(i);
                                mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(i);
                                break;
                            }
                        }
                        // The chosen tab is marked with the clear-stack and show-menu flags before
                        // being sent as the message object.
                        homeTabData.setClearStack(true);
                        homeTabData.setShowMenu(true);
                        msg.obj = homeTabData;
                        // This static flag is set only on the "post" path; the "photo" branch
                        // sends the same message without it.
                        Utility.isComingFromActivityScreen = true;
                        // The host's handler receives arg1 ACTION_OPEN_SECTION_FRAGMENT with the
                        // chosen tab as obj.
                        mActivity.mHandler.sendMessage(msg);
                    } else if (currentActivity.getType().equals("photo")) {
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        DBProvider mDBProvider = DBProvider.getDatabaseHandle();
                        mDBProvider.open();
                        ArrayList<HomeTabData> tabDatas = mActivity.dataHelper.getVisibleTabsForNonFixedLayouts();

                        for (int i = 0, len = tabDatas.size(); i < len; i++) {
                            if (tabDatas.get(i).getFeature_id().equals(String.valueOf(AppConstants.SECTION_CODE_FANWALL))) {
                                homeTabData = tabDatas.get(i);
                                mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(i);
                                break;
                            }
                        }
                        msg.obj = homeTabData;
                        homeTabData.setClearStack(true);
                        homeTabData.setShowMenu(true);
                        mActivity.mHandler.sendMessage(msg);

                    } else {
                        // Any other type stores the tapped activity in a static field and shares
                        // the app's ingredient text.
                        AppConstants.activityData = currentActivity;
                        prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
                        try {
                            // A missing "Ingredient" key gives null, which makes the JSONArray
                            // constructor throw; the catch leaves ingredientDataModel as it was,
                            // either null or the value parsed on an earlier tap.
                            ingredientDataModel = app.getParser().setIngredientsData(new JSONArray(prefs.getString("Ingredient", null)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without ingredient data there is nothing to share, so the tap ends here.
                        if (ingredientDataModel == null) {
                            return;
                        }
                        // The share text is the download line with the app's name and the device
                        // line joined by a space, then a blank line, then the ingredient description.
                        String name = getResources().getString(R.string.txt_i_downloaded_app, getResources().getString(R.string.app_name)).trim() + " " + getResources().getString(R.string.txt_on_android_device);
                        String shareText = name + "\n\n" + ingredientDataModel.getDescription();
                        SocialUtils.shareContent(mActivity, null, ingredientDataModel.getTitle(), shareText, false, "", AppConstants.SHARE_REQUEST_CODE);
                    }
                }
            }
        });
        // Runs after the listener is set; with a null activityList no adapter is attached and the
        // list stays empty.
        setUpListView();
        Log.e("List", "List " + activityList);
    }

    /**
     * Offline shows a toast. Online, only a Facebook login opens the dialog; with any other login
     * method nothing is shown.
     */
    private void checkIn() {
        if (Utility.isOnline(mActivity)) {
            if(mActivity.getUserController().loginMethod(mActivity) == UserController.LoginMethod.FB){
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Facebook Check In");
                builder.setMessage(getActivity().getString(R.string.check_in_text));

                final EditText input = new EditText(mActivity);
                builder.setView(input);
                // Both buttons start with null listeners and are rewired in onShow, because
                // AlertDialog's own button handling dismisses on every click; the custom listener
                // lets an empty entry keep the dialog open.
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setNegativeButton(android.R.string.cancel, null);

                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // AlertDialog returns its buttons only once the dialog is shown, hence
                        // this wiring inside the OnShowListener.
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                message = input.getEditableText().toString();
                                // Empty text shows a toast and keeps the dialog open.
                                if (!message.equalsIgnoreCase("")) {

                                    // Turns the configured page URL into a Graph API URL by
                                    // replacing only the first "www", so a www host becomes the
                                    // graph host of the same domain.
                                    String url = mActivity.getAppSetting().getFacebook_page().replaceFirst("www", "graph");
                                    Utility.log("Facebook URL: " + url);
                                    sfCallback callback = new sfCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            JSONObject jsonObject = (JSONObject) result;
                                            // The page id is the JSON "id" field, or "" when
                                            // absent, and is passed with the typed text to
                                            // checkinUserLocation.
                                            String fbPageID = jsonObject.optString("id", "");
                                            checkinUserLocation(fbPageID, message);
                                        }

                                        @Override
                                        public void onFailure(Object result) {

                                        }
                                    };
                                    ExtraRequestData extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON);
                                    app.doGET(mActivity, url, callback, extraRequestData);

                                    // Dismissed right after the request is sent, without waiting
                                    // for the response.
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(mActivity, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                    }
                });

                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // OK is enabled only while the trimmed text is non-empty, so whitespace
                        // alone keeps it disabled.
                        if (input.getText().toString().trim().length() > 0) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                });

                alertDialog.show();
                // Disabled only after show, since the button exists only then; the watcher
                // re-enables it once text is typed.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }else{
            Toast.makeText(mActivity,getString(com.galnevel.core.R.string.internet_not_available),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the tapped activity's id and type with the fan id, platform "2" and the app id; the
     * response text goes to parseUpdatePointsResponse and failures are ignored. currentActivity
     * must already be set by a row tap.
     */
    private void updateUserEarnedPoints() {
        String fanId = mActivity.getCurrentFanID();
        sfCallback sfCallback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                parseUpdatePointsResponse(result.toString());
            }

            @Override
            public void onFailure(Object result) {
            }
        };
        ExtraRequestData extraRequestData = new ExtraRequestData();
        extraRequestData.addParam("fan_id", fanId);
        extraRequestData.addParam("activity_id", currentActivity.getActivityId());
        extraRequestData.addParam("type", currentActivity.getType());
        extraRequestData.addParam("platform", "2");
        extraRequestData.addParam("mobapp_id", getResources().getString(R.string.app_Id));

        app.doPOST(mActivity, "https://api.backend.example/activities/save_activity.json?", sfCallback, extraRequestData);
    }


    /**
     * Ignores the check-in response and only triggers the earned-points update.
     */
    public void parseCheckinResponse(String res) {
        updateUserEarnedPoints();
    }

    /**
     * Shows the server's message in a dialog titled with the app name, but only when the response
     * holds result.status; for {"result":{"status":1,"message":"Saved"}} the dialog shows "Saved".
     * Malformed JSON is caught and shows nothing.
     */
    public void parseUpdatePointsResponse(String res) {
        if (res != null) {
            JSONObject resJOBJ = null;
            try {
                resJOBJ = new JSONObject(res);
                if (resJOBJ.has("result")) {
                    JSONObject resultObject = resJOBJ.optJSONObject("result");
                    // A "result" that is not an object gives null here, and the exception that
                    // follows is caught below.
                    if (resultObject.has("status")) {
                        String msg = resultObject.optString("message");
                        Utility.showDialog(getActivity(), getResources().getString(R.string.app_name), msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setUpListView() {
        if (activityList != null) {
            // The adapter is given the same list, header row included, so row positions match the
            // click handler's indexes.
            activityAdapter = new ActivityAdapter(mActivity, R.layout.activity_based_points_listitem_layout, R.id.rl_container, activityList);
            lv_activities.setAdapter(activityAdapter);
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so points earned on other screens show when the user returns.
        updateFanTotalPoints();
    }

    private void updateFanTotalPoints() {
        String fanId = mActivity.getCurrentFanID();
        sfCallback callback = new sfCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject pointsJsonObject = ((JSONObject) result).optJSONObject("result");
                    // The status defaults to "0", so only an explicit "1" updates the value; any
                    // other status keeps the previous text.
                    String status = pointsJsonObject.optString("status", "0");
                    if (status.equalsIgnoreCase("1")) {

                        // getString throws when "total_points" is missing; the catch then leaves
                        // the shown value unchanged.
                        String totalPoints = pointsJsonObject.getString("total_points");
                        tv_total_point_value.setText(totalPoints);
                        Log.v("total points", "* " + totalPoints);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object result) {
                // A failed request shows 0 rather than a stale total.
                tv_total_point_value.setText("0");
            }
        };
        ExtraRequestData extraRequestData = new ExtraRequestData().setResultType(ExtraRequestData.ResultType.JSON);
        extraRequestData.addParam("fan_id", fanId);
        extraRequestData.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        extraRequestData.addParam("mobapp_id", app.getAppId());
        app.doGET(mActivity, "https://api.backend.example/v1/points/get_points.json?", callback, extraRequestData);
    }

    // Intentionally does nothing.
    private void checkinUserLocation(String pageID, String message) {
    }

}
