/*
 * Activity base that every screen extends: onCreate starts the image pipeline once per process,
 * and the rest are helpers for subclasses, with empty hooks (reloadDisconnect, DelayTimeFinish,
 * admodFullLoadFinish) they override to hear of retries, finished delays and loaded ads. Config
 * values are read from GlobalInstance on each call, so ad and link settings follow whatever config
 * is loaded then. Server calls go through APIParam with Retrofit callbacks; the view-count
 * callback writes the new count into the shared user object, while the view-report callbacks only
 * log the result code.
 */
package com.norlevo.at;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norlevo.api.APIParam;
import com.norlevo.api.ApiConst;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.ViewResultLoad;
import com.norlevo.hd.R;
import com.norlevo.model.ConfigObj;
import com.norlevo.model.MStatusObject;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: image pipeline start, the loading/disconnect view, delays, the loading
 * dialog, storage permissions, the ad calls and the user's views and view reports.
 */
public class AtBase extends AppCompatActivity {
    private String tag = "AtBase";
    protected ViewResultLoad viewResultLoad;
    protected Button bntUnityAds;
    /**
     * Null until admodFullInit runs with ads enabled; admodFullIsLoaded treats null as not loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created on the first showDialogLoading and reused, so show and hide always act on the same
     * dialog.
     */
    private ProgressDialog dialogLoading;
    /**
     * Built with the activity on the main thread, so the delayed hook runs on that thread.
     */
    private Handler handlerDelay = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no Application class, and every screen passes here before a
        // SimpleDraweeView inflates.
        if (!Fresco.hasBeenInitialized()) {
            // Fresco is initialised only once per process, so these settings hold for every later
            // screen too.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true)
                    .build();
            Fresco.initialize(getApplicationContext(), config);
        }
    }

    private ConfigObj getConfig() {
        // Goes through getConfigObjApp each time, which restores the config from preferences after
        // a process restart and never returns null.
        return GlobalInstance.getInstance().getConfigObjApp(this);
    }

    public void setStatusBarTranslucent(boolean makeTranslucent) {
        // The translucent status flag exists from KitKat on; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (makeTranslucent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void initViewLoadResult() {
        // Only layouts that include view_result_load get the overlay; others leave viewResultLoad
        // null, so subclasses must check it before use.
        viewResultLoad = findViewById(R.id.view_result_load);
        if (viewResultLoad != null) {
            viewResultLoad.setOnRetryListener(new ViewResultLoad.OnRetryListener() {
                @Override
                public void onRetry() {
                    // Only forwards to the subclass hook; the overlay keeps its disconnect state
                    // until the subclass changes it.
                    reloadDisconnect();
                }
            });
        }
    }

    /**
     * Called by the disconnect view's retry button.
     */
    public void reloadDisconnect() {
    }

    public void DelayTimeStart(int delay) {
        // Each call posts its own runnable and nothing cancels them, so two calls fire
        // DelayTimeFinish twice.
        handlerDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hook when the screen is closing as the delay ends, e.g. a 2000 ms
                // delay after the user pressed back.
                if (!isFinishing()) {
                    DelayTimeFinish();
                }
            }
        }, delay);
    }

    public void DelayTimeFinish() {
    }

    public void showDialogLoading() {
        if (dialogLoading == null) {
            dialogLoading = new ProgressDialog(this);
            dialogLoading.setMessage(getString(R.string.loading));
            dialogLoading.setCancelable(false);
        }
        // The isFinishing check keeps a window from opening on a closing activity, and isShowing
        // keeps repeated calls from showing it again.
        if (!isFinishing() && !dialogLoading.isShowing()) {
            dialogLoading.show();
        }
    }

    public void hideDialogLoading() {
        // With no dialog created yet, or one already hidden, the call does nothing.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    public boolean isPermissionWrite() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isPermissionRead() {
        return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the permission when it is missing; the user then taps again.
     */
    private boolean checkPermission(String permission) {
        // When the permission is missing this returns false at once, before the user answers the
        // request sent with code 1.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return false;
    }

    public void OpenFacebookPage() {
        Utils.openLinkWeb(this, "https://www.facebook.com/" + getConfig().getsFacebookPageID());
    }

    //---------------------- full screen ad ----------------------

    public void admodFullInit() {
        // With AdMob off the ad is never built, so admodFullIsLoaded stays false and admodFullShow
        // does nothing.
        if (getConfig().isShowAdmod()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getConfig().getsAdmodFullScreenID());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Fires on every load, including the reload that follows each close.
                    admodFullLoadFinish();
                }

                @Override
                public void onAdClosed() {
                    // Reloads as soon as an ad is closed so the next admodFullShow has one ready.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean admodFullIsLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void admodFullShow() {
        if (admodFullIsLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Called when the full screen ad has loaded.
     */
    public void admodFullLoadFinish() {
    }

    //---------------------- other ad networks ----------------------

    public void unityAdsInit() {
        String id = getConfig().getsUnityAdsAppID();
        // An empty or missing app ID leaves Unity Ads uninitialised, and unityAdsShow then finds
        // nothing ready.
        if (!TextUtils.isEmpty(id)) {
            UnityAds.initialize(this, id);
        }
    }

    public void unityAdsShow() {
        if (UnityAds.isReady()) {
            UnityAds.show(this);
        }
    }

    /**
     * The exit ad, shown as the app closes.
     */
    public void startAppInit(Activity activity) {
        if (getConfig().isStartappEnable() && !TextUtils.isEmpty(getConfig().getsStartAppID())) {
            StartAppSDK.init(activity, getConfig().getsStartAppID(), false);
            // Hands the back press to StartApp's exit ad right after init.
            StartAppAd.onBackPressed(activity);
        }
    }

    public void startAppBannerInit() {
        if (getConfig().isStartappEnable() && !TextUtils.isEmpty(getConfig().getsStartAppID())) {
            StartAppSDK.init(this, getConfig().getsStartAppID(), false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) findViewById(android.R.id.content)).addView(new Banner(this), params);
        }
    }

    //---------------------- the user's views ----------------------

    public void addMoreView() {
        // Adding and spending views both go through getDecreaseView; only the number taken from
        // the config differs.
        changeNumberView(getConfig().getNumber_add_view());
    }

    public void decreaseView() {
        changeNumberView(getConfig().getNumber_decrease_view());
    }

    /**
     * The server adds viewNumber (negative spends) and answers the new count.
     */
    private void changeNumberView(String viewNumber) {
        APIParam.getDecreaseView(viewNumber, new Callback<MStatusObject>() {
            @Override
            public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
                MStatusObject obj = response.body();
                // The count changes only on code 1 with a user loaded; any other answer keeps the
                // old count, which the log line then shows.
                if (obj != null && obj.code == 1 && GlobalInstance.getInstance().mUserObject != null) {
                    GlobalInstance.getInstance().mUserObject.NumberView = obj.data;
                }
                Debug.logError(tag, "getDecreaseView views = " + GlobalInstance.getInstance().getUserNumberView());
            }

            @Override
            public void onFailure(Call<MStatusObject> call, Throwable t) {
                Debug.logError(tag, "getDecreaseView fail");
            }
        });
    }

    //---------------------- view reports ----------------------

    public void startView(String lid) {
        checkView(ApiConst.REQUEST_START_VIEW, lid);
    }

    public void stopView(String lid) {
        checkView(ApiConst.REQUEST_STOP_VIEW, lid);
    }

    /**
     * lid is the link watched, lind the device watching it.
     */
    private void checkView(int type, String lid) {
        // Start and stop reports differ only in the request type; the answer is only logged.
        APIParam.getCheckView(type, lid, Constants.DEVICES_ID, logCallback("getCheckView " + type));
    }

    public void logStreamErrorCode(String lid, String errorCode) {
        APIParam.getStreamErrorCode(lid, Constants.DEVICES_ID, errorCode, logCallback("getStreamErrorCode"));
    }

    private Callback<MStatusObject> logCallback(final String name) {
        return new Callback<MStatusObject>() {
            @Override
            public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
                // A missing body logs code -1.
                Debug.logError(tag, name + " code = " + (response.body() != null ? response.body().code : -1));
            }

            @Override
            public void onFailure(Call<MStatusObject> call, Throwable t) {
                Debug.logError(tag, name + " fail");
            }
        };
    }
}
