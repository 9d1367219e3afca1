/*
 * Shows one location's details (name, address, call and mail buttons, and a map preview) on an
 * about-style screen, and on request opens map directions from the user's current position to that
 * location. onCreate reads the location, tab data and info-screen flag from the arguments;
 * onCreateView inflates the layout and asks the embedded map fragment for its map asynchronously,
 * and the views are filled by initUI only once the map is ready. A tap on the map button shows a
 * progress dialog, reads the current location on a timer thread and posts the result to a handler
 * on the fragment's looper. That handler dismisses the dialog and either launches directions or
 * shows a toast. The dialog and the user's coordinates are static, so every instance of the
 * fragment shares them.
 */
package com.galnevel.sections.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.RootActionController;
import com.galnevel.core.R;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LocationDetailsFragmentNew extends BaseFragment implements View.OnClickListener {

	/**
	 * Null until onMapReady runs, and initUI only sets the camera when it is non-null.
	 */
	private GoogleMap map;
	
	private HomeTabData homeTabData;

	private LocationDataModel locationDataModel;
	
	/**
	 * When true, initUI also fills the description text from the stored bio section.
	 */
	private boolean openAsInfoScreenForApp;

	/**
	 * Written by the timer thread and read by the handler; a value of 0,0 for both is treated as
	 * location services being off.
	 */
	public static double sLatitude, sLongitude;

	/**
	 * Static, so a dialog shown by one instance can be dismissed by another instance's
	 * onDestroyView or handler.
	 */
	private static ProgressDialog sProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments all three fields keep their defaults, and the later calls on
		// homeTabData and locationDataModel would then fail.
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			locationDataModel = mBundle.getParcelable("LOCATION_DATA_MODEL");
			homeTabData = mBundle.getParcelable("HOME_TAB_DATA");
			this.openAsInfoScreenForApp = mBundle.getBoolean("from_info_screen");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.frag_about_app, null, false);
		ImageView aboutLogo = (ImageView) rootView.findViewById(com.galnevel.client.R.id.frag_abt_about_logo);
		// If the icon cannot be loaded, Glide shows the bundled icon drawable instead.
		Glide.with(this).load(mActivity.dataHelper.getmIngredientDataModel().getApp_icon()).apply(new RequestOptions().error(com.galnevel.client.R.drawable.icon)).into(aboutLogo);
		((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
		// Initializes the Maps SDK before the map fragment is used.
		MapsInitializer.initialize(getActivity());
		GalnevelSupportMapFragment mapFragment = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(com.galnevel.client.R.id.frag_abt_map_preview);
		if (mapFragment == null) {
			mapFragment = (GalnevelSupportMapFragment) getFragmentManager().findFragmentById(com.galnevel.client.R.id.frag_abt_map_preview);
		}
		// The map fragment is looked up in the child manager first and then in the parent manager,
		// so it must exist in one of them or this line throws.
		mapFragment.onCreate(savedInstanceState);
		// initUI runs from this callback, so none of the text or buttons are filled until the map
		// has loaded.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				map.getUiSettings().setZoomControlsEnabled(true);
				map.getUiSettings().setZoomGesturesEnabled(true);
				initUI();
			}
		});
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Dismissed here so the dialog does not outlive the view it was shown over.
		if (null != sProgressDialog) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
		// The map fragment is removed so it is not left attached to whichever manager holds it;
		// this is skipped while the activity is finishing, when the whole activity is being torn
		// down.
		if (!mActivity.isFinishing()) {
			Fragment fragment = getChildFragmentManager().findFragmentById(com.galnevel.client.R.id.frag_abt_map_preview);
			FragmentManager fragmentManager = getChildFragmentManager();

			// The map may be hosted by the parent fragment manager instead
			if (null == fragment) {
				fragment = getFragmentManager().findFragmentById(com.galnevel.client.R.id.frag_abt_map_preview);
				fragmentManager = getFragmentManager();
			}

			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(fragment);
			// State loss is allowed because onDestroyView can run after the host's state has been
			// saved, when a plain commit would throw.
			ft.commitAllowingStateLoss();
		}

		super.onDestroyView();
	}
	
	
	private void initUI() {
		TextView tvTitle = (TextView) rootView.findViewById(com.galnevel.client.R.id.frag_abt_title);
		final TextView tvAddress = (TextView) rootView.findViewById(com.galnevel.client.R.id.frag_abt_address);
		TextView tvShowMap = (TextView) rootView.findViewById(com.galnevel.client.R.id.frag_abt_btn_map);
		tvShowMap.setOnClickListener(this);
		final AppCompatButton btnCall = (AppCompatButton) rootView.findViewById(com.galnevel.client.R.id.frag_abt_btn_call);
		AppCompatButton btnMail = (AppCompatButton) rootView.findViewById(com.galnevel.client.R.id.frag_abt_btn_mail);

		// Hidden on devices without telephony, but a non-empty phone number below makes it visible
		// again.
		if (!Utility.isTelephonyAvailable(getActivity())) {
			btnCall.setVisibility(View.INVISIBLE);
		}

		if (openAsInfoScreenForApp) {
			final TextView tvDescription = (TextView) rootView.findViewById(com.galnevel.client.R.id.frag_abt_about_text);
			BioDataModel aboutDataModel = null;
			final DBProvider dbProvider = DBProvider.getDatabaseHandle();
			dbProvider.open();
			try {
				final HomeTabData tabData = RootActionController.getHomeTabData(AppConstants.SECTION_CODE_BIO);
				// Only the first bio entry is used; any failure in lookup, JSON parsing or an
				// empty list is caught and printed, leaving the description unchanged.
				aboutDataModel = app.getParser().setBioData(new JSONArray(dbProvider.getSectionsTableManager().getTabData(tabData.get_id()))).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != aboutDataModel) {
				if (!TextUtils.isEmpty(aboutDataModel.getContent())) {
					String htmlContent = aboutDataModel.getContent();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// Converting the Spanned result to a String drops all HTML formatting, so
						// only the plain text is shown.
						tvDescription.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY).toString());
					} else {
						tvDescription.setText(Html.fromHtml(htmlContent).toString());
					}
				}
			}
		}
		
		// If the top bar text is white, white buttons would not stand out, so the top bar
		// background color is used instead; for example white text on a blue bar gives blue
		// buttons, while dark text on any bar gives buttons in that dark color.
		int actionColor = mActivity.getHomeTobBarTextColor() == ContextCompat.getColor(mActivity, com.galnevel.client.R.color.white) ? mActivity.getHomeTobBarBGColor() :mActivity.getHomeTobBarTextColor();
		btnCall.setTextColor(actionColor);
		btnMail.setTextColor(actionColor);
		tvShowMap.setTextColor(actionColor);
		// Index 2 of getCompoundDrawables is the right-hand drawable, so each button's right icon
		// gets the same tint as its text.
		ViewUtils.tintDrawable(btnCall.getCompoundDrawables()[2], actionColor);
		ViewUtils.tintDrawable(btnMail.getCompoundDrawables()[2], actionColor);
		ViewUtils.tintDrawable(tvShowMap.getCompoundDrawables()[2], actionColor);
		rootView.findViewById(com.galnevel.client.R.id.frag_abt_bottom_bg).setBackgroundColor(actionColor);
		
		String locationPhone = locationDataModel.getPhone();
		String locationEmail = locationDataModel.getEmail();
		String locationName = locationDataModel.getName();
		// The city follows a non-empty address2 after a comma. With an empty address2 this gives "12 Main
		// St\nSpringfield, IL, US, 62701".
		String locationAddress = locationDataModel.getAddress1() + "\n" + locationDataModel.getAddress2();
		locationAddress = locationAddress + (locationDataModel.getCity().equalsIgnoreCase("") ? "" : (TextUtils.isEmpty(locationDataModel.getAddress2()) ? "" : ", ") + locationDataModel.getCity());
		// Each part after the city adds a comma only when it is non-empty, so for example state
		// "IL" with no city appends ", IL".
		locationAddress = locationAddress + (locationDataModel.getState().equalsIgnoreCase("") ? "" : ", " + locationDataModel.getState());
		// The zip code is only shown together with the country
		locationAddress = locationAddress + (locationDataModel.getCountryDataModel().getShort_name().equalsIgnoreCase("") ? "" : ", " + locationDataModel.getCountryDataModel().getShort_name()
				+ (locationDataModel.getZipcode().equalsIgnoreCase("") ? "" : ", " + locationDataModel.getZipcode()));
		tvAddress.setText(locationAddress);
		// The "\n" between address1 and address2 is always present, so this string is never empty
		// and this branch does not run.
		if (TextUtils.isEmpty(locationAddress)) {
			tvAddress.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(locationEmail)) {
			btnMail.setVisibility(View.INVISIBLE);
		} else {
			btnMail.setVisibility(View.VISIBLE);
			btnMail.setOnClickListener(this);
		}

		if (TextUtils.isEmpty(locationName)) {
			tvTitle.setVisibility(View.INVISIBLE);
		} else {
			tvTitle.setText(locationDataModel.getName());
		}

		if (TextUtils.isEmpty(locationPhone)) {
			btnCall.setVisibility(View.INVISIBLE);
		} else {
			btnCall.setVisibility(View.VISIBLE);
			btnCall.setOnClickListener(this);
		}

		// These stay "0" unless both stored coordinates are non-empty, so a missing latitude or
		// longitude centers the map on 0,0.
		String latitude = "0";
		String longitude = "0";

		if (null != map) {
			if (!locationDataModel.getLatitude().equals("") && !locationDataModel.getLongitude().equals("")) {
				latitude = locationDataModel.getLatitude();
				longitude = locationDataModel.getLongitude();
			}
			// A coordinate string that is not a number makes parseDouble throw
			// NumberFormatException here.
			LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Zoom level 15 shows the area at street scale.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// Same location lookup as the map button in onClick, but started from a
					// marker's info window tap, with no check that the fragment is still added.
					sProgressDialog = new ProgressDialog(getActivity());
					sProgressDialog.setIndeterminate(true);
					sProgressDialog.setMessage("Please wait. Tracking your location.");
					sProgressDialog.show();
					UserLocationManager.getInstance().updateLocation(getActivity(), true);
					final Timer timer = new Timer();
					// The first run starts at once (start time now) and both branches cancel the
					// timer, so the task runs a single time and the 1000 ms period never repeats
					// it.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (null != UserLocationManager.getInstance().updateWithNewLocation()) {
								Location location = UserLocationManager.getInstance().updateWithNewLocation();
								sLatitude = location.getLatitude();
								sLongitude = location.getLongitude();
								sHandlerForDynamicLocation.sendEmptyMessage(-1);
								timer.cancel();
							} else {
								sHandlerForDynamicLocation.sendEmptyMessage(0);
								timer.cancel();
							}
						}
					}, new Date(), 1000);
				}
			});
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case com.galnevel.client.R.id.frag_abt_btn_map:
			// The dialog is only created while the fragment is attached, but the location request
			// and timer below still run either way.
			if (isAdded() && !isRemoving()) {
				sProgressDialog = new ProgressDialog(getActivity());
				sProgressDialog.setIndeterminate(true);
				sProgressDialog.setMessage("Please wait. Tracking your location.");
				sProgressDialog.show();
			}
			// Asks the location manager for a fresh fix before the timer task reads the latest
			// location from it.
			UserLocationManager.getInstance().updateLocation(getActivity(), true);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (null != UserLocationManager.getInstance().updateWithNewLocation()) {
						Location location = UserLocationManager.getInstance().updateWithNewLocation();
						sLatitude = location.getLatitude();
						sLongitude = location.getLongitude();

						sHandlerForDynamicLocation.sendEmptyMessage(-1);
						timer.cancel();
					} else {
						sHandlerForDynamicLocation.sendEmptyMessage(0);
						timer.cancel();
					}
				}
			}, new Date(), 1000);
			break;

		case com.galnevel.client.R.id.frag_abt_btn_call:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			intent.setData(Uri.parse("tel:" + locationDataModel.getPhone()));
			startActivity(intent);
			break;

		case com.galnevel.client.R.id.frag_abt_btn_mail:
			// Only reachable when the email is non-empty, because initUI attaches this listener
			// only in that case.
			CommonUtils.sendEmail(mActivity, locationDataModel.getEmail());
			break;
		default:
			break;
		}
	}

	/**
	 * Created without an explicit looper, so it runs on the looper of the thread that constructs
	 * the fragment; the timer thread posts here so the UI work below happens on that thread. A
	 * what of -1 means a location was read and 0 means none was available.
	 */
	private final Handler sHandlerForDynamicLocation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is left open if the fragment is no longer added or is being removed.
			if (null != sProgressDialog) {
				if (isAdded() && !isRemoving()) {
					if (sProgressDialog.isShowing()) {
						sProgressDialog.dismiss();
					}
				}
			}
			// A what of 0 marks a failed location lookup.
			if (msg.what != 0) {
				Log.i("LATITUDE", sLatitude + "");
				Log.i("LONGITUDE", sLongitude + "");
				// A fix of exactly 0,0 is taken as location services being disabled rather than a
				// real position.
				if (sLatitude == 0 && sLongitude == 0) {
					Toast.makeText(getActivity(), "Location Service is Disabled", Toast.LENGTH_SHORT).show();
				} else {
					// Open directions from the user's position to this location
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + sLatitude + "," + sLongitude + "&daddr="
							+ locationDataModel.getLatitude() + "," + locationDataModel.getLongitude()));
					// The destination uses the stored coordinate strings as they are, even when
					// they are empty.
					getActivity().startActivity(intent);
				}
			} else {
				// Reached when the location manager returned no location on the timer's single
				// read.
				Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void updateActivityView() {
		mActivity.layoutHelper.hideLoginButton();
		// For a location named "Harbor Cafe" the title becomes "About Harbor Cafe".
		String title = String.format("%s %s", "About", locationDataModel.getName());
		mActivity.layoutHelper.setTitle(title);
	}
}
