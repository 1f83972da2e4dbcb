/*
 * Builds one shared OkHttp client and Retrofit instance and exposes simple GET and POST helpers.
 * They wrap ApiService calls, run the network work on the io scheduler and deliver results to a
 * HttpListener on the main thread. Every request passes through interceptors that add the token
 * and client headers and rewrite cache headers. The raw response string goes to Succeed. Transport
 * errors become a user-facing message based on connectivity, and failures are also reported as
 * analytics events.
 */
package com.pellevel.app.net;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.NoNetUtils;
import com.pellevel.app.utils.SspPrefUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    /**
     * Its interceptors and 10 MB cache apply to every call made through api.
     */
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    private static RetrofitUtil retrofitUtil;
    private final ApiService api;
    /**
     * Application interceptors run in the order added: headers first, then CacheInterceptor, then
     * BASIC logging. NetworkBaseInterceptor runs only for requests that actually reach the
     * network. Building the client needs MyApp.getInstance(), so the application must exist before
     * the first GetInstance call.
     */
    private RetrofitUtil(){
        /**
         * 设置请求失败或者成功的缓存处理的拦截器
         */
        class NetworkBaseInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                //设置缓存策略，在没有网络的情况下使用缓存，或强制缓存，有网络的情况下根据缓存的过期时间参数，来获取数据
                if(!NoNetUtils.isNetworkConnected(MyApp.getInstance()) && !NoNetUtils.isWiFiActive(MyApp.getInstance())){
                    //没有网络的时候强制读缓存
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                // The response headers are rewritten below before OkHttp's cache sees them, so the
                // stored entry follows these rules rather than the server's.
                Response originalResponse = chain.proceed(request);
                if(NoNetUtils.isNetworkConnected(MyApp.getInstance()) || NoNetUtils.isWiFiActive(MyApp.getInstance())){
                    //有网络的时候读取缓存为60s
                    int maxAge = 60;
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                }else{
                    //无网络的时候读取缓存为6小时
                    int maxStale = 60 * 60 * 6;
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();

                }
            }
        }

        /**
         * 为每个请求添加头信息的拦截器
         */
        class addHeaderInterceptor implements Interceptor {
            @Override public Response intercept(Chain chain) throws IOException {
                // header() replaces any existing value. The token is read from preferences on
                // every request, so a new token applies without rebuilding the client, and an
                // empty string is sent when none is saved.
                Request request = chain.request().newBuilder()
                        .header("XX-Token", SspPrefUtils.getString("token",""))
                        .header("XX-Device-Type","android")
                        .header("XX-Api-Version","v1")
                        .header("XX-Version-Code","8")
                        .header("XX-App-Version",DeviceUtil.getAppVersionName())
                        .header("Accept-Charset","utf-8")
                        .header("Cache-Control", "public, max-age=" + 5 *60)
                        .removeHeader("pragma")
                        .build();
                return chain.proceed(request);
            }
        }
        /**
         * 定义OkHttpClient
         */
        okHttpClient=new OkHttpClient.Builder()
                //设置缓存
                .cache(new Cache(new File(MyApp.getInstance().getExternalCacheDir(),"okHttpClient"),10*1024*1024))
                //公用参数拦截器
                .addInterceptor(new addHeaderInterceptor())
                //缓存拦截器
                .addInterceptor(new CacheInterceptor())
                //对应的网络拦截器
                .addNetworkInterceptor(new NetworkBaseInterceptor())
                //只记录请求行，不输出带token的请求头和请求体
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        /**
         * 添加拦截器，同时会影响OkHttp缓存设置，应用构建retofit
         */
        retrofit=new Retrofit.Builder()
                .baseUrl(Api.API_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        api=retrofit.create(ApiService.class);
    }
    /**
     * Lazily creates the single instance. The method is synchronized so concurrent first calls
     * cannot build two clients.
     */
    public static synchronized RetrofitUtil GetInstance(){
        if(retrofitUtil==null){
            retrofitUtil=new RetrofitUtil();
        }
        return retrofitUtil;
    }

    public void doGet(String ui, HashMap<String, Object> paras, HttpListener httpListener){
        // Retrofit throws on a null @QueryMap, @HeaderMap or @FieldMap, so null arguments are
        // replaced by empty maps here and in the helpers below.
        if(paras == null){
            paras = new HashMap<>();
        }
        // The request runs on the io scheduler, and the listener runs on the main thread, so
        // callers may touch views from Succeed and Error.
        api.get(ui,paras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }

    public void doPost(String ui, HashMap<String, Object> headers, HttpListener httpListener){

        if(headers == null){
            headers = new HashMap<>();
        }
        api.post(ui,headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }
    public void doPosts(String ui,HttpListener httpListener){

        api.posts(ui)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }
    /**
     * Sends paras as form fields through postFieldMap, the same as doPostFieldMap.
     */
    public void doPostMap(String ui, HashMap<String, Object> headers, Map<String, Object> paras, HttpListener httpListener){

        if(headers == null){
            headers = new HashMap<>();
        }
        if(paras == null){
            paras = new HashMap<>();
        }
        api.postFieldMap(ui,headers,paras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }

    public void doPostFieldMap(String ui, HashMap<String, Object> headers, Map<String, Object> paras, HttpListener httpListener){

        if(headers == null){
            headers = new HashMap<>();
        }
        if(paras == null){
            paras = new HashMap<>();
        }
        api.postFieldMap(ui,headers,paras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }

    public void doPostBody(String ui, HashMap<String, Object> headers, HashMap<String, Object> paras, HttpListener httpListener){
        if(headers == null){
            headers = new HashMap<>();
        }
        if(paras == null){
            paras = new HashMap<>();
        }
        api.postBody(ui,headers,paras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetObserver(httpListener));
    }
    /**
     * Each call gets its own Observer wired to one listener. Every request emits one body, so
     * onNext fires at most once.
     */
    private Observer GetObserver(final HttpListener httpListener){
        Observer observer=new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // The body is read fully into a String on the main thread and then closed.
                    httpListener.Succeed(value.string());
                    value.close();
                } catch (IOException e) {
                    // A body read failure calls neither Succeed nor Error. It is only printed and
                    // reported as analytics event pos1.
                    e.printStackTrace();
                    try{
                        Map<String, Object> props = new HashMap<>();
                        props.put("execption",e.toString());
                        MobclickAgent.onEventObject(MyApp.getInstance(), "app_statistics_net_execption_pos1", props);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                } catch (JSONException e) {
                    // A JSONException thrown by the listener is handled the same way as a read
                    // failure and reported under the same pos1 event.
                    e.printStackTrace();
                    try{
                        Map<String, Object> props = new HashMap<>();
                        props.put("execption",e.toString());
                        MobclickAgent.onEventObject(MyApp.getInstance(), "app_statistics_net_execption_pos1", props);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(e);
                // The message depends on connectivity at the moment of failure: with a network the
                // user is asked to retry, and without one the user is asked to check settings.
                if(NoNetUtils.isNetworkConnected(MyApp.getInstance()) || NoNetUtils.isWiFiActive(MyApp.getInstance())){
                    httpListener.Error("请求失败，请重试");
                }else{
                    httpListener.Error("网络异常，请检查网络设置");
                }
                // The analytics call is wrapped in its own try, so a reporting failure cannot
                // escape the error callback.
                try{
                    Map<String, Object> props = new HashMap<>();
                    props.put("execption",e.toString());
                    MobclickAgent.onEventObject(MyApp.getInstance(), "app_statistics_net_execption_pos2", props);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        return observer;
    }

    /**
     * Callback pair for the helpers above; at most one of its methods is called per request.
     */
    public interface HttpListener{
        /**
         * May throw JSONException, which GetObserver catches and reports instead of passing on.
         */
        void Succeed(String result) throws JSONException;
        void Error(String error);
    }
}
