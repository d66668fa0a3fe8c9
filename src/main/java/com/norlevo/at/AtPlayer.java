/*
 * Plays one movie chapter, with chapter, quality, subtitle and orientation controls, using a
 * server list, subtitle path and movie ID taken from GlobalInstance. onCreate reads the server and
 * chapter indexes from the intent and decodes that server's chapter and subtitle lists. It then
 * binds the views and calls getListQuality. getListQuality sets the subtitles and either plays the
 * chapter path directly or, for two providers, asks a parsing API for qualities, sometimes after a
 * captcha. handleLoadParsing stores those qualities, and playVideoQuality decodes and plays the
 * chosen one. A chapter or quality change updates the shared indexes and isPlayNew before playback
 * restarts.
 */
package com.norlevo.at;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.calveria.utils.Ares;
import com.calveria.utils.Encryption;
import com.velvodor.fenster.controller.FensterPlayerControllerBackListener;
import com.velvodor.fenster.controller.FensterPlayerControllerQualityListener;
import com.velvodor.fenster.controller.FensterPlayerControllerVisibilityListener;
import com.velvodor.fenster.controller.PlayerControllerSubtitle;
import com.velvodor.fenster.view.ChapterViewListener;
import com.velvodor.fenster.view.FensterVideoView;
import com.velvodor.fenster.view.SubtitleView;
import com.norlevo.api.APIParam;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customv.DialogCaptra;
import com.norlevo.customview.DialogConfirm;
import com.norlevo.hd.R;
import com.norlevo.model.CaptraData;
import com.norlevo.model.MQualityData;
import com.norlevo.model.MServerObj;
import com.norlevo.model.QualityObject;
import com.norlevo.utils.CroutonUtils;
import com.norlevo.utils.Debug;
import com.norlevo.utils.MessageEvent;
import com.norlevo.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the controller's visibility listener, so showing or hiding the controls drives
 * the system UI flags.
 */
public class AtPlayer extends AtBase implements FensterPlayerControllerVisibilityListener {
    private String tag = "AtPlayer";
    private FensterVideoView textureView;
    private PlayerControllerSubtitle playerControllerSubtitle;
    private SubtitleView subtitleView;
    private String subVi;
    private String subEn;
    /**
     * Qualities from the last successful parse. Set to null when a chapter is played directly,
     * which leaves the quality dialog with nothing to show.
     */
    private QualityObject[] listQuality;
    private QualityObject qualityItemCurrent;

    private String movieId;
    private ArrayList<MServerObj> listServer;
    private ArrayList<String> listLinkChapter;
    private ArrayList<String> listLinkSubtitle;
    /**
     * Base of every subtitle link. A file name from the chapter's subtitle entry is appended to
     * it, e.g. SERVER_SUB + "a.srt".
     */
    private String SERVER_SUB = Constants.SUBTITLE_SERVER_LINK + "File?type=Subtitles&path=";
    /**
     * Positions in listServer, listLinkChapter and listQuality. indexChapter also selects the
     * matching entry of listLinkSubtitle.
     */
    private int indexServer = 0;
    private int indexChapter = 0;
    private int indexQuality = 0;
    private String currentProvider = "";
    private String path = "";
    private String subscene_path = "";
    /**
     * True plays from second 0. A quality choice sets it false so playVideo resumes at the current
     * position.
     */
    private boolean isPlayNew = true;
    /**
     * Set by handleLoadParsing after a successful parse and cleared by startPlayVideo, so the view
     * calls run once per parsed link.
     */
    private boolean isDecreaseView = false;
    /**
     * Path whose view was started and not yet stopped; empty when there is none.
     */
    private String valueStartStop = "";
    /**
     * Kept from getCaptra because loadLinkParsingCaptcha sends part of this response back along
     * with the user's answer.
     */
    private CaptraData captraData;
    private boolean isLandScape = false;
    private DialogConfirm dialogConfirm;
    /**
     * Becomes true once the system reports all bars visible. Nothing shown here sets it back to
     * false.
     */
    private Boolean isShowNavigationButtonBar = false;
    private CharSequence[] listNameQuality;

    @Override
    public void onResume() {
        super.onResume();
        // Forces landscape only when the screen is portrait. changeOrientation toggles, so calling
        // it every time would flip a landscape screen back to portrait.
        if(!isLandScape){
            changeOrientation();
        }
        if(playerControllerSubtitle!=null) {
            // Pairs with savePosResume in onPause, which runs before super.onPause.
            playerControllerSubtitle.checkStatusTvResume();
        }
    }

    @Override
    public void onPause() {
        if(playerControllerSubtitle!=null){
            playerControllerSubtitle.savePosResume();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_player);
        Fabric.with(this, new Crashlytics());

        GlobalInstance.getInstance().checkConfigApp(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getDataMovies must run before initVideoView because bindViews builds the chapter list
        // from listLinkChapter. getListQuality comes last because it uses the bound subtitle and
        // video views.
        detectNavigationButtonBar();
        getDataMovies();

        initVideoView();
        getListQuality();
        GlobalInstance.getInstance().isPlayActivity = true;
    }

    /**
     * Without extras, both indexes stay 0 and movieId stays null. Without mDetailData, the lists
     * stay null and getListQuality only shows an error toast.
     */
    private void getDataMovies() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            indexChapter = bundle.getInt("PLAYER_INDEX_CHAPTER");
            indexServer = bundle.getInt("PLAYER_INDEX_SERVER");
            movieId = GlobalInstance.getInstance().getMVID();
        }
        if (GlobalInstance.getInstance().mDetailData != null) {
            listServer = GlobalInstance.getInstance().mDetailData.Data.Servers;
            subscene_path = GlobalInstance.getInstance().getLinkSubscene();
            getListChapterFromServer();
        }
    }

    /**
     * Get list link from server!
     */
    private void getListChapterFromServer() {
        if (listServer != null) {
            // indexServer must be a valid position in listServer, since get throws otherwise.
            MServerObj currentServer = listServer.get(indexServer);
            currentProvider = currentServer.provider;

            if (!TextUtils.isEmpty(currentServer.url)) {
                String link = Encryption.decodelink(currentServer.url);
                // The decoded url holds one entry per chapter, in order, separated by the "<n>"
                // marker. Each entry is later read by splitlinkPlayMV for the path and by
                // splitTitleMV for the title.
                listLinkChapter = new ArrayList<String>(Arrays.asList(link.split("<n>")));
                if (!TextUtils.isEmpty(currentServer.sub)) {
                    String linkSubtitle = APIParam.decodeLink(currentServer.sub);
                    if (!TextUtils.isEmpty(linkSubtitle)) {
                        // Subtitle entries are separated by single spaces, so entry i belongs to
                        // chapter i.
                        listLinkSubtitle = new ArrayList<String>(Arrays.asList(linkSubtitle.split(" ")));
                    }
                }
            }
        }
    }

    /**
     * Get quality and play movies!
     */
    private void getListQuality() {
        // Each chapter load plays from second 0.
        isPlayNew = true;
        if (listLinkChapter == null) {
            Debug.toast(this, "This movies is Error");
        } else {
            path = Utils.splitlinkPlayMV(listLinkChapter.get(indexChapter));

            // Subtitle entries line up with chapters by index. When this chapter has no usable
            // entry, or only a Vietnamese part, the missing links stay empty, so no file of the
            // previous chapter is passed on below.
            subVi = null;
            subEn = null;
            if (listLinkSubtitle != null && listLinkSubtitle.size() > 0 && indexChapter < listLinkSubtitle.size()) {
                String linkSub = listLinkSubtitle.get(indexChapter);
                // The first three characters are dropped and the rest is split on commas.
                // "xyzA.srt,B.srt" sets subVi to A.srt and subEn to B.srt. "xyz,B.srt" sets subEn
                // only. "xyzA.srt" or "xyzA.srt," sets subVi only, because split drops trailing
                // empty parts. "xyz," yields no parts and no subtitles.
                if (linkSub.length() > 3) {
                    String[] subFiles = linkSub.substring(3).split(",");
                    if (subFiles.length >= 2) {
                        Debug.logError("suben", subFiles[1]);
                        subEn = SERVER_SUB + subFiles[1];
                        if (!TextUtils.isEmpty(subFiles[0])) {
                            subVi = SERVER_SUB + subFiles[0];
                        }
                    } else if (subFiles.length >= 1) {
                        Debug.logError("suben", subFiles[0]);
                        subVi = SERVER_SUB + subFiles[0];
                    }
                }
            }
            // Does nothing while subtitleView is unbound.
            setSubtitleLink(subVi, subEn, subscene_path);

            // For these two providers the path is sent to the parsing API, which returns
            // qualities, instead of being played. A config value above 0 adds a captcha step
            // first.
            if (currentProvider.equals("pcsps") || currentProvider.equals("ptps")) {
                if(GlobalInstance.getInstance().getConfigObjApp(this).getCaptchaVerify()>0){
                    getCaptra();
                } else {
                    loadLinkParsing();
                }
            } else {
                // Direct play has no quality list, so the old list is cleared and the quality
                // dialog then shows nothing.
                listQuality = null;
                playVideo(path);
            }
        }
    }

    /**
     * Init video!
     */
    private void initVideoView() {
        // Views must be bound before initVideo attaches listeners to them.
        bindViews();
        initVideo();
    }

    private void bindViews() {
        subtitleView = findViewById(R.id.play_video_subtitle_subview);
        textureView = findViewById(R.id.play_video_texture);
        playerControllerSubtitle = findViewById(R.id.play_video_controller);

        // Sets the icon for the current orientation before any toggle happens.
        setImageZoom();
        playerControllerSubtitle.setZoomListener(new PlayerControllerSubtitle.clickZoomListener() {
            @Override
            public void onClickZoom() {
                changeOrientation();
            }
        });
        playerControllerSubtitle.setSubtitleView(subtitleView);

        // Picking a chapter reruns getListQuality with the new index. isPlayNew is reset there, so
        // the new chapter starts at 0.
        if (listLinkChapter != null && listLinkChapter.size() > 0) {
            playerControllerSubtitle.initChapterView(indexChapter, listLinkChapter.size(), new ChapterViewListener() {
                @Override
                public void loadTitle(TextView tv, int position) {
                    tv.setText(Utils.splitTitleMV(listLinkChapter.get(position)));
                }

                @Override
                public void onclick(int position) {
                    indexChapter = position;
                    getListQuality();
                    playerControllerSubtitle.setTextChapterViewBntShowHide(Utils.splitTitleMV(listLinkChapter.get(position)));
                }
            });
        }
        // Any exception while setting the current chapter's title is ignored, and the title is
        // then not set.
        try {
            if (listLinkChapter != null && listLinkChapter.size() > 0 && indexChapter < listLinkChapter.size()) {
                playerControllerSubtitle.setTextChapterViewBntShowHide(Utils.splitTitleMV(listLinkChapter.get(indexChapter)));
            }
        } catch (Exception e) {

        }
    }

    private void initVideo() {
        playerControllerSubtitle.setQualityListener(new FensterPlayerControllerQualityListener() {
            @Override
            public void onclickQuality() {
                showDialogQuality(false);
            }

            @Override
            public void onChooseIndexQuality(int value) {
                // A chosen quality keeps the current playback second because isPlayNew is false.
                indexQuality = value;
                isPlayNew = false;
                playVideoQuality();
            }

            /**
             * Khi bắt đầu play video.
             */
            @Override
            public void startPlayVideo() {
                Debug.logError(tag, "startPlayVideo");
                // Acts only on the first start after a successful parse. It stops the previous
                // path's view, starts the current path's view and calls decreaseView, then clears
                // the flag so later starts skip this block.
                if (isDecreaseView) {
                    //Start View 1
                    if (!TextUtils.isEmpty(valueStartStop)) {
                        stopView(valueStartStop);
                        valueStartStop = "";
                    }
                    valueStartStop = path;
                    startView(valueStartStop);
                    decreaseView();
                    isDecreaseView = false;
                }

            }
        });
        playerControllerSubtitle.setBackListener(new FensterPlayerControllerBackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        playerControllerSubtitle.setVisibilityListener(this);
        textureView.setMediaController(playerControllerSubtitle);
        textureView.setOnPlayStateListener(playerControllerSubtitle);
        textureView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback completes, start is called again on the same video.
                textureView.start();
            }
        });
    }

    /**
     * get link Sub
     *
     * @param linkVi
     * @param linkEn
     */
    public void setSubtitleLink(String linkVi, String linkEn, String linkSubscene) {
        if (subtitleView != null) {
            subtitleView.setLinkSubtitle(linkVi, linkEn, linkSubscene);
        }
    }

    /**
     * Change orientation
     */
    private void changeOrientation() {
        // Toggles between landscape and portrait, keeps isLandScape in step, and then updates the
        // zoom icon to match.
        if (!isLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandScape = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandScape = false;
        }
        setImageZoom();
    }

    /**
     * Set image zoom max, min.
     */
    private void setImageZoom() {
        // Landscape shows the min icon and portrait shows the max icon.
        if (isLandScape) {
            playerControllerSubtitle.setBntZoomImageResource(R.drawable.mv_btn_min);
        } else {
            playerControllerSubtitle.setBntZoomImageResource(R.drawable.mv_btn_max);
        }
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before super.onDestroy runs.
        textureView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onControlsVisibilityChange(boolean visible) {
        setSystemUiVisibility(visible);
    }

    /**
     * Enable or disable fullscreen mode.
     *
     * @param visible true / false
     */
    private void setSystemUiVisibility(boolean visible) {
        // Acts only when the controls become hidden and the system has reported its bars visible
        // at least once. Showing the controls leaves the flags unchanged.
        if (isShowNavigationButtonBar && !visible) {
            int newVis = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!visible) {
                // Hide the system bars so the video fills the screen.
                newVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(newVis);
        }
    }

    /**
     * Play the selected quality
     */
    private void playVideoQuality() {
        // If indexQuality is out of range, the previous qualityItemCurrent is reused. If there is
        // no previous item, nothing plays.
        if (listQuality.length > 0 && indexQuality < listQuality.length) {
            qualityItemCurrent = listQuality[indexQuality];
        }

        if (qualityItemCurrent != null) {
            playerControllerSubtitle.setQualityTitle(getTitleQuality(qualityItemCurrent));
            playerControllerSubtitle.setScreenDefault();
            if (!TextUtils.isEmpty(qualityItemCurrent.url)) {
                // With the "aes" encode type, this branch does not call playVideo. onMessageEvent
                // plays links that arrive as a MessageEvent.
                if ("aes".equals(GlobalInstance.getInstance().getConfigObjApp(this).getsTypeEncode())) {
                    Encryption.getLinkPlay(qualityItemCurrent.url);
                } else {
                    // Otherwise the url is decoded with Ares, and an empty result shows an error
                    // instead of playing.
                    String decodelink = Ares.decodeLinkStream(qualityItemCurrent.url);
                    if (!TextUtils.isEmpty(decodelink)) {
                        playVideo(decodelink);
                    } else {
                        Debug.toast(this, "Link error");
                    }
                }
            }
        }
    }

    /**
     * Empty links are ignored. The subtitle index is reset so subtitles start over for the new
     * source.
     */
    private void playVideo(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (subtitleView != null) {
                subtitleView.resetIndexSubtitle();
            }

            // A new chapter passes second 0. A quality switch passes the current second, e.g. 125,
            // to setVideo, so the new stream resumes at 125.
            int savePosition = 0;
            if (!isPlayNew) {
                savePosition = textureView.getCurrentPositionInSeconds();
            }
            textureView.setVideo(link, savePosition);
            textureView.start();
        }
    }

    private void showDialogQuality(Boolean isNew) {
        if (listQuality != null && listQuality.length > 0) {
            // Names are built once per quality list and cached. handleLoadParsing clears them
            // when a parse brings a new list; every call in this class passes isNew false.
            if (isNew || listNameQuality == null) {
                listNameQuality = new CharSequence[listQuality.length];
                for (int i = 0; i < listQuality.length; i++) {
                    listNameQuality[i] = "Quality = " + getTitleQuality(listQuality[i]);
                }
            }
            // The controller marks indexQuality as the current choice, and a new choice comes back
            // through onChooseIndexQuality.
            playerControllerSubtitle.showDialogQuality(isNew, listNameQuality, indexQuality);
        }
    }

    /**
     * Get text Quality
     */
    private String getTitleQuality(QualityObject item) {
        // A width of "720" gives "720p". An empty width or the text "null" falls back to
        // item.quality.
        return (!TextUtils.isEmpty(item.width) && !item.width.equals("null")) ? (item.width + "p") : item.quality;
    }

    /**
     * Detect khi button bar thay đổi
     */
    private void detectNavigationButtonBar() {
        // The bars are hidden first. The listener then sets isShowNavigationButtonBar when the
        // user brings them back, which lets setSystemUiVisibility hide them again when the
        // controls hide.
        hideNavigationButtonBar();
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            isShowNavigationButtonBar = true;
                        }
                    }
                });
    }

    /**
     * Hide navigation bar
     */
    private void hideNavigationButtonBar() {
        // IMMERSIVE, without sticky, keeps the bars hidden until the user swipes them in, and the
        // listener in detectNavigationButtonBar sees that.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN //hide actionBar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; it always goes through the confirm dialog.
        showDialogExit();
    }

    /**
     * Show dialog exit
     */
    private void showDialogExit() {
        // The dialog is built once and reused on later back presses.
        if (dialogConfirm == null) {
            dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setText("Exit", "Do you want exit ?");
            dialogConfirm.setListenerFinishedDialog(new DialogConfirm.FinishDialogConfirmListener() {
                @Override
                public void onFinishConfirmDialog(int click) {
                    // Only a click value of 1 exits. The open view path is stopped first. The exit
                    // then goes through AtPlayer.super, which skips this override so the dialog
                    // does not open again.
                    if (click == 1) {
                        //End View
                        if (!TextUtils.isEmpty(valueStartStop)) {
                            stopView(valueStartStop);
                            valueStartStop = "";
                        }
                        AtPlayer.super.onBackPressed();
                    }
                }
            });
        }
        if (dialogConfirm != null) {
            dialogConfirm.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, where the registration is undone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Khi lấy được message từ Event Bus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A non-empty message is played as a link, and isPlayNew is left as it is. An empty
        // message logs its error code against the current view path.
        if (event != null) {
            if (!TextUtils.isEmpty(event.message)) {
                playVideo(event.message);
            } else {
                logStreamErrorCode(valueStartStop, "" + event.errorcode);
                CroutonUtils.showErrorCrouton(this, "this link error, we will update it soon");
            }
        } else {
            CroutonUtils.showErrorCrouton(this, "This link error. We will update it soon");
        }
    }

    /**
     * load link parsing
     */
    private void loadLinkParsing() {
        // The loading dialog stays up until one of the callbacks runs. Both callbacks skip UI work
        // if the activity is finishing.
        showDialogLoading();
        APIParam.getParsingCaptcha(path, currentProvider, new retrofit2.Callback<MQualityData>() {
            @Override
            public void onResponse(retrofit2.Call<MQualityData> call, Response<MQualityData> response) {
                if (!isFinishing()) {
                    hideDialogLoading();

                    // A null body goes through the same error path as a failed parse.
                    handleLoadParsing(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MQualityData> call, Throwable t) {
                if (!isFinishing()) {
                    hideDialogLoading();
                    // Without an answer nothing plays: the parse-error message tells the user.
                    handleLoadParsing(null);
                }
                Debug.logError(tag, "get loadLinkParsingCaptcha false");
            }
        });
    }

    /**
     * handle load parsing
     *
     * @param data is MQualityData
     */
    private void handleLoadParsing(MQualityData data) {
        // Only code 1 with data counts as success. Anything else shows the configured parse-error
        // message.
        if (data != null && data.code == 1 && data.Data != null) {
            listQuality = data.Data;
            // Cleared so that showDialogQuality rebuilds the names for the new list.
            listNameQuality = null;
            if (listQuality != null && listQuality.length > 0) {
                // The previous quality index is kept when it fits, e.g. index 1 in a new list of
                // 3. With index 3 and a new list of 2, it falls back to 0.
                if (indexQuality >= listQuality.length) {
                    indexQuality = 0;
                }
                isDecreaseView = true;
                playVideoQuality();
            } else {
                Debug.toast(this, GlobalInstance.getInstance().getConfigObjApp(this).getMsg_movie_parse_error());
            }
        } else {
            Debug.toast(this, GlobalInstance.getInstance().getConfigObjApp(this).getMsg_movie_parse_error());
        }
    }

    /**
     * get captcha
     */
    private void getCaptra() {
        // On success the captcha dialog is shown. On missing data or failure only a log is
        // written, so no playback starts.
        showDialogLoading();
        APIParam.getCaptcha(new retrofit2.Callback<CaptraData>() {
            @Override
            public void onResponse(retrofit2.Call<CaptraData> call, Response<CaptraData> response) {
                if (!isFinishing()) {
                    hideDialogLoading();
                    captraData = response.body();
                    if (captraData != null && captraData.Data != null && captraData.code == 1) {
                        Debug.logError(tag, "get captra OK");
                        showCaptcha(captraData.Data.p);
                    } else {
                        Debug.logError(tag, "get captra no data");
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CaptraData> call, Throwable t) {
                hideDialogLoading();
                Debug.logError(tag, "get captra false");
            }
        });
    }

    /**
     * show Captcha
     *
     * @param captcha key
     */
    private void showCaptcha(String captcha) {
        // The value entered in this dialog is passed to loadLinkParsingCaptcha.
        DialogCaptra dialog = new DialogCaptra(this);
        dialog.setText(captcha);
        dialog.showDialog();
        dialog.setListenerFinishedDialog(new DialogCaptra.FinishDialogCaptraListener() {
            @Override
            public void onFinishDialogCaptra(int value) {
                loadLinkParsingCaptcha(value);
            }
        });
    }

    /**
     * load link parsing
     */
    private void loadLinkParsingCaptcha(int value) {
        showDialogLoading();
        // Relies on captraData stored by getCaptra. The user's value and a field of that response
        // go with the path and provider to the parsing API, and the answer is handled as in
        // loadLinkParsing.
        APIParam.getParsingCaptcha(path, currentProvider, value, captraData.Data.k, new retrofit2.Callback<MQualityData>() {
            @Override
            public void onResponse(retrofit2.Call<MQualityData> call, Response<MQualityData> response) {
                if (!isFinishing()) {
                    hideDialogLoading();

                    handleLoadParsing(response.body());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MQualityData> call, Throwable t) {
                if (!isFinishing()) {
                    hideDialogLoading();
                    // Without an answer nothing plays: the parse-error message tells the user.
                    handleLoadParsing(null);
                }
                Debug.logError(tag, "get loadLinkParsingCaptcha false");
            }
        });
    }
}
