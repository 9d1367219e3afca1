/*
 * Application base class that builds crash reports, reports storage and device details, and tracks
 * whether the app has gone to the background. The handler held in unCaughtExceptionHandler
 * assembles a report from the date, the subclass's createInformationString, the stack trace and
 * each chained cause. It writes the report to a private file through saveAsFile, passes it to the
 * subclass's sendErrorMail, and then ends the process. getBaseInformationString collects package,
 * build, storage and network details for a subclass to use, and the background flag is set in
 * onTrimMemory and cleared by activities through setAppIsInBackground.
 */
package com.galnevel.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.galnevel.core.api.IApiClient;
import com.galnevel.core.util.ConnectionUtility;
import com.galnevel.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Random;

/**
 * Base application with crash reporting.
 */
public abstract class AbstractGalnevelApplication extends Application implements IApiClient {
    private static final String TAG = AbstractGalnevelApplication.class.getSimpleName();

    /**
     * The handler runs on the thread that threw, and the report is built in a fixed order: header,
     * device information, main stack trace, then each cause.
     */
    protected Thread.UncaughtExceptionHandler unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(final Thread thread, final Throwable ex) {
            StringBuilder report = new StringBuilder();
            Date curDate = new Date();

            report.append("Error Report collected on : ").append(curDate.toString()).append("\n").append("\n");
            report.append("Informations :").append("\n");
            report.append("==============").append("\n");
            report.append("\n");
            report.append(createInformationString());
            report.append("\n\n");
            report.append("Stack : \n");
            report.append("======= \n");
            // One StringWriter and PrintWriter are reused for the main trace and for every cause;
            // the buffer is emptied between causes.
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String stacktrace = result.toString();
            report.append(stacktrace);

            // If there's a cause, add that too
            report.append("\n");
            report.append("Cause : \n");
            report.append("======= \n");

            // Getting the Cause of the Throwable
            try {
                Throwable cause = ex.getCause();
                // Walks the getCause chain until it ends; for ex caused by A, which is caused by
                // B, the main trace is followed by A's trace and then B's, each printed into the
                // emptied buffer.
                while (cause != null) {
                    ((StringWriter) result).getBuffer().setLength(0);
                    cause.printStackTrace(printWriter);
                    stacktrace = result.toString();
                    report.append(stacktrace);
                    cause = cause.getCause();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // The writer is closed only after the cause loop, because the loop keeps printing into
            // it.
            printWriter.close();
            report.append("****  End of current Report ***");
            // The file is saved before the mail is handed off, so the report is stored even if
            // sending fails.
            saveAsFile(report.toString());

            // ///////////////////////////////////////////////////////////////////////
            // Send error email
            // ///////////////////////////////////////////////////////////////////////
            sendErrorMail(getApplicationContext(), report.toString());

            ex.printStackTrace();
            // System.exit(0) ends the process right after reporting.
            System.exit(0);
        }
    };
    /**
     * Holds true after onTrimMemory reports TRIM_MEMORY_UI_HIDDEN or higher, and false again once
     * an activity resumes or receives a result.
     */
    private boolean isAppRestoredFromBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * @return available memory
     */
    public long getAvailableInternalMemorySize() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available bytes are block size times available blocks, computed in long; for example,
        // 4096-byte blocks with 1,000,000 free gives 4,096,000,000 bytes, which would not fit in
        // an int.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    /**
     * @return total memory
     */
    public long getTotalInternalMemorySize() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes are block size times block count on the data partition, using the same long
        // arithmetic as the available size.
        long bytesTotal = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return bytesTotal;
    }

    /**
     * Send error email with app name.
     *
     * @param context   context
     * @param errorMsg  errorMsg
     * @param strName   strName
     */
    protected void sendErrorMailWithAppName(final Context context, final String errorMsg, final String strName) {
        // The send intent has an empty recipient array and the message/rfc822 type, so the user
        // chooses the target app and address from a chooser.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String sub = strName + " app crash report";
        String msg = "Crash Report\n\n" + errorMsg + "\n\n";
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        emailIntent.setType("message/rfc822");
        // The chooser is wrapped in a PendingIntent with request code 22 and no flags and is sent
        // at once; a cancelled intent is only printed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 22, Intent.createChooser(emailIntent, "Send Crash Report"), 0);
        try {
            pendingIntent.send();
        } catch (final PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send error mail.
     *
     * @param context  context
     * @param errorMsg errorMsg
     */
    protected abstract void sendErrorMail(final Context context, final String errorMsg);

    /**
     * Save as file.
     *
     * @param errorContent errorContent
     */
    protected void saveAsFile(final String errorContent) {
        // Any IOException is swallowed, so a failed write leaves no file and the crash handler
        // still goes on to sendErrorMail.
        try {

            // The name uses a random number from 0 to 99998; a repeated number gives the same
            // name, and MODE_PRIVATE then replaces the earlier file.
            final String timestamp = "stack-" + String.valueOf(new Random().nextInt(99999)) + ".stacktrace";

            final FileOutputStream trace = getApplicationContext().openFileOutput(timestamp, Context.MODE_PRIVATE);
            // getBytes encodes with the platform default charset.
            trace.write(errorContent.getBytes());
            trace.close();
        } catch (final IOException e) {
        }
    }

    /**
     * @return true if application is in background.
     */
    public boolean isAppInBackground() {
        return isAppRestoredFromBackground;
    }

    /**
     * Setter Method to set Application is in background.
     *
     * @param appIsInBackground parameter whether app is in background or foreground.
     */
    public void setAppIsInBackground(final boolean appIsInBackground) {
        isAppRestoredFromBackground = appIsInBackground;
    }

    /**
     * Deletes every entry in the app's data directory, taken as the parent of the cache directory,
     * except the one named "lib".
     */
    protected void clearApplicationData() {
        Log.e("clearApplicationData", "clearApplicationData");
        final File cache = getCacheDir();
        final File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            final String[] children = appDir.list();
            for (final String file : children) {
                if (!file.equals("lib")) {
                    deleteDir(new File(appDir, file));
                    Log.i("TAG", "File /dataHelper/dataHelper/APP_PACKAGE/" + file + " DELETED");
                }
            }
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        // Any level from TRIM_MEMORY_UI_HIDDEN upward, including the background and complete
        // levels, marks the app as being in the background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.e(TAG, "App Is in background");
            setAppIsInBackground(true);
        }
        super.onTrimMemory(level);
    }

    /**
     * Deletes depth first: the contents of a directory go before the directory itself, and the
     * first failed child stops the walk and returns false, leaving the remaining entries in place.
     * A plain file goes straight to delete.
     */
    private boolean deleteDir(final File dir) {
        Log.e("deleteDir", "deleteDir");
        if (dir != null && dir.isDirectory()) {
            final String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                final boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Get app information.
     *
     * @return info
     */
    protected String getBaseInformationString() {
        final Context context = getApplicationContext();
        String package_name = "";
        String version = "";
        String path = "";

        try {
            // If the package lookup fails, version, package name and file path all stay blank in
            // the report.
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
            package_name = pinfo.packageName;
            path = context.getFilesDir().getAbsolutePath();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String info = "Version : " + version;
        info += "\n";
        info += "Package : " + package_name;
        info += "\n";
        info += "FilePath : " + path;
        info += "\n";
        info += "Phone Model: " + android.os.Build.MODEL;
        info += "\n";
        info += "Android Version : " + android.os.Build.VERSION.RELEASE;
        info += "\n";
        info += "Board : " + android.os.Build.BOARD;
        info += "\n";
        info += "Brand : " + android.os.Build.BRAND;
        info += "\n";
        info += "Device : " + android.os.Build.DEVICE;
        info += "\n";
        info += "Display : " + android.os.Build.DISPLAY;
        info += "\n";
        info += "Finger Print : " + android.os.Build.FINGERPRINT;
        info += "\n";
        info += "Host : " + android.os.Build.HOST;
        info += "\n";
        info += "ID : " + android.os.Build.ID;
        info += "\n";
        info += "Model : " + android.os.Build.MODEL;
        info += "\n";
        info += "Product : " + android.os.Build.PRODUCT;
        info += "\n";
        info += "Tags : " + android.os.Build.TAGS;
        info += "\n";
        info += "Time : " + android.os.Build.TIME;
        info += "\n";
        info += "Type : " + android.os.Build.TYPE;
        info += "\n";
        info += "User : " + android.os.Build.USER;
        info += "\n";
        // Both memory figures are raw byte counts from the StatFs helpers above.
        info += "Total Internal memory : " + getTotalInternalMemorySize();
        info += "\n";
        info += "Available Internal memory : " + getAvailableInternalMemorySize();
        info += "\n";
        // The network info is fetched twice, once for the subtype name and once for the type name.
        info += "Network Type :" + ConnectionUtility.getNetworkInfo(this).getSubtypeName() + " " + ConnectionUtility.getNetworkInfo(this).getTypeName();
        info += "\n";

        return info;
    }

    /**
     * Create information string.
     *
     * @return string
     */
    public abstract String createInformationString();

}
