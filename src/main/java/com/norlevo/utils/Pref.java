/*
 * Saves and reads strings in the private "HD_PREF" preferences file; saving uses apply, so the
 * write happens in the background, and a missing key reads as "".
 */
package com.norlevo.utils;

import android.content.Context;

/**
 * String values kept in the app's default shared preferences.
 */
public class Pref {
    private static final String PREF_NAME = "HD_PREF";

    public static void SaveStringObject(String key, String value, Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringObject(String key, Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
