/*
 * Both helpers reach the app-wide default SharedPreferences of the context given; getEditor opens
 * a new editor on each call, whose changes persist only once applied or committed.
 */
package com.beldelio.guitartuner.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePrefHandler {

    public static SharedPreferences getSharedPrefences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPrefences(context).edit();
    }
}
