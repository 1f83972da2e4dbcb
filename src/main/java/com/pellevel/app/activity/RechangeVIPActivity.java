/*
 * Runs the product centre, with a VIP-subscription tab, a physical-goods tab and a header banner.
 * initData builds the two tabs and calls requestMoneyList, which posts "catv2". On success it
 * keeps the GoodsInfoBean, sends it out on EventBus as event 1032 and fills the banner through
 * setDatas. The activity stays on the EventBus from initViews until onDestroy. While it is
 * registered, a payment-result event 1023 opens PayResultActivity and closes this screen. Leaving
 * by either back route posts EventKC(true).
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.pellevel.app.R;
import com.pellevel.app.adapter.FragmentAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.eventbus.EventKC;
import com.pellevel.app.fragments.GoodsListFragment;
import com.pellevel.app.fragments.VIPSubscribeFragment;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * @function：会员充值
 */

public class RechangeVIPActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_content_right;
    private SlidingTabLayout tab_layout;
    private ViewPager viewpager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private String[] mTitles = {"会员订阅", "实物套餐"};
    /**
     * Holds the catv2 response data and stays null until a response with code 1 arrives.
     */
    private GoodsInfoBean mGoodsInfoBean;
    private XBanner xBanner;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechangeVIPActivity.class));
    }


    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy; onEvent only gets events between the two calls.
        EventBus.getDefault().register(RechangeVIPActivity.this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content_right = (TextView) findViewById(R.id.tv_content_right);
        xBanner = findViewById(R.id.ll_vip_header_banner);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_content_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("产品中心");
        tv_content_right.setVisibility(View.VISIBLE);
        tv_content_right.setText("订单管理");
        mFragments.add(new VIPSubscribeFragment());
        mFragments.add(new GoodsListFragment());
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mActivity);
        mFragmentAdapter.setFragment(mFragments);
        viewpager.setAdapter(mFragmentAdapter);
        tab_layout.setViewPager(viewpager, mTitles);
        tab_layout.onPageSelected(0);
        requestMoneyList();
    }

    @Override
    public void onBackPressed() {
        // The header back row also comes through here, so both the hardware back key and the
        // on-screen back post EventKC(true) after the activity starts finishing.
        super.onBackPressed();
        EventBus.getDefault().post(new EventKC(true));
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_content_right:
                // Hands the user info from the loaded product data to the order-management screen.
                ConsumeRecordActivity.start(mActivity,mGoodsInfoBean.getUser_info());
                break;
        }
    }

    private void requestMoneyList() {
        // The dialog shown here is dismissed in both Succeed and Error, so it does not stay up
        // after the request ends.
        loadingDailogShow();
        RetrofitUtil.GetInstance().doPostMap("catv2", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // GoodsInfoBean inside BaseEntity and not a plain map.
                Type type = new TypeToken<BaseEntity<GoodsInfoBean>>() {
                }.getType();
                BaseEntity<GoodsInfoBean> head = new Gson().fromJson(result, type);
                // Only code 1 counts as success; any other code shows the server's message, and
                // neither the banner nor mGoodsInfoBean changes.
                if (head.getCode() == 1) {
                    mGoodsInfoBean = head.getData();
                    EventBean eventBean = new EventBean();
                    // Event 1032 carries the bean to other subscribers; this class's own onEvent
                    // reacts only to 1023, so it ignores this post.
                    eventBean.setEventId(1032);
                    eventBean.setData(mGoodsInfoBean);
                    EventBus.getDefault().post(eventBean);
                    // Called after mGoodsInfoBean is set, because the banner adapter reads the
                    // list from that field.
                    setDatas();
                } else {
                    ToastUtils.showShort(head.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                loadingDialogDismiss();
                ToastUtils.showShort(error);
            }
        });
    }

    void setDatas() {
        xBanner.setData(mGoodsInfoBean.getBanner_list(), null);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Skips the Glide load when SystemUtils.isDestroy reports the activity gone, so a
                // late banner callback does not load into a closed screen.
                if (!SystemUtils.isDestroy(RechangeVIPActivity.this)) {
                    Glide.with(RechangeVIPActivity.this).load(mGoodsInfoBean.getBanner_list().get(position).getPhoto()).into((ImageView) view);
                }
                // Set inside loadBanner, so these two settings are applied again each time a
                // banner page is bound, not once.
                xBanner.setAutoPalyTime(2000);
                xBanner.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Closes the screen only when request 10013 or 10014 comes back with RESULT_OK; any
            // other pairing leaves it open.
            if (requestCode == 10013 || requestCode == 10014) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        //支付结果通知
        if (event.getEventId() == 1023) {
            // The message is compared with the string "1"; a null message or any other text takes
            // the failure branch.
            if (String.valueOf(1).equals(event.getEventMsg())) {
                PayResultActivity.start(mActivity, 1);
                // Only success sets RESULT_OK for whoever started this screen; the failure branch
                // finishes with the default result.
                setResult(RESULT_OK);
                finish();
            } else {
                PayResultActivity.start(mActivity, 0);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(RechangeVIPActivity.this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_rechange_vip;
    }
}
