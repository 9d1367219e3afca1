/*
 * Computes body mass index from an age, weight and height entered on a form, in either kilograms
 * and centimetres or pounds with feet and inches. onCreateView inflates the layout, and initView
 * then wires the retry button and calls setupBottomSheet, which finds the inputs, hides the bottom
 * sheet and registers the listeners. The metric radio button sets the shared isMetricConversion
 * flag, which swaps the flipper page and labels and later decides what validateEntries checks and
 * how calculateBmi converts. Pressing calculate validates the trimmed text and writes the BMI to
 * two decimals, while retry toggles the bottom sheet.
 */
package com.galnevel.sections.bmicalc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;

public class BmiCalculatorFragment extends BaseFragment implements View.OnClickListener {

  private BottomSheetBehavior mBottomSheetBehavior;
  private TextView mTvBmiValue;
  /**
   * True when the metric radio button is checked; decides which height fields are validated and
   * whether pounds, feet and inches are converted before the formula.
   */
  private boolean isMetricConversion = true;

  private TextView mTVWeightLbl;
  private TextView mTVHeightLbl;

  /**
   * Factors that turn pounds into kilograms and inches, feet and centimetres into metres, so the
   * BMI formula always sees kilograms and metres.
   */
  final double KILOGRAMS_PER_POUND = 0.453;
  final double METERS_PER_INCH = 0.0254;
  final double METERS_PER_FOOT = 0.3048;
  final double METERS_PER_CM = 0.01;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView must be set here before initView, since every lookup below goes through it.
    rootView = inflater.inflate(R.layout.frag_bmi_calc, null, false);
    initView();
    return rootView;
  }

  private void initView() {
    rootView.findViewById(R.id.bmi_btn_retry).setOnClickListener(this);
    mTvBmiValue = (TextView) rootView.findViewById(R.id.bmi_value);
    setupBottomSheet();
  }

  private void setupBottomSheet() {
    // The sheet starts hidden, and this same behavior object is what the retry toggle and
    // calculateBmi later change.
    mBottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bmi_bottom_sheet));
    // set hideable or not
    mBottomSheetBehavior.setHideable(true);
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    // set callback for changes
    mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // A collapsed sheet is pushed straight on to hidden, so the sheet ends up only expanded or
        // hidden.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
          mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
      }

      @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
      }
    });

    AppCompatRadioButton rbMale = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_male);
    AppCompatRadioButton rbFemale = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_female);
    AppCompatRadioButton rbNone = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_none);
    AppCompatRadioButton rbMetrics = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_metrics);
    AppCompatRadioButton rbUs = (AppCompatRadioButton) rootView.findViewById(R.id.view_bmi_rb_us);

    final AppCompatEditText mEtAge = (AppCompatEditText) rootView.findViewById(R.id.view_bmi_acet_age);
    final AppCompatEditText mEtWeight = (AppCompatEditText) rootView.findViewById(R.id.view_bmi_acet_weight);
    final AppCompatEditText mEtHeight = (AppCompatEditText) rootView.findViewById(R.id.view_bmi_acet_height_cms);
    final AppCompatEditText mEtHeightFt = (AppCompatEditText) rootView.findViewById(R.id.view_bmi_acet_height_ft);
    final AppCompatEditText mEtHeightInches = (AppCompatEditText) rootView.findViewById(R.id.view_bmi_acet_height_inch);

    mTVWeightLbl = (TextView) rootView.findViewById(R.id.view_bmi_weight_lbl);
    mTVHeightLbl = (TextView) rootView.findViewById(R.id.view_bmi_height_lbl);

    final ViewFlipper flipper = (ViewFlipper) rootView.findViewById(R.id.view_bmi_flipper);
    flipper.setDisplayedChild(0);
    // Shared by the three gender buttons: the checked one gets white text and the others revert to
    // the secondary text colour.
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          buttonView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
          buttonView.setTextColor(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.secondary_text));
        }
      }
    };
    rbMale.setOnCheckedChangeListener(checkedChangeListener);
    rbFemale.setOnCheckedChangeListener(checkedChangeListener);
    rbNone.setOnCheckedChangeListener(checkedChangeListener);
    rbMetrics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The flag follows this button only, so it turns false whenever the button becomes
      // unchecked. Each switch clears the weight field, so a number typed in one unit is never
      // read in the other. Switching to metric also clears the feet and inch fields.
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isMetricConversion = isChecked;
        if (isMetricConversion) {
          flipper.setDisplayedChild(0);
          mEtWeight.setText("");
          mTVWeightLbl.setText(R.string.lbl_bmi_weight_kgs);
          mTVHeightLbl.setText(R.string.lbl_bmi_height_cms);

          mEtHeightFt.setText("");
          mEtHeightInches.setText("");
        } else {
          flipper.setDisplayedChild(1);
          mEtWeight.setText("");
          mTVWeightLbl.setText(R.string.lbl_bmi_weight_lbs);
          mTVHeightLbl.setText(R.string.lbl_bmi_height_ftinch);
          mEtWeight.setText("");
        }
      }
    });
    // Checking this runs the listener above if the button was not already checked, setting the
    // metric labels and flipper page. Either way the flag is true, as its field declares.
    rbMetrics.setChecked(true);
    rootView.findViewById(R.id.view_bmi_btn_calculate).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String age = mEtAge.getText().toString().trim();
        String weight = mEtWeight.getText().toString().trim();
        String heightCms = mEtHeight.getText().toString().trim();
        String heightFt = mEtHeightFt.getText().toString().trim();
        String heightInches = mEtHeightInches.getText().toString().trim();
        // Validation stops at the first bad field and shows its toast, so calculateBmi only
        // receives strings that parse as numbers.
        if (!validateEntries(age, weight, heightCms, heightFt, heightInches)) {
          return;
        }
        calculateBmi(age, weight, heightCms, heightFt, heightInches);
      }
    });
  }

  private void convertValues() {
    // convert here
  }

  private boolean validateEntries(String age, String weight, String heightCms, String heightFt, String heightInches) {
    // Text that is not a number is read as NaN, which fails every comparison below.
    if (TextUtils.isEmpty(age) || !(parseOrNaN(age) > 0)) {
      ToastUtil.showLongToast(mActivity, "bad age");
      return false;
    }
    if (TextUtils.isEmpty(weight) || !(parseOrNaN(weight) > 0)) {
      ToastUtil.showLongToast(mActivity, "bad weight");
      return false;
    }
    // Only the fields of the current unit system are checked. The hidden page's fields may hold
    // anything, because calculateBmi reads the same flag.
    if (isMetricConversion) {
      if (TextUtils.isEmpty(heightCms) || !(parseOrNaN(heightCms) > 0)) {
        ToastUtil.showLongToast(mActivity, "bad height cms");
        return false;
      }
    } else {
      if (TextUtils.isEmpty(heightFt) || !(parseOrNaN(heightFt) > 0)) {
        ToastUtil.showLongToast(mActivity, "bad height ft");
        return false;
      }
      // Inches may be zero but not negative.
      if (TextUtils.isEmpty(heightInches) || !(parseOrNaN(heightInches) >= 0)) {
        ToastUtil.showLongToast(mActivity, "bad height inch");
        return false;
      }
    }
    return true;
  }

  /**
   * Turns unparsable text into NaN instead of throwing, so the comparisons in validateEntries can
   * reject it.
   */
  private double parseOrNaN(String value) {
    try {
      return Double.parseDouble(value);
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.bmi_btn_retry) {
      setBottomSheetBehavior();
    }
  }

  /**
   * Hidden becomes expanded, and expanded or collapsed becomes hidden. Any other state, such as
   * dragging or settling, is left alone.
   */
  private void setBottomSheetBehavior() {
    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
      mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
      mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  private void calculateBmi(String age, String weight, String heightCms, String heightFt, String heightInches) {
    Double.parseDouble(age);

    double weightNum = Double.parseDouble(weight);
    double heightNum;
    // Metric example: 175 cm gives 1.75 m, and 70 kg / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.857, shown
    // as "22.86".
    if (isMetricConversion) {
      heightNum = Double.parseDouble(heightCms) * METERS_PER_CM;
    } else {
      double heightFtNum = Double.parseDouble(heightFt);
      double heightInchNum = Double.parseDouble(heightInches);
      weightNum = weightNum * KILOGRAMS_PER_POUND;
      // US example: 5 ft 9 in gives 9 × 0.0254 + 5 × 0.3048 = 1.7526 m. 154 lb gives 154 × 0.453 =
      // 69.762 kg. The BMI is then 69.762 / 3.0716 ≈ 22.71.
      heightNum = heightInchNum * METERS_PER_INCH + heightFtNum * METERS_PER_FOOT;
    }

    double bmi = weightNum / (heightNum * heightNum);
    // String.format uses the default locale, so the decimal separator follows the device settings.
    mTvBmiValue.setText(String.format("%.2f", bmi));
    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }
}
