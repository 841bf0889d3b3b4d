/*
 * Here every listener call runs synchronously inside loadState or resolveState, before the method
 * returns; the real client delivers its results later through the callback.
 */
package com.google.android.gms.appstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for the Play Games cloud save client (a sign-in service, not rebuilt): the "cloud" is
 * kept in the app's own preferences, so that it outlives the activity.
 */
public class AppStateClient extends GooglePlayServicesClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

    public AppStateClient(Context context) {
        super(context);
    }

    private SharedPreferences cloud() {
        return mContext.getSharedPreferences("appstate_cloud", Context.MODE_PRIVATE);
    }

    public void loadState(OnStateLoadedListener listener, int stateKey) {
        if (!isConnected()) {
            listener.onStateLoaded(STATUS_CLIENT_RECONNECT_REQUIRED, stateKey, null);
            return;
        }
        String stored = cloud().getString(String.valueOf(stateKey), null);
        if (stored == null) {
            listener.onStateLoaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
        } else {
            listener.onStateLoaded(STATUS_OK, stateKey, Base64.decode(stored, Base64.DEFAULT));
        }
    }

    public void updateState(int stateKey, byte[] data) {
        if (isConnected()) {
            store(stateKey, data);
        }
    }

    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
        store(stateKey, resolvedData);
        listener.onStateLoaded(STATUS_OK, stateKey, resolvedData);
    }

    private void store(int stateKey, byte[] data) {
        cloud().edit().putString(String.valueOf(stateKey), Base64.encodeToString(data, Base64.DEFAULT)).commit();
    }
}
