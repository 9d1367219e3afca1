/*
 * Shows the rewards that can be redeemed on the current loyalty tab as a list, read from tab JSON
 * stored in the local database rather than fetched from the network. Construction inflates the
 * layout and loads that JSON straight away. The application's parser turns it into reward models,
 * which feed a CustomizeAdapter whose listener inflates and fills each row. Tapping a row compares
 * the reward's cost with the shared Utility.userPoints balance. It then either asks the holder
 * activity's handler to open the redeem details fragment or shows a toast saying the points are
 * too few.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.db.DBProvider;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Needs a Context that is both an Activity and a HolderActivity, because rows are inflated through
 * the Activity's inflater and colours, settings and the navigation handler are read by casting the
 * context.
 */
public class SpendLoyaltyOffersListLayout extends LinearLayout {

    private Context mContext;
    /**
     * Kept in the same order as the adapter's items, so a clicked position indexes straight into
     * it. It starts empty and is replaced, not appended to, when data loads.
     */
    private ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels = new ArrayList<SpendLoyaltyGetRedeemsModel>();
    private CustomizeAdapter adapter;
    private View rootLayout;

    public SpendLoyaltyOffersListLayout(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * Used when the view is inflated from XML, and does the same set-up as the one-argument
     * constructor.
     */
    public SpendLoyaltyOffersListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout, so
        // rootLayout is this view and later findViewById calls search its children.
        rootLayout = inflater.inflate(R.layout.spend_loyalty_redeem_layout, this);
        // Loading runs during construction, so the list is filled synchronously from the database
        // before the view is first shown.
        getRedeemsList();

    }

    /**
     * Looks up the stored tab JSON by the _id of the static
     * SpendLoyaltyWithTabsFragment.homeTabData, which must already be set when this view is built.
     * Any exception, for example missing tab data or invalid JSON, is caught and printed, and the
     * list then stays unpopulated.
     */
    private void getRedeemsList(){
        DBProvider dbProvider = DBProvider.getDatabaseHandle();
        dbProvider.open();

        JSONObject tabJsonObj;
        String redeemTabData = null;
        try {
            redeemTabData = dbProvider.getSectionsTableManager().getTabData(SpendLoyaltyWithTabsFragment.homeTabData.get_id());
            tabJsonObj = new JSONObject(redeemTabData);
            // The parser result replaces the whole list, and setListAdapter is reached only if
            // reading and parsing both succeeded.
            spendLoyaltyGetRedeemsModels = ((MyGalneVelApplication) mContext.getApplicationContext()).getParser().setRewardsData(tabJsonObj);
            setListAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the rewards into an ITypeData list because CustomizeAdapter takes that type.
     * Positions match one to one, which the click handler relies on.
     */
    private void setListAdapter(){
        ArrayList<ITypeData> items = new ArrayList<>();
        items.addAll(spendLoyaltyGetRedeemsModels);

        ListView listView = (ListView) rootLayout.findViewById(R.id.listView);

        adapter = new CustomizeAdapter(items,mContext);

        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {

            // Scratch field shared by every onSetData call; it only holds the row currently being
            // bound.
            SpendLoyaltyGetRedeemsModel obj;

            @Override
            public View onViewSet(Context mContext, CustomizeAdapter.Call call) {
                // Casts the outer layout's context field to Activity, so the context the adapter
                // passes in is not used here.
                return ((Activity)SpendLoyaltyOffersListLayout.this.mContext).getLayoutInflater().inflate(R.layout.spend_loyalty_redeem_list_item,call);
            }

            @Override
            public void onSetData(View root, ITypeData item, int index) {
                obj = ((SpendLoyaltyGetRedeemsModel) item);
                TextView titleTV = (TextView)root.findViewById(R.id.titleTV);
                TextView pointsTV = (TextView)root.findViewById(R.id.pointsTV);
                ImageView eventIconImageView = (ImageView)root.findViewById(R.id.eventIconImageView);
                RelativeLayout rightRL = (RelativeLayout)root.findViewById(R.id.rightRL);

                // The badge behind the points takes the top bar's background colour with all four
                // corners rounded by 7.0, and the points text takes the top bar's text colour. The
                // stored colours carry no '#', so one is prefixed. A malformed value makes
                // Color.parseColor throw IllegalArgumentException.
                rightRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(7.0f, 7.0f, 7.0f, 7.0f,Color.parseColor("#"+((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color())));
                pointsTV.setTextColor(Color.parseColor("#" + ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color()));


                titleTV.setText(obj.getTitle());
                pointsTV.setText(obj.getRedemption_points());

                String imageUrl;
                AQuery aQuery = new AQuery(mContext);
                imageUrl = obj.getImage();
                // An image counts as absent when it is null, empty, or the literal text "null" in
                // any case; absent images show the app icon instead.
                if(imageUrl!=null&&!imageUrl.equalsIgnoreCase("null")&&!imageUrl.equalsIgnoreCase("")) {
                    // The 150 by 150 square thumbnail URL is used both as the cache key and as the
                    // download address, so the lookup and the download use the same string.
                    imageUrl = Utility.getSquareImageThumbPhotoURL(imageUrl,150,150);
                    Bitmap cachedImage = aQuery.getCachedImage(imageUrl);
                    // A cache hit is set immediately without any network request.
                    if (cachedImage != null) {
                        eventIconImageView.setImageBitmap(cachedImage);
                    } else {
                        // The target width is the view's current width, which is zero if the view
                        // has not been laid out yet. The download has memory caching off and file
                        // caching on.
                        int width = aQuery.id(eventIconImageView).getImageView().getWidth();
                        aQuery.id(eventIconImageView).image(imageUrl, false, true, width, -1, new BitmapAjaxCallback() {

                            @Override
                            protected void callback(String url, ImageView iv,
                                                    Bitmap bm, AjaxStatus status) {
                                super.callback(url, iv, bm, status);
                                // When the download fails, bm is null, so the app icon is shown
                                // rather than leaving the view empty.
                                if (bm == null)
                                    iv.setImageDrawable(((HolderActivity)mContext).app.getAppIcon());
                                else
                                    iv.setImageBitmap(bm);
                            }
                        });
                    }
                }
                else {
                    eventIconImageView.setImageDrawable(((MyGalneVelApplication) mContext.getApplicationContext()).getAppIcon());
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                SpendLoyaltyGetRedeemsModel spendLoyaltyGetRedeemsModel = spendLoyaltyGetRedeemsModels.get(pos);
                // A zero balance gets its own message, naming the wallet points label, before any
                // cost comparison is made.
                if(Utility.userPoints == 0)
                {
                    String msg = mContext.getString(R.string.error_msg_less_points_zero, ((HolderActivity)mContext).getAppSetting().getWalletPointsLabel());
                    ToastUtil.showSmallToast(mContext, msg);
                }
                else if(Integer.parseInt(spendLoyaltyGetRedeemsModel.getRedemption_points())<=Utility.userPoints) {
                    // Navigation goes through the holder activity's handler: arg1 selects the
                    // open-child-fragment action and obj carries a Bundle naming the fragment
                    // class, the tab data and the chosen reward.
                    Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle parameters = new Bundle();
                    parameters.putParcelable("HOME_TAB_DATA", SpendLoyaltyWithTabsFragment.homeTabData);
                    parameters.putString("PROPERTY_FRAGMENT_NAME", SpendLoyaltyRedeemDetailsFragment.class.getName());
                    parameters.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", spendLoyaltyGetRedeemsModel);
                    message.obj = parameters;
                    ((HolderActivity) mContext).mHandler.sendMessage(message);
                }
                else {
                    // The shortfall message includes the user's current balance and the wallet
                    // points label.
                    String msg = mContext.getString(R.string.error_msg_less_points_redeem, String.valueOf(Utility.userPoints), ((HolderActivity)mContext).getAppSetting().getWalletPointsLabel());
                    ToastUtil.showSmallToast(mContext, msg);
                }

            }
        });
    }
}
