/*
 * Plays a single link on a TextureView. setVideo discards any earlier MediaPlayer and prepares a
 * new one asynchronously. A start or seekTo made before preparation is remembered in
 * isStartRequested and startSeconds and applied in onPrepared. The surface callbacks attach or
 * detach the Surface whenever the texture appears or goes. setVideo clears the start request, so
 * start() has to be called after setVideo.
 */
package com.velvodor.fenster.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.velvodor.fenster.controller.PlayerControllerSubtitle;
import com.norlevo.utils.Debug;

/**
 * The app's video view: a TextureView that plays one link with android.media.MediaPlayer.
 * Playback does not wait for the surface; the surface is attached whenever it becomes available.
 */
public class FensterVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Told when playback starts (onPlay) or stops: pause, completion, error (onPause). */
    public interface OnPlayStateListener {
        void onPlay();

        void onPause();
    }

    private String tag = "FensterVideoView";
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Guards each MediaPlayer query; until onPrepared the view reports a duration of 0 and the
     * start position.
     */
    private boolean isPrepared = false;
    /**
     * Set by start() and cleared by pause, release and errors; onPrepared starts playback only if
     * it is still set.
     */
    private boolean isStartRequested = false;
    /**
     * Start position in whole seconds, used only until the player is prepared.
     */
    private int startSeconds = 0;
    private OnPlayStateListener playStateListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public FensterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Only hands this view to the controller; it does not register the controller for play-state
     * events.
     */
    public void setMediaController(PlayerControllerSubtitle controller) {
        controller.setMediaPlayer(this);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Prepares the link asynchronously; once prepared it seeks to the given second and starts if
     * start() was asked.
     */
    public void setVideo(String link, int seconds) {
        // Releasing first keeps a single MediaPlayer at a time and resets the prepared state for
        // the new link.
        release();
        startSeconds = seconds;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // If the texture is not ready yet, the surface is attached later in
            // onSurfaceTextureAvailable.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Debug.logError(tag, "setVideo error " + e);
            // After a failure mediaPlayer is null, so start and pause have no effect until the
            // next setVideo.
            release();
        }
    }

    public void start() {
        isStartRequested = true;
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.start();
            notifyPlayState(true);
        }
    }

    public void pause() {
        isStartRequested = false;
        // A pause before preparation only clears the start request and sends no event.
        if (isPlaying()) {
            mediaPlayer.pause();
            notifyPlayState(false);
        }
    }

    public void stopPlayback() {
        // The listener hears onPause even when nothing was playing.
        release();
        notifyPlayState(false);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    /** Before the video is prepared, the position is kept as the start position. */
    public void seekTo(int ms) {
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.seekTo(ms);
        } else {
            // Stored in whole seconds, so seekTo(2500) before preparation keeps 2, and playback
            // later begins at 2000 ms.
            startSeconds = ms / 1000;
        }
    }

    public int getDuration() {
        return (mediaPlayer != null && isPrepared) ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return (mediaPlayer != null && isPrepared) ? mediaPlayer.getCurrentPosition() : startSeconds * 1000;
    }

    public int getCurrentPositionInSeconds() {
        return getCurrentPosition() / 1000;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        isStartRequested = false;
    }

    private void notifyPlayState(boolean playing) {
        if (playStateListener != null) {
            if (playing) {
                playStateListener.onPlay();
            } else {
                playStateListener.onPause();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        if (startSeconds > 0) {
            // A startSeconds of 0 skips the seek; any other value goes to the player in
            // milliseconds.
            mp.seekTo(startSeconds * 1000);
        }
        if (isStartRequested) {
            // isPrepared is now true, so start() starts the player and sends onPlay.
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The play-state listener hears onPause before the completion listener runs.
        notifyPlayState(false);
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Debug.logError(tag, "onError " + what + " " + extra);
        isStartRequested = false;
        notifyPlayState(false);
        // Handled here, so the completion listener (which restarts the video) is not called.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is kept so that a player created later by setVideo can use it.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface is released; returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
