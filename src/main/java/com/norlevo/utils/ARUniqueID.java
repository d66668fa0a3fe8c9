/*
 * Builds a device id by passing ANDROID_ID plus the package name to Utils.md5, so two apps on one
 * device get different ids.
 */
package com.norlevo.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id from the platform's ANDROID_ID, hashed with the package name.
 */
public class ARUniqueID {
    private final Context context;

    public ARUniqueID(Context context) {
        this.context = context;
    }

    public String getUniqueID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty ANDROID_ID gives "" instead of a hash.
        if (androidId == null || androidId.length() == 0) {
            return "";
        }
        return Utils.md5(androidId + context.getPackageName());
    }
}
