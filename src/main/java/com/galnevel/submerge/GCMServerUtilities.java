/*
 * Registers a device's push token with a remote endpoint and withdraws it again, recording the
 * server's answer through GCMRegistrar.setRegisteredOnServer. register gathers user, app, device,
 * location and notification details into a map. It copies them into an ExtraRequestData marked to
 * run in the background and posts it through the application object's doPOST. unregister does the
 * same with only the token and app name. ExtraLogData takes a snapshot of release, network and
 * package facts and is turned into JSON for the device_log field.
 */
package com.galnevel.submerge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.ConnectionUtility;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to register the device with the push server.
 */
public final class GCMServerUtilities
{
	private static final String TAG = GCMServerUtilities.class.getSimpleName();
	/**
	 * Register this account/device pair within the server.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            The Registration ID to be registered.
	 */
	public static void register(Context context, String regId, final sfCallback callback)
	{

		Utility.log("registering device (regId = " + regId + ")");

		// Parameters go into a HashMap, so the order in which they are copied into the request is
		// unspecified.
		Map<String, String> params = new HashMap<String, String>();

		Object mPreferences = ((MyGalneVelApplication) context.getApplicationContext()).storageManager.getSharedPrefs(context);
		// fan_id is added only when shared preferences exist and the fan id is non-empty.
		// Otherwise the key is left out rather than sent blank.
		if (mPreferences != null)
		{
			String fanid = UserController.getInstance(context).getFanModel(context).getFanId();
			if (!TextUtils.isEmpty(fanid))
			{
				params.put("fan_id", fanid);
			}
		}
		boolean isPreviewWithPasswordFlow = ((MyGalneVelApplication) context.getApplicationContext()).isPreviewAppWithPassWord();

		params.put("mobapp_id", ((MyGalneVelApplication) context.getApplicationContext()).getAppId());
		params.put("deviceId", Utility.getUniqueIdentifierOfDevice(context));
		// ANDROID_DEVICEID is 2, so deviceType is sent as "2".
		params.put("deviceType", ANDROID_DEVICEID + "");
		params.put("tokenId", regId);
		params.put("is_preview", ((isPreviewWithPasswordFlow) ? "1" : "0") + "");

		Location location = UserLocationManager.getInstance().getUserCurrentlocation();
		// Without a known location both coordinates are sent as "0", so the keys are always
		// present.
		if (location != null)
		{
			params.put("latitude", location.getLatitude() + "");
			params.put("longitude", location.getLongitude() + "");
		} else
		{
			params.put("latitude", "0");
			params.put("longitude", "0");
		}

		ExtraLogData logData = new ExtraLogData(context);
		params.put("device_log", logData.getDeviceLog());

		String macAddress = Utility.getMacAddr();
		// This is whether the user currently allows notifications for the app, sent as "1" or "0".
		boolean pushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
		Log.d(TAG, "register: mac_address :" + macAddress);
		Log.d(TAG, "register: pushStatus : "+pushEnabled);
		params.put("pushNotification", (pushEnabled?"1":"0"));
		params.put("mac_address", macAddress);

		ExtraRequestData extraData = new ExtraRequestData();
		extraData.setDoInBackground(true);
		for (String key : params.keySet())
		{
			extraData.addParam(key, params.get(key));
		}

		((MyGalneVelApplication) context.getApplicationContext()).doPOST(null, "https://api.push-backend.example/deviceregistrations/registerdevice.json", new sfCallback()
		{

			@Override
			public void onSuccess(Object result)
			{
				Log.d("RESULT", "" + result);
				// A successful post marks the device as registered and passes true to the caller's
				// callback, if one was given.
				GCMRegistrar.setRegisteredOnServer(context, true);
				if(callback!=null)callback.onSuccess(true);
			}

			@Override
			public void onFailure(Object result)
			{
				// On failure the device is marked unregistered. The caller still hears through
				// onSuccess, with false.
				GCMRegistrar.setRegisteredOnServer(context, false);
				if(callback!=null)callback.onSuccess(false);
			}
		}, extraData);
		// The full parameter map, coordinates and MAC address included, is logged after doPOST has
		// been called.
		Log.d(TAG, "registerDevice LOCXN params: "+params);
	}

	/**
	 * Unregister this account/device pair within the server.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            The Registration ID to be unregistered.
	 */
	static void unregister(Context context, String regId)
	{
		Utility.log("unregistering device (regId = " + regId + ")");

		Map<String, String> params = new HashMap<String, String>();
		// Unlike register, the token is sent as reg_id, and the app is identified by its name
		// under app_id.
		params.put("reg_id", regId);
		params.put("app_id", ((MyGalneVelApplication) context.getApplicationContext()).getAppName());
		Utility.log("UNREGISTER_DEVICE_GCM_URL : https://api.push-backend.example/deviceregistrations/unregisterdevice.php=" + regId+ "=" + ((MyGalneVelApplication) context.getApplicationContext()).getAppName());

		ExtraRequestData extraData = new ExtraRequestData();
		extraData.setDoInBackground(true);
		for (String key : params.keySet())
		{
			extraData.addParam(key, params.get(key));
		}

		((MyGalneVelApplication) context.getApplicationContext()).doPOST(null, "https://api.push-backend.example/deviceregistrations/unregisterdevice.php", new sfCallback()
		{

			@Override
			public void onSuccess(Object result)
			{
				Log.d("RESULT", "" + result);
				// A successful unregister clears the registered-on-server flag.
				GCMRegistrar.setRegisteredOnServer(context, false);
			}

			@Override
			public void onFailure(Object result)
			{
				// On failure the flag is set back to true, so the device still counts as
				// registered, and nothing else is notified.
				GCMRegistrar.setRegisteredOnServer(context, true);
			}
		}, extraData);
	}

	private static void post(String endpoint, Map<String, String> params)
	{

	}

	/**
	 * Sent as deviceType in register.
	 */
	private static final int ANDROID_DEVICEID = 2;
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Takes a snapshot at construction. Gson serializes the non-transient fields, so these field
	 * names become the JSON keys in device_log.
	 */
	private static class ExtraLogData
	{

		/**
		 * Gson skips transient fields, which keeps the Context out of the JSON.
		 */
		transient Context context;
		private String release_version, release_version_datetime = "";
		private String network_status = "";
		private String installation_date;
		private String device_make;
		private String os_version;

		public ExtraLogData(Context context)
		{
			this.context = context;
			// Release values come from the GALNEVEL_APP_DATA preferences and are empty strings
			// when nothing was stored.
			SharedPreferences preferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

			// CURRENT RELEASE-VERSION

			release_version = preferences.getString("release_version", "");

			release_version_datetime = preferences.getString("release_version_datetime", "");

			// INSTALLATION-DATE
			installation_date = "";

			// DEVICE MAKE
			device_make = Build.BRAND + " " + Build.MODEL;

			// OS VERSION
			os_version = "Android " + Build.VERSION.RELEASE;

			// CONNECTION STATUS
			NetworkInfo networkInfo = ConnectionUtility.getNetworkInfo(context);
			// network_status stays empty when ConnectionUtility returns no network info; otherwise
			// it joins subtype and type, for example "LTE MOBILE".
			if (networkInfo != null)
			{
				network_status = networkInfo.getSubtypeName() + " " + networkInfo.getTypeName();
			}

			PackageInfo packageInfo = null;
			try
			{
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// installation_date holds the package's last update time as milliseconds since the
			// epoch, in text form. It stays empty if the package lookup threw.
			if (packageInfo != null)
			{
				installation_date = packageInfo.lastUpdateTime + "";
			}
		}

		public String getDeviceLog()
		{
			// A new Gson is built on each call. The whole object becomes one JSON string, which
			// register sends as a single form parameter.
			String str = new Gson().toJson(this);
			Log.d(getClass().getSimpleName(), "device_log >> " + str);
			return str;
		}
	}
}
