/*
 * Shows the points just earned, passed in the POINTS argument, with two buttons that each pick a
 * tab and then return to the previous screen. The chosen tab index goes out through the static
 * iSelectTab callback: 0 for the points button, 1 for the redeem button. The callback must be
 * assigned before either button is tapped.
 */
package com.galnevel.spendloyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

public class SpendLoyaltyEarnedPointsLayout extends BaseFragment implements View.OnClickListener {

    private String points;
    private View rootLayout;
    /**
     * Static, so one callback is shared by every instance and outlives them; whoever opens this
     * screen sets it.
     */
    public static ISelectTab iSelectTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            points = bundle.getString("POINTS");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        rootLayout = layoutInflater.inflate(R.layout.spend_loyalty_earned_congrats_layout, null, false);
        initUI();
        return rootLayout;
    }

    private void initUI() {
        TextView earnedValueTV = (TextView) rootLayout.findViewById(R.id.earnedValueTV);
        earnedValueTV.setText(points);
        Button btnPoints = (Button) rootLayout.findViewById(R.id.pointsButton);
        Button btnRedeem = (Button) rootLayout.findViewById(R.id.redeemButton);
        btnPoints.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        // Both buttons get corner radii of 5; the points button uses a fixed gray and the redeem
        // button the top bar colors with '#' prepended.
        btnPoints.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5f, 5f, 5f, 5f, Color.parseColor("#6e6e6e")));
        btnRedeem.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5f, 5f, 5f, 5f, Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getBackground_color())));
        btnRedeem.setTextColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pointsButton:
                // The tab is chosen before the pop, so the previous screen already has it as it
                // comes back.
                iSelectTab.setTabPosition(0);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.redeemButton:
                iSelectTab.setTabPosition(1);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }
    }
    /**
     * Implemented by the screen that receives the tab index chosen here.
     */
    public interface ISelectTab{

        public void setTabPosition(int position);
    }

}
