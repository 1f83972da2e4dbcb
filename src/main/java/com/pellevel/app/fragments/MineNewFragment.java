/*
 * Shows the user's personal page: a banner, a horizontal row and a vertical list of shortcut
 * buttons, and membership details, all filled from one "personal" POST response. onViewCreated
 * binds the views and installs the touch and click handlers. initData then sets up both
 * RecyclerViews, starts requestPersonData and picks the content or no-network layout. A successful
 * response fills the banner, both adapters and the user labels, then rebroadcasts the data on
 * EventBus as event 1050. The fragment is registered on EventBus from onAttach to onDetach, and
 * events 1003 and 1049 reload the page. Banner image loading and banner clicks both index the
 * shared mlist, so a position means the same entry in each.
 */
package com.pellevel.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.stx.xhb.xbanner.XBanner;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pellevel.app.R;
import com.pellevel.app.activity.BookShelfActivity;
import com.pellevel.app.activity.CourseLiveActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.HaveBuyVideoActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.MyWalletActivity;
import com.pellevel.app.activity.ProductActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.activity.VideoCourseActivity;
import com.pellevel.app.activity.WebViewActivity;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.adapter.MineHorizontalItemAdapter;
import com.pellevel.app.adapter.MineItemAdapter;
import com.pellevel.app.adapter.MineVerticalItemAdapter;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CheckBean;
import com.pellevel.app.bean.MinePageBean;
import com.pellevel.app.bean.PersonIndexBean;
import com.pellevel.app.bean.ReadTimeBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.NetUtil;
import com.pellevel.app.utils.NoNetUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MineNewFragment extends Fragment implements View.OnClickListener {
    XBanner view_banner;
    CheckBean checkBean;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Banner entries from the last successful response. The list is cleared and refilled on each
     * success, and the XBanner position passed to loadBanner and onItemClick indexes into it.
     */
    List<MinePageBean.BannerListMemberInfoBean> mlist = new ArrayList<>();
    private NestedScrollView scrollview;
    private ImageView iv_avator;
    private RelativeLayout rl_user_info;
    private TextView tv_user_name, tv_user_level_text, tv_go_recharge;
    private ImageView iv_user_level_label, iv_high_level_vip;
    private RecyclerView recyclerview_horizontal;
    private MineHorizontalItemAdapter mHorizontalItemAdapter;
    private RecyclerView recyclerview_vertical;
    private MineVerticalItemAdapter mVerticalItemAdapter;
    private MineItemAdapter mMineItemAdapter;
    private List<PersonIndexBean.DataBean.BtnListBean> mBtnListBeans = new ArrayList<>();
    private static final String url = "https://shop.example/item.htm?id=0";
    private Activity activity;
    private LinearLayout ll_settings;
    private DrawerLayout drawerLayout;
    private SharedPreferences sp;
    private ImageView iv_ai_service;
    private LinearLayout nonet_ll;

    /**
     * Distance in pixels (115dp) that the AI service button slides sideways in
     * switchServiceStatus. It is computed once at construction from the application context, so
     * MyApp must already have an instance when the fragment is created.
     */
    private int sideLength = AndroidUtils.dip2px(MyApp.getInstance(), 115);

    public MineNewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. EventBus rejects a second register of the same
        // subscriber, so every attach must be matched by a detach before the next one.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mine_page_new, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The host activity is cached here for the banner and settings click handlers, which look
        // up drawer_id in it to open the side drawer.
        activity = getActivity();
        scrollview = rootView.findViewById(R.id.scrollview);
        view_banner = rootView.findViewById(R.id.view_banner);
        ll_settings = rootView.findViewById(R.id.ll_settings);
        rl_user_info = rootView.findViewById(R.id.rl_user_info);
        iv_avator = rootView.findViewById(R.id.iv_avator);
        tv_user_name = rootView.findViewById(R.id.tv_user_name);
        iv_user_level_label = rootView.findViewById(R.id.iv_user_level_label);
        tv_user_level_text = rootView.findViewById(R.id.tv_user_level_text);
        tv_go_recharge = rootView.findViewById(R.id.tv_go_recharge);
        iv_high_level_vip = rootView.findViewById(R.id.iv_high_level_vip);
        recyclerview_horizontal = rootView.findViewById(R.id.recyclerview_horizontal);
        recyclerview_vertical = rootView.findViewById(R.id.recyclerview_vertical);
        // The vertical list sits inside the NestedScrollView; with nested scrolling off, the list
        // scrolls as part of the page instead of competing for the gesture.
        recyclerview_vertical.setNestedScrollingEnabled(false);
        iv_ai_service = rootView.findViewById(R.id.iv_ai_service);
        nonet_ll = rootView.findViewById(R.id.nonet_ll);
        // Waits until the banner has a nonzero measured size, removes itself so it runs only once,
        // then sets the banner to full screen width with height two thirds of that. For example,
        // 1080 px wide gives 720 px high. Without the removal, the new layout params would cause
        // another layout and trigger this listener again.
        view_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view_banner.getMeasuredHeight() > 0 && view_banner.getMeasuredWidth() > 0) {
                    view_banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The cast requires the banner's parent in mine_page_new to be a
                    // RelativeLayout; any other parent type would throw ClassCastException here.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_banner.getLayoutParams();
                    layoutParams.width = AndroidUtils.getScreenWidth(getActivity());
                    layoutParams.height = (int) (AndroidUtils.getScreenWidth(getActivity()) * 2 / 3.0);//宽高比3/2
                    view_banner.setLayoutParams(layoutParams);
                }

            }
        });
        setListener();
        initData();
    }

    private void setListener() {
        iv_ai_service.setOnClickListener(this);
        tv_go_recharge.setOnClickListener(this);
        // Slides the AI service button out while the user drags the page and brings it back on
        // release. onTouch returns false so the scroll view still receives every event and scrolls
        // normally.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            // These are fields of the anonymous listener, so their values persist across the move
            // events of a gesture and between gestures.
            boolean isHide;
            int startY, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int dy = 0;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resetting both to 0 lets the first move of the new gesture record its y
                        // as the baseline.
                        startY = lastY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        startY = (int) event.getY();

                        // lastY is set only once per gesture, so dy is the total distance from the
                        // first move, not the step between events. For example, a first move at
                        // y=400 sets lastY=400, and a later move at y=385 gives dy=15, which
                        // passes the 10 px threshold and hides the button. A move at y=0 does not
                        // set the baseline.
                        if (lastY == 0 && startY > 0)
                            lastY = startY;

                        dy = lastY - startY;
                        if (dy > 10 || dy < -10) {
                            //隐藏
                            if (!isHide) {
                                isHide = true;
                                switchServiceStatus(1);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //弹出
                        if (isHide) {
                            isHide = false;
                            switchServiceStatus(0);
                        }
                        dy = 0;
                        break;
                }
                Log.d("dddd", "--------------------------" + startY + "   " + lastY + "   " + dy);
                return false;
            }
        });
        view_banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Banner taps do nothing when the user is not logged in; there is no redirect to
                // login here.
                if (SystemUtils.isLogin()) {
                    // The link field also works as a command. "slide" opens the host activity's
                    // right drawer, a second fixed keyword opens the app store details page for a
                    // fixed package, and any other value is treated as a web address.
                    if ("slide".equals(mlist.get(position).getLink())) {
                        drawerLayout = activity.findViewById(R.id.drawer_id);
                        drawerLayout.openDrawer(Gravity.RIGHT);

                    } else if ("shenMaApp".equals(mlist.get(position).getLink())) {
                        // If no app can handle the market: URI, startActivity throws, and the
                        // catch shows a short toast instead.
                        try {
                            Uri uri = Uri.parse("market://details?id=" + "com.shenma.passenger");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("您还没有安装应用市场");
                        }
                    } else {
                        boolean netConnected = NoNetUtils.isNetworkConnected(getActivity());
                        boolean wiFiActive = NoNetUtils.isWiFiActive(getActivity());
                        // The error toast shows only when both the connectivity check and the
                        // Wi-Fi check fail; either one passing lets the link open.
                        if (!netConnected && !wiFiActive) {
                            ToastUtils.showShort(R.string.app_network_anomaly);
                        } else {
                            String addres = mlist.get(position).getLink();
                            String titles = mlist.get(position).getTitle();
                            // An empty link is ignored. An empty title falls back to a fixed
                            // default title, and the trailing 1 is passed through to H5PayActivity
                            // unchanged.
                            if (!TextUtils.isEmpty(addres)) {
                                H5PayActivity.intoSspCommonWeb(getActivity(), addres, TextUtils.isEmpty(titles) ? "小猫慧读" : titles, 1);
                            }
                        }
                    }
                }


            }
        });
        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, then the login check. A logged-in user gets the
                // right drawer; otherwise the login screen opens.
                if (SystemUtils.isNetConnect(getActivity())) {
                    if (SystemUtils.isLogin()) {
                        drawerLayout = activity.findViewById(R.id.drawer_id);
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
        });
    }

    private void initData() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(mLinearLayoutManager);
        mHorizontalItemAdapter = new MineHorizontalItemAdapter(recyclerview_horizontal);
        recyclerview_horizontal.setAdapter(mHorizontalItemAdapter);

        recyclerview_vertical.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVerticalItemAdapter = new MineVerticalItemAdapter(recyclerview_vertical);
        recyclerview_vertical.setAdapter(mVerticalItemAdapter);

        // After the network and login checks, the button id selects the action. 1 runs the server
        // check in gotoPermissions, 6 posts event 1037 with data "1", and 7 and 8 open their
        // activities. Any other id does nothing.
        mHorizontalItemAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                if (SystemUtils.isNetConnect(getActivity())) {
                    if (SystemUtils.isLogin()) {
                        // position indexes the adapter's current data, which is the btn_list from
                        // the most recent successful requestPersonData.
                        switch (mHorizontalItemAdapter.getData().get(position).getId()) {
                            case 1:
                                gotoPermissions();
                                break;
                            case 6:
                                EventBus.getDefault().post(new EventBean(1037, "1"));
                                break;
                            case 7:
                                RankActivity.start(getActivity());
                                break;
                            case 8:
                                CourseLiveActivity.start(getActivity());
                                break;
                            default:
                        }

                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
        });
        mVerticalItemAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {

                // Ids 4, 5 and 12 are handled before any network check. Id 4 opens ProductActivity
                // even when logged out, and 5 and 12 require login only. Every other id goes
                // through both the network and login checks below.
                if (mVerticalItemAdapter.getData().get(position).getId() == 4) {
                    startActivity(new Intent(getActivity(), ProductActivity.class));

                } else if (mVerticalItemAdapter.getData().get(position).getId() == 5) {
                    if (SystemUtils.isLogin()) {
                        VideoCourseActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else if (mVerticalItemAdapter.getData().get(position).getId() == 12) {
                    if (SystemUtils.isLogin()) {
                        // The item's h5_link is passed straight to the web view with a fixed
                        // title; unlike id 11, there is no empty check here.
                        WebViewActivity.startWebView(getActivity(), mVerticalItemAdapter.getData().get(position).getH5_link(), "小猫商城");
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    if (SystemUtils.isNetConnect(getActivity())) {
                        if (SystemUtils.isLogin()) {
                            switch (mVerticalItemAdapter.getData().get(position).getId()) {
                                case 2:
                                    // Logs the stored "type" preference, defaulting to "0", before
                                    // opening the activation screen; logout resets this preference
                                    // to "".
                                    Logger.d(SspPrefUtils.getString("type","0"));
                                    startActivity(new Intent(getContext(),
                                            ActivateActivity.class));
                                    break;
                                case 3:
                                    startActivity(new Intent(getActivity(),
                                            ShareActivity.class));
                                    break;
                                case 9:
                                    MyWalletActivity.start(getActivity());
                                    break;
                                case 10:
                                    // Passes an empty Bundle as the extras for the purchased-video
                                    // screen.
                                    HaveBuyVideoActivity.start(getActivity(), HaveBuyVideoActivity.class, new Bundle());
                                    break;
                                case 11:
                                    // An empty h5_link makes the tap do nothing; otherwise the
                                    // page opens with an empty title.
                                    if (!TextUtils.isEmpty(mVerticalItemAdapter.getData().get(position).getH5_link())) {
                                        H5PayActivity.intoSspCommonWeb(getActivity(), mVerticalItemAdapter.getData().get(position).getH5_link(), "", 1);
                                    }
                                    break;
                                default:
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    } else {
                        ToastUtils.showShort(R.string.app_network_anomaly);
                    }
                }

            }
        });

        // The request is asynchronous and runs whatever the connectivity. The following changePage
        // uses the network state at this moment, not the request result, to choose which layout
        // shows.
        requestPersonData();

        changePage(NetUtil.isNetConnected(getContext()));
    }

    @Override
    public void onClick(View view) {
        // Handles the two views registered in setListener. The AI service button posts event 1048
        // with empty data and skips the network and login checks that the recharge button applies.
        switch (view.getId()) {
            case R.id.iv_ai_service:
                EventBus.getDefault().post(new EventBean(1048, ""));
                break;
            case R.id.tv_go_recharge: {
                if (SystemUtils.isNetConnect(getActivity())) {
                    if (SystemUtils.isLogin()) {
                        RechangeVIPActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
            break;
            default:
                break;

        }
    }

    private void requestPersonData() {
        // Error is left empty, so a failed request keeps whatever the page already shows.
        RetrofitUtil.GetInstance().doPosts("personal", new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) {

                // The TypeToken keeps the generic MinePageBean parameter, so Gson builds the
                // nested data object rather than a plain map.
                Type type = new TypeToken<BaseEntity<MinePageBean>>() {
                }.getType();
                BaseEntity<MinePageBean> dataBean = new Gson().fromJson(data, type);
                // Code 1 means success; any other code shows the server's message as a toast and
                // leaves the page unchanged.
                if (dataBean.getCode() == 1) {

                    // Clearing before addAll replaces the banner entries instead of appending,
                    // which keeps banner positions aligned with mlist.
                    mlist.clear();
                    mlist.addAll(dataBean.getData().getBanner_list());
                    view_banner.setData(mlist, null);
                    // loadBanner runs for each banner page. It skips Glide when the activity is
                    // already destroyed, because Glide.with rejects a destroyed activity. The 2000
                    // ms autoplay interval and clickability are set again on every page load.
                    view_banner.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            if (!SystemUtils.isDestroy(getActivity())) {
                                Glide.with(getActivity()).load(mlist.get(position).getPhoto()).into((ImageView) view);
                            }
                            view_banner.setAutoPalyTime(2000);
                            view_banner.setClickable(true);
                        }
                    });

                    mHorizontalItemAdapter.setData(dataBean.getData().getBtn_list());
                    mVerticalItemAdapter.setData(dataBean.getData().getFun_list());
                    tv_user_name.setText(dataBean.getData().getName());
                    // Stores the about text in preferences under "app_about" for readers outside
                    // this fragment.
                    SspPrefUtils.setString("app_about", dataBean.getData().getAbout());
                    setUserInfo(dataBean.getData());
                    // Posts the whole MinePageBean as event 1050 so other subscribers get the same
                    // data without another request. This fragment's own onEvent ignores 1050.
                    EventBean event = new EventBean();
                    event.setEventId(1050);
                    event.setData(dataBean.getData());
                    EventBus.getDefault().post(event);
                } else {
                    ToastUtils.showShort(dataBean.getMsg());
                }

            }

            @Override
            public void Error(String data) {
            }
        });
    }

    /**
     * Exactly one of the content scroll view and the no-network layout is visible after each call.
     */
    private void changePage(boolean isConnect) {
        if (isConnect) {
            scrollview.setVisibility(View.VISIBLE);
            nonet_ll.setVisibility(View.GONE);
        } else {
            scrollview.setVisibility(View.GONE);
            nonet_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bean leaves every view unchanged. Each call first resets the renewal button to
     * visible and the top-tier badge to hidden. Type 7 reverses both, types 0 to 6 only set the
     * level label, and any unknown type gets the same label as type 1.
     */
    private void setUserInfo(MinePageBean dataBean) {
        if (dataBean != null) {
            tv_go_recharge.setText("续订会员");
            tv_go_recharge.setVisibility(View.VISIBLE);
            iv_high_level_vip.setVisibility(View.GONE);
            switch (dataBean.getType()) {
                case 0:
                    tv_user_level_text.setText("普通用户");
                    break;
                case 1:
                    tv_user_level_text.setText("普通会员");
                    break;
                case 2:
                    tv_user_level_text.setText("荣耀会员");
                    break;
                case 3:
                    tv_user_level_text.setText("共享会员");
                    break;
                case 4:
                    tv_user_level_text.setText("旗舰会员");
                    break;
                case 5:
                    tv_user_level_text.setText("普通SVIP");
                    break;
                case 6:
                    tv_user_level_text.setText("超级SVIP");
                    break;
                case 7:
                    tv_user_level_text.setText("至尊SVIP");
                    tv_go_recharge.setVisibility(View.GONE);
                    iv_high_level_vip.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_user_level_text.setText("普通会员");
                    break;
            }
            tv_user_name.setText(dataBean.getName());
            // baby_sex 1 selects one avatar; any other value, including 0, selects the other.
            if (dataBean.getBaby_sex() == 1) {
                iv_avator.setImageResource(R.mipmap.iv_chat_addinfo_boy_select);
            } else {
                iv_avator.setImageResource(R.mipmap.iv_chat_addinfo_girl_select);
            }
        }

    }


    /**
     * Runs on the main thread because it changes views. Event 1003 shows the content layout and
     * reloads; 1049 only reloads. All other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getEventId() == 1003) {
            changePage(true);
            requestPersonData();
        } else if (event.getEventId() == 1049) {
            requestPersonData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void gotoPermissions() {
        // Asks the server for a temporary device id before opening the bookshelf.
        RetrofitUtil.GetInstance().doPost("get_temporary_deviceid", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) throws JSONException {
                ReadTimeBean readBean = new Gson().fromJson(data, ReadTimeBean.class);
                if (readBean.getCode() == 1) {
                    // When data type is 2, a stored deviceid is required. If none is stored, the
                    // user is logged out and sent to login; otherwise the bookshelf opens. For any
                    // other type, the returned time decides: 0 clears left_time and deviceid and
                    // shows the expiry popup, while a nonzero value stores the time and the
                    // returned deviceid, then opens the bookshelf.
                    if (readBean.getData().getType() == 2) {
                        if (TextUtils.isEmpty(SspPrefUtils.getString("deviceid", ""))) {
                            logout();
                            ToastUtils.showShort("登陆失效，请重新登陆");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            BookShelfActivity.start(getActivity());
                        }
                    } else {
                        if (readBean.getData().getTime() == 0) {
                            SspPrefUtils.setInt("left_time", 0);
                            SspPrefUtils.setString("deviceid", "");
                            NoTimes(getActivity());
                        } else {
                            SspPrefUtils.setInt("left_time", readBean.getData().getTime());
                            SspPrefUtils.setString("deviceid", readBean.getData().getDeviceid());
                            BookShelfActivity.start(getActivity());
                        }
                    }
                } else {
                    ToastUtils.showShort(readBean.getMsg());
                }
            }

            @Override
            public void Error(String data) {
                // Transport or server errors show the returned string as a toast.
                ToastUtils.showShort(data);
            }
        });
    }

    private void NoTimes(Context context) {
        // Sizes the popup to the whole display and dims the activity window to alpha 0.4 while it
        // shows; the dismiss listener restores alpha 1. Setting a background drawable together
        // with outside-touchable and focusable lets outside taps and the back key dismiss it.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        View view = View.inflate(context, R.layout.shape_or_bug, null);
        // Kept in a field so the click handlers below can dismiss it; calling NoTimes again
        // replaces the reference.
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.4f;
        getActivity().getWindow().setAttributes(attributes);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 1f;
                getActivity().getWindow().setAttributes(attributes);
            }
        });
        ImageView iv_membershipexpires_buy = view.findViewById(R.id.iv_membershipexpires_buy);
        ImageView iv_membershipexpires_share = view.findViewById(R.id.iv_membershipexpires_share);
        RelativeLayout rootview = view.findViewById(R.id.rootview);
        iv_membershipexpires_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first, so the window dim is restored before any
                // navigation.
                popupWindow.dismiss();
                // When the stored is_son flag is 0, the user goes to the VIP recharge screen; any
                // other value shows a toast instead.
                if (SspPrefUtils.getInt("is_son", 0) == 0) {
                    RechangeVIPActivity.start(getActivity());
                } else {
                    ToastUtils.showShort("您的账户到期啦，请联系家庭圈主人处理吧！");
                }

            }
        });
        iv_membershipexpires_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the popup's root layout also closes it.
                popupWindow.dismiss();
            }
        });
    }

    private PopupWindow popupWindow;

    //AI客服侧滑动画
    private void switchServiceStatus(int tag) {
        // Tag 0 slides the button from sideLength back to 0, bringing it into view; any other tag
        // slides it from 0 out to sideLength. The animation sets absolute translationX values over
        // 300 ms. A toggle during a running animation therefore jumps to the fixed start value
        // instead of continuing from the current offset.
        int startX = 0, endX = 0;
        if (tag == 0) {
            startX = sideLength;
            endX = 0;
        } else {
            startX = 0;
            endX = sideLength;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv_ai_service, "translationX", startX, endX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

    }

    /**
     * Resets the stored session preferences to cleared values: time and is_son and newUser to 0,
     * type and token and deviceid to "", and isLogin to false.
     */
    private void logout() {
        SspPrefUtils.setInt("time", 0);
        SspPrefUtils.setString("type", "");
        SspPrefUtils.setString("token", "");
        SspPrefUtils.setString("deviceid", "");
        SspPrefUtils.setBoolean("isLogin", false);
        SspPrefUtils.setInt("is_son", 0);
        SspPrefUtils.setInt("newUser", 0);
    }
}
