/*
 * Static helpers for the app's own package and the device. They read version and signing data from
 * the package manager, open store or web links, derive a build-based device id, and read or write
 * one text file under external storage. The errors they catch end as "", 0 or a log line.
 */
package com.norlevo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class HUtils {

    /**
     * Returns null when the package manager does not know this package; the callers turn that into
     * "" or 0.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Base64 MD5 of the app's signing certificate; "" when it cannot be read.
     */
    public static String getHashKeyFacebookMD5(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Only the first signature is hashed. The 16-byte digest gives a 24-character Base64
            // string, and NO_WRAP leaves off a trailing newline.
            md.update(info.signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens a store or web link; an empty link does nothing.
     */
    public static void openGooglePlayApp(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (!link.contains("://")) {
            link = "market://details?id=" + link;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Debug.logError("HUtils", "no app opens " + link);
        }
    }

    /**
     * An id from the device's build fields, with no permission needed.
     */
    public static String generateDeviceIDWithoutSIM(Context context) {
        // The same device and package always give the same hash; a system update that changes a
        // field such as Build.ID or Build.DISPLAY gives a new id.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
        return Utils.md5(fields + context.getPackageName());
    }

    public static void writeStringtoFile(String body, String folder, String fileName) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), folder);
            // If the folder is missing and cannot be created, nothing is written and nothing is
            // logged.
            if (root.exists() || root.mkdirs()) {
                // Opening without append replaces any earlier contents of the file.
                FileOutputStream out = new FileOutputStream(new File(root, fileName));
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
        } catch (Exception e) {
            Debug.logError("HUtils", "write " + fileName + " failed");
        }
    }

    /**
     * The file's first line, or "" when it is missing.
     */
    public static String readStringFromFile(String folder, String fileName) {
        try {
            File file = new File(new File(Environment.getExternalStorageDirectory(), folder), fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // Only the first line is returned, so a body written with line breaks reads back cut
            // at the first break.
            String line = reader.readLine();
            reader.close();
            return line != null ? line : "";
        } catch (Exception e) {
            return "";
        }
    }
}
