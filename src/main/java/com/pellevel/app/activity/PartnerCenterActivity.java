/*
 * Shows a partner's phone, total commission, invite count and withdrawable amount above two tabs
 * of invite and withdrawal records, and opens a withdrawal request. Nothing is fetched here: the
 * first load, pull-to-refresh and a successful return from the withdrawal screen each post an
 * EventBus event with id 1033. The header is filled, and the spinner stopped, only when an event
 * with id 1034 carrying the member info arrives. That info is kept in mMemberInfoBean and gates
 * the withdraw button, and registration in initViews must precede the first 1033 post from
 * initData.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pellevel.app.R;
import com.pellevel.app.adapter.FragmentAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.InviteHistoryBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.fragments.InviteHistoryFragment;
import com.pellevel.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//合伙人中心
public class PartnerCenterActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; only a RESULT_OK with this code triggers a
     * refresh.
     */
    public static final int REQUEST_APPLYMONEY = 10013;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private View view_title_divider;
    private SlidingTabLayout tab_layout;
    private SwipeRefreshLayout swipe_refresh_layout;
    private ViewPager viewpager;
    private TextView tv_commit;
    private TextView tv_phone;
    private TextView tv_money;
    private TextView tv_invite_num;
    private TextView tv_available_money;
    private FragmentAdapter mPartnerCenterAdapter;
    /**
     * Tab titles pair by index with the two fragments added in initData, index 0 for invite
     * records and 1 for withdrawal records.
     */
    private String[] mTitles = {"邀请记录", "提现记录"};
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Null until the first 1034 event; while null the withdraw button does nothing.
     */
    private InviteHistoryBean.PartnerInfoMemberInfoBean mMemberInfoBean;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PartnerCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partnercenter;
    }

    @Override
    public void onNetChanged(int netChangeNone) {

    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        view_title_divider = findViewById(R.id.view_title_divider);
        tab_layout = findViewById(R.id.tab_layout);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        viewpager = findViewById(R.id.viewpager);
        tv_commit = findViewById(R.id.tv_commit);
        tv_phone = findViewById(R.id.tv_phone);
        tv_money = findViewById(R.id.tv_money);
        tv_invite_num = findViewById(R.id.tv_invite_num);
        tv_available_money = findViewById(R.id.tv_available_money);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only posts the request event; the spinner keeps turning until
                // onEvent receives an event with id 1034.
                EventBus.getDefault().post(new EventBean(1033, ""));
            }
        });
    }

    @Override
    public void initData() {
        swipe_refresh_layout.setColorSchemeResources(R.color.login);
        view_title_divider.setVisibility(View.GONE);
        tv_title.setText("合伙人中心");
        // The fragments are created with index 0 and 1, in the same order as mTitles, so each tab
        // shows the matching list.
        mFragments.add(InviteHistoryFragment.newInstance(0));
        mFragments.add(InviteHistoryFragment.newInstance(1));
        mPartnerCenterAdapter = new FragmentAdapter(getSupportFragmentManager(), mActivity);
        mPartnerCenterAdapter.setFragment(mFragments);
        viewpager.setAdapter(mPartnerCenterAdapter);
        tab_layout.setViewPager(viewpager, mTitles);
        // Marks the first tab as selected explicitly after binding the pager.
        tab_layout.onPageSelected(0);
        // Posting defers the work until the refresh layout has been laid out, so the spinner set
        // here is shown and the first 1033 event goes out after registration.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                EventBus.getDefault().post(new EventBean(1033, ""));
            }
        });

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_commit:
                if (mMemberInfoBean == null) {
                    break;
                }
                // A withdrawable amount of zero or less shows that amount in a toast and goes no
                // further.
                if (Double.valueOf(mMemberInfoBean.getWithdraw()) <= 0) {
                    ToastUtils.showShort("可提现金额" + mMemberInfoBean.getWithdraw() + "元");
                } else {
                    // The withdrawable amount must be strictly greater than the minimum, e.g. 100
                    // against a minimum of 100 shows the minimum in a toast, while 100.5 opens the
                    // withdrawal screen.
                    if (mMemberInfoBean != null && Double.valueOf(mMemberInfoBean.getWithdraw()) > Double.valueOf(mMemberInfoBean.getLeastMoney())) {
                        ApplyMoneyActivity.start(mActivity, mMemberInfoBean);
                    } else {
                        if (mMemberInfoBean != null) {
                            ToastUtils.showShort("返利金额大于" + mMemberInfoBean.getLeastMoney() + "才能提现额");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the withdrawal screen shows the spinner and requests fresh
        // data, since the withdrawable amount has changed.
        if (requestCode == REQUEST_APPLYMONEY && resultCode == RESULT_OK) {
            swipe_refresh_layout.setRefreshing(true);
            EventBus.getDefault().post(new EventBean(1033, ""));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean info) {
        if (info.getEventId() == 1034) {
            swipe_refresh_layout.setRefreshing(false);
            // The stored info is replaced even by null; then the old header text stays on screen
            // but the withdraw button stops acting.
            mMemberInfoBean = ((InviteHistoryBean.PartnerInfoMemberInfoBean) info.getData());
            if (mMemberInfoBean != null) {
                tv_phone.setText(mMemberInfoBean.getMobile());
                tv_money.setText(mMemberInfoBean.getCommision_total());
                tv_invite_num.setText(String.valueOf(mMemberInfoBean.getInvite_num()));
                tv_available_money.setText(mMemberInfoBean.getWithdraw());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews so 1034 events no longer reach this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
