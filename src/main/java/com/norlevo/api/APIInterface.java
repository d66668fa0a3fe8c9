/*
 * Declares the Retrofit endpoints used by APIParam. Most are form-encoded POSTs to "Api" that
 * carry a time-based token in the Accept-Token header, a numeric requestType and one encoded
 * parameters string, and they differ only in their response type and any extra field. getConfig
 * posts to "V7/Api", getReportMovie posts plain fields to "Report/Api", and getSearchYoutubeList
 * is a GET with a query string. All paths are relative, so the base URL that APIParam gives to
 * APIClient decides which host receives the request.
 */
package com.norlevo.api;

import com.norlevo.model.CaptraData;
import com.norlevo.model.LoginData;
import com.norlevo.model.MCateData;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MListMovieData;
import com.norlevo.model.MQualityData;
import com.norlevo.model.MStatusObject;
import com.norlevo.model.MUserData;
import com.norlevo.model.SearchData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {

    @FormUrlEncoded
    @POST("Api")
    Call<MUserData> getAccount(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MStatusObject> getDecreaseView(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MCateData> getCategory(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("V7/Api")
    Call<LoginData> getConfig(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MDetailData> getMovieDetails(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MListMovieData> getMovieList(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MStatusObject> getIncreaseViewMovie(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Api")
    Call<MQualityData> getParsingCaptcha(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams, @Field("extra") String extra);

    @FormUrlEncoded
    @POST("Api")
    Call<CaptraData> getCaptcha(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    @FormUrlEncoded
    @POST("Report/Api")
    Call<MStatusObject> getReportMovie(@Header("Accept-Token") String token, @Field("movieId") String movieId, @Field("server") int server, @Field("episode") int episode, @Field("type") int type, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("Api")
    Call<MListMovieData> getSearchMovie(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);

    /**
     * The fixed query parameters come from the annotation, and only q varies; Retrofit URL-encodes
     * it and appends it after them.
     */
    @GET("v3/search?part=snippet&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY")
    Call<SearchData> getSearchYoutubeList(@Query("q") String textQuery);

    @FormUrlEncoded
    @POST("Api")
    Call<MStatusObject> getUpdateGCMID(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams, @Field("key") String key);

    @FormUrlEncoded
    @POST("Api")
    Call<MStatusObject> getcheckView(@Header("Accept-Token") String token, @Field("requestType") int requestType, @Field("parameters") String encodedParams);
}
