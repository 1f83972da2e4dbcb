/*
 * Retrofit interface behind RetrofitUtil. Every method takes a URL that is resolved against
 * Retrofit's base URL and returns an RxJava Observable of the raw ResponseBody, which leaves
 * parsing to the caller.
 */
package com.pellevel.app.net;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, Object> map);

    /**
     * The map is sent as request headers and the POST has an empty body.
     */
    @POST
    Observable<ResponseBody> post(@Url String url,@HeaderMap HashMap<String, Object> map);

    /**
     * Fields go into a form-encoded body; headers are sent separately.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFieldMap(@Url String url,@HeaderMap HashMap<String, Object> headers,@FieldMap Map<String, Object> fieldMap);

    /**
     * The map goes into the query string of a POST, not the body.
     */
    @POST
    Observable<ResponseBody> postMap(@Url String url,@HeaderMap HashMap<String, Object> headers,@QueryMap HashMap<String, Object> map);

    @POST
    Observable<ResponseBody> posts(@Url String path);

    /**
     * The map is serialized into the body by the Gson converter.
     */
    @POST
    Observable<ResponseBody> postBody(@Url String url , @HeaderMap HashMap<String, Object> headers,@Body HashMap<String, Object> body);
}
