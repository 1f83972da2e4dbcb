/*
 * Shows a full-screen, landscape pager of checkpoint entries loaded from the server, with left and
 * right arrows and a circle indicator. initData builds the adapter over the shared
 * mCheckPointLists list and shows a loading animation. It then posts "videoPublish", whose success
 * callback refills that list and keeps the whole response bean. The bean later supplies help and
 * skill values to the gallery and help screens. Tapping a locked entry opens a dimming popup
 * instead, and an EventBus event with id 1031 reloads the data.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.CheckPointListAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CheckPointListBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CheckPointListActivity extends SimpleBaseActivity {


    private TextView tv_title;

    private RelativeLayout rl_back;

    private RelativeLayout rl_right_help;

    private RelativeLayout rl_loading;

    private ViewPager viewPager;

    private CircleIndicator indicator;

    private ImageView iv_left_arrow;

    private ImageView iv_right_arrow;

    private ImageView iv_english_learn_loading;

    private CheckPointListAdapter mAdapter;

    /**
     * Shared by the adapter, the page-change listener and the arrow clicks. The success callback
     * clears and refills this same instance, never replacing it, so every holder of the reference
     * sees the new entries.
     */
    private ArrayList<CheckPointListBean.ListMemberInfoBean> mCheckPointLists = new ArrayList<>();
    /**
     * Null until the first response with code 1. Item clicks dereference it without a check, which
     * holds only because entries exist only after that response has set it.
     */
    private CheckPointListBean mCheckPointListBean;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CheckPointListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so both flags are already in place when the base class's
        // onCreate runs.
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initViews() {
        // Lets onEvent receive events; onDestroy undoes this registration.
        EventBus.getDefault().register(this);

        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        rl_right_help = (RelativeLayout) findViewById(R.id.rl_right_help);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        indicator = (CircleIndicator) findViewById(R.id.indicator);

        iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);

        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);

        iv_english_learn_loading = (ImageView) findViewById(R.id.iv_english_learn_loading);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);


    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void initListener() {
        iv_left_arrow.setOnClickListener(this);

        iv_right_arrow.setOnClickListener(this);

        rl_back.setOnClickListener(this);

        rl_right_help.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the arrow that has no page beyond it. With 5 entries, position 0 hides the
                // left arrow and position 4 hides the right one. With a single entry, position 0
                // matches the first branch, so the right arrow stays visible.
                if (position == 0) {
                    iv_left_arrow.setVisibility(View.INVISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);
                } else if (position == (mCheckPointLists.size() - 1)) {
                    iv_right_arrow.setVisibility(View.INVISIBLE);
                    iv_left_arrow.setVisibility(View.VISIBLE);
                } else {
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    iv_right_arrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText("关卡列表");
        tv_title.setVisibility(View.GONE);
        // The pager starts on page 0 and onPageSelected does not fire for that initial page, so
        // the left arrow is hidden here.
        iv_left_arrow.setVisibility(View.INVISIBLE);
        mAdapter = new CheckPointListAdapter(this, mCheckPointLists);
        viewPager.setAdapter(mAdapter);

        mAdapter.setListener(new CheckPointListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A locking value of 1 shows the lock popup. Any other value opens the gallery
                // with the entry id plus the bean's help and skill values.
                if (mCheckPointLists.get(position).getLocking() == 1) {
                    showVideoLockDialog();
                } else {
                    CheckPointGalleryActivity.start(mActivity, mCheckPointLists.get(position).getId(),
                            mCheckPointListBean.getHelp(), mCheckPointListBean.getSkill());
                }
            }
        });

        // Glide is only started while the activity has not been destroyed, as reported by
        // SystemUtils.isDestroy.
        if (!SystemUtils.isDestroy(mActivity)) {
            Glide.with(mActivity).load(R.mipmap.iv_english_learn_loading).into(iv_english_learn_loading);
        }

        requestDataList();

        // The overlay hides after a fixed 3000 ms whether or not the request has finished. It is
        // separate from the loading dialog, which the request callbacks dismiss.
        rl_loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_loading.setVisibility(View.GONE);
            }
        }, 3000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the current list back into the adapter when the screen returns to the foreground.
        // The null check covers the case where the adapter has not been created yet.
        if (mAdapter != null) {
            mAdapter.setDatas(mCheckPointLists);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkpointlist;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_arrow:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.iv_right_arrow:
                // ViewPager clamps setCurrentItem to the last page, so on the final page this call
                // leaves the pager where it is.
                if (viewPager.getCurrentItem() < mCheckPointLists.size()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                break;

            case R.id.rl_back:
                finish();
                break;

            case R.id.rl_right_help:
                // Help can only open once a successful response has stored the bean.
                if (mCheckPointListBean != null) {
                    CheckPointHelpActivity.start(mActivity, mCheckPointListBean.getHelp(), mCheckPointListBean.getSkill());
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void requestDataList() {

        loadingDailogShow();

        RetrofitUtil.GetInstance().doPostMap("videoPublish", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) throws JSONException {
                loadingDialogDismiss();
                // The anonymous TypeToken subclass captures the full generic type, so Gson can
                // build the nested CheckPointListBean inside BaseEntity.
                Type type = new TypeToken<BaseEntity<CheckPointListBean>>() {
                }.getType();
                BaseEntity<CheckPointListBean> baseEntity = new Gson().fromJson(data, type);

                // Only code 1 updates the list; any other code shows the server's message and
                // leaves the current list unchanged.
                if (baseEntity.getCode() == 1) {
                    mCheckPointListBean = baseEntity.getData();
                    mCheckPointLists.clear();
                    mCheckPointLists.addAll(baseEntity.getData().getList());
                    mAdapter.setDatas(mCheckPointLists);
                    // The indicator is bound after the adapter is filled, so it draws one dot per
                    // loaded entry.
                    indicator.setViewPager(viewPager);
                } else {
                    ToastUtils.showShort(baseEntity.getMsg());
                }

            }

            @Override
            public void Error(String data) {
                loadingDialogDismiss();
                ToastUtils.showShort(data);
            }
        });
    }


    /**
     * Reuses the tips layout with lock images, shown full-screen over a window dimmed to 40%
     * alpha. Dismissing it restores full opacity.
     */
    public void showVideoLockDialog() {
        View popupWindow_view = View.inflate(mActivity, R.layout.dialog_no_net_tips,
                null);
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable before outside touches or the back key can
        // dismiss it, which setOutsideTouchable relies on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dim the activity while the popup is shown
        WindowManager.LayoutParams params = mActivity.getWindow()
                .getAttributes();
        params.alpha = 0.4f;
        mActivity.getWindow().setAttributes(params);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);


        ImageView iv_video_ok = (ImageView) popupWindow_view.findViewById(R.id.iv_video_wifi_tips_play);

        ImageView iv_video_wifi_tips = (ImageView) popupWindow_view.findViewById(R.id.iv_video_wifi_tips);

        // Both images of the reused layout are swapped for the lock artwork.
        iv_video_wifi_tips.setImageResource(R.mipmap.iv_video_lock);

        iv_video_ok.setImageResource(R.mipmap.iv_video_lock_ok);


        // Restoring alpha in the dismiss listener covers every way the popup closes: the button,
        // an outside touch or the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow()
                        .getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        iv_video_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getEventId()) {
            // Event id 1031 triggers a fresh request; every other id is ignored.
            case 1031:
                requestDataList();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
