/*
 * Stand-in for the analytics service, which is not served here and is not rebuilt: this
 * Application writes every screen and event that the app reports to android.util.Log.
 */
package com.beldelio.guitartuner;

import android.app.Application;
import android.util.Log;

public class AnalyticsApplication extends Application {
    private static final String TAG = "Analytics";

    public void logFirebassScreen(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void logFirebaseEvent(String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }
}
