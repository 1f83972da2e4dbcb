package com.pellevel.app.core;

import android.app.Application;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pellevel.app.core.push.PushHelper;
import com.pellevel.app.net.Api;
import com.pellevel.app.utils.AppUtils;
import com.pellevel.app.utils.SspPrefUtils;

/**
 * 应用入口：保存全局实例，并做启动时的初始化
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first because CacheInterceptor and ConfigUtils reach the app through
        // getInstance().
        instance = this;
        // SspPrefUtils reads its preferences through the context that AppUtils holds.
        AppUtils.getInstance().init(this);
        initApiHost();
        Logger.addLogAdapter(new AndroidLogAdapter());
        PushHelper.init(this);
    }

    /**
     * The debug panel (GlobalAlertDialogTool) stores "DEV" or "API" under apiHost and restarts the
     * process; the choice is applied here. The system property pellevel.api, when set, points the
     * app at that server instead; pellevel.terms, the terms, privacy and usage pages.
     */
    private void initApiHost() {
        if ("DEV".equals(SspPrefUtils.getString("apiHost", ""))) {
            Api.API_BASE_URL = Api.API_BASE_TEST;
            Api.API_URL = Api.API_TEST;
        } else {
            Api.API_BASE_URL = Api.API_BASE_RELEASE;
            Api.API_URL = Api.API_RELEASE;
        }
        // This is read after the saved DEV/API choice, so a set property wins over it.
        String api = System.getProperty("pellevel.api");
        if (!TextUtils.isEmpty(api)) {
            Api.API_BASE_URL = api;
            // "api/" is appended directly, so the property needs a trailing slash.
            Api.API_URL = api + "api/";
        }
        String terms = System.getProperty("pellevel.terms");
        // Only TERMS_URL is overridden. With no property it keeps its own value.
        if (!TextUtils.isEmpty(terms)) Api.TERMS_URL = terms;
    }
}
