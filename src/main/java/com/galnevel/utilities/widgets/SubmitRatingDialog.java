/*
 * Dialog that asks for a star rating and an optional message for one feedback id, then reports the
 * outcome through a callback. Submit with a nonzero rating sends a bundle with rating, feedback_id
 * and message to onSuccess. Cancel calls onFailure(null), and back closes without calling the
 * callback. The callback is set to null after its first use, so it fires at most once. Title,
 * feedback id and callback are set only by the three-argument constructor.
 */
package com.galnevel.utilities.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.sections.wallet.util.WalletCodesPointsDialog;

public class SubmitRatingDialog extends DialogFragment {

    private HolderActivity mActivity;
    private int mBgColor;
    private int mTxtColor;
    private AppCompatButton mBtnOk;
    private AppCompatButton mBtnCancel;
    private String title;
    private RatingBar mRatingBar;
    private TextView mTvTitle;
    private String feedbackId;
    private AppCompatEditText mAcetDescription;
    private TextInputLayout mTilDescription;
    private WalletCodesPointsDialog.DIALOG_TYPE mType;
    private sfCallback mCallback;

    @Override
    public void onActivityCreated(Bundle arg0) {

        super.onActivityCreated(arg0);

        // The window exists only after the dialog has been created, so the zoom animation and 85
        // percent dimming are applied here.
        getDialog().getWindow().getAttributes().windowAnimations = com.galnevel.client.R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);

    }

    /**
     * The framework uses this constructor when it recreates the fragment, which leaves title,
     * feedback id and callback null.
     */
    public SubmitRatingDialog() {
    }

    public SubmitRatingDialog(String title, String feedbackId, sfCallback callback) {
        this.title = title;
        this.feedbackId = feedbackId;
        this.mCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity or this cast throws; mActivity later supplies the
        // colours and the toast context.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateDialog, which reads the no-title style and MyDialog theme
        // back through getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, com.galnevel.client.R.style.MyDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.galnevel.client.R.layout.dialog_submit_rating, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mBtnOk = (AppCompatButton) view.findViewById(com.galnevel.client.R.id.dialog_rating_btn_submit);
        mBtnCancel = (AppCompatButton) view.findViewById(com.galnevel.client.R.id.dialog_rating_btn_cancel);
        mRatingBar = (RatingBar) view.findViewById(com.galnevel.client.R.id.dialog_rating_bar);
        mTvTitle = (TextView) view.findViewById(com.galnevel.client.R.id.dialog_rating_title);
        mAcetDescription = (AppCompatEditText) view.findViewById(com.galnevel.client.R.id.dialog_rating_et_desc);
        mTilDescription = (TextInputLayout) view.findViewById(com.galnevel.client.R.id.dialog_rating_til_desc);
        // Without a title, the text from the layout is kept.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation reads the rating again on its own and rejects zero before anything is
                // sent.
                float rating = mRatingBar.getRating();
                if (!validate()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The float is sent as a string, so four stars becomes "4.0".
                bundle.putString("rating", rating + "");
                bundle.putString("feedback_id", feedbackId);
                // The message is trimmed and may be empty, because validation checks only the
                // rating.
                bundle.putString("message", mAcetDescription.getText().toString().trim());
                if (mCallback != null) {
                    mCallback.onSuccess(bundle);
                    // Clearing the callback stops a later cancel or back press from reporting a
                    // second result.
                    mCallback = null;
                }
                dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onFailure(null);
                    mCallback = null;
                }
                dismiss();
            }
        });
        setTheme(view);
    }

    private void setTheme(View view) {
        // Both buttons get white text; the submit button is tinted green and the cancel button
        // red, using colours from the core module.
        mBtnOk.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.client.R.color.white));
        mBtnCancel.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.client.R.color.white));
        ColorStateList btn_state_green = ContextCompat.getColorStateList(mActivity, com.galnevel.core.R.color.green);
        ColorStateList btn_state_red = ContextCompat.getColorStateList(mActivity, com.galnevel.core.R.color.red);
        ViewCompat.setBackgroundTintList(mBtnOk, btn_state_green);
        ViewCompat.setBackgroundTintList(mBtnCancel, btn_state_red);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back handler drops the callback without calling it, so the caller gets neither
        // onSuccess nor onFailure for that dismissal.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
               if (mCallback != null) {
                   mCallback = null;
               }
                SubmitRatingDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean validate() {
        float rating = mRatingBar.getRating();
        String desc = mAcetDescription.getText().toString();
        // Only a rating of exactly zero is rejected, with a toast, and any rating above zero
        // passes.
        if (rating == 0f) {
            ToastUtil.showSmallToast(mActivity, "Please rate on a scale of 1-5");
            return false;
        }
        return true;

    }

}
