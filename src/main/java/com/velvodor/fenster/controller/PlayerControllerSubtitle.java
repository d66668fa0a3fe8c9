/*
 * On-screen video controls. The constructor inflates the layout and sends each button and seek bar
 * event to the FensterVideoView given to setMediaPlayer or to the registered listeners. As an
 * OnPlayStateListener, onPlay starts a main-thread loop that every 200 ms moves the seek bar and
 * times and asks the SubtitleView for the line at the current position; onPause stops that loop.
 * Showing the controls arms a 3000 ms timer that hides them only while the video plays. onPlay and
 * onPause arrive only if this controller is also passed to the video view's
 * setOnPlayStateListener.
 */
package com.velvodor.fenster.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvodor.fenster.view.ChapterViewListener;
import com.velvodor.fenster.view.FensterVideoView;
import com.velvodor.fenster.view.SubtitleView;
import com.norlevo.hd.R;
import com.norlevo.utils.Utils;

/**
 * The player's controls: play/pause, seek bar and times, back, zoom, quality, chapter list,
 * auto-hide, and the subtitle updates while playing.
 */
public class PlayerControllerSubtitle extends FrameLayout implements FensterVideoView.OnPlayStateListener {

    public interface clickZoomListener {
        void onClickZoom();
    }

    /**
     * Milliseconds the controls stay up after the last show before hideRunnable runs.
     */
    private static final int TIME_HIDE = 3000;
    /**
     * Milliseconds between progress updates while playing, about five per second.
     */
    private static final int TIME_UPDATE = 200;

    /**
     * Both runnables are posted on this handler, so they run on the UI thread and may touch the
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FensterVideoView videoView;
    private SubtitleView subtitleView;
    private FensterPlayerControllerQualityListener qualityListener;
    private FensterPlayerControllerBackListener backListener;
    private FensterPlayerControllerVisibilityListener visibilityListener;
    private clickZoomListener zoomListener;

    private View viewControls, viewChapter;
    private LinearLayout layoutChapter;
    private ImageButton bntPlay, bntZoom;
    private Button bntQuality, bntChapter;
    private SeekBar seekBar;
    private TextView tvCurrent, tvTotal;
    /**
     * Starts true, so a first show() raises no visibility event but a first hide does.
     */
    private boolean isShowing = true;
    /**
     * Set while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean isDragging = false;
    /**
     * -1 means no position is saved; savePosResume stores milliseconds here for
     * checkStatusTvResume.
     */
    private int posResume = -1;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // A paused or stopped video keeps its controls on screen; only playback lets them
            // hide.
            if (videoView != null && videoView.isPlaying()) {
                setControlsVisible(false);
            }
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop ends by itself once playback stops, and onPlay posts it again.
            if (videoView != null && videoView.isPlaying()) {
                handler.postDelayed(this, TIME_UPDATE);
            }
        }
    };

    public PlayerControllerSubtitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_controller_subtitle, this, true);
        viewControls = findViewById(R.id.player_controller_controls);
        viewChapter = findViewById(R.id.player_controller_chapter_scroll);
        layoutChapter = findViewById(R.id.player_controller_chapter_list);
        bntPlay = findViewById(R.id.player_controller_bnt_play);
        bntZoom = findViewById(R.id.player_controller_bnt_zoom);
        bntQuality = findViewById(R.id.player_controller_bnt_quality);
        bntChapter = findViewById(R.id.player_controller_bnt_chapter);
        seekBar = findViewById(R.id.player_controller_seekbar);
        tvCurrent = findViewById(R.id.player_controller_tv_current);
        tvTotal = findViewById(R.id.player_controller_tv_total);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Back leaves through the return, so unlike the other buttons it neither shows the
                // controls nor restarts the hide timer.
                if (id == R.id.player_controller_bnt_back) {
                    if (backListener != null) {
                        backListener.onBack();
                    }
                    return;
                } else if (id == R.id.player_controller_bnt_play && videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                } else if (id == R.id.player_controller_bnt_zoom && zoomListener != null) {
                    zoomListener.onClickZoom();
                } else if (id == R.id.player_controller_bnt_quality && qualityListener != null) {
                    qualityListener.onclickQuality();
                } else if (id == R.id.player_controller_bnt_chapter) {
                    // The chapter button only toggles the list's visibility; initChapterView fills
                    // the list.
                    viewChapter.setVisibility(viewChapter.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
                // A tap anywhere else on the controller shows the controls again.
                show();
            }
        };
        setOnClickListener(clickListener);
        findViewById(R.id.player_controller_bnt_back).setOnClickListener(clickListener);
        bntPlay.setOnClickListener(clickListener);
        bntZoom.setOnClickListener(clickListener);
        bntQuality.setOnClickListener(clickListener);
        bntChapter.setOnClickListener(clickListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek the video; the loop's own setProgress calls arrive with
                // fromUser false and are ignored.
                if (fromUser && videoView != null) {
                    videoView.seekTo(progress);
                    // Progress is in milliseconds, so 83500 is shown as 83 seconds.
                    tvCurrent.setText(Utils.makeTimeString(getContext(), progress / 1000));
                    if (subtitleView != null) {
                        // The position has jumped, so the subtitle view's index is reset before
                        // the next showSubtitleAt.
                        subtitleView.resetIndexSubtitle();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isDragging = true;
                // Keeps the controls up for the whole drag; onStopTrackingTouch re-arms the timer
                // through show().
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isDragging = false;
                show();
            }
        });
    }

    /**
     * FensterVideoView.setMediaController calls this; while no video view is set, play, seek and
     * progress updates do nothing.
     */
    public void setMediaPlayer(FensterVideoView view) {
        videoView = view;
    }

    public void setSubtitleView(SubtitleView view) {
        subtitleView = view;
    }

    public void setQualityListener(FensterPlayerControllerQualityListener listener) {
        qualityListener = listener;
    }

    public void setBackListener(FensterPlayerControllerBackListener listener) {
        backListener = listener;
    }

    public void setVisibilityListener(FensterPlayerControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setZoomListener(clickZoomListener listener) {
        zoomListener = listener;
    }

    public void setBntZoomImageResource(int resId) {
        bntZoom.setImageResource(resId);
    }

    public void setQualityTitle(String title) {
        bntQuality.setText(title);
    }

    /**
     * Shows the quality names as a single-choice list; a pick goes to onChooseIndexQuality.
     * The dialog is built anew on each call, so isNew changes nothing here.
     */
    public void showDialogQuality(boolean isNew, CharSequence[] names, int index) {
        // index marks the item shown as checked, and -1 checks none; the dialog closes before the
        // listener is told.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.player_quality)
                .setSingleChoiceItems(names, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (qualityListener != null) {
                            qualityListener.onChooseIndexQuality(which);
                        }
                    }
                })
                .show();
    }

    /**
     * Rebuilds the list from scratch, so a repeated call leaves no old rows. Each row's text comes
     * from listener.loadTitle and the row at indexChapter starts selected. A tap selects only that
     * row, hides the list and reports the position to listener.onclick. With count 0 the list is
     * empty, but the chapter button is still made visible.
     */
    public void initChapterView(int indexChapter, int count, final ChapterViewListener listener) {
        layoutChapter.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tv = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.player_controller_chapter_item, layoutChapter, false);
            listener.loadTitle(tv, i);
            tv.setSelected(i == indexChapter);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < layoutChapter.getChildCount(); j++) {
                        layoutChapter.getChildAt(j).setSelected(j == position);
                    }
                    viewChapter.setVisibility(GONE);
                    listener.onclick(position);
                }
            });
            layoutChapter.addView(tv);
        }
        bntChapter.setVisibility(VISIBLE);
    }

    public void setTextChapterViewBntShowHide(String text) {
        bntChapter.setText(text);
    }

    /** Back to the default state: controls shown, chapter list hidden. */
    public void setScreenDefault() {
        viewChapter.setVisibility(GONE);
        show();
    }

    /** Remembers the position and pauses (the activity is pausing). */
    public void savePosResume() {
        // Only a playing video is saved; if it was already paused, posResume stays -1 and
        // checkStatusTvResume later does nothing.
        if (videoView != null && videoView.isPlaying()) {
            posResume = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /** Resumes from the position savePosResume remembered, if any. */
    public void checkStatusTvResume() {
        // Seeks to the saved millisecond position, starts, then resets to -1 so a second call does
        // not rewind again.
        if (videoView != null && posResume >= 0) {
            videoView.seekTo(posResume);
            videoView.start();
            posResume = -1;
        }
    }

    private void show() {
        setControlsVisible(true);
    }

    private void setControlsVisible(boolean visible) {
        viewControls.setVisibility(visible ? VISIBLE : GONE);
        // Any pending hide is dropped first, so each show restarts the full 3000 ms and a hide
        // cancels the timer.
        handler.removeCallbacks(hideRunnable);
        if (visible) {
            handler.postDelayed(hideRunnable, TIME_HIDE);
        }
        // The listener hears only real changes; a show while the controls are already shown just
        // restarts the timer.
        if (isShowing != visible) {
            isShowing = visible;
            if (visibilityListener != null) {
                visibilityListener.onControlsVisibilityChange(visible);
            }
        }
    }

    @Override
    public void onPlay() {
        bntPlay.setImageResource(R.drawable.mv_btn_pause);
        // Removing the loop first keeps a single loop running if onPlay arrives twice in a row.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        show();
        if (qualityListener != null) {
            // Called on every start, including a resume after pause, not only on the first play.
            qualityListener.startPlayVideo();
        }
    }

    @Override
    public void onPause() {
        bntPlay.setImageResource(R.drawable.mv_btn_play);
        handler.removeCallbacks(progressRunnable);
        // The loop has stopped, so one last update makes the seek bar and times match the paused
        // position.
        updateProgress();
    }

    private void updateProgress() {
        if (videoView == null || isDragging) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // Max and progress are both in milliseconds, for example a max of 5400000 for a 90-minute
        // video; before preparation the duration reads 0.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        tvCurrent.setText(Utils.makeTimeString(getContext(), position / 1000));
        tvTotal.setText(Utils.makeTimeString(getContext(), duration / 1000));
        if (subtitleView != null) {
            // Subtitle changes ride on the same 200 ms loop, so they stop while paused.
            subtitleView.showSubtitleAt(position);
        }
    }
}
