/*
 * Shows a dialog with a Base64-encoded image and an on-screen digit keypad, and turns the typed
 * digits into an int that is handed to a registered listener when either OK control is pressed.
 * The caller sets the listener and the image string, then calls showDialog. onCreate inflates the
 * layout, wires the keys, and draws the image if one was already supplied. Each key press appends
 * to a shared digit string that is parsed again every time, and the clear key resets both the
 * string and the number.
 */
package com.norlevo.customv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;

public class DialogCaptra extends Dialog {

    private ImageView imgCaptra;
    private Button bntCancel, bntOK;
    private TextView tvOK, tvTitle, tvValue;

    /**
     * Receives the typed number; while it is null, both OK controls do nothing and the dialog
     * stays open.
     */
    private FinishDialogCaptraListener mListener;
    /**
     * Holds the Base64 image text so that a value passed to setText before the views exist can
     * still be drawn later in onCreate.
     */
    private String sCaptra = "";
    /**
     * Integer form of keyInput, recomputed on every key press and sent to the listener; it is 0
     * after a clear or when keyInput no longer fits an int.
     */
    private int inputValue=0;
    private String keyInput = "";
    public void setListenerFinishedDialog(FinishDialogCaptraListener listener) {
        this.mListener = listener;
    }

    public interface FinishDialogCaptraListener {
        public void onFinishDialogCaptra(int value);
    }

    public DialogCaptra(Context context) {
        super(context, R.style.ThemeDialogCustom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_captra);
        // The keys can be wired before tvValue is assigned because their click handlers read
        // tvValue only when a key is pressed, which is after onCreate has finished.
        initButtonKey();
        tvTitle=findViewById(R.id.dialog_captcha_title);
        tvValue=findViewById(R.id.dialog_captra_tv_value);
        imgCaptra = findViewById(R.id.dialog_captra_img);

        bntCancel = findViewById(R.id.dialog_captra_bnt_cancel);
        bntCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });

        bntOK = findViewById(R.id.dialog_captra_bnt_ok);
        bntOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFinishDialogCaptra(inputValue);
                    exitDialog();
                }
            }
        });

        tvOK = findViewById(R.id.dialog_captra_tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFinishDialogCaptra(inputValue);
                    exitDialog();
                }
            }
        });

        // Draws an image supplied through setText before the dialog was created; without this call
        // that image would not appear.
        setTextViewText();
    }

    public void setText(String imageBase64) {
        this.sCaptra = imageBase64;
        setTextViewText();
    }

    private void setTextViewText() {
        // imgCaptra is null until onCreate runs, so calling setText before the dialog is shown
        // only stores the string, and onCreate does the drawing.
        if (imgCaptra != null && !TextUtils.isEmpty(sCaptra)) {
            // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
            // returns null for bytes that are not an image, which leaves the view empty.
            byte[] imageBytes = Base64.decode(sCaptra, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            imgCaptra.setImageBitmap(bitmap);

            //Change content

            String captchaDes=GlobalInstance.getInstance().getConfigObjApp(getContext()).getsCaptchaDes();
            tvTitle.setText(captchaDes);

        }
    }

    public void exitDialog() {
        this.dismiss();
    }

    public void showDialog() {
        this.show();
    }

    private TextView bnt1, bnt2, bnt3, bnt4, bnt5, bnt6, bnt7, bnt8, bnt9, bnt0, bntClearValue;

    private void initButtonKey() {

        bntClearValue = findViewById(R.id.dialog_captra_tv_clearvalue);
        bntClearValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyInput = "";
                inputValue = 0;
                tvValue.setText("");
            }
        });

        bnt1 = findViewById(R.id.dialog_captcha_bnt1);
        bnt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(1);
            }
        });

        bnt2 = findViewById(R.id.dialog_captcha_bnt2);
        bnt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(2);
            }
        });

        bnt3 = findViewById(R.id.dialog_captcha_bnt3);
        bnt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(3);
            }
        });

        bnt4 = findViewById(R.id.dialog_captcha_bnt4);
        bnt4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(4);
            }
        });

        bnt5 = findViewById(R.id.dialog_captcha_bnt5);
        bnt5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(5);
            }
        });

        bnt6 = findViewById(R.id.dialog_captcha_bnt6);
        bnt6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(6);
            }
        });

        bnt7 = findViewById(R.id.dialog_captcha_bnt7);
        bnt7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(7);
            }
        });

        bnt8 = findViewById(R.id.dialog_captcha_bnt8);
        bnt8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(8);
            }
        });

        bnt9 = findViewById(R.id.dialog_captcha_bnt9);
        bnt9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(9);
            }
        });

        bnt0 = findViewById(R.id.dialog_captcha_bnt0);
        bnt0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addValueKeyInput(0);
            }
        });
    }

    private void addValueKeyInput(int val) {
        // Digits are appended as text, so leading zeros stay visible: pressing 0 then 7 shows 07
        // while inputValue becomes 7.
        keyInput = keyInput + val;
        tvValue.setText(keyInput);
        try {
            inputValue = Integer.parseInt(keyInput);
        } catch (Exception e) {
            inputValue = 0;
        }
    }
}
