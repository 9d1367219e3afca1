/*
 * Lists the apps passed in the launching intent and lets the user pick one to preview. onCreate
 * reads the "APPLICATIONS" parcelable list and, when it is present, initUI binds it to a ListView
 * through AppListAdapter. Tapping a row stores the app id and name on the application object,
 * resets the commit flag in default preferences and starts SplashScreen with the chosen model. A
 * local broadcast receiver, registered by addObserver and removed by removeObserver, shows a toast
 * for each content-sync stage. It opens HolderActivity through SetData when a fetch completes or
 * fails. Helpers for GCM registration and for choosing between stored data, a sync and an offline
 * dialog are also defined here.
 */
package com.galnevel.preview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gcm.GCMRegistrar;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.client.helper.SyncController;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.submerge.GCMServerUtilities;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.util.ArrayList;

public class PreviewAppListSelectionActvity extends BaseFragmentActivity
		implements ISetData {
	private MyGalneVelApplication app;
	private ArrayList<AppDataModel> appList;
	private ImageView ImageView_appTitle;
	private ListView ListView_appList;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Handles only the six actions registered in addObserver; other actions fall to the empty
	 * default.
	 */
	BroadcastReceiver apiWatcher = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			switch (action) {

			case "BCAST_BIGAPI_VERSION_CHECK_START":
				ToastUtil.showSmallToast(context, "Checking For New Content");

				break;
			case "BCAST_BIGAPI_NEW_VERSION_FOUND":
				ToastUtil.showSmallToast(context, " New Content found");
				break;
			case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
				ToastUtil.showSmallToast(context, " You have latest content");
				break;
			case "BCAST_BIGAPI_FETCH_START":
				ToastUtil.showSmallToast(context, " Fetching New Content ");
				break;
			case "BCAST_BIGAPI_FETCH_COMPLETE":
				// Only a successful fetch updates this static timestamp, but both the success and
				// failure branches call SetData, so the user moves on either way.
				MyGalneVelApplication.timeOfLastUpdateCheck = System
						.currentTimeMillis();
				SetData();
				break;
			case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
				ToastUtil.showSmallToast(context,
						"   Failed to fetch content");
				SetData();
				break;
			default:
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyGalneVelApplication) getApplicationContext();
		setContentView(R.layout.preview_applist_selection_actvity);
		// If the extra is missing, appList stays null and initUI is skipped, leaving the layout
		// with no adapter or click listeners.
		appList = getIntent().getParcelableArrayListExtra("APPLICATIONS");
		if (appList != null) {
			initUI();
		}

	}

	private void initUI() {
		ImageView_appTitle = (ImageView) findViewById(R.id.ImageView_appTitle);
		ListView_appList = (ListView) findViewById(R.id.ListView_appList);
		ListView_appList.setAdapter(new AppListAdapter(this, appList));
		ListView_appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes the same list the adapter displays, so rows and models
				// match one to one.
				startPreviewApp(appList.get(position));
			}
		});
		((TextView) findViewById(R.id.logout_txt)).setText("Logout : "
				+ PreviewGetAppsData.getUserEmail(PreviewAppListSelectionActvity.this));

			((RelativeLayout) findViewById(R.id.logout_ll))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The logout row only closes this activity.
							finish();

						}
					});
	}

	private void startPreviewApp(AppDataModel model) {
		// Id and name are set on the shared application object before SplashScreen is started.
		app.setAppId(model.getMobapp_id());
		app.setAppName(model.getName());
		SharedPreferences.Editor prefs = app.getDefaultPrefrences().edit();
		if (prefs != null) {
			// commit() writes synchronously, so the false flag is saved before the next activity
			// launches.
			prefs.putBoolean(app.getCommitKey(), false).commit();
		}

		Intent intent =new Intent(PreviewAppListSelectionActvity.this,
				SplashScreen.class);
		intent.putExtra("SELECTED_APPLICATION",model);
		startActivity(intent);

	}

	private void setGCM() {
		SharedPreferences.Editor updateStateSharedPrefs = getSharedPreferences(
				"SLUpdate", MODE_PRIVATE).edit();
		// Written with commit(), so the flag is on disk before registration begins.
		updateStateSharedPrefs.putBoolean("checkAppVersion", true);
		updateStateSharedPrefs.commit();

		PreviewAppListSelectionActvity activity=PreviewAppListSelectionActvity.this;
		// GCMRegistrar checks that the device and the manifest support GCM before any registration
		// call.
		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		final String regId = GCMRegistrar.getRegistrationId(activity);
		// With no stored registration id, a new one is requested; with an id and a network
		// connection, the existing id is sent to the server instead.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
		} else if (Utility.isOnline(activity)) {
			mRegisterTask.execute(new Void[0]);
			GCMServerUtilities.register(activity, regId, new sfCallback() {
				@Override
				public void onFailure(Object result) {
					GCMRegistrar.unregister(activity);
				}

				@Override
				public void onSuccess(Object result) {
					// The result is cast to Boolean; false, like onFailure, unregisters the device
					// locally.
					if (!((Boolean) result).booleanValue())
						GCMRegistrar.unregister(activity);
				}
			});

		}
	}

	@Override
	public void SetData() {
		startActivity(new Intent(PreviewAppListSelectionActvity.this,
				HolderActivity.class));
	}

	private void SetDataModal() {
		String myPath = "/dataHelper/dataHelper/" + this.getPackageName()
				+ "/shared_prefs/GALNEVEL_APP_DATA.xml";
		File slxFile = new File(myPath);
		// If the preferences file already exists, the holder opens directly; otherwise a
		// first_call sync runs when online, and the dialog appears when offline.
		if (slxFile.exists()) {
			startActivity(new Intent(PreviewAppListSelectionActvity.this,
					HolderActivity.class));
		} else if (Utility.isOnline(PreviewAppListSelectionActvity.this)) {
			SyncController.sync(PreviewAppListSelectionActvity.this,
					SyncController.Action.first_call);
		} else {
			new AlertDialog.Builder(PreviewAppListSelectionActvity.this)
					.setTitle(R.string.no_internet_connection_title)
					.setMessage(R.string.no_internet_connection_msg_app_quit)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog only dismisses itself; the user stays on this
									// screen.
									dialog.dismiss();
								}
							}).show();
		}

	}

	@Override
	protected void initializeView() {
		

	}

	@Override
	protected void bindViewWithData() {
		

	}

	@Override
	protected void initializeData(Bundle instance) {
		

	}

	/**
	 * API Call Observer
	 */
	@Override
	protected void addObserver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
		filter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
		filter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
		filter.addAction("BCAST_BIGAPI_FETCH_START");
		filter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
		filter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");

		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(apiWatcher,
				filter);

	}

	/**
	 * remove API call Observer
	 */
	@Override
	protected void removeObserver() {
		// Must follow a matching addObserver call for the same receiver instance.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(apiWatcher);
	}

	/**
	 * Keeps a reference to the activity's list, not a copy, so positions line up with
	 * startPreviewApp.
	 */
	private class AppListAdapter extends BaseAdapter {
		Context c;
		ArrayList<AppDataModel> appList;

		public AppListAdapter(Context c, ArrayList<AppDataModel> appList) {
			this.c = c;
			this.appList = appList;
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public AppDataModel getItem(int i) {
			return appList.get(i);
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;

			// A new row inflates the layout and caches its views in a holder stored as the tag;
			// recycled rows reuse the holder and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(c).inflate(
						R.layout.preview_app_list_item, null);

				holder.ImageView_appImage = (ImageView) view
						.findViewById(R.id.ImageView_appImage);
				holder.TextView_appName = (TextView) view
						.findViewById(R.id.TextView_appName);

				holder.TextView_appDescription = (TextView) view
						.findViewById(R.id.TextView_appDescription);
				holder.TextView_appDescription2 = (TextView) view
						.findViewById(R.id.TextView_appDescription2);
				holder.progressBar = view.findViewById(R.id.loader);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// The icon is decoded at 300 by 300 and cached on disk; loading into a recycled
			// ImageView replaces that view's previous request.
			Glide.with(c).load(getItem(i).getApp_icon()).apply(new RequestOptions().override(300, 300).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.ImageView_appImage);

			holder.TextView_appName.setText(getItem(i).getName());
			holder.TextView_appDescription.setText(getItem(i).getDescription());
			// The second description line shows the model's tag field.
			holder.TextView_appDescription2.setText(getItem(i).getTag());

			return view;
		}

		@Override
		public long getItemId(int i) {
			// The row id is simply the position.
			return i;
		}

		private class ViewHolder {
			ImageView ImageView_appImage;
			TextView TextView_appName;
			TextView TextView_appDescription;
			TextView TextView_appDescription2;
			ProgressBar progressBar;
		}
	}

}
