/*
 * Shows a dialog holding a reward code, its image and a short details panel. showDialog passes a
 * Bundle as fragment arguments, onCreate copies those arguments into fields, and onCreateView
 * builds the view from the fields. prepareMessageView fills the item-name and quantity rows. The
 * share button hands the reward, quantity, code and the tab's custom name to
 * Utility.shareRewardUrbar, then closes the dialog. onCreate must run before onCreateView, and
 * onCreateView stores the host activity that prepareMessageView and the share handler both rely
 * on.
 */
package com.galnevel.sections.cloudbar.consume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.utilities.Utility;

public class CloudBarGiftSuccessDialog extends DialogFragment {

    private static final String TAG = "CloudBarGiftSuccessDialog";

    private String code;
    private String message;
    private String url;
    private int quantity;
    private Reward reward;
    private Button btShare;
    /**
     * Host activity, set in onCreateView and used for drawables, colors, the quantity label and
     * sharing, so it is null until the view has been created.
     */
    private HolderActivity mActivity;
    private HomeTabData homeTabData;
    /**
     * Amount shown in the Quantity row, read from the "qty" argument; it is separate from
     * quantity, which comes from the "quantity" key and goes only to the share call.
     */
    private int selectedQuantity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreate because the dialog and its window exist only once the
        // fragment has created them; 0.85 darkens the content behind the dialog heavily.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    /**
     * The fragment tag is the class name, and the bundle keys must match the ones read in
     * onCreate.
     */
    public static void showDialog(final FragmentManager fragmentManager, final Bundle bundle) {
        final CloudBarGiftSuccessDialog cloudBarGiftSuccessDialog = new CloudBarGiftSuccessDialog();
        cloudBarGiftSuccessDialog.setArguments(bundle);
        cloudBarGiftSuccessDialog.show(fragmentManager, CloudBarGiftSuccessDialog.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog is built; STYLE_NO_TITLE drops the window's title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        // With no arguments every field keeps its default (null objects, zero counts), yet
        // prepareMessageView reads reward, so showDialog has to be given a bundle that holds it.
        if (getArguments() != null) {
            code = getArguments().getString("code");
            message = getArguments().getString("message");
            url = getArguments().getString("bundle_url");
            quantity = getArguments().getInt("quantity");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            selectedQuantity = getArguments().getInt("qty");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a HolderActivity, and the activity is stored before
        // prepareMessageView runs because that method needs it.
        mActivity = (HolderActivity) getActivity();
        final View view = inflater.inflate(R.layout.dialog_cloudbar_gift_success, container, false);
        final TextView tvCode = (TextView) view.findViewById(R.id.dialog_cbar_gift_code_tv);
        final ImageView imvCode = (ImageView) view.findViewById(R.id.dialog_cbar_gift_code_imv);
        tvCode.setText(code);
        // The image is decoded at 100x100 pixels, no_image_logo is shown if the load fails, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(this).load(url)
                .apply(new RequestOptions()
                        .override(100, 100)
                        .error(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imvCode);
        view.findViewById(R.id.dialog_cbar_gift_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // homeTabData must be non-null here, since its custom tab name is read on every
                // tap; the dialog closes right after the share call.
                Utility.shareRewardUrbar(mActivity, reward, quantity, code, homeTabData.getTab_custom_name(), "Consume");
                dismiss();
            }
        });
        prepareMessageView(view);
        return view;
    }

    /**
     * Fills the two label/value rows and gives the details panel a white stroke shape tinted
     * grey_500 as its background.
     */
    private void prepareMessageView(View view) {

        TextView tvTitle1 = view.findViewById(R.id.dialog_cbar_gift_label1);
        TextView tvTitle2 = view.findViewById(R.id.dialog_cbar_gift_label2);
        TextView tvDetail1 = view.findViewById(R.id.dialog_cbar_gift_title1);
        TextView tvDetail2 = view.findViewById(R.id.dialog_cbar_gift_title2);

        Drawable shape = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white);
        ViewUtils.tintDrawable(shape, ContextCompat.getColor(mActivity, R.color.grey_500));
        view.findViewById(R.id.dialog_cbar_gift_details_view).setBackground(shape);

        tvTitle1.setText("Item Name");
        tvDetail1.setText(reward.getTitle());

        tvTitle2.setText("Quantity");

        // With no prefix the value is the bare number plus a trailing space, so qty 3 gives "3 ";
        // otherwise CommonUtils.getSingularPluralLabel builds the text from the count and the
        // prefix.
        if (TextUtils.isEmpty(reward.getPrefix())) {
            tvDetail2.setText(String.format("%s ", selectedQuantity));
        } else {
            tvDetail2.setText(CommonUtils.getSingularPluralLabel(mActivity, selectedQuantity, reward.getPrefix()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
