/*
 * Checks that the alarm receiver starts the downloader service only while the main expansion file
 * is absent, and that the service stops itself once started.
 */
package com.sylavo.lumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The downloader alarm and the downloader service's licence check. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {

    /**
     * Sends the broadcast and idles the main looper so the receiver runs, then returns the next
     * started service, or null if none was started.
     */
    private static Intent alarm(Application app) {
        app.sendBroadcast(new Intent(app, LumiAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void alarmStartsTheServiceOnlyWhileTheExpansionFileIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No obb exists yet, so this first alarm is expected to start the downloader service.
        Intent started = alarm(app);
        assertEquals(LumiDownloaderService.class.getName(), started.getComponent().getClassName());

        // Mirrors the path the marshaller checks, main.<versionCode>.<package>.obb, so the test
        // expects version code 8; once the file exists the second alarm starts nothing.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.sylavo.lumi/main.8.com.sylavo.lumi.obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        assertNull(alarm(app));
    }

    @Test
    public void serviceStopsUnlicensed() {
        // create and startCommand run onStartCommand, where the licence check refuses, so the
        // service is expected to have stopped itself.
        LumiDownloaderService service = Robolectric.buildService(LumiDownloaderService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
