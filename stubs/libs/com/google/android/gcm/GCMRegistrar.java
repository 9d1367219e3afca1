// Stand-in for the GCM client library's GCMRegistrar (gcm.jar is not served by any registry, and
// the GCM service has been shut down).
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Registers the device for push messages. The push service runs inside the app: register gives a
 * new registration id to the app's GCMIntentService (onRegistered), unregister takes it back
 * (onUnregistered), and a message handed to {@link GCMBroadcastReceiver} reaches onMessage.
 * The ids and the registered-on-server flag are kept in the app's preferences.
 */
public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    static final String EXTRA_REGISTRATION_ID = "registration_id";

    static final String EXTRA_UNREGISTERED = "unregistered";

    static final String EXTRA_ERROR = "error";

    static final String EXTRA_SENDER_IDS = "sender_ids";

    private static final String PREFERENCES = "gcm_registrar";

    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static final String KEY_ON_SERVER = "registered_on_server";

    private GCMRegistrar() {
    }

    /**
     * Checks that the device can receive pushes. The push service is part of the app, so every
     * device can.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Checks that the manifest declares the app's push service and its receiver.
     *
     * @throws IllegalStateException if either is missing
     */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName service = new ComponentName(context.getPackageName(), getServiceClassName(context));
        ComponentName receiver = new ComponentName(context.getPackageName(), GCMBroadcastReceiver.class.getName());
        try {
            packageManager.getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest declares no service " + service.getClassName());
        }
        try {
            packageManager.getReceiverInfo(receiver, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest declares no receiver " + receiver.getClassName());
        }
    }

    /**
     * The device's registration id, or "" when it is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Registers the device for the senders: the app's service gets a new registration id through
     * onRegistered.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = getServiceIntent(context, ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        intent.putExtra(EXTRA_SENDER_IDS, senderIds);
        context.startService(intent);
    }

    /**
     * Unregisters the device: the app's service gets the old registration id through
     * onUnregistered.
     */
    public static void unregister(Context context) {
        Intent intent = getServiceIntent(context, ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, getRegistrationId(context));
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    /**
     * An intent for the app's push service: the class GCMIntentService in the app's package.
     */
    static Intent getServiceIntent(Context context, String action) {
        return new Intent(action).setClassName(context.getPackageName(), getServiceClassName(context));
    }

    private static String getServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
