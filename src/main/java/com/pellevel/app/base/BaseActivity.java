/*
 * Provides the shared setup for the app's activities. onCreate styles the status bar, locks the
 * orientation, sets window flags and inflates getLayoutId(). It then runs the subclass hooks
 * initViews, initMap, initListener and initData in that order. Clicks reach processClick only
 * after a fast-repeat check, and views are fetched through a per-activity cache. A connectivity
 * receiver registered in onCreate and unregistered in onDestroy keeps netWorkState current and
 * forwards changes to onNetChanged. The compose helper moves Rx work to an IO thread, delivers
 * results on the main thread and ties the stream to the lifecycle, and one lazily built loading
 * dialog is shown and hidden on demand.
 */
package com.pellevel.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.pellevel.app.R;
import com.pellevel.app.utils.ButtonUtils;
import com.pellevel.app.utils.NetUtil;
import com.pellevel.app.utils.QMUIStatusBarHelper;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/***************************************
 * Activity的基类
 *
 * **************************************/
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener,INetEvent {

    protected Activity mActivity;
    protected Context mContext;
    /**
     * Cache behind $(), keyed by view ID; it holds whatever findViewById returned for each ID
     * looked up so far.
     */
    private SparseArray<View> mViews;
    private LoadingDialog mLoadingDailog;
    private NetStateReceiver mNetStateReceiver;
    /**
     * Static, so it holds the last BaseActivity whose onCreate got past its init hooks; onDestroy
     * sets it back to null.
     */
    public static INetEvent mINetEvent;
    /**
     * Latest connectivity state, set by checkNet() during onCreate and by onNetChange()
     * afterwards; its values come from NetWorkUtils.
     */
    private int netWorkState;

    /**
     * 全局状态栏标题为暗时，为true，否则false
     */
    protected boolean isDarkTheme = false;

    /**
     * 子类重写  返回布局ID
     * @return int id
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局中的view
     */
    public abstract void initViews();

    /**
     * 获得由initViews()方法返回的view之后
     * 立即处理
     */
    public void initMap(Bundle savedInstanceState) {
    }

    /**
     * 点击事件的监听
     */
    public abstract void initListener();

    /**
     * 数据的初始化
     */
    public abstract void initData();

    /**
     * 方法实现点击事件
     *
     * @param v view
     */
    public abstract void processClick(View v);//点击事件

    /**
     * 判断是否需要沉浸式状态栏
     *
     * @return boolean
     */
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ButtonUtils judges too quick for the same view ID are dropped, so
        // processClick sees at most one click of a rapid burst.
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            processClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // isDarkTheme is read a few lines below, so a subclass that changes it must do so before
        // calling super.onCreate.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // Created before initViews runs, so subclass lookups through $() inside the init hooks
        // have a cache to use.
        mViews = new SparseArray<View>();
        //根据配置锁定屏幕方向
        setRequestedOrientation(SspConfig.SSPPORTRAIT ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //点击非Activity区域是否销毁 true 时销毁，false时不销毁
        setFinishOnTouchOutside(SspConfig.SSPOUTSIDE);
        // The init hooks below run after this, so findViewById and $() can resolve views from this
        // layout.
        setContentView(getLayoutId());
        // The fullscreen flag is set and then cleared at once, leaving a normal window; the decor
        // view flag then lets the layout extend beneath the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//退出全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//布局延伸到状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Hook order is fixed: views are found first, then initMap gets the saved state, then
        // listeners are attached, then data is loaded.
        initViews();
        initMap(savedInstanceState);
        initListener();
        initData();

        // Assigned only after initData returns, so from here until onDestroy the static reference
        // points at this activity.
        mINetEvent = this;
        //获取 网络状态
        checkNet();
        //注册网络监听
        mNetStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; Android throws when unregistering a
        // receiver that was never registered, so both calls must stay in these lifecycle methods
        // together.
        registerReceiver(mNetStateReceiver, filter);
    }

    /**
     * 获取网络状态
     */
    public void checkNet() {
        // Reads the state once; later changes arrive through onNetChange.
        netWorkState = NetWorkUtils.getNetWorkState(this);
    }

    @Override
    public void onNetChange(int netMobile) {
        // The field is stored before the subclass hook runs, so onNetChanged reads the same value
        // from netWorkState.
        this.netWorkState = netMobile;
        onNetChanged(netMobile);
    }

    /**
     * Used as observable.compose(compose(lifecycleTransformer)): the work subscribes on the IO
     * scheduler, results arrive on the main thread, and the lifecycle transformer ends the stream
     * when its lifecycle event fires.
     */
    protected <T> ObservableTransformer<T, T> compose(final LifecycleTransformer<T> lifecycle) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // When offline this only shows a toast; the subscription still
                                // goes ahead.
                                if (!NetUtil.isNetConnected(BaseActivity.this)) {
                                    ToastUtils.showShort("　暂无网络！！！");
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(lifecycle);
            }
        };
    }


    /**
     * 通过View的ID获取view，
     * 此方法会将结果缓存进Map
     *
     * @param viewId id
     * @return View
     */
    public <E extends View> E $(int viewId) {
        // A null from findViewById is stored too, but SparseArray returns null for it, so a
        // missing ID is looked up again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides E, and a mismatch throws
        // ClassCastException where the result is assigned.
        return (E) view;
    }

    /**
     * 设置该View的点击监听为此Activity
     *
     * @param <E>   泛类型
     * @param view E
     */
    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(mNetStateReceiver);
        mLoadingDailog = null;
        if (mINetEvent != null) {
            mINetEvent = null;
        }
    }

    /**
     * 强制非全屏
     */
    @Override
    protected void onResume() {
        // Set before super.onResume so the window is forced out of fullscreen each time the
        // activity comes back to the front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onResume();
        // Paired with JPushInterface.onPause in onPause below.
        JPushInterface.onResume(this);
    }

    /**
     * 网络状态发生改变 回调方法
     *
     * @param netMobile
     */
    public abstract void onNetChanged(int netMobile);

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        finish();
    }

    /**
     * 设置状态栏的颜色 - 默认为主体颜色
     */
    protected int setStatusBarColor() {
        return getColorPrimary();
    }

    /**
     * 兼容android 4.4(含)以上版本的沉浸式状态栏
     */
    protected void initSystemBarTint() {
        Window window = getWindow();
        // Translucent mode makes the status bar see-through; otherwise only Lollipop and later get
        // a solid color from setStatusBarColor().
        if (translucentStatusBar()) {
            // On Lollipop and later the translucent flag is cleared and the window draws its own
            // bar background, set here to fully transparent, with the layout running under it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //第一步:首先去掉半透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //第二部:修改状态栏颜色为透明-颜色可以自己定义
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 设置状态栏透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            // 5.0以上系统设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color comes from the overridable setStatusBarColor(), which by default returns
                // getColorPrimary().
                window.setStatusBarColor(setStatusBarColor());
            }
        }
    }

    /**
     * 返回主体颜色，当前为空 TypedValue 的默认值
     *
     * @return x
     */
    public int getColorPrimary() {
        TypedValue typedValue1 = new TypedValue();
        // No theme attribute is resolved into this TypedValue, so the result is the int field's
        // default, 0.
        return typedValue1.data;
    }

    /**
     * 返回深色的主体颜色，当前为空 TypedValue 的默认值
     *
     * @return x
     */
    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        return typedValue.data;
    }

    //显示正在加载的Loading
    protected void loadingDailogShow() {
        // Built on first use with mActivity and the loading style, then reused; show is called
        // only when the dialog is not already visible.
        if (null == mLoadingDailog) {
            mLoadingDailog = new LoadingDialog(mActivity, R.style.dialog_loading);
            mLoadingDailog.show();
        } else {
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
    }

    // 取消Loading
    protected void loadingDialogDismiss() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
            mLoadingDailog.dismiss();
        }
    }
}
