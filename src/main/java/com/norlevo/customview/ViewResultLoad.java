/*
 * Overlay view that inflates its layout and keeps the spinner and disconnect views so the show
 * methods can switch between them. The retry button only forwards to the listener and leaves the
 * overlay as it is, so the listener has to call showProgress or hideAll itself.
 */
package com.norlevo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlevo.hd.R;

/**
 * Overlay over a screen's content: a progress spinner while loading, a disconnect message with a
 * retry button when a request failed, or nothing.
 */
public class ViewResultLoad extends FrameLayout {
    private View progress;
    private View disconnect;
    private OnRetryListener mListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public ViewResultLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_result_load, this, true);
        progress = findViewById(R.id.view_result_load_progress);
        disconnect = findViewById(R.id.view_result_load_disconnect);
        findViewById(R.id.view_result_load_bnt_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetry();
                }
            }
        });
        // Starts hidden, so the overlay appears only after a show call.
        hideAll();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.mListener = listener;
    }

    public void showProgress() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        disconnect.setVisibility(GONE);
    }

    public void showDisconnect() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        disconnect.setVisibility(VISIBLE);
    }

    public void hideAll() {
        // Only the container is hidden; the children keep their state, which each show method sets
        // again.
        setVisibility(GONE);
    }
}
