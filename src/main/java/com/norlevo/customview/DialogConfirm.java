/*
 * Dialog in a custom theme whose title and message are copied into the layout in onCreate, so
 * setText must run before the dialog is first shown. Both buttons go through finish, which closes
 * the dialog and then reports the choice to the listener, if one is set.
 */
package com.norlevo.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevo.hd.R;

/**
 * Yes/no dialog. The listener hears 1 for OK and 0 for cancel. Type 1 is a forced choice: no
 * cancel button, and back does not close it.
 */
public class DialogConfirm extends Dialog {
    /**
     * Any value other than 1 keeps the cancel button and closing with back; 2 is only the default.
     */
    private int type = 2;
    private String title = "";
    private String msg = "";
    private FinishDialogConfirmListener mListener;

    public interface FinishDialogConfirmListener {
        void onFinishConfirmDialog(int click);
    }

    public DialogConfirm(Context context) {
        super(context, R.style.ThemeDialogCustom);
    }

    public DialogConfirm(Context context, int type) {
        this(context);
        this.type = type;
    }

    public void setListenerFinishedDialog(FinishDialogConfirmListener listener) {
        this.mListener = listener;
    }

    public void setText(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_tv_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_confirm_tv_msg)).setText(msg);
        findViewById(R.id.dialog_confirm_bnt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(1);
            }
        });
        Button bntCancel = findViewById(R.id.dialog_confirm_bnt_cancel);
        bntCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(0);
            }
        });
        if (type == 1) {
            bntCancel.setVisibility(View.GONE);
            // Back no longer closes it, so OK is the only way out and the listener always hears 1.
            setCancelable(false);
        }
    }

    /**
     * Dismisses before the callback, so the listener can open another dialog with this one already
     * gone; with no listener a click only closes it.
     */
    private void finish(int click) {
        dismiss();
        if (mListener != null) {
            mListener.onFinishConfirmDialog(click);
        }
    }
}
