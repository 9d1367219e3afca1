/*
 * Bottom-sheet dialog that computes a body-mass index from spinner selections in metric (kg, cm)
 * or US (lb, ft and in) units and reports a status code to an attached callback. onCreate builds
 * the number lists and onCreateView inflates and wires the views. The metric radio button's
 * listener swaps the weight adapter, the labels and the visible height inputs. Calculate validates
 * the selections; calculateBmi then locks the spinners, shows the value and its colour-coded
 * range, and flips the button bar to its second child. Finish passes the last status to onSuccess,
 * while a dismissal without a reported result calls onFailure(null).
 */
package com.galnevel.sections.bmicalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.GenericTextBasedSpinnerAdapter;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class BmiCalculatorDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    //views
    private View rootView;
    private TextView mTvBmiValue;
    private TextView mBmiStatus;
    private TextView mTVWeightLbl;
    private TextView mTVHeightLbl;
    private AppCompatSpinner mWeightSpinner;
    private AppCompatSpinner mHeightCmsSpinner;
    private AppCompatSpinner mHeightFtSpinner;
    private AppCompatSpinner mHeightInchSpinner;
    private AppCompatRadioButton mRbMetrics;
    private AppCompatRadioButton mRbUs;

    //variables
    private ArrayList<String> ArrWeightsKgs;
    private ArrayList<String> ArrWeightsLbs;
    private ArrayList<String> ArrHeightCms;
    private ArrayList<String> ArrHeightFt;
    private ArrayList<String> ArrHeightinch;
    /**
     * Captured in onAttach; the adapters, toasts and colour lookups all read it, so initView
     * relies on the fragment being attached first.
     */
    private Context mContext;
    private sfCallback mCallback;

    /**
     * Driven by the metric radio button; it decides which height entryNotValid checks and which
     * formula calculateBmi uses.
     */
    private boolean isMetricConversion = true;
    /**
     * After calculateBmi runs this holds AppConstants.BMI_UNDER, BMI_NORMAL or BMI_OVER; finish
     * reports -1 if no calculation has happened.
     */
    private int status = -1;        //-1 not calculated
    /**
     * Set just before onSuccess so that onDismiss does not follow a success with onFailure.
     */
    private boolean resultReported = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * With no callback attached, neither success nor failure is delivered anywhere.
     */
    public void attachCallback(sfCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips onFailure when finish has already reported a result.
        if (mCallback != null && !resultReported) {
            mCallback.onFailure(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each list runs from start to end-1: kilograms 20 to 119 (100 entries), pounds 44 to 439,
        // centimetres 60 to 365, feet 2 to 11 and inches 0 to 11.
        ArrWeightsKgs = getDynamicNumerArray(20, 120);
        ArrWeightsLbs = getDynamicNumerArray(44, 440);
        ArrHeightCms = getDynamicNumerArray(60, 366);
        ArrHeightFt = getDynamicNumerArray(2, 12);
        ArrHeightinch = getDynamicNumerArray(0, 12);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The show listener forces the sheet fully expanded, finding it through the
        // design_bottom_sheet id, so the whole form is visible without dragging.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.galnevel.core.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Unlike onDismiss above, this path calls onFailure whenever a callback is
                // attached and does not look at resultReported.
                if (mCallback != null) {
                    mCallback.onFailure(null);
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_bmi_details_dialog, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        mTvBmiValue = (TextView) rootView.findViewById(R.id.bmi_value);
        mBmiStatus = (TextView) rootView.findViewById(R.id.bmi_status);
        mTVWeightLbl = (TextView) rootView.findViewById(R.id.view_bmi_weight_lbl);
        mTVHeightLbl = (TextView) rootView.findViewById(R.id.view_bmi_height_lbl);

        final GenericTextBasedSpinnerAdapter weightsSpinnerArrayAdapterKgs = new GenericTextBasedSpinnerAdapter(
                mContext, R.layout.row_spinner_text_white, ArrWeightsKgs);

        final GenericTextBasedSpinnerAdapter weightsSpinnerArrayAdapterLbs = new GenericTextBasedSpinnerAdapter(
                mContext, R.layout.row_spinner_text_white, ArrWeightsLbs);

        GenericTextBasedSpinnerAdapter heightsSpinnerArrayAdapterIn = new GenericTextBasedSpinnerAdapter(
                mContext, R.layout.row_spinner_text_white, ArrHeightinch);

        GenericTextBasedSpinnerAdapter heightsSpinnerArrayAdapterCms = new GenericTextBasedSpinnerAdapter(
                mContext, R.layout.row_spinner_text_white, ArrHeightCms);

        GenericTextBasedSpinnerAdapter heightsSpinnerArrayAdapterFt = new GenericTextBasedSpinnerAdapter(
                mContext, R.layout.row_spinner_text_white, ArrHeightFt);

        mRbMetrics = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_metrics);
        mRbUs = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_us);

        mWeightSpinner = (AppCompatSpinner) rootView.findViewById(R.id.bmi_weights_spinner);
        mHeightCmsSpinner = (AppCompatSpinner) rootView.findViewById(R.id.bmi_height_cms_spinner);
        mHeightFtSpinner = (AppCompatSpinner) rootView.findViewById(R.id.bmi_height_fts_spinner);
        mHeightInchSpinner = (AppCompatSpinner) rootView.findViewById(R.id.bmi_height_inch_spinner);

        // One shared listener repaints the selected item's text white on every selection in any of
        // the four spinners.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        };

        mWeightSpinner.setOnItemSelectedListener(listener);
        mHeightCmsSpinner.setOnItemSelectedListener(listener);
        mHeightFtSpinner.setOnItemSelectedListener(listener);
        mHeightInchSpinner.setOnItemSelectedListener(listener);

        final ViewFlipper flipper = (ViewFlipper) rootView.findViewById(R.id.view_bmi_flipper);
        // Only the flipper is set to metric here; the rest of the metric state comes from
        // setChecked(true) further down, which reaches this listener only if the button was not
        // already checked.
        flipper.setDisplayedChild(0);       //initialising in metrics by default

        mRbMetrics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The US branch runs when the metric button becomes unchecked; no listener is set
                // on the US button itself.
                isMetricConversion = isChecked;
                if (isMetricConversion) {
                    //metrics units
                    flipper.setDisplayedChild(0);
                    ((ViewFlipper) rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                    // A unit switch also unlocks the spinners and returns the button bar to its
                    // first child, dropping the finish/retry view of a shown result.
                    enableViews(true);
                    mTVWeightLbl.setText(mContext.getString(R.string.lbl_bmi_weight_kgs));
                    mTVHeightLbl.setText(mContext.getString(R.string.lbl_bmi_height_cms));
                    mRbMetrics.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mRbUs.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.secondary_text));
                    // Only the weight spinner changes adapter; the height spinners keep theirs and
                    // the height flipper selects which of them is displayed.
                    mWeightSpinner.setAdapter(weightsSpinnerArrayAdapterKgs);
                } else {
                    //US units
                    flipper.setDisplayedChild(1);
                    ((ViewFlipper) rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                    enableViews(true);
                    mTVWeightLbl.setText(mContext.getString(R.string.lbl_bmi_weight_lbs));
                    mTVHeightLbl.setText(mContext.getString(R.string.lbl_bmi_height_ftinch));
                    mRbMetrics.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.secondary_text));
                    mRbUs.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    mWeightSpinner.setAdapter(weightsSpinnerArrayAdapterLbs);
                }
            }
        });

        mRbMetrics.setChecked(true);
        mHeightCmsSpinner.setAdapter(heightsSpinnerArrayAdapterCms);
        mHeightFtSpinner.setAdapter(heightsSpinnerArrayAdapterFt);
        mHeightInchSpinner.setAdapter(heightsSpinnerArrayAdapterIn);

        rootView.findViewById(R.id.view_bmi_btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.bmi_btn_info).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_info_scroll).setOnClickListener(this);  //views underneath are non clickable when this view is visible
        rootView.findViewById(R.id.view_bmi_info_more).setOnClickListener(this);    //opens the info url
        rootView.findViewById(R.id.view_bmi_btn_finish).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_btn_retry).setOnClickListener(this);

        rootView.findViewById(R.id.view_bmi_btn_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //calculates the user's BMI
                String weight = mWeightSpinner.getSelectedItem().toString();
                // All four strings are read whatever the units; calculateBmi picks the ones it
                // uses by isMetricConversion.
                String cms = mHeightCmsSpinner.getSelectedItem().toString();
                String ft = mHeightFtSpinner.getSelectedItem().toString();
                String inch = mHeightInchSpinner.getSelectedItem().toString();

                if (entryNotValid(weight, cms, ft))
                    return;

                calculateBmi(weight, cms, ft, inch);
            }
        });
    }

    /**
     * Returns true and shows a toast for the first failing value: the weight first, then
     * centimetres in metric mode or feet in US mode. Inches are not checked, so 0 inches is
     * accepted. A value that is not a number makes Double.parseDouble throw rather than return
     * true.
     */
    private boolean entryNotValid(String weight, String cms, String ft) {
        if (TextUtils.isEmpty(weight) || Double.parseDouble(weight) <= 0) {
            ToastUtil.showLongToast(mContext, "Wrong weight ");
            return true;
        }

        if (isMetricConversion) {
            if (TextUtils.isEmpty(cms) || Double.parseDouble(cms) <= 0) {
                ToastUtil.showLongToast(mContext, "Wrong height in cms");
                return true;
            }
        } else {
            if (TextUtils.isEmpty(ft) || Double.parseDouble(ft) <= 0) {
                ToastUtil.showLongToast(mContext, "Wrong height in ft");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_bmi_btn_close:
                // dismissAllowingStateLoss lets the sheet close even after the host has saved its
                // state; the dismissal then reaches onDismiss, which reports failure unless finish
                // already reported.
                dismissAllowingStateLoss();
                break;

            case R.id.bmi_btn_info:
                // Shows the info panel; a tap on view_bmi_info_scroll hides it again.
                rootView.findViewById(R.id.view_bmi_holder).setVisibility(View.VISIBLE);
                break;

            case R.id.view_bmi_info_scroll:
                rootView.findViewById(R.id.view_bmi_holder).setVisibility(View.GONE);
                break;

            case R.id.view_bmi_info_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.lbl_bmi_info_browse_link))));
                break;

            case R.id.view_bmi_btn_finish:
                if (mCallback != null) {
                    // The flag is set before onSuccess so the dismissal right after does not also
                    // report a failure.
                    resultReported = true;
                    mCallback.onSuccess(status);
                }
                dismissAllowingStateLoss();
                break;

            case R.id.view_bmi_btn_retry:
                // Retry only unlocks the spinners and restores the first button view; the previous
                // value stays on screen and in status until the next calculation.
                enableViews(true);
                ((ViewFlipper) rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                break;

            default:
                break;
        }
    }

    private void calculateBmi(String weight, String cms, String ft, String inch) {
        // The spinners stay locked while a result is shown; retry or a unit change unlocks them.
        enableViews(false);

        double mWeight = Double.parseDouble(weight);
        double mHeightCms = Double.parseDouble(cms);
        double mBMI = -1;

        if (isMetricConversion) {
            // Metric: centimetres become metres, e.g. 70 kg and 175 cm give 70 / (1.75 × 1.75) =
            // 22.857, shown as 22.86.
            mHeightCms *= 0.01;
        } else {
            double mHeightFts = Double.parseDouble(ft);
            double mHeightInches = Double.parseDouble(inch);
            // US: pounds times 0.453 give kilograms and feet plus inches become metres, e.g. 154
            // lb at 5 ft 9 in gives 69.762 / (1.7526 × 1.7526) ≈ 22.71.
            mWeight *= .453;
            mHeightCms = (mHeightFts * 0.3048) + (mHeightInches * 0.0254);
        }
        // mHeightCms holds the height in metres at this point in both branches.
        mBMI = mWeight / (mHeightCms * mHeightCms);
        // String.format uses the default locale, so the decimal separator may be a comma.
        mTvBmiValue.setText(String.format("%.2f", mBMI));
        // Below 18.5 is under, above 25 is over, and 18.5 through 25 inclusive is normal; the text
        // and colours follow the same three bands.
        if (mBMI < 18.5) {
            status = AppConstants.BMI_UNDER;
            mBmiStatus.setText(getString(R.string.lbl_bmi_range_1_lbl));
            mBmiStatus.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.blue_light_500));
            mTvBmiValue.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.blue_light_700));
        } else if (mBMI > 25) {
            status = AppConstants.BMI_OVER;
            mBmiStatus.setText(getString(R.string.lbl_bmi_range_3_lbl));
            mBmiStatus.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.oranges_500));
            mTvBmiValue.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.oranges_700));
        } else {
            status = AppConstants.BMI_NORMAL;
            mBmiStatus.setText(getString(R.string.lbl_bmi_range_2_lbl));
            mBmiStatus.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.green_500));
            mTvBmiValue.setTextColor(ContextCompat.getColor(mContext, com.galnevel.core.R.color.green_700));
        }
        // The second child of the button flipper holds the finish and retry controls that follow a
        // result.
        rootView.findViewById(R.id.bmi_value_units).setVisibility(View.VISIBLE);
        ((ViewFlipper) rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(1);
    }

    /**
     * Builds decimal strings from start inclusive to end exclusive; when start is not below end
     * the list is empty.
     */
    private ArrayList<String> getDynamicNumerArray(int start, int end) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Only the four spinners are toggled; the radio buttons stay enabled.
     */
    private void enableViews(boolean val) {
        mWeightSpinner.setEnabled(val);
        mHeightInchSpinner.setEnabled(val);
        mHeightCmsSpinner.setEnabled(val);
        mHeightFtSpinner.setEnabled(val);
    }
}
