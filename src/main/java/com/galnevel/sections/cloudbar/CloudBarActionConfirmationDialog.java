/*
 * Shows a confirmation dialog for a reward action and reports the user's choice to a callback.
 * showDialog builds the fragment with a bundle and a callback. onAttach stores the host activity,
 * which onCreate and onCreateView then depend on. onCreate reads the reward details from the
 * arguments, and onCreateView fills a list of label/value rows. Confirming reports success, while
 * the cancel button or cancelling the dialog reports failure; the callback is cleared after its
 * first use, so it fires at most once.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.consume.CloudBarConsumeDialog;
import com.galnevel.sections.cloudbar.entity.ListItem;
import com.galnevel.sections.cloudbar.entity.Reward;

import java.util.ArrayList;

public class CloudBarActionConfirmationDialog extends DialogFragment implements View.OnClickListener {

  private LinearLayout     mItemsList;
  private HolderActivity   mActivity;
  /**
   * Null when the fragment is re-created through the no-arg constructor, so in that case no
   * outcome is reported.
   */
  private sfCallback       mCallback;
  private String           mTitle;
  private String           category;
  private Reward reward;
  private HomeTabData      homeTabData;
  private int              actionType  = 1;
  private int              selectedQuantity;
  private boolean          isReserve;
  private static final String TAG = CloudBarActionConfirmationDialog.class.getSimpleName();
  private String pointsLabel;
  private View rootView;

  final private int TYPE_RESERVE = 1;
  final private int TYPE_CONSUME = 2;
  final private int TYPE_GIFT = 3;


  public CloudBarActionConfirmationDialog(sfCallback callback) {
    mCallback = callback;
  }

  public CloudBarActionConfirmationDialog() {
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (mCallback != null) {
      mCallback.onFailure(null);
      mCallback = null;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException unless the host is a HolderActivity, and must run before onCreate
    // reads mActivity.
    mActivity = (HolderActivity) context;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The dialog window exists at this point, so its animation style and dim amount can be set
    // here.
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
    // set the background dim amount
    getDialog().getWindow().setDimAmount(.85f);
  }

  @Override
  public void onAttachFragment(Fragment childFragment) {
    super.onAttachFragment(childFragment);

  }

  public static void showDialog(FragmentManager manager, Bundle bundle, sfCallback callback) {
    CloudBarActionConfirmationDialog dialog = new CloudBarActionConfirmationDialog(callback);
    dialog.setArguments(bundle);
    dialog.show(manager, CloudBarConsumeDialog.class.getName());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    // Missing keys fall back to defaults: empty strings, a quantity of 0, false for reserve, and 0
    // for the action id.
    if (getArguments()!= null) {
      homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
      reward = getArguments().getParcelable("bundle_urbar_reward");
      category = getArguments().getString("category", "");
      mTitle = getArguments().getString("title", "");
      selectedQuantity = getArguments().getInt("qty");
      isReserve = getArguments().getBoolean("is_reserve", false);
      actionType = getArguments().getInt("action_id");
    }
    // Runs even without arguments and needs mActivity, which onAttach sets.
    pointsLabel = mActivity.dataHelper.getmMobAppSettingDataModel().getWalletMoneyLabel();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(
        R.layout.dialog_cloudbar_action_confirmation, container, false
    );

    mItemsList = (LinearLayout) rootView.findViewById(R.id.diag_reserve_list_layout);

    rootView.findViewById(R.id.diag_reserve_btn_reserve).setOnClickListener(this);
    rootView.findViewById(R.id.diag_reserve_btn_cancel).setOnClickListener(this);

    TextView title = (TextView) rootView.findViewById(R.id.diag_reserve_title);
    TextView warningMessage = (TextView) rootView.findViewById(R.id.diag_reserve_tv_warning);

    title.setText(mTitle);

    warningMessage.setText(mActivity.getString(R.string.label_urbar_consume_carefully));

    // Needs reward to be present in the arguments, because every branch reads its title.
    prepareMessageView(isReserve);

    return rootView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.diag_reserve_btn_cancel:

        if (mCallback != null) {
          mCallback.onFailure(null);
          mCallback = null;
        }
        // Allowing state loss avoids an IllegalStateException if the host has already saved its
        // state.
        dismissAllowingStateLoss();
        break;
      case R.id.diag_reserve_btn_reserve:

        if (mCallback != null) {
          mCallback.onSuccess(null);
          mCallback = null;
        }
        dismissAllowingStateLoss();
        break;
    }
  }

  private void prepareMessageView(boolean isReserve) {
    // Cleared first so that repeated calls do not stack duplicate rows.
    mItemsList.removeAllViews();
    ArrayList<ListItem> list = new ArrayList<>();
    // Reserving shows name, type and price; any other action shows the name and a quantity.
    if (isReserve) {
      list.add(new ListItem("Item Name", reward.getTitle()));
      list.add(new ListItem("Item Type", category));
      // For example, a redemption money of 50 with the label "Points" produces "50 Points".
      list.add(new ListItem("Price", String.format("%s %s", reward.getRedemptionMoney(), pointsLabel)));
    } else {
      list.add(new ListItem("Item Name", reward.getTitle()));
      // Without a prefix the raw count is shown with a trailing space, for example "3 ". With a
      // prefix, a singular or plural label is built from the quantity.
      if(TextUtils.isEmpty(reward.getPrefix())){
        list.add(new ListItem("Count", String.format("%s ", selectedQuantity)));

      }else{
        list.add(new ListItem("Quantity", CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix())));
      }
    }

    View rowView = null;

    for (int i = 0; i < list.size(); i++) {
      // Inflating with a null root ignores the row layout's own root layout params, so addView
      // applies the LinearLayout defaults.
      rowView = mActivity.getLayoutInflater().inflate(R.layout.row_dialog_reserve_consume, null);

      TextView label = (TextView) rowView.findViewById(R.id.row_diag_reserve_label);
      TextView title = (TextView) rowView.findViewById(R.id.row_diag_reserve_title);

      label.setText(list.get(i).getLabel());
      title.setText(list.get(i).getTitle());
      mItemsList.addView(rowView);
    }
  }

}
