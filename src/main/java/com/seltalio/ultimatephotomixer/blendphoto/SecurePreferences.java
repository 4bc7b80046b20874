/*
 * Stores booleans and reads strings from a private SharedPreferences file named
 * "BlendSecurePreferences". Each call fetches the store again through preferences().
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags and settings (hint shown, unlocked backgrounds, "IsResolution", "local"),
 * kept in a private SharedPreferences file. A missing key reads as false or null.
 */
public class SecurePreferences {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("BlendSecurePreferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes in the background. A read that follows at once still sees the new value
        // through the same store.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
