package com.galnevel.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.ConnectionUtility;
import com.galnevel.core.util.DateTimeUtils;
import com.galnevel.core.util.DialogUtils;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.db.DBConstants;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.user.helper.UserController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by every section: connectivity, dialogs, drawables built from the app's
 * theme colours, dates and time zones, validation, keyboard and window handling, sharing, and a
 * few values that screens hand to each other.
 */
@SuppressWarnings("unused")
public class Utility {

    private static final String TAG = "Utility";

    /**
     * Tag of the login button that addLoginButton puts in the top bar.
     */
    private static final String TAG_LOGIN_BUTTON = "utility_login_button";

    /**
     * Text given back by getMessage when a server answer carries no message.
     */
    private static final String DEFAULT_ERROR_MESSAGE = "Something went wrong. Please try again.";

    /**
     * A time zone offset of this value means that the server sent none.
     */
    private static final int NO_TIME_ZONE = Integer.MAX_VALUE;

    /**
     * Currency symbol of the location chosen last.
     */
    public static String appCurrency = "";
    /**
     * Set once a fan wall post went up, so that the wall reloads its content.
     */
    public static boolean enableContentupdate;
    /**
     * Section and location a screen leaves behind for the screen that opens after login.
     */
    public static HomeTabData homeTabData;
    public static LocationDataModel locationDataModel;
    public static int locationID;
    /**
     * Properties of the location chosen last in the location list.
     */
    public static LocationPropertyDataModel locationPropertyDataModel;
    /**
     * Set while the Activities section opens: its screen goes on the back stack without a name.
     */
    public static boolean isActivitiesSection;
    /**
     * Which section asked for the login that is going on, to be opened once it is done.
     */
    public static boolean isCardDetailsSelected;
    public static boolean isCatalogSelected;
    public static boolean isComingFromActivityScreen;
    public static boolean isReservationSelected;
    public static boolean isSpendBasedLoyaltySelected;
    /**
     * Points of the signed-in fan, as the spend loyalty points screen read them last.
     */
    public static int userPoints;
    /**
     * The app's pool for background work.
     */
    public static Executor threadPoolExecutor = CommonUtils.threadPoolExecutor;

    /**
     * Position of each tab in the bottom bar, by tab id; filled by setTabbottomImage.
     */
    private static final Map<String, String> tabBottomPositions = new HashMap<String, String>();

    // ------------------------------------------------------------------ device and connectivity

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        return ConnectionUtility.isConnected(context);
    }

    public static String getUniqueIdentifierOfDevice(Context context) {
        return CommonUtils.getUniqueIdentifierOfDevice(context);
    }

    /**
     * Calling code of the SIM's country, digits only (for example "91"); "" when unknown.
     */
    public static String getCountryCode(Context context) {
        return CommonUtils.getCountryCode(context);
    }

    /**
     * True when the device can place phone calls.
     */
    public static boolean isTelephonyAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    // ------------------------------------------------------------------ validation

    public static boolean isValidEmail(CharSequence target, Activity activity) {
        return CommonUtils.isValidEmail(target, activity);
    }

    /**
     * A calling code is one to four digits, with or without a leading "+", and not zero.
     */
    public static boolean isValidCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        String digits = countryCode.trim();
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        }
        return digits.matches("[0-9]{1,4}") && Integer.parseInt(digits) > 0;
    }

    /**
     * Gives the object back, or throws a NullPointerException when it is null.
     */
    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * True when at least windowMillis have passed since lastClickMillis (both in milliseconds).
     */
    public static boolean isClickValid(double lastClickMillis, double windowMillis) {
        return System.currentTimeMillis() - lastClickMillis >= windowMillis;
    }

    // ------------------------------------------------------------------ server answers

    /**
     * The message to show for a server answer: the "message" of a JSON body (at its top or inside
     * "result"), the body of an HTTP error, or the text itself when it is not JSON.
     */
    public static String getMessage(Object serverResult) {
        if (serverResult == null) {
            return DEFAULT_ERROR_MESSAGE;
        }
        if (serverResult instanceof VolleyError) {
            VolleyError error = (VolleyError) serverResult;
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String message = getMessageFromJson(new String(error.networkResponse.data, Charset.forName("UTF-8")));
                if (message != null) {
                    return message;
                }
            }
            return DEFAULT_ERROR_MESSAGE;
        }
        String text;
        if (serverResult instanceof String || serverResult instanceof JSONObject) {
            text = serverResult.toString();
        } else {
            text = new Gson().toJson(serverResult);
        }
        String message = getMessageFromJson(text);
        if (message != null) {
            return message;
        }
        return serverResult instanceof String && !TextUtils.isEmpty(text) ? text : DEFAULT_ERROR_MESSAGE;
    }

    private static String getMessageFromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONObject result = json.optJSONObject("result");
            if (result != null && !TextUtils.isEmpty(result.optString("message"))) {
                return result.optString("message");
            }
            if (!TextUtils.isEmpty(json.optString("message"))) {
                return json.optString("message");
            }
        } catch (Exception e) {
            // not JSON
        }
        return null;
    }

    /**
     * The parameters of a URL's query, by name (for a YouTube link, "v" is the video id).
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String query = url;
        int start = url.indexOf('?');
        if (start >= 0) {
            query = url.substring(start + 1);
        }
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String param : query.split("&")) {
            int eq = param.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(param.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                map.put(param.substring(0, eq), param.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * A string kept in the app's data preferences ("GALNEVEL_APP_DATA"), "{}" when there is none.
     */
    public static String getAppPrefDataString(Context context, String key) {
        return context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString(key, "{}");
    }

    // ------------------------------------------------------------------ files and images

    public static byte[] getFileBytes(File file) {
        return CommonUtils.getFileBytes(file);
    }

    /**
     * A file name that is safe on disk for the given name or URL.
     */
    public static String getCacheFileName(String fileName) {
        return fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The HTML as base64, for WebView.loadData(..., "base64").
     */
    public static String getBase64String(String html) {
        return Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The file path of a picked gallery image, read from the MediaStore DATA column of the first
     * row; null when the provider gives no row, no such column or no path.
     */
    public static String getPickedImagePath(Context context, Uri imageUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * URL of the image to show in a square thumbnail of the given size. Images are served at
     * their own size and scaled by the image loader, so this is the image's own URL.
     */
    public static String getSquareImageThumbPhotoURL(String url, int width, int height) {
        return url;
    }

    /**
     * URL of the image to show center-cropped at the given size with the given margin (see
     * getSquareImageThumbPhotoURL).
     */
    public static String getCenterCropImageURL(String url, int width, int height, int margin) {
        return url;
    }

    /**
     * URL of a left slider icon at the given size (see getSquareImageThumbPhotoURL).
     */
    public static String getCenterCropLeftSliderImageURL(String url, int width, int height) {
        return url;
    }

    // ------------------------------------------------------------------ colours and drawables

    /**
     * The colour with its brightness multiplied by factor (below 1 darker, above 1 lighter).
     */
    public static int getDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * A colour close to the given one that still stands apart from it: a light colour is
     * darkened by factor, a dark one is moved the same way towards white.
     */
    public static int getNearestColor(int color, double factor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        boolean light = (0.299 * r + 0.587 * g + 0.114 * b) > 160;
        if (light) {
            r = (int) (r * factor);
            g = (int) (g * factor);
            b = (int) (b * factor);
        } else {
            r = (int) (r + (255 - r) * (1 - factor));
            g = (int) (g + (255 - g) * (1 - factor));
            b = (int) (b + (255 - b) * (1 - factor));
        }
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * A copy of the drawable tinted with color.
     */
    public static Drawable reColorIt(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    /**
     * A plain background of one colour.
     */
    public static Drawable getGradientDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A button background of one colour, darker while pressed, with slightly rounded corners.
     */
    public static Drawable getGradientDrawableWithFixedSelector(int color) {
        float radius = CommonUtils.getPixelEquivalentOfDp(4);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(getDarkerColor(color, 0.8f));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(color);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * A rectangle of one colour whose corners have the given radii (in pixels).
     */
    public static GradientDrawable getGradientDrawableWithSpecificCornerRound(float topLeft, float topRight,
                                                                              float bottomLeft, float bottomRight,
                                                                              int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setColor(color);
        return drawable;
    }

    /**
     * As above, with a border strokeWidth pixels wide (none when 0).
     */
    public static GradientDrawable getGradientDrawableWithSpecificCornerRound(float topLeft, float topRight,
                                                                              float bottomLeft, float bottomRight,
                                                                              int color, int strokeWidth,
                                                                              int strokeColor) {
        GradientDrawable drawable = getGradientDrawableWithSpecificCornerRound(topLeft, topRight, bottomLeft,
                bottomRight, color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * The rounded rectangle of a subsection screen's button: its colour and a border.
     */
    public static GradientDrawable getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(float topLeft,
                                                                                                   float topRight,
                                                                                                   float bottomLeft,
                                                                                                   float bottomRight,
                                                                                                   int color,
                                                                                                   int strokeColor,
                                                                                                   int strokeWidth) {
        return getGradientDrawableWithSpecificCornerRound(topLeft, topRight, bottomLeft, bottomRight, color,
                strokeWidth, strokeColor);
    }

    /**
     * A gradient running from a lighter shade of color to color in the given orientation, with
     * rounded corners; with border set, it has a darker edge borderWidth pixels wide.
     */
    public static GradientDrawable getLightGradientDrawableWithStateList(float radius,
                                                                         GradientDrawable.Orientation orientation,
                                                                         int color, boolean border,
                                                                         int borderWidth) {
        GradientDrawable drawable = new GradientDrawable(orientation,
                new int[]{getNearestColor(color, 0.85), color});
        drawable.setCornerRadius(radius);
        if (border) {
            drawable.setStroke(borderWidth, getDarkerColor(color, 0.8f));
        }
        return drawable;
    }

    /**
     * As getLightGradientDrawableWithStateList, with square corners.
     */
    public static Drawable getLightGradientDrawableWithStateListWithoutRoundCorners(float radius,
                                                                                    GradientDrawable.Orientation orientation,
                                                                                    int color, boolean border,
                                                                                    int borderWidth) {
        return getLightGradientDrawableWithStateList(0f, orientation, color, border, borderWidth);
    }

    // ------------------------------------------------------------------ text and inputs

    /**
     * Styles a label from the app's text style: font family name, colour as hex without "#",
     * and size in sp (left as it is when null or empty).
     */
    public static void setBottomTextStyles(TextView textView, String font, String hexColor, String textSize) {
        if (!TextUtils.isEmpty(font)) {
            textView.setTypeface(Typeface.create(font, Typeface.NORMAL));
        }
        if (!TextUtils.isEmpty(hexColor)) {
            textView.setTextColor(Color.parseColor("#" + hexColor));
        }
        if (!TextUtils.isEmpty(textSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
        }
    }

    /**
     * Gives a text field (hint, text and underline) one colour.
     */
    public static void setInputTextLayoutColor(TextInputLayout textInputLayout, int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        textInputLayout.setDefaultHintTextColor(colorStateList);
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            editText.setTextColor(color);
            editText.setHintTextColor(color);
            ViewCompat.setBackgroundTintList(editText, colorStateList);
        }
    }

    public static void hideKeyBoard(Activity activity) {
        ViewUtils.hideKeyBoard(activity);
    }

    /**
     * Hides the soft keyboard that the view is typing into.
     */
    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard no longer resizes the window (it pans instead).
     */
    public static void disableWindowResizing(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The window shrinks to make room for the keyboard.
     */
    public static void enableWindowResizing(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Puts text on the clipboard under label and shows toastMessage.
     */
    public static void copyToClipboard(Context context, String label, String text, String toastMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }

    // ------------------------------------------------------------------ dates

    /**
     * Formats UNIX seconds with the pattern; "-" for an empty or "null" value.
     */
    public static String convertDate(String unixSeconds, String pattern) {
        return DateTimeUtils.convertDate(unixSeconds, pattern);
    }

    /**
     * The date the text holds in the pattern, or null when it holds none.
     */
    public static Date getDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The device's short date format, as the user set it.
     */
    public static java.text.DateFormat getSystemDateFormatter(Context context) {
        return DateFormat.getDateFormat(context);
    }

    /**
     * The time zone of a GMT offset in minutes; the device's when the server sent none.
     */
    private static TimeZone getTimeZone(int offsetMinutes) {
        if (offsetMinutes == NO_TIME_ZONE) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(getGmtLabel(offsetMinutes));
    }

    private static String getGmtLabel(int offsetMinutes) {
        int minutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    private static Date getDateFromUnixSeconds(String unixSeconds) {
        if (TextUtils.isEmpty(unixSeconds) || !unixSeconds.trim().matches("-?[0-9]+")) {
            return null;
        }
        return new Date(Long.parseLong(unixSeconds.trim()) * 1000);
    }

    /**
     * An instant (UNIX seconds) as seen in the time zone of the given GMT offset (minutes), in
     * the pattern; "" when there is no date.
     */
    public static String getTimeBasedOnTimeZone(String unixSeconds, int offsetMinutes, String pattern) {
        Date date = getDateFromUnixSeconds(unixSeconds);
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(getTimeZone(offsetMinutes));
        return format.format(date);
    }

    /**
     * As getTimeBasedOnTimeZone, followed by the zone's GMT offset (for example "GMT+05:30") when
     * the server sent one.
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String unixSeconds, int offsetMinutes, String pattern) {
        String time = getTimeBasedOnTimeZone(unixSeconds, offsetMinutes, pattern);
        String gmt = getTimeZoneGMT(unixSeconds, offsetMinutes);
        return time.length() == 0 || gmt.length() == 0 ? time : time + " " + gmt;
    }

    /**
     * A date sent in GMT ("yyyy-MM-dd HH:mm:ss", or UNIX seconds) shown in the device's time zone
     * in the pattern; "" when there is no date.
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String gmtDate, String pattern) {
        Date date = getDateFromUnixSeconds(gmtDate);
        if (date == null && !TextUtils.isEmpty(gmtDate)) {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                date = gmtFormat.parse(gmtDate);
            } catch (ParseException e) {
                Log.e(TAG, "getTimeBasedOnTimeZoneWithGMT: " + gmtDate);
            }
        }
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The GMT offset of a date's time zone, for example "GMT+05:30"; "" when there is no date or
     * the server sent no time zone.
     */
    public static String getTimeZoneGMT(String unixSeconds, int offsetMinutes) {
        if (offsetMinutes == NO_TIME_ZONE || getDateFromUnixSeconds(unixSeconds) == null) {
            return "";
        }
        return getGmtLabel(offsetMinutes);
    }

    // ------------------------------------------------------------------ bottom bar positions

    /**
     * Remembers the position of each tab in the bottom bar's list.
     */
    public static void setTabbottomImage(ArrayList<HomeTabData> tabs) {
        tabBottomPositions.clear();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabBottomPositions.put(tabs.get(i).get_id(), String.valueOf(i));
        }
    }

    /**
     * The bottom bar position of the tab, as text; "-1" when the bar does not show it.
     */
    public static String getTabbottompositionImage(String tabId) {
        String position = tabBottomPositions.get(tabId);
        return position == null ? "-1" : position;
    }

    // ------------------------------------------------------------------ dialogs

    public static void showDialog(Context context, String title, String message) {
        DialogUtils.showDialogue(context, title, message, null, true);
    }

    /**
     * As above, with the title and message given as string resources.
     */
    public static void showDialog(Context context, int titleRes, int messageRes) {
        showDialog(context, context.getString(titleRes), context.getString(messageRes));
    }

    /**
     * A message with an OK button; OK calls the callback's onOkClicked (the callback may be null).
     */
    public static void showOKDialogWithCallback(Activity activity, String message, IAlertCallbackDialog callback) {
        showOKDialogWithCallbackLabelAndTitle(activity, null, message, callback, null);
    }

    public static void showOKDialogWithCallbackLabelAndTitle(Activity activity, String title, String message,
                                                             final IAlertCallbackDialog callback, String okLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(TextUtils.isEmpty(okLabel) ? activity.getString(android.R.string.ok) : okLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onOkClicked();
                        }
                    }
                });
        builder.show();
    }

    /**
     * A question with OK and Cancel; each button calls its method of the callback.
     */
    public static void showOKAndCancelDialogWithCallback(Activity activity, String message,
                                                         IAlertCallbackDialog callback) {
        showOKAndCancelDialogWithCallbackAndLabelsAndTitle(activity, null, message, callback, null, null);
    }

    /**
     * As showOKAndCancelDialogWithCallback with button labels; a null label keeps OK or Cancel.
     */
    public static void showOKAndCancelDialogWithCallbackAndLabels(Activity activity, String message,
                                                                  IAlertCallbackDialog callback, String okLabel,
                                                                  String cancelLabel) {
        showOKAndCancelDialogWithCallbackAndLabelsAndTitle(activity, null, message, callback, okLabel, cancelLabel);
    }

    public static void showOKAndCancelDialogWithCallbackAndLabelsAndTitle(Context context, String title,
                                                                          String message,
                                                                          final IAlertCallbackDialog callback,
                                                                          String okLabel, String cancelLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(TextUtils.isEmpty(okLabel) ? context.getString(android.R.string.ok) : okLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onOkClicked();
                        }
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(cancelLabel) ? context.getString(android.R.string.cancel) : cancelLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Tells which of the asked permissions were refused; OK is meant to open the app's settings
     * and Cancel to leave.
     */
    public static void showPermissionsMissingDialog(Activity activity, IAlertCallbackDialog callback,
                                                    String[] permissions, int[] grantResults) {
        StringBuilder missing = new StringBuilder();
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String name = permissions[i].substring(permissions[i].lastIndexOf('.') + 1);
                    missing.append("\n\u2022 ").append(name.replace('_', ' ').toLowerCase(Locale.US));
                }
            }
        }
        showOKAndCancelDialogWithCallbackAndLabelsAndTitle(activity, null,
                activity.getString(R.string.util_msg_permissions_missing, missing.toString()), callback,
                activity.getString(R.string.util_btn_settings), activity.getString(R.string.util_btn_exit));
    }

    /**
     * Opens the system screen of this app's details (where its permissions are granted).
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // ------------------------------------------------------------------ sharing

    /**
     * Offers the text to the apps that can share it.
     */
    public static void shareTextContent(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.util_label_share_via)));
    }

    /**
     * Opens the mail app with the recipients (comma separated), subject and body filled in.
     */
    public static void prepareEmail(String recipients, String subject, String body, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients.split("\\s*,\\s*"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.util_label_send_mail)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.util_toast_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The store link of this app (the app's one-link when it has one), after a blank line, to
     * end a shared text with.
     */
    public static String getAppUrl(Activity activity) {
        return "\n\n" + getAppLink(activity);
    }

    private static String getAppLink(Activity activity) {
        String oneLink = ((MyGalneVelApplication) activity.getApplicationContext()).getParser()
                .getMobappAppSettingDataModel(activity).getOne_link();
        if (!TextUtils.isEmpty(oneLink)) {
            return oneLink;
        }
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    private static String getAppName(Activity activity) {
        return ((MyGalneVelApplication) activity.getApplicationContext()).getAppName();
    }

    /**
     * Shares a gift code for points with the apps that can send text.
     */
    public static void shareGiftCode(String code, String points, Activity activity) {
        shareTextContent(activity, activity.getString(R.string.util_share_gift_code, points, getAppName(activity), code)
                + getAppUrl(activity));
    }

    /**
     * Shares the fan's referral code; pointsLabel names the points ("points" when empty).
     */
    public static void shareReferralcode(String code, String points, Activity activity, String pointsLabel) {
        String label = TextUtils.isEmpty(pointsLabel) ? "points" : pointsLabel;
        shareTextContent(activity, activity.getString(R.string.util_share_referral_code, getAppName(activity), code, points, label)
                + getAppUrl(activity));
    }

    /**
     * Shares a reward given to someone else, with the code that lets them use it.
     */
    public static void shareRewardUrbar(Activity activity, Reward reward, int quantity, String code, String tabName,
                                        String action) {
        String prefix = quantity > 1 ? reward.getPrefix() + "s" : reward.getPrefix();
        shareTextContent(activity, activity.getString(R.string.util_share_reward, quantity, prefix, reward.getTitle(),
                tabName, getAppName(activity), code, action.toLowerCase(Locale.US)) + getAppUrl(activity));
    }

    /**
     * Writes the bitmap as a JPEG into the app's external files and gives its content URI.
     */
    private static Uri saveBitmapForSharing(Activity activity, Bitmap bitmap) throws IOException {
        File file = new File(activity.getExternalFilesDir(null), "shared_image.jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return FileProvider.getUriForFile(activity, "com.galnevel.submerge", file);
    }

    /**
     * Offers to share the image (with the subject and text) or to save it to the gallery.
     */
    public static void imageShareOrSaveDialog(final Activity activity, final String subject, final String content,
                                              final Bitmap bitmap) {
        String[] choices = {activity.getString(R.string.util_label_share_image),
                activity.getString(R.string.util_label_save_image)};
        new AlertDialog.Builder(activity)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareImage(activity, bitmap, null, subject, content);
                        } else {
                            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                                    subject, content);
                            Toast.makeText(activity, url != null ? R.string.util_toast_image_saved
                                    : R.string.util_toast_image_not_saved, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens a mail app with the image attached, addressed to email, with the subject and text.
     */
    public static void shareImageViaEmail(Activity activity, Bitmap bitmap, String email, String subject,
                                          String content) {
        shareImage(activity, bitmap, email, subject, content);
    }

    private static void shareImage(Activity activity, Bitmap bitmap, String email, String subject, String content) {
        Uri uri;
        try {
            uri = saveBitmapForSharing(activity, bitmap);
        } catch (IOException e) {
            Log.e(TAG, "shareImage: " + e.getMessage());
            Toast.makeText(activity, R.string.util_toast_image_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    // ------------------------------------------------------------------ bitmaps and selectors

    /**
     * A copy of the bitmap with its corners rounded off (a circle for a square picture).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A list selector that shows the colour (hex without "#", ARGB or RGB) on a pressed or
     * selected row.
     */
    public static Drawable getSelector(Context context, String hexColor) {
        ColorDrawable color = new ColorDrawable(Color.parseColor("#" + hexColor));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, color);
        states.addState(new int[]{android.R.attr.state_selected}, color);
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    // ------------------------------------------------------------------ top bar

    /**
     * The bell button of a section's top bar; the caller sets its click and adds it.
     */
    public static ImageView prepareNotificationButtonForTopbar(Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(com.galnevel.core.R.drawable.ic_notifications_small);
        imageView.setAdjustViewBounds(true);
        int size = CommonUtils.getPixelEquivalentOfDp(32);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setBackground(ContextCompat.getDrawable(activity, com.galnevel.core.R.drawable.normal_selector));
        return imageView;
    }

    /**
     * Puts a "Login" button ("Profile" for a signed-in fan) in the right of the top bar, in
     * place of one put there before, and gives it back for its click.
     */
    public static LinearLayout addLoginButton(HolderActivity activity, Context context) {
        View old = activity.getWindow().getDecorView().findViewWithTag(TAG_LOGIN_BUTTON);
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        LinearLayout button = new LinearLayout(context);
        button.setTag(TAG_LOGIN_BUTTON);
        button.setGravity(Gravity.CENTER_VERTICAL);
        int padding = CommonUtils.getPixelEquivalentOfDp(8);
        button.setPadding(padding, 0, padding, 0);
        TextView label = new TextView(context);
        label.setText(activity.isLoggedIn() ? R.string.util_btn_profile : R.string.util_btn_login);
        label.setTextColor(activity.getHomeTobBarTextColor());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.addView(label);
        activity.layoutHelper.addTopRightButton(button);
        return button;
    }

    /**
     * Goes back to the catalogue's menu: every screen above the catalogue section is closed.
     */
    public static void clearToCatalogueSubsectionMenu(Context context) {
        RootActionController.clearTabImmediately((HolderActivity) context, "18", false);
    }

    /**
     * Opens the login screen (the profile for a signed-in fan) over the current screen.
     */
    public static void takeMeToLogin(HolderActivity activity) {
        UserController.getInstance(activity).openLoginSectionAsChild(activity);
    }

    // ------------------------------------------------------------------ locations

    /**
     * The locations of the Locations tab tabId; with outletsOnly, the non-outlet and VIP ones
     * are left out.
     */
    public static ArrayList<LocationDataModel> getAppLocationList(HolderActivity activity, String tabId,
                                                                  boolean outletsOnly) {
        ArrayList<LocationDataModel> locations = new ArrayList<LocationDataModel>();
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        try {
            locations = activity.app.getParser().setLocationData(
                    new JSONArray(db.getSectionsTableManager().getTabData(tabId)), locations);
        } catch (Exception e) {
            Log.e(TAG, "getAppLocationList: " + e.getMessage());
        }
        if (outletsOnly) {
            removeNonOutlets(locations, false);
        }
        return locations;
    }

    /**
     * The outlets of every Locations tab of the app (non-outlet and VIP locations left out).
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(HolderActivity activity) {
        return getAllAppOutletLocations(activity, false);
    }

    /**
     * The outlets of every Locations tab of the app; VIP locations stay in with
     * includeVipLocations, non-outlet locations never do.
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(HolderActivity activity,
                                                                        boolean includeVipLocations) {
        ArrayList<LocationDataModel> locations = new ArrayList<LocationDataModel>();
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        ArrayList<String> tabs = db.getSectionsTableManager().getTabLocationData("19");
        if (tabs != null) {
            for (String tab : tabs) {
                try {
                    locations = activity.app.getParser().setLocationData(new JSONArray(tab), locations);
                } catch (Exception e) {
                    Log.e(TAG, "getAllAppOutletLocations: " + e.getMessage());
                }
            }
        }
        removeNonOutlets(locations, includeVipLocations);
        return locations;
    }

    private static void removeNonOutlets(ArrayList<LocationDataModel> locations, boolean keepVipLocations) {
        Iterator<LocationDataModel> iterator = locations.iterator();
        while (iterator.hasNext()) {
            LocationDataModel location = iterator.next();
            if (location.isNonOutletLocation() || (!keepVipLocations && location.isVipLocation())) {
                iterator.remove();
            }
        }
    }

    /**
     * The location of a retail app: the first one of its Locations tab, or null when it has none.
     */
    public static LocationDataModel getRetailAppLocation(HolderActivity activity) {
        ArrayList<LocationDataModel> locations = getAppLocationList(activity,
                RootActionController.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS).get_id(), false);
        return locations.isEmpty() ? null : locations.get(0);
    }

    // ------------------------------------------------------------------ device, codes, versions

    /**
     * The Wi-Fi MAC address ("AA:BB:CC:DD:EE:FF"), or "" when the device does not give it.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder address = new StringBuilder();
                for (byte b : mac) {
                    if (address.length() > 0) {
                        address.append(':');
                    }
                    address.append(String.format("%02X", b));
                }
                return address.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMacAddr: " + e.getMessage());
        }
        return "";
    }

    /**
     * Stamps a QR payload: sets "timestamp" (UNIX seconds) and "hash", the HmacMD5 (hex) of the
     * id and that timestamp keyed with salt, so that a scanner can check the code and its age.
     */
    public static void updateJsonWithHash(JsonObject json, String id, String salt) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        json.addProperty("timestamp", timestamp);
        try {
            Mac mac = Mac.getInstance(AppConstants.HMAC_MD5);
            mac.init(new SecretKeySpec(salt.getBytes(Charset.forName("UTF-8")), AppConstants.HMAC_MD5));
            byte[] digest = mac.doFinal((id + timestamp).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            json.addProperty("hash", hex.toString());
        } catch (Exception e) {
            Log.e(TAG, "updateJsonWithHash: " + e.getMessage());
        }
    }

    /**
     * The app's version in the store, from the answer of getAppStoreVersion
     * ("android_store_version", in "result"/"data" or at the top); 0 when it holds none.
     */
    public static float parseCurrentVersionFromTheServer(JSONObject json) {
        JSONObject result = json.optJSONObject("result") != null ? json.optJSONObject("result") : json;
        JSONObject data = result.optJSONObject("data") != null ? result.optJSONObject("data") : result;
        try {
            return Float.parseFloat(data.optString("android_store_version", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies the app's database into its private files folder (galnevel.db), which other apps
     * can't read.
     */
    public static void saveDatabaseToSDCard(Context context) {
        File source = context.getDatabasePath(DBConstants.DATABASE_NAME);
        File folder = context.getFilesDir();
        if (!source.exists() || folder == null) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(folder, DBConstants.DATABASE_NAME));
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "saveDatabaseToSDCard: " + e.getMessage());
        }
    }
}
