/*
 * Turns a list of key/value entries into typed app settings. The constructor looks up each setting
 * key through getConfigParam and its int, Long and boolean wrappers, then derives a few flags from
 * version numbers. Each lookup is a linear scan, so every setting costs one pass over the list.
 * After the ad and feature flags are read, a trailer check can switch most of them off, and the
 * constructor also writes static values in Constants. Nothing outside the constructor assigns the
 * fields, so after construction the object is only read through its getters.
 */
package com.norlevo.model;

import android.text.TextUtils;

import com.norlevo.constants.Constants;

import java.util.ArrayList;

public class ConfigObj {
    /**
     * The 6 is only an initial value: the constructor always reassigns this from
     * hd.admod.full.count, so a missing or empty key leaves 0.
     */
    private int numberAdmodFullCount = 6;
    private boolean isForceClick = false;
    private boolean isShowAdmod = false;
    private boolean isShowAdmodFullExitApp = false;
    private boolean isShowAdmodNativeEnable = false;
    private boolean isNativeListEnable = false;
    private boolean isNativeDetailsEnable = false;
    private boolean isAppLovinEnable = false;
    private boolean isStartappEnable = false;
    private boolean isInmobiEnable = false;
    private boolean isTrailer = false;
    private boolean isCloseApp = false;
    private boolean isEnableYoutubeList = false;
    private boolean isDownloadMV = false;
    private boolean isFacebookPageActive = false;
    private String sFacebookPageID = "";
    private boolean isCastVideo = false;
    private boolean isUpdateApp = false;
    private boolean isForceUpdateApp = false;
    private String sLinkUpdateApp = "";
    private String sLinkRate = "";
    private String sLinkShareFriend = "";
    private String sLinkPrivatePolicy = "";
    private String sLinkPrivateHelp = "";
    private String sCaptchaDes = "";
    private String sTypeEncode = "";
    private int captchaVerify = 0;
    private String sAdmodNativeAdvancedID = "";
    private boolean isAdmodNativeAdvancedEnable = false;
    private boolean isAdmodNativeAdvancedChapterEnable = false;
    /**
     * Starts true, but the constructor reassigns this and isAdmodBannerAtmainEnable below, so an
     * absent key turns each of them false.
     */
    private boolean isTabHomeEnable = true;
    private boolean isTabCateEnable = true;
    private boolean isAdmodBannerAtmainEnable = true;
    private boolean isFbAdsEnable = false;
    private String sFBAdsBanner = "";
    private String sFBAdsFullscreen = "";
    private String sFBAdsNative = "";
    private boolean isGoogleEnable = false;
    private boolean isDataRandomEnable = false;
    private String sDataRandomNumber = "";

    /**
     * These fields have no initializer, and the constructor assigns each one. A String field gets
     * the matching entry's value, or "" when no entry has the key.
     */
    private String serverLink;
    private String serverSubLink;
    private String serverDuongtangPattern;
    private String number_decrease_view;
    private String number_add_view;
    private String sPromoteAppOther;
    private int promoteAppVersion;
    private String msg_splash_screen;
    private String msg_main_screen;
    private String msg_ads_watch_video;
    private String msg_movie_parse_error;
    private int admodNativeNumberItem;
    private int admodNativeW;
    private int admodNativeH;
    private String sAdmodNativeID;
    private String sAdmodBannerID;
    private String sAdmodFullScreenID;
    private String sVungleID;
    private String sUnityAdsAppID;
    private String sStartAppID;
    private String sChartBoostAppID;
    private String sChartBoostSigID;
    private String sInmobiAccountID;
    /**
     * Read through getConfigParamLong, so it holds 0L rather than null when the key is absent.
     */
    private Long sInmobiVideoID;


    /**
     * Reads each setting in sequence from data, and a null or empty list is accepted, giving every
     * lookup its empty default. Order matters near the end: the trailer block must run after the
     * flags it clears, and the settings read after it keep their configured values in trailer
     * mode. A non-numeric value for any integer or long key throws NumberFormatException out of
     * the constructor.
     */
    public ConfigObj(ArrayList<LoginObj> data) {
        serverLink = getConfigParam(data, "hd.serverlink");
        serverSubLink = getConfigParam(data, "hd.sublink");
        serverDuongtangPattern = getConfigParam(data, "hd.server.duongtang.pattern");

        // Kept as a String. An empty or missing hd.price.view falls back to "-3", while any
        // non-empty value, numeric or not, is stored unchanged.
        String sDecreaseView = getConfigParam(data, "hd.price.view");
        if (!TextUtils.isEmpty(sDecreaseView)) {
            number_decrease_view = sDecreaseView;
        } else {
            number_decrease_view = "-3";
        }

        // Same fallback pattern, with "5" as the default for hd.add.view.
        String sAddView = getConfigParam(data, "hd.add.view");
        if (!TextUtils.isEmpty(sAddView)) {
            number_add_view = sAddView;
        } else {
            number_add_view = "5";
        }

        sPromoteAppOther = getConfigParam(data, "hd.promote.app");
        promoteAppVersion = getConfigParamInt(data, "hd.promote.app.version");
        msg_splash_screen = getConfigParam(data, "hd.splash.msg");
        msg_main_screen = getConfigParam(data, "hd.message");
        msg_ads_watch_video = getConfigParam(data, "hd.ad.msg.click");
        msg_movie_parse_error = getConfigParam(data, "hd.msg.movie.parse.error");
        numberAdmodFullCount = getConfigParamInt(data, "hd.admod.full.count");
        isForceClick = getConfigParamBOOL(data, "hd.admod.forceclick");
        isShowAdmod = getConfigParamBOOL(data, "hd.admod.isshow");
        isShowAdmodFullExitApp = getConfigParamBOOL(data, "hd.admod.full.exit.show");
        isNativeListEnable = getConfigParamBOOL(data, "hd.admod.nativelist.enable");
        isNativeDetailsEnable = getConfigParamBOOL(data, "hd.admod.nativedetails.enable");
        admodNativeNumberItem = getConfigParamInt(data, "hd.admod.nativelist.number");
        admodNativeW = getConfigParamInt(data, "hd.admod.id.native.w");
        admodNativeH = getConfigParamInt(data, "hd.admod.id.native.h");
        sAdmodNativeID = getConfigParam(data, "hd.admod.id.native");
        sAdmodBannerID = getConfigParam(data, "hd.admod.id.banner");
        sAdmodFullScreenID = getConfigParam(data, "hd.admod.id.fullscreen");
        sVungleID = getConfigParam(data, "hd.ad.vungle.id");
        sUnityAdsAppID = getConfigParam(data, "hd.ad.unity.id");
        sStartAppID = getConfigParam(data, "hd.ad.startapp.id");
        sChartBoostAppID = getConfigParam(data, "hd.ad.chartboost.appid");
        sChartBoostSigID = getConfigParam(data, "hd.ad.chartboost.appsig");
        sInmobiAccountID = getConfigParam(data, "hd.ad.inmobi.accountid");

        sInmobiVideoID = getConfigParamLong(data, "hd.ad.inmobi.idvideo");
        isAppLovinEnable = getConfigParamBOOL(data, "hd.ad.applovin.enable");
        isStartappEnable = getConfigParamBOOL(data, "hd.ad.startapp.enable");
        isInmobiEnable = getConfigParamBOOL(data, "hd.ad.inmobi.enable");
        isEnableYoutubeList = getConfigParamBOOL(data, "hd.app.ytb.list");
        isDownloadMV = getConfigParamBOOL(data, "hd.is.download");
        isFacebookPageActive = getConfigParamBOOL(data, "hd.facebook.page.active");
        sFacebookPageID = getConfigParam(data, "hd.facebook.page.id");
        isCastVideo = getConfigParamBOOL(data, "hd.cast.enable");
        // isUpdateApp is only ever set here, never cleared. With VERSION_CODE 12, a server value
        // of 13 sets it, while 12, 11 or an absent key (read as 0) leave it false.
        int versionCurrentServer = getConfigParamInt(data, "hd.versioncode.current");
        if (Constants.VERSION_CODE < versionCurrentServer) {
            isUpdateApp = true;
        }
        // Read independently of the version comparison above, so it can be true while isUpdateApp
        // is false.
        isForceUpdateApp = getConfigParamBOOL(data, "hd.force.update");
        sLinkUpdateApp = getConfigParam(data, "hd.link.update");
        sLinkRate = getConfigParam(data, "hd.link.rate");
        sLinkShareFriend = getConfigParam(data, "hd.link.share.friend");
        sAdmodNativeAdvancedID = getConfigParam(data, "hd.admod.nativeadvanced.id");
        isAdmodNativeAdvancedEnable = getConfigParamBOOL(data, "hd.admod.nativeadvanced.enable");
        isAdmodNativeAdvancedChapterEnable = getConfigParamBOOL(data, "hd.admod.nativeadvanced.chapter.enable");
        isAdmodBannerAtmainEnable = getConfigParamBOOL(data, "hd.admod.banner.atmain.enable");
        isTabHomeEnable = getConfigParamBOOL(data, "hd.tab.home.enable");
        isTabCateEnable = getConfigParamBOOL(data, "hd.tab.cate.enable");
        isFbAdsEnable = getConfigParamBOOL(data, "hd.fb.id.enable");
        sFBAdsBanner = getConfigParam(data, "hd.fb.id.banner");
        sFBAdsFullscreen = getConfigParam(data, "hd.fb.id.fullscreen");
        sFBAdsNative = getConfigParam(data, "hd.fb.id.native");

        // Trailer mode turns on only on an exact match. With VERSION_CODE 12,
        // hd.versioncode.trailer "12" clears the ad, download, Facebook page and update flags
        // below, while "11" or "13" leave them as read. isForceUpdateApp, isCastVideo,
        // isAppLovinEnable, isInmobiEnable, the tab flags and all ID strings are not touched.
        int versionTrailerServer = getConfigParamInt(data, "hd.versioncode.trailer");
        if (Constants.VERSION_CODE == versionTrailerServer) {
            isTrailer = true;
            isForceClick = false;
            isShowAdmod = false;
            isShowAdmodFullExitApp = false;
            isNativeListEnable = false;
            isNativeDetailsEnable = false;
            isStartappEnable = false;
            isDownloadMV = false;
            isFacebookPageActive = false;
            isUpdateApp = false;
            isAdmodNativeAdvancedEnable = false;
            isAdmodNativeAdvancedChapterEnable = false;
            isAdmodBannerAtmainEnable = false;
            isFbAdsEnable = false;
        } else {
            isTrailer = false;
        }

        // Read after the trailer block, so these settings apply unchanged in trailer mode too.
        isCloseApp = getConfigParamBOOL(data, "hd.iscloseapp");
        sLinkPrivatePolicy = getConfigParam(data, "hd.private.policy");
        sLinkPrivateHelp = getConfigParam(data, "hd.private.help");
        sCaptchaDes = getConfigParam(data, "hd.captcha.des");
        // These two keys lack the hd. prefix used elsewhere, so entries must use exactly
        // url-encode-type and verify-capcha.
        sTypeEncode = getConfigParam(data, "url-encode-type");
        captchaVerify = getConfigParamInt(data, "verify-capcha");

        isGoogleEnable = getConfigParamBOOL(data, "hd.google.enable");
        // Writes process-wide static state: Constants.facebook_enable takes the value of
        // hd.google.enable, so code reading that constant sees the result of the latest ConfigObj
        // built.
        Constants.facebook_enable = isGoogleEnable;
        isDataRandomEnable = getConfigParamBOOL(data, "hd.data.random.enable");
        sDataRandomNumber = getConfigParam(data, "hd.data.random.number");
        // OLD_SYSTEM is overwritten on every construction. API_NUMBER_VERSION is set to "V8/" only
        // when OLD_SYSTEM is true and is not restored when a later config turns it false.
        Constants.OLD_SYSTEM = getConfigParamBOOL(data, "hd.api.old.version");
        if (Constants.OLD_SYSTEM)
            Constants.API_NUMBER_VERSION = "V8/";
    }

    public String getServerLink() {
        return serverLink;
    }

    public String getServerSubLink() {
        return serverSubLink;
    }

    public String getServerDuongtangPattern() {
        return serverDuongtangPattern;
    }

    /**
     * Never null or empty, since the constructor substitutes "5" for a missing, empty or null
     * value. The same holds for the decrease value below with "-3".
     */
    public String getNumber_add_view() {
        return number_add_view;
    }

    public String getNumber_decrease_view() {
        return number_decrease_view;
    }

    public String getMsg_splash_screen() {
        return msg_splash_screen;
    }

    public String getMsg_main_screen() {
        return msg_main_screen;
    }

    public String getMsg_ads_watch_video() {
        return msg_ads_watch_video;
    }

    public String getMsg_movie_parse_error() {
        return msg_movie_parse_error;
    }

    public String getsPromoteAppOther() {
        return sPromoteAppOther;
    }

    public int getPromoteAppVersion() {
        return promoteAppVersion;
    }

    public int getNumberAdmodFullCount() {
        return numberAdmodFullCount;
    }

    public boolean isForceClick() {
        return isForceClick;
    }

    public boolean isShowAdmod() {
        return isShowAdmod;
    }

    public boolean isShowAdmodFullExitApp() {
        return isShowAdmodFullExitApp;
    }

    public boolean isNativeListEnable() {
        return isNativeListEnable;
    }

    public boolean isShowAdmodNativeEnable() {
        return isShowAdmodNativeEnable;
    }

    public boolean isNativeDetailsEnable() {
        return isNativeDetailsEnable;
    }

    public int getadmodNativeNumberItem() {
        return admodNativeNumberItem;
    }

    public int getadmodNativeW() {
        return admodNativeW;
    }

    public int getadmodNativeH() {
        return admodNativeH;
    }

    public String getsAdmodNativeID() {
        return sAdmodNativeID;
    }

    public String getsAdmodBannerID() {
        return sAdmodBannerID;
    }

    public String getsAdmodFullScreenID() {
        return sAdmodFullScreenID;
    }

    public String getsVungleID() {
        return sVungleID;
    }

    public String getsUnityAdsAppID() {
        return sUnityAdsAppID;
    }

    public String getsStartAppID() {
        return sStartAppID;
    }

    public String getsChartBoostAppID() {
        return sChartBoostAppID;
    }

    public String getsChartBoostSigID() {
        return sChartBoostSigID;
    }

    public String getsInmobiAccountID() {
        return sInmobiAccountID;
    }

    public Long getsInmobiVideoID() {
        return sInmobiVideoID;
    }

    public boolean isStartappEnable() {
        return isStartappEnable;
    }

    public boolean isAppLovinEnable() {
        return isAppLovinEnable;
    }

    public boolean isInmobiEnable() {
        return isInmobiEnable;
    }

    public boolean isEnableYoutubeList() {
        return isEnableYoutubeList;
    }

    public boolean isDownloadMV() {
        return isDownloadMV;
    }

    public boolean isFacebookPageActive() {
        return isFacebookPageActive;
    }

    public String getsFacebookPageID() {
        return sFacebookPageID;
    }

    public boolean isCastVideo() {
        return isCastVideo;
    }

    public boolean isUpdateApp() {
        return isUpdateApp;
    }

    public boolean isForceUpdateApp() {
        return isForceUpdateApp;
    }

    public String getsLinkUpdateApp() {
        return sLinkUpdateApp;
    }

    public String getsLinkRate() {
        return sLinkRate;
    }

    public String getsLinkShareFriend() {
        return sLinkShareFriend;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public boolean isCloseApp() {
        return isCloseApp;
    }

    public String getsLinkPrivatePolicy() {
        return sLinkPrivatePolicy;
    }

    public String getsLinkPrivateHelp() {
        return sLinkPrivateHelp;
    }

    public String getsCaptchaDes() {
        return sCaptchaDes;
    }

    public String getsTypeEncode() {
        return sTypeEncode;
    }

    public int getCaptchaVerify() {
        return captchaVerify;
    }

    public String getsAdmodNativeAdvancedID() {
        return sAdmodNativeAdvancedID;
    }

    public boolean issAdmodNativeAdvancedEnable() {
        return isAdmodNativeAdvancedEnable;
    }

    public boolean issAdmodNativeAdvancedChapterEnable() {
        return isAdmodNativeAdvancedChapterEnable;
    }

    public boolean isTabHomeEnable() {
        return isTabHomeEnable;
    }

    public boolean isTabCateEnable() {
        return isTabCateEnable;
    }

    public boolean isAdmodBannerAtmainEnable() {
        return isAdmodBannerAtmainEnable;
    }

    public boolean isFbAdsEnable() {
        return isFbAdsEnable;
    }

    public String getsFBAdsBanner() {
        return sFBAdsBanner;
    }

    public String getsFBAdsFullscreen() {
        return sFBAdsFullscreen;
    }

    public String getsFBAdsNative() {
        return sFBAdsNative;
    }

    public boolean isDataRandomEnable() {
        return isDataRandomEnable;
    }

    public String getsDataRandomNumber() {
        return sDataRandomNumber;
    }

    /**
     * Returns 0 when the key is absent or its value empty, so a missing key looks the same as an
     * explicit "0". Integer.parseInt rejects values such as "5.0" or " 5" with
     * NumberFormatException.
     */
    public int getConfigParamInt(ArrayList<LoginObj> configEntries, String param) {
        String value = getConfigParam(configEntries, param);
        int result = 0;
        if (!TextUtils.isEmpty(value)) {
            result = Integer.parseInt(value);
        }
        return result;
    }

    /**
     * Only the exact lowercase string "true" gives true. "True", "1", "yes" and a missing key all
     * give false. The Boolean result is unboxed when stored in the primitive fields.
     */
    public Boolean getConfigParamBOOL(ArrayList<LoginObj> configEntries, String param) {
        String value = getConfigParam(configEntries, param);
        Boolean result = false;
        if (!TextUtils.isEmpty(value)) {
            result = "true".equals(value);
        }
        return result;
    }

    /**
     * Same rules as getConfigParamInt but uses Long.parseLong, so values beyond the int range,
     * such as "3000000000", parse. It never returns null.
     */
    public Long getConfigParamLong(ArrayList<LoginObj> configEntries, String param) {
        String value = getConfigParam(configEntries, param);
        Long result = 0L;
        if (!TextUtils.isEmpty(value)) {
            result = Long.parseLong(value);
        }
        return result;
    }

    /**
     * Returns the StrValue of the first entry whose Key equals param, case-sensitively, so with
     * duplicate keys the earliest wins. Returns "" for an empty param, a null or empty list, or no
     * match. A matching entry whose StrValue is null yields null, which the typed helpers treat as
     * empty.
     */
    public String getConfigParam(ArrayList<LoginObj> configEntries, String param) {
        String result = "";
        if (!TextUtils.isEmpty(param)) {
            if (configEntries != null && configEntries.size() > 0) {
                for (int i = 0; i < configEntries.size(); i++) {
                    LoginObj item = configEntries.get(i);
                    if (item.Key.equals(param)) {
                        result = item.StrValue;
                        break;
                    }
                }
            }
        }
        return result;
    }

}
