package com.galnevel.submerge;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.PushNotificationData;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.client.helper.HolderDataHelper;
import com.galnevel.core.util.Log;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.AppConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	private static final String TAG = GCMIntentService.class.getSimpleName();
	/**
	 * These fields are shared by all instances. They hold the time and message hash of the last
	 * push, which are used to drop repeats.
	 */
	private static AtomicLong lastPushTimeStamp = new AtomicLong();
	private static AtomicInteger lastMessageHash = new AtomicInteger();

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String regId)
	{
		GCMServerUtilities.register(context, regId, null);
	}

	/**
	 * Joins every line of the stream with the line breaks removed; for example, "a\nb" yields
	 * "ab".
	 */
	public static String getString(InputStream is)
	{
		BufferedReader br = null;
		StringBuilder sb = null;

		try
		{
			br = new BufferedReader(new InputStreamReader(is));
			sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Method called on device unregistered.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device unregistered");
		// The push server is told only when this device is marked as registered there.
		if (GCMRegistrar.isRegisteredOnServer(context))
		{
			GCMServerUtilities.unregister(context, registrationId);
		} else
		{
			/*
			 * This callback results from the call to unregister made on
			 * ServerUtilities when the registration to the server failed.
			 */
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Method called on receiving a new message.
	 */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i(TAG, "onMessage: intent **PUSH**");
		if (intent == null)
		{
			Log.i(TAG, "onMessage: intent ERROR");
			return;
		}

		Bundle extras = intent.getExtras();
		if (extras == null)
		{
			Log.i(TAG, "onMessage: bundle ERROR");
			return;
		}

		// A missing or empty "message" extra means no notification and no broadcast.
		String message = "";
		if (extras.getString("message") != null)
		{
			message = extras.getString("message");
		}

		if (!TextUtils.isEmpty(message))
		{
			Log.v(TAG, "" + extras.getString("message"));
			synchronized (this)
			{
				sendMessageNotificationPostCheck(intent, message);
			}

		} else
		{
			Log.i(TAG, "onMessage: message ERROR");
		}
	}

	/**
	 * Method called on receiving a deleted message.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Method called on Error.
	 */
	@Override
	public void onError(Context context, String errorId)
	{
		Log.i(TAG, "Received error: " + errorId);
	}

	/**
	 * Method called on Error & Implemented re try logic
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a
	 * message.
	 */
	private void sendMessageNotificationPostCheck(Intent intent, String message)
	{

		synchronized (this)
		{
			// The check and the update of the last-push state happen together under the lock.
			boolean isDuplicate = isDuplicate(message);
			if (!isDuplicate)
			{
				generateNotification(getApplication(), intent);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void generateNotification(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();

		Log.v("Push", "Received >> " + extras);

		MyGalneVelApplication app = (MyGalneVelApplication) context.getApplicationContext();
		int orderId, reservationid, poOrder;
		boolean isUserloginFlow = false;
		// The push kind is decided by the first matching key: order_id, then reservation_id, then
		// apptab_id, then everything else, where poorder only marks a sub-case. Each branch also
		// sets or clears the app's push data.
		if (extras.containsKey("order_id"))
		{
			orderId = 1;
			reservationid = 0;
			poOrder = 0;
			app.setPushNotificationData(null);
		} else if (extras.containsKey("reservation_id"))
		{
			reservationid = 1;
			orderId = 0;
			poOrder = 0;
			app.setPushNotificationData(null);
		} else if (extras.containsKey("apptab_id"))
		{
			PushNotificationData pushData = new PushNotificationData();
			pushData.setApptab_id(extras.getString("apptab_id"));
			pushData.setTab_id(extras.getString("tab_id"));
			// When form_title is absent, this falls back to the app name followed by " Form".
			pushData.setFormTitle(extras.getString("form_title", context.getString(R.string.app_name) + " Form"));
			pushData.setId(extras.getString("id"));
			pushData.setCustomFormUrl(extras.getString("url", null));
			pushData.setMobapp_id(extras.getString("mobapp_id"));
			pushData.setModel_class(extras.getString("model_class"));
			pushData.setPush_message(extras.getString("message"));
			app.setPushNotificationData(pushData);

			orderId = 0;
			reservationid = 0;
			poOrder = 0;
			// A point_refresh key turns this push into the login points flow.
			isUserloginFlow = extras.containsKey("point_refresh");
		} else
		{

			if (extras.containsKey("poorder"))
			{
				poOrder = 1;
			} else
			{
				poOrder = 0;
			}
			orderId = 0;
			reservationid = 0;
			app.setPushNotificationData(null);
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent pushIntent = new Intent(Intent.ACTION_MAIN);

		// Pushes with poorder, and builds whose app_Id string resource is empty, open
		// LauncherActivity. All other pushes go to SplashScreen with the data version.
		if (poOrder == 1)
		{
			pushIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, LauncherActivity.class);
		} else if (context.getResources().getString(R.string.app_Id).equalsIgnoreCase(""))
		{
			pushIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, LauncherActivity.class);
		} else
		{
			pushIntent.putExtra("IS_FROM_GCM", true);

			String currentVerDataReceived = extras.getString("current_data_version");
			if (TextUtils.isEmpty(currentVerDataReceived))
			{
				// An absent data version is passed on as "0".
				currentVerDataReceived = "0";
			}
			pushIntent.putExtra("current_data_version", currentVerDataReceived);
			AppConstants.sIsFromGCMIntent = true;
			pushIntent.setClass(context, SplashScreen.class);
		}

		PendingIntent contentIntent = null;
		// Order and reservation pushes reopen the existing activity (single top, clear top)
		// through a plain pending intent. Other pushes get a back stack under LauncherActivity.
		if ((reservationid | orderId) != 0)
		{
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(context, 0, pushIntent, 0);
		} else
		{
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(LauncherActivity.class);
			stackBuilder.addNextIntent(pushIntent);
			// Both variants are one-shot. The points flow cancels any earlier pending intent with
			// request code 0, while the others keep it and replace its extras.
			if (isUserloginFlow)
				contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
			else contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setSound(defaultSoundUri);

		// From Lollipop on, a separate small notification icon is used, with the app icon as the
		// large icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
			builder.setLargeIcon(icon);
			builder.setSmallIcon(R.drawable.ic_notification_app);
		} else
		{
			builder.setSmallIcon(R.drawable.icon);
		}

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setSound(soundUri).setContentIntent(contentIntent)
		.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(extras.getString("message"))
		.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")));

		Notification notification = builder.build();

		// Every notification uses id 12, so a new push replaces the one still showing.
		if (reservationid != 0 || orderId != 0)
		{

			// While no user id is stored, order and reservation pushes are dropped entirely, with
			// no notification and no broadcast.
			if (!TextUtils.isEmpty(PreviewGetAppsData.getUserId(context))) // Notification will only come if Userlogged-In 
			{

				nm.notify(12, notification);
				if (orderId != 0)
				{
					Intent orderIntent = new Intent("New_Order");
					orderIntent.putExtra("message", "new Order Received");
					orderIntent.putExtra("ORDER_ID", extras.getString("order_id"));
					// Concatenating with "" turns a missing extra into the text "null".
					orderIntent.putExtra("LOCATION_ID", "" + extras.getString("location_id"));
					orderIntent.putExtra("LOCATION_NAME", "" + extras.getString("location_name"));
					// This is sent as a global broadcast, while the pushes below use
					// LocalBroadcastManager, so receivers must register the matching way.
					context.getApplicationContext().sendBroadcast(orderIntent);
				}

				if (reservationid != 0)
				{
					Intent orderIntent = new Intent("New_Reservation");
					orderIntent.putExtra("LOCATION_ID", "" + extras.getString("location_id"));
					orderIntent.putExtra("LOCATION_NAME", "" + extras.getString("location_name"));
					orderIntent.putExtra("RESERVATION_ID", extras.getString("reservation_id"));
					context.getApplicationContext().sendBroadcast(orderIntent);
				}
			}

		} else
		{

			if (isUserloginFlow)
			{
				Intent orderIntent = new Intent("sync_points");
				String message = extras.getString("message");
				orderIntent.putExtra("message", message);
				orderIntent.putExtra("points", extras.getString("points"));
				// notif_type is 1 here and 0 in the general branch, which tells receivers which
				// kind of push arrived.
				orderIntent.putExtra("notif_type", 1);
				orderIntent.putExtra("show_alert", true); // decides if login pooints popup should pop up or not
				// The system notification appears only when HolderDataHelper reports inactive. The
				// local broadcast is sent either way.
				if (!HolderDataHelper.isActive())
					nm.notify(12, notification);
				LocalBroadcastManager.getInstance(context).sendBroadcast(orderIntent);
			} else
			{
				Intent orderIntent = new Intent("launch_notification_dialog");
				String message = extras.getString("message");
				orderIntent.putExtra("message", message);

				orderIntent.putExtra("notif_type", 0);
				orderIntent.putExtra("show_alert", true); // decides if login pooints popup should pop up or not
				if (!HolderDataHelper.isActive())
					nm.notify(12, notification);
				LocalBroadcastManager.getInstance(context).sendBroadcast(orderIntent);
			}

		}

	}

	/**
	 * Returns true only when the same message hash arrived within 30 s of the previous push. Every
	 * call stamps the time, so repeats keep extending the window: A at 0 s is shown, A at 20 s is
	 * dropped, A at 45 s is dropped, and A at 80 s is shown.
	 */
	private boolean isDuplicate(String msg)
	{

		boolean isMsgDuplicate = false;
		// Only hashes are compared, so two texts with an equal hashCode count as the same message.
		int msgHash = msg.hashCode();
		long currentTime = System.currentTimeMillis();//in milliseconds

		if (currentTime - lastPushTimeStamp.get() > 30000L)
		{//older than Duplicate time
			Log.d(TAG, " **PUSH Not Duplicate time:false " + " time" + currentTime + " - " + lastPushTimeStamp + this);

			lastPushTimeStamp.set(currentTime);//setting for each msg
			lastMessageHash.set(msgHash);

		} else
		{// new Message came within duplicate time
			if (msgHash != lastMessageHash.get())
			{//also Hash doesnt match so its not a purely duplicate msg 
				Log.d(TAG, " **PUSH Not Duplicate Hash: false " + " time" + msgHash + " - " + lastMessageHash + this);

				lastPushTimeStamp.set(currentTime);
				lastMessageHash.set(msgHash);
			} else
			{// Hash also matches its Purely duplicate msg should be IGNORED
				lastPushTimeStamp.set(currentTime);
				lastMessageHash.set(msgHash);

				isMsgDuplicate = true;
				Log.d(TAG, "**PUSH  Purely Duplicate: true" + this);
			}
		}
		Log.d(TAG, " **PUSH  final values for time:" + lastPushTimeStamp + " - hash" + lastMessageHash);

		return isMsgDuplicate;

	}
}
