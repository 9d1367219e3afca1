/*
 * Creates a cache directory on external storage, one per app id. It returns the shared preferences
 * file and finds cached files inside named subdirectories of that directory. getFilePath resolves
 * paths through the application's own storageManager field, so that instance must exist before the
 * method is called. getDrawable loads an image from the path getFilePath returns.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.galnevel.client.MyGalneVelApplication;

import java.io.File;

public class StorageManager {


    private static StorageManager storageManager;
    private File appCatchDir;
    private String appCatchPath;
    private MyGalneVelApplication app;

    public StorageManager(MyGalneVelApplication mainGalneVelApp) {
        // Cache root is <external storage>/galnevelV2/<app id>, so each app id gets its own
        // directory.
        appCatchDir = new File(Environment.getExternalStorageDirectory(), "galnevelV2" + "/" + mainGalneVelApp.getAppId());
        appCatchPath = appCatchDir.getPath();
        if (!appCatchDir.exists()) {
            // mkdirs also creates the missing galnevelV2 parent, not just the last level.
            appCatchDir.mkdirs();
        }
        this.app = mainGalneVelApp;
    }


    /**
     * Every caller shares the one private preferences file "GALNEVEL_APP_DATA".
     */
    public SharedPreferences getSharedPrefs(Context context) {
        SharedPreferences sharePref = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        return sharePref;
    }

    public Drawable getDrawable(String directory, String fileName){
        return Drawable.createFromPath(getFilePath(directory,fileName));
    }
    public String getFilePath(String cacheDirectory, String fileName){

        // mkdir creates only the last level, so a nested cacheDirectory needs its parent
        // directories to exist already.
        File cacheDirectorFile = new File(app.storageManager.getAppCatchPath(),  cacheDirectory);
        if(!cacheDirectorFile.exists()){
            cacheDirectorFile.mkdir();
        }
        // The name is mapped through Utility.getCacheFileName before lookup, and null is returned
        // when no such cached file exists, which getDrawable then passes on to
        // Drawable.createFromPath.
        File file = new File(cacheDirectorFile,Utility.getCacheFileName(fileName));
        if (file.exists()) {
            return file.getPath();
        } else {
            return null;
        }
    }

    public File getAppCatchDir() {
        return appCatchDir;
    }

    public String getAppCatchPath() {
        return appCatchPath;
    }


}
