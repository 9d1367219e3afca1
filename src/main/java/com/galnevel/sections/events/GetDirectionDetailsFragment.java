/*
 * Shows one event's location on an embedded map and opens a directions view from the user's
 * current position to it. onCreateView finds the child map fragment and requests the map
 * asynchronously. Once the map is ready, the camera moves to the event and initUI styles the
 * directions bar, adds a marker, and wires taps on the bar and on the marker's info window to
 * getDirections. getDirections shows a progress dialog and polls UserLocationManager once a second
 * until a location exists. It stores that location in the static sLatitude/sLongitude fields and
 * signals the handler, which dismisses the dialog and launches an ACTION_VIEW intent with source
 * and destination coordinates.
 */
package com.galnevel.sections.events;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.core.util.Log;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.UserLocationManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GetDirectionDetailsFragment extends BaseFragment {

	/**
	 * Tab metadata from the "HOME_TAB_DATA" argument; onCreateView uses it for the section
	 * background and title.
	 */
	private HomeTabData homeTabData;

	private View rootLayout;

	/**
	 * The event whose latitude, longitude, title and venue drive the map and the directions
	 * destination.
	 */
	private EventDataModel eventItem;

	/**
	 * Assigned only in the onMapReady callback and null until then, which is why initUI checks it
	 * before adding the marker.
	 */
	private GoogleMap map;

	/**
	 * The device position found by the polling timer thread, read by the handler to build the
	 * directions source; being static, it is shared by every instance of this fragment.
	 */
	public static double sLatitude;
	public static double sLongitude;
	/**
	 * Static so that the handler and onDestroy reach the dialog created by the latest
	 * getDirections call.
	 */
	private static ProgressDialog sProgressDialog;

	/**
	 * The polling timer from the latest getDirections call; it is cancelled when a new request
	 * starts or the fragment is destroyed.
	 */
	private Timer mTimer;

	@Override
	public void onDestroy() {
		// Stops any pending location poll so the handler is not signalled after destruction.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (sProgressDialog != null && sProgressDialog.isShowing()) {
			sProgressDialog.dismiss();
		}
		sProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventItem = getArguments().getParcelable("DATA_BUNDLE_EVENTS_DETAILS");
		Bundle b = this.getArguments();
		if (b != null) {
			homeTabData = b.getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity())
				.setSectionBackgroundImage(homeTabData.get_id());
		((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData
				.getTab_custom_name());
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned view itself.
		rootLayout = inflater
				.inflate(com.galnevel.client.R.layout.map_details_fragment, null, false);
		{
			// Initializes the maps library before the camera and marker factories are used in the
			// callbacks below.
			MapsInitializer.initialize(getActivity());
			if (map == null) {
				GalnevelSupportMapFragment mapFragment;

				mapFragment = new GalnevelSupportMapFragment();
				// The map fragment is looked up first among this fragment's children, then in the
				// parent fragment manager.
				mapFragment = (GalnevelSupportMapFragment) getChildFragmentManager()
				.findFragmentById(com.galnevel.client.R.id.map);
				if (mapFragment == null) {
					mapFragment = (GalnevelSupportMapFragment) getFragmentManager()
							.findFragmentById(com.galnevel.client.R.id.map);
				}
				// Passes the saved state to the map fragment before requesting the map.
				mapFragment.onCreate(savedInstanceState);
				mapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						map = googleMap;
						map.getUiSettings().setZoomControlsEnabled(true);
						map.getUiSettings().setZoomGesturesEnabled(true);
						// A parse failure leaves the coordinates not yet parsed at 0; for example,
						// "32.1" and "abc" give (32.1, 0), and a missing latitude gives (0, 0).
						double latitude = 0, longitude = 0;
						try {
							latitude =Double.parseDouble(eventItem
									.getLatitude());
							longitude = Double.parseDouble(eventItem
									.getLongitude());
						} catch (Exception e) {
						}
						LatLng markerPos = new LatLng(latitude, longitude);
						// Zoom 10 is a first view; initUI, called right after, animates again to
						// zoom 15 over the marker.
						CameraUpdate zoom = CameraUpdateFactory
								.newLatLngZoom(markerPos, 10);
						map.animateCamera(zoom);
						initUI();
					}
				});
			}
		}
		return rootLayout;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUI() {
		final LinearLayout linearLayout = (LinearLayout) rootLayout
				.findViewById(com.galnevel.client.R.id.ll_google_direction);
		// The theme colors are stored as hex without the leading "#", so "FF0000" becomes
		// "#FF0000" before parsing.
		linearLayout.setBackgroundColor(Color.parseColor("#"
				+ ((HolderActivity) getActivity()).dataHelper
				.getmHomeTopBarModel().getBackground_color()));
		final TextView textView = (TextView) rootLayout
				.findViewById(com.galnevel.client.R.id.TextView_getDirections);
		textView.setTextColor(Color.parseColor("#"
				+ ((HolderActivity) getActivity()).dataHelper
				.getmHomeTopBarModel().getText_color()));

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDirections();
			}
		});

		if (null != map) {
			String latitude = "0";
			String longitude = "0";
			// Empty or unparseable values fall back to 0.
			if ((!eventItem.getLatitude().equals(""))
					&& (!eventItem.getLongitude().equals(""))) {
				latitude = eventItem.getLatitude();
				longitude = eventItem.getLongitude();
			}
			double lat = 0, lng = 0;
			try {
				lat = Double.parseDouble(latitude);
				lng = Double.parseDouble(longitude);
			} catch (NumberFormatException e) {
			}
			LatLng marker_pos = new LatLng(lat, lng);

			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// The snippet is the venue cut to 40 characters: a 55-character venue shows its first
			// 40, a 12-character one shows in full, and a blank one shows "". defaultMarker takes
			// a hue in degrees.
			Marker eventMarker = map.addMarker(new MarkerOptions()
					.position(marker_pos)
					.title(eventItem.getTitle())
					.snippet(
							eventItem.getVenue().trim().equals("") ? ""
									: eventItem.getVenue().substring(
											0,
											eventItem.getVenue().length() <= 40 ? eventItem
													.getVenue().length() : 40))
					.icon(BitmapDescriptorFactory.defaultMarker(210)));

			map.getUiSettings().setCompassEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);

			CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(marker_pos,15);
			map.animateCamera(zoom);

			// Opens the marker's info window at once; tapping it starts directions just as the bar
			// does.
			eventMarker.showInfoWindow();
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					getDirections();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks for a location update on every resume; getDirections later reads the result through
		// updateWithNewLocation.
		UserLocationManager.getInstance().updateLocation(getActivity(), true);
	}

	private void getDirections(){
		// The dialog is created only while the fragment is attached and not being removed, since
		// it needs the host activity and its resources.
		if(isAdded() && !isRemoving()) {
			sProgressDialog = new ProgressDialog(getActivity());
			sProgressDialog.setIndeterminate(true);
			sProgressDialog.setMessage(getResources().getString(
					com.galnevel.client.R.string.please_wait));
			sProgressDialog.show();
		}
		/* take current lat long and get direction to event */
        if (mTimer != null) {
            // Cancels any earlier poll so that repeated taps do not leave several timers running.
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // Runs every 1000 ms starting now, on the timer's own thread, so the result reaches the UI
        // through the handler instead of touching views here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A non-null location ends the poll: the coordinates go into the static fields,
                // the handler gets message -1, and the timer cancels itself. Until then, polling
                // continues until onDestroy or another getDirections cancels it.
                if (UserLocationManager.getInstance().updateWithNewLocation() != null) {
                    Location location = UserLocationManager.getInstance()
                            .updateWithNewLocation();
                    sLatitude = location.getLatitude();
                    sLongitude = location.getLongitude();
                    sHandlerForDynamicLocation.sendEmptyMessage(-1);
                    timer.cancel();
                }
            }
        }, new Date(), 1000);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so dismissing the dialog and
     * starting the activity happen there rather than on the timer thread.
     */
    private final Handler sHandlerForDynamicLocation = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(sProgressDialog!=null && isAdded() && !isRemoving()){
				if(sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
			}
			// Without an attached activity, neither the intent nor the toast can be shown.
			if (getActivity() == null) {
				return;
			}
			if (msg.getData() != null) {
				Log.i("LATITUDE", sLatitude + "");
                Log.i("LONGITUDE", sLongitude + "");
                // The source is the device position and the destination is the event's raw
                // coordinate strings. For example, device (10.5, 20.25) and event "32.1","34.8"
                // give saddr=10.5,20.25&daddr=32.1,34.8.
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?" + "saddr="
                                + GetDirectionDetailsFragment.sLatitude + ","
                                + GetDirectionDetailsFragment.sLongitude + "&"
                                + "daddr=" + eventItem.getLatitude() + "," + eventItem.getLongitude()));
                getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(),
						R.string.error_msg_something_went_wrong,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
