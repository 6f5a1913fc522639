/*
 * Declares the Retrofit endpoints, relative to the base URL that API chooses. Every POST is
 * form-encoded, sends its encrypted payload in a single DATA field and returns a Responce. All the
 * POSTs except hello also take the stored session cookie as an explicit Cookie header.
 */
package com.beltetec.tmcapp.api;

import com.beltetec.tmcapp.objects.Responce;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("api/vp/1/hello")
    Call<Responce> hello(@Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/login")
    Call<Responce> login(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/logout")
    Call<Responce> logout(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/ping")
    Call<Responce> ping(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/clear")
    Call<Responce> clear(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/unclear")
    Call<Responce> unclear(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/check")
    Call<Responce> check(@Header("Cookie") String cookie, @Field("DATA") String data);

    @FormUrlEncoded
    @POST("api/vp/1/charge")
    Call<Responce> charge(@Header("Cookie") String cookie,  @Field("DATA") String data);

    /**
     * The return type is written in full because it shares its simple name with retrofit2.Call.
     */
    @GET("api/versions/")
    Call<com.beltetec.tmcapp.objects.Call> call();

}
