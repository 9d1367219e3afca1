package com.galnevel.locationservices;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.galnevel.client.R;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;

/**
 * App-wide holder of the user's current location. Fixes are asked for through
 * {@link NewUserLocationManager} (one fix per request) and kept here; the system's last known
 * locations fill in until a fix arrives. The singleton takes its context from the first activity
 * handed to it, so {@link #getUserCurrentlocation()} is null until a screen has asked for an
 * update. When the location is switched off, the update calls can ask the user to turn it on.
 */
public class UserLocationManager {

    private static final String TAG = "UserLocationManager";

    private static UserLocationManager instance;

    private Context context;
    private NewUserLocationManager locationEngine;
    private boolean updatesRequested = false;
    private volatile Location currentLocation;

    private final sfCallback locationCallback = new sfCallback() {
        @Override
        public void onSuccess(Object result) {
            if (result instanceof Location) {
                setIfNewer((Location) result);
            }
        }

        @Override
        public void onFailure(Object error) {
            Log.d(TAG, "onFailure: " + error);
        }
    };

    private UserLocationManager() {
    }

    public static synchronized UserLocationManager getInstance() {
        if (instance == null) {
            instance = new UserLocationManager();
        }
        return instance;
    }

    /**
     * The latest fix held, or null when none has been had yet.
     */
    public Location getUserCurrentlocation() {
        return currentLocation;
    }

    /**
     * Asks for a fresh fix. When the location is switched off and askToEnable is set, the user is
     * asked to turn it on in the settings.
     */
    public void updateLocation(Activity activity, boolean askToEnable) {
        attach(activity);
        requestUpdate();
        if (askToEnable && !isLocationOn(activity)) {
            showEnableDialog(activity, activity.getString(R.string.location_off_message),
                    activity.getString(R.string.location_off_settings),
                    activity.getString(R.string.location_off_cancel), null);
        }
    }

    /**
     * Refreshes the held location from the system's last known locations and returns the newest
     * one known, or null. Safe to call from any thread.
     */
    public Location updateWithNewLocation() {
        if (context != null) {
            Location lastKnown = getLastKnownLocation(context);
            if (lastKnown != null) {
                setIfNewer(lastKnown);
            }
        }
        return currentLocation;
    }

    /**
     * True when a location provider is switched on and a location is known. When the location
     * is on but none is known yet, a fix is asked for, so that a later call may find one.
     */
    public boolean isProviderEnabledWithLastKnownLocation(Activity activity) {
        attach(activity);
        if (!isLocationOn(activity)) {
            return false;
        }
        if (updateWithNewLocation() != null) {
            return true;
        }
        requestUpdate();
        return false;
    }

    /**
     * Asks for a fresh fix. If the location is on, the callback's OK is called at once. If it is
     * off, the user is asked with the given texts when askToEnable is set: OK opens the location
     * settings and then calls the callback's OK, the other button calls its cancel. If it is off
     * and askToEnable is not set, the callback's cancel is called.
     */
    public void updateLocationWithCustomMessage(Activity activity, boolean askToEnable, String message,
                                                String okLabel, String cancelLabel,
                                                IAlertCallbackDialog callback) {
        attach(activity);
        requestUpdate();
        if (isLocationOn(activity)) {
            callback.onOkClicked();
        } else if (askToEnable) {
            showEnableDialog(activity, message, okLabel, cancelLabel, callback);
        } else {
            callback.onCancelClicked();
        }
    }

    public boolean isGpsEnabled(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Stops asking for fixes. The location held so far is kept.
     */
    public void removeLocationListener() {
        if (locationEngine != null && updatesRequested) {
            locationEngine.removeMe(locationCallback);
            updatesRequested = false;
        }
    }

    private void attach(Activity activity) {
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
    }

    private boolean hasPermission(Context c) {
        // The app asks for FINE only, which covers COARSE.
        return ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestUpdate() {
        if (context == null || !hasPermission(context)) {
            return;
        }
        // the last known location fills in until the fix arrives
        updateWithNewLocation();
        // The fused engine takes a request only with COARSE granted as well (NewUserLocationManager).
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationEngine == null) {
            locationEngine = new NewUserLocationManager(context);
        }
        locationEngine.requestLocationUpdate(context, locationCallback);
        updatesRequested = true;
    }

    private boolean isLocationOn(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressWarnings("MissingPermission")
    private Location getLastKnownLocation(Context c) {
        if (!hasPermission(c)) {
            return null;
        }
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private synchronized void setIfNewer(Location location) {
        if (currentLocation == null || location.getTime() >= currentLocation.getTime()) {
            currentLocation = location;
        }
    }

    private void showEnableDialog(final Activity activity, String message, String okLabel,
                                  String cancelLabel, final IAlertCallbackDialog callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        if (callback != null) {
                            callback.onOkClicked();
                        }
                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                })
                .show();
    }
}
