/*
 * Shows one promotion under its own toolbar: a header image, the title, the content as plain text
 * stripped of HTML, and how long ago it was created. onCreate reads the promotion and the home tab
 * data from the arguments. onCreateView inflates the layout into the inherited rootView, sets the
 * holder activity's background and title, and installs a gradient toolbar as the support action
 * bar with an up arrow that goes back. It then fills the views in initUI. updateActivityView hides
 * the holder's own top bar, so this toolbar is the one shown.
 */
package com.galnevel.sections.promotion;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.utilities.PhotoViewerFragment;

public class PromoDetailsFragmentNew extends BaseFragment {

    /**
     * Promotion from "DATA_BUNDLE_PROMOS_DETAILS"; all views built in initUI read from it.
     */
    private PromotionDataModel mPromoData;

    /**
     * Tab read from "HOME_TAB_DATA"; it supplies the section background id and the title shown
     * both on the holder and on this toolbar.
     */
    private HomeTabData homeTabData;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mPromoData = getArguments().getParcelable("DATA_BUNDLE_PROMOS_DETAILS");
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_promos_detail, null, false);
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        ((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());

        // Left-to-right gradient from the home top bar text colour to its background colour, with
        // square corners; initUI builds the same gradient again for the header container.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
        gd.setCornerRadius(0f);
        mToolbar = (Toolbar) rootView.findViewById(R.id.frag_promo_detail_toolbar);
        mToolbar.setBackground(gd);
        // The toolbar must become the support action bar before getSupportActionBar() is used, so
        // that the calls below configure this toolbar.
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setTitle(homeTabData.getTab_custom_name());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The up arrow behaves the same as the back button.
                mActivity.onBackPressed();
            }
        });
        initUI();
        return rootView;
    }

    @TargetApi(11)
    private void initUI() {
        View containerGradient = rootView.findViewById(R.id.frag_promo_detail_gradient);
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
        gd1.setCornerRadius(0f);
        containerGradient.setBackground(gd1);

        ImageView promoHeaderImage = (ImageView) rootView.findViewById(R.id.frag_promo_detail_img);
        String photoURL = mPromoData.getImg();
        // Any load failure shows the no_image_wide drawable, and DiskCacheStrategy.ALL keeps both
        // the source and the transformed image on disk.
        Glide.with(this)
                .load(photoURL)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_image_wide)
                )
                .into(promoHeaderImage);


        // Tapping the image opens PhotoViewerFragment as an activity, using the same extras keys
        // as PromoDetailsFragment.
        promoHeaderImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putParcelable("DATA_BUNDLE_TEAM_MEMBER", mPromoData);
                b.putString("heading", mPromoData.getTitle());
                i.putExtras(b);
                i.setClass(getActivity(), PhotoViewerFragment.class);
                startActivity(i);

            }
        });

        TextView textView = (TextView) rootView.findViewById(R.id.row_retail_promo_title);
        textView.setText(mPromoData.getTitle());

        TextView contextTV = (TextView) rootView.findViewById(R.id.row_retail_promo_text);
        TextView timeTV = (TextView) rootView.findViewById(R.id.row_retail_promo_time);

        String content = mPromoData.getContent();
        // The HTML content is converted to plain text: API 24 and up pass FROM_HTML_MODE_LEGACY,
        // and older versions use the single-argument form. Empty or null content leaves the text
        // view as inflated.
        if (mPromoData != null && !TextUtils.isEmpty(content)) {
            if (Build.VERSION.SDK_INT >= 24) {
                contextTV.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString());
            } else {
                contextTV.setText(Html.fromHtml(content).toString());
            }


        }

        // Created time is in seconds; TimeAgo expects milliseconds
        if (mPromoData.getCreated() != null) {
            // For example, a created value of "1500000000" becomes 1500000000000 ms; a non-numeric
            // value makes Long.parseLong throw NumberFormatException.
            timeTV.setText(new TimeAgo(mActivity).timeAgo(Long.parseLong(mPromoData.getCreated()) * 1000));
        } else {
            // A missing created time clears the time label.
            timeTV.setText("");
        }


    }

    /**
     * After the base update, hides the holder's top bar, because the toolbar set in onCreateView
     * serves as the action bar, and shows the menu.
     */
    @Override
    public void updateActivityView() {
        super.updateActivityView();
        mActivity.layoutHelper.hideTopbar();
        mActivity.layoutHelper.showMenu();
    }
}
