/*
 * Displays one location's name, address, phone and email with a map marker, and starts directions
 * or a phone call from it. The location and tab title come from the fragment arguments in
 * onCreate, and onCreateView asks for the map asynchronously. Once the map is ready, initUI fills
 * the views and places the marker. A tap on the map button or the marker's info window starts a
 * location update and a one-shot Timer task. That task stores the result in the static coordinates
 * and signals sHandlerForDynamicLocation, which dismisses the shared progress dialog and either
 * opens directions or shows a toast.
 */
package com.galnevel.sections.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.util.Linkify;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sets the selected Location Details
 */
public class LocationDetailsFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Read from the "LOCATION_DATA_MODEL" argument and used by initUI, the handler's directions
     * URI and the call intent; initUI dereferences it, so the argument must be present.
     */
    private LocationDataModel locationDataModel;
    private GoogleMap map;
    private HomeTabData homeTabData;
    /**
     * Static, so one dialog is shared by every instance; it is created on a map-button or
     * info-window tap and dismissed by the handler or onDestroyView.
     */
    private static ProgressDialog sProgressDialog;
    /**
     * Written on the Timer thread and read on the handler's thread; a pair of 0.0 values is what
     * the handler reads as location service disabled.
     */
    public static double sLatitude;
    public static double sLongitude;
    /**
     * Kept across onCreateView calls so the same inflated view can be detached from its old parent
     * and returned again.
     */
    private View rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            locationDataModel = bundle
                    .getParcelable("LOCATION_DATA_MODEL");
            // The tab's custom name becomes the activity title in onCreateView, so this argument
            // must be present as well.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData
                .getTab_custom_name());
        /**
         * Remove the previously inflated layout if any.
         */
        if (rootLayout != null) {
            // A view that still has a parent cannot be added to a new container, so the old layout
            // is detached first.
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
            }
        }
        try {
            // Inflated with no parent and no attach; if inflation throws, the exception is only
            // printed and rootLayout keeps whatever value it had before.
            rootLayout = LayoutInflater.from(getActivity()).inflate(
                    com.galnevel.client.R.layout.location_details_fragment, null, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // Initializes the Maps API before the map fragment is used
        MapsInitializer.initialize(getActivity());
        // Only when no map is held, which is at first creation and after onDestroyView clears it;
        // otherwise the existing map and views are kept.
        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            GalnevelSupportMapFragment mapFragment = ((GalnevelSupportMapFragment) getChildFragmentManager()
                    .findFragmentById(com.galnevel.client.R.id.map));

            // The map fragment may be registered in the parent fragment manager rather than the
            // child one, so both are searched.
            if (mapFragment == null) {
                mapFragment = ((GalnevelSupportMapFragment) getFragmentManager()
                        .findFragmentById(com.galnevel.client.R.id.map));
            }
            // The map fragment's own onCreate is called with this fragment's saved state before
            // the map is requested.
            mapFragment.onCreate(savedInstanceState);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // initUI is called only from here, so the views are filled only after a map
                    // exists, and its map-dependent block always runs on this path.
                    map = googleMap;
                    map.getUiSettings().setZoomControlsEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    initUI();
                }
            });

        }

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // When the activity is finishing, the map fragment is left for the activity teardown to
        // remove.
        if (!mActivity.isFinishing()) {
            Fragment fragment = null;
            FragmentManager fragmentManager = null;

            // The map fragment is looked up the same way as in onCreateView, child manager first,
            // and is removed through the manager that actually holds it.
            fragment = getChildFragmentManager().findFragmentById(com.galnevel.client.R.id.map);
            // If the map is not a child fragment, look it up in the
            // parent fragment manager
            fragmentManager = getChildFragmentManager();
            if (fragment == null) {
                fragment = getFragmentManager().findFragmentById(com.galnevel.client.R.id.map);
                fragmentManager = getFragmentManager();
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            // Allowing state loss lets the removal commit even if the activity state has already
            // been saved.
            ft.commitAllowingStateLoss();
        }
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Clearing the static dialog and the map makes the next onCreateView request a fresh map
        // and rebuild the UI.
        sProgressDialog = null;
        map = null;
        super.onDestroyView();
    }

    private void initUI() {

        TextView name = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.locationTV));
        TextView addressLine1 = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.addressLine1));
        TextView addressLine2 = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.addressLine2));
        TextView addressLine3 = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.addressLine3));
        TextView phoneTitle = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.phoneTitleTV));
        LinearLayout mapBtn = ((LinearLayout) rootLayout
                .findViewById(com.galnevel.client.R.id.mapButton));
        // The map button is null-checked here, but the phone-empty branch below sets its
        // background again without a check.
        if (mapBtn != null) {
            mapBtn.setOnClickListener(this);
            mapBtn.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0f, 0f, 0f, 0f, ContextCompat.getColor(mActivity, R.color.light_gray_1)));
        }
        LinearLayout callBtn = ((LinearLayout) rootLayout
                .findViewById(com.galnevel.client.R.id.callButton));
        // On devices without telephony the call button is hidden.
        if (!Utility.isTelephonyAvailable(getActivity())) {
            callBtn.setVisibility(View.GONE);
        }

        TextView email = ((TextView) rootLayout.findViewById(com.galnevel.client.R.id.email));
        TextView emailValue = ((TextView) rootLayout
                .findViewById(com.galnevel.client.R.id.emailValueTV));

        TextView phone = ((TextView) rootLayout.findViewById(com.galnevel.client.R.id.phoneValueTV));

        String cityName = "";

        name.setText(locationDataModel.getName());
        addressLine1.setText(locationDataModel.getAddress1());
        addressLine2.setText(locationDataModel.getAddress2());
        if (locationDataModel.getCity().equalsIgnoreCase("")) {
            cityName = "";
        } else {
            cityName = locationDataModel.getCity();
        }
        if (!locationDataModel.getState().equalsIgnoreCase("")) {
            cityName += ", " + locationDataModel.getState();
        } else {
            cityName += "";
        }

        // The zip is appended only when a country short name exists, so country "" with zip
        // "78701" leaves the zip out.
        if (locationDataModel.getCountryDataModel().getShort_name()
                .equalsIgnoreCase("")) {
            cityName += "";
        } else {
            cityName += ", "
                    + locationDataModel.getCountryDataModel().getShort_name();
            if (!locationDataModel.getZipcode().equalsIgnoreCase("")) {
                cityName += ", " + locationDataModel.getZipcode();
            }
        }

        addressLine3.setText(cityName);
        phone.setText(locationDataModel.getPhone());
        Linkify.addLinks(phone, Linkify.PHONE_NUMBERS);
        emailValue.setText(locationDataModel.getEmail());
        // Each empty field hides its views; the getters' results are dereferenced, so null values
        // would throw rather than be hidden.
        if (locationDataModel.getAddress2().equals("")) {
            addressLine2.setVisibility(View.GONE);
        }
        if (locationDataModel.getEmail().equals("")) {
            email.setVisibility(View.GONE);
            emailValue.setVisibility(View.GONE);
        }
        // With no phone, the call button and the vertical separator are hidden and the map button
        // gets the full-width background instead.
        if (locationDataModel.getPhone().equals("")) {
            phoneTitle.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            View seperatorVert = rootLayout.findViewById(com.galnevel.client.R.id.seperatorVert);
            callBtn.setVisibility(View.GONE);
            seperatorVert.setVisibility(View.GONE);

            // StateListDrawable uses the first state set that matches, so the empty default set
            // must be added last or it would hide the pressed and focused images.
            StateListDrawable drawable = new StateListDrawable();
            // when button is pressed
            drawable.addState(new int[] { android.R.attr.state_pressed },
                    ContextCompat.getDrawable(mActivity,
                            com.galnevel.client.R.drawable.location_map_full_pressed));
            drawable.addState(new int[] { android.R.attr.state_focused },
                    ContextCompat.getDrawable(mActivity, com.galnevel.client.R.drawable.location_map_full));
            drawable.addState(new int[] {}, ContextCompat.getDrawable(mActivity,
                    com.galnevel.client.R.drawable.location_map_full));
            mapBtn.setBackground(drawable);
        }
        // The listener and background are set even when the button was hidden above.
        callBtn.setOnClickListener(this);
        callBtn.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0f, 0f, 0f, 0f, ContextCompat.getColor(mActivity, R.color.light_gray_1)));
        if (map != null) {

            // If either coordinate string is empty, both fall back to "0" and the marker goes to
            // 0,0; non-numeric text makes Double.parseDouble throw NumberFormatException.
            String lat = "0";
            String lng = "0";

            if (!locationDataModel.getLatitude().equals("")
                    && !locationDataModel.getLongitude().equals("")) {
                lat = locationDataModel.getLatitude();
                lng = locationDataModel.getLongitude();
            }
            LatLng geoPoint = new LatLng(Double.parseDouble(lat),
                    Double.parseDouble(lng));

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // The snippet joins branch and city; for example branch " Downtown " and city "Austin"
            // give "Downtown, Austin", and an empty branch gives just "Austin". Hue 210 is the
            // library's azure marker.
            map.addMarker(new MarkerOptions()
                    .position(geoPoint)
                    .title(locationDataModel.getName())
                    .snippet(
                            (locationDataModel.getBranch().trim().equals("") ? ""
                                    : locationDataModel.getBranch().trim()
                                            + ", ")
                                    + locationDataModel.getCity())
                    .icon(BitmapDescriptorFactory.defaultMarker(210.0f)));

            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            // Zoom level 15 is used, and the camera animates rather than jumping.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(geoPoint, 15));

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Same flow as the map button in onClick, except that the dialog is shown
                    // without checking isAdded.
                    sProgressDialog = new ProgressDialog(getActivity());
                    sProgressDialog.setIndeterminate(true);
                    sProgressDialog
                            .setMessage("Please wait. Tracking your location.");
                    sProgressDialog.show();

                    UserLocationManager.getInstance().updateLocation(
                            getActivity(), true);
                    // The task is scheduled to start now with a 1000 ms period, but it cancels
                    // itself and the timer on its first run, so the location is checked exactly
                    // once, right after updateLocation is requested.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            // updateWithNewLocation is called twice, and only the second call's
                            // result is stored; a null first result sends message 0.
                            if (UserLocationManager.getInstance()
                                    .updateWithNewLocation() != null) {
                                Location location = UserLocationManager
                                        .getInstance().updateWithNewLocation();
                                sLatitude = location.getLatitude();
                                sLongitude = location.getLongitude();
                                sHandlerForDynamicLocation
                                        .sendEmptyMessage(-1);
                                cancel();
                            } else {
                                sHandlerForDynamicLocation
                                        .sendEmptyMessage(0);
                                cancel();
                            }
                            // Canceling the timer ends its background thread once the single
                            // result has been posted.
                            timer.cancel();

                        }
                    };

                    timer.schedule(timerTask, new Date(), 1000);

                }
            });
        }

    }

    /**
     * The task runs on the Timer's background thread, so every UI step after a location lookup
     * goes through this handler. handleMessage treats a what of 0 as a failed lookup; otherwise the
     * outcome depends on sLatitude and sLongitude.
     */
    private final Handler sHandlerForDynamicLocation = new Handler() {

        // The Handler is created without an explicit Looper, so it binds to the looper of the
        // thread that constructs the fragment, and messages from the Timer thread are handled
        // there.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // If activity is visible or finishing then dismiss the
            // progressbar
            if (sProgressDialog != null && isAdded() && !isRemoving()) {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            }
            if (message.what != 0) {
                // On success destination redirection
                Log.i("LATITUDE", sLatitude + "");
                Log.i("LONGITUDE", sLongitude + "");

                // Exactly 0.0, 0.0 from the lookup is reported as the location service being
                // disabled instead of a real position.
                if (sLatitude == 0.0 && sLongitude == 0.0) {
                    Toast.makeText(getActivity(),
                            "Location Service is Disabled",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The destination uses the model's raw latitude and longitude strings, not the
                    // "0" fallbacks from initUI; for example saddr=12.9,77.6 and daddr=13.0,77.5.
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?" + "saddr="
                                    + sLatitude + "," + sLongitude + "&"
                                    + "daddr="
                                    + locationDataModel.getLatitude() + ","
                                    + locationDataModel.getLongitude()));
                    // getActivity() is dereferenced here without an attachment check, unlike the
                    // dialog dismissal above.
                    getActivity().startActivity(intent);
                }
            } else { // else on error then show the message
                Toast.makeText(getActivity(),
                        R.string.error_msg_something_went_wrong,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.galnevel.client.R.id.mapButton) {
            // The dialog appears only while the fragment is attached, but the location request and
            // the timer start regardless.
            if (isAdded() && !isRemoving()) {
                sProgressDialog = new ProgressDialog(getActivity());
                sProgressDialog.setIndeterminate(true);
                sProgressDialog
                        .setMessage("Please wait. Tracking your location.");
                sProgressDialog.show();
            }

            UserLocationManager.getInstance().updateLocation(getActivity(),
                    true);
            // The Timer runs its task on a background thread, so the result is handed to the
            // handler rather than touching views from here.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    if (UserLocationManager.getInstance()
                            .updateWithNewLocation() != null) {
                        Location location = UserLocationManager.getInstance()
                                .updateWithNewLocation();
                        sLatitude = location.getLatitude();
                        sLongitude = location.getLongitude();
                        sHandlerForDynamicLocation
                                .sendEmptyMessage(-1);
                        cancel();
                    } else {
                        sHandlerForDynamicLocation
                                .sendEmptyMessage(0);
                        cancel();
                    }
                    timer.cancel();

                }
            };
            timer.schedule(timerTask, new Date(), 1000);

        } else if (id == com.galnevel.client.R.id.callButton) {

            // ACTION_CALL dials the number directly without a confirmation screen, and Android
            // requires the CALL_PHONE permission for it.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + locationDataModel.getPhone()));
            startActivity(intent);

        }
    }

}
