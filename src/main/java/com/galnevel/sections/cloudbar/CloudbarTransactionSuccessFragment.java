/*
 * Shows the confirmation after a reward is reserved or consumed. onCreate reads the redeem id, bar
 * code image source, category, location, quantity, mode flag and reward from the arguments, and
 * caches the top-bar colors. initUI animates a check mark, loads the bar code image, records the
 * redeem time and themes the views. It then calls prepareMessageView to fill three label/value
 * rows that depend on isReserve. A snack pointing to notifications appears once the view exists
 * and is dismissed in onDestroy.
 */
package com.galnevel.sections.cloudbar;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.Reward;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CloudbarTransactionSuccessFragment extends BaseFragment {

	private String barCode;
	private String category;
	private String locationName;
	private String rewardID;
	private String offerTitle;
	/**
	 * Read from "qty"; getInt gives 0 when the key is missing, as it is in the reserve flow from
	 * the description screen.
	 */
	private int selectedQuantity;
	private Reward reward;
	private HomeTabData homeTabData;
	private boolean isReserve;
	private String pointsLabel;

	private LinearLayout mItemsList;
	private int mBgColor;
	private int mTxtColor;
	private Snackbar snack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing strings default to "", so the text views get empty text instead of null.
			offerTitle = bundle.getString("OFFER_TITLE", "");
			rewardID = bundle.getString("REWARD_ID", "");
			barCode = bundle.getString("BAR_CODE", "");
			locationName = bundle.getString("LOCATION_NAME", "");

			category = getArguments().getString("category", "");
			selectedQuantity = getArguments().getInt("qty");
			isReserve = getArguments().getBoolean("is_reserve");
			reward = getArguments().getParcelable("bundle_urbar_reward");
			homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
		}
		mBgColor = mActivity.getHomeTobBarBGColor();
		mTxtColor = mActivity.getHomeTobBarTextColor();
		pointsLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's layout params are not resolved against a
		// container.
		rootView = inflater.inflate(R.layout.frag_cloudbar_trasaction_success, null, false);
		initUI();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created here rather than in initUI, after the view exists; the action button only
		// dismisses the snack.
		snack = SnackBarUtil.createSnackWithAction(rootView, R.string.label_urbar_find_code_in_notifications, R.string.btn_label_yeah_sure, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snack.dismiss();
			}
		});
		snack.show();
	}

	private void initUI() {
		ImageView imageViewRightMark = (ImageView) rootView.findViewById(R.id.rightMarkIV);
		ImageView circleImageView = (ImageView) rootView.findViewById(R.id.circleIV);
		// Plays the flip animation on the check mark once, over two seconds.
		ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
		objectAnimator.setTarget(imageViewRightMark);
		objectAnimator.setDuration(2000);
		objectAnimator.start();
		mItemsList = (LinearLayout) rootView.findViewById(R.id.frag_success_item_list_layout);

		TextView textViewCongrats = (TextView) rootView.findViewById(R.id.congratsTV);
		TextView textViewGoToManager = (TextView) rootView.findViewById(R.id.lbl_show_mgr);
		if (isReserve) {
			// Produces, for example, "Reserve " followed by the success string; consumptions start
			// with "Consume".
			textViewCongrats.setText(String.format("%s %s", "Reserve", getString(R.string.label_message_success)));
		} else {
			textViewCongrats.setText(String.format("%s %s", "Consume", getString(R.string.label_message_success)));
		}
		TextView textViewRedeemId = (TextView) rootView.findViewById(R.id.redeemIDTV);
		textViewRedeemId.setText(rewardID);
		ImageView barCodeImageView = (ImageView) rootView.findViewById(R.id.barCodeIV);
		// The bar code value is loaded as an image source at a fixed 120x120 px, with no
		// placeholder and a logo shown on error.
		Glide.with(this)
				.load(barCode)
				.apply(new RequestOptions()
						.override(120, 120)
						.error(R.drawable.no_image_logo)
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(barCodeImageView);
		// Recorded each time the view is built, not only the first time the screen is shown.
		mActivity.dataHelper.setLastTimeOfRedeem(System.currentTimeMillis());
		rootView.setBackgroundColor(mBgColor);
		ViewUtils.setImageTintList(imageViewRightMark, mTxtColor);
		ViewUtils.setImageTintList(circleImageView, mTxtColor);
		textViewCongrats.setTextColor(mTxtColor);
		textViewGoToManager.setTextColor(mTxtColor);
		// The redeem id uses the two colors swapped, so it stands out against the themed
		// background.
		textViewRedeemId.setTextColor(mBgColor);
		textViewRedeemId.setBackgroundColor(mTxtColor);
		prepareMessageView(isReserve);
	}

	/**
	 * Colors the three label/title rows, their dividers and a tinted stroke border, then fills the
	 * rows for the chosen mode.
	 */
	private void prepareMessageView(boolean isReserve) {
		TextView tvLabel1 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label1);
		TextView tvLabel2 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label2);
		TextView tvLabel3 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label3);
		TextView tvTitle1 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title1);
		TextView tvTitle2 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title2);
		TextView tvTitle3 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title3);
		tvLabel1.setTextColor(mTxtColor);
		tvLabel2.setTextColor(mTxtColor);
		tvLabel3.setTextColor(mTxtColor);
		tvTitle1.setTextColor(mTxtColor);
		tvTitle2.setTextColor(mTxtColor);
		tvTitle3.setTextColor(mTxtColor);
		rootView.findViewById(R.id.row_diag_reserve_div0).setBackgroundColor(mTxtColor);
		rootView.findViewById(R.id.row_diag_reserve_div1).setBackgroundColor(mTxtColor);
		rootView.findViewById(R.id.row_diag_reserve_div2).setBackgroundColor(mTxtColor);
		Drawable strokeDrawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white);

		ViewUtils.tintDrawable(strokeDrawable, mTxtColor);
		rootView.findViewById(R.id.frag_success_item_details_view).setBackground(strokeDrawable);
		if (isReserve) {
			tvLabel1.setText("Item Name");
			tvTitle1.setText(reward.getTitle());
			tvLabel2.setText("Item Type");
			tvTitle2.setText(category);
			tvLabel3.setText("Price");
			// Shows the price and the wallet label: for example, 50 with label "Money" gives "50
			// Money".
			tvTitle3.setText(String.format("%s %s", reward.getRedemptionMoney(), pointsLabel));
		} else {
			tvLabel1.setText("Item Name");
			tvTitle1.setText(reward.getTitle());
			tvLabel2.setText("Location");
			tvTitle2.setText(locationName);
			tvLabel3.setText("Quantity");

			// Without a prefix the number is shown alone, for example "3 "; with one, CommonUtils
			// picks the singular or plural label for the quantity.
			if (TextUtils.isEmpty(reward.getPrefix()))
				tvTitle3.setText(String.format("%s ", selectedQuantity));
			else
				tvTitle3.setText(CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so that the snack does not remain after the fragment is destroyed.
		if (snack != null) {
			snack.dismiss();
		}
	}
}
