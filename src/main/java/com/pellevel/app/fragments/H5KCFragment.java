/*
 * Hosts a BridgeWebView inside a support-library Fragment and loads a URL into it. getInstance
 * stores the URL in the argument Bundle under "WebUrl". onCreateView inflates the layout and keeps
 * a reference to the web view. initWeb reads that argument back and hands it to loadUrl.
 * initWevViewSetting configures the view's WebSettings: it enables JavaScript and DOM storage and
 * sets zoom, caching and mixed-content handling, some of them by API level.
 */
package com.pellevel.app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pellevel.app.R;

/**
 * webview 嵌套的fragment
 */

public class H5KCFragment extends Fragment {

    /**
     * The URL goes into the arguments Bundle rather than a constructor, so the framework keeps it
     * when it recreates the fragment.
     */
    public static H5KCFragment getInstance(String url) {
        H5KCFragment f = new H5KCFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WebUrl", url);
        f.setArguments(bundle);
        return f;
    }

    private BridgeWebView webView;
    private View mmView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mmView = inflater.inflate(R.layout.fragment_h5_0, container, false);
        webView = mmView.findViewById(R.id.kc_h5_webview);
        return mmView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView textView = mmView.findViewById(R.id.kd_kd);

    }

    /**
     * Works only on an instance built by getInstance, since it reads the "WebUrl" argument, and
     * only after onCreateView has set webView.
     */
    void initWeb() {
        loadUrl(getArguments().getString("WebUrl"));
    }

    /**
     * webView stays null until onCreateView runs, so a call before then fails.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /***
     * WebView 设置
     */
    private void initWevViewSetting() {

        WebSettings mWebSettings = webView.getSettings();

        // The guard is needed because setSafeBrowsingEnabled exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) { // 8.0的CodeName O
            mWebSettings.setSafeBrowsingEnabled(false);
        }
        mWebSettings.setDomStorageEnabled(true);
        // 为此应用程序启用JavaScript
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setJavaScriptEnabled(true);
        // 设置字体缩放比例 100
        mWebSettings.setTextZoom(100);
        // 支持viewport
        mWebSettings.setUseWideViewPort(true);
        // 是否以概览模式加载页面，即缩小内容以适合屏幕宽度
        mWebSettings.setLoadWithOverviewMode(true);
        // 覆盖默认缓存的使用
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        // 支持通过“窗口”打开新的窗口。JavaScript的打开
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否自动加载图像资源
        mWebSettings.setLoadsImagesAutomatically(true);
        // 设置加载默认的编码格式
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // 设置是否加载网络图片  是
        mWebSettings.setBlockNetworkImage(false);
        // 兼容模式：HTTPS页面可加载部分HTTP内容（如图片），不加载HTTP脚本和框架
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 根据页面大小设置页面的布局
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        // 关闭应用缓存
        mWebSettings.setAppCacheEnabled(false);
    }
}
