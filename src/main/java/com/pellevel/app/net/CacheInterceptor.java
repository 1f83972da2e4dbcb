/*
 * An OkHttp interceptor that, when the device has no network, rewrites each request to be served
 * from the cache only.
 */
package com.pellevel.app.net;

import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.NoNetUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 没有网络时只读缓存
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NoNetUtils.isNetworkConnected(MyApp.getInstance())) {
            // With FORCE_CACHE and no stored response, OkHttp answers with a 504 rather than going
            // to the network.
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        return chain.proceed(request);
    }
}
