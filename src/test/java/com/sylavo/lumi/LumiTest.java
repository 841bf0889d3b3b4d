/*
 * Launches lumi through Robolectric's activity lifecycle in each test and checks its start screen,
 * the chaining of the crash handler, the score outbox kept across launches, per-mode best scores,
 * the prime check and the expansion path.
 */
package com.sylavo.lumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.diwublog.AnalyticX.AnalyticXBridge;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, the outbox and scores, and the expansion path, each from lumi's launch. */
@RunWith(RobolectricTestRunner.class)
public class LumiTest {

    /**
     * setup() drives create, start and resume and makes the activity visible, so the views and
     * onCreate's side effects are in place.
     */
    private static lumi launch() {
        return Robolectric.buildActivity(lumi.class).setup().get();
    }

    @Test
    public void startShowsTheGlViewUnderTheSignInOverlay() {
        lumi game = launch();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Cocos2dxActivity sets a FrameLayout as the content; its first child must be the GL view,
        // beneath the overlay.
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(View.VISIBLE, game.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.sign_out_bar).getVisibility());
        // The bridge must hold the very same application context object, not merely an equal one.
        assertSame(game.getApplicationContext(), AnalyticXBridge.sessionContext);
        assertNotNull(game.mLoadingDialog);
    }

    @Test
    public void uncaughtExceptionReachesThePreviousHandler() {
        // The recording handler is installed before launch, so lumi finds it as the previous
        // handler; the finally restores the original so other tests are unaffected.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            launch();
            RuntimeException crash = new RuntimeException("crash");
            // Calls whatever handler lumi installed at launch; the test expects it to pass the
            // same Throwable on to the previous one.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void outboxIsKeptAcrossLaunches() {
        // The test starts from an empty store, so the first launch's outbox is empty.
        assertTrue(launch().mOutbox.isEmpty());
        lumi game = launch();
        // true selects hard mode, so 5 lands in mHardModeScore; pushAccomplishments must persist
        // it for the relaunch to read it back.
        game.onStartGameRequested(true);
        game.updateLeaderboards(5);
        game.pushAccomplishments();
        lumi relaunched = launch();
        assertFalse(relaunched.mOutbox.isEmpty());
        assertEquals(5, relaunched.mOutbox.mHardModeScore);
    }

    @Test
    public void bestScoreIsKeptPerMode() {
        lumi game = launch();
        game.onStartGameRequested(true);
        // A score of 0 counts: it is stored and makes the outbox non-empty, while an unset score
        // reads -1.
        game.updateLeaderboards(0);
        assertEquals(0, game.mOutbox.mHardModeScore);
        assertFalse(game.mOutbox.isEmpty());
        // 7 and then 3 keeps 7, since only a higher score replaces the best.
        game.updateLeaderboards(7);
        game.updateLeaderboards(3);
        assertEquals(7, game.mOutbox.mHardModeScore);
        assertEquals(-1, game.mOutbox.mEasyModeScore);
        // Switching to easy routes 2 to the easy score and leaves the hard score at 7.
        game.onStartGameRequested(false);
        game.updateLeaderboards(2);
        assertEquals(2, game.mOutbox.mEasyModeScore);
        assertEquals(7, game.mOutbox.mHardModeScore);
    }

    @Test
    public void isPrime() {
        lumi game = launch();
        // 0 and 1 are not prime, 7 is, and 9 = 3*3 is not.
        assertFalse(game.isPrime(0));
        assertFalse(game.isPrime(1));
        assertTrue(game.isPrime(7));
        assertFalse(game.isPrime(9));
    }

    @Test
    public void externalPathIsTheExpansionFolder() {
        // Expects the external storage root plus /.Lumi/main.8.com.sylavo.lumi/, ending with a
        // slash.
        assertEquals(Environment.getExternalStorageDirectory() + "/.Lumi/main.8.com.sylavo.lumi/",
                launch().getExternalPath());
    }
}
