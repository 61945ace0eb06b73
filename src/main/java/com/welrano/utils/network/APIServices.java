/*
 * A Retrofit service with no fixed endpoint. Both calls hand back the raw ResponseBody, leaving
 * reading and decoding to the caller.
 */
package com.welrano.utils.network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Each call goes to the full URL it is given, with the map as query (GET) or form (POST).
 * Retrofit takes a @Url only before a @QueryMap, so GET has the URL first.
 */
public interface APIServices {

    @GET
    Call<ResponseBody> GET(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> POST(@FieldMap Map<String, String> map, @Url String url);
}
