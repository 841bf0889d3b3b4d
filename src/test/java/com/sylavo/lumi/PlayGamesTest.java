/*
 * Drives sign-in, sign-out, cloud save, save conflicts and achievements through the launched lumi
 * activity and its overlay buttons. A Google account added to the shadow AccountManager is what
 * lets the stub clients connect; without one, connect leaves them disconnected. The cloud lives in
 * the stub's preferences, which persist across launches within a test, so a later launch reads
 * what an earlier one saved. The local save is lumi.dat, written through Cocos2dxHelper.
 */
package com.sylavo.lumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** Sign in, sign out, cloud save, conflicts and achievements, through lumi as launched. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * The stub client connects with the first account of type com.google, so this must run before
     * any sign-in that is meant to succeed.
     */
    private static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));
    }

    private static lumi launch() {
        return Robolectric.buildActivity(lumi.class).setup().get();
    }

    private static lumi launchAndSignIn() {
        lumi game = launch();
        // The click goes through the listener that lumi wires in listenClicks.
        game.findViewById(R.id.sign_in_button).performClick();
        return game;
    }

    /** What the cloud holds under key 0, or null, read through the games service's own load. */
    private static String cloud(lumi game) {
        // A one-element array lets the anonymous listener hand back its result; this works because
        // the stub calls the listener before loadState returns.
        final String[] loaded = new String[1];
        game.getAppStateClient().loadState(new OnStateLoadedListener() {
            @Override
            public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
                // Status 0 means OK; any other status, such as key not found or reconnect
                // required, gives null.
                loaded[0] = statusCode == 0 ? new String(data) : null;
            }

            @Override
            public void onStateConflict(int stateKey, String version, byte[] local, byte[] server) {
            }
        }, 0);
        return loaded[0];
    }

    @Test
    public void signInWithNoCloudSaveUploadsTheLocalSave() {
        addGoogleAccount();
        lumi game = launch();
        // The save is written after launch but before sign-in, so sign-in finds no cloud entry and
        // uploads this local save.
        Cocos2dxHelper.setLumiDat("{\"level\":3}");
        game.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.sign_out_bar).getVisibility());
        // Set once the load after sign-in has finished.
        assertTrue(game.mAlreadyLoadedState);
        assertEquals("{\"level\":3}", cloud(game));
    }

    @Test
    public void signInMergesOnlyAHigherCloudLevel() {
        addGoogleAccount();
        lumi game = launchAndSignIn();
        Cocos2dxHelper.setLumiDat("{\"level\":5}");
        // Cloud gets level 5 and the local save then drops to 2; the next sign-in sees 5 > 2 and
        // overwrites the local save with the cloud text.
        game.saveToCloud();
        Cocos2dxHelper.setLumiDat("{\"level\":2}");
        launchAndSignIn();
        assertEquals("{\"level\":5}", Cocos2dxHelper.getLumiDat());

        // Writes through the first launch's still-connected client into the shared cloud; with
        // cloud 2 below local 5, the local save is kept.
        game.getAppStateClient().updateState(0, "{\"level\":2}".getBytes());
        Cocos2dxHelper.setLumiDat("{\"level\":5}");
        launchAndSignIn();
        assertEquals("{\"level\":5}", Cocos2dxHelper.getLumiDat());
        // Cloud level 5 equals local 5, so nothing is merged even though the text differs: only a
        // strictly higher cloud level replaces the local save.
        game.getAppStateClient().updateState(0, "{\"level\":5,\"s\":1}".getBytes());
        launchAndSignIn();
        assertEquals("{\"level\":5}", Cocos2dxHelper.getLumiDat());
    }

    @Test
    public void signInWithoutAnAccountFails() {
        // No account was added, so the clients stay disconnected and the sign-in bar remains.
        lumi game = launchAndSignIn();
        assertEquals(View.VISIBLE, game.findViewById(R.id.sign_in_bar).getVisibility());
        assertFalse(game.isSignedIn());
        assertFalse(game.mAlreadyLoadedState);
    }

    @Test
    public void signOutShowsTheSignInBar() {
        addGoogleAccount();
        lumi game = launchAndSignIn();
        game.findViewById(R.id.sign_out_button).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.sign_out_bar).getVisibility());
        assertFalse(game.isSignedIn());
        // Sign-out must also drop the app-state client, not just the games client.
        assertFalse(game.getAppStateClient().isConnected());
    }

    @Test
    public void saveToCloudUploadsOnlyWhileSignedIn() {
        addGoogleAccount();
        lumi game = launch();
        Cocos2dxHelper.setLumiDat("{\"level\":4}");
        game.saveToCloud();
        // Connects only so that cloud() can read; a disconnected load would give null anyway and
        // prove nothing.
        game.getAppStateClient().connect();
        // The save made before sign-in was not uploaded, so the key is still absent.
        assertNull(cloud(game));
        game.findViewById(R.id.sign_in_button).performClick();
        Cocos2dxHelper.setLumiDat("{\"level\":6}");
        game.saveToCloud();
        assertEquals("{\"level\":6}", cloud(game));
    }

    @Test
    public void conflictKeepsTheStrictlyHigherLevel() {
        addGoogleAccount();
        lumi game = launchAndSignIn();
        Cocos2dxHelper.setLumiDat("{\"level\":4}");
        // Server level 4 equals local 4, so the local text wins and is also written to the cloud.
        game.onStateConflict(0, "v1", "{\"level\":4}".getBytes(), "{\"level\":4,\"s\":1}".getBytes());
        assertEquals("{\"level\":4}", Cocos2dxHelper.getLumiDat());
        assertEquals("{\"level\":4}", cloud(game));
        // Server level 6 is above local 4, so the server text replaces both the local save and the
        // cloud entry.
        game.onStateConflict(0, "v1", "{\"level\":4}".getBytes(), "{\"level\":6}".getBytes());
        assertEquals("{\"level\":6}", Cocos2dxHelper.getLumiDat());
        assertEquals("{\"level\":6}", cloud(game));
    }

    @Test
    public void statusTwoReconnectsAndRetriesTheLoad() {
        addGoogleAccount();
        lumi game = launchAndSignIn();
        // Clears the flag and drops the connection so that the retry can be observed.
        game.mAlreadyLoadedState = false;
        game.getAppStateClient().disconnect();
        // Status 2 is STATUS_CLIENT_RECONNECT_REQUIRED; the handler is expected to reconnect and
        // load again, and the successful reload sets the flag.
        game.onStateLoaded(AppStateClient.STATUS_CLIENT_RECONNECT_REQUIRED, 0, null);
        assertTrue(game.getAppStateClient().isConnected());
        assertTrue(game.mAlreadyLoadedState);
    }

    @Test
    public void unreadableSaveTextHasLevelZero() {
        // Invalid JSON, a JSON object without level, and the empty string each give 0.
        assertEquals(0, Cocos2dxHelper.getLevelFromJsonResponse("not json"));
        assertEquals(0, Cocos2dxHelper.getLevelFromJsonResponse("{\"stars\":3}"));
        assertEquals(0, Cocos2dxHelper.getLevelFromJsonResponse(""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void achievementsAreUnlockedWhileSignedInAndShownOnThePage() {
        addGoogleAccount();
        lumi game = launch();
        // Posted before sign-in, while the stub games client is disconnected, so it is dropped.
        game.postAchievement(10);
        game.findViewById(R.id.sign_in_button).performClick();
        // Of these two posts, the test expects exactly one unlocked achievement, best_of_the_best.
        game.postAchievement(53);
        game.postAchievement(40);
        game.incrementAchievement(R.string.lumispeed);
        // The two calls must add up to 2 steps, so each call adds one step.
        game.incrementAchievement(R.string.lumispeed);
        game.findViewById(R.id.achievements_button).performClick();

        // The achievements button must start the page for a result with request code 1000; the
        // stub's intent carries the unlocked list and the step map as extras.
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1000, page.requestCode);
        ArrayList<String> unlocked = page.intent.getStringArrayListExtra(GamesClient.EXTRA_UNLOCKED);
        assertEquals(1, unlocked.size());
        assertEquals(game.getString(R.string.best_of_the_best), unlocked.get(0));
        HashMap<String, Integer> steps = (HashMap<String, Integer>) page.intent.getSerializableExtra(GamesClient.EXTRA_STEPS);
        assertEquals(Integer.valueOf(2), steps.get(game.getString(R.string.lumispeed)));
    }
}
