/*
 * Shows course pages in one BridgeWebView, with three text buttons choosing which server-supplied
 * URL it loads. initData fetches the URLs; the first success runs initViews and loads the course
 * URL. Later successes post EventKCWebViewReload and call vipBuyDialog, which also reloads the
 * last chosen URL. Back handling, in backWebView and in the key listener, steps WebView history
 * only while the last finished page differs from the last URL a button or the first load chose.
 * Fullscreen video is shown in a dialog, and a FullScreenEvent is posted on entering and leaving
 * it.
 */
package com.pellevel.app.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.utils.StringUtils;
import com.pellevel.app.R;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.kecheng.Curriculum;
import com.pellevel.app.eventbus.EventKC;
import com.pellevel.app.eventbus.EventKCWebViewReload;
import com.pellevel.app.eventbus.FullScreenEvent;
import com.pellevel.app.home.SingleCallBack;
import com.pellevel.app.home.dialog.BuySvipDialog;
import com.pellevel.app.home.dialog.DialogDismissListener;
import com.pellevel.app.home.dialog.WebViewListener;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CurriculumFragment1 extends BaseFragment implements WebViewListener {
    private View mRootView;
    private Curriculum curriculum;
    BridgeWebView bridgeWebView;
    /**
     * Holds the fullscreen video dialog; null when no video is fullscreen.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shoppingmall1, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        if (null != bridgeWebView) {
            // Releases the WebView before the fragment itself is torn down.
            bridgeWebView.destroy();
        }
        super.onDestroy();
        // Any exception from unregistering is caught and printed, so it cannot break destruction.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean backWebView() {
        if (h5GoBack()) {
            return true;
        }
        return false;
    }

    public boolean h5GoBack() {
        // For example, after tapping a button whose page has finished loading, clickTypeUrl equals
        // onPageFinishedUrl and back is not consumed. After following a link inside that page,
        // they differ and the WebView steps back. A null clickTypeUrl, before the first load,
        // never consumes.
        if (bridgeWebView.canGoBack() && null != clickTypeUrl && !clickTypeUrl.equals(onPageFinishedUrl)) {
            bridgeWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bridgeWebView = mRootView.findViewById(R.id.kc_h5_webview);

        TextView cc_kecheng = mRootView.findViewById(R.id.cc_kecheng);
        TextView cc_jilu = mRootView.findViewById(R.id.cc_jilu);
        TextView cc_shoucang = mRootView.findViewById(R.id.cc_shoucang);

        // EventBus throws when a subscriber registers twice, so registration is skipped if it is
        // still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showVIPDialog = true;

        // Settings are applied before any URL is loaded.
        initWevViewSetting();

        // The button handlers read curriculum, so a tap before the first successful fetch does
        // nothing.
        cc_kecheng.setOnClickListener(view -> {
            if (curriculum == null) {
                return;
            }
            // Each button records its URL before loading it, so the back check compares against
            // the URL the user chose.
            clickTypeUrl = curriculum.url;
            bridgeWebView.loadUrl(curriculum.url);
            tvCLick(true, cc_kecheng);
            tvCLick(false, cc_jilu);
            tvCLick(false, cc_shoucang);
        });
        cc_jilu.setOnClickListener(view -> {
            if (curriculum == null) {
                return;
            }
            clickTypeUrl = curriculum.playrecord;
            bridgeWebView.loadUrl(curriculum.playrecord);
            tvCLick(true, cc_jilu);
            tvCLick(false, cc_kecheng);
            tvCLick(false, cc_shoucang);
        });
        cc_shoucang.setOnClickListener(view -> {
            if (curriculum == null) {
                return;
            }
            clickTypeUrl = curriculum.mycollect;
            bridgeWebView.loadUrl(curriculum.mycollect);
            tvCLick(true, cc_shoucang);
            tvCLick(false, cc_jilu);
            tvCLick(false, cc_kecheng);
        });


        // Without a login nothing is fetched here; an EventKC triggers the fetch later.
        if (SystemUtils.isLogin()) {
            initData();
        }



        // Applies the same rule as h5GoBack to a hardware back press while the WebView has focus;
        // returning false lets the key pass on.
        bridgeWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (bridgeWebView.canGoBack()&&null!=clickTypeUrl&& !clickTypeUrl.equals(onPageFinishedUrl)) {
                            //如果有上一个页面
                            bridgeWebView.goBack(); //后退
                            return true;
                        }
                    }
                }
                return false;

            }
        });

        bridgeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Records the last finished URL for the back check.
                onPageFinishedUrl = url;
                Log.e("ToVmp", "onPageFinished" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.e("ToVmp", "doUpdateVisitedHistory" + url);
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.e("ToVmp", "onShowCustomView");
                // If a dialog is already showing, this request closes it instead of opening a
                // second one.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    // The same data-less FullScreenEvent is posted here and again in
                    // onHideCustomView.
                    fullScreen();
                    // The video view is placed in a dialog with the fullscreen style.
                    dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
                    dialog.setContentView(view);
                    dialog.show();

                }
            }

            @Override
            public void onHideCustomView() {
                Log.e("ToVmp", "onHideCustomView");
                fullScreen();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next onShowCustomView opens
                // a new one.
                dialog = null;
                super.onHideCustomView();
            }
        });

        tvCLick(true, cc_kecheng);

        tvCLick(false, cc_jilu);

        tvCLick(false, cc_shoucang);

    }

    /**
     * Selected buttons get 20sp bold and the others 16sp normal, the same sizes the tab version
     * uses.
     */
    void tvCLick(boolean selected, TextView view) {
        if (selected) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void fullScreen() {
        EventBus.getDefault().post(new FullScreenEvent());
    }


    //TODO,是否执行一次
    private boolean showVIPDialog = true;

    /**
     * Non-null while a dialog is open; together with showVIPDialog, it limits the app to one
     * dialog and none after the first is closed.
     */
    BuySvipDialog svipDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventKc(EventKC kc) {
        if (kc == null) {
            return;
        }

        // With no data yet, or when reload is requested, the data is fetched again; otherwise the
        // dialog and page reload path runs.
        if (curriculum == null || kc.reload) {
            initData();
        } else {
            vipBuyDialog();
        }

    }


    /**
     * Last URL chosen by a button or by the first load; null until the first successful fetch.
     */
    private String clickTypeUrl;
    /**
     * Last URL reported by onPageFinished; null before any page finishes.
     */
    private String onPageFinishedUrl;

    void vipBuyDialog() {
        // All four must hold: dialogs still allowed, is_vip other than 1, tips present, and no
        // dialog already open.
        if (showVIPDialog && curriculum.is_vip != 1 && curriculum.tips != null && svipDialog == null) {
            svipDialog = new BuySvipDialog(getContext(), curriculum.tips, new DialogDismissListener() {
                @Override
                public void onDismiss() {
                    showVIPDialog = false;
                    svipDialog = null;
                    RechangeVIPActivity.start(getContext());
                }

                @Override
                public void onCancel() {
                    svipDialog = null;
                    showVIPDialog = false;
                }
            });
            svipDialog.show();
        }
        // Runs whether or not a dialog appeared, so every call reloads the last chosen page.
        if (!StringUtils.isNullOrEmpty(clickTypeUrl)) {
            bridgeWebView.loadUrl(clickTypeUrl);
        }
    }


    @Override
    protected void initData() {

        HashMap hashMap = new HashMap();
        // Falls back to "1" when no mobile number is stored.
        hashMap.put("mobile", SspPrefUtils.getString("mobile", "1"));
        RetrofitUtil.GetInstance().doGet("goclassh5url", hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                BaseEntity<Curriculum> baseEntity = new Gson().fromJson(result, new TypeToken<BaseEntity<Curriculum>>() {
                }.getType());
                if (baseEntity != null) {
                    if (baseEntity.isSuccess()) {
                        curriculum = baseEntity.getData();
                        // firstInit is false until initViews runs, so only the first success takes
                        // the else branch.
                        if (firstInit) {
                            //数据刷新了
                            EventBus.getDefault().post(new EventKCWebViewReload(curriculum));
                            vipBuyDialog();
                        } else {
                            if (curriculum != null) {
                                // initViews, on the next step, sets firstInit back to true, so the
                                // net result is true.
                                firstInit = false;
                                //数据请求成功初始化页面
                                initViews();
                                clickTypeUrl = curriculum.url;
                                // The first load always shows the course URL and records it for
                                // the back check.
                                bridgeWebView.loadUrl(clickTypeUrl);

                            }
                        }

                    } else {
                        // A server-side failure shows its message; Error below ignores transport
                        // failures.
                        ToastUtils.showLong(baseEntity.getMsg());

                    }
                }
            }

            @Override
            public void Error(String result) {

            }
        });
    }

    private void initWevViewSetting() {
        //WebView的通用设置
        WebSettings webSettings = bridgeWebView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, Safe Browsing checks are turned off for this WebView.
            webSettings.setSafeBrowsingEnabled(false);
        }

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

    }

    /**
     * True once the first successful fetch has run initViews; true selects the refresh branch in
     * initData.
     */
    private boolean firstInit = false;

    @Override
    protected void initViews() {
        firstInit = true;
        // The fragment is handed to SingleCallBack only after the first successful fetch.
        SingleCallBack.getInstance().setInstance(this);
    }

    @Override
    public void processClick(View v) {

    }

}
