package com.pellevel.app.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.base.StatusBarUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;

import java.util.HashMap;
import java.util.Map;

public class H5PayActivity extends BaseActivity{

    private TextView ssp_web_title;
    private ImageView ssp_web_back;
    private BridgeWebView ssp_web_wv;
    private ProgressBar ssp_web_pb;
    private RelativeLayout ssp_web_top;

    /**
     * Intent extra keys shared by the launchers and initData; the top-bar flag uses the literal
     * key "isHaveTop" instead.
     */
    private static final String TITLE = "TITLE";
    private static final String URL = "URL";
    private static final String COLOR_STR = "COLOR";
    private static final String TYPE = "TYPE";
    private ImageView iv_right_btn;
    /**
     * Set once in initData from the URL extra and read by the popup actions, so it stays the
     * launch URL even after the page navigates elsewhere.
     */
    private String url;
    private TextView tv_buy;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context; type 1 shows the share
     * button, 2 the buy button, and any other value neither.
     */
    public static void intoSspCommonWeb(Context context, String url, String title,int type) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * With no TYPE extra, initData reads the default -1, so neither extra button shows; the empty
     * title lets the page's own title fill the header.
     */
    public static void intoSspCommonWeb(Context context, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets the header colour (COLOR_STR) and isHaveTop that initData reads; no TITLE or TYPE.
     */
    public static void intoSspCommonWeb(Context context, String url, String colorStr, boolean isHaveTop) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(COLOR_STR, colorStr);
        intent.putExtra("isHaveTop", isHaveTop);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Created only for type 2, the one case where tv_buy gets a click listener, and used only from
     * that button's click.
     */
    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        // setSystemUiVisibility sets the whole flag mask, so this leaves only the light-status-bar
        // flag (dark status icons) on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // When the dark-theme status bar call returns false, a translucent black (alpha 0x55)
        // status bar is used instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        ssp_web_back = ((ImageView) $(R.id.ssp_web_back));;
        iv_right_btn = (ImageView) $(R.id.iv_right_btn);
        ssp_web_wv = ((BridgeWebView) $(R.id.ssp_web_wv));
        ssp_web_title = ((TextView) $(R.id.ssp_web_title));
        ssp_web_pb = ((ProgressBar) $(R.id.ssp_web_pb));
        ssp_web_top = ((RelativeLayout) $(R.id.ssp_web_top));
        tv_buy = (TextView) $(R.id.tv_buy);
    }

    @Override
    public void initListener() {
        // Enlarges the back button's touch area by 200 around its bounds; both button clicks are
        // handled by view id in processClick.
        TouchUtils.setTouchDelegate(ssp_web_back, 200);
        setOnClick(ssp_web_back);
        setOnClick(iv_right_btn);
    }


    @Override
    public void initData() {
        // TYPE defaults to -1 when absent, so only launches that pass 1 or 2 show an extra button;
        // tv_buy uses this activity as its listener so its click reaches processClick.
        if (1 == getIntent().getIntExtra(TYPE, -1)) {
            iv_right_btn.setVisibility(View.VISIBLE);
        } else if (2==getIntent().getIntExtra(TYPE, -1)){
            api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
            tv_buy.setVisibility(View.VISIBLE);
            tv_buy.setOnClickListener(this);
        }
        // Defaults to true, so only the colour launcher, which sets the flag explicitly, can hide
        // the header.
        if (getIntent().getBooleanExtra("isHaveTop", true)) {
            ssp_web_top.setVisibility(View.VISIBLE);
        } else {
            ssp_web_top.setVisibility(View.GONE);
        }
        url = getIntent().getStringExtra(URL);
        String colorStr = getIntent().getStringExtra(COLOR_STR);
        // An exact lowercase "#ffffff" swaps in a dark back icon and a #333333 title before the
        // header is painted white; "#FFFFFF" still paints white but keeps the default icon. A
        // string Color.parseColor rejects throws IllegalArgumentException, which is swallowed,
        // leaving the header unchanged.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                if ("#ffffff".equals(colorStr)) {
                    ssp_web_back.setBackgroundResource(R.mipmap.ssp_icon_left_back2);
                    ssp_web_title.setTextColor(Color.parseColor("#333333"));
                }
                int color = Color.parseColor(colorStr);
                ssp_web_top.setBackgroundColor(color);
            } catch (Exception e) {

            }

        }
        // Every launcher puts URL, so getExtras() has a bundle; the colour launcher puts no TITLE,
        // so the "" default applies and onReceivedTitle fills the header.
        String title = getIntent().getExtras().getString(TITLE, "");
        if (!TextUtils.isEmpty(title)) {
            ssp_web_title.setText(title);
        }
        WebSettings webSettings = ssp_web_wv.getSettings();
        webSettings.setDomStorageEnabled(true);

        // Scripts in file: pages may not reach other origins or other files, even though file
        // access itself is turned on below.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setJavaScriptEnabled(true);

        // Fixing text zoom at 100 makes the page ignore the system font-size setting.
        webSettings.setTextZoom(100);
        // Lays the page out at its viewport width, then zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21, which is why it is guarded. It keeps
        // an https page from loading http scripts.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 18) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        webSettings.setAppCacheEnabled(false);

        ssp_web_wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showShort("请安装微信客户端后，完成支付");
                    }
                } else {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://shop.example");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // certificate errors are never accepted
                handler.cancel();
                // The default WebViewClient implementation also cancels, so the load stays stopped
                // either way.
                super.onReceivedSslError(view, handler, error);
            }

        });

        ssp_web_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header takes only the first non-empty title: a title passed in the Intent
                // wins, and later page titles can't replace one already set.
                if (TextUtils.isEmpty(ssp_web_title.getText())) ssp_web_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again for any lower value, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    ssp_web_pb.setVisibility(View.GONE);
                } else {
                    ssp_web_pb.setVisibility(View.VISIBLE);
                    ssp_web_pb.setProgress(newProgress);
                }
            }


        });
        // This first load goes straight to loadUrl without extra headers; only later link
        // navigations pass through shouldOverrideUrlLoading and get the Referer.
        ssp_web_wv.loadUrl(url);
        Logger.d("initData: "+url);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ssp_web_back:
                // Steps back through WebView history first and finishes only when there is none
                // left.
                if (ssp_web_wv.canGoBack()) {
                    ssp_web_wv.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_right_btn:
                shareDialog();
                break;
            case R.id.tv_buy:
                // Reached only for type 2, the only case where api is created and tv_buy is
                // clickable.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
        }
    }


    @Override
    public void onNetChanged(int netMobile) {
        if (netMobile == -1) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNet", 5);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a full-width popup under the header and dims the window to 0.4 alpha until it closes.
     * Each item dismisses the popup before acting, and onDismiss restores full alpha whether the
     * popup is closed by an item, an outside tap or the back key.
     */
    private void shareDialog() {
        View popView = View.inflate(mActivity, R.layout.dialog_product_intro, null);
        final PopupWindow popupWindow = new PopupWindow(popView,
                AndroidUtils.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches and the back key dismiss the popup on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ssp_web_top);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        LinearLayout ll_copy_link = (LinearLayout) popView.findViewById(R.id.ll_copy_link);
        LinearLayout ll_open_web = (LinearLayout) popView.findViewById(R.id.ll_open_web);
        ll_copy_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Copies the launch URL held in the url field, not the address of the page now on
                // screen.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(url);
                ToastUtils.showShort("已复制到剪贴板");
            }
        });
        ll_open_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Hands the launch URL to whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

}
