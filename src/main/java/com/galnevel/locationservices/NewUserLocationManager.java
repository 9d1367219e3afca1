/*
 * Requests a single high-accuracy fix from the fused location provider and passes it to registered
 * callbacks held by weak reference. The client, request and location callback are built only when
 * both fine and coarse location permissions are granted, either in the constructor or on a later
 * requestLocationUpdate. Each request call registers its caller once and asks for a new fix.
 * Results reach every live callback through notifyLocationUpdates. If location becomes
 * unavailable, updates stop and each live callback receives a failure, and removeMe stops updates
 * once no callers remain.
 */
package com.galnevel.locationservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewUserLocationManager {

    private static final String TAG = "NewUserLocationManager";
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * True only after initLocationClient found both permissions granted; until then the client,
     * request and location callback are null.
     */
    private boolean initSuccess = false;
    /**
     * Weak references let registered callers be collected without unregistering; entries whose
     * referent was collected are pruned only in removeMe.
     */
    private List<WeakReference<sfCallback>> callbacks = new ArrayList<>();

    public NewUserLocationManager(Context mContext) {
        initLocationClient(mContext);
    }

    public void removeMe(sfCallback mCallback){
        Iterator<WeakReference<sfCallback>> itr = callbacks.iterator();
        while (itr.hasNext()){
            WeakReference<sfCallback> next = itr.next();
            // Entries whose referent was collected are removed too, so the empty check below
            // counts only live callers.
            if(next.get()==null || next.get()==mCallback) {
                Log.d(TAG, "removeMe: "+next.get());
                itr.remove();
            }
        }
        // Without the location permission no client was made, so there are no updates to stop.
        if (callbacks.isEmpty() && mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void requestLocationUpdate(Context mContext, sfCallback mCallback) {
        int permissionAccessFineLocationApproved = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionAccessCoarseLocationApproved = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionAccessFineLocationApproved == PackageManager.PERMISSION_GRANTED && permissionAccessCoarseLocationApproved == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestLocationUpdate: called");
            boolean sameCallback = false;
            // Identity comparison keeps the same caller from being registered, and notified,
            // twice.
            for(WeakReference<sfCallback> callBack : callbacks){
                if(callBack.get() == mCallback){
                    sameCallback = true;
                    break;
                }
            }
            if(!sameCallback){
                callbacks.add(new WeakReference<>(mCallback));
            }
            // Permission may have been granted after construction, so initialization is retried
            // here; otherwise the client would still be null on the next line.
            if(!initSuccess) {
                initLocationClient(mContext);
            }
            // Every call sends a new request, even if one is still pending. A null Looper makes
            // results arrive on the calling thread's Looper.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            // Without permission the caller is not registered, and it is told of the failure only
            // when it is not null.
            if (mCallback != null)
                mCallback.onFailure(new Exception("Location Permission Not Granted"));
        }
    }

    private void initLocationClient(Context mContext) {
        int permissionAccessFineLocationApproved = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionAccessCoarseLocationApproved = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionAccessFineLocationApproved == PackageManager.PERMISSION_GRANTED && permissionAccessCoarseLocationApproved == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

            locationRequest = LocationRequest.create();
            // With setNumUpdates(1), each request ends after its first fix, so the 1000 ms
            // intervals only bound how soon that fix may be delivered.
            locationRequest.setInterval(1000).setFastestInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1);

            locationCallback = new LocationCallback() {

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // When a result carries several locations, only the most recent is passed on.
                    Location location = locationResult.getLastLocation();
                    Log.d(TAG, "onLocationResult: "+location.toString());
                    notifyLocationUpdates(location);
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    Log.d(TAG, "onLocationAvailability: available ?"+locationAvailability.isLocationAvailable());
                    // Updates stop on loss of availability, but the callbacks stay registered, so
                    // a later requestLocationUpdate can try again.
                    if (!locationAvailability.isLocationAvailable()) {
                        mFusedLocationClient.removeLocationUpdates(this);
                        // Iterating a copy lets a callback call removeMe from onFailure without
                        // disturbing this loop.
                        ArrayList<WeakReference<sfCallback>> callBackCopy = new ArrayList<>(callbacks);
                        for (WeakReference<sfCallback> copyCallBacks : callBackCopy) {
                            sfCallback callBack = copyCallBacks.get();
                            if (callBack != null)
                                callBack.onFailure(new Exception("Location Was Not Enabled"));
                        }
                    }
                }
            };

            initSuccess = true;
            Log.d(TAG, "initLocationClient: success");
        }
    }

    private void notifyLocationUpdates(Location location) {
        ArrayList<WeakReference<sfCallback>> callBackCopy = new ArrayList<>(callbacks);

        // With no callers left there is nobody to notify, so the pending updates are cancelled.
        if (callBackCopy.isEmpty()) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            return;
        }

        for (WeakReference<sfCallback> copyCallBacks : callBackCopy) {
            sfCallback callBack = copyCallBacks.get();
            // References whose caller was collected are skipped here but left in the list until
            // removeMe prunes them.
            if (callBack != null) {
                if (location != null) {
                    callBack.onSuccess(location);
                }else {
                    callBack.onFailure(location);
                }
            }
        }
    }
}
