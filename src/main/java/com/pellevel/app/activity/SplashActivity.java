/*
 * Runs the splash step. initData fires a "last_login" post whose reply is ignored, then checks the
 * "flag" preference: if it is set, permissions are requested at once; otherwise a full-screen
 * protocol popup is shown, and its dismiss listener moves on to the permission request. After the
 * permission prompt, whatever the result, toNextPage opens PosterActivity when "poster_is_open" is
 * 1, or else waits 1500 ms and calls jump, which picks the login, main or guide screen from "flag"
 * and "token".
 */
package com.pellevel.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;

import io.reactivex.functions.Consumer;

import org.json.JSONException;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private RelativeLayout rootview;
    //需要申请 的权限
    private String [] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission .READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO

    };
    /**
     * Set only by the protocol cancel button, so that the dismiss listener does not start the
     * permission request while the process is being killed.
     */
    private boolean isDestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        rootview = findViewById(R.id.rootview);

    }

    @Override
    public void initData() {
        requestLastLogin();
        boolean flag = SspPrefUtils.getBoolean("flag", false);
        if (flag) {
           checkPermission();
        } else {//协议弹窗
            // Posting to rootview delays the popup until the view is attached, because
            // showAtLocation needs a window to attach to.
            rootview.post(new Runnable() {
                @Override
                public void run() {
                    protocolDialog();
                }
            });
        }
    }

    @Override
    public void initListener() {

    }


    @Override
    public void processClick(View v) {

    }

    @Override
    public void onNetChanged(int netWorkState) {

    }

    /**
     * 申请权限，无论结果如何都进入下一页
     */
    private void checkPermission() {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            toNextPage();
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(mPermissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        toNextPage();
                    }
                });

    }

    private void toNextPage() {

       // With the poster enabled the splash finishes at once; otherwise the 1500 ms delay keeps
       // the splash visible before jump runs.
       if (SspPrefUtils.getInt("poster_is_open",0)==1){
           PosterActivity.start(mActivity);
           finish();
       }else {
               rootview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, 1500);
       }

    }

    /**
     * 跳转方法
     */
    private void jump() {
        // A "flag" held in the "start" preferences file is copied into SspPrefUtils and then
        // removed, so the copy happens only once and that value replaces the SspPrefUtils one.
        SharedPreferences preferences = getSharedPreferences("start", Context.MODE_PRIVATE);
        if (preferences.contains("flag")) {
            boolean guide_flag = preferences.getBoolean("flag", false);
            SspPrefUtils.setBoolean("flag", guide_flag);
            preferences.edit().remove("flag").commit();
        }
        // Accepting the protocol sets "read_protocol", not "flag", so this code alone does not set
        // "flag"; while it is false the guide screen opens.
        boolean flag = SspPrefUtils.getBoolean("flag", false);
        //用来判断是否是第二次进入，第二次进入则直接进去主界面，不进去引导界面
        if (flag) {
            //用来判断 是跳转到 登录界面 还是跳转到主界面
            if (TextUtils.isEmpty(SspPrefUtils.getString("token", ""))) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // userLogin true tells LoginActivity it was opened from the splash for a user
                // without a token.
                intent.putExtra("userLogin", true);
                startActivity(intent);
            } else
                {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            startActivity(new Intent(this, GuidePageActivity.class));
            finish();
        }
    }

    private void requestLastLogin() {
            // Both callbacks are empty: the request is sent only for its effect on the server, and
            // the splash never waits for it.
            RetrofitUtil.GetInstance().doPostMap("last_login", null, null, new RetrofitUtil.HttpListener() {
                @Override
                public void Succeed(String successJson) throws JSONException {
                }

                @Override
                public void Error(String errorJson) {
                }
            });
        }

    private void protocolDialog() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View inflate = View.inflate(mActivity, R.layout.dialog_protocol, null);
        PopupWindow mProtocolPopwindow = new PopupWindow(inflate, screenWidth, screenHeight);
        mProtocolPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mProtocolPopwindow.setOutsideTouchable(true);
        mProtocolPopwindow.setAnimationStyle(R.style.popwin_anim_style);    //设置加载动画
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the splash to 0.4 behind the protocol popup; the dismiss listener restores it to
        // 1.0.
        lp. alpha = 0.4f ;//设置透明度
        getWindow().setAttributes(lp);
        //窗口的焦点
        mProtocolPopwindow.setFocusable(true);
        //显示窗口
        mProtocolPopwindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);        //设置popupWindow监听器，在popupWindow关闭时，把透明度改为原来的1
        mProtocolPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                if (!isDestory){
                    checkPermission();
                }
            }
        });
        TextView tv_service_protocol = inflate.findViewById(R.id.tv_service_protocol);
        TextView tv_private_protocol = inflate.findViewById(R.id.tv_private_protocol);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);

        tv_service_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTerms(2);
            }
        });

        tv_private_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTerms(1);
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the listener, which starts the permission request before
                // "read_protocol" is saved on the next line.
                mProtocolPopwindow.dismiss();
                SspPrefUtils.setBoolean("read_protocol",true);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so the listener that dismiss triggers skips
                // checkPermission, then the process is ended.
                isDestory = true;
                mProtocolPopwindow.dismiss();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });


    }

    /**
     * 条款  type: 1隐私政策  2服务协议
     */
    private void gotoTerms(int type) {
        // The type extra tells TermsActivity which document to show; the popup stays open
        // underneath and is still there on return.
        Intent intent = new Intent(this, TermsActivity.class);
        Logger.e(type+"");
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
