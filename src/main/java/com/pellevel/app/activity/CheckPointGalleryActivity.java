/*
 * Shows a full-screen landscape pager of video albums for one id passed in by start, and opens an
 * album or a lock notice when a page is tapped. The id from the Intent is posted to
 * "videoPublish2", and the parsed list replaces the contents of mGalleryDataLists in place, which
 * the adapter shares. The activity stays registered on the default EventBus from initViews to
 * onDestroy, and event id 1031 triggers the same request again. The help button forwards the two
 * member beans from the Intent to CheckPointHelpActivity.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.CheckPointGalleryAdapter;
import com.pellevel.app.adapter.CheckPointListAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CheckPointGalleryBean;
import com.pellevel.app.bean.CheckPointListBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.viewpager.GalleryViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 视频专辑列表
 */
public class CheckPointGalleryActivity extends SimpleBaseActivity {

    private RelativeLayout rl_back;
    private RelativeLayout rl_right_help;
    private TextView tv_title;
    private GalleryViewPager viewpager;
    private CheckPointGalleryAdapter mCheckPointGalleryAdapter;
    /**
     * Owned by this activity and handed to the adapter; it is refilled in place, never swapped for
     * a new list.
     */
    private List<CheckPointGalleryBean> mGalleryDataLists = new ArrayList<>();
    private CheckPointListBean.HelpMemberInfoBean mHelpMemberInfoBean ;
    private CheckPointListBean.SkillMemberInfoBean mSkillMemberInfoBean;

    /**
     * The position argument travels as the "id" extra, which requestDataList later sends as the
     * album request id.
     */
    public static void start(Activity mContext, int position, CheckPointListBean.HelpMemberInfoBean helpMemberInfoBean, CheckPointListBean.SkillMemberInfoBean skillMemberInfoBean) {
        Intent intent = new Intent(mContext, CheckPointGalleryActivity.class);
        intent.putExtra("id", position);
        intent.putExtra("help", helpMemberInfoBean);
        intent.putExtra("skill", skillMemberInfoBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏、横屏显示
        isFullScreen(true);
        // Both flags are set before super.onCreate, so they are already in place when the base
        // class's creation code runs.
        isLandscape(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkpoint_gallery;
    }

    @Override
    public void initViews() {
        // Pairs with the unregister in onDestroy; without that call the default bus would keep a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        viewpager = findViewById(R.id.viewpager);
        rl_right_help = findViewById(R.id.rl_right_help);

    }

    @Override
    public void initData() {
        // Either bean may be absent from the Intent and then stays null; CheckPointHelpActivity
        // checks each one before use.
        mHelpMemberInfoBean = getIntent().getParcelableExtra("help");
        mSkillMemberInfoBean = getIntent().getParcelableExtra("skill");
        // tv_title must already be bound, so this method relies on initViews having run first.
        tv_title.setText("选择视频专辑");

        mCheckPointGalleryAdapter = new CheckPointGalleryAdapter(mActivity, mGalleryDataLists);
        // Leaves 35dp between pages, and an offscreen limit of 2 keeps two pages on each side of
        // the current one built.
        viewpager.setPageMargin(AndroidUtils.dip2px(mActivity, 35));
        viewpager.setOffscreenPageLimit(2);
        viewpager.setCurrentItem(0);
        viewpager.setAdapter(mCheckPointGalleryAdapter);

        mCheckPointGalleryAdapter.setListener(new CheckPointListAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(int position) {
                CheckPointGalleryBean bean = mGalleryDataLists.get(position);
                // A locking value of 1 shows the lock popup instead of opening the album; any
                // other value opens VideoMenuActivity with the tapped bean.
                if (bean.getLocking() == 1){
                    showVideoLockDialog();
                }else {
                    VideoMenuActivity.start(mActivity, bean);
                }
            }
        });

        requestDataList();
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        rl_right_help.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter only exists after initData, so this guard skips the refresh until it has
        // been built.
        if (mCheckPointGalleryAdapter != null){
            mCheckPointGalleryAdapter.setDatas(mGalleryDataLists);
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right_help:
                CheckPointHelpActivity.start(mActivity,mHelpMemberInfoBean,mSkillMemberInfoBean);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        //收到刷新事件时重新加载专辑列表
        if (event.getEventId() == 1031) {
            requestDataList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void requestDataList(){
        loadingDailogShow();
        HashMap<String, Object> params = new HashMap<>();
        // The extra defaults to 0 when absent and is sent as a string, so a start with position 5
        // posts id "5".
        params.put("id", String.valueOf(getIntent().getIntExtra("id", 0)));

        RetrofitUtil.GetInstance().doPostMap("videoPublish2", null, params, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String body) throws JSONException {
                // The loading dialog is dismissed first on both the success and the error path, so
                // it cannot stay on screen after a reply.
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<List<CheckPointGalleryBean>>>() {
                }.getType();
                BaseEntity<List<CheckPointGalleryBean>> baseEntity = new Gson().fromJson(body, type);
                // Only code 1 counts as success; any other code leaves the current list unchanged
                // and shows the server's msg.
                if (baseEntity.getCode() == 1 ){
                    // Clearing before addAll replaces the list instead of appending, so a reload
                    // after event 1031 does not duplicate albums.
                    mGalleryDataLists.clear();
                    mGalleryDataLists.addAll(baseEntity.getData());
                    mCheckPointGalleryAdapter.setDatas(mGalleryDataLists);
                }else {
                    ToastUtils.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void Error(String message) {
                loadingDialogDismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void showVideoLockDialog(){
        // Reuses the no-network tips layout and later swaps both of its images for the lock
        // artwork.
        View dialog = View.inflate(mActivity, R.layout.dialog_no_net_tips, null);
        final PopupWindow popupWindow = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Setting a background drawable together with outside-touchable and focusable lets a tap
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the activity window to 40 percent; the dismiss listener sets it back to 1,
        // whichever way the popup closes.
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(dialog, Gravity.CENTER, 0, 0);

        ImageView iv_wifi_tips_play = dialog.findViewById(R.id.iv_video_wifi_tips_play);
        ImageView iv_wifi_tips = dialog.findViewById(R.id.iv_video_wifi_tips);
        iv_wifi_tips.setImageResource(R.mipmap.iv_video_lock);
        iv_wifi_tips_play.setImageResource(R.mipmap.iv_video_lock_ok);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//popupWindow 消失的监听
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        iv_wifi_tips_play.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener, which restores the window
                // alpha.
                popupWindow.dismiss();
            }
        });
    }
}
