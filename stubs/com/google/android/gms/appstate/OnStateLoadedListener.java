package com.google.android.gms.appstate;

/**
 * Stand-in for the Play Games cloud save listener (a sign-in service, not rebuilt).
 */
public interface OnStateLoadedListener {
    void onStateLoaded(int statusCode, int stateKey, byte[] localData);

    void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
