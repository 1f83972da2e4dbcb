/*
 * Displays one of two text panels, help or skill, taken from the beans passed through the Intent,
 * in full-screen landscape, with two image tabs that switch between them. switchTab updates the
 * tab artwork, scrolls back to the top and fills the title and body from the selected bean. After
 * the first real layout, the content box is resized once: its height is the screen height minus
 * 105dp, its width is 1.9 times that height but capped at 90 percent of the screen width, and the
 * scroll view gets 70 percent of that width.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.CheckPointListBean;
import com.pellevel.app.utils.AndroidUtils;

public class CheckPointHelpActivity extends SimpleBaseActivity{

    private RelativeLayout rl_back;
    private ImageView iv_help;
    private ImageView iv_antic;
    private RelativeLayout rl_content;
    private TextView tv_content_title;
    private TextView tv_content;
    private ScrollView scrollview;
    private CheckPointListBean.HelpMemberInfoBean mHelpMemberInfoBean ;
    private CheckPointListBean.SkillMemberInfoBean mSkillMemberInfoBean;

    /**
     * Takes no position, unlike the gallery's start; only the two beans are passed on.
     */
    public static void start(Activity mContext,   CheckPointListBean.HelpMemberInfoBean helpMemberInfoBean, CheckPointListBean.SkillMemberInfoBean skillMemberInfoBean) {
        Intent intent = new Intent(mContext, CheckPointHelpActivity.class);
        intent.putExtra("help", helpMemberInfoBean);
        intent.putExtra("skill", skillMemberInfoBean);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏、横屏显示
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkpoint_help;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        iv_help = findViewById(R.id.iv_help);
        iv_antic = findViewById(R.id.iv_antic);
        tv_content_title = findViewById(R.id.tv_content_title);
        tv_content = findViewById(R.id.tv_content);
        rl_content = findViewById(R.id.rl_content);
        scrollview =  findViewById(R.id.scrollview);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_antic.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mHelpMemberInfoBean = getIntent().getParcelableExtra("help");
        mSkillMemberInfoBean = getIntent().getParcelableExtra("skill");
        // Opens on the help tab; scrollview and the tab views must already be bound by initViews.
        switchTab(0);

        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire before the view has a size, so the listener waits for
                // nonzero dimensions and then removes itself, meaning the resize runs only once.
                if (rl_content.getMeasuredHeight() > 0 && rl_content.getMeasuredWidth() > 0) {
                    rl_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)  rl_content.getLayoutParams();
                    //内容区高度为屏高减去上下边距，宽度按 1.9 倍高度计算，超出屏宽时改为屏宽的 0.9
                    int height = AndroidUtils.getScreenSizeWithNav(mContext)[1] - AndroidUtils.dip2px(mContext,105);
                    int width = (int)(height * 1.9);
                       // Example: screen height 1080px with 105dp as 315px gives height 765 and
                       // width 1453; on a 2340px-wide screen that fits, and the scroll view gets
                       // 1017px.
                       if (width < AndroidUtils.getScreenWidth(mActivity)){
                           layoutParams.height = height;
                           layoutParams.width = width;
                           layoutParams.setMargins(0, AndroidUtils.dip2px(mContext,65), 0,AndroidUtils.dip2px(mContext,40));
                           rl_content.setLayoutParams(layoutParams);

                           ViewGroup.LayoutParams sparams = scrollview.getLayoutParams();
                           sparams.width = (int) (width*0.7);
                           scrollview.requestLayout();
                       }else {
                           layoutParams.height = height;
                           // When 1.9 times the height would not fit, the height is kept and only
                           // the width is capped, so the box ends up flatter than 1.9 to 1.
                           layoutParams.width = (int) (AndroidUtils.getScreenWidth(mContext)*0.9);
                           layoutParams.setMargins(0, AndroidUtils.dip2px(mContext,65), 0,AndroidUtils.dip2px(mContext,40));
                           rl_content.setLayoutParams(layoutParams);

                           ViewGroup.LayoutParams sparams = scrollview.getLayoutParams();
                           sparams.width = (int) (layoutParams.width*0.7);
                           scrollview.requestLayout();
                       }

                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_help:
                switchTab(0);
                break;
            case R.id.iv_antic:
                switchTab(1);
                break;
        }
    }

    private void switchTab(int index){
        scrollview.scrollTo(0,0);
        // Index 1 selects the skill tab; any other value, including 0, selects help.
        if (index == 1){
            iv_antic.setImageResource(R.mipmap.iv_checkpoint_skill_select);
            iv_help.setImageResource(R.mipmap.iv_checkpoint_help_unselect);

            // A null bean leaves the title and body showing whatever the previous tab put there.
            if (mSkillMemberInfoBean!=null){
                tv_content_title.setText(mSkillMemberInfoBean.getTitle());
                tv_content.setText(mSkillMemberInfoBean.getContent());
            }
        }else {
            iv_help.setImageResource(R.mipmap.iv_checkpoint_help_select);
            iv_antic.setImageResource(R.mipmap.iv_checkpoint_skill_unselect);
            if (mHelpMemberInfoBean != null){
                tv_content_title.setText(mHelpMemberInfoBean.getTitle());
                tv_content.setText(mHelpMemberInfoBean.getContent());
            }

        }
    }
}
