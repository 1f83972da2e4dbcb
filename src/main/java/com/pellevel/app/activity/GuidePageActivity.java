/*
 * Shows the three first-launch guide images in a pager. Leaving, either from the last page or
 * through the start button, stores the "flag" preference as true and opens LoginActivity with
 * isGuide set, then closes this screen. ButterKnife binds startVp and tv_start in initViews, which
 * must run before initListener uses them.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellevel.app.R;
import com.pellevel.app.adapter.StartViewPagerAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.utils.SspPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity {

    @BindView(R.id.start_vp)
    ViewPager startVp;
    @BindView(R.id.tv_start)
    TextView tv_start;
    /**
     * Resource ids of the guide images in page order, handed to the pager adapter.
     */
    private List<Integer> imageIds = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_guidepage;
    }


    @Override
    public void initViews() {
        ButterKnife.bind(this);
    }



    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        //引导页图片
		 imageIds.add(R.mipmap.guide_first_page);
		 imageIds.add(R.mipmap.guide_second_page);
		 imageIds.add(R.mipmap.guide_thrid_page);


        //默认展示页面
        final StartViewPagerAdapter adapter = new StartViewPagerAdapter(mContext, imageIds);
        startVp.setAdapter(adapter);
        startVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A page tap leaves the guide only when the pager shows index 2, the last of the three
        // images; taps on earlier pages do nothing.
        adapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == startVp.getCurrentItem()) {
                    //第一次启动标志记录
                    SspPrefUtils.setBoolean("flag", true);
                    startActivity(new Intent(GuidePageActivity.this, LoginActivity.class).putExtra("isGuide", true));
                    finish();
                }
            }
        });
        // The start button leaves from any page, with the same preference write and navigation as
        // a last-page tap.
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SspPrefUtils.setBoolean("flag", true);
                startActivity(new Intent(GuidePageActivity.this, LoginActivity.class).putExtra("isGuide", true));
                finish();
            }
        });
    }

    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public void processClick(View view) {

    }



}
