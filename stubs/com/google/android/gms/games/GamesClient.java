package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the Play Games client (a sign-in service, not rebuilt): it keeps the player's
 * achievements on this device while it is connected.
 */
public class GamesClient extends GooglePlayServicesClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";
    public static final String EXTRA_STEPS = "steps";

    private final ArrayList<String> mUnlocked = new ArrayList<String>();
    private final HashMap<String, Integer> mSteps = new HashMap<String, Integer>();

    public GamesClient(Context context) {
        super(context);
    }

    public void signOut() {
        disconnect();
    }

    public Player getCurrentPlayer() {
        return isConnected() ? new Player(getAccount().name) : null;
    }

    public void unlockAchievement(String id) {
        if (isConnected() && !mUnlocked.contains(id)) {
            mUnlocked.add(id);
        }
    }

    public void incrementAchievement(String id, int numSteps) {
        if (isConnected()) {
            Integer steps = mSteps.get(id);
            // Steps add up here with no cap, unlike Play Games, where an incremental achievement
            // stops at its total step count and unlocks.
            mSteps.put(id, (steps == null ? 0 : steps) + numSteps);
        }
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS)
                .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(mUnlocked))
                .putExtra(EXTRA_STEPS, new HashMap<String, Integer>(mSteps));
    }
}
