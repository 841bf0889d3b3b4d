package com.google.android.gms.games;

/**
 * Stand-in for a Play Games player (a sign-in service, not rebuilt): the signed-in account.
 */
public class Player {
    private final String mAccountName;

    Player(String accountName) {
        mAccountName = accountName;
    }
}
