/*
 * Shows the account page: a banner carousel and a grid of feature buttons, both filled from a
 * "personIndex" server response, plus a settings area that opens the host activity's right-hand
 * drawer or sends the user to login. onViewCreated wires the views and listeners, then requests
 * the page data and switches between the content and a no-network layout; an EventBus event with
 * id 1003 repeats both steps. Grid taps are dispatched on each button's server id, most of them
 * gated on connectivity and login. Button 1 goes through a device and reading-time check that
 * either opens the bookshelf or shows an expiry popup.
 */
package com.pellevel.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.stx.xhb.xbanner.XBanner;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pellevel.app.R;
import com.pellevel.app.activity.BookShelfActivity;
import com.pellevel.app.activity.CourseLiveActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.ProductActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.adapter.MineItemAdapter;
import com.pellevel.app.bean.CheckBean;
import com.pellevel.app.bean.PersonIndexBean;
import com.pellevel.app.bean.ReadTimeBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.NetUtil;
import com.pellevel.app.utils.NoNetUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.MyGridView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Acts as its own grid click listener, so onItemClick receives taps on the feature buttons and
 * switches on the tapped button's id.
 */
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * A grid view despite the field name; it shows one cell per server button, and its visibility
     * is toggled by changePage.
     */
    private MyGridView mRecyclerView;
    private RelativeLayout rl_header;
    private static final String url = "https://item.taobao.com/item.htm?id=000000000000";
    private SharedPreferences sp;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private MineItemAdapter mMineItemAdapter;
    /**
     * sz_LinearLayout is the tap target that opens the drawer or login. nonet_ll is shown in place
     * of the header and grid while offline.
     */
    private LinearLayout sz_LinearLayout, nonet_ll;
    XBanner ban;
    private Activity activity;
    private DrawerLayout drawerLayout;
    /**
     * Backs the banner. Both the banner click handler and the image loader index into it by
     * position, so it must hold the same items that were passed to ban.setData.
     */
    List<PersonIndexBean.DataBean.BannerListBean> mlist = new ArrayList<>();
    /**
     * Empty list the grid adapter starts with, so the grid has an adapter before the response
     * arrives. initMineFun later binds a new adapter over the server's own list.
     */
    private List<PersonIndexBean.DataBean.BtnListBean> mBtnListBeans = new ArrayList<>();
    CheckBean checkBean;
    /**
     * Kept in a field so the popup's click listeners can dismiss the current popup.
     */
    private PopupWindow popupWindow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, which is longer than the view's life. That is
        // why onEvent checks getView() before touching views.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        String token = SspPrefUtils.getString("token", "");
        // The token itself is never logged; only whether one exists, masked as "***".
        Logger.d("登录状态: token : " + (TextUtils.isEmpty(token) ? "" : "***"));
        mRecyclerView = ((MyGridView) view.findViewById(R.id.recycle));
        ban = (XBanner) view.findViewById(R.id.ban);
        sz_LinearLayout = (LinearLayout) view.findViewById(R.id.sz_LinearLayout);
        nonet_ll = (LinearLayout) view.findViewById(R.id.nonet_ll);
        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        // Raises the settings area above overlapping siblings in its parent so it draws on top and
        // receives taps.
        sz_LinearLayout.bringToFront();
        mRecyclerView.setOnItemClickListener(this);
        //当前默认的必须提供，传个空对象即可
        mMineItemAdapter = new MineItemAdapter(getActivity(), mBtnListBeans);
        mRecyclerView.setAdapter(mMineItemAdapter);

        // Taps are ignored entirely when not logged in. The link "slide" opens the drawer, the
        // link "shenMaApp" opens an app-store page, and any other non-empty link opens in the
        // in-app web screen.
        ban.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (SystemUtils.isLogin()) {
                    if ("slide".equals(mlist.get(position).getLink())) {
                        // The drawer is looked up in the host activity's layout, not this
                        // fragment's view, so the host must contain a view with id drawer_id.
                        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_id);
                        drawerLayout.openDrawer(Gravity.RIGHT);
                        return;
                    }
                    if ("shenMaApp".equals(mlist.get(position).getLink())) {
                        try {
                            Uri uri = Uri.parse("market://details?id=com.shenma.passenger");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("您还没有安装应用市场");
                        }
                        return;
                    }

                    boolean isNetworkConnected = NoNetUtils.isNetworkConnected(getActivity());
                    boolean isWiFiActive = NoNetUtils.isWiFiActive(getActivity());
                    // Passing either check counts as online.
                    if (isNetworkConnected || isWiFiActive) {
                        String url = mlist.get(position).getLink();
                        String title = mlist.get(position).getTitle();
                        // An empty link is silently ignored. An empty title falls back to the
                        // default title string.
                        if (!TextUtils.isEmpty(url))
                            H5PayActivity.intoSspCommonWeb(getActivity(), url, TextUtils.isEmpty(title) ? "小猫慧读" : title, 1);
                    } else {
                        ToastUtils.showShort(R.string.app_network_anomaly);
                    }
                }

            }
        });

        sz_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNetworkConnected = NoNetUtils.isNetworkConnected(getActivity());
                boolean isWiFiActive = NoNetUtils.isWiFiActive(getActivity());
                if (isNetworkConnected || isWiFiActive) {

                    // Online but logged out leads to the login screen with the same "isNet" = 99
                    // extra used by every login redirect in this fragment.
                    if (SystemUtils.isLogin()) {
                        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_id);
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }

                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
            }
        });

        // The request is sent whether or not the device is online; changePage only chooses which
        // layout is visible.
        getPersonInfo();
        changePage(NetUtil.isNetConnected(getContext()));
    }

    /**
     * On code 1 it replaces the banner items, rebinds the banner adapter, rebuilds the grid and
     * stores the about text under "app_about". Any other code, or an Error callback, leaves the
     * page as it was.
     */
    private void getPersonInfo() {
        RetrofitUtil.GetInstance().doPosts("personIndex", new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String msg) {
                Gson gson = new Gson();
                PersonIndexBean personIndexBean = gson.fromJson(msg, PersonIndexBean.class);
                if (personIndexBean.getCode() == 1) {
                    // Clearing before adding keeps repeated refreshes, such as those from event
                    // 1003, from piling up duplicate banners.
                    mlist.clear();
                    mlist.addAll(personIndexBean.getData().getBanner_list());
                    ban.setData(mlist, null);
                    ban.setmAdapter(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            // Skips the image load when the host activity is already destroyed,
                            // because Glide.with rejects a destroyed activity.
                            if (!SystemUtils.isDestroy(getActivity()))
                                Glide.with(getActivity()).load(mlist.get(position).getPhoto()).into((ImageView) view);
                            // Autoplay interval (2000 ms) and clickability are reapplied each time
                            // a page is bound, not set once.
                            ban.setAutoPalyTime(2000);
                            ban.setClickable(true);
                        }
                    });
                    initMineFun(personIndexBean.getData().getBtn_list());
                    SspPrefUtils.setString("app_about", personIndexBean.getData().getAbout());
                }
            }

            @Override
            public void Error(String msg) {

            }
        });

    }

    /**
     * Maps server ids 1 to 8 onto local icon resources by changing the beans in place. A button
     * with any other id keeps whatever image value it arrived with. For example, id 7 gets the
     * rank icon.
     */
    private void initMineFun(List<PersonIndexBean.DataBean.BtnListBean> data) {
        for (PersonIndexBean.DataBean.BtnListBean btnListBean : data) {
            if (btnListBean.getId() == 1) {
                btnListBean.setImg(R.mipmap.wd_hbsd);
            } else if (btnListBean.getId() == 2) {
                btnListBean.setImg(R.mipmap.wd_kmjh);
            } else if (btnListBean.getId() == 3) {
                btnListBean.setImg(R.mipmap.wd_yqfx);
            } else if (btnListBean.getId() == 4) {
                btnListBean.setImg(R.mipmap.wd_gycp);
            } else if (btnListBean.getId() == 5) {
                btnListBean.setImg(R.mipmap.newuser_guide);
            } else if (btnListBean.getId() == 6) {
                btnListBean.setImg(R.mipmap.iv_makecard_read);
            }else if (btnListBean.getId() == 7) {
                btnListBean.setImg(R.mipmap.iv_mine_rank);
            }else if (btnListBean.getId() == 8) {
                btnListBean.setImg(R.mipmap.iv_mine_videolive);
            }
        }
        // A fresh adapter is bound over the server list because the first adapter was built over
        // mBtnListBeans, which this method does not fill.
        mMineItemAdapter = new MineItemAdapter(getActivity(), data);
        mRecyclerView.setAdapter(mMineItemAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from whichever list the current adapter holds, so it matches the ids
        // assigned in initMineFun.
        PersonIndexBean.DataBean.BtnListBean btnListBean = (PersonIndexBean.DataBean.BtnListBean) parent.getAdapter().getItem(position);
        // An id without a case falls through and the tap does nothing.
        switch (btnListBean.getId()) {
            case 1:
                // Cases 1, 2, 3, 7 and 8 share one pattern: when online and logged in, act; when
                // online and logged out, open login; when offline, show the network-anomaly toast.
                boolean isNetworkConnected = NoNetUtils.isNetworkConnected(getActivity());
                boolean isWiFiActive = NoNetUtils.isWiFiActive(getActivity());
                if (isNetworkConnected || isWiFiActive) {
                    if (SystemUtils.isLogin()) {
                        gotoPermissions();
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case 2:
                /**
                 * 扩敏计划
                 * **/
                boolean isNetworkConnected1 = NoNetUtils.isNetworkConnected(getActivity());
                boolean isWiFiActive1 = NoNetUtils.isWiFiActive(getActivity());
                if (isNetworkConnected1 || isWiFiActive1) {
                    if (SystemUtils.isLogin()) {
                        // The stored "type" defaults to "0". Only "2" opens the activation screen;
                        // every other value posts event 1024 instead.
                        String type = SspPrefUtils.getString("type", "0");
                        Logger.d(type);
                        if (type.equals("2")) {
                            Intent intent = new Intent(getContext(), ActivateActivity.class);//激活设备
                            startActivity(intent);
                        } else {
                            EventBus.getDefault().post(new EventBean(1024, ""));
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case 3:
                /***
                 * 邀请分享
                 */
                boolean isNetworkConnected2 = NoNetUtils.isNetworkConnected(getActivity());
                boolean isWiFiActive2 = NoNetUtils.isWiFiActive(getActivity());
                if (isNetworkConnected2 || isWiFiActive2) {
                    if (SystemUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), ShareActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case 4:
                /**
                 * 关于产品
                 */
                startActivity(new Intent(getContext(), ProductActivity.class));
                break;
            case 5:
                /**
                 * 我的新手指南
                 */
                if (SystemUtils.isLogin()) {
                    EventBus.getDefault().post(new EventBean(1000, ""));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isNet", 99);
                    startActivity(intent);
                }
                break;

            case 6:
                //做卡片
                EventBus.getDefault().post(new EventBean(1037, "1"));
                break;
            case 7:
                // Buttons 7 and 8 test connectivity with SystemUtils.isNetConnect rather than the
                // two NoNetUtils checks used by the other cases.
                if(SystemUtils.isNetConnect(getActivity())){
                    if (SystemUtils.isLogin()) {
                        RankActivity.start(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }
                }else{
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
                break;
            case 8:
                if(SystemUtils.isNetConnect(getActivity())){
                    if (SystemUtils.isLogin()) {
                        CourseLiveActivity.start(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isNet", 99);
                        startActivity(intent);
                    }
                }else{
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }

                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * When online, the header and grid are shown and the offline layout is hidden; when offline,
     * the reverse.
     */
    private void changePage(boolean isNetConnected) {
        if (isNetConnected) {
            rl_header.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            nonet_ll.setVisibility(View.GONE);
        } else {
            rl_header.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            nonet_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread because it changes view visibility. Events with any id other than
     * 1003 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // With no view, changePage would have nothing to toggle, so the refresh is skipped.
        if (event.getEventId() == 1003 && getView() != null) {
            changePage(true);
            getPersonInfo();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 跳转权限
     */
    private void gotoPermissions() {
        // Posts "get_temporary_deviceid" with no parameters. A response of type 2 needs a stored
        // "deviceid": without one, the session is cleared and login opens; with one, the bookshelf
        // opens. Any other type acts on the returned reading time.
        RetrofitUtil.GetInstance().doPost("get_temporary_deviceid", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String msg) throws JSONException {
                Gson gson = new Gson();
                ReadTimeBean readTimeBean = gson.fromJson(msg, ReadTimeBean.class);
                // A code other than 1 shows the server's message and changes nothing.
                if (readTimeBean.getCode() == 1) {
                    if (readTimeBean.getData().getType() == 2) {
                        if (TextUtils.isEmpty(SspPrefUtils.getString("deviceid", ""))) {
                            // Clearing the session first means the login screen starts from a
                            // logged-out state.
                            logout();
                            ToastUtils.showShort("登陆失效，请重新登陆");
                            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent2);
                        } else {
                            BookShelfActivity.start(getActivity());
                        }
                    } else {
                        if (readTimeBean.getData().getTime() == 0) {//没有读卡时间
                            // With no time left, the stored time and device id are cleared before
                            // the expiry popup is shown, so nothing stale remains for later
                            // screens.
                            SspPrefUtils.setInt("left_time", 0);
                            SspPrefUtils.setString("deviceid", "");
                            NoTimes(getActivity());
                        } else {
                            // For example, a returned time of 300 with device id "d1" stores
                            // left_time 300 and deviceid "d1", then opens the bookshelf.
                            SspPrefUtils.setInt("left_time", readTimeBean.getData().getTime());
                            SspPrefUtils.setString("deviceid", readTimeBean.getData().getDeviceid());
                            BookShelfActivity.start(getActivity());
                        }
                    }
                } else {
                    ToastUtils.showShort(readTimeBean.getMsg());
                }
            }

            @Override
            public void Error(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 灯箱Pop
     */
    private void NoTimes(Context mContext) {
        // The popup is sized to the full display width and height, so its root view covers the
        // whole screen.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        View popupView;
        popupView = View.inflate(mContext, R.layout.shape_or_bug, null);
        popupWindow = new PopupWindow(popupView, width, height);
        // A background drawable is set so the popup can be dismissed by outside touches and the
        // back key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 40% opacity behind the popup; the dismiss listener restores
        // it to 1.
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        // Each dismissal path (both buttons, the root tap, outside touch, back key) ends here, so
        // the window alpha is always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        ImageView iv_membershipexpires_buy = (ImageView) popupView.findViewById(R.id.iv_membershipexpires_buy);
        ImageView iv_membershipexpires_share = (ImageView) popupView.findViewById(R.id.iv_membershipexpires_share);
        RelativeLayout rl = (RelativeLayout) popupView.findViewById(R.id.rootview);
        iv_membershipexpires_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the next screen opens.
                popupWindow.dismiss();
                //充值
                int isSon = SspPrefUtils.getInt("is_son", 0);
                if (isSon == 0) {
                    RechangeVIPActivity.start(getActivity());
                } else {
                    ToastUtils.showShort("您的账户到期啦，请联系家庭圈主人处理吧！");
                }
            }
        });
        iv_membershipexpires_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup, then opens the share screen regardless of login or network
                // state.
                popupWindow.dismiss();
                //分享
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });
        // The root view fills the popup, so a tap anywhere outside the two buttons closes it.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Resets the stored session: time, is_son and newUser go to 0, type, token and deviceid go to
     * empty, and isLogin goes to false. It leaves left_time and app_about untouched.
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
