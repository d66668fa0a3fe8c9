/*
 * Exposes native encode, decode and token routines from the hbtutils library, which is loaded when
 * the class is first used, and keeps the application Context.
 */
package com.calveria.utils;

import android.content.Context;
import android.util.Log;

public class Encryption {
    static {
        try {
            System.loadLibrary("hbtutils");
        } catch (Exception e) {
            Log.e("HLibs", "load jni lib failed", e);
        }
    }

    private static Context context;

    /**
     * These methods are implemented natively and cannot run unless the library loaded.
     */
    public static native String decodevalue(String encodedString);

    public static native String encodevalue(String value);

    public static native String getToken(String value);

    public static native String getTokenValue(String value);

    public static native void init(Context context);

    public static native String encodelink(String linkSubtitle);

    public static native String decodelink(String linkSubtitle);

    public static native String getLinkPlay(String link);

    public static Context getContext() {
        return context;
    }

    /**
     * setContext must be called first; until then context is null.
     */
    public static String getPackageName() {
        return context.getPackageName();
    }

    public static void setContext(Context context) {
        // Native init receives the context before the field is set.
        init(context);
        Encryption.context = context;
    }
}
