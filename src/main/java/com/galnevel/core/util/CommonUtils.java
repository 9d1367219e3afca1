/*
 * Static helpers for an Android app: a device identifier, a dial-code lookup, phone and email
 * checks, intents for dialing, mail and Maps navigation, count labels, file reading, dp
 * conversion, random passwords, a shared thread pool, deep copying by serialization, and masking
 * of a phone number or email for display. Apart from the thread pool fields, the methods share no
 * state. Each one reads its inputs, calls platform services where needed, and either returns a
 * value or starts an activity.
 */
package com.galnevel.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import com.galnevel.core.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * This method is used to generate an unique identifier for the device.
     *
     * @param context activity from where this method was called
     * @return String with a unique ID
     */
    @SuppressWarnings("ResourceType")
    public static String getUniqueIdentifierOfDevice(Context context) {
        //getting devices unique identification
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the method returns "" instead of an ID, so callers must handle
        // the empty string.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String tmDevice, tmSerial, androidId;
        // A null device ID or SIM serial becomes an empty part, so it can still be hashed below.
        tmDevice = "" + ((tm.getDeviceId() == null) ? "" : tm.getDeviceId());
        tmSerial = "" +
                ((tm.getSimSerialNumber() == null) ? "" : tm.getSimSerialNumber());
        Log.d("DEVICE_3", tmSerial);
        Log.d("DEVICE_4", tmDevice);
        // Concatenating with "" turns a null ANDROID_ID into the text "null" rather than failing.
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings
                .Secure.ANDROID_ID);
        // The UUID's high 64 bits are the ANDROID_ID hash. Its low 64 bits are the device ID hash
        // shifted up 32 bits, ORed with the SIM serial hash widened to long. The same three inputs
        // therefore always give the same ID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) |
                tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * This method will give country code
     *
     * @param mContext context
     * @return String containing country code
     */
    public static String getCountryCode(Context mContext) {
        String CountryID = "";
        String dialCode = "";
        try {
            TelephonyManager manager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's ISO country is tried first, and the network's is used only when the SIM
            // gives a blank value. Any exception here leaves CountryID as far as it got, possibly
            // "".
            CountryID = manager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
            if (CountryID.trim().equals("")) {
                CountryID = manager.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
            }
            Log.v("cod *******", "" + CountryID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each CountryCodes entry is read as "dialCode,ISO" and must contain a comma. The first
        // entry whose second field equals CountryID wins: an entry "44,GB" with CountryID "GB"
        // returns "44". With no match the result is "".
        String[] rl = mContext.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                dialCode = g[0];
                break;
            }
        }
        return dialCode;
    }

    /**
     * This method will validate phone number
     *
     * @param target   CharSequence
     * @param activity activity which is calling for validation
     * @return boolean value true in case of valid phone
     */
    public static boolean isValidPhone(CharSequence target, Activity activity) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        // A leading '0' is rejected before the pattern check. So "0123456789" is false here, while
        // isValidPhoneWithZero accepts it if Patterns.PHONE matches.
        boolean noStartWithZero = target.charAt(0) != '0';
        return
                noStartWithZero && Patterns.PHONE.matcher(target).matches();
    }

    /**
     * This method will validate phone number
     *
     * @param target CharSequence
     * @return boolean value true in case of valid phone
     */
    public static boolean isValidPhoneWithZero(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        return Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Null is rejected up front; an empty string reaches the matcher and fails the EMAIL_ADDRESS
     * match.
     */
    public static boolean isValidEmail(CharSequence target, Activity activity) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * This method will handle phone calling response
     *
     * @param activity {@link Context} mContext
     * @param phone    {@link String} phone
     */
    public static void callPhone(Context activity, String phone) {
        String uri = "tel:" + phone;
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    /**
     * This method will handle Android email sending intent
     *
     * @param context     context
     * @param emailString email string
     */
    public static void sendEmail(Context context, String emailString) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailString);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:" + emailString));
        // The chooser lets the user pick a mail app for the mailto: URI. When no app can handle
        // it, a long toast is shown instead of an exception being thrown.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException anf) {
            ToastUtil.showLongToast(context, "There are no email clients installed.");
        }
    }

    /**
     * The intent is pinned to the Google Maps package and startActivity is not wrapped, so without
     * that app an ActivityNotFoundException reaches the caller. Latitude and longitude are
     * inserted as given: "12.5" and "77.1" give "google.navigation:q=12.5,77.1".
     */
    public static void startNavigation(Context context, String latitude, String longitude) {
        String uri = "google.navigation:q=" + latitude + "," +longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
    }

    /**
     * Counts above 1 get a plural suffix: "es" for "glass" in any letter case, "s" otherwise. So
     * (3, "glass") gives "3 glasses" and (2, "cup") gives "2 cups". Counts of 1, 0 or below keep
     * the label unchanged, as in "0 cup". A null or empty label yields "3 " with a trailing space.
     */
    public static String getSingularPluralLabel(Context context, int vertCount,
                                                 String label) {
        String labelToUse = label == null ? "": label;
        if (vertCount > 1 && !TextUtils.isEmpty(labelToUse)) {
            if (labelToUse.equalsIgnoreCase("glass")) {
                return String.format("%d %ses", vertCount,
                        labelToUse);
            }
            return String.format("%d %ss", vertCount,
                    labelToUse);
        } else {
            return String.format("%d %s", vertCount,
                    labelToUse);
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. A missing file yields an empty array,
     * because nothing has been written to the buffer yet. Any other read error also yields an
     * empty array, dropping bytes already read. Both streams are closed in finally, and close
     * errors are ignored.
     */
    public static byte[] getFileBytes(File file) {

        int len;

        byte[] buffer = new byte[4096];
        ByteArrayOutputStream byteBuffer = null;
        InputStream inputStream = null;

        try {
            byteBuffer = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return byteBuffer.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];

        } finally {
            if (byteBuffer != null) {
                try {
                    byteBuffer.close();
                } catch (IOException ig) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ig) {
                }
            }
        }

    }

    /* Converts input DP into pixels */
    public static int getPixelEquivalentOfDp(float mDp) {
        // Uses the system display metrics rather than an activity's, and the cast truncates: at
        // density 2.0, 10.4 dp gives 20.8 and returns 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mDp, Resources.getSystem().getDisplayMetrics());
    }

    public static String getRandomPassword(int len){
        // The 74-character alphabet lists the four symbols three times, so each position is a
        // symbol with odds of 12 in 74. A len of 0 gives "", and a negative len makes the
        // StringBuilder constructor throw.
        String AB = "@#$&0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ@#$&abcdefghijklmnopqrstuvwxyz@#$&";
        SecureRandom rnd = new SecureRandom();

        StringBuilder sb = new StringBuilder(len);
        for(int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * These values are read once, when the class initializes, to build the executor below;
     * changing them later does not resize it. Tasks first fill 5 core threads, then queue up to
     * 100, then start extra threads up to 100 in total. A task arriving beyond that is rejected by
     * the default policy, which throws RejectedExecutionException. Idle extra threads stop after 1
     * second.
     */
    public static int corePoolSize = 5;
    public static int maximumPoolSize = 100;
    public static int keepAliveTime = 1;
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    public static Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    /**
     * Copies the object by writing it through Java serialization and reading it back, so every
     * object in its graph must be Serializable. Any failure, such as a NotSerializableException,
     * prints the stack trace and returns null. The caller must cast the result.
     */
    public static Object deepClone(Object object) {
        try {
            ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutStream = new ObjectOutputStream(bytesOutStream);
            objectOutStream.writeObject(object);
            ByteArrayInputStream bytesInStream = new ByteArrayInputStream(bytesOutStream.toByteArray());
            ObjectInputStream objectInStream = new ObjectInputStream(bytesInStream);
            return objectInStream.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds "+", the country code, a six-per-em space, the first phone character, seven bullets
     * separated by thin spaces, and the last four characters. For example, ("1", "5551234567")
     * gives "+1 5 • • • • • • •4567" with narrow spaces. The phone must have at least four
     * characters, or the indexing throws.
     */
    public static String getUserPhoneMaskedWithCC(String countryCode, String phone) {
        return String.format("+%s\u2006%s\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022%s",
                countryCode, phone.toCharArray()[0], phone.substring(phone.length() - 4, phone.length()));
    }
    public static String getUserEmailMasked(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        try {
            return String.format("%s\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022\u2009\u2022%s",
                    email.toCharArray()[0], email.substring(email.indexOf("@") - 2, email.length()));
        } catch (Exception e) {
            Log.e(TAG, "getUserEmailMasked: ", e);
            return "";
        }
    }

}
