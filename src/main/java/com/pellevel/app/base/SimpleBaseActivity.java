/*
 * Template base for activities. onCreate applies the orientation and full-screen choices, sets the
 * layout from getLayoutId, then runs initViews, initData and initListener in that order. Clicks on
 * views that use the activity as their listener pass a double-click filter keyed by view id before
 * reaching processClick. One loading dialog is created on first show and reused.
 */
package com.pellevel.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pellevel.app.R;
import com.pellevel.app.utils.ButtonUtils;
import com.pellevel.app.view.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/***************************************
 * 简单的 Activity 基类：与 BaseActivity 相同的模板方法，但不监听网络，并且全屏、横竖屏由子类在
 * super.onCreate 之前调用 isFullScreen / isLandscape 决定。BaseActivity 固定竖屏并在每次
 * onResume 时强制显示状态栏，所以这些全屏、横屏的页面不能继承它。
 * **************************************/
public abstract class SimpleBaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected Activity mActivity;
    protected Context mContext;
    private LoadingDialog mLoadingDailog;
    private boolean mIsFullScreen;
    private boolean mIsLandscape;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    /**
     * 是否全屏，需在 super.onCreate 之前调用
     */
    public void isFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    /**
     * 是否横屏，需在 super.onCreate 之前调用
     */
    public void isLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    @Override
    public void onClick(View v) {
        // A repeat click that ButtonUtils judges too fast for the same view id is dropped, so
        // processClick runs once.
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            processClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The flag is read here, so isLandscape must already have been called; left unset, it
        // gives portrait.
        setRequestedOrientation(mIsLandscape ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mIsFullScreen defaults to false, so the status bar stays visible unless a subclass asked
        // otherwise first.
        if (mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        initViews();
        // initData creates the adapters that initListener registers listeners on.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDailog = null;
    }

    //显示正在加载的Loading
    protected void loadingDailogShow() {
        // Built lazily with the dialog_loading style and kept. The isShowing check stops a second
        // show while it is already visible.
        if (null == mLoadingDailog) {
            mLoadingDailog = new LoadingDialog(mActivity, R.style.dialog_loading);
        }
        if (!mLoadingDailog.isShowing()) {
            mLoadingDailog.show();
        }
    }

    // 取消Loading
    protected void loadingDialogDismiss() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
            mLoadingDailog.dismiss();
        }
    }
}
