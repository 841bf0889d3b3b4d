package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for Play's expansion downloader library (not served by any registry): it starts the
 * downloader service while the main expansion file is missing.
 */
public class DownloaderClientMarshaller {

    /**
     * Returns whether it started the service: only while
     * Android/obb/&lt;package&gt;/main.&lt;versionCode&gt;.&lt;package&gt;.obb is missing from external storage.
     */
    public static boolean startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        if (new File(obbDir, "main." + versionCode + "." + packageName + ".obb").exists()) {
            return false;
        }
        // The intent argument goes unused here, unlike in the real library.
        context.startService(new Intent(context, serviceClass));
        return true;
    }
}
