package com.sylavo.lumi;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloader service for the app's expansion files.
 */
public class LumiDownloaderService extends DownloaderService {

	// You must use the public key belonging to your publisher account
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// You should also modify this salt
	private static final byte[] SALT = new byte[] { 
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0
    };
	
    /**
     * Supplies the base64 key the inherited downloader uses to check licensing; it must belong to
     * the publisher account.
     */
    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    /**
     * Names LumiAlarmReceiver so the downloader's alarm reaches the receiver that restarts this
     * service.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return LumiAlarmReceiver.class.getName();
    }
}
