/*
 * Sets up the game screen and signs the player in to the games and cloud-save clients. onCreate
 * builds a frame with the subclass's GL view first and the inflated sign-in overlay on top, then
 * passes the overlay to the subclass to wire its clicks. The constructor's bitmask decides which
 * clients exist. clients() filters the existing clients by a mask. beginUserInitiatedSignIn and
 * reconnectClients call connect on them and then finishSignIn, which reports success only if every
 * requested client is connected right after those calls. Subclasses supply the view, the click
 * wiring, the sign-in callbacks, the cloud save, the achievements and the external path.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.mopub.mobileads.MoPubInterstitial;
import com.sylavo.lumi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: it shows the engine's GL view under the sign-in overlay and signs the
 * player in to the games service and its cloud save.
 */
public abstract class Cocos2dxActivity extends FragmentActivity implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Bit flags for the constructor's mask: 1|4 = 5 requests both clients, and any other bit
     * creates nothing.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_APPSTATE = 4;

    private final int mRequestedClients;
    private GamesClient mGamesClient;
    private AppStateClient mAppStateClient;

    /**
     * @param requestedClients the clients to sign in with, CLIENT_GAMES and CLIENT_APPSTATE or'd
     */
    public Cocos2dxActivity(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are built, so Cocos2dxHelper's save-file calls, which read its
        // static context, work from here on, including inside onCreateView.
        Cocos2dxHelper.init(this);
        // A client is created only when its bit is set; otherwise the field stays null, which
        // clients(), isSignedIn and signOut each check.
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            mGamesClient = new GamesClient(this);
        }
        if ((mRequestedClients & CLIENT_APPSTATE) != 0) {
            mAppStateClient = new AppStateClient(this);
        }
        FrameLayout frame = new FrameLayout(this);
        // The GL view is added first so it draws underneath; the overlay is inflated against the
        // frame with attachToRoot false, so it takes frame layout params, and it is added second,
        // on top.
        frame.addView(onCreateView());
        View overlay = getLayoutInflater().inflate(R.layout.activity_main, frame, false);
        frame.addView(overlay);
        setContentView(frame);
        // Runs after setContentView, so the overlay's views are already in the window when the
        // subclass wires them.
        listenClicks(overlay);
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public abstract void listenClicks(View view);

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    public abstract void saveToCloud();

    public abstract void postAchievement(int achievementId);

    public abstract String getExternalPath();

    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    public AppStateClient getAppStateClient() {
        return mAppStateClient;
    }

    public boolean isSignedIn() {
        // Only the games client decides this: a connected app-state client alone still reads as
        // signed out, and with no games client requested the result is always false.
        return mGamesClient != null && mGamesClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        for (GooglePlayServicesClient client : clients(mRequestedClients)) {
            client.connect();
        }
        finishSignIn();
    }

    /** Disconnects and connects again the requested clients that the mask names. */
    public void reconnectClients(int whichClients) {
        // Only clients in both the constructor's mask and whichClients are cycled, but
        // finishSignIn judges every requested client, so a disconnected client outside
        // whichClients still makes this fail.
        for (GooglePlayServicesClient client : clients(whichClients)) {
            client.disconnect();
            client.connect();
        }
        finishSignIn();
    }

    public void signOut() {
        // Each client is null-checked because only the requested ones exist; the app-state client
        // is disconnected rather than signed out.
        if (mGamesClient != null) {
            mGamesClient.signOut();
        }
        if (mAppStateClient != null) {
            mAppStateClient.disconnect();
        }
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }

    /**
     * Builds a new list in a fixed order, games first and then app-state; with both created, mask
     * 4 yields only the app-state client and mask 0 yields an empty list.
     */
    private List<GooglePlayServicesClient> clients(int mask) {
        List<GooglePlayServicesClient> clients = new ArrayList<GooglePlayServicesClient>();
        if (mGamesClient != null && (mask & CLIENT_GAMES) != 0) {
            clients.add(mGamesClient);
        }
        if (mAppStateClient != null && (mask & CLIENT_APPSTATE) != 0) {
            clients.add(mAppStateClient);
        }
        return clients;
    }

    private void finishSignIn() {
        // An empty list skips the loop and reports success; the first disconnected client reports
        // failure and returns, so exactly one callback runs per call.
        for (GooglePlayServicesClient client : clients(mRequestedClients)) {
            if (!client.isConnected()) {
                onSignInFailed();
                return;
            }
        }
        onSignInSucceeded();
    }
}
