/*
 * Shows the user's loyalty point history and total under a header styled with the top bar colours,
 * plus a leaderboard shortcut. Construction inflates and styles the layout, then starts a GET
 * request through the application. A successful response is posted to sHandler, which parses it,
 * sums the points into Utility.userPoints and builds the list adapter. Negative entries are
 * redemptions and open the redeem details fragment through the holder activity's handler; positive
 * entries show a dialog describing the earn. The context must be a HolderActivity, because
 * colours, settings and the handler are read by casting it.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.sfCallback;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetPointsModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendLoyaltyPointsLayout extends LinearLayout {

    private Context mContext;

    private View rootLayout;
    private RelativeLayout rl_leader_board;
    private CustomizeAdapter adapter;

    /**
     * Replaced with a new list on each successful response. Click positions index into it, so it
     * must stay in step with the adapter's items.
     */
    private ArrayList<SpendLoyaltyGetPointsModel> spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();
    private LinearLayout ll_points;


    public SpendLoyaltyPointsLayout(Context context) {
        super(context);
        initUI(context);
    }

    public SpendLoyaltyPointsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(final Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = inflater.inflate(R.layout.spend_loyalty_points_layout, this);
        RelativeLayout topLinearLayout = (RelativeLayout) rootLayout.findViewById(R.id.topLinearLayout);
        if(Build.VERSION.SDK_INT<16) {
            topLinearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0.0f, 0.0f, 0.0f, 0.0f,Color.parseColor("#" + ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color())));

        }
        else {
            topLinearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0.0f, 0.0f, 0.0f, 0.0f,Color.parseColor("#" + ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color())));
        }

        //Three dotted line
        ll_points = (LinearLayout)rootLayout.findViewById(R.id.ll_points);
        Drawable img = ContextCompat.getDrawable(mContext, R.drawable.dotted);
        // SRC_ATOP tints only the opaque pixels of the dotted drawable with the top bar text
        // colour, so its transparent gaps stay transparent.
        img.setColorFilter(Color.parseColor("#"+((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color()), PorterDuff.Mode.SRC_ATOP);
        ll_points.setBackground(img);
        // leader board
        rl_leader_board = (RelativeLayout)rootLayout.findViewById(R.id.rl_leader_board);
        rl_leader_board.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts LeaderBoardActivity from the captured constructor context, which is why
                // that parameter is final.
                Intent in = new Intent(context,LeaderBoardActivity.class);
                context.startActivity(in);
            }
        });
        getPointsDetails();
    }

    private void getPointsDetails(){
        mContext.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // When offline, no request is made and only a short toast appears; the total and the list
        // are not filled.
        if(Utility.isOnline(mContext)) {
            String fanId = UserController.getInstance(mContext).getFanModel(getContext()).getFanId();
            String mobAppId = ((MyGalneVelApplication) mContext.getApplicationContext()).getAppId();
            // The request carries the signed-in fan's id, a device identifier and the app id.
            ExtraRequestData requestData = new ExtraRequestData().addParam("fan_id", fanId).addParam("device_id", Utility.getUniqueIdentifierOfDevice(mContext)).addParam("mobapp_id", mobAppId);
            sfCallback callback = new sfCallback() {
                @Override
                public void onSuccess(Object o) {
                    String result = o.toString();
                    // The response body is posted to sHandler with what = -1 and stored under
                    // "RESULT". That is the only message sHandler acts on, so parsing and view
                    // updates run on the handler's thread.
                    if (sHandler != null) {
                        Message message = new Message();
                        if (result == null) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            Bundle b = new Bundle();
                            b.putString("RESULT", result);
                            message.setData(b);
                        }
                        sHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(Object o) {
                }
            };
            ((MyGalneVelApplication) mContext.getApplicationContext()).doGET((Activity) mContext, "https://api.rewards.example/v1/points/get_points.json", callback, requestData);
        }
        else
        {
            Toast.makeText(mContext, mContext.getString(com.galnevel.core.R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Sends a navigation message to the holder activity's handler, with arg1 selecting the
     * open-child-fragment action. Only the fragment's class name is used, so the instance passed
     * in serves just to name the fragment to open.
     */
    private void startAFragment(Bundle extras,Fragment fragment) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        if (extras != null)
            message.obj = extras;
        else
           extras = new Bundle();
        // When extras is given, adding the name after assigning message.obj still reaches the
        // message, because obj refers to the same Bundle.
        extras.putString("PROPERTY_FRAGMENT_NAME", fragment.getClass().getName());
        ((HolderActivity)mContext).mHandler.sendMessage(message);
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists on the
     * constructing thread when initUI starts the request that posts to it.
     */
    public Handler sHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == -1) {
                // The total starts at zero for each response, so the balance is recomputed from
                // the whole history rather than added to a previous value.
                int total = 0;
                String result = message.getData().getString("RESULT");
                try {
                    JSONObject resultJsonObj = new JSONObject(result);
                    JSONObject resultJsonObject = resultJsonObj.getJSONObject("result");
                    String status = resultJsonObject.getString("status");
                    // Only a status of "1" under result counts as success; the entries are then
                    // read from result.data.
                    if (status != null && status.equals("1")) {
                        JSONArray jsonArray = resultJsonObject.getJSONArray("data");
                        spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();
                        // Every field is read with getString, so a missing key throws
                        // JSONException and ends the loop. Entries added before that stay in the
                        // list, and total keeps their sum.
                        for (int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SpendLoyaltyGetPointsModel spendLoyaltyGetPointsModel = new SpendLoyaltyGetPointsModel();
                            spendLoyaltyGetPointsModel.setId(jsonObject.getString("id"));
                            spendLoyaltyGetPointsModel.setOrder_id(jsonObject.getString("order_id"));
                            spendLoyaltyGetPointsModel.setPoint_id(jsonObject.getString("point_id"));
                            spendLoyaltyGetPointsModel.setReward_id(jsonObject.getString("reward_id"));
                            spendLoyaltyGetPointsModel.setPoints(jsonObject.getString("points"));
                            spendLoyaltyGetPointsModel.setCreated(jsonObject.getString("created"));
                            spendLoyaltyGetPointsModel.setRedeem_id(jsonObject.getString("redeem_id"));
                            spendLoyaltyGetPointsModel.setBarCode(jsonObject.getString("bar_code"));
                            // Set Rewards Model
                            if(jsonObject.has("Reward")) {
                                JSONObject rewardJsonObject = jsonObject.getJSONObject("Reward");
                                SpendLoyaltyGetRedeemsModel spendLoyaltyGetRedeemsModel = new SpendLoyaltyGetRedeemsModel();
                                spendLoyaltyGetRedeemsModel.setId(rewardJsonObject.getString("id"));
                                spendLoyaltyGetRedeemsModel.setTitle(rewardJsonObject.getString("title"));
                                spendLoyaltyGetRedeemsModel.setDescription(rewardJsonObject.getString("description"));
                                spendLoyaltyGetRedeemsModel.setImage(rewardJsonObject.getString("image"));
                                spendLoyaltyGetRedeemsModel.setRedemption_points(rewardJsonObject.getString("redemption_points"));

                                spendLoyaltyGetPointsModel.setRewadsModel(spendLoyaltyGetRedeemsModel);
                            }
                            //Set Location Model
                            if(jsonObject.has("Location")) {
                                JSONObject locationJsonObject = jsonObject.getJSONObject("Location");
                                SpendLoyaltyGetPointsModel.Location location = spendLoyaltyGetPointsModel.createNewLocation();
                                location.setId(locationJsonObject.getString("id"));
                                location.setName(locationJsonObject.getString("name"));
                                location.setBranch(locationJsonObject.getString("branch"));
                                spendLoyaltyGetPointsModel.setLocationModel(location);
                            }
                            // Points are signed. For example, entries "50", "30" and "-20" give a
                            // total of 60.
                            total = total+Integer.parseInt(jsonObject.getString("points"));
                            spendLoyaltyGetPointsModels.add(spendLoyaltyGetPointsModel);
                        }
                    }
                    else {
                        String message_s = resultJsonObject.getString("message");
                        // The error dialog appears only while the tabs fragment is visible, not
                        // being removed and showing its first tab. The list is cleared only in
                        // that case too; otherwise the earlier list is kept.
                        if(SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment != null && SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.isVisible() && !SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.isRemoving() && SpendLoyaltyWithTabsFragment.spendLoyaltyWithTabsFragment.mSelectedTabIndex == 0) {
                            Utility.showDialog(mContext, SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), message_s);
                            spendLoyaltyGetPointsModels = new ArrayList<SpendLoyaltyGetPointsModel>();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This display step runs after every what = -1 message, whether the status was
                // success or error, so an error status shows a total of 0.
                TextView totalPointsTV = (TextView) rootLayout.findViewById(R.id.totalPointsTV);
                TextView totalPointsTitleTV = (TextView) rootLayout.findViewById(R.id.totalPointsTitleTV);
                totalPointsTitleTV.setTextColor(Color.parseColor("#" + ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color()));
                totalPointsTV.setTextColor(Color.parseColor("#"+((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color()));
                totalPointsTitleTV.setBackgroundColor(Color.parseColor("#"+((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color()));
                totalPointsTV.setBackgroundColor(Color.parseColor("#"+((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color()));
                totalPointsTV.setText(total + "");
                // Publishes the balance that SpendLoyaltyOffersListLayout compares reward costs
                // against.
                Utility.userPoints =total;

                ArrayList<ITypeData> items = new ArrayList<>();
                items.addAll(spendLoyaltyGetPointsModels);
                ListView listView = (ListView) rootLayout.findViewById(R.id.listView);
                // In the header, the status column and both separator lines are hidden, and the
                // date column gets weight 1 so it takes up the freed space.
                View headerView = rootLayout.findViewById(R.id.headerView);
                TextView statusTV = (TextView)headerView.findViewById(R.id.statusTV);
                TextView dateTV = (TextView)headerView.findViewById(R.id.dateTV);
                dateTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f));
                statusTV.setVisibility(GONE);
                View horizLine1 = headerView.findViewById(R.id.horizLine1);
                View horizLine2 = headerView.findViewById(R.id.horizLine2);
                horizLine1.setVisibility(GONE);
                horizLine2.setVisibility(GONE);
                headerView.setBackgroundColor(Color.parseColor("#151515"));

                // A new adapter is built for each response, replacing any earlier one.
                adapter = new CustomizeAdapter(items,mContext);
                adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
                    SpendLoyaltyGetPointsModel obj;

                    @Override
                    public View onViewSet(Context mContext, CustomizeAdapter.Call call) {
                        return ((Activity)SpendLoyaltyPointsLayout.this.mContext).getLayoutInflater().inflate(R.layout.spend_loyalty_points_list_item,call);
                    }

                    @Override
                    public void onSetData(View root, ITypeData item, int index) {
                        obj = (SpendLoyaltyGetPointsModel) item;
                        TextView dateTV = (TextView)root.findViewById(R.id.dateTV);
                        TextView pointsTV = (TextView)root.findViewById(R.id.pointsTV);
                        TextView statusTV = (TextView)root.findViewById(R.id.statusTV);
                        dateTV.setText(Utility.getTimeBasedOnTimeZoneWithGMT(obj.getCreated(), "dd, MMM yyyy"));
                        // The sign marks the entry type: "-20" shows as 20 with status Redeemed,
                        // and "50" shows as 50 with status Earned. Dates use a day, short month
                        // and year pattern.
                        pointsTV.setText(obj.getPoints().startsWith("-")?obj.getPoints().substring(1):obj.getPoints());
                        statusTV.setText(obj.getPoints().startsWith("-")?"Redeemed":"Earned");
                    }
                });
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        SpendLoyaltyGetPointsModel spendLoyaltyGetPointsModel = spendLoyaltyGetPointsModels.get(pos);
                        // Redemptions open SpendLoyaltyRedeemDetailsFragment with the date,
                        // barcode, redeem id, reward model and a location text of "name, branch",
                        // which is empty when the entry had no Location.
                        if (spendLoyaltyGetPointsModel.getPoints().startsWith("-")) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);
                            bundle.putString("DATE", spendLoyaltyGetPointsModel.getCreated());
                            bundle.putString("BAR_CODE", spendLoyaltyGetPointsModel.getBarCode());
                            bundle.putString("LOCATION_NAME", spendLoyaltyGetPointsModel.getLocationModel() != null ? spendLoyaltyGetPointsModel.getLocationModel().getName() + ", " + spendLoyaltyGetPointsModel.getLocationModel().getBranch() : "");
                            bundle.putString("REDEEM_ID", spendLoyaltyGetPointsModel.getRedeem_id());
                            bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", spendLoyaltyGetPointsModel.getRewadsModel());
                            startAFragment(bundle, new SpendLoyaltyRedeemDetailsFragment());
                        } else {
                            // Earnings only show a dialog such as "You earned 50 points against
                            // Order ID: <id> at <name>, <branch>". The location part is left out
                            // when there is no Location.
                            Utility.showDialog(mContext, SpendLoyaltyWithTabsFragment.homeTabData.getTab_custom_name(), "You earned " + spendLoyaltyGetPointsModel.getPoints() + " points against Order ID: " + spendLoyaltyGetPointsModel.getOrder_id() +(spendLoyaltyGetPointsModel.getLocationModel() != null ? " at " + spendLoyaltyGetPointsModel.getLocationModel().getName() + ", " + spendLoyaltyGetPointsModel.getLocationModel().getBranch() : ""));
                        }
                    }
                });
            }
            // Returning true marks every message as handled, including messages whose what value
            // is not -1.
            return true;
        }
    });


}
