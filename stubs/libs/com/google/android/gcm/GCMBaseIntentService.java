// Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar is not served by any
// registry).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * The app's push service extends this. Each intent it is given is one event: a registration
 * answer (a new id, an unregistration or an error) or a push message, and the matching callback
 * runs on the service's worker thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

    /**
     * The message type of a push that stands for messages the server had to drop.
     */
    private static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    /**
     * The error that may pass if the device registers again later.
     */
    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, unregistered);
            } else if (error != null) {
                if (ERROR_SERVICE_NOT_AVAILABLE.equals(error) && onRecoverableError(context, error)) {
                    GCMRegistrar.register(context, senderIds);
                } else {
                    onError(context, error);
                }
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, parseCount(intent.getStringExtra("total_deleted")));
            } else {
                onMessage(context, intent);
            }
        }
    }

    /**
     * The device got a registration id; the app sends it to its push server.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * The device gave up its registration id.
     */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * A push message arrived; its data are the intent's extras.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Registration failed for good.
     */
    protected abstract void onError(Context context, String errorId);

    /**
     * The server dropped that many messages for this device.
     */
    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * Registration failed but may pass later. Returns whether to register again; true here.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
