/*
 * Shows the confirmation after a reward is redeemed: the offer title, an optional location, the
 * reward id and a barcode image that Glide loads from the BAR_CODE argument. The arguments and the
 * host's top bar colors are read in onCreate, so initUI, run from onCreateView, can apply them.
 * Building the view also records the current time as the last redeem time on the host's data
 * helper.
 */
package com.galnevel.spendloyalty;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.ViewUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SpendLoyaltyCongratsActivity extends BaseFragment {

    private String offerTitle;
    private String rewardID;
    private String barCode;
    private String locationName;
    private int mBgColor;
    private int mTxtColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            offerTitle = bundle.getString("OFFER_TITLE");
            rewardID = bundle.getString("REWARD_ID");
            barCode = bundle.getString("BAR_CODE");
            locationName = bundle.getString("LOCATION_NAME");
        }

        // Colors are read once here, before any view exists, and are reused for every view initUI
        // creates.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.spend_loyalty_congrats_layout, null, false);
        initUI();
        return rootView;
    }

    private void initUI() {
        ImageView rightmarkIV = rootView.findViewById(R.id.rightMarkIV);
        ImageView circleIV = rootView.findViewById(R.id.circleIV);
        // Flips the check mark with the flipping_y animator, stretched to 2 seconds.
        ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        objectAnimator.setTarget(rightmarkIV);
        objectAnimator.setDuration(2000);
        objectAnimator.start();


        TextView youHvRedeemedTV = rootView.findViewById(R.id.youHaveRedeemedValueTV);
        TextView locNameTV = rootView.findViewById(R.id.locationNameTV);
        TextView congratsTV = rootView.findViewById(R.id.congratsTV);
        TextView lbl_show_mgrTV = rootView.findViewById(R.id.lbl_show_mgr);
        // An empty or missing location hides the label but keeps its space, since INVISIBLE still
        // takes part in layout.
        if(TextUtils.isEmpty(locationName)){
            locNameTV.setVisibility(View.INVISIBLE);
        }else{
            locNameTV.setText("At " + locationName);
        }

        TextView rewardIDTV = rootView.findViewById(R.id.redeemIDTV);
        rewardIDTV.setText(rewardID);
        ImageView barCodeIV = rootView.findViewById(R.id.barCodeIV);
        // Loads the barcode from the BAR_CODE string, sized to 120 by 120 pixels, cached on disk,
        // with a fallback drawable if loading fails.
        Glide.with(this)
                .load(barCode)
                .apply(new RequestOptions().override(120, 120)
                .error(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(barCodeIV);
        youHvRedeemedTV.setText(offerTitle);
        // Recorded each time the view is built, so recreating the view moves the last redeem time
        // forward again.
        mActivity.dataHelper.setLastTimeOfRedeem(System.currentTimeMillis());
        rootView.setBackgroundColor(mBgColor);
        ViewUtils.setImageTintList(rightmarkIV, mTxtColor);
        ViewUtils.setImageTintList(circleIV, mTxtColor);
        congratsTV.setTextColor(mTxtColor);
        locNameTV.setTextColor(mTxtColor);
        youHvRedeemedTV.setTextColor(mTxtColor);
        lbl_show_mgrTV.setTextColor(mTxtColor);
        // The reward id swaps the two colors, drawing background-colored text on a text-colored
        // fill so it stands apart from the other labels.
        rewardIDTV.setTextColor(mBgColor);
        rewardIDTV.setBackgroundColor(mTxtColor);

    }
}
