/*
 * Shows one movie's detail screen for the movie object and id held in GlobalInstance. onCreate
 * counts a view, draws the background thumbnail and shows a loading dialog. After a delay it
 * fetches the details, and setData then fills the title, year, nation and favorite icon. The like
 * button adds the movie to AppDatabase or removes it, and each change rewrites a JSON backup of
 * every saved movie. When the app config enables casting, session and state listeners are attached
 * in onResume and removed in onPause, and EventBus links are either cast to the connected device
 * or downloaded.
 */
package com.norlevo.at;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.norlevo.api.APIParam;
import com.norlevo.castvideo.ExpandedControlsActivity;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.R;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MMovieObj;
import com.norlevo.model.MStatusObject;
import com.norlevo.utils.CroutonUtils;
import com.norlevo.utils.Debug;
import com.norlevo.utils.HUtils;
import com.norlevo.utils.MessageEvent;
import com.norlevo.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AtDetailsTemp extends AtBase {
    /**
     * Used as the log tag and as the screen name passed to Utils.FireViewScreen.
     */
    private String tag = "AtDetails";
    private ImageView imgBackground, imgLike;
    private TextView tvYear, tvTitle, tvNation;
    /**
     * Read from GlobalInstance.getMVID; both the view-count request and the detail request send
     * this id.
     */
    private String movieId;
    /**
     * Shared with GlobalInstance, not copied from the detail response. setData and unSaveMovies
     * check it for null, and loadImage catches the exception instead.
     */
    private MMovieObj movieObj;
    private Button bntTrailer, bntError, bntHelpUs, bntFacebook, bntShareFriend, bntRate;

    //////// chromecast video
    private MediaRouteButton mMediaRouteButton;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private CastStateListener mCastStateListener;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private IntroductoryOverlay mIntroductoryOverlay;

    /**
     * Built by playCastVideoLink and read through mediaInfo in loadRemoteMedia, so mediaInfo must
     * be set before any remote load.
     */
    private MediaMetadata movieMetadata;
    private MediaInfo mediaInfo;
    private MDetailData detailData;
    /**
     * Mirrors whether a row with this movie's IdMovies exists in the database; setData sets it and
     * the like button flips it.
     */
    private Boolean isLike = false;

    @Override
    public void onPause() {
        // Cast listeners are removed before the base pause, so no session callback reaches a
        // paused screen.
        onPauseCast();
        super.onPause();
    }

    @Override
    public void onResume() {
        onResumeCast();
        super.onResume();

        // The full ad is shown when the loop count is zero, or on return from playback or quick
        // view, but only if it has already loaded. If it has not loaded, isPlayActivity stays
        // true, and admodFullLoadFinish shows the ad once loading ends.
        if (GlobalInstance.getInstance().getLoopCountFullscreen() == 0 || GlobalInstance.getInstance().isPlayActivity || GlobalInstance.getInstance().isShowQuickView) {
            if (admodFullIsLoaded()) {
                GlobalInstance.getInstance().isPlayActivity = false;
                admodFullShow();
            }
        }


        // Read after the ad check above, which also tests this flag; clearing it here makes
        // addMoreView run once per quick view.
        if (GlobalInstance.getInstance().isShowQuickView) {
            addMoreView();
            GlobalInstance.getInstance().isShowQuickView = false;
        }
    }

    @Override
    public void admodFullLoadFinish() {
        super.admodFullLoadFinish();
        // Completes the deferred case from onResume: a return from playback with an unloaded ad
        // shows it now and clears the flag so it is not shown twice.
        if (GlobalInstance.getInstance().isPlayActivity) {
            GlobalInstance.getInstance().isPlayActivity = false;
            admodFullShow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.at_details);
        setStatusBarTranslucent(true);

        // Must come before loadIncreaseViewMovie, loadImage and the detail request, which all read
        // movieObj or movieId.
        movieObj = GlobalInstance.getInstance().mMovieObj;
        movieId = GlobalInstance.getInstance().getMVID();
        // Fire-and-forget: the result is only logged and never changes the screen.
        loadIncreaseViewMovie();
        initView();
        // This needs imgBackground, so it runs after initView.
        loadImage();
        initViewLoadResult();
        showDialogLoading();
        // DelayTimeFinish, overridden below, sends the detail request; the loading dialog shown
        // just above stays up until that request answers.
        DelayTimeStart(500);
        Utils.FireViewScreen(this, tag);
        initVideoCast(savedInstanceState);
    }


    private void initView() {
        imgBackground = findViewById(R.id.at_detail_imgbackroud);
        tvYear = findViewById(R.id.at_detail_tv_year);
        tvTitle = findViewById(R.id.at_detail_tv_title);
        tvNation = findViewById(R.id.at_detail_tv_nation);

        imgLike = findViewById(R.id.at_details_img_like);
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking always deletes the row and flips the flag. Liking needs
                // isPermissionWrite to return true, because saving also writes the backup file. If
                // it is refused, nothing changes and setStatusFavorite redraws the same icon.
                if (isLike) {// like->unlike
                    unSaveMovies();
                    Debug.toast(AtDetailsTemp.this, getString(R.string.nosavemovies));
                    isLike = !isLike;
                } else {  //un like- > like (save db)
                    if (isPermissionWrite()) {
                        isLike = !isLike;
                        saveMovies();
                        Debug.toast(AtDetailsTemp.this, getString(R.string.savemovies));
                    }
                }
                setStatusFavorite();
            }
        });

        bntTrailer = findViewById(R.id.frag_detail_info_bnt_trailer);
        bntTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalInstance.getInstance().getConfigObjApp(AtDetailsTemp.this).isEnableYoutubeList()) {
                    Utils.playTrailerViewList(AtDetailsTemp.this);
                } else {
                    Utils.playTrailer(AtDetailsTemp.this);
                }
            }
        });

        bntError = findViewById(R.id.frag_detail_info_bnt_error);
        bntError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoAtReport(AtDetailsTemp.this);
            }
        });
        bntHelpUs = findViewById(R.id.frag_detail_info_bnt_helpus);
        bntHelpUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoAtAds(AtDetailsTemp.this);
            }
        });

        // In trailer mode the error and help buttons are hidden, and the share and rate buttons
        // below are hidden under the same check.
        if (GlobalInstance.getInstance().getConfigObjApp(this).isTrailer()) {
            bntError.setVisibility(View.GONE);
            bntHelpUs.setVisibility(View.GONE);
        }

        bntFacebook = findViewById(R.id.frag_detail_info_bnt_face);
        bntFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFacebookPage();
            }
        });

        // This code only ever makes the Facebook button visible, so its state when the page is
        // inactive comes from the layout.
        if (GlobalInstance.getInstance().getConfigObjApp(this).isFacebookPageActive()) bntFacebook.setVisibility(View.VISIBLE);


        // share to friend
        bntShareFriend = findViewById(R.id.frag_detail_info_bnt_share);
        bntShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLinkApp();
            }
        });
        if (GlobalInstance.getInstance().getConfigObjApp(this).isTrailer()) {
            bntShareFriend.setVisibility(View.GONE);
        }


        // rate app
        bntRate = findViewById(R.id.frag_detail_info_bnt_rate);
        bntRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rate link from the app config through HUtils.openGooglePlayApp.
                HUtils.openGooglePlayApp(AtDetailsTemp.this, GlobalInstance.getInstance().getConfigObjApp(AtDetailsTemp.this).getsLinkRate());
            }
        });
        if (GlobalInstance.getInstance().getConfigObjApp(this).isTrailer()) {
            bntRate.setVisibility(View.GONE);
        }
    }


    /**
     * Called only after a successful detail response. The text comes from the shared movieObj, not
     * from detailData. For a null Introdution, "" + null shows the text "null".
     */
    private void setData() {
        if (movieObj != null) {
            tvYear.setText("" + movieObj.Introdution);
            tvTitle.setText(movieObj.Title);
            tvNation.setText("Nation : " + movieObj.Country);
            // Looks up IdMovies in the database, so the icon shows saved state even when the movie
            // was liked on an earlier visit.
            isLike = checkFavoriteMovies();
            setStatusFavorite();
        }
    }

    /**
     * Picks LargeThumb and falls back to SmallThumb when the large link is null or empty. For
     * example, a large link of "" and a small link of "s.jpg" loads s.jpg. A null movieObj throws
     * into the catches, the link stays empty and no image is requested.
     */
    private void loadImage() {
        String link = "";
        try {
            if (movieObj.LargeThumb != null) {
                link = movieObj.LargeThumb;
            }

        } catch (Exception e) {
        }

        try {
            if (TextUtils.isEmpty(link) && movieObj.SmallThumb != null) {
                link = movieObj.SmallThumb;
            }

        } catch (Exception e) {
            link = "";
        }

        if (!TextUtils.isEmpty(link)) {
            Glide.with(this).load(link).into(imgBackground);
            Debug.logError("detail", "link=" + link);
        }

    }


    @Override
    public void DelayTimeFinish() {
        // On any response the dialog is hidden, but the screen is filled only when code is 1 and
        // Data is non-null. For other answers nothing further is shown, unlike onFailure.
        APIParam.getMovieDetails(movieId, new retrofit2.Callback<MDetailData>() {
            @Override
            public void onResponse(Call<MDetailData> call, Response<MDetailData> response) {
                detailData = response.body();
                // Checked before any view is touched, because the response can arrive after the
                // activity has started finishing.
                if (AtDetailsTemp.this.isFinishing())
                    return;
                hideDialogLoading();
                if (detailData != null && detailData.code == 1 && detailData.Data != null) {
                    Debug.logError(tag, "getMovieDetails = OK ");
                    // Stored globally for other screens; setData itself does not read detailData.
                    GlobalInstance.getInstance().mDetailData = detailData;
                    setData();
                }
            }

            @Override
            public void onFailure(Call<MDetailData> call, Throwable t) {
                // The dialog is hidden, and the disconnect view with its retry shown, only while
                // the activity is alive. The failure is logged either way.
                if (!AtDetailsTemp.this.isFinishing()) {
                    hideDialogLoading();
                    viewResultLoad.showDisconnect();
                }
                Debug.logError(tag, "getMovieDetails = false ");
            }
        });
    }

    /**
     * Retry from the disconnect view: it hides the result views, shows the dialog again and calls
     * DelayTimeFinish at once, with no 500 ms wait.
     */
    @Override
    public void reloadDisconnect() {
        viewResultLoad.hideAll();
        showDialogLoading();
        DelayTimeFinish();
    }


    private void loadIncreaseViewMovie() {
        APIParam.getIncreaseViewMovie(movieId, new retrofit2.Callback<MStatusObject>() {
            @Override
            public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
                MStatusObject obj = response.body();
                if (obj != null && obj.code == 1) {
                    Debug.logError(tag, "getIncreaseViewMovie = OK ");

                }
            }

            @Override
            public void onFailure(Call<MStatusObject> call, Throwable t) {
                Debug.logError(tag, "getIncreaseViewMovie = fail ");
            }
        });
    }


    /**
     * True exactly when findByID returns a row for this movie's IdMovies.
     */
    private Boolean checkFavoriteMovies() {
        MMovieObj item = AppDatabase.getAppDatabase(this).movieDao().findByID(movieObj.IdMovies);
        return item != null;
    }

    private void setStatusFavorite() {
        if (isLike) {
            imgLike.setImageResource(R.drawable.ico_like);
        } else {
            imgLike.setImageResource(R.drawable.ico_unlike);
        }
    }

    /**
     * Inserts first and then backs up, so the backup file already includes the new movie.
     */
    private void saveMovies() {
        AppDatabase.getAppDatabase(this).movieDao().insertAll(movieObj);
        backupDB();
    }

    /**
     * Does nothing for a null movieObj; otherwise it deletes and then rewrites the backup without
     * the removed row.
     */
    private void unSaveMovies() {
        if (movieObj != null) {
            AppDatabase.getAppDatabase(this).movieDao().delete(movieObj);
            backupDB();
        }
    }


    private void backupDB() {

        // Reads every saved movie and serializes the list with Gson into one JSON array, which
        // replaces the backup through Utils.writeStringtoFile.
        List<MMovieObj> queryResults = AppDatabase.getAppDatabase(this).movieDao().getAll();
        // An empty table writes an empty array, so unliking the last movie also leaves it out.
        if (queryResults != null) {
            String json = new Gson().toJson(queryResults);

            // write file backup
            Utils.writeStringtoFile(json);
        }

    }


    /**
     * Does nothing when the configured share link is empty; otherwise it opens the system chooser
     * with the link as plain text.
     */
    private void shareLinkApp() {
        String link = GlobalInstance.getInstance().getConfigObjApp(this).getsLinkShareFriend();
        if (!TextUtils.isEmpty(link)) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app to your friend");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }


    }


    ////// cast video to chromecast
    private void initVideoCast(Bundle savedInstanceState) {
        // mCastContext and the listeners are assigned only inside this check, and onResumeCast and
        // onPauseCast test the same config flag before using them.
        if (GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()) {
            mMediaRouteButton = findViewById(R.id.media_route_button);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
            setupCastListener();

            // setup cast context
            mCastContext = CastContext.getSharedInstance(this);
            SessionManager sessionManager = mCastContext.getSessionManager();
            // Picks up a session that is already running, so onResumeCast can mark the cast as
            // connected without waiting for a callback.
            mCastSession = sessionManager.getCurrentCastSession();
            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    // Only ever shows the button; when devices disappear it is left visible.
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        mMediaRouteButton.setVisibility(View.VISIBLE);
                    }
                }
            };

            if (mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                showIntroductoryOverlay();
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }
        }


    }


    private void setupCastListener() {
        // Started and resumed sessions count as connected, while ended sessions and failed starts
        // or resumes count as disconnected. Transitional callbacks are ignored.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // Stores the session so loadRemoteMedia can reach its RemoteMediaClient, and sets the
            // global isConnectCast flag other screens read.
            private void onApplicationConnected(CastSession castSession) {
                mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(AtDetailsTemp.this, R.drawable.ic_mr_button_connected_22_light));
                GlobalInstance.getInstance().isConnectCast = true;
                mCastSession = castSession;
                Debug.toast(AtDetailsTemp.this, "Connected your devices");
                CroutonUtils.showSuccessCrouton(AtDetailsTemp.this, "Now you can cast video to your devices");

            }

            // Clears the global flag and swaps the icon; mCastSession keeps its last value.
            private void onApplicationDisconnected() {
                GlobalInstance.getInstance().isConnectCast = false;
                mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(AtDetailsTemp.this, R.drawable.ic_mr_button_disconnected_light));
            }
        };
    }

    /**
     * Listeners are added here and removed in onPauseCast, so callbacks arrive only while the
     * screen is in front. The connected flag is recomputed from mCastSession on every resume.
     */
    private void onResumeCast() {
        if (GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()) {
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            mCastContext.addCastStateListener(mCastStateListener);
            if (mCastSession != null && mCastSession.isConnected()) {
                GlobalInstance.getInstance().isConnectCast = true;
                mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mr_button_connected_22_light));
            } else {
                GlobalInstance.getInstance().isConnectCast = false;
            }
        }
    }


    private void onPauseCast() {
        if (GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            mCastContext.removeCastStateListener(mCastStateListener);
        }
    }

    /**
     * Any earlier overlay is removed first. The build is posted to the main looper so it runs
     * after the current call returns. setSingleTime limits the overlay to one showing, and the
     * dismiss listener clears the field so the next call does not remove a dead overlay.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mMediaRouteButton != null) && (mMediaRouteButton.getVisibility() == View.VISIBLE)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            AtDetailsTemp.this, mMediaRouteButton)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }


    /**
     * An empty link only shows a toast. Any exception while adding the title or images is caught,
     * so MediaInfo is still built with the metadata set up to that point. The stream is always
     * treated as buffered video/mp4 and loaded from position 0 with autoplay.
     */
    public void playCastVideoLink(String link) {
        if (TextUtils.isEmpty(link)) {
            Debug.toast(AtDetailsTemp.this, "this Link error");
        } else {
            try {
                movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                movieMetadata.putString(MediaMetadata.KEY_TITLE, movieObj.Title);
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Subtitle");
                movieMetadata.addImage(new WebImage(Uri.parse(movieObj.SmallThumb)));
                movieMetadata.addImage(new WebImage(Uri.parse(movieObj.LargeThumb)));
            } catch (Exception e) {
            }


            mediaInfo = new MediaInfo.Builder(link)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .build();

            loadRemoteMedia(0, true);
        }

    }


    /**
     * Returns silently when no session or no RemoteMediaClient exists, so a cast request without a
     * connected device does nothing.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // Added before load so the first status update is not missed. It opens
        // ExpandedControlsActivity on that update and then removes itself, so each load opens the
        // controls once.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(AtDetailsTemp.this, ExpandedControlsActivity.class);
                AtDetailsTemp.this.startActivity(intent);
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {
            }
        });
        remoteMediaClient.load(mediaInfo, autoPlay, position);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so onMessageEvent runs only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // receives a play link to either download or cast
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A type_cast_download of 2 downloads under nameDownload, 1 casts, and any other value
        // does neither. decreaseView runs for every non-empty link whichever branch is taken. A
        // null event or an empty message shows only the error crouton.
        if (event != null && !TextUtils.isEmpty(event.message)) {

            String link = event.message;
            if (GlobalInstance.getInstance().type_cast_download == 2) {
                CroutonUtils.showSuccessCrouton(AtDetailsTemp.this, "Start download");
                Utils.downloadVideo(AtDetailsTemp.this, GlobalInstance.getInstance().nameDownload, link);
            } else if (GlobalInstance.getInstance().type_cast_download == 1) {
                playCastVideoLink(link);
            }
            decreaseView();
        } else {
            CroutonUtils.showErrorCrouton(AtDetailsTemp.this, "this link error, we will update it soon");
        }
    }
}
