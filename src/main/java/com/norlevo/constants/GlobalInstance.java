/*
 * Process-wide singleton holding the config, the user and the selected movie, detail and category,
 * which the screens read through getInstance. checkConfigApp restores the config and user from
 * preference JSON while they are null, and updateConfig copies the server links into Constants so
 * requests built afterwards use them. Getters return 0, an empty string or a default name when
 * their backing object is missing. destroyInstance drops all of it, including the full-screen ad
 * counter; the next getInstance starts empty and restores from preferences again.
 */
package com.norlevo.constants;

import android.content.Context;
import android.text.TextUtils;

import com.calveria.utils.Encryption;
import com.google.gson.Gson;
import com.norlevo.model.ConfigObj;
import com.norlevo.model.LoginData;
import com.norlevo.model.LoginObj;
import com.norlevo.model.MCateObj;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MMovieObj;
import com.norlevo.model.MUserData;
import com.norlevo.model.MUserObj;
import com.norlevo.utils.Pref;
import com.norlevo.utils.Utils;

import java.util.ArrayList;

/**
 * Shared state of the running app: the config, the user, and the movie and category being shown.
 * When the process starts on a later screen, the config and user are restored from the
 * preferences AtSplash saved.
 */
public class GlobalInstance {
    private static GlobalInstance instance;

    public ConfigObj configObjApp;
    public MUserObj mUserObject;
    public MMovieObj mMovieObj;
    public MDetailData mDetailData;
    public MCateObj mCateObj;

    public boolean isPlayActivity = false;
    public boolean isShowQuickView = false;
    public boolean isConnectCast = false;
    /**
     * What a link from the EventBus is for: 2 downloads it, 1 casts it.
     */
    public int type_cast_download = 0;
    public String nameDownload = "";
    private int loopCountFullscreen = 0;

    /**
     * Created on first use; its fields stay null until the screens set them or checkConfigApp
     * restores them.
     */
    public static GlobalInstance getInstance() {
        if (instance == null) {
            instance = new GlobalInstance();
        }
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    /**
     * With no saved config the fallback is a ConfigObj over an empty list; being non-null, it
     * stops preferences from being read for the config again until destroyInstance.
     */
    public ConfigObj getConfigObjApp(Context context) {
        checkConfigApp(context);
        if (configObjApp == null) {
            configObjApp = new ConfigObj(new ArrayList<LoginObj>());
        }
        return configObjApp;
    }

    public void checkConfigApp(Context context) {
        // Runs only while the config is missing, and needs a context to read the preferences.
        if (configObjApp == null && context != null) {
            LoginData data = new Gson().fromJson(Pref.getStringObject("SAVE_JSON_CONFIG", context), LoginData.class);
            if (data != null && data.Data != null) {
                configObjApp = new ConfigObj(data.Data);
                // Applied right after the config is built, so the Constants links point at its
                // servers before the next request.
                updateConfig();
            }
            // Fills the app's install values only when they were not yet set in this process.
            if (TextUtils.isEmpty(Constants.PACKAGE_APP)) {
                Utils.setInitConfig(context);
            }
        }
        // Checked apart from the config, so a user saved after the config was restored is still
        // picked up on a later call.
        if (mUserObject == null && context != null) {
            MUserData user = new Gson().fromJson(Pref.getStringObject("SAVE_JSON_USER", context), MUserData.class);
            if (user != null) {
                mUserObject = user.data;
            }
        }
    }

    public void updateConfig() {
        if (configObjApp != null) {
            if (!TextUtils.isEmpty(configObjApp.getServerLink())) {
                // A link L with API_NUMBER_VERSION "V8/" gives L + "V8/"; an empty link keeps the
                // current BASE_URL_SERVER.
                Constants.BASE_URL_SERVER = configObjApp.getServerLink() + Constants.API_NUMBER_VERSION;
            }
            if (!TextUtils.isEmpty(configObjApp.getServerSubLink())) {
                Constants.SUBTITLE_SERVER_LINK = configObjApp.getServerSubLink();
            }
        }
    }

    public int getUserID() {
        return mUserObject != null ? mUserObject.UserID : 0;
    }

    public String getUserKey() {
        return mUserObject != null ? mUserObject.UserKey : "";
    }

    public int getUserNumberView() {
        return mUserObject != null ? mUserObject.NumberView : 0;
    }

    public String getMVID() {
        return mMovieObj != null ? mMovieObj.IdMovies : "";
    }

    public String getIDtrailer() {
        return mMovieObj != null ? mMovieObj.Trailler : "";
    }

    public String getLinkSubscene() {
        return mMovieObj != null ? mMovieObj.SubScene : "";
    }

    public String getDescription() {
        return mDetailData != null && mDetailData.Data != null ? mDetailData.Data.Description : "";
    }

    /**
     * Number of chapters on the first server, counted from its decoded "<n>"-joined links.
     */
    public int getTotalChapter() {
        if (mDetailData == null || mDetailData.Data == null || mDetailData.Data.Servers == null
                || mDetailData.Data.Servers.isEmpty() || TextUtils.isEmpty(mDetailData.Data.Servers.get(0).url)) {
            return 0;
        }
        // A decoded url "a<n>b<n>c" gives 3 chapters; split drops trailing empty parts, so "a<n>"
        // gives 1.
        return Encryption.decodelink(mDetailData.Data.Servers.get(0).url).split("<n>").length;
    }

    public String getTitleMoviesDownload(int indexChapter) {
        String title = mMovieObj != null ? Utils.getTitleEn(mMovieObj.Title).trim() : "movie";
        // indexChapter is zero-based: index 0 of movie X gives "X_1"; with no movie the base is
        // "movie".
        return title + "_" + (indexChapter + 1);
    }

    public String getIDcategory() {
        return mCateObj != null ? mCateObj.id : "";
    }

    public String getTitleCate() {
        return mCateObj != null ? mCateObj.EnName : "";
    }

    /**
     * Counts the calls; the full-screen ad is due when the count wraps to 0 every
     * hd.admod.full.count calls.
     */
    public int getLoopCountFullscreen() {
        int count = configObjApp != null ? configObjApp.getNumberAdmodFullCount() : 0;
        int current = loopCountFullscreen;
        // With a count of 3, successive calls return 0, 1, 2, 0, 1…; a count of 0 or no config
        // resets the counter, so every later call returns 0.
        loopCountFullscreen = count > 0 ? (loopCountFullscreen + 1) % count : 0;
        return current;
    }
}
