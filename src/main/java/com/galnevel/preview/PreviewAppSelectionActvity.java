/*
 * Lets a signed-in or guest user pick one of several apps to preview and launches that app's
 * splash screen. onCreate reads the app list from the launching intent. A single entry is launched
 * at once and the activity finishes; any other non-null list builds a ViewPager of app icons with
 * a row of dot indicators and the current app's name. The simulate button launches whichever page
 * is showing through startPreviewApp. The logout button, and Back once the UI exists, open a
 * confirmation dialog whose end point is SetPostData, which finishes the activity.
 */
package com.galnevel.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class PreviewAppSelectionActvity extends BaseFragmentActivity {

	private View simulateButton;
	private TextView appName;

	private ImageView logoutButton;
	private LinearLayout circles;

	private MyGalneVelApplication app;
	private String LOCATION_LOGIN = "7";
	private ArrayList<AppDataModel> appList;
	private ViewPagerAdapter adapter;
	private ViewPager myPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyGalneVelApplication) getApplicationContext();
		setContentView(R.layout.preview_app_layout);
		// GUEST_LOGIN is applied only when the extra is present, so a launch without it keeps
		// whatever guest flag the application object already holds.
		if (getIntent().hasExtra("GUEST_LOGIN"))
			app.setPreviewAsGuest(getIntent().getBooleanExtra("GUEST_LOGIN", false));
		getWindowManager().getDefaultDisplay();
		// APPLICATIONS carries parcelled AppDataModel entries; a null list leaves the bare layout
		// on screen with only a toast.
		appList = getIntent().getParcelableArrayListExtra("APPLICATIONS");
		if (appList != null) {
			if (appList.size() == 1) {// one apps start directly
				startPreviewApp(appList.get(0));
				// finish runs right after the splash screen is started, so with a single app this
				// selector does not stay on the back stack.
				finish();
			} else {
				initUI();
			}

		} else {
			ToastUtil.showLongToast(this, "No Associated apps found!");
		}
	}

	/**
	 * Called from onCreate when the list is non-null and not of size one; it reads entry 0 for the
	 * initial title.
	 */
	private void initUI() {
		simulateButton = findViewById(R.id.simulateButton);
		appName = (TextView) findViewById(R.id.appName);
		circles = (LinearLayout) findViewById(R.id.circles);
		simulateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// myPager is assigned further down in initUI, but this listener only runs on a
				// click after initUI has returned, so the field is set by then.
				AppDataModel appData = appList.get(myPager.getCurrentItem());
				startPreviewApp(appData);
			}
		});

		appName.setText(appList.get(0).getName());

		adapter = new ViewPagerAdapter(this, appList);
		myPager = (ViewPager) findViewById(R.id.pager);

		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);

		myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The indicator row is rebuilt from scratch on every page change: all dots are
				// removed, then one dot per app is added, filled and tinted for the selected
				// position and empty white for the rest. Example: with three apps and position 1
				// the row becomes empty, filled, empty.
				circles.removeAllViews();
				appName.setText(appList.get(position).getName());
				if (appList.size() > 1) {
					for (int count = 0; count < appList.size(); count++) {
						ImageView circle = new ImageView(PreviewAppSelectionActvity.this);
						// Each dot is 10dp square with a 4dp right margin, converted to pixels for
						// the screen density; at density 2.0 that is 20px dots spaced 8px apart.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
								(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
						params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
								.getDisplayMetrics());
						circle.setLayoutParams(params);
						if (position != count) {
							circle.setImageResource(R.drawable.empty_circle);
							circle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
						} else {
							circle.setImageResource(R.drawable.filled_circle);
							circle.setColorFilter(Color.parseColor("#ff8000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
						circles.addView(circle);
					}
				}
			}

		});
		// The page listener is added after setCurrentItem(0), so the first row of dots is drawn
		// here by hand with entry 0 filled, mirroring onPageSelected.
		if (appList.size() > 1) {
			for (int count = 0; count < appList.size(); count++) {
				ImageView circle = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				circle.setLayoutParams(params);
				if (count != 0) {
					circle.setImageResource(R.drawable.empty_circle);
					circle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
				} else {
					circle.setImageResource(R.drawable.filled_circle);
					circle.setColorFilter(Color.parseColor("#ff8000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
				}
				circles.addView(circle);
			}
		}
		logoutButton = (ImageView) findViewById(R.id.logoutButton);
		logoutButton.setImageResource(R.drawable.system_profile_button_states);
		logoutButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PreviewAppSelectionActvity.this)
						.setTitle(R.string.warning)
						.setMessage(PreviewAppSelectionActvity.this.getString(R.string.logout_warning) + " from "
								+ getString(R.string.app_name) + "?")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A signed-in session posts the device id and a user id to the
								// logout endpoint and finishes only on success; a guest session
								// finishes at once with no request.
								if (!app.isPreviewAppAsGuest()) {
									// The user id is taken from entry 0, whichever page is
									// showing.
									ExtraRequestData mRequestData = new ExtraRequestData().addParam("deviceId",
											Utility.getUniqueIdentifierOfDevice(PreviewAppSelectionActvity.this)).addParam("user_id",
											appList.get(0).getMobapp_userId());
									sfCallback callback = new sfCallback() {
										@Override
										public void onSuccess(Object response) {
											SetPostData(response.toString());
										}

										@Override
										public void onFailure(Object errorCode) {
											// On failure the activity stays open and the dialog is
											// already dismissed, so the user can try logging out
											// again.
											ToastUtil.showLongToast(PreviewAppSelectionActvity.this, "Logout failed. Please try again.");
										}
									};
									app.doPOST(PreviewAppSelectionActvity.this, "https://api.appbackend.example/users/all_app_logout.json", callback,
											mRequestData);
									dialog.dismiss();
								} else {
									SetPostData(null);
								}

							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		logoutButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12,
				ContextCompat.getColor(this, R.color.dark_gray_bg)));
		TextView buttonText = (TextView) simulateButton.findViewById(R.id.textTitle);

		// Guests see the preview label, signed-in users the simulate label.
		if (app.isPreviewAppAsGuest())
			buttonText.setText(getString(R.string.preview));
		else
			buttonText.setText(getString(R.string.simulate));
		buttonText.setTextColor(Color.WHITE);
		buttonText.setTypeface(null, Typeface.BOLD);
		simulateButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#EB612B")));
		findViewById(R.id.bottomBorder).setBackground(
				Utility.getGradientDrawableWithSpecificCornerRound(16, 16, 16, 16, Color.parseColor("#8C2A1D")));

	}

	/**
	 * Stores the chosen app's id and name on the application object, sets the boolean under the
	 * commit key to false and passes the model to SplashScreen as SELECTED_APPLICATION. It does
	 * not finish this activity; the caller decides that.
	 */
	private void startPreviewApp(AppDataModel appData) {
		app.setAppId(appData.getMobapp_id());
		app.setAppName(appData.getName());
		SharedPreferences.Editor editor = app.getDefaultPrefrences().edit();
		if (editor != null)
			editor.putBoolean(app.getCommitKey(), false).commit();
		Intent intent = new Intent(PreviewAppSelectionActvity.this, SplashScreen.class);
		intent.putExtra("SELECTED_APPLICATION", appData);
		startActivity(intent);
	}

	/**
	 * One 50dp ImageView per app, loaded with the app icon through Glide with
	 * DiskCacheStrategy.ALL, so both the fetched data and the decoded result are disk-cached.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		ArrayList<AppDataModel> imgArraList;

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * The activity argument is not kept; views are built from the enclosing activity instead.
		 */
		public ViewPagerAdapter(Activity mainActivity, ArrayList<AppDataModel> imagesArray) {
			imgArraList = imagesArray;

		}

		@Override
		public int getCount() {
			return imgArraList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The ImageView itself is returned as the page key, which isViewFromObject matches by
			// identity and destroyItem removes from the pager.
			ImageView mImageView = new ImageView(PreviewAppSelectionActvity.this);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(PreviewAppSelectionActvity.this, 50), AQUtility.dip2pixel(
					PreviewAppSelectionActvity.this, 50)));
			String headImagePath = imgArraList.get(position).getApp_icon();
			Glide.with(PreviewAppSelectionActvity.this).load(headImagePath)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImageView);
			((ViewPager) container).addView(mImageView, 0);

			return mImageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// the logout button only exists once the selection UI has been built
		if (logoutButton != null)
			logoutButton.performClick();
		else
			super.onBackPressed();
	}

	/**
	 * The BaseFragmentActivity hooks are left empty; all setup happens in onCreate and initUI.
	 */
	@Override
	protected void initializeData(Bundle savedInstanceState) {

	}

	@Override
	protected void initializeView() {

	}

	@Override
	protected void bindViewWithData() {

	}

	@Override
	protected void addObserver() {

	}

	@Override
	protected void removeObserver() {

	}

	/**
	 * Receives the logout response, or null for guests; the value is not read and the activity
	 * just finishes.
	 */
	public void SetPostData(String response) {
		finish();
	}
}
