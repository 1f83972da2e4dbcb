/*
 * Hosts a JS-bridge web page inside a pull-to-refresh layout and passes barcode scans from native
 * code back to that page. The page asks for a scan through the "scanBarcode" bridge handler, which
 * keeps the page's callback and opens the scanner activity. The scanned text comes back later as
 * an EventBus event with id 1022, and onEvent hands it to the stored callback as JSON. An event
 * with id 1026 and message 1 steps the WebView back or finishes the host activity. EventBus
 * registration runs from onActivityCreated until onDetach.
 */
package com.pellevel.app.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.activity.ScannerActivity;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.ever.CodeJSBean;
import com.pellevel.app.ever.JsonTricks;
import com.pellevel.app.utils.SspPrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStoreFragment extends BaseFragment {

    private View mRootView;
    private BridgeWebView wv_bookstore;
    private SwipeRefreshLayout swiperefresh_bookstore;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDetach; the fragment must be registered for the scan
        // result and back events to reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs on every view creation, so each new view gets its WebView configured from
        // scratch and loads the page again.
        mRootView = inflater.inflate(R.layout.fragment_bookstore, container, false);
        init();
        return mRootView;
    }

    private void init() {
        wv_bookstore = mRootView.findViewById(R.id.wv_bookstore);
        swiperefresh_bookstore = mRootView.findViewById(R.id.swiperefresh_bookstore);
        swiperefresh_bookstore.setColorSchemeResources(R.color.login);
        WebSettings webSettings = wv_bookstore.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能

        // File access stays allowed below, but scripts in file URLs may not reach content from
        // other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setJavaScriptEnabled(true);//设置支持javascript脚本

        webSettings.setTextZoom(100);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets an HTTPS page load some plain HTTP
            // resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        webSettings.setAppCacheEnabled(false);//启用或禁用缓存

        // The base URL comes from a system property, with a fixed fallback; the stored device id
        // is sent as sn and is an empty string when none is saved.
        wv_bookstore.loadUrl(System.getProperty("lannezo.h5", "https://m.lannezo.com/sdk/") + "bookSeek.html?channel=BANDUBAO_OPEN_H5&sn=" + SspPrefUtils.getString("deviceid", "") + "&appId=YOUR_APP_ID");

        swiperefresh_bookstore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the page currently shown, which may differ from the
                // initial URL.
                wv_bookstore.reload();
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress stops the spinner, so a load that never reaches 100 leaves it
                // turning.
                if (newProgress == 100) {
                    swiperefresh_bookstore.setRefreshing(false);
                }
            }
        };

        wv_bookstore.setWebChromeClient(webChromeClient);

        // Handles bridge messages the page sends without a handler name.
        wv_bookstore.setDefaultHandler(new DefaultHandler());

        wv_bookstore.registerHandler("scanBarcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Only the latest callback is kept, so a second scan request made before the first
                // result arrives replaces it and the result goes to the newer request.
                mWvjbResponseCallback = function;
                //扫一扫
                Intent intent = new Intent(getActivity(), ScannerActivity.class);
                intent.putExtra("iswebQr", true);
                // The scanned text reaches this fragment through the EventBus event handled in
                // onEvent.
                startActivityForResult(intent, 11002);

            }
        });
    }


    /**
     * 1022 扫一扫结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBusBean) {
        if (1022 == (eventBusBean.getEventId())) {
            // An empty scan result is dropped, and the page then receives no callback at all.
            if (!TextUtils.isEmpty(eventBusBean.getEventMsg())) {
                // The text is wrapped in a CodeJSBean and serialized, so the page receives a JSON
                // string.
                mWvjbResponseCallback.onCallBack(JsonTricks.getSimpleString(new CodeJSBean(eventBusBean.getEventMsg())));
            }
        } else if (1026 == (eventBusBean.getEventId())) {
            // The message is parsed as an integer; only the value 1 triggers back navigation.
            if (Integer.valueOf(eventBusBean.getEventMsg()) == 1) {
                canGoback();
            }

        }
    }


    /**
     * h5返回
     */
    public void canGoback() {

        Logger.e("js->Callback:  canGoback" + wv_bookstore.getUrl() + "  " + wv_bookstore.getOriginalUrl());
        // WebView history is used first; on the first page, the host activity is closed instead.
        if (wv_bookstore.canGoBack()) {
            // 返回上一页面
            wv_bookstore.goBack();
        } else {
            // 关闭当前页面
            getActivity().finish();
        }
    }

    /**
     * Written by the scanBarcode handler and read by onEvent; it stays null until the page first
     * asks for a scan.
     */
    private CallBackFunction mWvjbResponseCallback;

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the EventBus subscription started in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void processClick(View v) {

    }
}
