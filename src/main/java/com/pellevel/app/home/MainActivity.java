/*
 * Runs the app's main screen: five content panels switched by four bottom tab items, a right-hand
 * drawer with account and settings rows, a step-by-step guide overlay, and a series of popups for
 * signing in, updates, the protocol and child details. onCreate sets up the reading SDK and its
 * camera option before the base activity starts. initData then registers for EventBus and starts
 * the network calls: store link, token check, sign-in days, version check and poster. A successful
 * token check loads the user data and may show the first-login reward dialog. Other screens steer
 * this activity by posting EventBean ids that onEvent handles. Login state, membership type,
 * camera choice, orientation and poster settings are shared through SspPrefUtils keys.
 */
package com.pellevel.app.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.utils.AllenEventBusUtil;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomInstallListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.suke.widget.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.pellevel.app.R;
import com.pellevel.app.activity.AccountListActivity;
import com.pellevel.app.activity.CheckPointListActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.SearchActiviy;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.activity.TermsActivity;
import com.pellevel.app.activity.UseActivity;
import com.pellevel.app.activity.VideoCourseActivity;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.activity.guide.SplashThreeActvity;
import com.pellevel.app.activity.guide.bean.Splash;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.IsFirstLoginBean;
import com.pellevel.app.bean.LinkBean;
import com.pellevel.app.bean.MinePageBean;
import com.pellevel.app.bean.NewVersionBean;
import com.pellevel.app.bean.PersonsBean;
import com.pellevel.app.bean.Qian;
import com.pellevel.app.bean.ReadTimeBean;
import com.pellevel.app.bean.SignBeans;
import com.pellevel.app.core.Constants;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.core.push.PushHelper;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.eventbus.EventDingYue;
import com.pellevel.app.eventbus.EventKC;
import com.pellevel.app.eventbus.EventKCDialogCancel;
import com.pellevel.app.eventbus.FullScreenEvent;
import com.pellevel.app.ever.activity.ReadActivity;
import com.pellevel.app.home.dialog.AskSwitchCameraDialog;
import com.pellevel.app.home.dialog.DialogDismissListener;
import com.pellevel.app.home.dialog.NewUserActiveCodeDialog;
import com.pellevel.app.home.dialog.NewUserDialog;
import com.pellevel.app.home.dialog.SignDialog;
import com.pellevel.app.home.fragment.SimpleCardFragment;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CommonUtils;
import com.pellevel.app.utils.ConfigUtils;
import com.pellevel.app.utils.DataCleanUtil;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.NoNetUtils;
import com.pellevel.app.utils.PermissionHelper;
import com.pellevel.app.utils.ReadBookOptionUitl;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;
import com.pellevel.app.utils.ViewFindUtils;
import com.pellevel.app.utils.edittextfilter.EmojiFilter;
import com.pellevel.app.view.ItemIcon;
import com.pellevel.app.view.OnDialogClickListener;
import com.pellevel.app.view.ProgressButton;
import com.pellevel.app.view.dialog.AppInstallDialog;
import com.pellevel.app.view.dialog.UpdateDialog;
import com.pellevel.app.view.mydatepicker.DPCManager;
import com.pellevel.app.view.mydatepicker.DPDecor;
import com.pellevel.app.view.mydatepicker.DPMode;
import com.pellevel.app.view.mydatepicker.DatePicker;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered with setOnClickListener(this) are handled by view id in processClick. The
 * bottom tabs use the public (View) methods courseClick, shoppingMallClick, leftClick, centerClick
 * and rightClick.
 */
public class MainActivity extends BaseActivity {
    private static boolean isExit;
    private ImageView iv_avator;
    private LinearLayout shijian;
    /**
     * One of the five stacked content panels. shoLeft, showRight, courseClick and
     * shoppingMallClick each make one panel visible and hide all the others.
     */
    private FrameLayout flLeft;
    private FrameLayout flCenter;
    private FrameLayout flRight;
    private FrameLayout flCourse;
    private FrameLayout flShoppingMall;

    /**
     * Requested together in gotoReadBook on API 23 and later. RxPermissions emits a single true
     * only when every one of these is granted, so refusing any one of them opens the settings
     * prompt instead of the reader.
     */
    private String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    LinearLayout exit_id;
    LinearLayout clean_id;
    LinearLayout ll_account_manager;
    DrawerLayout drawer_id;
    private LinearLayout ly_pel_video;
    public TextView qiandao_id, exceed_time;
    public TextView mobie_id;
    public NavigationView navigationView;
    LinearLayout use_id, help_id, toNew, toLogin;
    LinearLayout eye_id;
    SwitchButton eye_switch;
    LinearLayout ll_vip_icon;
    private LinearLayout ll_slide_bottom;
    private RelativeLayout ll_slide_guide;
    private Button commit_id;
    private ImageView backs;
    private AlertDialog.Builder builder1;
    private LinearLayout ly_pel_update;
    private LinearLayout ly_per_clear;
    private LinearLayout bookCity, book_list;

    private DPCManager dpcManager;
    private com.pellevel.app.view.mydatepicker.DatePicker myDatepicker;
    PopupWindow pop;
    private PopupWindow popupWindow;
    private DownloadBuilder builder;
    private RelativeLayout search;

    private RelativeLayout read_model;
    private TextView read_model_name;

    private RelativeLayout rl_landscape_read;
    SwitchButton switchbtn_landscape_read;

    private TextView tv_version;


    /**
     * Fallback address for the book-city row, used when no "weburl" has been stored by getLink.
     */
    String url = "https://item.taobao.com/item.htm?spm=a1z10.1-c-s.w4004-21619375264.2.52d2947beRai80&id=593322784139";
    private ImageView iv_home_open_active, iv_mine_card_active, iv_mine_read_next,
            iv_mine_leftside_next, iv_mine_next, iv_guide_main_close, iv_guide_tips, iv_home_startread;

    /**
     * The four overlay layers of the first-run guide. Only initGuide's listeners and onEvent (ids
     * 1000 and 1001) change their visibility.
     */
    private View guide_home_root, guide_mine, guide_home_read, guide_mine_leftside;

    /*侧边栏用户信息图标*/
    private TextView tv_user_status;
    private ImageView iv_user_status_icon;
    /**
     * Bottom tab items. No group logic is shown, so every tab method sets all four checked states
     * by hand to keep exactly one selected.
     */
    private ItemIcon homeItem, kcItem, dingyueItem, mineItem;

    private SegmentTabLayout mTabLayout;
    /**
     * Filled by initTab with one fragment per entry of mTitles, in the same order. MyPagerAdapter
     * indexes both lists with the same position, so the two must stay the same length.
     */
    private ArrayList<SimpleCardFragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"教育", "故事"};
    private View mDecorView;

    /**
     * Created in initViews. It must exist before gotoReadBook asks for permissions.
     */
    private RxPermissions permissions;
    private CompositeDisposable disposable;
    private final BehaviorSubject<ActivityEvent> bindToLifecycle = BehaviorSubject.create();


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }



    /**
     * Binds every view and listener. It applies the cached membership type so the drawer shows the
     * right rows before getUserData refreshes them from the server.
     */
    @Override
    public void initViews() {
        run = true;
        // The type cached by the last getUserData call. It is empty after logout or on a fresh
        // install, which falls into the else branch below and shows both rows.
        String type = SspPrefUtils.getString("type", "");
        permissions = new RxPermissions(this);
        disposable = new CompositeDisposable();
        iv_avator = findViewById(R.id.iv_avator);


        shijian = findViewById(R.id.shijian);
        flLeft = findViewById(R.id.fl_left);
        flCenter = findViewById(R.id.fl_center);
        flRight = findViewById(R.id.fl_right);
        flCourse = findViewById(R.id.fl_course);
        flShoppingMall = findViewById(R.id.fl_shoppingmall);

        flRight = findViewById(R.id.fl_right);
        drawer_id = findViewById(R.id.drawer_id);
        qiandao_id = findViewById(R.id.qiandao_id);
        search = findViewById(R.id.layout_search);
        help_id = findViewById(R.id.help_id);
        use_id = findViewById(R.id.use_id);

        read_model = findViewById(R.id.read_model);
        read_model_name = findViewById(R.id.read_model_name);

        mobie_id = findViewById(R.id.mobie_id);
        exceed_time = findViewById(R.id.exceed_time);
        toLogin = findViewById(R.id.toLogin);
        ll_account_manager = findViewById(R.id.ll_account_manager);
        clean_id = findViewById(R.id.clean_id);
        toNew = findViewById(R.id.toNew);
        eye_id = findViewById(R.id.eye_id);
        navigationView = findViewById(R.id.navigationView_right);
        eye_switch = findViewById(R.id.eye_switch);
        exit_id = findViewById(R.id.exit_id);
        ll_vip_icon = findViewById(R.id.ll_vip_icon);
        iv_user_status_icon = findViewById(R.id.iv_user_status_icon);
        tv_user_status = findViewById(R.id.tv_user_status);

        ll_slide_guide = findViewById(R.id.ll_slide_guide);
        rl_landscape_read = findViewById(R.id.rl_landscape_read);
        switchbtn_landscape_read = findViewById(R.id.switchbtn_landscape_read);

        tv_version = findViewById(R.id.tv_version);

        ll_slide_bottom = findViewById(R.id.ll_slide_bottom);

        homeItem = findViewById(R.id.tab_index);
        // The home tab starts selected, matching the flLeft panel that shoLeft shows.
        homeItem.checked(true);
        kcItem = findViewById(R.id.tab_shoppingmall);
        dingyueItem = findViewById(R.id.tab_course);
        mineItem = findViewById(R.id.mine);

        help_id.setOnClickListener(this);
        qiandao_id.setOnClickListener(this);
        exit_id.setOnClickListener(this);
        use_id.setOnClickListener(this);
        read_model.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        ll_account_manager.setOnClickListener(this);
        clean_id.setOnClickListener(this);
        toNew.setOnClickListener(this);
        eye_id.setOnClickListener(this);
        eye_switch.setOnClickListener(this);
        ll_slide_bottom.setOnClickListener(this);
        iv_avator.setOnClickListener(this);


        // Type "2" hides the expiry row and the sign-in button. getUserData applies the same rule
        // again once fresh data arrives.
        if (type.equals("2")) {
            shijian.setVisibility(View.GONE);
            qiandao_id.setVisibility(View.GONE);
        } else {
            shijian.setVisibility(View.VISIBLE);
            qiandao_id.setVisibility(View.VISIBLE);
        }
        // Only persists the "eye" flag; nothing in this class reads it back. gotoPermissions
        // resets it to false the first time the reader is opened.
        eye_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    SspPrefUtils.setBoolean("eye", true);

                } else {
                    SspPrefUtils.setBoolean("eye", false);
                }

            }
        });


        // Lets the drawer lay out under the system bars without clipping children to its padding.
        drawer_id.setFitsSystemWindows(true);
        drawer_id.setClipToPadding(false);

        // Must run after the views above are bound, because the guide listeners call showRight and
        // set the tab items' checked state.
        initGuide();
    }


    /**
     * Called only from a successful checkToken. It asks the server whether this is a first login,
     * and confirming the dialog requests the reward through signOK.
     */
    private void signDialog() {
        RetrofitUtil.GetInstance().doPost("isFirstLogin", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<IsFirstLoginBean>>() {
                }.getType();
                BaseEntity<IsFirstLoginBean> baseEntity = new Gson().fromJson(result, type);
                IsFirstLoginBean isFirstLoginBean = baseEntity.getData();

                //弹窗 是否第一次登录 ， 第一次登录是否展示弹窗
                if (baseEntity.isSuccess() && isFirstLoginBean.getIs_first() == 1 && isFirstLoginBean.getIs_show() == 1) {
                    // Only onDismiss claims the reward. onCancel is empty, so cancelling the
                    // dialog skips the "firstLogin" request.
                    new SignDialog(MainActivity.this, isFirstLoginBean, new DialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            //请求第一次登录加金币
                            signOK();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }


            }

            @Override
            public void Error(String ex) {

            }
        });
    }

    /**
     * Posts "firstLogin" and shows a wallet toast on any successful response. The response body
     * and errors are ignored.
     */
    void signOK() {
        try {
            RetrofitUtil.GetInstance().doPost("firstLogin", null, new RetrofitUtil.HttpListener() {
                @Override
                public void Succeed(String result) throws JSONException {
                    ToastUtils.showLong("已成功存入钱包");
                }

                @Override
                public void Error(String ex) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Wires the guide steps in order: the home step opens the mine panel step, which starts
     * ActivateActivity with isGuide. Event 1001 then shows the drawer step, that step leads to the
     * read step, and the read step hides everything and unlocks the drawer.
     */
    private void initGuide() {
        guide_home_root = findViewById(R.id.guide_home_root);
        iv_home_open_active = findViewById(R.id.iv_home_open_active);

        guide_mine = findViewById(R.id.guide_mine);
        iv_mine_card_active = findViewById(R.id.iv_mine_active);
        iv_mine_next = findViewById(R.id.iv_mine_next);

        guide_mine_leftside = findViewById(R.id.guide_mine_leftside);
        iv_mine_leftside_next = findViewById(R.id.iv_mine_leftside_next);

        guide_home_read = findViewById(R.id.guide_home_read);
        iv_home_startread = findViewById(R.id.iv_home_startread);
        iv_mine_read_next = findViewById(R.id.iv_mine_read_next);

        iv_guide_tips = findViewById(R.id.iv_guide_tips);
        iv_guide_main_close = findViewById(R.id.iv_guide_main_close);
        iv_guide_main_close.setOnClickListener(this);


        // Moves the guide from the home step to the mine step. It also switches to the mine panel
        // and marks only the mine tab as checked, as rightClick does.
        iv_home_open_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_home_root.setVisibility(View.GONE);
                guide_home_read.setVisibility(View.GONE);
                guide_mine.setVisibility(View.VISIBLE);
                guide_mine_leftside.setVisibility(View.GONE);
                iv_mine_card_active.setImageDrawable(getResources().getDrawable(R.mipmap.guide_mine_card_active));
                showRight();
                homeItem.checked(false);
                kcItem.checked(false);
                dingyueItem.checked(false);
                mineItem.checked(true);

            }
        });
        // The isGuide extra tells ActivateActivity it was opened from the guide. That screen's
        // code decides what follows.
        iv_mine_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ActivateActivity.class).putExtra("isGuide", true));
            }
        });

        // Leaves the drawer step: it shows the read step and closes the right drawer that event
        // 1001 opened.
        iv_mine_leftside_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_home_root.setVisibility(View.GONE);
                guide_home_read.setVisibility(View.VISIBLE);
                guide_mine.setVisibility(View.GONE);
                guide_mine_leftside.setVisibility(View.GONE);
                drawer_id.closeDrawer(Gravity.RIGHT);


            }
        });
        // Last guide step. It hides every overlay and unlocks the drawer, which event 1000 left
        // LOCKED_CLOSED.
        iv_mine_read_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_home_root.setVisibility(View.GONE);
                guide_home_read.setVisibility(View.GONE);
                guide_mine.setVisibility(View.GONE);
                guide_mine_leftside.setVisibility(View.GONE);

                drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            }
        });

        // Skip button: it ends the guide the same way as the last step, then opens the video
        // course screen.
        iv_guide_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_home_root.setVisibility(View.GONE);
                guide_home_read.setVisibility(View.GONE);
                guide_mine.setVisibility(View.GONE);
                guide_mine_leftside.setVisibility(View.GONE);
                drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                VideoCourseActivity.start(mActivity);
            }
        });
    }

    @Override
    public void initListener() {
        setOnClick(search);
    }

    /**
     * Time of the previous back press, used by onBackPressed. Starting at 0 means the first press
     * is always more than 2000 ms later, so it only shows the toast.
     */
    private long firstTime = 0L;

    /**
     * Registering on EventBus comes first so events posted while the requests below complete reach
     * onEvent. onDestroy undoes the registration.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        getLink();//获取商城网址

        // Installs the drawer listener and widens the swipe edge before the user can touch the
        // drawer.
        toCeHua();

        checkToken();
        getQianList();
        getVersion(false);

        requestPoster();
        // Handles a notification tap that started this activity. onNewIntent covers taps that
        // reach an instance that already exists.
        if ("PushHelper_PUSH".equals(getIntent().getAction())) {
            Logger.e(" intent类型为push");
            PushHelper.processNotification(this, getIntent().getStringExtra("data"));
        }

        tv_version.setText("小猫慧读  v" + DeviceUtil.getAppVersionName());

        // The landscape-reading switch is only shown on tablets. The choice is stored as an
        // ActivityInfo orientation constant under "orientation_type", and a missing value counts
        // as portrait.
        if (DeviceUtil.isTabletDevice(mActivity)) {
            rl_landscape_read.setVisibility(View.VISIBLE);

            // The switch is set from the stored value before its listener is attached, so this
            // first setChecked neither saves a value nor shows a toast.
            int ori = SspPrefUtils.getInt("orientation_type", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                switchbtn_landscape_read.setChecked(false);
            } else {
                switchbtn_landscape_read.setChecked(true);
            }

            switchbtn_landscape_read.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        SspPrefUtils.setInt("orientation_type", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        ToastUtils.showShort("已设置横屏阅读模式");
                        switchbtn_landscape_read.setChecked(true);

                    } else {
                        SspPrefUtils.setInt("orientation_type", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        ToastUtils.showShort("已设置竖屏阅读模式");
                        switchbtn_landscape_read.setChecked(false);
                    }

                }
            });
        } else {
            rl_landscape_read.setVisibility(View.GONE);
        }

        // Shows the protocol popup until it has been accepted once. post() defers it until the
        // view is attached, because a PopupWindow needs a window token before showAtLocation can
        // show it.
        if (SspPrefUtils.getBoolean("read_protocol", false) == false) {
            ll_slide_bottom.post(new Runnable() {
                @Override
                public void run() {
                    protocolDialog();
                }
            });
        }

    }

    /**
     * Same push handling as initData, for an intent delivered to an instance that already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("PushHelper_PUSH".equals(intent.getAction())) {
            Logger.e("onNewIntent intent类型为push");
            PushHelper.processNotification(this, intent.getStringExtra("data"));
        }
    }


    /**
     * Loads the days the user has signed in this month into signedDays. A code other than 1 or a
     * null day list leaves the list unchanged, and each call appends without removing duplicates.
     */
    private void getQianList() {
        RetrofitUtil.GetInstance().doPost("getSign", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                SignBeans signBean = new Gson().fromJson(result, SignBeans.class);
                if (signBean.getCode() == 1) {
                    if (signBean.getData().getDay() == null) {
                        return;
                    }
                    // Each entry must be a numeric string, because showSignInCalendar runs
                    // Integer.parseInt on it. For example, "05" later becomes "<year>-<month>-5".
                    for (int i = 0; i < signBean.getData().getDay().size(); i++) {
                        signedDays.add(signBean.getData().getDay().get(i));
                    }
                }
            }

            @Override
            public void Error(String ex) {

            }
        });
    }

    /**
     * The drawer listener moves the main content left by the drawer's visible width. Then the
     * swipe-open area is widened to half the screen.
     */
    private void toCeHua() {

        //监听侧滑
        drawer_id.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //获取划出布局的宽度
                int drawerViewWidth = drawerView.getWidth();
                //主内容随抽屉向左平移
                drawer_id.getChildAt(0).setTranslationX(-(int) (drawerViewWidth * slideOffset));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //监听打开
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //监听关闭
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        setDrawerLeftEdgeSize(this, drawer_id, 0.5f);

    }

    /**
     * Uses reflection on DrawerLayout's private ViewDragHelper to widen the edge area that starts
     * a drag. Despite the method and variable names, it reads "mRightDragger", which matches the
     * right-side drawer opened elsewhere with Gravity.RIGHT.
     */
    private void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) return;
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field leftDraggerField =
                    drawerLayout.getClass().getDeclaredField("mRightDragger");//Right
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            // 找到 edgeSizeField 并设置 Accessible 为true
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            // 设置新的边缘大小
            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            // The new edge never shrinks the current one. For example, on a 1080 px wide screen
            // with 0.5 it becomes max(default, 540), so a swipe starting anywhere in the right
            // half opens the drawer.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x *
                    displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * Dispatches clicks from the views registered with this activity. Several cases need a login
     * and a network before opening the next screen.
     */
    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                startActivity(new Intent(this, SearchActiviy.class));
                break;
            // mMinePageBean is only set by event 1050, so the avatar does nothing until that event
            // has arrived.
            case R.id.iv_avator:
                if (mMinePageBean != null) {
                    addChildrenInfo();
                }
                break;
            case R.id.help_id:
                if (SystemUtils.isLogin()) {
                    // Counts as offline only when neither NoNetUtils check reports a connection.
                    if (!NoNetUtils.isNetworkConnected(this) && !NoNetUtils.isWiFiActive(this)) {
                        ToastUtils.showShort(R.string.app_network_anomaly);
                    } else {
                        startActivity(new Intent(this, HelpActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // This case is only reached when getUserData has registered the click listener, which
            // it does only when is_open_recharge is 1.
            case R.id.ll_vip_icon:
                if (SystemUtils.isNetConnect(mActivity)) {
                    RechangeVIPActivity.start(mContext);
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case R.id.ll_slide_bottom:
                startMeiQiaChat();
                break;

            case R.id.use_id:
                // Reads the "isLogin" preference directly, where the other cases call
                // SystemUtils.isLogin. The network check comes before the login check here.
                boolean networkConnected = NoNetUtils.isNetworkConnected(this);
                boolean isLogin = SspPrefUtils.getBoolean("isLogin", false);
                if (!networkConnected && !NoNetUtils.isWiFiActive(this)) {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                } else {
                    if (isLogin) {
                        startActivity(new Intent(this, UseActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.qiandao_id:
                if (!NoNetUtils.isNetworkConnected(this) && !NoNetUtils.isWiFiActive(this)) {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                } else {
                    boolean islogin1 = SystemUtils.isLogin();
                    if (islogin1) {
                        showSignInCalendar();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }

                break;
            case R.id.exit_id:

                toClose();

                break;
            case R.id.toLogin: //退出登录
                LoginOut();
                break;
            case R.id.ll_account_manager: //子账号管理
                AccountListActivity.start(mActivity);
                break;
            case R.id.toNew: //检查版本更新

                getVersion(true);

                break;
            // Clears the reading SDK's local books, the app caches, the player cache and the cache
            // directory, then always reports success.
            case R.id.clean_id:
                ReadBookInterface.deletBookList(ReadBookInterface.getLocalBookNameList());
                DataCleanUtil.clearAllCache(this);
                XmPlayerManager.getInstance(this).clearPlayCache();
                File file = getCacheDir();
                if (file.exists()) {
                    FileUtils.delete(file);
                }
                ToastUtils.showShort("清理缓存成功");
                break;


            // Opens the camera choice dialog. Its result is applied by changeCamera through
            // AskIsSwitchCameras.
            case R.id.read_model:
                AskIsSwitchCameras(this);
                break;
            case R.id.iv_guide_main_close:
                guide_home_root.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Opens HelpActivity. It is reached from the drawer footer and from event 1048.
     */
    private void startMeiQiaChat() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    /**
     * Only opens the login screen with isNet 99. It clears no preferences itself, unlike logout().
     */
    private void LoginOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isNet", 99);
        startActivity(intent);
    }

    /**
     * Asks the server for the latest Android build. isShowDialog is true for the drawer's manual
     * check and false for the silent check at startup.
     */
    private void getVersion(final boolean isShowDialog) {
        Logger.d("版本更新");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "android");

        RetrofitUtil.GetInstance().doPostMap("get_version", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) {
                NewVersionBean bean = new Gson().fromJson(result, NewVersionBean.class);
                if (bean.getCode() == 1) {
                    NewVersionBean.DataBean versionBean = bean.getData();
                    // version_code arrives as a string, so a non-numeric value makes
                    // Integer.valueOf throw inside this callback.
                    int version_code = Integer.valueOf(versionBean.getVersion_code());
                    // For example, server 42 against local 41 triggers an update. On the manual
                    // path the dialog is forced only when updateMode is 1. On the startup path
                    // mode 1 opens the forced dialog and any other mode downloads silently through
                    // updateVersion.
                    if (version_code > ConfigUtils.getVersionCode()) {
                        if (isShowDialog) {
                            updateVersionDialog(versionBean, versionBean.getUpdateMode() == 1);
                        } else {
                            if (versionBean.getUpdateMode() == 1) {
                                updateVersionDialog(versionBean, true);
                            } else {
                                updateVersion(versionBean);
                            }
                        }
                    } else {
                        // When no update exists, only a manual check gives feedback.
                        if (isShowDialog) {
                            ToastUtils.showShort("已经是最新版本啦");
                        }
                    }

                }
            }

            @Override
            public void Error(String ex) {

            }
        });
    }

    /**
     * Asks before ending the process. Both buttons are recoloured after show(), because
     * AlertDialog.getButton returns null until the dialog has been shown.
     */
    private void toClose() {
        builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("确定关闭程序吗？");
        builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process rather than finishing the activity, so nothing in
                // onDestroy runs.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog1 = builder1.create();
        alertDialog1.show();
        Button button = alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE);// 确定按钮
        Button button2 = alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE);// 取消按钮
        //setTextColor颜色
        button.setTextColor(Color.RED);
        button2.setTextColor(Color.BLACK);

    }

    /**
     * Sets up the reading SDK before super.onCreate, so the SDK and its camera option are ready
     * before any of the base class's startup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        ReadBookInterface.init(getApplication(), "YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_LICENSE_KEY");
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                "camera_config", Context.MODE_PRIVATE);
        // One-time move of "BackOrFace" from the "camera_config" file into SspPrefUtils. The old
        // key is removed so this block runs only once.
        if (sharedPreferences.contains("BackOrFace")) {
            int backOrFace = sharedPreferences.getInt("BackOrFace", 1);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove("BackOrFace");
            edit.commit();
            SspPrefUtils.setInt("BackOrFace", backOrFace);
        }

        ReadBookOptionUitl readBookOption = ReadBookOptionUitl.getInstance(getApplicationContext());
        // A missing key counts as 1 here, while onResume and AskIsSwitchCameras read a missing key
        // as 0. Value 1 selects getReadBookOptions and any other value selects getReadBookOption,
        // both for the saved camera.
        if (SspPrefUtils.getInt("BackOrFace", 1) == 1) {
            int camera = readBookOption.getCamera();
            ReadBookInterface.setReadBookOption(readBookOption.getReadBookOptions(camera));
        } else {
            int camera = readBookOption.getCamera();
            ReadBookInterface.setReadBookOption(readBookOption.getReadBookOption(camera));
        }
        ReadBookInterface.getLannezoRpSdkVersion();
        super.onCreate(savedInstanceState);
    }

    /**
     * Status codes 0 and 1 both re-enable the sign-in button and post EventBean 1003 with "1". Any
     * other status is ignored.
     */
    @Override
    public void onNetChanged(int statusCode) {
        switch (statusCode) {
            case 0:
                qiandao_id.setClickable(true);
                EventBus.getDefault().post(new EventBean(1003, "1"));
                break;
            case 1:
                qiandao_id.setClickable(true);
                EventBus.getDefault().post(new EventBean(1003, "1"));
                break;

        }
    }

    /**
     * Shows the camera choice dialog. Its confirm listener reads "BackOrFace" (missing counts as
     * 0): 0 calls changeCamera(false) and any other value calls changeCamera(true).
     */
    private void AskIsSwitchCameras(Context context) {
        synchronized (AskSwitchCameraDialog.class) {
            AskSwitchCameraDialog dialog = new AskSwitchCameraDialog(context);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int backOrFace = SspPrefUtils.getInt("BackOrFace", 0);
                    if (backOrFace == 0) {
                        changeCamera(false);
                    } else {
                        changeCamera(true);
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * The latest user data from getUserData. It stays null until the first successful response,
     * and the sign-in calendar and event 1037 check for that.
     */
    PersonsBean.DataBean personsBeanData;

    /**
     * Checks the stored token. Code 1 loads the user data and the first-login dialog. Codes 0 and
     * 10001 clear the login and open the login screen. Other codes and network errors change
     * nothing. It also runs for event 1002 and after requestAddInfo succeeds.
     */
    public void checkToken() {
        RetrofitUtil.GetInstance().doPostMap("check_token", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<Object>>() {
                }.getType();
                BaseEntity<Object> baseEntity = new Gson().fromJson(result, type);
                if (baseEntity.getCode() == 1) {
                    getUserData();
                    Logger.e("登录成功！！！！！！！！！！！！！！！");
                    signDialog();
                } else if (baseEntity.getCode() == 0 || baseEntity.getCode() == 10001) {
                    logout();
                    Logger.e("登录失败！！！！！！！！！！！！！");
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void Error(String ex) {
            }
        });
    }

    /**
     * Refreshes the drawer header from "personInfo" and caches mobile, user_id, type, is_son and
     * qrcode in preferences for other screens. Code 10001 only clears the login, without opening
     * the login screen.
     */
    private void getUserData() {

        RetrofitUtil.GetInstance().doPost("personInfo", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) {
                qiandao_id.setClickable(true);
                Gson gson = new Gson();
                mPersonsBean = gson.fromJson(result, PersonsBean.class);

                if (mPersonsBean.getCode() == 1) {
                    personsBeanData = mPersonsBean.getData();

                    SspPrefUtils.setString("mobile", mPersonsBean.getData().getMobile());
                    SspPrefUtils.setInt("user_id", mPersonsBean.getData().getUser_id());
                    if (personsBeanData != null) {

                        mobie_id.setText(personsBeanData.getName());
                        String exceed = personsBeanData.getExceed_time();
                        // A permanent membership hides the expiry row. The type rule below runs
                        // afterwards, so for any type but "2" it makes the row visible again.
                        if (!exceed.equals("永久")) {
                            exceed_time.setText(personsBeanData.getExceed_time());
                        } else {
                            shijian.setVisibility(View.GONE);
                        }
                        int sign = personsBeanData.getSign();
                        if (sign == 0) {
                            qiandao_id.setText("签到");
                        } else {
                            qiandao_id.setText("已签到");
                        }
                        // The type is stored as a string and read back at once. This keeps the
                        // rule consistent with the cached check in initViews.
                        SspPrefUtils.setString("type", String.valueOf(mPersonsBean.getData().getType()));
                        if (SspPrefUtils.getString("type", "").equals("2")) {
                            shijian.setVisibility(View.GONE);
                            qiandao_id.setVisibility(View.GONE);
                        } else {
                            shijian.setVisibility(View.VISIBLE);
                            qiandao_id.setVisibility(View.VISIBLE);
                        }


                        SspPrefUtils.setInt("is_son", mPersonsBean.getData().getIs_son());
                        // Sub-accounts (is_son 1) lose sign-in, VIP and account management. The
                        // else branch restores VIP and account management but leaves sign-in to
                        // the type rule above.
                        if (SspPrefUtils.getInt("is_son", 0) == 1) {
                            qiandao_id.setVisibility(View.GONE);
                            ll_vip_icon.setVisibility(View.GONE);
                            ll_account_manager.setVisibility(View.GONE);
                        } else {
                            ll_account_manager.setVisibility(View.VISIBLE);
                            ll_vip_icon.setVisibility(View.VISIBLE);
                        }

                        if (SystemUtils.isLogin()) {
                            // Types 0 to 7 map to a status label and icon, and is_expire 1 picks
                            // the animated gif variant of each icon. Types 3 to 7 share the
                            // flagship icons. Any other type keeps the previous label and icon.
                            int mType = Integer.valueOf(SspPrefUtils.getString("type", "0"));
                            switch (mType) {
                                case 0:
                                case 1:
                                    tv_user_status.setText("普通会员");
                                    if (mPersonsBean.getData().getIs_expire() == 1) {
                                        // Each load is guarded, because Glide refuses to start a
                                        // load for a destroyed activity and this callback can
                                        // arrive after the screen is gone.
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_normal_user_gif).into(iv_user_status_icon);
                                        }
                                    } else {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_normal_user).into(iv_user_status_icon);
                                        }
                                    }
                                    break;
                                case 2:
                                    tv_user_status.setText("荣耀会员");
                                    if (mPersonsBean.getData().getIs_expire() == 1) {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_glory_vipuser_gif).into(iv_user_status_icon);
                                        }
                                    } else {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_glory_vipuser).into(iv_user_status_icon);
                                        }
                                    }
                                    break;
                                case 3:
                                    tv_user_status.setText("共享会员");
                                    if (mPersonsBean.getData().getIs_expire() == 1) {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user_gif).into(iv_user_status_icon);
                                        }
                                    } else {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user).into(iv_user_status_icon);
                                        }
                                    }
                                    break;
                                case 4:
                                    tv_user_status.setText("旗舰会员");
                                    if (mPersonsBean.getData().getIs_expire() == 1) {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user_gif).into(iv_user_status_icon);
                                        }
                                    } else {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user).into(iv_user_status_icon);
                                        }
                                    }
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    if (mType == 5) {
                                        tv_user_status.setText("普通SVIP");
                                    } else if (mType == 6) {
                                        tv_user_status.setText("超级SVIP");
                                    } else {
                                        tv_user_status.setText("至尊SVIP");
                                    }

                                    if (mPersonsBean.getData().getIs_expire() == 1) {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user_gif).into(iv_user_status_icon);
                                        }
                                    } else {
                                        if (!SystemUtils.isDestroy(mActivity)) {
                                            Glide.with((Activity) mActivity).load(R.mipmap.iv_flagship_user).into(iv_user_status_icon);
                                        }
                                    }
                                    break;
                            }

                        }
                        String imageUrl = mPersonsBean.getData().getQrcode();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            SspPrefUtils.setString("qrcode", mPersonsBean.getData().getQrcode());
                        }
                        // The VIP row only reacts to taps while recharge is open. Setting the
                        // listener to null removes any listener set by an earlier refresh.
                        if (mPersonsBean.getData().getIs_open_recharge() == 1) {
                            ll_vip_icon.setOnClickListener(MainActivity.this);
                        } else {
                            ll_vip_icon.setOnClickListener(null);
                        }

                        // Posts event 1049 after every successful refresh that has user data, so
                        // other screens can reload.
                        EventBean eventBean = new EventBean();
                        eventBean.setEventId(1049);
                        EventBus.getDefault().post(eventBean);
                    }
                } else if (mPersonsBean.getCode() == 10001) {
                    logout();
                }

            }

            @Override
            public void Error(String ex) {

            }
        });
    }

    /**
     * Sets the whole window's alpha to dim it behind a popup. The popup's dismiss listener passes
     * 1f to restore it.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the sign-in calendar popup for the current month, with signed days marked by a circle
     * and a confirm button that posts "sign".
     */
    private void showSignInCalendar() {

        bgAlpha(0.618f);
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // android.text.format.Time months are zero-based, so the 0 returned for January becomes 1.
        int month = time.month + 1;
        final View view = View.inflate(this, R.layout.layout_pop_data, null);
        myDatepicker = view.findViewById(R.id.my_datepicker);
        commit_id = view.findViewById(R.id.commit_id);
        backs = view.findViewById(R.id.backs);
        TouchUtils.setTouchDelegate(backs, 200);
        // The date cache is cleared before the decorated days are set, so marks from an earlier
        // popup don't carry over.
        DPCManager.getInstance().clearnDATE_CACHE();
        dpcManager = DPCManager.getInstance();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < signedDays.size(); i++) {
            String da = year + "-" + month + "-" + String.valueOf(Integer.parseInt(signedDays.get(i)));
            list.add(da);
        }
        dpcManager.setDecorBG(list);
        DPDecor dpDecorNext = new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setColor(getResources().getColor(R.color.login));
                // Draws a circle outline with a diameter equal to the cell width and centred in
                // the cell, then restores FILL for later drawing on the shared paint.
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        };
        myDatepicker.setDPDecor(dpDecorNext);
        if (personsBeanData != null) {
            if (personsBeanData.getSign() == 0) {
                myDatepicker.setTodayIsSignin(true);
                commit_id.setText("确认");
            } else {
                myDatepicker.setTodayIsSignin(false);
                commit_id.setText("已签到");
            }
        }

        String text = qiandao_id.getText().toString();
        // Overwrites the text chosen above with the drawer button's current label, so the two
        // buttons always read the same.
        commit_id.setText(text);


        myDatepicker.setIsSelChangeColor(true, getResources().getColor(R.color.read_book_black));//设置默认可以选中，并且点击时字体的颜色

        myDatepicker.setDate(year, month);
        myDatepicker.setMode(DPMode.NONE);//DPMode.SINGLE 默认单选模式(前选中的样式跟随当前日期), DPMode.MULTIPLE 多选模式(点击后保留原始日期，切换月份等都可以，单击结束多选), DPMode.NONE 无(不会出现选中的样式) 3个模式
        myDatepicker.setFestivalDisplay(false);//是否显示节日数据 true: 是 | false: 否(默认)
        myDatepicker.setHolidayDisplay(true);//是否显示节假日数据 true: 是(默认) | false: 否
        myDatepicker.setDeferredDisplay(false);//是否显示调休数据 true: 是 | false: 否(默认)
        myDatepicker.setRightTitle(false);//是否显示 公历1 农历2 左右1  上下2 标题 true: 左右 | false: 上下(默认)

        myDatepicker.setIsScroll(false);
        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        commit_id.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only isNetworkConnected is checked here, unlike the drawer's sign-in button,
                // which also accepts an active WiFi connection.
                boolean networkConnected = NoNetUtils.isNetworkConnected(MainActivity.this);
                if (networkConnected) {
                    if (personsBeanData != null) {
                        if (personsBeanData.getSign() == 0) {
                            // Posts "sign" only while personsBeanData reports today as unsigned.
                            // Success marks today as signed in the calendar and relabels the
                            // button. The parsed Qian result is not read.
                            RetrofitUtil.GetInstance().doPost("sign", null, new RetrofitUtil.HttpListener() {

                                @Override
                                public void Succeed(String result) throws JSONException {
                                    Gson gson = new Gson();
                                    Qian qianBean = gson.fromJson(result, Qian.class);
                                    myDatepicker.setTodayIsSignin(false);
                                    commit_id.setText("已签到");


                                }

                                @Override
                                public void Error(String ex) {

                                }
                            });
                        } else {
                            commit_id.setClickable(false);
                        }
                    }

                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
        });

        // Not focusable but outside-touchable with a background drawable, so a tap outside
        // dismisses it. The dismiss listener undoes the 0.618 dim.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });


    }

    /**
     * Uses the stored "isLogin" flag to choose between the reader path and the login screen.
     */
    private void checkLogin() {
        boolean isLogin = SspPrefUtils.getBoolean("isLogin", false);
        if (isLogin) {
            gotoReadBook();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private String msg;
    private List<String> day;
    /**
     * Filled only by getQianList and read by showSignInCalendar.
     */
    List<String> signedDays = new ArrayList<>();
    private PersonsBean mPersonsBean;
    /**
     * Set by event 1050. It is needed by the avatar click, the new-user cancel path and the
     * add-info prefill.
     */
    private MinePageBean mMinePageBean;
    boolean flag = false;
    private boolean run = false;


    /**
     * Caches the store address under "weburl". A failed code or an empty url shows the network
     * toast and keeps any previously stored address.
     */
    private void getLink() {
        RetrofitUtil.GetInstance().doPostMap("get_link", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<LinkBean>>() {
                }.getType();
                BaseEntity<LinkBean> baseEntity = new Gson().fromJson(result, type);
                if (baseEntity.getCode() == 1 && !TextUtils.isEmpty(baseEntity.getData().getUrl())) {
                    SspPrefUtils.setString("weburl", baseEntity.getData().getUrl());
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }

            @Override
            public void Error(String ex) {

            }
        });
    }

    /**
     * 跳转到类似一起阅读的界面
     */
    private void gotoReadBook() {
        // Runtime permissions exist only from API 23. Older versions grant them at install, so
        // they go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.request(mPermissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        gotoPermissions();
                    } else {
                        PermissionHelper permissionHelper = new PermissionHelper();
                        permissionHelper.settingDilaog(MainActivity.this);
                    }
                }
            });
        } else {
            gotoPermissions();
        }
    }


    /**
     * 初始化 TAB 栏
     */
    private void initTab() {
        // Adds one fragment per title in mTitles order and then wires the pager. Calling it twice
        // would add a second set of fragments.
        for (String title : mTitles) {
            mFragments.add(SimpleCardFragment.getInstance(title));
        }
        mDecorView = getWindow().getDecorView();
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_2);
        initFragmentView();
    }

    /**
     * 加载 fragment
     */
    private void initFragmentView() {
        // Keeps the tab bar and the pager in sync both ways: a selected tab moves the pager, and a
        // swiped page moves the tab.
        final ViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.viewpager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setTabData(mTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }


    /**
     * true locks the drawer closed and false unlocks it. The course and shopping-mall tabs lock
     * it, and the home and mine panels unlock it.
     */
    private void drawerClose(boolean flag) {
        if (flag) {
            drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void shoLeft() {
        drawerClose(false);
        flLeft.setVisibility(View.VISIBLE);
        flCenter.setVisibility(View.GONE);
        flRight.setVisibility(View.GONE);
        flCourse.setVisibility(View.GONE);
        flShoppingMall.setVisibility(View.GONE);
    }

    private void showRight() {
        drawerClose(false);
        flLeft.setVisibility(View.GONE);
        flCenter.setVisibility(View.GONE);
        flCourse.setVisibility(View.GONE);
        flShoppingMall.setVisibility(View.GONE);
        flRight.setVisibility(View.VISIBLE);

    }


    /**
     * The public (View) signature matches what an android:onClick layout attribute needs.
     * Logged-out users go to login without changing the tab, and logged-in users get the course
     * panel and an EventDingYue post.
     */
    public void courseClick(View view) {
        boolean islogin = SystemUtils.isLogin();
        if (islogin) {
            drawerClose(true);
            homeItem.checked(false);
            kcItem.checked(false);
            dingyueItem.checked(true);
            mineItem.checked(false);
            flLeft.setVisibility(View.GONE);
            flCenter.setVisibility(View.GONE);
            flCourse.setVisibility(View.VISIBLE);
            flShoppingMall.setVisibility(View.GONE);
            flRight.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventDingYue());
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    /**
     * Same pattern as courseClick for the shopping-mall panel. It posts EventKC(false) so that
     * panel can react.
     */
    public void shoppingMallClick(View view) {
        boolean islogin = SystemUtils.isLogin();
        if (islogin) {
            drawerClose(true);
            homeItem.checked(false);
            kcItem.checked(true);
            dingyueItem.checked(false);
            mineItem.checked(false);
            flLeft.setVisibility(View.GONE);
            flCenter.setVisibility(View.GONE);
            flCourse.setVisibility(View.GONE);
            flShoppingMall.setVisibility(View.VISIBLE);
            flRight.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventKC(false));
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }


    private void initLeftView() {
    }

    private void initRightView() {
        bookCity = findViewById(R.id.book_city);
        ly_pel_video = findViewById(R.id.ly_pel_video);
        book_list = findViewById(R.id.book_list);

        // ly_pel_update and ly_per_clear are never assigned in the code shown.
        ly_pel_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ly_pel_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("敬请期待");
            }
        });


        ly_per_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanUtil.clearAllCache(MainActivity.this);
                ToastUtils.showShort("清理缓存成功");
            }
        });

        bookCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weburl = SspPrefUtils.getString("weburl", "");
                if (TextUtils.isEmpty(weburl)) {
                    H5PayActivity.intoSspCommonWeb(MainActivity.this, url);
                }
                H5PayActivity.intoSspCommonWeb(MainActivity.this, SspPrefUtils.getString("weburl", ""));
            }
        });

        book_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5PayActivity.intoSspCommonWeb(MainActivity.this, "https://server.lannezo.com/web/wxH5/bookSeek.html?from=groupmessage&isappinstalled=0"
                        , "书单", -1);
            }
        });
    }

    /**
     * Reader entry after permissions. The first time, it resets "eye" and opens SplashThreeActvity
     * with tag 1. Later it asks the server which device id to register with the reading SDK before
     * opening ReadActivity.
     */
    private void gotoPermissions() {
        if (SspPrefUtils.getBoolean("isfirst", true)) {
            SspPrefUtils.setBoolean("eye", false);
            SspPrefUtils.setBoolean("isfirst", false);
            Intent intent = new Intent(this, SplashThreeActvity.class);
            intent.putExtra("tag", 1);
            startActivity(intent);

        } else {
            Logger.e(SspPrefUtils.getString("deviceid", "") + " deviceid  ");
            RetrofitUtil.GetInstance().doPost("get_temporary_deviceid", null, new RetrofitUtil.HttpListener() {
                @Override
                public void Succeed(String result) throws JSONException {
                    final ReadTimeBean readTimeBean = new Gson().fromJson(result, ReadTimeBean.class);
                    //type == 2 没有阅读时长限制
                    if (readTimeBean.getCode() == 1) {
                        if (readTimeBean.getData().getType() == 2) {
                            // Unlimited reading reuses the stored device id. An empty id clears
                            // the login and sends the user to log in instead of registering.
                            if (TextUtils.isEmpty(SspPrefUtils.getString("deviceid", ""))) {
                                logout();
                                ToastUtils.showShort("登陆失效，请重新登陆");
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            ReadBookInterface.register(SspPrefUtils.getString("deviceid", ""), new RestigerInterfaceCallBack() {
                                @Override
                                public void succes(String s) {
                                    startActivity(new Intent(MainActivity.this, ReadActivity.class));
                                }

                                @Override
                                public void fail(int i, Object o) {
                                    ToastUtils.showShort(o.toString());
                                    Logger.e("登陆失败");
                                }
                            });
                        } else {
                            // Limited reading with no time left clears the stored time and id and
                            // shows the expiry popup. Otherwise it registers with the server's id.
                            if (readTimeBean.getData().getTime() == 0) {
                                SspPrefUtils.setInt("left_time", 0);
                                SspPrefUtils.setString("deviceid", "");
                                NoTimes(MainActivity.this);
                            } else {
                                Logger.d(readTimeBean.getData().getTime() + "");
                                loadingDailogShow();
                                ReadBookInterface.register(readTimeBean.getData().getDeviceid(), new RestigerInterfaceCallBack() {
                                    @Override
                                    public void succes(String s) {
                                        loadingDialogDismiss();
                                        // Time and device id are saved only after registration
                                        // succeeds, so a failed registration keeps the previous
                                        // values.
                                        SspPrefUtils.setInt("left_time", readTimeBean.getData().getTime());
                                        SspPrefUtils.setString("deviceid", readTimeBean.getData().getDeviceid());
                                        Intent intent = new Intent(MainActivity.this, ReadActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void fail(int i, Object o) {
                                        loadingDialogDismiss();
                                        ToastUtils.showShort(o.toString());
                                        Logger.e("登陆失败");
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtils.showShort(readTimeBean.getMsg());
                    }
                }

                @Override
                public void Error(String ex) {
                    ToastUtils.showShort(ex);
                }
            });


        }
    }


    /**
     * Like AskIsSwitchCameras, but confirming always selects the front-view option.
     */
    private void AskIsSwitchCamera(Context context) {
        synchronized (AskSwitchCameraDialog.class) {
            AskSwitchCameraDialog dialog = new AskSwitchCameraDialog(context);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCamera(false);
                }
            });
            dialog.show();
        }
    }


    /**
     * 切换摄像头
     *
     * @param flag true 切换到后视摄像头，false 切换到前视摄像头
     */
    private void changeCamera(boolean flag) {
        // Only relabels the drawer row and pushes the option to the SDK. It does not write
        // "BackOrFace", so onResume relabels the row from the stored value.
        if (flag) {
            read_model_name.setText("后视阅读");
            Logger.d("houzhi");
            ReadBookInterface.setReadBookOption(ReadBookOptionUitl.getInstance(this).getReadBookOption(0));
            ToastUtils.showShort("已切换到后视摄像头");
        } else {
            Logger.d("qian");
            read_model_name.setText("前视阅读");
            ReadBookInterface.setReadBookOption(ReadBookOptionUitl.getInstance(this).getReadBookOptions(1));
            ToastUtils.showShort("已切换到前视摄像头");
        }
    }

    /**
     * Shows the home panel without a login check and marks only the home tab.
     */
    public void leftClick(View view) {
        shoLeft();
        homeItem.checked(true);
        kcItem.checked(false);
        dingyueItem.checked(false);
        mineItem.checked(false);
    }

    public void centerClick(View view) {
        // Entry to the reader is gated by CommonUtils.isClickable and then by checkLogin.
        if (CommonUtils.isClickable()) {
            checkLogin();
        }
    }

    /**
     * Shows the mine panel and marks only the mine tab, as the guide's first step does.
     */
    public void rightClick(View view) {
        showRight();
        homeItem.checked(false);
        kcItem.checked(false);
        dingyueItem.checked(false);
        mineItem.checked(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Full-screen expiry popup dimmed to 0.4. It shares the popupWindow field with
     * showSignInCalendar, so the field's dismiss calls reach whichever of the two popups was
     * created last.
     */
    private void NoTimes(final Context context) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        final View view = View.inflate(context, R.layout.shape_or_bug, null);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //弹窗显示时背景变暗，消失时恢复透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        ImageView iv_membershipexpires_buy = view.findViewById(R.id.iv_membershipexpires_buy);
        ImageView iv_membershipexpires_share = view.findViewById(R.id.iv_membershipexpires_share);
        RelativeLayout rootview = view.findViewById(R.id.rootview);
        // Only main accounts (is_son 0) can buy. Sub-accounts get a toast asking them to contact
        // the family-circle owner.
        iv_membershipexpires_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (SspPrefUtils.getInt("is_son", 0) == 0) {
                    RechangeVIPActivity.start(mActivity);
                } else {
                    ToastUtils.showShort("您的账户到期啦，请联系家庭圈主人处理吧！");
                }
            }
        });
        iv_membershipexpires_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                startActivity(new Intent(MainActivity.this, ShareActivity.class));
            }
        });
        // Tapping the backdrop dismisses the popup, which also restores the window alpha.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Relabels the reading-mode row from "BackOrFace" each time the screen returns: 0 or missing
     * shows back view, anything else front view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int backOrFace;
        backOrFace = SspPrefUtils.getInt("BackOrFace", 0);
        if (backOrFace == 0) {
            read_model_name.setText("后视阅读");
        } else {
            read_model_name.setText("前视阅读");
        }

        // Shows the new-user gift once per activity instance. "newUser" must be 1 with a stored
        // image, and isNewUserDialog is set inside the posted runnable, so this instance won't
        // show it again.
        if (SspPrefUtils.getInt("newUser", 0) == 1 && !TextUtils.isEmpty(SspPrefUtils.getString("newUserpupImg", "")) && !isNewUserDialog) {
            drawer_id.post(new Runnable() {
                @Override
                public void run() {
                    isNewUserDialog = true;
                    newUserGiftDialog();
                }
            });
        }
    }

    /**
     * Update dialog. Back is swallowed and outside taps don't cancel it, so a forced update can
     * only be accepted or declined, and declining ends the process.
     */
    private void updateVersionDialog(final NewVersionBean.DataBean versionBean, final boolean forceUpdate) {
        final UpdateDialog updateDialog = new UpdateDialog(this, R.style.MyDialog, versionBean.getInfo());
        updateDialog.setForceUpdate(forceUpdate);
        updateDialog.setVersionData(versionBean);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        updateDialog.setOnDialogClickListener(new OnDialogClickListener() {

            @Override
            public void onYesClick(Dialog dialog, final ProgressButton progressButton) {
                // A forced update downloads inside the dialog with a progress bar and installs
                // directly. An optional update closes the dialog and downloads silently through
                // updateVersion.
                if (forceUpdate) {
                    FileUtils.createOrExistsDir(Constants.APK_DOWNLOAD_PATH);
                    Logger.d("下载链接： " + versionBean.getUrl());
                    updateDialog.showProgress(true);
                    builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(
                                    UIData.create().setDownloadUrl(versionBean.getUrl()).setContent("")
                                            .setTitle(""))
                    ;
                    builder.setDirectDownload(true);
                    builder.setShowNotification(true);
                    builder.setForceRedownload(false);
                    builder.setShowDownloadFailDialog(false);
                    builder.setShowDownloadingDialog(false);
                    builder.setDownloadAPKPath(Constants.APK_DOWNLOAD_PATH);
                    builder.setNotificationBuilder(NotificationBuilder.create()
                            .setIcon(R.mipmap.ic_launcher));
                    builder.executeMission(MainActivity.this);
                    builder.setCustomDownloadInstallListener(new CustomInstallListener() {
                        @Override
                        public void install(Context context, Uri filepath) {
                            updateDialog.showProgress(false);
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            //判断版本大于等于7.0
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                //给目标应用一个临时授权
                                intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            intent.setDataAndType(filepath, "application/vnd.android.package-archive");
                            context.startActivity(intent);
                            // Cancels the checker's pending work once the installer has been
                            // started.
                            AllenChecker.cancelMission();
                            AllenVersionChecker.getInstance().cancelAllMission(context);
                        }
                    });
                    builder.setApkDownloadListener(new APKDownloadListener() {
                        @Override
                        public void onDownloading(int progress) {
                            updateDialog.setProgress(progress);
                            progressButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            updateDialog.showProgress(false);
                        }

                        // Shows the button again with a retry label and resets progress to 0, so
                        // onRetry can be tapped.
                        @Override
                        public void onDownloadFail() {
                            progressButton.setVisibility(View.VISIBLE);
                            progressButton.setClickable(true);
                            updateDialog.setProgress(0);
                            progressButton.setText("更新失败，请重试");
                        }
                    });
                } else {
                    if (null != updateDialog && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    ToastUtils.showShort("开始下载更新包");
                    updateVersion(versionBean);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog, ProgressButton progressButton) {
                // Declining a forced update releases the player and ends the process. Declining an
                // optional one does nothing here.
                if (forceUpdate) {
                    try {
                        XmPlayerManager.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            @Override
            public void onRetry(Dialog dialog, ProgressButton progressButton) {
                // Retries only with a network. The button stays unclickable until the next failure
                // callback, and the retry is sent to the checker as its event 98.
                if (SystemUtils.isNetConnect(mActivity)) {
                    progressButton.setClickable(false);
                    AllenEventBusUtil.sendEventBus(98);
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
        }).show();
    }

    /**
     * Background download with no downloading or failure dialog. The checker's install prompt
     * shows the release notes from versionBean, and the download listener only logs.
     */
    private void updateVersion(final NewVersionBean.DataBean versionBean) {
        FileUtils.createOrExistsDir(Constants.APK_DOWNLOAD_PATH);
        builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create().setDownloadUrl(versionBean.getUrl()).setContent("")
                                .setTitle(""))
                ;
        builder.setDirectDownload(true);
        builder.setShowNotification(true);
        builder.setSilentDownload(true);
        builder.setForceRedownload(false);
        builder.setShowDownloadFailDialog(false);
        builder.setShowDownloadingDialog(false);
        builder.setDownloadAPKPath(Constants.APK_DOWNLOAD_PATH);
        builder.setNotificationBuilder(NotificationBuilder.create()
                .setIcon(R.mipmap.ic_launcher));
        builder.executeMission(MainActivity.this);
        builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {

                AppInstallDialog checkDialog = new AppInstallDialog(context, R.style.MyDialog, R.layout.dialog_appinstall);
                TextView textView = checkDialog.findViewById(R.id.tv_update_content);
                textView.setText(versionBean.getInfo());
                return checkDialog;
            }
        });
        builder.setApkDownloadListener(new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Logger.d("------------------------onDownloading---------------" + progress);
            }

            @Override
            public void onDownloadSuccess(File file) {
                Logger.d("-------------------onDownloadSuccess--------------------");
            }

            @Override
            public void onDownloadFail() {
                Logger.d("----------------------onDownloadFail-----------------");
            }
        });
    }

    /**
     * Returns to the home panel whenever another screen reports this dialog as cancelled.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventKCDialogCancel(EventKCDialogCancel eventKCDialogCancel) {

        if (eventKCDialogCancel != null) {
            leftClick(null);
        }
    }

    /**
     * Handles events posted by other screens. Ids 1001 and 1000 drive the guide, 1002 re-checks
     * the token, 1020 locks or unlocks the drawer, 1024 shows the activation popup, 1037 opens a
     * page for members, 1048 opens help and 1050 delivers the mine page data.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        int evenType = eventBean.getEventId();
        if (evenType == 1001) {
            guide_home_root.setVisibility(View.GONE);
            guide_home_read.setVisibility(View.GONE);
            guide_mine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guide_mine_leftside.getLayoutParams();
            // The drawer-step overlay is made 30 dp taller than the screen so it covers the full
            // height.
            layoutParams.height = SystemUtils.getScreenSize(mActivity).y + MeasureUtil.dp2px(mActivity, 30);
            guide_mine_leftside.setLayoutParams(layoutParams);
            guide_mine_leftside.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            read_model.getLocationOnScreen(location);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_slide_guide.getLayoutParams();
            // Lines the guide hint up with the reading-mode row. For example, with the row at
            // screen y 600 and a density of 3, 5 dp is 15 px, so the top margin becomes 585.
            layoutParams1.setMargins(0, location[1] - MeasureUtil.dp2px(mActivity, 5), 0, 0);
            ll_slide_guide.setLayoutParams(layoutParams1);
            drawer_id.openDrawer(Gravity.RIGHT);
        } else if (evenType == 1000) {
            // Ends the guide and returns home with the drawer locked closed until event 1020 or a
            // guide step unlocks it.
            drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            guide_home_root.setVisibility(View.GONE);
            guide_home_read.setVisibility(View.GONE);
            guide_mine.setVisibility(View.GONE);
            guide_mine_leftside.setVisibility(View.GONE);
            shoLeft();
            homeItem.checked(true);
            kcItem.checked(false);
            dingyueItem.checked(false);
            mineItem.checked(false);
        } else if (evenType == 1002) {
            checkToken();
        } else if (evenType == 1020) {
            // The message must be numeric: "1" unlocks the drawer and any other number locks it
            // closed.
            if (Integer.valueOf(eventBean.getEventMsg()) == 1) {
                drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            } else {
                drawer_id.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

        } else if (evenType == 1024) {
            activeCardPop();
        } else if (evenType == 1037) {
            if (!TextUtils.isEmpty(eventBean.getEventMsg())) {
                if (!SystemUtils.isNetConnect(mActivity)) {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                    return;
                }
                if (SystemUtils.isLogin()) {
                    int skipCode = Integer.valueOf(eventBean.getEventMsg());
                    // If the user data has not loaded yet, nothing happens. is_expire 0 opens the
                    // page for the skip code, and any other value shows the expiry popup.
                    if (null != this.personsBeanData) {
                        switch (personsBeanData.getIs_expire()) {
                            case 0:
                                //未过期界面跳转
                                goToPageByType(skipCode);
                                break;
                            default:
                                //已过期提示订购弹窗
                                NoTimes(mActivity);
                                break;
                        }
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }

            }
        } else if (evenType == 1048) {
            startMeiQiaChat();
        } else if (evenType == 1050) {
            MinePageBean bean = (MinePageBean) eventBean.getData();
            mMinePageBean = bean;
            // Opens the child-info popup once per instance when the server asks for details. This
            // is skipped while the new-user gift is pending, because that dialog's cancel path
            // opens it instead.
            if (null != bean && bean.getIs_improve() == 1 && SspPrefUtils.getInt("newUser", 0) != 1) {
                if (mIsShowAddInfoDialog) {
                    ll_slide_bottom.post(new Runnable() {
                        @Override
                        public void run() {
                            addChildrenInfo();
                        }
                    });
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The shopping-mall panel's web page gets the first chance to handle back. If the
        // listener's backWebView returns true, it has used the press.
        if (flShoppingMall.getVisibility() == View.VISIBLE && SingleCallBack.getInstance().getListener() != null
                && SingleCallBack.getInstance().getListener().backWebView()) {
            return;
        }

        if (drawer_id.isDrawerOpen(Gravity.RIGHT)) {
            drawer_id.closeDrawer(Gravity.RIGHT);
            return;
        }

        // Exits only on a second press within 2000 ms. For example, presses at 10,000 and 11,500
        // ms exit. A second press at 12,500 ms only shows the toast again and resets the time.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序");
            firstTime = secondTime;
        } else {
            // Cancels pending downloads and releases the player before ending the process, because
            // onDestroy won't run.
            AllenChecker.cancelMission();
            AllenVersionChecker.getInstance().cancelAllMission();
            try {
                XmPlayerManager.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    /**
     * Clears the login-related preferences and releases the player. Callers decide whether to open
     * the login screen.
     */
    private void logout() {
        SspPrefUtils.setInt("time", 0);
        SspPrefUtils.setString("type", "");
        SspPrefUtils.setString("token", "");
        SspPrefUtils.setString("deviceid", "");
        SspPrefUtils.setBoolean("isLogin", false);
        SspPrefUtils.setInt("is_son", 0);
        SspPrefUtils.setInt("newUser", 0);
        try {
            XmPlayerManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNewUserDialog;

    /**
     * Both outcomes clear "newUser" so onResume won't show the gift again. Dismissing goes on to
     * the activation popup. Cancelling may open the child-info popup when the server asks for
     * details.
     */
    private void newUserGiftDialog() {
        new NewUserDialog(this, SspPrefUtils.getString("newUserpupImg", ""), new DialogDismissListener() {
            @Override
            public void onDismiss() {
                SspPrefUtils.setInt("newUser", 0);
                //新人激活礼包后继续激活卡
                activeCardPop();
            }

            @Override
            public void onCancel() {
                SspPrefUtils.setInt("newUser", 0);
                if (mMinePageBean != null && mMinePageBean.getIs_improve() == 1) {
                    if (mIsShowAddInfoDialog) {
                        //若新用户激活礼包时取消
                        ll_slide_bottom.post(new Runnable() {
                            @Override
                            public void run() {
                                addChildrenInfo();
                            }
                        });
                    }
                }
            }
        }).show();
    }

    /**
     * Dismissing goes to ActivateActivity. Cancelling does nothing.
     */
    private void activeCardPop() {
        new NewUserActiveCodeDialog(this, new DialogDismissListener() {
            @Override
            public void onDismiss() {
                startActivity(new Intent(mActivity, ActivateActivity.class));
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * Caches the splash poster settings while the poster is enabled and removes them otherwise.
     * The image is downloaded again only when its url changed or the file is missing.
     */
    private void requestPoster() {
        HashMap<String, Object> map = new HashMap<>();

        RetrofitUtil.GetInstance().doPostMap("get_start_photo_v3", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Splash splash = new Gson().fromJson(result, Splash.class);
                if (splash.getCode() == 1) {
                    if (splash.getData().getIs_open() == 1) {
                        SspPrefUtils.setInt("poster_is_open", splash.getData().getIs_open());
                        SspPrefUtils.setInt("poster_is_show", splash.getData().getIs_show());
                        SspPrefUtils.setInt("poster_type", splash.getData().getType());
                        SspPrefUtils.setFloat("poster_time", splash.getData().getTime());

                        String posterPath = Constants.PLASH_POSTER;
                        if (!SspPrefUtils.getString("posterUrl", "").equals(splash.getData().getStart_top()) || !new File(posterPath).exists()) {
                            // The old file is deleted before the download starts. If the download
                            // fails, the next run finds no file and tries again.
                            FileUtils.deleteFile(posterPath);
                            downloadPoster(splash.getData().getStart_top());
                        }
                    } else {
                        SspPrefUtils.removeKey("poster_is_open");
                        SspPrefUtils.removeKey("poster_is_show");
                        SspPrefUtils.removeKey("poster_type");
                        SspPrefUtils.removeKey("poster_time");
                    }
                }
            }

            @Override
            public void Error(String ex) {
                ToastUtils.showShort(ex);
            }
        });

    }

    /**
     * Loads through the application context, so the download outlives this activity. "posterUrl"
     * is written only once a bitmap is ready, so a failed load never records the new url.
     */
    private void downloadPoster(final String url) {
        Glide.with(MyApp.getInstance())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //覆盖图
                        SspPrefUtils.setString("posterUrl", url);
                        String path = Constants.PLASH_POSTER;
                        FileUtils.saveBitmapToFile(resource, new File(path));

                    }
                });
    }

    /**
     * Only skip code 1 has a target. Any other code does nothing.
     */
    private void goToPageByType(int skipCode) {
        if (skipCode == 1) {
            CheckPointListActivity.start(mActivity);
        }
    }

    /**
     * Full-screen protocol popup. Accepting stores "read_protocol" and declining ends the process.
     * A tap outside dismisses it without storing the flag, so it comes back on the next launch.
     */
    private void protocolDialog() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        final View view = View.inflate(mActivity, R.layout.dialog_protocol, null);
        PopupWindow mProtocolPopwindow = new PopupWindow(view, width, height);
        mProtocolPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mProtocolPopwindow.setOutsideTouchable(true);
        mProtocolPopwindow.setAnimationStyle(R.style.popwin_anim_style);
        //弹窗显示时背景变暗，消失时恢复透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mProtocolPopwindow.setFocusable(true);
        mProtocolPopwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mProtocolPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        TextView mServiceProtocol = view.findViewById(R.id.tv_service_protocol);
        TextView mPrivacyProtocol = view.findViewById(R.id.tv_private_protocol);
        TextView mOk = view.findViewById(R.id.tv_ok);
        TextView mCancel = view.findViewById(R.id.tv_cancel);
        mServiceProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is passed for the service-protocol link and type 1 for the privacy link.
                // TermsActivity chooses the content from it.
                gotoTerms(2);
            }
        });
        mPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTerms(1);
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProtocolPopwindow.dismiss();
                SspPrefUtils.setBoolean("read_protocol", true);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProtocolPopwindow.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    private void gotoTerms(int type) {
        Intent intent = new Intent(this, TermsActivity.class);
        Logger.e(type + "");
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * -1 means not chosen yet. Both are reset each time addChildrenInfo opens, and requestAddInfo
     * refuses to send while either is unset.
     */
    private int mChildrenSex;
    private int mChildrenAgeType;
    /**
     * Starts true and becomes false on the first addChildrenInfo call, so the automatic openings
     * in onEvent and the gift dialog happen at most once per instance.
     */
    private boolean mIsShowAddInfoDialog = true;
    private PopupWindow mAddInfoPopupWindow;

    /**
     * Child-info popup with sex (1 boy, 2 girl), name and age group (0, 1 or 2). The flag is
     * cleared before the showing check, so even a call that returns early stops later automatic
     * openings.
     */
    private void addChildrenInfo() {
        mIsShowAddInfoDialog = false;
        mChildrenSex = -1;
        mChildrenAgeType = -1;
        if (mAddInfoPopupWindow != null && mAddInfoPopupWindow.isShowing()) {
            return;
        }
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        final View view = View.inflate(this, R.layout.dialog_onlinechat_addinfo, null);
        mAddInfoPopupWindow = new PopupWindow(view, width, height);
        mAddInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mAddInfoPopupWindow.setOutsideTouchable(true);
        mAddInfoPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //弹窗显示时背景变暗，消失时恢复透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mAddInfoPopupWindow.setFocusable(true);
        mAddInfoPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mAddInfoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        view.findViewById(R.id.iv_chat_addinfo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddInfoPopupWindow.dismiss();
            }
        });

        LinearLayout llBoy = view.findViewById(R.id.ll_chat_addinfo_boy);
        LinearLayout llGirl = view.findViewById(R.id.ll_chat_addinfo_girl);
        ImageView ivBoy = view.findViewById(R.id.iv_chat_addinfo_boy);
        ImageView ivGirl = view.findViewById(R.id.iv_chat_addinfo_girl);
        ImageView ivAdd = view.findViewById(R.id.iv_chat_addinfo_add);
        EditText et_name = view.findViewById(R.id.et_name);
        TextView tvLowAge = view.findViewById(R.id.tv_low_age);
        TextView tvMiddleAge = view.findViewById(R.id.tv_middle_age);
        TextView tvHighAge = view.findViewById(R.id.tv_high_age);
        TextView tvCommit = view.findViewById(R.id.tv_commit);

        EmojiFilter.setEditTextFilter(et_name);

        llBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenSex = 1;
                ivBoy.setImageResource(R.mipmap.iv_chat_addinfo_boy_select);
                ivGirl.setImageResource(R.mipmap.iv_chat_addinfo_girl_unselect);
            }
        });
        llGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenSex = 2;
                ivBoy.setImageResource(R.mipmap.iv_chat_addinfo_boy_unselect);
                ivGirl.setImageResource(R.mipmap.iv_chat_addinfo_girl_select);
            }
        });
        tvLowAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 0;
                tvLowAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tvMiddleAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvHighAge.setBackgroundResource(R.drawable.bg_circle_gray);
            }
        });
        tvMiddleAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 1;
                tvLowAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvMiddleAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tvHighAge.setBackgroundResource(R.drawable.bg_circle_gray);
            }
        });
        tvHighAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 2;
                tvLowAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvMiddleAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvHighAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAddInfo(et_name.getText().toString().trim());
            }
        });

        // is_improve 0 means details already exist, so the popup is prefilled with them. A stored
        // value outside the known ranges leaves that choice at -1.
        if (mMinePageBean != null && mMinePageBean.getIs_improve() == 0) {
            et_name.setText(mMinePageBean.getName());
            if (mMinePageBean.getBaby_sex() == 1) {
                mChildrenSex = 1;
                ivBoy.setImageResource(R.mipmap.iv_chat_addinfo_boy_select);
                ivGirl.setImageResource(R.mipmap.iv_chat_addinfo_girl_unselect);
            } else if (mMinePageBean.getBaby_sex() == 2) {
                mChildrenSex = 2;
                ivBoy.setImageResource(R.mipmap.iv_chat_addinfo_boy_unselect);
                ivGirl.setImageResource(R.mipmap.iv_chat_addinfo_girl_select);
            }

            if (mMinePageBean.getBaby_age() == 0) {
                mChildrenAgeType = 0;
                tvLowAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tvMiddleAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvHighAge.setBackgroundResource(R.drawable.bg_circle_gray);
            } else if (mMinePageBean.getBaby_age() == 1) {
                mChildrenAgeType = 1;
                tvLowAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvMiddleAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tvHighAge.setBackgroundResource(R.drawable.bg_circle_gray);
            } else if (mMinePageBean.getBaby_age() == 2) {
                mChildrenAgeType = 2;
                tvLowAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvMiddleAge.setBackgroundResource(R.drawable.bg_circle_gray);
                tvHighAge.setBackgroundResource(R.drawable.ask_switch_camera_button);
            }
        }

    }

    /**
     * Checks sex, then name, then age, and shows a toast for the first one missing. Success closes
     * the popup and re-runs checkToken so the drawer and mine data reload.
     */
    private void requestAddInfo(String name) {
        if (mChildrenSex <= 0) {
            ToastUtils.showShort("请选择宝宝性别");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写宝宝昵称");
            return;
        }
        if (mChildrenAgeType < 0) {
            ToastUtils.showShort("请选择儿童年龄段");
            return;
        }

        loadingDailogShow();

        HashMap<String, Object> map = new HashMap<>();
        map.put("sex", String.valueOf(mChildrenSex));
        map.put("name", name);
        map.put("age", String.valueOf(mChildrenAgeType));

        RetrofitUtil.GetInstance().doPostBody("liveEvpi", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                // The reply is read as raw JSON. "code" 1 means success, and "msg" is shown in
                // both cases.
                JSONObject object = new JSONObject(result);

                if (object.getInt("code") == 1) {

                    if (mAddInfoPopupWindow != null && mAddInfoPopupWindow.isShowing()) {
                        mAddInfoPopupWindow.dismiss();
                    }
                    ToastUtils.showShort(object.getString("msg"));

                    checkToken();

                } else {
                    ToastUtils.showShort(object.getString("msg"));
                }


            }

            @Override
            public void Error(String ex) {
                loadingDialogDismiss();
                ToastUtils.showShort(ex);
            }
        });
    }


    /**
     * Serves the fragments and titles by the same position, so getCount must not exceed
     * mTitles.length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public SimpleCardFragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Only called when the activity handles orientation changes itself. Landscape switches to
     * fullscreen and portrait restores the status bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        switch (orientation) {
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Each event flips the requested orientation between portrait and landscape, based on the
     * current configuration.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void fullScreenEvent(FullScreenEvent fullScreenEvent) {

        if (fullScreenEvent != null) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Log.i("ToVmp", "横屏");

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Log.i("ToVmp", "竖屏");
            }


        }

    }
}
