/*
 * Keeps booleans in the private store "BlendSecurePreferencesLandscape". The same key here is
 * independent of the one in SecurePreferences.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The landscape screen's own flags, in a store apart from SecurePreferences. A missing key reads
 * as false.
 */
public class SecurePreferencesLandscape {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("BlendSecurePreferencesLandscape", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
