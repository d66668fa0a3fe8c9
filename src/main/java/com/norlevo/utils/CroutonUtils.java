/*
 * Shows a short Crouton message over the given activity, in the confirm style for success and the
 * alert style for errors.
 */
package com.norlevo.utils;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonUtils {

    public static void showSuccessCrouton(Activity activity, String msg) {
        Crouton.makeText(activity, msg, Style.CONFIRM).show();
    }

    public static void showErrorCrouton(Activity activity, String msg) {
        Crouton.makeText(activity, msg, Style.ALERT).show();
    }
}
