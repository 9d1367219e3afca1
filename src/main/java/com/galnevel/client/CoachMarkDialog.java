/*
 * Shows a full-screen walkthrough overlay that reveals one hint after another on a dimmed
 * backdrop. onCreate first reveals a hint group and places the arrow according to
 * AppConstants.LAYOUT_TYPE. After that, each tap on the root view advances a step counter through
 * an optional login hint, a check-in hint and a share hint. Any step whose condition fails is
 * skipped within the same tap, and the dialog dismisses after the last step. The step logic reads
 * app settings and button positions through the HolderActivity that the constructors cast the
 * context to. Touching outside the content cancels the dialog at any point.
 */
package com.galnevel.client;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.utilities.AppConstants;

public class CoachMarkDialog extends Dialog {


	/**
	 * Host activity used by the tap steps to read app settings, find on-screen buttons and query
	 * display height; assigned only by the constructors that cast the context.
	 */
	private HolderActivity activity;

	public CoachMarkDialog(@NonNull Context context) {
		super(context);
	}

	public CoachMarkDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		// The cast throws ClassCastException when the dialog is opened from any context that is
		// not a HolderActivity.
		activity = (HolderActivity) context;
	}

	protected CoachMarkDialog(@NonNull Context context, boolean cancelable,
	                          @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		activity = (HolderActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The #AARRGGBB colour has alpha aa (170 of 255), so the screen behind the hints stays
		// visible but darkened.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
		setContentView(R.layout.coach_mark_homescreen_layout);
		// Outside touches close the dialog regardless of which step the tap sequence has reached.
		setCanceledOnTouchOutside(true);
		// Every hint group lives inside coachMarkView; the click listener below captures these
		// final locals to toggle and reposition them between taps.
		final View masterView = findViewById(R.id.coachMarkView);
		final RelativeLayout loginLayout = (RelativeLayout) masterView.findViewById(R.id.loginLayout);
		final ImageView loginArrowPointerIV = (ImageView) masterView.findViewById(R.id.loginArrowPointerIV);
		final RelativeLayout leftSliderLayout = (RelativeLayout) masterView.findViewById(R.id.leftSliderLayout);
		final LinearLayout bottomBarLayout = (LinearLayout) masterView.findViewById(R.id.bottomBarLayout);
		final ImageView bottomScrollerArrowPointerIV = (ImageView) masterView.findViewById(R.id.bottomScrollerArrowPointerIV);
		final TextView bottomScrollerCoachMarkTV = (TextView) masterView.findViewById(R.id.bottomScrollerCoachMarkTV);
		final LinearLayout bottomScrollerLayout = (LinearLayout) masterView.findViewById(R.id.bottomScrollerLayout);

		// The first hint depends on the app's navigation layout; any layout type not listed here
		// leaves each group as the XML inflated it.
		switch (AppConstants.LAYOUT_TYPE) {
			case LEFT_SLIDER:
			case TOP_DOUBLE_BAR:
				leftSliderLayout.setVisibility(View.VISIBLE);
				break;
			case SINGLE_BOTTOM_SCROLL:
				bottomScrollerLayout.setVisibility(View.VISIBLE);
				// The bottom margin is a fifth of the display width plus 10 raw pixels, not dp.
				// For example, a 1080 px wide screen gives 216 + 10 = 226 px, which lifts the hint
				// above the bottom scroller.
				int bottompadding = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 5;
				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.bottomMargin = bottompadding + 10;
				// Unlike the bottom margin, the side margins are converted from 10 dp.
				relativeLayoutParams.leftMargin = AQUtility.dip2pixel(getContext(), 10);
				relativeLayoutParams.rightMargin = AQUtility.dip2pixel(getContext(), 10);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomScrollerLayout.setLayoutParams(relativeLayoutParams);
				break;
			case DEFAULT:
			case BOTTOM_SLIDER_EXPRESS:
				bottomBarLayout.setVisibility(View.VISIBLE);
				// This uses the same fifth-of-width rule, without the extra 10 px, for the 60 dp
				// arrow above the bottom bar; a 720 px wide screen gives a 144 px margin.
				int bottomPadding = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 5;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AQUtility.dip2pixel(getContext(), 60),
						AQUtility.dip2pixel(getContext(), 60));
				layoutParams.bottomMargin = bottomPadding;
				layoutParams.gravity = Gravity.CENTER;
				bottomScrollerArrowPointerIV.setLayoutParams(layoutParams);
				// The arrow is turned to point downward. From Honeycomb on this is done through
				// view rotation; before that, a rotated copy of the bitmap is built, which needs
				// the image's drawable to be a BitmapDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					bottomScrollerArrowPointerIV.setRotation(180.0f);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(180);
					Bitmap mBmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
					bottomScrollerArrowPointerIV.setImageBitmap(Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(), matrix, true));
				}
				break;
			case DOUBLE_BOTTOM_BAR:
				bottomBarLayout.setVisibility(View.VISIBLE);
				// The double bar uses a fixed 30 dp bottom margin and a 20 dp right margin instead
				// of the width-based margin.
				int paddingBottom = AQUtility.dip2pixel(getContext(), 30);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(AQUtility.dip2pixel(getContext(), 60),
						AQUtility.dip2pixel(getContext(), 60));
				layoutParams1.bottomMargin = paddingBottom;
				layoutParams1.rightMargin = AQUtility.dip2pixel(getContext(), 20);
				layoutParams1.gravity = Gravity.CENTER;
				bottomScrollerArrowPointerIV.setLayoutParams(layoutParams1);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					bottomScrollerArrowPointerIV.setRotation(180.0f);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(180);
					Bitmap mBmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
					bottomScrollerArrowPointerIV.setImageBitmap(Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(), matrix, true));
				}
				break;
		}

		// The anonymous listener owns the step counter, so progress survives from one tap to the
		// next.
		masterView.setOnClickListener(new View.OnClickListener() {
			// Current step, starting at 1. Steps 1 to 3 either show a hint or fall through, and 4
			// or any higher value closes the overlay.
			private int status = 1;


			@Override
			public void onClick(View view) {
				showNextDirection(view);
			}

			@SuppressLint("RtlHardcoded")
			private void showNextDirection(View view) {
				switch (status) {
					case 1:
						// Hides whichever layout-specific hint onCreate revealed.
						bottomScrollerLayout.setVisibility(View.GONE);
						bottomBarLayout.setVisibility(View.GONE);
						leftSliderLayout.setVisibility(View.GONE);

						boolean previewAppWithPasswordFromPrefs = ((MyGalneVelApplication) (getContext()).getApplicationContext()).isPreviewAppWithPassWord();
						MobAppSettingDataModel appSetting = activity.getAppSetting();
						// The login hint needs some login enabled, no password-protected preview,
						// and the hint not already showing. Because status is not incremented when
						// the hint is shown, the next tap finds it visible, takes the else branch
						// and moves on to step 2.
						final boolean canBeProgressed = (appSetting.isGalnevelLogin() || appSetting.isSocialLogin()) &&
								!previewAppWithPasswordFromPrefs && loginLayout.getVisibility() != View.VISIBLE;

						if (canBeProgressed) {
							loginLayout.setVisibility(View.VISIBLE);
							Matrix m = new Matrix();
							// The arrow is mirrored horizontally. Setting the density to
							// DENSITY_DEFAULT (160) makes the new BitmapDrawable scale the copy as
							// a 160 dpi image.
							m.preScale(-1, 1);
							Bitmap src = ((BitmapDrawable) loginArrowPointerIV.getDrawable()).getBitmap();
							Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
							dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), dst);
							loginArrowPointerIV.setImageDrawable(bitmapDrawable);
						} else {
							status++;
							showNextDirection(view);
						}
						break;
					case 2:
						loginLayout.setVisibility(View.GONE);
						if (activity.getAppSetting().isFacebookCheckin()) {
							bottomBarLayout.setVisibility(View.VISIBLE);
							int location[] = new int[2];
							// Fills location with the on-screen x and y of the host's check-in
							// button; that view must exist in the activity's current layout.
							activity.findViewById(R.id.fbCheckInButton).getLocationOnScreen(location);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AQUtility.dip2pixel(view.getContext(), 60), AQUtility.dip2pixel(view.getContext(), 60));
							// The arrow's bottom edge is placed at the button's top. For example,
							// with display height 1920 and button top 1700, the margin is 220 px
							// and the left margin is the button's x.
							layoutParams.bottomMargin = activity.getWindowManager().getDefaultDisplay().getHeight() - location[1];
							layoutParams.leftMargin = location[0];
							bottomScrollerArrowPointerIV.setLayoutParams(layoutParams);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								bottomScrollerArrowPointerIV.setRotation(180.0f);
							} else {
								Matrix matrix = new Matrix();
								matrix.postRotate(180);
								Bitmap mBmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
								Bitmap bbmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(), matrix, true);
								bottomScrollerArrowPointerIV.setImageBitmap(bbmp);
							}

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.RIGHT;
							params.leftMargin = AQUtility.dip2pixel(view.getContext(), 10);
							params.rightMargin = AQUtility.dip2pixel(view.getContext(), 10);
							params.bottomMargin = AQUtility.dip2pixel(view.getContext(), 10);
							bottomScrollerCoachMarkTV.setLayoutParams(params);
							bottomScrollerCoachMarkTV.setText(view.getContext().getString(R.string.checkin_facebook_coach_mark));
							// Status advances only after the hint is laid out, so the next tap
							// lands on step 3.
							status++;

						} else {
							status++;
							showNextDirection(view);

						}
						break;
					case 3:
						// The share hint is skipped when either store URL is null, empty, or the
						// text "null" in any letter case.
						if (AppConstants.ANDROID_URL == null || AppConstants.ANDROID_URL.equalsIgnoreCase("") || AppConstants.ANDROID_URL.equalsIgnoreCase("null")
								|| AppConstants.ITUNES_URL == null || AppConstants.ITUNES_URL.equalsIgnoreCase("") || AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
							status++;
							showNextDirection(view);
						} else {
							bottomBarLayout.setVisibility(View.VISIBLE);
							int location[] = new int[2];
							bottomBarLayout.getLocationOnScreen(location);
							int centerOfShareButton[] = new int[2];
							activity.findViewById(R.id.shareLayout).getLocationOnScreen(centerOfShareButton);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AQUtility.dip2pixel(view.getContext(), 60), AQUtility.dip2pixel(view.getContext(), 60));
							// Anchors the arrow to the share button: bottom is the display height
							// minus the button's top, and left is the button's x minus 20 dp.
							layoutParams.bottomMargin = activity.getWindowManager().getDefaultDisplay().getHeight() - centerOfShareButton[1];
							layoutParams.leftMargin = centerOfShareButton[0] - AQUtility.dip2pixel(view.getContext(), 20);
							layoutParams.rightMargin = centerOfShareButton[0];
							bottomScrollerArrowPointerIV.setLayoutParams(layoutParams);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								bottomScrollerArrowPointerIV.setRotation(180.0f);
							} else {
								Matrix matrix = new Matrix();
								matrix.postRotate(180);
								Bitmap mBmp = ((BitmapDrawable) bottomScrollerArrowPointerIV.getDrawable()).getBitmap();
								Bitmap bbmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(), matrix, true);
								bottomScrollerArrowPointerIV.setImageBitmap(bbmp);
							}
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							// The caption is centred when the check-in hint was also offered and
							// right-aligned otherwise.
							if (activity.getAppSetting().isFacebookCheckin()) {
								params.gravity = Gravity.CENTER;
							} else {
								params.gravity = Gravity.RIGHT;
							}
							params.leftMargin = AQUtility.dip2pixel(view.getContext(), 10);
							params.rightMargin = AQUtility.dip2pixel(view.getContext(), 20);
							params.bottomMargin = AQUtility.dip2pixel(view.getContext(), 10);
							bottomScrollerCoachMarkTV.setLayoutParams(params);
							bottomScrollerCoachMarkTV.setText(view.getContext().getString(R.string.share_coach_mark));
							status++;
						}
						break;
					case 4:
						// Step 4, and any value past it, hides the overlay and dismisses.
						masterView.setVisibility(View.GONE);
						dismiss();
						break;
					default:
						masterView.setVisibility(View.GONE);
						dismiss();
						break;
				}
			}
		});

	}
}
