package com.pellevel.app.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private static final String URL = "URL";
    /**
     * The key only has to match between startWebView and initData; its text is used as it stands.
     */
    private static final String TITLE = "Tile";
    private String url;
    private String title;
    private WebView webView;
    private ProgressBar ssp_web_pb;
    private String weChatReloadUrl = "http://store.example/pages/order/list?type=all";
    //判断是否从微信跳到应用
    private boolean isWeChatResume = false;

    public static void startWebView(Context mContext, String webViewUrl, String title) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra(URL, webViewUrl);
        intent.putExtra(TITLE, title);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_web_view_common;
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ssp_web_pb = (ProgressBar) findViewById(R.id.ssp_web_pb);
        webView = (WebView) findViewById(R.id.ssp_web_wv);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before going back, so each return from WeChat steps back at most one
        // page.
        if (isWeChatResume) {
            isWeChatResume = false;
                if(webView.canGoBack()){
                    webView.goBack();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key moves through the WebView history first and closes the activity only when
        // there is no page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);
        tv_title.setText(title);
        //设置页面样式
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);//开启本地DOM存储.
        // These two settings stop scripts on file URLs from reading other files or other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        //启用支持javascript
        settings.setJavaScriptEnabled(true);

        //文字缩放固定为100%
        settings.setTextZoom(100);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        //设置以宽视图加载
        settings.setLoadWithOverviewMode(true);


        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // File access is allowed for the WebView itself, separate from the cross-origin rules for
        // file URLs set above.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content follows compatibility mode, so http scripts do not load inside https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Single-column layout is set only on API 18 and above.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        settings.setAppCacheEnabled(false);
        //webview载入链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String reloadUrl) {
                Log.e("h5fragment", "reloadUrl======" + reloadUrl);
                if (reloadUrl.startsWith("weixin://")) {//跳微信App
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(reloadUrl));
                    try {
                        startActivity(intent);
                        // The flag is set only if the WeChat intent started; if no app handles it,
                        // the exception is logged and true is still returned, so the page stays
                        // where it is.
                        isWeChatResume = true;
                    } catch (ActivityNotFoundException e) {
                        Log.e("h5fragment", "no app for " + reloadUrl);
                    }
                    return true;
                }

                String urlTemp = "";
                // The Alipay app link is opened in the app, and the WebView does not load it.
                if(reloadUrl.startsWith("alipays://platformapi/startApp")){
                    // The link is copied into urlTemp and opened from that copy.
                    urlTemp = reloadUrl;//留作通用
                    //从网页跳转到app
                    final Intent intent = new Intent(Intent.ACTION_VIEW ,
                            Uri.parse(urlTemp));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("h5fragment", "no app for " + reloadUrl);
                    }
                    return true;
                }

                // The Alipay payment continuation page opens in an external handler for
                // ACTION_VIEW rather than in this WebView.
                if(reloadUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?")){
                    final Intent intent = new Intent(Intent.ACTION_VIEW ,
                            Uri.parse(reloadUrl));
                    startActivity(intent);
                    //跳支付宝付款
                    return true;
                }
                // Links matching none of the prefixes above load in the WebView.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {// 证书校验失败时取消加载
                if (handler != null) {
                    handler.cancel();
                }
            }
        });

        //谷歌浏览器进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown again for any lower value, so it reappears
                // with each new page load.
                if (newProgress == 100) {
                    ssp_web_pb.setVisibility(View.GONE);
                } else {
                    ssp_web_pb.setVisibility(View.VISIBLE);
                    ssp_web_pb.setProgress(newProgress);
                }
            }
        });
        // The Referer header goes with this first request only, as the extra headers of a loadUrl
        // call.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://store.example/");
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {
        // A state of -1 is treated as having no network and shows a long toast; other states are
        // ignored.
        if(netState==-1){
            ToastUtils.showLong("没有网络");
        }
    }

    @Override
    protected void onDestroy() {
        // Only the base class teardown runs here.
        super.onDestroy();
    }
}
