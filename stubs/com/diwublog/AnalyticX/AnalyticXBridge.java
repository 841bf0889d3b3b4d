package com.diwublog.AnalyticX;

import android.content.Context;

/**
 * Stand-in for the AnalyticX analytics bridge (not served by any registry): it only holds the
 * context that the game hands it.
 */
public class AnalyticXBridge {
    public static Context sessionContext;
}
