package com.sylavo.lumi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the downloader alarm and restarts the download service if it is still needed.
 */
public class LumiAlarmReceiver extends BroadcastReceiver {
    
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
            // Starts LumiDownloaderService only when the expansion files still need downloading;
            // otherwise the alarm does nothing.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
                    LumiDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A name lookup failure is only logged, so this alarm ends without restarting the
            // download.
            e.printStackTrace();
        }
	}
}
