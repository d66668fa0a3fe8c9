/*
 * Holds the request-type ids and parameter templates that APIParam uses. Each template is a
 * String.format pattern of key=value pairs separated by ';' and is filled positionally. A %d slot
 * needs an integral argument or format throws, and a %s slot accepts any value.
 */
package com.norlevo.api;

public class ApiConst {

    /**
     * Each id is sent unchanged in the requestType form field next to its template's encoded
     * string.
     */
    public static final int REQUEST_ACCOUNT_COMBINE =22;

    public static final int REQUEST_DECREASE_SET =6;

    public static final int REQUEST_GET_CATE_LIST =12;

    public static final int REQUEST_GET_MOVIE_DETAIL =10;

    public static final int REQUEST_GET_MOVIE_LIST =9;

    public static final int REQUEST_INCREASE_TOTALVIEW =16;

    public static final int REQUEST_MOVIE_SEARCH =11;

    public static final int REQUEST_PARSING_ENCODE =27;

    public static final int REQUEST_GET_DIC_ENTRIES_ENCODE =28;

    public static final int REQUEST_CAPTRA =29;

    public static final int REQUEST_UPDATE_GCM_ID =19;

    public static final int REQUEST_START_VIEW =30;

    public static final int REQUEST_STOP_VIEW =31;

    public static final int REQUEST_STREAM_ERROR_CODE =32;

    /////////////////////////// COMBINE
    public static final String ACCOUNT_COMBINE ="deviceID=%s;platform=%s;version=%d";

    public static final String CAPTRA ="userID=%d;userKey=%s";

    public static final String DECREASE_SET ="userID=%d;userKey=%s;viewNumber=%s";

    public static final String INCREASE_VIEW ="userID=%d;userKey=%s;movieId=%s";

    public static final String GET_CATS ="userID=%d;userKey=%s;version=%d";

    public static final String GET_DETAIL ="userID=%d;userKey=%s;movieId=%s";

    public static final String GET_MOVIES ="userID=%d;userKey=%s;category=%s;page=%d;version=%d";

    /**
     * Slots in order: url takes the captcha link, movieId takes GlobalInstance.getMVID(), and cd
     * takes the integer movie id, or 0 in the overload without a captcha.
     */
    public static final String PARSING_CAPTCHAR ="userID=%d;userKey=%s;url=%s;movieId=%s;cd=%d";

    public static final String PARSING_CAPTCHAR_EXTRA ="ck=%s";

    public static final String SEARCH ="userID=%d;userKey=%s;key=%s;page=%d;version=%d";

    /**
     * This template and GET_STREAM_ERROR_CODE use %s for userID, while the others use %d.
     */
    public static final String GET_CHECK_VIEW ="userID=%s;userKey=%s;mid=%s;lid=%s;lind=%s";

    public static final String GET_DICS ="entries=%s;package=%s";

    public static final String UPDATE_GCM_ID ="userID=%d;userKey=%s";

    public static final String ERROR_MOVIE ="userID=%d;userKey=%s;movieId=%s";

    public static final String GET_STREAM_ERROR_CODE ="userID=%s;userKey=%s;mid=%s;lid=%s;lind=%s;err=%s";



}
