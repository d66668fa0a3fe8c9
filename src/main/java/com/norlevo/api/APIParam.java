/*
 * Builds and sends every request to the backend. Each method creates a Retrofit service for a base
 * URL, makes a token from the current time, fills an ApiConst template with the user id and key
 * from GlobalInstance plus its own arguments, encodes the result and enqueues the call. The
 * callback then runs asynchronously. Constants.OLD_SYSTEM chooses between two Encryption schemes
 * for the token, the parameters, the captcha link and decodeLink. No method returns a value;
 * results and failures reach only the callback.
 */
package com.norlevo.api;

import com.calveria.utils.Encryption;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.model.CaptraData;
import com.norlevo.model.LoginData;
import com.norlevo.model.MCateData;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MListMovieData;
import com.norlevo.model.MQualityData;
import com.norlevo.model.MStatusObject;
import com.norlevo.model.MUserData;
import com.norlevo.model.SearchData;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;

public class APIParam {

    /**
     * Unlike the other requests, this one ignores OLD_SYSTEM and always calls Encryption.getToken
     * and encodelink directly. It uses its own host and the REQUEST_GET_DIC_ENTRIES_ENCODE type.
     */
    public static void getConfig(String valueConfig, String pack, Callback<LoginData> callback) {
        APIInterface apiService = APIClient.getClient("http://config.example/").create(APIInterface.class);
        // The token is computed from the formatted current time, so a new one is made for each
        // call.
        String accessToken =Encryption.getToken(Utils.getCurrentTimeFormat());
        String params = String.format(ApiConst.GET_DICS, valueConfig, pack);
        String encodeparams = Encryption.encodelink(params);
        Call<LoginData> call = apiService.getConfig(accessToken, ApiConst.REQUEST_GET_DIC_ENTRIES_ENCODE, encodeparams);
        call.enqueue(callback);
    }

    public static void getAccount(String platform, Callback<MUserData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // Needs no user id or key, only the device id, platform and version. ACCOUNT_COMBINE uses
        // %d for version, so String.format throws IllegalFormatConversionException unless
        // VERSION_CODE is an integral number.
        String params = String.format(ApiConst.ACCOUNT_COMBINE, Constants.DEVICES_ID, platform, Constants.VERSION_CODE);
        String encodeparams = encodeParam(params);
        // Only the encoded form of the parameters is logged.
        Debug.logError("apiparam", "encodeparams="+encodeparams);
        Call<MUserData> call = apiService.getAccount(accessToken, ApiConst.REQUEST_ACCOUNT_COMBINE, encodeparams);
        call.enqueue(callback);
    }

    public static void getCaptcha(Callback<CaptraData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // Templates with userID=%d require getUserID to return an integral number; an id of 42 and
        // the key "k" give "userID=42;userKey=k".
        String params = String.format(ApiConst.CAPTRA, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey());
        String encodeparams = encodeParam(params);
        Call<CaptraData> call = apiService.getCaptcha(accessToken, ApiConst.REQUEST_CAPTRA, encodeparams);
        call.enqueue(callback);
    }

    public static void getDecreaseView(String numberView, Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // viewNumber is a %s slot, so numberView is inserted exactly as given.
        String params = String.format(ApiConst.DECREASE_SET, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(), numberView);
        String encodeparams = encodeParam(params);
        Call<MStatusObject> call = apiService.getDecreaseView(accessToken, ApiConst.REQUEST_DECREASE_SET, encodeparams);
        call.enqueue(callback);
    }

    public static void getCategory(Callback<MCateData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.GET_CATS, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),Constants.VERSION_CODE);
        String encodeparams = encodeParam(params);
        Call<MCateData> call = apiService.getCategory(accessToken, ApiConst.REQUEST_GET_CATE_LIST, encodeparams);
        call.enqueue(callback);
    }

    public static void getMovieDetails(String mid, Callback<MDetailData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.GET_DETAIL, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),mid);
        String encodeparams = encodeParam(params);
        Call<MDetailData> call = apiService.getMovieDetails(accessToken, ApiConst.REQUEST_GET_MOVIE_DETAIL, encodeparams);
        call.enqueue(callback);
    }

    public static void getMovieList(String cateid, int pageindex, Callback<MListMovieData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // With category "5", page 2 and version 7 the string before encoding reads
        // "userID=42;userKey=k;category=5;page=2;version=7" for the example user above.
        String params = String.format(ApiConst.GET_MOVIES, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),cateid,pageindex,Constants.VERSION_CODE);
        String encodeparams = encodeParam(params);
        Call<MListMovieData> call = apiService.getMovieList(accessToken, ApiConst.REQUEST_GET_MOVIE_LIST, encodeparams);
        call.enqueue(callback);
    }

    public static void getIncreaseViewMovie(String mid, Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.INCREASE_VIEW, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),mid);
        String encodeparams = encodeParam(params);
        Call<MStatusObject> call = apiService.getIncreaseViewMovie(accessToken, ApiConst.REQUEST_INCREASE_TOTALVIEW, encodeparams);
        call.enqueue(callback);
    }

    public static void getParsingCaptcha(String path, String imdbId, int movieId, String captcha, Callback<MQualityData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // path and imdbId are joined with ';'. In the new scheme captchaLinkParam turns that ';'
        // into '-', so "p;tt1" becomes "p-tt1" and does not add a separator to the ';'-separated
        // template. In the old scheme the joined link is encoded instead.
        String weblink = captchaLinkParam(path+";"+imdbId);
        // The movieId slot is filled from getMVID, and the integer movieId argument fills the cd
        // slot.
        String params = String.format(ApiConst.PARSING_CAPTCHAR, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),weblink, GlobalInstance.getInstance().getMVID(),movieId);
        String encodeparams = encodeParam(params);
        // The captcha text travels in the separate extra field, not inside the encoded parameters.
        String extra = String.format(ApiConst.PARSING_CAPTCHAR_EXTRA, captcha);
        Call<MQualityData> call = apiService.getParsingCaptcha(accessToken, ApiConst.REQUEST_PARSING_ENCODE, encodeparams, extra);
        call.enqueue(callback);
    }

    /**
     * Same request without a captcha: cd is 0 and extra becomes "ck=" with an empty value.
     */
    public static void getParsingCaptcha(String path, String imdbId, Callback<MQualityData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String weblink = captchaLinkParam(path+";"+imdbId);
        String params = String.format(ApiConst.PARSING_CAPTCHAR, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),weblink, GlobalInstance.getInstance().getMVID(), 0);
        String encodeparams = encodeParam(params);
        String extra = String.format(ApiConst.PARSING_CAPTCHAR_EXTRA, "");
        Call<MQualityData> call = apiService.getParsingCaptcha(accessToken, ApiConst.REQUEST_PARSING_ENCODE, encodeparams, extra);
        call.enqueue(callback);
    }

    public static void getReportMovie(String mid, int server, int episode, int type, String comment, Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // Report arguments skip the templates and encoding and are passed straight to the
        // endpoint.
        Call<MStatusObject> call = apiService.getReportMovie(accessToken, mid,server,episode,type,comment);
        call.enqueue(callback);
    }

    public static void getSearchMovie(String key, int pageindex, Callback<MListMovieData> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.SEARCH, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),key,pageindex,Constants.VERSION_CODE);
        String encodeparams = encodeParam(params);
        Call<MListMovieData> call = apiService.getSearchMovie(accessToken, ApiConst.REQUEST_MOVIE_SEARCH, encodeparams);
        call.enqueue(callback);
    }

    public static void getUpdateGCMID(String gcmId, Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.UPDATE_GCM_ID, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey());
        String encodeparams = encodeParam(params);
        // gcmId goes unencoded in the key field; only the user id and key are encoded.
        Call<MStatusObject> call = apiService.getUpdateGCMID(accessToken, ApiConst.REQUEST_UPDATE_GCM_ID, encodeparams,gcmId);
        call.enqueue(callback);
    }

    /**
     * requestType is sent unchanged, so the caller chooses which operation this is.
     */
    public static void getCheckView(int requestType, String lid, String lind ,Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        // GET_CHECK_VIEW uses %s for userID, so the value is formatted whatever its type.
        String params = String.format(ApiConst.GET_CHECK_VIEW, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),GlobalInstance.getInstance().getMVID(), lid, lind);
        String encodeparams = encodeParam(params);
        Call<MStatusObject> call = apiService.getcheckView(accessToken, requestType, encodeparams);
        call.enqueue(callback);
    }

    /**
     * Reuses the getcheckView endpoint with the fixed REQUEST_STREAM_ERROR_CODE type, and adds
     * errorCode as the err slot after lid and lind.
     */
    public static void getStreamErrorCode(String lid, String lind, String errorCode, Callback<MStatusObject> callback) {
        APIInterface apiService = APIClient.getClient(Constants.BASE_URL_SERVER).create(APIInterface.class);
        String accessToken =getToken();
        String params = String.format(ApiConst.GET_STREAM_ERROR_CODE, GlobalInstance.getInstance().getUserID(), GlobalInstance.getInstance().getUserKey(),GlobalInstance.getInstance().getMVID(), lid, lind, errorCode);
        String encodeparams = encodeParam(params);
        Call<MStatusObject> call = apiService.getcheckView(accessToken, ApiConst.REQUEST_STREAM_ERROR_CODE, encodeparams);
        call.enqueue(callback);
    }

    public static void getSearchYoutubeList(String key, Callback<SearchData> callback) {
        // Uses its own base URL and sends no token or encoded parameters, only the query text.
        APIInterface apiService = APIClient.getClient(Constants.YOUTUBE_SERVER_API).create(APIInterface.class);
        Call<SearchData> call = apiService.getSearchYoutubeList(key);
        call.enqueue(callback);
    }

    private static String encodeParam(String params){
        return Constants.OLD_SYSTEM ? Encryption.encodelink(params) : Encryption.encodevalue(params);
    }

    /**
     * Public so that responses can be decoded, and it follows the same OLD_SYSTEM switch as
     * encodeParam so both directions use one scheme.
     */
    public static String decodeLink(String params){
        return Constants.OLD_SYSTEM ? Encryption.decodelink(params) : Encryption.decodevalue(params);
    }

    private static String getToken(){
        return Constants.OLD_SYSTEM ? Encryption.getToken(Utils.getCurrentTimeFormat()) : Encryption.getTokenValue(Utils.getCurrentTimeFormat());
    }

    /**
     * In the old scheme the link is encoded here and then encoded again as part of the whole
     * parameter string by encodeParam.
     */
    private static String captchaLinkParam(String params){
        return Constants.OLD_SYSTEM ? encodeParam(params) : params.replace(";", "-");
    }
}
