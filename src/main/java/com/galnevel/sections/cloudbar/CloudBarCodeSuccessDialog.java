/*
 * Shows a modal confirmation with a reward image and two label/value rows: the item title and its
 * quantity. Callers build the arguments bundle and pass it to showDialog. onCreate unpacks the
 * bundle, and onCreateView inflates the layout, loads the image and fills the rows from the parsed
 * reward, so the reward must already be in the arguments before the view is created.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.cloudbar.entity.Reward;

/**
 * Dialog confirming a successful code redemption, showing the reward's name and quantity.
 */
public class CloudBarCodeSuccessDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "CloudBarCodeSuccessDialog";
    private HolderActivity mActivity;
    private View rootView;
    private Button btCool;
    private String url;
    private String message;
    private sfCallback mCallback;
    private ImageView imIcon;
    private Reward reward;
    private TextView tvLable;
    private static String BUNDLE_KEY_REWARD_MODEL= "bundle_key_reward_model";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists, so getDialog() is non-null here; it sets the zoom animation
        // on the window and dims whatever is behind it to 85%.
        WindowManager.LayoutParams wmlp = this.getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimationZoom;
        this.getDialog().getWindow().setDimAmount(0.85F);
    }

    /**
     * The bundle must hold the reward parcelable under "bundle_urbar_reward", because
     * prepareMessageView reads its title and quantity without a null check; "bundle_url" and
     * "message" are optional, and the class name serves as the fragment tag.
     */
    public static void showDialog(FragmentManager manager, Bundle bundle) {
        CloudBarCodeSuccessDialog dialog = new CloudBarCodeSuccessDialog();
        dialog.setArguments(bundle);
        dialog.show(manager, CloudBarCodeSuccessDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, since any other activity makes this cast throw
        // ClassCastException.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("bundle_url");
            // A missing "message" becomes the empty string rather than null.
            message = getArguments().getString("message", "");
            reward=getArguments().getParcelable("bundle_urbar_reward");
        }
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container and the dialog window decides the size.
        rootView = inflater.inflate(R.layout.dialog_cloudbar_code_success, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        btCool = (Button) rootView.findViewById(R.id.diag_cloudbar_code_btn_cool);
        imIcon = (ImageView) rootView.findViewById(R.id.diag_cloudbar_code_imv_success);
        btCool.setOnClickListener(this);
        // A failed load shows the no_img_large drawable, and DiskCacheStrategy.ALL caches both the
        // downloaded data and the decoded image.
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().error(R.drawable.no_img_large).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imIcon);
        prepareMessageView();
    }

    private void prepareMessageView(){
        TextView tvLable1=(TextView) rootView.findViewById(R.id.diag_cloudbar_code_label1);
        TextView tvLable2=(TextView) rootView.findViewById(R.id.diag_cloudbar_code_label2);
        TextView tvTitle1=(TextView) rootView.findViewById(R.id.diag_cloudbar_code_title1);
        TextView tvTitle2=(TextView) rootView.findViewById(R.id.diag_cloudbar_code_title2);

        Drawable gradientDrawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white);

        // The white stroke shape is tinted grey_500 before it becomes the background of the
        // details box.
        ViewUtils.tintDrawable(gradientDrawable, ContextCompat.getColor(mActivity, R.color.grey_500));
        View view=rootView.findViewById(R.id.diag_cloudbar_code_details_view);
        view.setBackground(gradientDrawable);

        tvLable1.setText("Item Name");
        tvTitle1.setText(reward.getTitle());

        tvLable2.setText("Quantity");

        // With no prefix the value is the bare quantity plus a trailing space, so a quantity of 3
        // gives "3 "; otherwise CommonUtils builds the label from the quantity and the prefix.
        if (TextUtils.isEmpty(reward.getPrefix())) {
            tvTitle2.setText(String.format("%s ",reward.getQuantity()));
        } else {
            tvTitle2.setText(CommonUtils.getSingularPluralLabel(mActivity, reward.getQuantity(), reward.getPrefix()));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diag_cloudbar_code_btn_cool:
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // raises when the click lands after the activity has saved its state.
                dismissAllowingStateLoss();
                break;
        }
    }
}
