package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Stand-in for the connection that the Play Games clients share (a sign-in service, not
 * rebuilt): it connects only when the device has a Google account.
 */
public abstract class GooglePlayServicesClient {
    protected final Context mContext;
    private Account mAccount;

    protected GooglePlayServicesClient(Context context) {
        mContext = context;
    }

    /**
     * Connects at once here, unlike the real client's asynchronous connect.
     */
    public void connect() {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
        mAccount = accounts.length > 0 ? accounts[0] : null;
    }

    public void disconnect() {
        mAccount = null;
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    protected Account getAccount() {
        return mAccount;
    }
}
