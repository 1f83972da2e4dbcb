/*
 * Shows ranked picture-book lists as three swipeable tabs. initData puts one RankFragment and two
 * RankVerticalFragment pages into a FragmentAdapter on the ViewPager, then links the
 * SlidingTabLayout to that pager with the titles in mTitles. A page-change listener set in
 * initListener keeps the selected tab in step when the user swipes. start() opens the screen with
 * a plain startActivity and expects no result.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pellevel.app.R;
import com.pellevel.app.adapter.FragmentAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.fragments.RankFragment;
import com.pellevel.app.fragments.RankVerticalFragment;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private SlidingTabLayout tab_layout;
    private ViewPager viewpager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Titles are matched to pages by index, so each entry must sit at the same position as its
     * fragment in mFragments; adding a page means adding a title in the same slot.
     */
    private String[] mTitles = {"热门绘本", "英语分级", "上新绘本"};
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RankActivity.class));
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the tab strip and then moves its highlight to the page the user swiped
                // to.
                tab_layout.notifyDataSetChanged();
                tab_layout.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText("绘本排行榜");
        // The integer given to newInstance tells the pages apart: 0 goes to the horizontal
        // RankFragment, while 1 and 2 share the vertical class.
        mFragments.add(RankFragment.newInstance(0));
        mFragments.add(RankVerticalFragment.newInstance(1));
        mFragments.add(RankVerticalFragment.newInstance(2));
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mActivity);
        mFragmentAdapter.setFragment(mFragments);
        viewpager.setAdapter(mFragmentAdapter);
        tab_layout.setViewPager(viewpager, mTitles);
        // The offscreen limit equals the page count (3), so every page stays alive and switching
        // tabs does not rebuild or reload a fragment.
        viewpager.setOffscreenPageLimit(mFragments.size());
        // Marks the first tab as selected so the strip matches the pager's starting page.
        tab_layout.onPageSelected(0);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_rank;
    }

}
