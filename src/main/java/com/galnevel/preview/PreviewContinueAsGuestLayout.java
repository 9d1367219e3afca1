/*
 * A login-screen panel that lets a user either continue as a guest or search preview apps by name.
 * Tapping the guest row turns on guest mode in the application and tells the owning
 * PreviewLoginActivity to change its layout. Tapping the search button with at least three
 * non-blank characters and a network connection posts the name and hands the reply to SetPostData.
 * SetPostData parses the result, preloads each app's splash image and opens
 * PreviewAppSelectionActvity with the app list. setInstance must be called with the owning
 * activity before either tap, since both branches use it.
 */
package com.galnevel.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.preview.entities.PreviewGetAppsData;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

/**
 * 
 * allows you to enter a app name and continue as Guest
 * 
 */
public class PreviewContinueAsGuestLayout extends LinearLayout implements View.OnClickListener {

	private EditText appNameEditText;
	private Context context;
	private PreviewLoginActivity previewLoginActivity;

	public void setInstance(PreviewLoginActivity previewLoginActivity) {
		this.previewLoginActivity = previewLoginActivity;
	}

	private Activity mActivity;

	/**
	 * The inflation constructor casts the context to Activity, so this view must be inflated
	 * inside an Activity; mActivity supplies the application object and the request context.
	 */
	public PreviewContinueAsGuestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
		mActivity = (Activity) context;
	}

	public PreviewContinueAsGuestLayout(Context context) {
		super(context);
		initUi(context);
	}

	private void initUi(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children to this LinearLayout, so
		// the later findViewById calls search them.
		View view = inflater.inflate(com.galnevel.client.R.layout.preview_enter_app_name_guest_layout, this);
		appNameEditText = view.findViewById(R.id.appNameEditText);

		View button = view.findViewById(R.id.loginButton);
		button.setOnClickListener(this);
		TextView buttonText = (TextView) button.findViewById(R.id.textTitle);
		buttonText.setText(context.getString(R.string.search_app));
		buttonText.setTextColor(Color.WHITE);
		buttonText.setTypeface(null, Typeface.BOLD);
		button.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#EB612B")));
		findViewById(R.id.bottomBorder).setBackground(
				Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#8C2A1D")));

		RelativeLayout loginAsGuestTitle = (RelativeLayout) findViewById(R.id.continueasGuestRL);
		loginAsGuestTitle.setOnClickListener(this);
		loginAsGuestTitle.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0,
				(getResources().getColor(com.galnevel.client.R.color.preview_continue_as_guest_bg))));

		loginAsGuestTitle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.continueasGuestRL:
			((MyGalneVelApplication) mActivity.getApplication()).setPreviewAsGuest(true);
			// Guest mode is set before setLayoutVisibility(false); what that call shows or hides
			// is up to PreviewLoginActivity.
			previewLoginActivity.setLayoutVisibility(false);
			break;

		case R.id.loginButton:
			if (isValidInput()) {
				if (Utility.isOnline(context)) {
					// The name is trimmed before sending, matching the check in isValidInput.
					ExtraRequestData mRequestData = new ExtraRequestData().addParam("appname", appNameEditText.getText().toString().trim());
					sfCallback callback = new sfCallback() {
						@Override
						public void onSuccess(Object response) {
							SetPostData(response.toString());
						}

						@Override
						public void onFailure(Object errorCode) {
							Toast.makeText(context, context.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();

						}
					};
					previewLoginActivity.app.doPOST(mActivity,
							"https://api.appbackend.example/ingredients/get_preview_apps.json", callback, mRequestData);
				} else
					Toast.makeText(context, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.please_enter_3_chars, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private boolean isValidInput() {
		// Example: "  ab " trims to length 2 and is rejected, while "abc" passes.
		return (appNameEditText.getText().toString().trim().length() > 2);
	}

	public void SetPostData(String response) {
		try {
			if (response == null) {
				return;
			}

			// Expects a top-level result object holding a boolean success; a missing key throws
			// JSONException, which the catch turns into the generic error toast.
			JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
			if (jsonObject.getBoolean("success")) {
				PreviewGetAppsData data = new PreviewGetAppsData(jsonObject);
				Log.i("PREVIEW", data.getmAppDataModels().toString());
				if (data.getmAppDataModels().size() > 0) {
					((MyGalneVelApplication) mActivity.getApplication()).setPreviewAsGuest(true);
					// preload splash screen images
					for (int count = 0; count < data.getmAppDataModels().size(); count++) {
						// Preloading into the disk cache lets a later load of the same splash
						// image URL be served from the cache.
						Glide.with(context).load(data.getmAppDataModels().get(count).getAppSplashImage640x960())
								.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).preload();
					}
					// hand over parameters to apps selection screen
					Intent intent = new Intent(context.getApplicationContext(), PreviewAppSelectionActvity.class);
					// GUEST_LOGIN true makes the selector set guest mode again and label its
					// button as preview.
					intent.putExtra("GUEST_LOGIN", true);
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing selection
					// screen in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putParcelableArrayListExtra("APPLICATIONS", data.getmAppDataModels());
					context.startActivity(intent);
				} else {
					// An empty app list and success=false both end in the same no-apps dialog.
					Utility.showDialog(context, R.string.warning, R.string.no_apps_found);
				}
			} else {
				Utility.showDialog(context, R.string.warning, R.string.no_apps_found);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
		}
	}
}
