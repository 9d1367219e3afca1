/*
 * Shows the screen that confirms a reward sent as a gift: a QR image, the gift code, the caller's
 * message and an info line naming the app. Arguments are read once in onCreate. The share button
 * is wired in addObservers and cleared in removeObservers, and it builds a plain-text share intent
 * from the code, the quantity and the reward. Back navigation clears the tab by the consumable
 * item list's class name, as the consume screen does.
 */
package com.galnevel.sections.urbar.consume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.entity.Reward;

public class URBarGiftSuccessFragment extends BaseFragment implements View.OnClickListener {

    public URBarGiftSuccessFragment() {
    }

    private HomeTabData homeTabData;
    private String code;
    private String message;
    private String url;
    private Button btShare;
    private Reward reward;
    /**
     * Defaults to 0 when missing; used only in the share text.
     */
    private int quantity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            code = getArguments().getString("code");
            message = getArguments().getString("message");
            url = getArguments().getString("bundle_url");
            quantity = getArguments().getInt("quantity");
            reward = getArguments().getParcelable("bundle_urbar_reward");
        }
        setOverrideBackutton(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        RootActionController.clearTabImmediately(mActivity, URBarConsumableItemListFragment.class.getName(), false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_gift_success, container, false);
        ImageView ivQr = (ImageView) rootView.findViewById(R.id.im_qr);
        TextView tvCode = (TextView) rootView.findViewById(R.id.tv_code);
        TextView tvInfo = (TextView) rootView.findViewById(R.id.tv_info);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        btShare = (Button) rootView.findViewById(R.id.bt_share);
        tvCode.setText(code);
        // app_name is resolved through com.hbb20.R and put into the download hint.
        tvInfo.setText(getString(R.string.label_urbar_gift_app_dwnload, getString(com.hbb20.R.string.app_name)));
        tvMessage.setText(message);

        Glide.with(this).load(url)
                .apply(new RequestOptions().error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivQr);
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        btShare.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        btShare.setOnClickListener(null);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_share) {
            // The tab's custom name is passed as the sender name, and the offer category is the
            // fixed text Consume; homeTabData must be non-null here.
            shareRewardUrbar(mActivity, code, homeTabData.getTab_custom_name(), "Consume");
        }
    }


    /**
     * Builds the share text in order: a subject from the ingredient data model's title plus a
     * blank line, a body from the gift template, then a footer with the app name and a download
     * link. The mActivity parameter hides the fragment field of the same name.
     */
    private void shareRewardUrbar(HolderActivity mActivity, String code, String uname, String offerCat) {

        String refLink = "";
        String packageName = mActivity.getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String appName = mActivity.getResources().getString(com.hbb20.R.string.app_name);
        String shareSubject = mActivity.dataHelper.getmIngredientDataModel().getTitle() + "\n\n";
        // Template arguments in order: quantity as text, the prefix with an s added when quantity
        // exceeds 1, reward title, app name, code, sender name and offer category.
        String shareBody = getString(R.string.txt_share_urbar_gift, String.valueOf(quantity), quantity > 1 ? reward.getPrefix() + "s" : reward.getPrefix(), reward.getTitle(), appName, code, uname, offerCat);
        // The default link is the store listing for this package; a non-empty one-link from the
        // app settings replaces it.
        refLink = "https://play.google.com/store/apps/details?id=" + packageName;
        if (!TextUtils.isEmpty(mActivity.getAppSetting().getOne_link())) {
            refLink = mActivity.getAppSetting().getOne_link();
        }
        shareBody = shareBody + mActivity.getResources().getString(R.string.txt_share_bottom_msg, appName, refLink);

        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Wrapping the intent in a chooser asks the user to pick the target app each time instead
        // of using a default.
        mActivity.startActivity(Intent.createChooser(share, "Share with"));

    }


}
