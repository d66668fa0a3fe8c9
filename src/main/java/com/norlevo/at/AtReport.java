/*
 * Report screen built on AtBase: initView wires the back and send buttons and shows the current
 * movie's title from GlobalInstance, and sendReport checks the comment, shows the shared loading
 * dialog and posts the report.
 */
package com.norlevo.at;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlevo.api.APIParam;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MStatusObject;
import com.norlevo.utils.Debug;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Report screen for the current movie: the user picks what is wrong (broken link, subtitle or
 * other), writes a comment and sends it with getReportMovie. The screen closes on code 1.
 */
public class AtReport extends AtBase {
    private String tag = "AtReport";
    /**
     * Sent to the server as the report type; getReportType maps the radio buttons onto these
     * values.
     */
    public static final int TYPE_LINK = 1;
    public static final int TYPE_SUBTITLE = 2;
    public static final int TYPE_OTHER = 3;
    private EditText editComment;
    private RadioGroup radioType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_report);
        initView();
    }

    private void initView() {
        ImageView bntBack = findViewById(R.id.at_report_bt_back);
        bntBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvMovie = findViewById(R.id.at_report_tv_movie);
        // With no movie in GlobalInstance the title keeps the layout's text, and getMVID then
        // sends an empty id.
        if (GlobalInstance.getInstance().mMovieObj != null) {
            tvMovie.setText(GlobalInstance.getInstance().mMovieObj.Title);
        }

        radioType = findViewById(R.id.at_report_radio_type);
        editComment = findViewById(R.id.at_report_edit_comment);
        Button bntSend = findViewById(R.id.at_report_bt_send);
        bntSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    private int getReportType() {
        int checkedId = radioType.getCheckedRadioButtonId();
        if (checkedId == R.id.at_report_rb_link) return TYPE_LINK;
        if (checkedId == R.id.at_report_rb_subtitle) return TYPE_SUBTITLE;
        // Also reached when no button is checked, since getCheckedRadioButtonId returns -1 then.
        return TYPE_OTHER;
    }

    private void sendReport() {
        // Trimmed first, so a comment of only spaces counts as empty and no request goes out.
        String comment = editComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            Debug.toast(this, getString(R.string.report_empty_comment));
            return;
        }
        showDialogLoading();
        APIParam.getReportMovie(GlobalInstance.getInstance().getMVID(), 0, 0, getReportType(), comment, new Callback<MStatusObject>() {
            @Override
            public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
                // Dismissed before the isFinishing check so the dialog is closed even when the
                // screen is leaving and the toasts are skipped.
                hideDialogLoading();
                if (isFinishing()) return;
                MStatusObject status = response.body();
                // A null body or any code other than 1 counts as failure and keeps the screen open
                // for another try.
                if (status != null && status.code == 1) {
                    Debug.toast(AtReport.this, getString(R.string.report_success));
                    finish();
                } else {
                    Debug.toast(AtReport.this, getString(R.string.report_fail));
                }
            }

            @Override
            public void onFailure(Call<MStatusObject> call, Throwable t) {
                Debug.logError(tag, "getReportMovie = fail ");
                hideDialogLoading();
                if (isFinishing()) return;
                Debug.toast(AtReport.this, getString(R.string.report_fail));
            }
        });
    }
}
