/*
 * Runs a guide screen that pauses audio playback while it is open, shows a course web page with a
 * loading dialog, and on a button press asks the server for a temporary device id before opening
 * the reading screen. The server reply picks the path: type 2 reuses a stored device id (or clears
 * login prefs and opens login when none is stored), a time of 0 clears the stored time and id and
 * shows a full-screen popup, and any other time registers the returned id with the reading SDK,
 * stores it and opens reading. initViews and onDestroy share the soundPlayStatus preference flag,
 * so playback resumes only when this screen paused it.
 */
package com.pellevel.app.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ReadTimeBean;
import com.pellevel.app.ever.activity.ReadActivity;
import com.pellevel.app.net.Api;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CommonUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;

import org.json.JSONException;

public class SplashThreeActvity extends BaseActivity {
    @BindView(R.id.splash_three_webview)
    WebView splashThreeWebview;
    String url = "https://item.taobao.com/item.htm?id=000000000000";

    ConstraintLayout next;
    private PopupWindow popupWindow;
    /**
     * Copied from the launching intent's "tag" extra, 0 when the extra is absent.
     */
    int tag=0;
    private Button spalsh_ty;
    private RelativeLayout splash_finish;

    @Override
    public void initViews() {

        // The player is kept in a field because onDestroy uses it to resume playback; writing 1 to
        // soundPlayStatus records that this screen did the pausing.
        mPlayerManager = XmPlayerManager.getInstance(this);
        if (mPlayerManager.isPlaying()) {
            SspPrefUtils.setInt("soundPlayStatus", 1);
            mPlayerManager.pause();
        }
        // Fills splashThreeWebview through the generated binding; initListener dereferences that
        // field, so it must run after this bind.
        ButterKnife.bind(this);
        tag = getIntent().getIntExtra("tag",0);
        spalsh_ty = findViewById(R.id.spalsh_ty);
        splash_finish = findViewById(R.id.splash_finish);
        // Raises the close area above its sibling views so it draws over them and receives their
        // taps.
        splash_finish.bringToFront();
        splash_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        spalsh_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isClickable()) {
                    Logger.e(SspPrefUtils.getString("deviceid", "")+" deviceid  ");
                    // Posts with no parameters; the Error callback is empty, so a failed request
                    // leaves the screen unchanged and shows nothing.
                    RetrofitUtil.GetInstance().doPost("get_temporary_deviceid", null, new RetrofitUtil.HttpListener() {
                        @Override
                        public void Error(String s) {

                        }

                        @Override
                        public void Succeed(String result) throws JSONException {
                            ReadTimeBean readTimeBean = new Gson().fromJson(result, ReadTimeBean.class);
                            // Only code 1 is handled further; any other code just shows the
                            // server's message.
                            if (readTimeBean.getCode() == 1) {
                                // Type 2 ignores the returned device id and depends on one already
                                // stored in preferences.
                                if (readTimeBean.getData().getType()==2){
                                    if (TextUtils.isEmpty(SspPrefUtils.getString("deviceid", ""))){
                                        // Login state is cleared before opening login, so the
                                        // login screen starts from an empty token, type and device
                                        // id.
                                        logout();
                                        ToastUtils.showShort("登陆失效，请重新登陆");
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        startActivity(intent);
                                    }else {
                                        ReadBookInterface.register(SspPrefUtils.getString("deviceid",""), new RestigerInterfaceCallBack() {
                                            @Override
                                            public void succes(String s) {
                                                startActivity(new Intent(SplashThreeActvity.this,ReadActivity.class));
                                                finish();
                                            }

                                            @Override
                                            public void fail(int i, Object o) {
                                                Logger.e("登陆失败");
                                            }
                                        });
                                    }
                                }else if(readTimeBean.getData().getTime() == 0){
                                    SspPrefUtils.setInt("left_time", 0);
                                    SspPrefUtils.setString("deviceid","");
                                    NoTimes(SplashThreeActvity.this);
                                }else {
                                    Logger.e(""+readTimeBean.getData().getTime());
                                    // The dialog is shown before registering and dismissed in both
                                    // callbacks, so it never outlives the SDK's answer.
                                    loadingDailogShow();
                                    ReadBookInterface.register(readTimeBean.getData().getDeviceid(), new RestigerInterfaceCallBack() {
                                        @Override
                                        public void succes(String s) {
                                            loadingDialogDismiss();
                                            //成功代表能阅读时间
                                            SspPrefUtils.setInt("left_time", readTimeBean.getData().getTime());
                                            // Time and id are stored only after registration
                                            // succeeds; a failed registration keeps the previous
                                            // values.
                                            SspPrefUtils.setString("deviceid", readTimeBean.getData().getDeviceid());
                                            Intent intent = new Intent(SplashThreeActvity.this, ReadActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        @Override
                                        public void fail(int i, Object o) {
                                            loadingDialogDismiss();
                                            Logger.e("登陆失败");
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showShort(readTimeBean.getMsg());
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_three;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // JavaScript and DOM storage are enabled because the loaded page is a web app; file access
        // is switched off.
        final WebSettings webSettings = splashThreeWebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so older devices keep
            // their default mixed-content handling.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            splashThreeWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSettings.setAppCacheEnabled(false);
        // The client shows and hides the loading dialog around each page load.
        splashThreeWebview.setWebViewClient(new MyWebViewClient());
        splashThreeWebview.loadUrl(Api.API_URL+"course");
    }

    //会员到期提示
    private void NoTimes(Context context) {
        // Full display width and height make the popup cover the whole screen, with its layout's
        // root acting as the backdrop.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View contentView = View.inflate(context, R.layout.shape_or_bug, null);
        popupWindow = new PopupWindow(contentView, width,height);
        // A non-null background together with outside-touchable lets touches outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // 背景灰色
        wlBackground.alpha = 0.4f;
        // The window is dimmed to 0.4 alpha while the popup is up; the dismiss listener below
        // restores 1.0.
        getWindow().setAttributes(wlBackground);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // Every dismiss path, whether a button, the backdrop or an outside touch, passes through
        // this listener, so the dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popWindow消失屏幕变为不透明
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1.0f;
                getWindow().setAttributes(wl);
            }
        });
        final ImageView iv_membershipexpires_buy;
        final ImageView iv_membershipexpires_share;
        RelativeLayout rootview;
        iv_membershipexpires_buy = contentView.findViewById(R.id.iv_membershipexpires_buy);
        iv_membershipexpires_share = contentView.findViewById(R.id.iv_membershipexpires_share);
        rootview = contentView.findViewById(R.id.rootview);
        iv_membershipexpires_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // An is_son value of 0, also the default when unset, opens the recharge screen;
                // any other value only shows a toast.
                if (SspPrefUtils.getInt("is_son", 0)==0){
                    RechangeVIPActivity.start(mActivity);
                }else {
                    ToastUtils.showShort("您的账户到期啦，请联系家庭圈主人处理吧！");
                }
            }
        });
        iv_membershipexpires_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(SplashThreeActvity.this, ShareActivity.class));
            }
        });
        // Tapping the backdrop closes the popup without any further action.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Keeps the loading dialog in step with page loads: shown when a page starts and hidden when
     * it finishes or fails.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Skips showing the dialog once the activity is finishing, because a dialog shown on a
            // dying window cannot attach.
            if (mActivity != null && !mActivity.isFinishing()) {
                loadingDailogShow();
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            loadingDialogDismiss();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // After the superclass call the dialog is hidden, since the page will not finish
            // normally.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            loadingDialogDismiss();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Legacy error callback used by older API levels; it needs the same dismiss as the
            // request-based overload above.
            super.onReceivedError(webView, i, s, s1);
            loadingDialogDismiss();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            loadingDialogDismiss();
        }
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void onNetChanged(int netWorkState) {
        // A state of -1 sends the user to login with isNet 25, identifying this screen; other
        // states are ignored.
        if (netWorkState == -1) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNet", 25);
            startActivity(intent);
        }
    }
    private XmPlayerManager mPlayerManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is reset to 0 before resuming, so a later screen does not resume playback a
        // second time.
        if (SspPrefUtils.getInt("soundPlayStatus", 0) == 1) {
            SspPrefUtils.setInt("soundPlayStatus", 0);
            mPlayerManager.play();
        }
    }
    /**
     * Resets every login-related preference to its empty value: a time of 0, blank type, token and
     * device id, logged out, and is_son 0.
     */
    private void logout() {
        SspPrefUtils.setInt("time", 0);
        SspPrefUtils.setString("type", "");
        SspPrefUtils.setString("token", "");
        SspPrefUtils.setString("deviceid","");
        SspPrefUtils.setBoolean("isLogin", false);
        SspPrefUtils.setInt("is_son", 0);
    }
}
