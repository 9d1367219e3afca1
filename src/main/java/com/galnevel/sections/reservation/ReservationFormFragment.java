/*
 * Shows a reservation form for one location section, checks the entered name, phone, email, date
 * and time against limits taken from the matched reservation config, and posts the request to a
 * reservation service. onCreate picks the config whose tab id matches the home tab, onCreateView
 * either inflates the form or shows a bare background, and initUI fills fields, wires the pickers
 * and reads the tick, lead-time, horizon and daily-window limits. The date and time listeners
 * write the shared mYear, mMonth, mDay, mHour and mMinute fields, which validateForm, isPastDate,
 * the request builder and the calendar action all read; a date must be picked before a time.
 * onClick locks the reserve button and sends the request; the response goes through
 * makeReservation to sHandler, which shows the result dialog and saves the contact details for the
 * next visit.
 */
package com.galnevel.sections.reservation;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.DialogUtils;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReservationFormFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Config entry for this tab, found in onCreate; null means the section has no reservation
	 * data, and most later code dereferences it without checking.
	 */
	private ReservationDataModel mReservationServiceData;
	private HomeTabData homeTabData;
	private LocationDataModel locationDataModel;
	private View rootLayout;

	private Button mDatePickerButton, mTimePickerButton;
	private EditText mNameEdit, mPhoneEdit, mSpecialInstructionsEdit,emailAdress,countryCodeEditText;
	/**
	 * These start as empty strings so validateForm's trim checks work; occasion and party size
	 * stay empty until the user picks an item in a dialog.
	 */
	private String mSelectedName = "",mSelectedNumberOfPeople = "",mSelectedOccasion="";
	/**
	 * These are static, so every instance of the fragment shares them; mSelectedPhone is set by
	 * validateForm and saved by sHandler, and the two message fields are read only in onResume.
	 */
	private static String mSelectedPhone, sMessage;
	private static boolean sIsSendMessage;
	private String mEmailAddress;
	private String mSelectedSpecialInstructions;
	/**
	 * -1 marks a part that has not been chosen yet, and isPastDate treats any -1 as invalid.
	 * mMonth is 1-based, and mSelected24Hour is the hour used for the calendar event.
	 */
	private int mHour = -1, mMinute = -1, mYear = -1, mMonth = -1, mDay = -1,mSelected24Hour = -1;
	private boolean mIsAM = false;
	private ArrayList<String> specialOccasionList = null;
	private ArrayList<String> numberOfPeopleList = null;
	private boolean isUnavailable=false;
	private TextView specialOccasiontxt;
	/**
	 * Minute step the time dialog snaps to; replaced by the config's tick time unless that is
	 * empty, "null" or "0".
	 */
	private int TIME_PICKER_INTERVAL = 15;
	/**
	 * Minimum lead time in hours before the earliest bookable moment.
	 */
	private int MIN_TIME = 0;// Hours
	/**
	 * Booking horizon in days; a chosen time after now plus this many days is rejected in
	 * onTimeSet.
	 */
	private int MAX_TIME = 30;// Days
	/**
	 * Daily window bounds in HH:mm:ss; onTimeSet accepts a time equal to the start or strictly
	 * between start and end.
	 */
	private String START_TIME = "00:00:00";
	private String END_TIME = "23:59:00";
	/**
	 * Set while TimnePicker moves the minute spinner itself, so the onTimeChanged call this
	 * triggers is ignored.
	 */
	private boolean mIgnoreEvent = false;
	/**
	 * Gates the time dialog; set only when onDateSet accepts a day and cleared when it rejects
	 * one.
	 */
	private boolean isDateSelected = false;
	private String eventName="",eventVenue="",eventStartDate="";
	/**
	 * Indexed by the 0-based month the date dialog returns, to build the date button label.
	 */
	public static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr",
        "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// Every argument is optional here, but homeTabData is dereferenced later without a check,
		// so HOME_TAB_DATA must be supplied.
		Bundle bundle = getArguments();
		if (bundle != null) {
			locationDataModel = bundle.getParcelable("LOCATION_DATA_MODEL");
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			eventName = bundle.getString("EVENT_TITLE");
			eventVenue = bundle.getString("EVENT_VENUE");
			eventStartDate = bundle.getString("EVENT_START_DATE");
		}
		// Takes the first reservation entry whose apptab id equals the tab id, ignoring case. Any
		// exception, such as one from a null list or a null id, leaves the config null and the
		// section unavailable.
		if (locationDataModel != null) {
			try {
				for (int i = 0; i < locationDataModel.getReservationDatas()
						.size(); i++) {
					if (locationDataModel.getReservationDatas().get(i)
							.getApptab_id().equalsIgnoreCase(homeTabData.get_id())) {
						mReservationServiceData = locationDataModel
								.getReservationDatas().get(i);
						break;
					}
				}
			} catch (Exception e) {
				mReservationServiceData = null;
			}
		}
		// With no matching entry, isUnavailable blocks the reserve action and onCreateView shows only a
		// background.
		if (mReservationServiceData == null) {
			isUnavailable = true;
				// The dialog cannot be cancelled; OK only dismisses it, so the user stays on the
				// empty background screen.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mActivity);
				alertDialog.setCancelable(false);
				alertDialog
						.setTitle(homeTabData.getTab_custom_name())
						.setCancelable(false)
						.setMessage(
								getString(com.galnevel.core.R.string.no_data_found) + " "
										+ homeTabData.getTab_custom_name()+" "
										+ getString(com.galnevel.core.R.string.no_data_found2))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();

		}
    }

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
		// Without config, initUI never runs, so the form widgets stay null and there is no reserve
		// button to click.
		if (mReservationServiceData == null) {
			rootLayout = new RelativeLayout(mActivity);
			rootLayout
					.setBackground((ContextCompat.getDrawable(mActivity,
							R.drawable.reservation_form_bg)));
		} else {
			rootLayout = inflater.inflate(R.layout.reservation_form_fragment,
					null, false);
			// Looks up a per-section background image; an empty or "null" value keeps the form's
			// own background. When an image exists, the form background is made transparent and
			// the overlay hidden so the activity's section image shows through.
			DBProvider dbase = DBProvider.getDatabaseHandle();
			dbase.open();
			String bgImage = dbase
					.getSectionsTableManager()
					.getbackgroundImage(
							 homeTabData.get_id());
			if (bgImage != null && !bgImage.equalsIgnoreCase("")
				&& !bgImage.equalsIgnoreCase("null")) {

				RelativeLayout mainBg = (RelativeLayout) rootLayout
						.findViewById(R.id.reservationBG);
				mainBg.setBackgroundColor(Color.TRANSPARENT);
				(rootLayout.findViewById(R.id.transparentIV))
					.setVisibility(View.GONE);
				mActivity.setSectionBackgroundImage(
						 homeTabData.get_id());
			}
			initUI();

		}
		return rootLayout;
	}

	/*
	 * init the ui components and their listeners
	 */
	private void initUI() {
		// Reserve clicks go to onClick, which checks reserveBtnLocked before doing anything.
		Button reserveBtn = (Button) rootLayout.findViewById(R.id.reserveButton);
		reserveBtn.setOnClickListener(this);

		isUnavailable=false;

		mNameEdit = (EditText) rootLayout.findViewById(R.id.nameEdit);
		mPhoneEdit = (EditText) rootLayout.findViewById(R.id.phoneEdit);
		emailAdress = (EditText) rootLayout.findViewById(R.id.emailAdress);
		countryCodeEditText = (EditText) rootLayout.findViewById(R.id.countryCodeEditText);

		// Seeds the country code from the device with a leading plus.
		countryCodeEditText.setText("+" + Utility.getCountryCode(mActivity));

		countryCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Puts the plus back if the user deletes it. The setText call fires this watcher
				// again, but the text then starts with "+", so the loop stops after one pass.
				// Example: typing "44" after clearing the field gives "+44" with the cursor at
				// position 3.
				if (!countryCodeEditText.getText().toString().trim().startsWith("+")) {
					countryCodeEditText.setText("+" + countryCodeEditText.getText().toString().trim());
				}
				countryCodeEditText.setSelection(countryCodeEditText.getText().toString().trim().length());

			}
		});

		mSpecialInstructionsEdit = (EditText) rootLayout
				.findViewById(R.id.specialInstructionsEdit);

		mDatePickerButton = (Button) rootLayout
				.findViewById(R.id.datePickerButton);
		mTimePickerButton = (Button) rootLayout
				.findViewById(R.id.timePickerButton);
		specialOccasiontxt = (TextView) rootLayout
				.findViewById(R.id.specialOccasiontxt);

		TextView noOfPeopleText = (TextView) rootLayout.findViewById(R.id.noOfPeopleText);
		LinearLayout noOfPeopleSpinner=(LinearLayout) rootLayout.findViewById(R.id.numberOfPeopleSpinnerLL);
		LinearLayout specialOccasionSpinnerl=(LinearLayout) rootLayout.findViewById(R.id.specialOccasionSpinnerLL);

		TextView locationName=(TextView) rootLayout.findViewById(R.id.location_name);
		locationName.setText(locationDataModel.getName());

		// While a finger is down on the instructions box, the parent is told not to intercept
		// touches so the box keeps the gesture; ACTION_UP hands control back. Returning false lets
		// the EditText still handle the event normally.
		mSpecialInstructionsEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event_touch) {
				if(v.getId() == R.id.specialInstructionsEdit) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if((event_touch.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}

				return false;
			}

		});

		mDatePickerButton.setOnClickListener(this);
		mTimePickerButton.setOnClickListener(this);

		// Mode 0 is private mode. Saved details exist only after a successful reservation, stored
		// by sHandler; the saved name decides the branch, and if it is empty the current fan's
		// profile is used, with a null phone or email left blank.
		SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
		if(!prefs.getString("RESERVATION_NAME", "").equalsIgnoreCase("")){
			mNameEdit.setText(prefs.getString("RESERVATION_NAME", ""));
			mPhoneEdit.setText(prefs.getString("RESERVATION_PHONE", ""));
			emailAdress.setText(prefs.getString("RESERVATION_EMAIL", ""));
		} else {
			mNameEdit.setText(mActivity.getCurrentFan().getName());
			if (mActivity.getCurrentFan().getMobileNumber() != null)
				mPhoneEdit.setText(mActivity.getCurrentFan().getMobileNumber());
			if (mActivity.getCurrentFan().getEmail() != null)
				emailAdress.setText(mActivity.getCurrentFan().getEmail());
		}



		// For an event reservation, eventStartDate holds epoch seconds, scaled to milliseconds.
		// The date, time and a note naming the event are prefilled, and the fields are stored with
		// the month 1-based. Any exception, including a null or non-numeric start date, is logged
		// and leaves the remaining fields untouched.
		if (!TextUtils.isEmpty(eventName)) {
			try {
				Calendar eventTime = Calendar.getInstance();
				eventTime.setTimeInMillis(Long.parseLong(eventStartDate) * 1000);
				final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
				final String dateTime = sdf.format(eventTime.getTime());

				mYear = eventTime.get(Calendar.YEAR);
				// months are kept 1-based, as set by the date picker
				mMonth = eventTime.get(Calendar.MONTH) + 1;
				mDay = eventTime.get(Calendar.DATE);

				mDatePickerButton.setText(dateTime);

				mHour = eventTime.get(Calendar.HOUR_OF_DAY);
				mMinute = eventTime.get(Calendar.MINUTE);
				mSelected24Hour = mHour;

				final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
				final String formattedDate = dateFormat.format(eventTime.getTime());

				mTimePickerButton.setText(formattedDate);

				mSpecialInstructionsEdit.setText(
						"Event Name: " + eventName + "\n" + "Event Venue: " + eventVenue);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The button style comes from JSON saved under "all"; if that key is missing, the null
		// string makes the JSONObject constructor throw, the error is caught, and the orange
		// state-list default is used. Style colours are stored without "#" and get it prepended
		// before parsing.
		ButtonCustomStyle style = null;
		try {
			JSONObject cusomtizedStyleObj = new JSONObject(prefs.getString("all", null));
			style = app.getParser().setButtonStyle(cusomtizedStyleObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (style != null && style.getColor()!=null && style.getText_color()!=null){
			Drawable normalBtn = Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#"+style.getColor()));
			reserveBtn.setBackground(normalBtn);
			reserveBtn.setTextColor(Color.parseColor("#"+style.getText_color()));
		}else{
			reserveBtn.setBackground(Utility.getLightGradientDrawableWithStateList(6, GradientDrawable.Orientation.TOP_BOTTOM, ContextCompat.getColor(mActivity, com.galnevel.core.R.color.orange), true, 1));
		}


		//set noOfPeople and populate it
		numberOfPeopleList = new ArrayList<String>();
		// Default party sizes "1" to "12"; replaced below only when option 2 has a non-null name
		// and value.
		for (int i = 1; i <= 12; i++) {
			numberOfPeopleList.add("" + i);
		}

		// Option 1 acts as the occasion picker, and its click handler is attached only when both
		// name and value are non-null. If both hold real text, the value is split on commas into
		// items, so "Lunch,Dinner" gives two choices, and the label shows the name in upper case;
		// otherwise three fixed choices are used.
		if (mReservationServiceData.getOption1Name() != null
				&& mReservationServiceData.getOption1Value() != null) {
			if ((!mReservationServiceData.getOption1Name().equalsIgnoreCase(""))
					&& !mReservationServiceData.getOption1Value().equalsIgnoreCase("")
					&& !mReservationServiceData.getOption1Name().equalsIgnoreCase("null")
					&& !mReservationServiceData.getOption1Value().equalsIgnoreCase("null")) {
					specialOccasiontxt.setText(
							mReservationServiceData.getOption1Name().toUpperCase());
					String[] items = mReservationServiceData.getOption1Value()
							.split(",");
					specialOccasionList = new ArrayList<String>(Arrays.asList(items));
			} else {
				specialOccasionList = new ArrayList<String>();
				specialOccasionList.add("General");
				specialOccasionList.add("Anniversary");
				specialOccasionList.add("Birthday");
			}

			// Copied into a final array so the anonymous dialog listener can index it.
			final String options [] = new String[specialOccasionList.size()];
			for(int i=0 ; i<specialOccasionList.size();i++){
				options[i] = specialOccasionList.get(i);
			}
			TextView tv = (TextView)rootLayout.findViewById(R.id.TextView_specialOccasionValue);
			// Starts blank so nothing appears chosen until the user picks an item.
			tv.setText("");
			specialOccasionSpinnerl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each open builds a new list dialog; the chosen item is shown and stored in
					// mSelectedOccasion, which validateForm requires when option 1's name and
					// value are non-null.
					new AlertDialog.Builder(mActivity).setTitle(
							getResources().getString(
									R.string.menu_chooseoption_topbar_text))
							.setItems(options,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							//what is written here will perform the action once the user clicks an option
							TextView tv = (TextView)rootLayout.findViewById(R.id.TextView_specialOccasionValue);
							tv.setText(options[whichButton]);
							mSelectedOccasion = options[whichButton];
							dialog.dismiss();
						}
					}).create().show();
			}
		});
		}

		// Option 2 follows the same rules as option 1 for party size, falling back to "1" to "12"
		// when name or value is empty or "null".
		if (mReservationServiceData.getOption2Name() != null
				&& mReservationServiceData.getOption2Value() != null) {


			if ((!mReservationServiceData.getOption2Name().equalsIgnoreCase(""))
					&& !mReservationServiceData.getOption2Value().equalsIgnoreCase("")
					&& !mReservationServiceData.getOption2Name().equalsIgnoreCase("null")
					&& !mReservationServiceData.getOption2Value().equalsIgnoreCase("null")) {
					noOfPeopleText.setText(
							mReservationServiceData.getOption2Name().toUpperCase());
					String[] items = mReservationServiceData.getOption2Value()
							.split(",");
					numberOfPeopleList = new ArrayList<String>(Arrays.asList(items));
			} else {
				numberOfPeopleList = new ArrayList<String>();
				for (int i = 1; i <= 12; i++) {
					numberOfPeopleList.add("" + i);
				}
			}

			final String options [] = new String[numberOfPeopleList.size()];
			for(int i=0 ; i<numberOfPeopleList.size();i++){
				options[i] = numberOfPeopleList.get(i);
			}
			TextView tv = (TextView)rootLayout.findViewById(R.id.TextView_numberOfPeopleSpinner);
			tv.setText("");
			noOfPeopleSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(mActivity).setTitle(
							getResources().getString(
									R.string.menu_chooseoption_topbar_text))
							.setItems(options,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							//what is written here will perform the action once the user clicks an option
							TextView tv = (TextView)rootLayout.findViewById(R.id.TextView_numberOfPeopleSpinner);
							tv.setText(options[whichButton]);
							mSelectedNumberOfPeople = options[whichButton];
							dialog.dismiss();
						}
					}).create().show();
			}
		});
		}


		// "0" is excluded because TimnePicker takes the minute modulo this interval, which would
		// throw on zero.
		if (mReservationServiceData.getTick_time() != null
				&& !mReservationServiceData.getTick_time().equalsIgnoreCase("")
				&& !mReservationServiceData.getTick_time().equalsIgnoreCase(
						"null")
						&& !mReservationServiceData.getTick_time().equalsIgnoreCase(
								"0")) {
			TIME_PICKER_INTERVAL = Integer.parseInt(mReservationServiceData
					.getTick_time());
		}
		// Here "0" is accepted and means no lead time, while the max-time check below skips "0"
		// and keeps the 30-day default.
		if (mReservationServiceData.getMin_time() != null
				&& !mReservationServiceData.getMin_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getMin_time().equalsIgnoreCase("")) {
			MIN_TIME = Integer.parseInt(mReservationServiceData.getMin_time());
		}
		if (mReservationServiceData.getMax_time() != null
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("")
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("0")) {
			MAX_TIME = Integer.parseInt(mReservationServiceData.getMax_time());
		}
		// START_TIME and END_TIME are parsed as "HH:mm:ss" in onTimeSet.
		if (mReservationServiceData.getStart_time() != null
				&& !mReservationServiceData.getStart_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getStart_time().equalsIgnoreCase("")) {
			START_TIME = mReservationServiceData.getStart_time();
		}
		if (mReservationServiceData.getEnd_time() != null
				&& !mReservationServiceData.getEnd_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getEnd_time().equalsIgnoreCase("")) {
			END_TIME = mReservationServiceData.getEnd_time();
		}
	}


	public boolean isValidPhone(CharSequence phone) {
		// A null value is rejected; otherwise the whole string must match the platform's general
		// phone pattern.
		if (phone == null) {
			return false;
		} else {
			return Patterns.PHONE.matcher(phone).matches();
		}
	}

	/* Validate the Reservation form data */
	private boolean validateForm() {
		// Checks run in a fixed order and stop at the first failure with a message. On success
		// they leave mSelectedName, mSelectedPhone, mEmailAddress and mSelectedSpecialInstructions
		// set for onClick to send.
		if (mNameEdit.getText().toString().trim().equals("")) {
			Toast.makeText(mActivity, mActivity.getString(R.string.enter_name),
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			mSelectedName = mNameEdit.getText().toString().trim();
		}

		String countryCode = countryCodeEditText.getText().toString().trim();
		// The code only needs to be non-empty and contain a plus somewhere; its digits are not
		// checked.
		if (TextUtils.isEmpty(countryCode) || !countryCode.contains("+")) {
			// Show invalid country code
			ToastUtil.showLongToast(mActivity, R.string.error_msg_invalid_country_code);
			return false;
		}

		if ((!isValidPhone(mPhoneEdit.getText().toString().trim()))
				|| !Patterns.PHONE.matcher(mPhoneEdit.getText().toString().trim()).matches()) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.enter_phone),
					Toast.LENGTH_LONG).show();
			return false;
		}else{
			mSelectedPhone = mPhoneEdit.getText().toString().trim();
		}

		//check for email id
		if (emailAdress.getText().toString().trim().length() > 0) {
			if (!emailValidator(emailAdress.getText().toString().trim())) {
				Toast.makeText(mActivity, mActivity.getString(R.string.enter_emailid), Toast.LENGTH_LONG).show();
				return false;
			}
			mEmailAddress = emailAdress.getText().toString().trim();
		} else {
			mEmailAddress = "";
		}

		// The date or time counts as missing while a button still shows its placeholder text,
		// compared without case. isPastDate also fails when any part is -1 or the moment is not
		// after now plus the lead time.
		if (mTimePickerButton.getText().toString().equalsIgnoreCase("Time")
				|| mDatePickerButton.getText().toString().equalsIgnoreCase(
						"date")
						|| isPastDate(mHour, mMinute, mDay, mMonth, mYear)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, MIN_TIME / 24);
			DialogUtils.showDialogue(mActivity,
					mActivity.getString(R.string.select_date_time_title),
					mActivity.getString(R.string.select_date_time),null, true);
			return false;
		} else {

			// Occasion and party size are required whenever their option name and value are
			// non-null, even when the fixed fallback lists are in use.
			if (mSelectedOccasion.trim().equals("") && mReservationServiceData.getOption1Name() != null
					&& mReservationServiceData.getOption1Value() != null) {
				Toast.makeText(mActivity, "Please Select "+mReservationServiceData.getOption1Name(), Toast.LENGTH_LONG).show();
				return false;
			} else if (mSelectedNumberOfPeople.trim().equals("") && mReservationServiceData.getOption2Name() != null
					&& mReservationServiceData.getOption2Value() != null) {
				Toast.makeText(mActivity, "Please Select "+mReservationServiceData.getOption2Name(), Toast.LENGTH_LONG).show();
				return false;
			}else {

				if (mSpecialInstructionsEdit.getText().toString().trim()
						.equals("")) {
					// Empty instructions are sent as the literal "NONE".
					mSelectedSpecialInstructions = "NONE";
				} else {
					mSelectedSpecialInstructions = mSpecialInstructionsEdit
							.getText().toString().trim();
				}
			}
		}
		return true;
	}

	public boolean emailValidator(final String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// Earliest allowed moment c is now plus MIN_TIME hours; for 24 or more, whole days and the
		// leftover hours are added separately, which is the same total. Example: 30 gives one day
		// plus six hours. Unset date parts fall back to c's date, with its 0-based month made
		// 1-based.
		public void onTimeSet(TimePicker view, int hour, int minute) {
			Calendar c = Calendar.getInstance();
			int days = 0;
			if (MIN_TIME < 24) {
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			} else {
				days = MIN_TIME / 24;
				c.add(Calendar.DATE, MIN_TIME / 24);
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME - (days * 24));
			}

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			year = mYear != -1 ? mYear : year;
			month = mMonth != -1 ? mMonth : month + 1;
			day = mDay != -1 ? mDay : day;

			// The parts are not zero-padded; SimpleDateFormat still parses single-digit fields, so
			// "2025-3-7 9:5:00" is read as 09:05.
			String completeDate = year + "-" + month + "-" + day + " " + hour
					+ ":" + minute + ":00";

			String completeDate24Hrs = hour
					+ ":" + minute + ":00";
			//to fetch date

			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			Date date= null;
			try {
				date = inputFormat.parse(completeDate);
				date = outputFormat.parse(outputFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
				date = null;
			}
			Date validDate = c.getTime();

			// The hour and minute are parsed on their own, so they land on the epoch day, like the
			// window bounds; comparing them checks only the time of day. If a window bound cannot
			// be parsed, the choice is dropped silently.
			DateFormat time24hrsFormat = new SimpleDateFormat("HH:mm:ss");
			Date time24hrs= null;

			Date startTime=null;
			Date endTime=null;
			try {
				time24hrs = time24hrsFormat.parse(completeDate24Hrs);
				startTime = time24hrsFormat.parse(START_TIME);
				endTime = time24hrsFormat.parse(END_TIME);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}


			// Checks run in order: not before the earliest moment, inside the daily window, then
			// not past the horizon. The first two reset only the time, and the horizon check
			// resets date and time.
			if (date.compareTo(validDate) < 0) {
				Toast.makeText(mActivity,
						mActivity.getString(R.string.select_valid_time),
						Toast.LENGTH_SHORT).show();

				mHour = -1;
				mMinute = -1;
				mTimePickerButton.setText("Time");
			} else {
				// With START_TIME "10:00:00" and END_TIME "22:00:00", 10:00 and 21:45 pass, while
				// 22:00 fails because the end is exclusive.
				if((time24hrs.equals(startTime))||((time24hrs.after(startTime))&&(time24hrs.before(endTime)))){

					//condition to check date time with respective to admin panel
					Calendar maxC = Calendar.getInstance();
					maxC.add(Calendar.DAY_OF_YEAR, MAX_TIME);

					Calendar chosenC = Calendar.getInstance();
					// Calendar months are 0-based, so the stored 1-based month is reduced by one.
					chosenC.set(mYear, mMonth - 1, mDay, hour, minute);

					if (chosenC.after(maxC)) {
						Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_before_time), MAX_TIME),
									   Toast.LENGTH_SHORT).show();
						mYear = -1;
						mMonth = -1;
						mDay = -1;
						mDatePickerButton.setText("Date");

						mHour = -1;
						mMinute = -1;
						mTimePickerButton.setText("Time");
						return;
					}
					// An app setting of "1" selects 24-hour display. Both branches store the same
					// fields and differ only in the button label format.
					int timeFormat = 0;
					if (Integer.parseInt(mActivity.getAppSetting().getIs_24_hours_timeformat()) == 1) {
						timeFormat = 1;
					}

					if (timeFormat == 0) {

						mSelected24Hour = hour;

						mHour = hour;
						mMinute = minute;

						try {
							date = inputFormat.parse(completeDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						DateFormat _12hrsformat = new SimpleDateFormat("hh:mm a");
						mTimePickerButton.setText(_12hrsformat.format(date));
					} else {
						mSelected24Hour = hour;
						mHour = hour;
						mMinute = minute;
						//to fetch date 24 hrs format
						try {
							date = inputFormat.parse(completeDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						DateFormat _24hrsformat = new SimpleDateFormat("HH:mm");
						mTimePickerButton
								.setText(_24hrsformat.format(date));
					}
				} else {
					Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_between_time), START_TIME, END_TIME),
								   Toast.LENGTH_SHORT).show();
					mHour = -1;
					mMinute = -1;
					mTimePickerButton.setText("Time");
				}
			}
		}
	};

	/**
	 * Date picker dialog listener
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker parent, int year, int monthOfYear,
							  int dayOfMonth) {
			// Lead time is added in hours when under 24; otherwise only whole days are added and
			// leftover hours are dropped.
			Calendar c = Calendar.getInstance();

			if (MIN_TIME < 24) {
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			} else {
				c.add(Calendar.DAY_OF_YEAR, MIN_TIME / 24);
			}

			// The day is compared at 23:59:59, so it is accepted if any part of it lies at or
			// after the earliest moment. Example: MIN_TIME 48 with today picked is rejected, with
			// a message saying 2 days.
			String completeDate = year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth + " " + "23:59:59";
			SimpleDateFormat inputFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = inputFormat.parse(completeDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Date validDate = c.getTime();
			if (date.compareTo(validDate) < 0) {
				int days = MIN_TIME / 24;
				Toast.makeText(
						mActivity,
						String.format(mActivity.getString(R.string.select_after_time),
									  days + " " + (days > 1 ? "days" : "day")),
						Toast.LENGTH_SHORT).show();

				// Rejection clears both date and time, so onClickTimePickerButton refuses until a
				// valid day is picked.
				isDateSelected = false;
				mYear = -1;
				mMonth = -1;
				mDay = -1;
				mDatePickerButton.setText("Date");

				mHour = -1;
				mMinute = -1;
				mTimePickerButton.setText("Time");
			} else {
				// Acceptance does not clear an earlier time; validateForm rechecks the pair
				// through isPastDate. The label uses the year modulo 2000, so 2025 shows as 25.
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				mDatePickerButton.setText(mDay + " " + MONTHS[monthOfYear] + " " + mYear % 2000);
				isDateSelected = true;
			}
		}
	};

	/**
	 * on click listener of Choose date button
	 * 
	 * @param v
	 */
	public void onClickDatePickerButton(View v) {
		Calendar c = Calendar.getInstance();
		// Seeds the dialog with today. The chosen 1-based value is stored only when onDateSet
		// runs.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		(new DatePickerDialog(this.mActivity, datePickerListener, year, month,
				day)).show();
	}

	/**
	 * On click listener of choose time button
	 * 
	 * @param v
	 */
	public void onClickTimePickerButton(View v) {
		// The dialog always opens at the current time rather than at an earlier choice, in 12- or
		// 24-hour view per the app setting.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		int timeFormat = 0;
		if (Integer.parseInt(mActivity.getAppSetting().getIs_24_hours_timeformat()) == 1) {
			timeFormat = 1;
		}
		if(isDateSelected){
			new TimnePicker(mActivity, timePickerListener, hour, minute, (timeFormat==0)?false:true).show();
		}else{
			Toast.makeText(mActivity,mActivity.getString(R.string.select_date_first), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Time dialog that snaps the minute spinner to multiples of TIME_PICKER_INTERVAL whenever it
	 * changes.
	 */
	private class TimnePicker extends TimePickerDialog
	{
		public TimnePicker(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
			super(context, listener, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			super.onTimeChanged(view, hourOfDay, minute);
			if (mIgnoreEvent)
				return;

			// A move of exactly one step up jumps to the next multiple, and any other value falls
			// to the floor. With interval 15: 16 becomes 30, 29 becomes 15, 59 becomes 45, and 46
			// becomes 60, which wraps to 0. Setting the minute fires this method again, hence the
			// mIgnoreEvent guard.
			if (minute % TIME_PICKER_INTERVAL != 0) {
				int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
				minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
				if (minute == 60)
					minute = 0;
				mIgnoreEvent = true;
				view.setCurrentMinute(minute);
				mIgnoreEvent = false;
			}
		}
	}

	/**
	 * Checks whether the given date and time lies before the earliest allowed reservation time
	 */
	private boolean isPastDate(int mHour, int mMinute, int mDay, int mMonth,
							   int mYear) {
		// Parameters shadow the fields of the same names. Any -1 part means the choice is
		// incomplete and counts as past. The earliest moment is now plus MIN_TIME hours, or whole
		// days only when 24 or more; unlike onTimeSet, leftover hours are not added.
		if ((mHour != -1) && (mMinute != -1) && (mDay != -1)
				&& (mMonth != -1) && (mYear != -1)) {
			Calendar currentC = Calendar.getInstance();
			if (MIN_TIME < 24) {
				currentC.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			} else {
				currentC.add(Calendar.DATE, MIN_TIME / 24);
			}

			int cDate = currentC.get(Calendar.DAY_OF_MONTH);
			int cMont = currentC.get(Calendar.MONTH) + 1;
			int cYear = currentC.get(Calendar.YEAR);
			int cHour = currentC.get(Calendar.HOUR_OF_DAY);
			int cMinu = currentC.get(Calendar.MINUTE);

			// Fields are compared from year down to minute; an equal minute counts as past.
			// Example: lead time 2 hours at 14:10 gives an earliest of 16:10, so 16:10 fails and
			// 16:15 passes.
			boolean flag = false;
			if (mYear < cYear) {
				flag = true;
			} else if (mYear == cYear) {
				if (mMonth < cMont) {
					flag = true;
				} else if (mMonth == cMont) {
					if (mDay < cDate) {
						flag = true;
					} else if (mDay == cDate) {
						if (mHour < cHour) {
							flag = true;
						} else if (mHour == cHour) {
							if (mMinute <= cMinu) {
								flag = true;
							}
						}
					}
				}
			}
			return flag;
		} else
			return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared flag is cleared before the chooser opens, so one request opens it once. The
		// email goes to the config's address with sMessage as the body, and a toast covers devices
		// with no mail app.
		if (sIsSendMessage) {
			sIsSendMessage = false;
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,	new String[] { mReservationServiceData.getEmail() });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "New reservation request");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sMessage);
			try {
				startActivity(Intent.createChooser(emailIntent,
						"Send mail using..."));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(mActivity, R.string.no_email_clients_found,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Blocks repeat reserve taps while a request is being checked or sent; every path below clears
	 * it: failed validation, offline or unavailable, success and failure callbacks.
	 */
	private boolean reserveBtnLocked;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.datePickerButton:
				onClickDatePickerButton(v);
				break;
			case R.id.timePickerButton:
				onClickTimePickerButton(v);
				break;
			case R.id.reserveButton:
				if ( reserveBtnLocked )
					return;

				reserveBtnLocked = true;
				if (Utility.isOnline(mActivity) && !isUnavailable) {
					// Make Reservation
					if (validateForm()) {
						// Builds "yyyy-MM-dd HH:mm:00" with zero padding; month 3, day 7, hour 9
						// and minute 5 give "-03-07 09:05:00". mHour is already 24-hour.
						final String reservationDate = mYear + "-" + ((mMonth < 10) ? "0" + mMonth : mMonth) + "-" + ((mDay < 10) ? "0" + mDay : mDay) + " " + ((mHour < 10) ? "0" + mHour : mHour) + ":" + ((mMinute < 10) ? "0"
								+ mMinute : mMinute) + ":00";
						SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);

						// The country code is sent as its own parameter, apart from the phone
						// number.
						final ExtraRequestData extraRequestData = new ExtraRequestData().addParam("mobapp_id", app.getAppId())
								.addParam("apptab_id", homeTabData.get_id())
								.addParam("name", mSelectedName)
								.addParam("source", "android")
								.addParam("platform", "2")
								.addParam("fan_id", mActivity.getCurrentFanID())
								.addParam("language", Locale.getDefault().getLanguage())
								.addParam("location_id", "" + mReservationServiceData.getLocation_id())
								.addParam("phone", mSelectedPhone)
								.addParam("countrycode", countryCodeEditText.getText().toString().trim())
								.addParam("email", mEmailAddress)
								.addParam("date_of_reservation", reservationDate)
								.addParam("occasion", mSelectedOccasion)
								.addParam("no_of_persons", mSelectedNumberOfPeople)
								.addParam("special_instructions", mSelectedSpecialInstructions)
								.setResultType(ExtraRequestData.ResultType.JSON);

						// onSuccess casts the result to JSONObject because JSON was requested. It
						// hands the response to makeReservation, sends every request parameter
						// plus the raw result to analytics, unlocks the button and records the
						// reservation time. onFailure only unlocks, with no message to the user.
						sfCallback callback = new sfCallback() {
							@Override
							public void onSuccess(Object result) {

								makeReservation((JSONObject) result);

								Map<String, Object> analiticsData = new HashMap<>();
								analiticsData.putAll(extraRequestData.getParamMap());
								analiticsData.put("result", result.toString());
								SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Resrvation", analiticsData);
								reserveBtnLocked = false;
								mActivity.dataHelper.setLastTimeOfReservation(System.currentTimeMillis());
							}

							@Override
							public void onFailure(Object errorMsg) {
								reserveBtnLocked = false;
							}
						};

						app.doPOST(mActivity,
							   "https://api.reservations.example/reservations/create_reservation.json",
							   callback,
							   extraRequestData);
					} else {
						reserveBtnLocked = false;
					}
				} else {
					Utility.showDialog(
							this.mActivity,
							R.string.no_internet_connection_title,
							com.galnevel.core.R.string.internet_not_available);
					reserveBtnLocked = false;
				}
				break;
		}
	}

	/* Read the reservation API response and pass the result to the handler */
	private void makeReservation(JSONObject result) {
		// Maps the response to a Message: what -1 when result.status is 1, otherwise 0, with the
		// text in RESULT. Status 1 without a message gives an empty string. If parsing throws,
		// such as on a non-integer status, the message is sent with what 0 and no data, so the
		// handler reads a null text.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			if (result != null) {
				JSONObject jsonData = result.optJSONObject("result");
				if (jsonData != null && jsonData.has("status")) {
					// Main response key
					int status = jsonData.getInt("status");
					if (status == 1) {
						if (jsonData.has("message")) {
							String message = jsonData.getString("message")
									.trim();
							bundle.putString("RESULT", message);
							msg.setData(bundle);
							msg.what = -1;

							app.storageManager
									.getSharedPrefs(mActivity);
							UserController.getInstance(mActivity).loginMethod(mActivity);

							UserController.LoginMethod loginMethod = UserController.LoginMethod.FB;

						} else {

							String message = jsonData.optString("message")
									.trim();
							bundle.putString("RESULT", message);
							msg.setData(bundle);
							msg.what = -1;
						}
					} else {
						if (jsonData.has("message")) {
							String message = jsonData.getString("message")
									.trim();
							bundle.putString("RESULT", message);
							msg.setData(bundle);
							msg.what = 0;
						} else {
							String message = jsonData.optString("message", "Something went wrong, please try again later.")
									.trim();
							bundle.putString("RESULT", message);
							msg.setData(bundle);
							msg.what = 0;
						}
					}
				} else {
					String message = "Something went wrong, please try again later.";
					bundle.putString("RESULT", message);
					msg.setData(bundle);
					msg.what = 0;
				}
			} else {
				String message = "Something went wrong, please try again later.";
				bundle.putString("RESULT", message);

				msg.setData(bundle);
				msg.what = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Delivery goes through the Handler, which is bound to the looper of the thread that
		// created the fragment, so the dialogs are built there.
		sHandler.sendMessage(msg);
	}

	private final Handler sHandler = new Handler() {
		// Handler to handle UI events
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case -1 is success; every other value, including the default 0, shows the failure
			// dialog.
			final String message = msg.getData().getString("RESULT");

			switch (msg.what) {
			case -1:
				// Store details to preference
				SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("RESERVATION_NAME", mSelectedName);
				editor.putString("RESERVATION_PHONE", mSelectedPhone);
				editor.putString("RESERVATION_EMAIL", mEmailAddress);
				editor.commit();

				mSelectedPhone.replaceAll("\\+", "").replaceAll(" ", "").replaceAll("\\-", "").replaceAll("\\(", "").replaceAll("\\)", "");
				// Final copies hold the values as they are now, so the calendar description uses
				// what was actually submitted.
				final String _selectedNumberOfPeople = mSelectedNumberOfPeople;
				final String _selectedOccasion = mSelectedOccasion;
				final String _mSelectedName = mSelectedName;
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mActivity);


					// OK closes the dialog and leaves the screen; the calendar button adds an
					// event first and then leaves the same way.
					alertDialog.setTitle("Reservation requested")
					.setMessage(message)
					.setPositiveButton(
							getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mActivity.onBackPressed();
								}
							})
					.setNegativeButton(getString(R.string.add_to_calendar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Calendar beginTime = Calendar.getInstance();
									Calendar endTime = Calendar.getInstance();
									// mMonth is 1-based, Calendar months are 0-based
									beginTime.set(mYear, mMonth - 1, mDay, mSelected24Hour, mMinute);
									endTime.set(mYear, mMonth - 1, mDay, mSelected24Hour, mMinute);
									// default duration for the event is 3 hours
									endTime.add(Calendar.HOUR_OF_DAY, 3);

									String occasionName = "";
									String occasionValue = "";
									String numOfPerNam = "";
									String numOfPerVal = "";
									// Each option line is included only when its name and value
									// hold real text; otherwise that line of the description stays
									// empty.
									if (mReservationServiceData.getOption1Name() != null && mReservationServiceData.getOption1Value() != null
											&& !mReservationServiceData.getOption1Name().equalsIgnoreCase("") && !mReservationServiceData.getOption1Value().equalsIgnoreCase("")
											&& !mReservationServiceData.getOption1Name().equalsIgnoreCase("null") && !mReservationServiceData.getOption1Value().equalsIgnoreCase("null")) {
										occasionName = mReservationServiceData.getOption1Name();
										occasionValue = _selectedOccasion;
									}

									if (mReservationServiceData.getOption2Name() != null && mReservationServiceData.getOption2Value() != null
											&& !mReservationServiceData.getOption2Name().equalsIgnoreCase("") && !mReservationServiceData.getOption2Value().equalsIgnoreCase("")
											&& !mReservationServiceData.getOption2Name().equalsIgnoreCase("null") && !mReservationServiceData.getOption2Value().equalsIgnoreCase("null")) {
										numOfPerNam = mReservationServiceData.getOption2Name();
										numOfPerVal = _selectedNumberOfPeople;
									}
									String description
											= homeTabData.getTab_custom_name() + " made by " +  _mSelectedName + "\n"
											+ (!occasionName.equalsIgnoreCase("") ? (occasionName + ": " + occasionValue) : "") + "\n"
											+ ( !numOfPerNam.equalsIgnoreCase("") ? (numOfPerNam + ": " + numOfPerVal) : "");

									// The title joins the app name and the section name; start and
									// end go as millisecond strings, with the location name as the
									// place.
									SocialUtils.setCalenderEventFromReservation(mActivity,
																				app.getAppName() + " " + homeTabData.getTab_custom_name(),
																				beginTime.getTimeInMillis() + "",
																				endTime.getTimeInMillis() + "",
																				description,
																				locationDataModel.getName()
																				);

									dialog.dismiss();
									mActivity.onBackPressed();

								}
							});

				AlertDialog alert = alertDialog.create();
				alert.show();
			     
				
				break;
			default:
				// OK leaves the screen first and then dismisses the dialog.
				final AlertDialog.Builder alert1 = new AlertDialog.Builder(mActivity);

				alert1.setTitle("Reservation request not sent")
						.setMessage(message)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								mActivity.onBackPressed();
								dialog.dismiss();
							}
						});
				AlertDialog alert11 = alert1.create();
				alert11.show();

				break;
			}
		}
	};
}
