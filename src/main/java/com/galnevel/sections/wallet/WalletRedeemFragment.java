/*
 * Lists the wallet rewards a user can redeem and decides what happens when one is chosen. The
 * fragment reads the tab, the redemption type, the point label and an optional reward list from
 * its arguments. If that list is missing or empty, it loads one from WalletController. The adapter
 * gets this fragment as its callback, and a chosen reward reaches onSuccess. An owned reward opens
 * the consume dialog; otherwise the balance is checked and the redemption starts either at once or
 * after the confirm dialog's onOkClicked. It starts by posting a message to the activity handler.
 */
package com.galnevel.sections.wallet;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.money.reserve.ConsumeReservedRewardDialog;
import com.galnevel.sections.wallet.redeem.WalletRedeemDetailsFragment;
import com.galnevel.sections.wallet.redeem.WalletRedemptionsAdapter;
import com.galnevel.sections.wallet.util.WalletController;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class WalletRedeemFragment extends BaseFragment implements sfCallback, IAlertCallbackDialog{

	/**
	 * Built in initView and filled with the list that onCreate or initView settles on.
	 */
	private RecyclerView mRecyclerView;
	private WalletRedemptionsAdapter mAdapter;
	private LinearLayoutManager layoutManager;
	private ArrayList<SpendLoyaltyGetRedeemsModel> spendLoyaltyGetRedeemsModels=new ArrayList<>();

	private RelativeLayout parent;
	private HomeTabData homeTabData;
	/**
	 * Holds the last reward passed to onSuccess so onOkClicked can act on it after the confirm
	 * dialog closes.
	 */
	private SpendLoyaltyGetRedeemsModel model;
	/**
	 * Defaults to redemption via points when the arguments are missing or lack REDEMPTION_TYPE.
	 */
	private int redemptionType = SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT;
	private String pointLabel = "points";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every key is optional apart from the list: a missing list gives null, and initView
		// treats null like an empty list.
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            redemptionType = bundle.getInt("REDEMPTION_TYPE", SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT);
			pointLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
			spendLoyaltyGetRedeemsModels = bundle.getParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST");
		}

		SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_redeem), null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_redeem, null);
		initView(view);
		return view;
	}

	private void initView(View rootView) {
		parent = (RelativeLayout) rootView.findViewById(R.id.redeem_parent);

		// An argument list takes priority; only a null or empty one triggers the controller
		// lookup, which needs homeTabData from the arguments.
		if((spendLoyaltyGetRedeemsModels == null) || (spendLoyaltyGetRedeemsModels.size() == 0))
			spendLoyaltyGetRedeemsModels = WalletController.getRedeemsList(app, homeTabData.get_id(), redemptionType);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.wallet_redeem_recycler);
		resetRecyclerView();
	}

	private void resetRecyclerView() {
		// Builds a new layout manager and adapter around the current list; the adapter gets this
		// fragment as its callback and the point label for display.
		layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new WalletRedemptionsAdapter(mActivity, spendLoyaltyGetRedeemsModels, this, pointLabel);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
	}

	/**
	 * The argument is cast to SpendLoyaltyGetRedeemsModel, so any caller must pass that type or
	 * the cast throws.
	 */
	@Override
	public void onSuccess(Object object) {
		model = (SpendLoyaltyGetRedeemsModel)object;

		// A reward the user already owns goes to the consume dialog and skips the balance checks.
		if (model.isAlreadyOwned()) {
            ConsumeReservedRewardDialog.showDialog(getFragmentManager(), model, homeTabData, pointLabel);
		} else {
			if(model.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT) {
				// Points path: an empty balance and a cost above the balance each show a snack and
				// stop. For example, a cost of "150" with 100 points shows the second message with
				// 100 and nothing starts.
				if (WalletController.points == 0) {
					String msg = app.getString(R.string.error_msg_less_points_zero, pointLabel);
					SnackBarUtil.createSmallSnack(parent, msg);
					return;
				} else if (Integer.valueOf(model.getRedemption_points()) > WalletController.points) {
					String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletController.points), pointLabel);
					SnackBarUtil.createSmallSnack(parent, msg);
					return;
				}
			} else if(model.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_MONEY) {
				// Money path: the same two checks are run against WalletController.getMoney().
				if (WalletController.getMoney() == 0) {
					String msg = app.getString(R.string.error_msg_less_money_zero, pointLabel);
					SnackBarUtil.createSmallSnack(parent, msg);
					return;
				} else if (Integer.valueOf(model.getRedemption_points()) > WalletController.getMoney()) {
					String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletController.getMoney()), pointLabel);
					SnackBarUtil.createSmallSnack(parent, msg);
					return;
				}
			}

			// With auto deduction on, points and money redemptions wait for the user's OK through
			// onOkClicked. Otherwise it starts right away.
			if (mActivity.getAppSetting().isAutoPointDeductionEnabled()) {
				// Only the points and money types get a confirm dialog, with "XXXX" replaced by
				// the cost. Any other redemption type goes straight to beginRedeemProcess.
				if (model.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_POINT) {
					String msg = app.getString(R.string.warning_msg_pts_redeem).replace("XXXX", model.getRedemption_points());
					Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
				} else if (model.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_MONEY) {
					String msg = app.getString(R.string.warning_msg_money_redeem).replace("XXXX", model.getRedemption_points() + " " + pointLabel);
					Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
				} else beginRedeemProcess(model);
			} else beginRedeemProcess(model);
		}
	}

	/**
	 * Packs the tab data, the details fragment class name, the chosen reward and the point label
	 * into a bundle. It then posts them as a handler message marked
	 * ACTION_OPEN_SECTION_CHILD_FRAGMENT, so the activity's handler decides how the details screen
	 * is opened.
	 */
	private void beginRedeemProcess(SpendLoyaltyGetRedeemsModel model) {
		Message msg = new Message();
		msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		Bundle frag_bundle = new Bundle();
		frag_bundle.putParcelable("HOME_TAB_DATA", homeTabData);
		frag_bundle.putString("PROPERTY_FRAGMENT_NAME", WalletRedeemDetailsFragment.class.getName());
		frag_bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", model);
		frag_bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);

		msg.obj = frag_bundle;
		mActivity.mHandler.sendMessage(msg);


	}

	@Override
	public void onFailure(Object object) {

	}

	/**
	 * Confirm-dialog OK: it continues with the reward stored by onSuccess, so model must be set
	 * before the dialog is shown.
	 */
	@Override
	public void onOkClicked() {
		beginRedeemProcess(model);
	}

	/**
	 * Cancelling the confirm dialog leaves the redemption unstarted and changes nothing.
	 */
	@Override
	public void onCancelClicked() {

	}
}
