/*
 * Static helpers for an Android video app: startup configuration, device identity, date and
 * duration formatting, soft-keyboard control, intents that open screens, links, shares and
 * downloads, and a background link lookup whose result is delivered through EventBus.
 * setInitConfig fills the shared fields in Constants, and later helpers such as getuserdevices,
 * loginfacebook and getGoogleValue only read them, so it must run first. The device ID is kept in
 * two places, a preference entry and a file, and getDevicesIDNoPermission reads either one before
 * generating a new value. Time formatting reuses one static buffer and argument array across
 * calls.
 */
package com.norlevo.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calveria.utils.Ares;
import com.calveria.utils.Encryption;
import com.norlevo.at.AtAds;
import com.norlevo.at.AtDetails;
import com.norlevo.at.AtMain;
import com.norlevo.at.AtPlayer;
import com.norlevo.at.AtReport;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.player.AtYoutubePlay;
import com.norlevo.player.YoutubeViewList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class Utils {
    private final static String TAG = "Utils";

    /**
     * Fills Constants from the context. PACKAGE_APP must be set before getDevicesIDNoPermission
     * runs, because that method's random fallbacks append it to the hashed string.
     */
    public static void setInitConfig(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Constants.mStatusBarHeight = getStatusBarHeight(context);
        }

        Constants.hashKeyFacebook = HUtils.getHashKeyFacebookMD5(context);
        Constants.VERSION_CODE = HUtils.getVersionCode(context);
        Constants.VERSION_NAME = HUtils.getVersionName(context);
        Constants.PACKAGE_APP = context.getPackageName();

        Encryption.setContext(context);

        if(Constants.DEBUG_ERROR)
        {
            Debug.toast(context,Constants.hashKeyFacebook);
            Debug.logError("utils","value="+Constants.hashKeyFacebook);
        }
        Constants.DEVICES_ID = getDevicesIDNoPermission(context);
    }

    /**
     * Looks up the platform's own "status_bar_height" dimension by name, so the result is in
     * pixels for the current display.
     */
    public static int getStatusBarHeight(Context context) {
        return getInternalDimensionSize(context.getResources(), "status_bar_height");
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so a missing dimension yields a
        // height of 0 instead of an exception.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters. A null input, or a missing MD5 algorithm, returns "".
     */
    public static String md5(final String s) {
        String digest = "";
        if (s != null) {
            try {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                digester.update(s.getBytes());
                byte[] messageDigest = digester.digest();

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    String byteHex = Integer.toHexString(messageDigest[i] & 0xFF);
                    // toHexString drops leading zeros, so a byte such as 0x0A gives "a". It is
                    // padded to "0a" here to keep two characters per byte.
                    if (byteHex.length() == 1) hexString.append('0');
                    hexString.append(byteHex);
                }

                digest = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return digest;
    }

    public static String loginfacebook()
    {
        return Constants.hashKeyFacebook;
    }

    public static String getCurrentTimeFormat()
    {
        // Produces 14 digits, year to seconds, in the default time zone. The pattern is fixed, so
        // the catch only rethrows unexpected runtime failures.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            return df.format(System.currentTimeMillis());
        } catch (Exception e) {
            throw new RuntimeException("Failed to parse date: ", e);
        }
    }

    /**
     * The pattern comes from the caller; an invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException.
     */
    public static String convertLongToDayFormat(long timestamp,String formatSt)
    {
        Date date=new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(formatSt);
        return format.format(date);
    }

    public static String convertLongToDay(long timestamp)
    {
        Date date=new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(date);
    }

    /**
     * Parses a clock time and moves today's date to it, returning epoch milliseconds. For example,
     * "08:30:00" gives today at 08:30:00 local time. The date part of the parsed value is ignored.
     * Any parse failure, including a null string, returns 0.
     */
    public static long convertStringDayToLong(String dateStr)
    {
        long timestamp = 0;
        try {
            SimpleDateFormat formatterStr = new SimpleDateFormat("HH:mm:ss");
            Date timeOfDay = formatterStr.parse(dateStr);
            Date dateCurrent = new Date();
            dateCurrent.setHours(timeOfDay.getHours());
            dateCurrent.setMinutes(timeOfDay.getMinutes());
            dateCurrent.setSeconds(timeOfDay.getSeconds());
            timestamp = dateCurrent.getTime();
        }catch (Exception e)
        {

        }
        return timestamp;
    }

    //Force open keyboard
    public static void keyBoardForceShow(Context context)
    {
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, and the toggle call
        // hides it if it is already showing.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    //Force hide keyboard
    public static void keyBoardForceHide(Context context)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, because the window token is taken from its decor view;
        // any other Context throws ClassCastException.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    //Format number with thousands separator
    public static String thousandsSeparator(int val)
    {
        // Grouping uses the default locale's symbols. For example, 1234567 gives "1,234,567" in an
        // English locale.
        BigDecimal value = new BigDecimal(val);
        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(value);
    }

    //Start Intent On Line
    public static void openLinkWeb(Context context, String url) {
        // Empty or null URLs are ignored. When no app can open the URI, the exception is only
        // printed, so the caller gets no signal.
        if(!TextUtils.isEmpty(url)) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            }
        }
    }

    //Start ShareIntent On Line
    public static void shareLinkOnline(Context context, String url) {

        // Always shows a chooser, so the user picks the target app even if a default exists.
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT,url);
        context.startActivity(Intent.createChooser(share_intent, "Share Your Friends"));
    }

    //convert Seconds to string H:M:S
    private static StringBuilder sFormatBuilder = new StringBuilder();
    /**
     * Writes into sFormatBuilder. makeTimeString clears the builder with setLength(0) before each
     * use, so text from earlier calls does not accumulate.
     */
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
    /**
     * One shared argument array is reused on every call, so its five slots are overwritten each
     * time.
     */
    private static final Object[] sTimeArgs = new Object[5];

    /**
     * Picks the short format below one hour and the long one from 3600 seconds up. The five
     * arguments are hours, total minutes, minutes within the hour, total seconds, and seconds
     * within the minute. For example, 3725 gives 1, 62, 2, 3725 and 5, so the format resource can
     * choose whichever fields it needs.
     */
    public static String makeTimeString(Context context, long secs) {
        String durationformat = context.getString(
                secs < 3600 ? R.string.durationformatshort : R.string.durationformatlong);

        /* Provide multiple arguments so the format can be changed easily
         * by modifying the xml.
         */
        sFormatBuilder.setLength(0);

        final Object[] timeArgs = sTimeArgs;
        timeArgs[0] = secs / 3600;
        timeArgs[1] = secs / 60;
        timeArgs[2] = (secs / 60) % 60;
        timeArgs[3] = secs;
        timeArgs[4] = secs % 60;

        return sFormatter.format(durationformat, timeArgs).toString();
    }

    /**
     * Integer percentage truncated toward zero. For example, 30 of 120 gives 25. A total of 0
     * makes the float division Infinity, which casts to Integer.MAX_VALUE, or NaN when current is
     * also 0, which casts to 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        return (int) ((float)(currentDuration * 100)/(float)totalDuration);
    }

    public static String getTitle(String eName,String vName)
    {
        // The separator is only added when both parts are present, so ("Movie", "") gives "Movie"
        // and not "Movie - ".
        if(TextUtils.isEmpty(eName) || TextUtils.isEmpty(vName))
        {
            return eName + vName;
        }
        return eName + " - " + vName;
    }

    /**
     * Tries each source in turn until one is non-empty: saved preference, then the ID file, then a
     * generated ID, then ARUniqueID, then an MD5 of a random UUID, then an MD5 of a random string
     * plus the package name. The two stored sources return early, so a value found in the
     * preference is not rewritten to the file, and one found in the file is not copied into the
     * preference.
     */
    public static String getDevicesIDNoPermission(Context context)
    {
        String uuid = null;
        try {
            uuid = Pref.getStringObject("SAVE_DEVICES_ID",context);
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            } else {
                uuid = HUtils.readStringFromFile("HD", "IDFILE.txt");
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
            }

            if (TextUtils.isEmpty(uuid)) {
                uuid = HUtils.generateDeviceIDWithoutSIM(context);
            }

            if (TextUtils.isEmpty(uuid)) {
                uuid = new ARUniqueID(context).getUniqueID();
            }

            if(TextUtils.isEmpty(uuid))
            {
                uuid = md5(UUID.randomUUID().toString());
            }

            if(TextUtils.isEmpty(uuid))
            {
                uuid = md5(Ares.createRandomString(32) + Constants.PACKAGE_APP);
            }
        } catch (Exception e) {

            // Any exception along the chain falls back to a random 32-character string hashed with
            // the package name, so the result is a new ID for this run.
            uuid = md5(Ares.createRandomString(32) + Constants.PACKAGE_APP);
        }

        if (!TextUtils.isEmpty(uuid)) {

            // Only freshly generated IDs reach here. Saving to both stores lets later calls return
            // early from either one.
            Pref.SaveStringObject("SAVE_DEVICES_ID",uuid, context);

            // write to file
            HUtils.writeStringtoFile(uuid, "HD", "IDFILE.txt");

        }

        return uuid;
    }

    /**
     * Rounds to the nearest pixel. For example, 16 dp at density 2.5 gives 40 px.
     */
    public static int toPixelUnits(final int dipUnit, Context mcontext) {
        float density = mcontext.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    //write string to file on external storage
    public static void writeStringtoFile(String body)
    {
        // The existing file is deleted and recreated before writing, so each call replaces the
        // previous content entirely. The text is written with the default charset.
        try {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdmovies/");
            if (!root.exists()) {
                if (!root.mkdirs()) {
                    Log.e("ALERT", "could not create the directories");
                }
            }

            File myFile = new File(root, "hdmovies.txt");
            if (!myFile.exists()) {
                myFile.createNewFile();
            } else {
                myFile.delete();
                myFile.createNewFile();
            }
            try (FileOutputStream fOut = new FileOutputStream(myFile)) {
                fOut.write(body.getBytes());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //read string from file on external storage
    public static String readStringFromFile()throws Exception
    {
        // Lines are joined without their line breaks, so "a\nb" comes back as "ab". A missing file
        // or read error returns whatever was read so far, starting from "".
        String content = "";
        try {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdmovies/");
            File myFile = new File(root, "hdmovies.txt");
            FileInputStream fIn = new FileInputStream(myFile);
            try (BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn))) {
                String line;
                while ((line = myReader.readLine()) != null) {
                    content += line;
                }
            }
        } catch (FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (IOException inputOutputException) {
            inputOutputException.printStackTrace();
        }

        return content;
    }

    //Split title to show movies
    public static String splitTitleMV(String url)
    {
        // Returns the first five characters. Strings shorter than five characters throw
        // StringIndexOutOfBoundsException.
        if(TextUtils.isEmpty(url))
        {
            return "";
        }
        return url.substring(0, 5);
    }

    public static String splitlinkPlayMV(String url)
    {
        if(TextUtils.isEmpty(url))
        {
            return "";
        }
        // Returns everything after the first five characters, the complement of splitTitleMV. For
        // example, "abcdefgh" gives "fgh".
        return url.substring(5);
    }

    public static String getPlatform(Context mContext)
    {
        // Builds one human-readable line of device fields; HUtils.getVersionCode supplies the
        // app's own version.
        String str = "Product: "+Build.PRODUCT;
        str += " - Model: "+Build.MODEL;
        str += " - Device: "+Build.DEVICE;
        str += " - Brand: "+Build.BRAND;
        str += " - ID: "+Build.ID;
        str += " - Serial: "+Build.SERIAL;
        str += " - API: "+Build.VERSION.SDK_INT;
        str += " - AppVersionCode: "+HUtils.getVersionCode(mContext);

        return str;
    }

    public static void openAppYoutubeID(Context mContext,String video_id)
    {
        // No exception handling here, unlike openLinkWeb: without an app for the vnd.youtube
        // scheme, startActivity throws ActivityNotFoundException to the caller.
        Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + video_id));
        mContext.startActivity(intentYoutube);
    }

    //encode Base64
    public static String encodeB(String value)
    {
        // A null value throws NullPointerException; only the charset exception is caught, which
        // then leaves "".
        String encoded="";
        try {
            // Base64.DEFAULT inserts line breaks and ends the output with a newline.
            encoded = Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public static void downloadVideo(Context mcontext,String title,String link)
    {
        // Null or empty links are rejected with a toast before DownloadManager is touched.
        if (TextUtils.isEmpty(link) ) {
            Debug.toast(mcontext,"downloadVideo link Error");
            return;
        }

        try {
            DownloadManager downloadManager = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));

            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);

            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle(title);

            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription(title);

            //Set the local destination for the downloaded file to a path within the application's external files directory
            request.setDestinationInExternalFilesDir(mcontext,Environment.DIRECTORY_DOWNLOADS,title + ".mp4");
            // Enqueueing returns at once; the system service performs the download and shows the
            // notification. The file name is the title plus ".mp4", so the title must be usable as
            // a file name.
            downloadManager.enqueue(request);
        } catch (Exception e) {

            Debug.toast(mcontext,"downloadVideo Error");
        }
    }

    public static void gotoScreenDownloadView(Context mContext) {
        try {
            // Opens the system downloads list; any failure, such as no handler, is swallowed
            // silently.
            Intent intent = new Intent();
            intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            mContext.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public static boolean getGoogleEnable()
    {
        return Constants.facebook_enable;
    }

    public static String getGoogleValue()
    {
        return Constants.hashKeyFacebook;
    }

    public static String getuserdevices()
    {
        // Reads DEVICES_ID as set by setInitConfig, so the value is only meaningful after that
        // call.
        return "com.hdmovies.user=" + Constants.DEVICES_ID;
    }


    public static void gotoAtMain(Context mContext) {
        Intent intent = new Intent(mContext, AtMain.class);
        mContext.startActivity(intent);
    }

    public static void gotoAtDetails(Context mContext) {
        Intent intent = new Intent(mContext, AtDetails.class);
        mContext.startActivity(intent);
    }

    public static void gotoAtAds(Context mContext) {
        Intent intent = new Intent(mContext, AtAds.class);
        mContext.startActivity(intent);
    }

    public static void gotoPlayerYoutubeDemo(Context mContext,String youtube_id) {
        Intent intent = new Intent(mContext, AtYoutubePlay.class);
        intent.putExtra("PLAYER_DEMO_YOUTUBE_ID",youtube_id);
        mContext.startActivity(intent);
    }

    public static void gotoYoutubeViewList(Context mContext,String youtube_id) {
        Intent intent = new Intent(mContext, YoutubeViewList.class);
        intent.putExtra("PLAYER_DEMO_YOUTUBE_ID",youtube_id);
        mContext.startActivity(intent);
    }

    public static void gotoAtReport(Context mContext) {
        Intent intent = new Intent(mContext, AtReport.class);
        mContext.startActivity(intent);
    }

    /**
     * The player screen reads the chapter and server indexes from these two extras.
     */
    public static void gotoAtPlayer(Context mContext,int indexChapter,int indexServer) {
        Intent intent = new Intent(mContext, AtPlayer.class);
        intent.putExtra("PLAYER_INDEX_CHAPTER",indexChapter);
        intent.putExtra("PLAYER_INDEX_SERVER",indexServer);
        mContext.startActivity(intent);
    }

    public static void playTrailer(Context mContext) {
        // The trailer ID comes from shared global state; when it is empty, a toast replaces
        // navigation.
        String idtrailer = GlobalInstance.getInstance().getIDtrailer();
        if(!TextUtils.isEmpty(idtrailer)) {
            gotoPlayerYoutubeDemo(mContext, idtrailer);
        }else {
            Debug.toast(mContext, mContext.getString(R.string.no_trailer));
        }
    }

    public static void playTrailerViewList(Context mContext) {
        // Same check as playTrailer, but opens the list-style YouTube screen instead.
        String idtrailer = GlobalInstance.getInstance().getIDtrailer();
        if(!TextUtils.isEmpty(idtrailer)) {
            gotoYoutubeViewList(mContext, idtrailer);
        }else {
            Debug.toast(mContext, mContext.getString(R.string.no_trailer));
        }
    }

    public static String getTitleEn(String title) {
        // Splits on every hyphen and keeps only the text before the first one, including any
        // trailing space. For example, "Title - Subtitle" gives "Title ". Text with no hyphen
        // comes back unchanged.
        String[] list = title.split("-");
        if(list!=null && list.length >1)
        {
            return list[0];
        }
        return title;
    }

    public static void FireViewScreen(Context mContext,String screenname) {
        // Logs a custom "SCREEN" event with the name in a "SCREEN_NAME" parameter.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle params = new Bundle();
        params.putString("SCREEN_NAME", screenname);
        firebaseAnalytics.logEvent("SCREEN", params);
    }

    /**
     * Runs Ares.getLink off the main thread and posts the resulting MessageEvent to the default
     * EventBus from onPostExecute, which runs on the main thread. The event field carries the
     * value between the two phases, and the returned string is unused.
     */
    private static class getLinkAsyncTask extends AsyncTask<String, Void, String> {
        MessageEvent event;

        protected void onPreExecute() {
        }

        protected void onPostExecute(String result) {
            EventBus.getDefault().post(event);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            event = Ares.getLink(params[0]);
            return "";
        }
    }

    public static String getLink(String url) {
        // Only starts the task and returns the input URL unchanged. The resolved link reaches
        // EventBus subscribers later, so callers must listen for the MessageEvent.
        new getLinkAsyncTask().execute(url);
        return url;
    }

}
