/*
 * Shows one movie's detail screen. onCreate reads the movie chosen on an earlier screen from the
 * shared GlobalInstance, sets up the views, records a view on the server and paints the thumbnail
 * as the background. DelayTimeFinish, the callback paired with DelayTimeStart(500), then fetches
 * the full details and fills a two-page pager with them. The cast section follows Google Cast
 * sessions, adding its listeners in onResume and removing them in onPause, and sends a link to the
 * device as a movie. Links arrive on the main thread through EventBus as a MessageEvent and are
 * either downloaded or cast, depending on a mode value in GlobalInstance.
 */
package com.norlevo.at;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norlevo.adapter.AtDetailPagerAdapter;
import com.norlevo.api.APIParam;
import com.norlevo.castvideo.ExpandedControlsActivity;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MMovieObj;
import com.norlevo.model.MStatusObject;
import com.norlevo.utils.CroutonUtils;
import com.norlevo.utils.Debug;
import com.norlevo.utils.MessageEvent;
import com.norlevo.utils.Utils;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AtDetails extends AtBase {
	/**
	 * Tag passed to Debug.logError by the API callbacks.
	 */
	private String tag = "AtDetails";
	private MMovieObj movieObj;
	private ImageView bntBack;
	private AtDetailPagerAdapter adapter;
	private String movieId;
	private TextView navigator;
	private ViewPager mPager;
	/**
	 * Page shown in the pager, 0 or 1; clickPlay reads it to choose between moving to the second
	 * page and starting the movie.
	 */
	private int indexPage = 0;
	private MDetailData detailData;
	private LinearLayout linearContent, linearTransparent;
	private ImageView imgBackground;
	private ImageView bntDownloadScreen;
	private ImageView imgPlay;
	
	/**
	 * True only between onResume and onPause, so an ad that finishes loading while the screen is
	 * in the background is not shown.
	 */
	private boolean isActiveAds = false;
	// CAST FUNCTION
		private CastContext mCastContext;
		private MediaRouteButton mMediaRouteButton;
		private CastSession mCastSession;
		private SessionManagerListener<CastSession> mSessionManagerListener;
		private CastStateListener mCastStateListener;
		private IntroductoryOverlay mIntroductoryOverlay;
		
		/**
		 * Built by playCastVideoLink and kept here for loadRemoteMedia to send; movieMetadata
		 * becomes its metadata.
		 */
		private MediaInfo mediaInfo;
		private MediaMetadata movieMetadata;
		
	@Override
	public void onPause() {
		// Cleared first so that admodFullLoadFinish skips the ad if it is called during the pause.
		isActiveAds = false;
		onPauseCast();
		// Unregistered here and registered again at the end of onResume, so MessageEvent links are
		// handled only while the screen is in the foreground.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		isActiveAds = true;
		onResumeCast();
		super.onResume();
		// An ad is shown when the loop count is zero or the user is returning from playback or a
		// quick view, and only if the ad is already loaded. isPlayActivity is cleared so that one
		// return shows one ad.
		if((GlobalInstance.getInstance().getLoopCountFullscreen()==0 || GlobalInstance.getInstance().isPlayActivity || GlobalInstance.getInstance().isShowQuickView) 
				&& admodFullIsLoaded() && !isFinishing()){
			GlobalInstance.getInstance().isPlayActivity = false;
			if(isActiveAds)
				admodFullShow();
		}
		
		// The quick view flag makes this screen add more views once. The flag is then reset so a
		// later resume does not repeat it.
		if(GlobalInstance.getInstance().isShowQuickView && !isFinishing()){
			addMoreView();
			GlobalInstance.getInstance().isShowQuickView = false;
		}
		
		EventBus.getDefault().register(this);
	}
			
	@Override
	public void admodFullLoadFinish() {
		// Handles an ad that finishes loading after onResume has already checked. It shows only
		// for a return from playback, and clearing the flag stops both onResume and this callback
		// from showing it.
		if (!isFinishing() && GlobalInstance.getInstance().isPlayActivity){
			GlobalInstance.getInstance().isPlayActivity = false;
			if(isActiveAds)
				admodFullShow();
			}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// The order matters. initView finds imgBackground before loadImage uses it, and it finds
		// the pager before initPager attaches the adapter.
		setContentView(R.layout.at_details);
		this.setStatusBarTranslucent(true);
		GlobalInstance.getInstance().checkConfigApp(this);
		// The movie picked on the previous screen. loadImage and playCastVideoLink read its
		// thumbnails and title from it.
		this.movieObj = GlobalInstance.getInstance().mMovieObj;
		this.initViewLoadResult();
		this.admodFullInit();
		this.initView();
		// Uses movieId, which initView sets, so this call has to come after initView.
		this.loadIncreaseViewMovie();
		this.loadImage();
		this.initVideoCast(savedInstanceState);
		this.DelayTimeStart(500);
	}

	private void initView() {
		linearTransparent = findViewById(R.id.at_detail_linear_bg_transparent);
		imgBackground = findViewById(R.id.at_detail_imgbackroud);
		movieId = GlobalInstance.getInstance().getMVID();
		bntBack = findViewById(R.id.at_detai_bt_back);
		bntBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		linearContent = findViewById(R.id.at_detail_linear_content);
		// The content stays hidden until the details arrive; animationShowContent reveals it.
		linearContent.setVisibility(View.INVISIBLE);
		
		navigator = findViewById(R.id.indicator);
		// In trailer mode the page indicator is hidden, and clickPlay plays the trailer instead of
		// using the pager.
		if(GlobalInstance.getInstance().getConfigObjApp(this).isTrailer()){
			navigator.setVisibility(View.GONE);
		}
		
		this.mPager = findViewById(R.id.at_detail_pager);
		this.mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// The indicator, the saved page and the background fade all follow the
						// selected page, whether the user swiped or clickPlay changed it.
						setNavigator(position);
						indexPage = position;
						setanimationShowHideBlur(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		
		//init button download screen
		bntDownloadScreen = findViewById(R.id.at_detai_bt_dowloadscreen);
		bntDownloadScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.gotoScreenDownloadView(AtDetails.this);
			}
		});
		// The download button is shown only when the app config enables downloads.
		if(GlobalInstance.getInstance().getConfigObjApp(this).isDownloadMV()){
			bntDownloadScreen.setVisibility(View.VISIBLE);
		}
		else bntDownloadScreen.setVisibility(View.GONE);
		
		//init button play
		imgPlay = findViewById(R.id.at_details_img_play);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPlay();
			}
		});
	}
	
	public void clickPlay(){
		// Trailer mode takes priority. Otherwise a tap on page 0 only moves to page 1, and a tap
		// on page 1 asks the adapter to play.
		if(GlobalInstance.getInstance().getConfigObjApp(this).isTrailer()){
			Utils.playTrailer(this);
		}
		else if(indexPage == 0)
			mPager.setCurrentItem(1);
		else adapter.clickPlayMovie();
	}

	
	/**
	 * Builds two glyphs: a full point for the index and an empty point for the other, each
	 * followed by two spaces. Index 1 gives empty then full; an index outside 0..1 gives two empty
	 * points.
	 */
	public void setNavigator(int index) {
		String navigation = "";
		for (int i = 0; i < 2; i++) {
			if (i == index)
				navigation += getString(R.string.material_icon_point_full)
						+ "  ";
			else {
				navigation += getString(R.string.material_icon_point_empty)
						+ "  ";
			}
		}
		this.navigator.setText(navigation);
	}

	/**
	 * Called only from a successful details response, after mDetailData has been stored in
	 * GlobalInstance. It also resets the indicator to the first page.
	 */
	private void initPager() {
		adapter = new AtDetailPagerAdapter(getSupportFragmentManager(),this);
		this.mPager.setAdapter(adapter);
		this.setNavigator(0);
		 
	}
	@Override
	public void DelayTimeFinish() {
		APIParam.getMovieDetails(movieId, new retrofit2.Callback<MDetailData>() {
			
			@Override
			public void onResponse(Call<MDetailData> call, Response<MDetailData> response) {
				// Each check fails quietly. A finished activity, an empty body, a code other than
				// 1 or missing Data all return without hiding the progress view or showing an
				// error.
				detailData = response.body();
				if(isFinishing() || detailData == null || detailData.code != 1 || detailData.Data == null) return;
				Debug.logError(tag, "getMovieDetails = OK ");
				// Stored globally before initPager builds the pages.
				GlobalInstance.getInstance().mDetailData = detailData;
				initPager();
				animationShowContent();
				viewResultLoad.hideAll();
			}
			
			@Override
			public void onFailure(Call<MDetailData> call, Throwable t) {
				Debug.logError(tag, "getMovieDetails = false ");
				// The disconnect view's retry sends the request again.
				if(!isFinishing()) viewResultLoad.showDisconnect();
			}
		});
	}

	@Override
	public void reloadDisconnect() {
		// The retry from the disconnect view shows the progress view and sends the same request
		// again.
		viewResultLoad.showProgress();
		DelayTimeFinish();
	}
	
	/**
	 * Fades the content in. The content is set VISIBLE only when the fade ends, because initView
	 * made it INVISIBLE.
	 */
	private void animationShowContent(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadein100);
		linearContent.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}		
			@Override
			public void onAnimationRepeat(Animation animation) {}		
			@Override
			public void onAnimationEnd(Animation animation) {
				linearContent.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Prefers LargeThumb and falls back to SmallThumb when the large one is null or empty. If
	 * movieObj is null, the catch blocks leave link empty and no image is loaded.
	 */
	private void loadImage() {
		String link = "";
		try {
			if (this.movieObj.LargeThumb != null)
				link = this.movieObj.LargeThumb;
		} catch (Exception e) {
		}
		try {
			if (TextUtils.isEmpty(link) && this.movieObj.SmallThumb != null)
				link = this.movieObj.SmallThumb;
		} catch (Exception e) {
			link = "";
		}
		if (!TextUtils.isEmpty(link)) {
			Glide.with(this).load(link).into(this.imgBackground);
			Debug.logError("detail", "link="+link);
		}
	}
	
	/**
	 * Page 1 fades the overlay from full to 30% opacity over one second, and page 0 fades it back.
	 * setFillAfter keeps the final alpha after the animation stops.
	 */
	private void setanimationShowHideBlur(int position){
		if(position == 1){
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			linearTransparent.startAnimation(anim);
		}
		else if(position == 0){
			AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			linearTransparent.startAnimation(anim);
		}
	}

	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}
	
	/**
	 * The result is only logged, and the screen does not wait for it.
	 */
	private void loadIncreaseViewMovie() {
		APIParam.getIncreaseViewMovie(movieId,new retrofit2.Callback<MStatusObject>() {
			@Override
			public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
				MStatusObject obj = response.body();
				if (obj == null || obj.code != 1)
					return;
				Debug.logError(tag, "getIncreaseViewMovie = OK ");
			}

			@Override
			public void onFailure(Call<MStatusObject> call, Throwable t) {
				Debug.logError(tag, "getIncreaseViewMovie = fail ");
			}
		});
	}

	//CAST AREA=================================================================================
	private void initVideoCast(Bundle savedInstanceState){
		// When the config disables casting, all cast setup is skipped and mCastContext and the
		// listeners stay null. onResumeCast and onPauseCast check the same flag before using them.
		if(GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()){
			mMediaRouteButton = findViewById(R.id.media_route_button);
			CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
			this.setupCastListener();
			mCastContext = CastContext.getSharedInstance(this);
			SessionManager sessionManager = mCastContext.getSessionManager();
			mCastSession = sessionManager.getCurrentCastSession();
			
			// Makes the route button visible as soon as any state other than no devices is
			// reported.
			mCastStateListener = new CastStateListener() {
				@Override
				public void onCastStateChanged(int newState) {
					if (newState != CastState.NO_DEVICES_AVAILABLE) {
						mMediaRouteButton.setVisibility(View.VISIBLE);
					}
				}
			};
			
			// If devices are already present at creation, the intro overlay and the button are
			// shown right away instead of waiting for a state change.
			if (mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
				this.showIntroductoryOverlay();
				mMediaRouteButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setupCastListener() {
		// A session start or resume counts as connected, and a session end or any failed start or
		// resume counts as disconnected. The other callbacks do nothing.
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

			// Keeps the new session in mCastSession so that loadRemoteMedia sends media through
			// it, and sets the global connected flag.
			private void onApplicationConnected(CastSession castSession) {
				mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(AtDetails.this, R.drawable.ic_mr_button_connected_22_light));
				GlobalInstance.getInstance().isConnectCast = true;
				mCastSession = castSession;
				Debug.toast(AtDetails.this, "Connected your devices");
				CroutonUtils.showSuccessCrouton(AtDetails.this, "Now you can cast video to your devices");
			}
			
			private void onApplicationDisconnected() {
				GlobalInstance.getInstance().isConnectCast = false;
				mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(AtDetails.this, R.drawable.ic_mr_button_disconnected_light));
			}
		};
	}
	
	/**
	 * Listeners are added on every resume and removed in onPauseCast, so callbacks reach only the
	 * visible screen. The stored session is checked so the button shows the connected icon after a
	 * return. Any exception here is swallowed.
	 */
	private void onResumeCast(){
		try{
			// VIDEO CAST
				if (GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()) {
					mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
					mCastContext.addCastStateListener(mCastStateListener);
					if (mCastSession != null && mCastSession.isConnected()) {
						GlobalInstance.getInstance().isConnectCast = true;
						mMediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(AtDetails.this, R.drawable.ic_mr_button_connected_22_light));
					} else GlobalInstance.getInstance().isConnectCast = false;
				}
		}catch (Exception e) {
		}
	}
	
	private void onPauseCast(){
		if (GlobalInstance.getInstance().getConfigObjApp(this).isCastVideo()) {
			mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
			mCastContext.removeCastStateListener(mCastStateListener);
		}
	}
	
	/**
	 * Removes any earlier overlay, then builds the new one in a posted Runnable so it runs after
	 * the current main-thread work. setSingleTime limits the overlay to a single showing, and
	 * dismissing it clears the field.
	 */
	private void showIntroductoryOverlay() {
		if (mIntroductoryOverlay != null) {
			mIntroductoryOverlay.remove();
		}
		if ((mMediaRouteButton != null) && (mMediaRouteButton.getVisibility() == View.VISIBLE)) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mIntroductoryOverlay = new IntroductoryOverlay.Builder(AtDetails.this,mMediaRouteButton)
							.setTitleText(getString(R.string.introducing_cast))
							.setOverlayColor(R.color.primary).setSingleTime()
							.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
										@Override
										public void onOverlayDismissed() {
											mIntroductoryOverlay = null;
										}
									}).build();
					mIntroductoryOverlay.show();
				}
			});
		}
	}
	
	/**
	 * An empty link stops with a toast. Metadata errors, such as a null movieObj or thumbnail, are
	 * caught, so the media is still built and loaded from position 0 with autoplay.
	 */
	public void playCastVideoLink(String link){
		if (TextUtils.isEmpty(link)) {
			Debug.toast(this, "this Link error");
			return;
		}
		try{
			// CUSTOMING METADATA
			movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			movieMetadata.putString(MediaMetadata.KEY_TITLE, movieObj.Title);
			movieMetadata.putString(	MediaMetadata.KEY_SUBTITLE, "Subtitle");
			movieMetadata.addImage(new WebImage(Uri.parse(movieObj.SmallThumb)));
			movieMetadata.addImage(new WebImage(Uri.parse(movieObj.LargeThumb)));
		}catch(Exception e){}
		
		mediaInfo = new MediaInfo.Builder(link)
		.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
		.setMetadata(movieMetadata).build();
		loadRemoteMedia(0, true);
	}
	
	/**
	 * Returns without sending anything when there is no session or no remote media client.
	 */
	private void loadRemoteMedia(int position, boolean autoPlay) {
		if (mCastSession == null) {
			return;
		}
		final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
		if (remoteMediaClient == null) {
			return;
		}
		// The first status update after the load opens the expanded controls screen. The listener
		// then removes itself so later updates do not open the screen again.
		remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
			@Override
			public void onStatusUpdated() {
				Intent intent = new Intent(AtDetails.this, ExpandedControlsActivity.class);
				startActivity(intent);
				remoteMediaClient.removeListener(this);
			}
			@Override
			public void onMetadataUpdated() {}
			@Override
			public void onQueueStatusUpdated() {}
			@Override
			public void onPreloadStatusUpdated() {}
			@Override
			public void onSendingRemoteMediaRequest() {}
			@Override
			public void onAdBreakStatusUpdated() {}
		});
		remoteMediaClient.load(mediaInfo, autoPlay, position);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
		if(event!=null && !TextUtils.isEmpty(event.message)){
			String link = event.message;
			// Mode 2 downloads the link under nameDownload and mode 1 casts it; any other value
			// does neither. decreaseView runs in every case where the message is not empty.
			if(GlobalInstance.getInstance().type_cast_download == 2){
				CroutonUtils.showSuccessCrouton(this, "Start download");
				Utils.downloadVideo(this, GlobalInstance.getInstance().nameDownload, link);
			}
			else if(GlobalInstance.getInstance().type_cast_download == 1){
				playCastVideoLink(link);
			}
			decreaseView();
		}
		else CroutonUtils.showErrorCrouton(this, "this link error, we will update it soon");
    }
}
