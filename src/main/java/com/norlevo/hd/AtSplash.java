/*
 * Shows a splash screen that loads the remote app config, applies it, may offer an update, then
 * fetches the user account before opening the main screen. Control runs from onCreate to
 * getConfig, then handleGetConfig, then optionally showUpdateDialog, then getLogin and
 * handleDataUserResult, and ends in changeAtMain, whose delayed runnable navigates. A failed or
 * empty response at any step shows the disconnect view, and its retry restarts the whole chain at
 * getConfig. Results are shared through GlobalInstance and Pref, and config must be built before
 * the first request.
 */
package com.norlevo.hd;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.norlevo.api.APIParam;
import com.norlevo.at.AtBase;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.DialogConfirm;
import com.norlevo.model.ConfigObj;
import com.norlevo.model.LoginData;
import com.norlevo.model.MUserData;
import com.norlevo.utils.Debug;
import com.norlevo.utils.HUtils;
import com.norlevo.utils.Pref;
import com.norlevo.utils.Utils;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Response;

public class AtSplash extends AtBase {

    /**
     * Key list sent with every config request; it stays empty until onCreate fills it, so
     * getConfig must not run before that.
     */
    private String config = "";
    /**
     * Passed to DialogConfirm; it keeps 2 unless handleGetConfig sees a forced update and sets it
     * to 1.
     */
    private int typeDialog = 2;
    private TextView tvVersion;
    private TextView tvDes;

    /**
     * The no-argument Handler binds to the creating thread's Looper, here the main thread, so the
     * runnable may touch views.
     */
    private Handler moveHandler = new Handler();
    private Runnable moveRunnable = new Runnable() {

        @Override
        public void run() {
            // The close flag is read again when the delay ends; if it is set, the splash stays
            // open and shows the splash message instead of navigating.
            if (!GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).isCloseApp()) {
                Utils.gotoAtMain(AtSplash.this);
                finish();
            } else {
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).getMsg_splash_screen());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up first, before the layout and any request.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.at_splash);
        setStatusBarTranslucent(true);
        Utils.setInitConfig(this);
        initView();
        // Built before either getConfig call below, because the request carries it.
        config = getEntriesConfig();
        // Both branches request the config; the second one first fills the empty DEVICES_ID
        // through the Utils helper.
        if (!TextUtils.isEmpty(Constants.DEVICES_ID)) {
            getConfig();
        } else {
            Constants.DEVICES_ID = Utils.getDevicesIDNoPermission(this);
            getConfig();
        }
    }


    private void initView() {
        tvVersion = findViewById(R.id.at_splash_tv_version);
        String version = HUtils.getVersionName(this);
        tvVersion.setText("Version : " + version);
        tvDes = findViewById(R.id.at_splash_tv_des);

        // viewResultLoad is set up by the AtBase call above and is null-checked wherever it is
        // used.
        initViewLoadResult();
        if (viewResultLoad != null) {
            viewResultLoad.showProgress();
        }
    }


    private void showDisconnect() {
        if (viewResultLoad != null) {
            viewResultLoad.showDisconnect();
        }
    }


    @Override
    public void reloadDisconnect() {
        if (viewResultLoad != null) {
            viewResultLoad.showProgress();
        }
        getConfig();
    }

    private void setTxtMsgDes(String message) {
        // A null or empty message leaves tvDes as it was.
        if (!TextUtils.isEmpty(message)) {
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(message);
        }
    }

    private void changeAtMain() {
        // Navigation waits 2000 ms; onDestroy removes this callback if the screen goes away first.
        moveHandler.postDelayed(moveRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash that is left before the delay ends opens nothing.
        moveHandler.removeCallbacks(moveRunnable);
        super.onDestroy();
    }

    private void showUpdateDialog() {
        // The dialog type is read here, so typeDialog must already be set; 1 is used for a forced
        // update, otherwise the default 2.
        DialogConfirm dialog = new DialogConfirm(this, this.typeDialog);
        dialog.setText(getString(R.string.update), getString(R.string.msg_new_version_available));
        dialog.setListenerFinishedDialog(new DialogConfirm.FinishDialogConfirmListener() {
            @Override
            public void onFinishConfirmDialog(int click) {
                // Choosing 1 opens the store link and stops here without a login request; any
                // other choice continues to the login.
                if (click == 1) {
                    HUtils.openGooglePlayApp(AtSplash.this, GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).getsLinkUpdateApp());
                } else {
                    //click cancle
                    getLogin();
                }
            }
        });
        dialog.show();
    }

    private void getLogin() {

        // With the close flag set, no account request is made, and the splash keeps showing its
        // progress.
        if (!GlobalInstance.getInstance().getConfigObjApp(this).isCloseApp()) {

            APIParam.getAccount(Utils.getPlatform(this), new retrofit2.Callback<MUserData>() {
                @Override
                public void onResponse(Call<MUserData> call, Response<MUserData> response) {
                    Debug.logError("atsplash", "api getAccount ok");
                    // The body can be null, for example on an HTTP error; handleDataUserResult
                    // treats null as a failure.
                    handleDataUserResult(response.body());
                }

                @Override
                public void onFailure(Call<MUserData> call, Throwable t) {
                    showDisconnect();
                    Debug.logError("atsplash", "api getAccount onFailure");
                }
            });
        }

    }

    private void handleDataUserResult(MUserData item) {
        if (item != null) {
            // Codes 1 and 13 both count as success: code 13 stores the user and proceeds, while
            // code 2 shows a toast and the disconnect view.
            if (item.code == 1 || item.code == 13) {
                Gson gson = new Gson();
                String json = gson.toJson(item);
                // The whole response is kept as JSON, but only its data part goes into
                // GlobalInstance.
                Pref.SaveStringObject("SAVE_JSON_USER", json, AtSplash.this);
                GlobalInstance.getInstance().mUserObject = item.data;
                changeAtMain();
            } else {
                Debug.toast(this, "Api get info User code fail = " + item.code);
                showDisconnect();
            }
        } else {
            Debug.toast(this, "Api get info user null");
            showDisconnect();
        }


    }

    private void getConfig() {
        APIParam.getConfig(config, getPackageName(), new retrofit2.Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                Debug.logError("atsplash", "api config ok");
                LoginData loginData = response.body();
                Gson gson = new Gson();
                String json = gson.toJson(loginData);
                // The response goes to Pref before any validity check, so a failed or null body is
                // passed on as well.
                Pref.SaveStringObject("SAVE_JSON_CONFIG", json, AtSplash.this);
                // Only this callback checks isFinishing; onFailure still updates the view after
                // the screen is closing.
                if (!isFinishing()) {
                    // A config counts only with a body, a non-null Data and code 1, so
                    // handleGetConfig gets valid data from here.
                    if (loginData != null && (loginData.Data != null) && (loginData.code == 1)) {

                        handleGetConfig(loginData);
                    } else {
                        Debug.logError("atsplash", "api config no data");
                        Debug.toast(AtSplash.this, "get config no data");
                        showDisconnect();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                Debug.logError("atsplash", "api config error");
                Debug.toast(AtSplash.this, "get config error");
                showDisconnect();
                call.cancel();
            }
        });
    }

    private void handleGetConfig(LoginData loginData) {
        try {
            if (loginData != null && loginData.Data != null) {
                // The config is stored globally before updateConfig runs; every later
                // getConfigObjApp call in this class reads this object.
                ConfigObj obj = new ConfigObj(loginData.Data);
                GlobalInstance.getInstance().configObjApp = obj;
                GlobalInstance.getInstance().updateConfig();

                // The splash message is shown only when isTrailer is false.
                if (!GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).isTrailer()) {
                    String messDes = GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).getMsg_splash_screen();
                    setTxtMsgDes(messDes);
                }

                // On the update path, the forced flag must set typeDialog before showUpdateDialog
                // reads it; with the close flag set, neither the dialog nor the login runs.
                if (GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).isUpdateApp()) {
                    if (GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).isForceUpdateApp()) {
                        typeDialog = 1;
                    }
                    if (!GlobalInstance.getInstance().getConfigObjApp(AtSplash.this).isCloseApp()) {
                        showUpdateDialog();
                    }

                } else {
                    getLogin();
                }
            } else {
                getLogin();
            }
        } catch (Exception e) {
            // A config that cannot be built or applied shows the disconnect view and its retry.
            showDisconnect();
        }
    }


    // Joins all requested config keys with "---" for the config request
    private String getEntriesConfig() {
        String[] configKeys = new String[]{"hd.ad.msg.click", "hd.admod.id.banner", "hd.admod.id.fullscreen", "hd.admod.id.native.enable", "hd.admod.id.native.w",
                "hd.admod.id.native.h", "hd.admod.id.native", "hd.admod.isshow", "hd.admod.forceclick", "hd.force.update",
                "hd.versioncode.current", "hd.versioncode.trailer", "hd.serverlink", "hd.sublink", "hd.server.duongtang.pattern", "hd.link.update",
                "hd.link.rate", "hd.link.share.friend", "hd.admod.full.count", "hd.admod.full.exit.show", "hd.admod.nativeadvanced.enable", "hd.admod.nativeadvanced.id",
                "hd.iscloseapp", "hd.message", "hd.promote.app", "hd.price.view",
                "hd.private.policy", "hd.private.help", "hd.splash.msg", "hd.msg.movie.parse.error", "hd.add.view",
                "hd.promote.app.version", "hd.app.ytb.list", "hd.is.download", "hd.cast.enable",
                "hd.facebook.page.id", "hd.facebook.page.active",
                "hd.ad.chartboost.appid", "hd.ad.chartboost.appsig",
                "hd.ad.unity.id", "hd.ad.vungle.id",
                "hd.ad.inmobi.enable", "hd.ad.inmobi.accountid", "hd.ad.inmobi.idvideo",
                "hd.admod.nativelist.number", "hd.admod.nativelist.enable", "hd.admod.nativedetails.enable",
                "hd.ad.applovin.enable",
                "hd.ad.startapp.enable",
                "hd.ad.startapp.id", "hd.captcha.des", "hd.facebook.enable", "url-encode-type", "hd.tab.home.enable", "hd.tab.cate.enable",
                "hd.admod.nativeadvanced.chapter.enable", "hd.admod.banner.atmain.enable",
                "hd.fb.id.enable", "hd.fb.id.banner", "hd.fb.id.fullscreen", "hd.fb.id.native",
                "hd.google.enable",
                "hd.data.random.enable",
                "hd.data.random.number",
                "hd.api.old.version", "verify-capcha",
        };
        // Starting from the first key avoids a leading separator; the first three keys give
        // "hd.ad.msg.click---hd.admod.id.banner---hd.admod.id.fullscreen".
        String entries = configKeys[0];
        for (int i = 1; i < configKeys.length; i++) {
            entries += "---" + configKeys[i];
        }
        return entries;
    }
}
