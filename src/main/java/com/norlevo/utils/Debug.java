/*
 * Logging and toast helpers. logError prefixes "" so that a null message is logged as the text
 * "null", and toasts use the short duration.
 */
package com.norlevo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debug {

    public static void logError(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    /**
     * Empty messages and a null context show nothing.
     */
    public static void toast(Context context, String msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
