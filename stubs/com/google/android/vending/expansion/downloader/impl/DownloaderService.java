package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Play's expansion downloader service (not served by any registry). It asks the
 * licence server before any download; that server is not rebuilt, and its stand-in here always
 * refuses, so the service downloads nothing and stops.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /** The licence server's stand-in: it refuses every request. */
    static boolean isLicensed(String publicKey, byte[] salt) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed(getPublicKey(), getSALT())) {
            Log.w(TAG, "The licence server refused: the app is unlicensed, nothing is downloaded.");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
