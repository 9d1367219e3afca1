// Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar is not served by any
// registry).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes push messages and registration answers (the manifest declares it for both actions) and
 * hands each to the app's push service, which runs the matching callback.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(GCMRegistrar.getServiceIntent(context, intent.getAction()).putExtras(intent));
    }
}
