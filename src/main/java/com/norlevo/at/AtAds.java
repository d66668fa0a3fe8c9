/*
 * An activity shows one button per ad network (Unity Ads, Vungle, Chartboost, InMobi, AppLovin),
 * and each button plays that network's video or interstitial ad. onCreate reads the app config,
 * binds the buttons in initLayout and then starts each configured network, whose load callbacks
 * enable, show or hide the matching button. Clicking a button calls addMoreView, shows the ad and
 * hides the button, so each network is offered once per screen visit. Lifecycle callbacks are
 * passed on to Chartboost and Vungle, and the back key goes to Chartboost first.
 */
package com.norlevo.at;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.utils.Debug;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.Map;

public class AtAds extends AtBase {

    /**
     * Log tag used by the Chartboost delegate callbacks.
     */
    private String tag = "AtAds";
    private ImageView imgBack;
    private Button bntVungle;
    private Button bntChartBoost;
    private Button bntInmobi;
    private Button bntApplovin;
    /**
     * Created in inmobiInitVideo only when the configured video placement id is positive, and null
     * otherwise.
     */
    private InMobiInterstitial rewardedAdInmobi;

    /**
     * Toast text shown on resume when the config forces clicking; it falls back to a string
     * resource when the configured message is empty.
     */
    private String msg = "";

    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before every config read in this method.
        GlobalInstance.getInstance().checkConfigApp(AtAds.this);

        setContentView(R.layout.at_ads);
        setStatusBarTranslucent(true);
        msg = GlobalInstance.getInstance().getConfigObjApp(AtAds.this).getMsg_ads_watch_video();
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.click_ads_more_view);
        }

        imgBack = findViewById(R.id.at_ads_img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initLayout();
        // After initLayout, so that its button exists to be hidden when Chartboost is not set up.
        chartBoostInit();
        unityAdsInit();

        // When InMobi is disabled, the InMobi button keeps whatever visibility the layout gives
        // it.
        if (GlobalInstance.getInstance().getConfigObjApp(AtAds.this).isInmobiEnable()) {
            inMobiInitStart();
        }

        startAppBannerInit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle stage is passed on to Chartboost so that the SDK follows this activity's
        // state.
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including when returning from a played ad, so the toast repeats.
        if (GlobalInstance.getInstance().getConfigObjApp(AtAds.this).isForceClick())
            Debug.toast(AtAds.this, msg);

        // The Vungle button is only ever enabled here, never disabled, so until an ad is playable
        // it keeps its state from the layout.
        if (vunglePub.isAdPlayable())
            bntVungle.setEnabled(true);

        if (vunglePub != null) {
            vunglePub.onResume();
        }

        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vunglePub != null) {
            vunglePub.onPause();
        }
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Chartboost returns true when it used the back press itself, for example to close an ad
        // it is showing, and then the activity stays open.
        if (!Chartboost.onBackPressed()) {
            // When the shared view count is zero or negative, the isShowQuickView flag is set
            // before the screen closes.
            if (GlobalInstance.getInstance().getUserNumberView() <= 0) {
                GlobalInstance.getInstance().isShowQuickView = true;
            }
            super.onBackPressed();
        }
    }

    /**
     * Binds the five ad buttons. The order inside the handlers differs: Chartboost shows the ad
     * before addMoreView, while InMobi and AppLovin do nothing at all when the activity is
     * finishing.
     */
    private void initLayout() {
        bntUnityAds = findViewById(R.id.at_ads_bnt_unityads);
        bntUnityAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreView();

                if (!isFinishing())
                    unityAdsShow();

                if (!isFinishing()) {
                    if (bntUnityAds != null)
                        bntUnityAds.setVisibility(View.GONE);
                }
            }
        });

        // Unity readiness is checked once, at layout time; if it is not ready, the button keeps
        // its enabled state from the layout.
        if (UnityAds.isReady() && bntUnityAds != null)
            bntUnityAds.setEnabled(true);

        bntVungle = findViewById(R.id.at_ads_bnt_vungle);
        bntVungle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreView();
                if (bntVungle != null) {
                    bntVungle.setVisibility(View.GONE);
                }
                // The button is hidden before playAd, so a second tap can't start another ad.
                vunglePub.playAd();

            }
        });

        bntChartBoost = findViewById(R.id.at_ads_bnt_chartboost);
        bntChartBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show is skipped when the activity is finishing, but the button is still
                // hidden and the view is still counted.
                if (!isFinishing())
                    chartBoostInterstitialShow();

                if (bntChartBoost != null)
                    bntChartBoost.setVisibility(View.GONE);

                addMoreView();
            }
        });

        bntInmobi = findViewById(R.id.at_ads_bnt_inmobi);
        bntInmobi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    inMobiShow();

                    addMoreView();

                    if (bntInmobi != null) {
                        bntInmobi.setVisibility(View.GONE);
                    }
                }
            }
        });

        bntApplovin = findViewById(R.id.at_ads_bnt_applovin);
        bntApplovin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    appLovinShow();

                    addMoreView();

                    if (bntApplovin != null) {
                        bntApplovin.setVisibility(View.GONE);
                    }
                }
            }
        });

        // AppLovin readiness is checked only here, once, so the button's visibility matches what
        // was ready when the screen was created.
        if (GlobalInstance.getInstance().getConfigObjApp(AtAds.this).isAppLovinEnable())
            appLovinCheckIsAvailable();

    }

    //-------------------------- Start Chart Boost ------------------------------------

    private boolean isActiveChartBoost = false;

    /**
     * Reads the Chartboost app id and signature from the config. If either is empty, the button is
     * hidden; otherwise the SDK is started, bound to this activity and begins caching an
     * interstitial.
     */
    private void chartBoostInit() {
        String chartAppID = GlobalInstance.getInstance().getConfigObjApp(AtAds.this).getsChartBoostAppID();
        String chartAppSig = GlobalInstance.getInstance().getConfigObjApp(AtAds.this).getsChartBoostSigID();

        // Logs only whether the signature is set, not its value.
        Debug.logError("Chartboost", "chartAppID=" + chartAppID + " -- chartAppSig set=" + !TextUtils.isEmpty(chartAppSig));

        if (TextUtils.isEmpty(chartAppID) || TextUtils.isEmpty(chartAppSig)) {

            if (bntChartBoost != null)
                bntChartBoost.setVisibility(View.GONE);

        } else {
            // This flag gates chartBoostInterstitialShow. It stays false when either the app id or
            // the signature is empty, and then the show call does nothing.
            isActiveChartBoost = true;

            Chartboost.startWithAppId(this, chartAppID, chartAppSig);
            Chartboost.onCreate(this);

            Chartboost.setDelegate(delegate);
            // Caches the "Default" location, the same name that chartBoostInterstitialShow
            // displays.
            Chartboost.cacheInterstitial("Default");

        }

    }

    private void chartBoostInterstitialShow() {
        // When Chartboost was not started, a click only hides the button and counts the view.
        if (isActiveChartBoost)
            Chartboost.showInterstitial("Default");

    }

    // ChartBoost delegate object
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        // Both should* callbacks return true, so the SDK is always allowed to request and display
        // interstitials.
        public boolean shouldRequestInterstitial(String location) {
            Debug.logError(tag, "Chartboost shouldRequestInterstitial");
            return true;
        }

        public boolean shouldDisplayInterstitial(String location) {
            Debug.logError(tag, "Chartboost shouldDisplayInterstitial");
            return true;
        }

        // The button is enabled once an interstitial is cached.
        public void didCacheInterstitial(String location) {
            Debug.logError(tag, "Chartboost didCacheInterstitial");
            if (bntChartBoost != null)
                bntChartBoost.setEnabled(true);
        }

        // A load failure hides the button for the rest of this visit.
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Debug.logError(tag, "Chartboost didFailToLoadInterstitial");
            if (bntChartBoost != null)
                bntChartBoost.setVisibility(View.GONE);
        }

        public void willDisplayInterstitial(String location) {
            Debug.logError(tag, "Chartboost willDisplayInterstitial");
        }

        public void didDismissInterstitial(String location) {
            Debug.logError(tag, "Chartboost didDismissInterstitial");
        }

        public void didCloseInterstitial(String location) {
            Debug.logError(tag, "Chartboost didCloseInterstitial");
        }

        public void didClickInterstitial(String location) {
            Debug.logError(tag, "Chartboost didClickInterstitial");
        }

        public void didDisplayInterstitial(String location) {
            Debug.logError(tag, "Chartboost didDisplayInterstitial");
        }

    };

    //---------------------- Start InMobi ----------------------------

    private void inMobiInitStart() {
        // InMobi starts only with a non-empty account id, and the video ad is set up only after
        // the SDK init.
        String accountID = GlobalInstance.getInstance().getConfigObjApp(AtAds.this).getsInmobiAccountID();
        if (!TextUtils.isEmpty(accountID)) {
            InMobiSdk.init(AtAds.this, accountID);
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            inmobiInitVideo();
        }
    }

    private void inmobiInitVideo() {
        // A video placement id that is zero or below counts as not configured; the else branch
        // then hides the button.
        Long idAdsInmobi = GlobalInstance.getInstance().getConfigObjApp(AtAds.this).getsInmobiVideoID();

        if (idAdsInmobi > 0) {
            rewardedAdInmobi = new InMobiInterstitial(AtAds.this, idAdsInmobi,
                    new InMobiInterstitial.InterstitialAdListener2() {
                        @Override
                        public void onAdLoadSucceeded(InMobiInterstitial ad) {

                            // The InMobi button becomes visible only after a successful load.
                            if (bntInmobi != null) {
                                bntInmobi.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                            // A failure is only logged, and the button keeps its current
                            // visibility.
                            Debug.logError("inmobi", "inmobi error onAdLoadFailed = " + status.getMessage());
                        }

                        @Override
                        public void onAdReceived(InMobiInterstitial ad) {
                        }

                        @Override
                        public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {

                        }

                        @Override
                        public void onAdDisplayFailed(InMobiInterstitial ad) {
                            // Called when the ad fails to display.
                        }

                        @Override
                        public void onAdWillDisplay(InMobiInterstitial ad) {
                            // Called when the ad will play.
                        }

                        @Override
                        public void onAdDisplayed(InMobiInterstitial ad) {
                        }

                        @Override
                        public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
                        }

                        @Override
                        public void onAdDismissed(InMobiInterstitial ad) {
                            // Called when the ad is dismissed.
                        }

                        @Override
                        public void onUserLeftApplication(InMobiInterstitial ad) {
                            // Called when the user left the application.
                        }
                    });

            // Loads asynchronously; the outcome arrives through the listener above.
            rewardedAdInmobi.load();
        } else {
            if (bntInmobi != null)
                bntInmobi.setVisibility(View.GONE);
        }
    }

    private void inMobiShow() {
        // Shows only when the ad is ready; the click handler still hides the button and counts the
        // view when it is not.
        if (rewardedAdInmobi.isReady()) {
            rewardedAdInmobi.show();
        }
    }

    //---------------------- End InMobi ----------------------------

    //--------------- start app lovin ---------------------------------------------------

    private void appLovinCheckIsAvailable() {
        // Makes the button visible when an ad is ready and hides it otherwise, so the layout's
        // default visibility is overridden either way.
        if (com.applovin.adview.AppLovinInterstitialAd.isAdReadyToDisplay(AtAds.this)) {
            if (bntApplovin != null)
                bntApplovin.setVisibility(View.VISIBLE);
        } else {
            if (bntApplovin != null)
                bntApplovin.setVisibility(View.GONE);
        }
    }

    private void appLovinShow() {
        // Readiness is checked again at click time, because the ad may have been used or expired
        // since the layout check.
        if (com.applovin.adview.AppLovinInterstitialAd.isAdReadyToDisplay(AtAds.this)) {
            com.applovin.adview.AppLovinInterstitialAd.show(AtAds.this);
        }

    }

    //--------------- end app lovin ---------------------------------------------------

}
