/*
 * Hosts a BridgeWebView that loads a URL given in the fragment arguments and changes or refreshes
 * the page in reply to EventBus messages. getInstance stores "WebUrl" and "fragmentName".
 * onCreateView calls initWeb, which configures the WebView, reads both arguments and loads the
 * URL. fragmentName decides which field of an EventKCWebViewReload becomes the new url, and
 * whether an EventKCWebViewClick reloads this page. Full-screen video is shown in a Dialog, and a
 * FullScreenEvent is posted on entering and leaving it.
 */
package com.pellevel.app.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.qiniu.android.utils.StringUtils;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.eventbus.EventKCWebViewClick;
import com.pellevel.app.eventbus.EventKCWebViewReload;
import com.pellevel.app.eventbus.FullScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * webview 嵌套的fragment
 */

public class H5Fragment extends BaseFragment {
    /**
     * url holds the address last loaded by initWeb or by a reload event; fragmentName is the tab
     * label matched against event data.
     */
    String url, fragmentName;
    /**
     * Holds the full-screen video dialog while it is open, and is null otherwise.
     */
    Dialog dialog;
    private boolean isVisible;

    /**
     * The fragment must be created through this factory, because initWeb reads both keys from
     * getArguments without a null check.
     */
    public static H5Fragment getInstance(String url, String name) {
        H5Fragment f = new H5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("WebUrl", url);
        bundle.putString("fragmentName", name);
        f.setArguments(bundle);
        return f;

    }

    private View mRootView;

    private BridgeWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_h5, container, false);
        webView = mRootView.findViewById(R.id.kc_h5_webview);
        // webView has to be assigned before initWeb, since every setting and the first load go
        // through it.
        initWeb();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated can run again when the view is recreated, and EventBus rejects a
        // second register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the fragment's own teardown so its resources are
        // released while the view still exists.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)//课堂改 url
    public void onEventKc(EventKCWebViewReload bean) {
        if (bean != null) {

            // If none of the three labels match, url is left as it was and is loaded again; for
            // example, a fragment named "记录" takes bean.curriculum.playrecord.
            if ("课堂".equals(fragmentName)) {
                url = bean.curriculum.url;
            } else if ("记录".equals(fragmentName)) {
                url = bean.curriculum.playrecord;
            } else if ("收藏".equals(fragmentName)) {
                url = bean.curriculum.mycollect;
            }
            // Before onCreateView webView is still null, so only url is updated and the new
            // address is not loaded.
            if (webView != null) {

                Log.e("asfj", fragmentName + url);
                webView.loadUrl(url);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//课堂 收藏 记录 刷新
    public void onEventKcClick(EventKCWebViewClick bean) {
        if (bean != null) {
            // A fragment without a name never takes part in tab refreshes.
            if (StringUtils.isNullOrEmpty(fragmentName)) {
                return;
            }
            // Only the fragment whose name equals the event's name reloads, and it reloads the
            // current page rather than url.
            if (fragmentName.equals(bean.name)) {
                if (webView != null) {
                    Log.e("reload", fragmentName + url);
                    webView.reload(); //刷新
                }
            }
        }
    }


    @Override
    public void processClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    void initWeb() {
        initWevViewSetting();
        // Back steps through the WebView history while there is some; returning false otherwise
        // lets the back key go on to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //点击后退按钮让WebView后退一页
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.e("ToVmp", "onShowCustomView");
                // A second show request while the dialog is open closes it instead of stacking
                // another dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                } else {

                    fullScreen();
                    // The custom video view is placed in a dialog using the full-screen style, so
                    // it covers the activity.
                    dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen); //创建对话框
                    dialog.setContentView(view);//将视频画面加入到对话框
                    dialog.show();
                }
            }

            @Override
            public void onHideCustomView() {
                Log.e("ToVmp", "onHideCustomView");
                // The same FullScreenEvent is posted on both show and hide, so the event carries
                // no direction.
                fullScreen();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();

                }
                // The field is cleared even when the dialog was not showing, so the next show
                // always builds a fresh dialog.
                dialog = null;
                super.onHideCustomView();
            }

        });
        Bundle bundle = getArguments();
        url = bundle.getString("WebUrl");
        fragmentName = bundle.getString("fragmentName");
        // The first load goes through loadUrl, which needs webView, so initWeb must run after the
        // view is inflated.
        loadUrl(url);
    }

    private void fullScreen() {
        EventBus.getDefault().post(new FullScreenEvent());
    }


    /**
     * 点击返回上一页面而不是退出浏览器
     */

    public boolean h5GoBack() {
        //如果当前页面有历史浏览
        if (webView.canGoBack()) {
            //回到已浏览页面
            webView.goBack();
            // true means the back press was used for WebView history; false means the caller
            // should handle it.
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /***
     *清理缓存
     */
    private void initWevViewSetting() {
        // The cache is cleared every time the view is created, so pages are fetched fresh.
        webView.clearCache(true);
        WebSettings mWebSettings = webView.getSettings();

        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= 26) { // 8.0的CodeName O
            mWebSettings.setSafeBrowsingEnabled(false);
        }
        mWebSettings.setDomStorageEnabled(true);
        // 为此应用程序启用JavaScript
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript is on for the page scripts, while universal access from file URLs stays off.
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
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, but
            // not HTTP scripts.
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
