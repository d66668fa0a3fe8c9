package com.norlevo.constants;

/**
 * App-wide values. The server links are placeholders until the config's hd.serverlink and
 * hd.sublink are applied by GlobalInstance.updateConfig.
 */
public class Constants {
    public static String BASE_URL_SERVER = "http://api.example/";
    public static String SUBTITLE_SERVER_LINK = "http://sub.example/";
    public static String YOUTUBE_SERVER_API = "http://youtube.example/youtube/";
    /**
     * Path prefix of the app's API; ConfigObj sets "V8/" when the config asks for the old system.
     */
    public static String API_NUMBER_VERSION = "";
    public static boolean OLD_SYSTEM = false;

    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";
    public static String PACKAGE_APP = "";
    public static String DEVICES_ID = "";
    public static boolean DEBUG_ERROR = false;
    public static String hashKeyFacebook = "";
    public static boolean facebook_enable = false;
    public static int mStatusBarHeight = 0;

    // Banner slots in the movie grids: one after every ITEMS_PER_AD items, the first at
    // ITEMS_AD_START.
    public static int ITEMS_PER_AD = 6;
    public static int ITEMS_AD_START = 2;
    public static int CATE_ITEMS_PER_AD = 6;
    public static int CATE_ITEMS_AD_START = 2;
}
