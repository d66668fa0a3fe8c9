package com.norlevo.customview;

import android.content.Context;

/**
 * Offers another app of ours; 1 means the user accepted.
 */
public class DialogPromoteApp extends DialogConfirm {

    public interface FinishDialogPromoteListener extends FinishDialogConfirmListener {
    }

    public DialogPromoteApp(Context context) {
        super(context);
    }
}
