/*
 * Runs the picture-book reading screen. onCreate pauses background audio and applies the
 * orientation, brightness and read-mode preferences. It then registers download, status and error
 * listeners on ReadBookInterface and only afterwards starts reading. Those listeners switch the
 * caption, progress bar and animated image between recognising, downloading and reading states,
 * and open a selection popup when several candidate books come back. The camera panel slides in
 * and out through bookCheck, and whether it is shown is kept as a "1"/"0" string tag on
 * iv_position_check. The back key, the close button, three error codes and an optional countdown
 * timer all end the screen through finishActivity.
 */
package com.pellevel.app.ever.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.bumptech.glide.Glide;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.orhanobut.logger.Logger;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.pellevel.app.R;
import com.pellevel.app.adapter.RecognitionBookAdapter;
import com.pellevel.app.base.StatusBarUtil;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用此和动漫展示和讲解绘本
 */



public class ReadActivity extends AppCompatActivity {
    private LinearLayout read_xj;
    final String TAG = "ReadActivity";
    private TextView read_name,read_names, read_xiazai;
    private ImageView read_image,iv_position_check;
    private ProgressBar progressBar;
    /**
     * Last value delivered by the download callback; it is only written, never read, in this
     * class.
     */
    int downloadProgress = 0;
    /**
     * System brightness read once in onCreate, on the 0–255 scale used by setLight.
     */
    int intScreenBrightness;
    /**
     * Name of the last recognised book, set by the four-argument status callback; it is null until
     * then, so captions built from it before recognition read "《null》".
     */
    String BName;
    Timer timer = new Timer();
    /**
     * Remaining reading time in seconds, derived from the "left_time" preference in minutes and
     * lowered by 5 on each timer run.
     */
    private int countdownSeconds;
    /**
     * 摄像头位置调整
     */
    private RelativeLayout rl_camera;
    private TextView tv_read_mode;
    private ImageView iv_read_mode;
    private PopupWindow mBookSelectPopupWindow;
    protected boolean isDarkTheme = false;
    /**
     * Distance in pixels the camera panel slides when hidden: 130dp in portrait and 160dp in
     * landscape. It is recomputed on tablets in onCreate and on every configuration change.
     */
    private int sideLength = AndroidUtils.dip2px(MyApp.getInstance(), 130f);
    /**
     * Candidates from the latest recognition result. The list is cleared and refilled rather than
     * replaced, so the popup adapter and the click lookup by position share the same list.
     */
    private List<ImageFengmianInfo.FengmianInfo> mRecognitionBook = new ArrayList<>();

    /**
     * These values equal Android's portrait (1) and landscape (0) requested-orientation constants,
     * so they are passed straight to setRequestedOrientation and compared with the stored
     * "orientation_type".
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private int progressBarMax;
    private XmPlayerManager mPlayerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerManager = XmPlayerManager.getInstance(this);
        // Background audio is paused and 1 is stored in "soundPlayStatus" for onDestroy to act on;
        // if nothing is playing, the stored flag is not touched.
        if(mPlayerManager.isPlaying()){
            SspPrefUtils.setInt("soundPlayStatus",1);
            mPlayerManager.pause();
        }
        setContentView(R.layout.activity_read);
        StatusBarUtil.setTranslucentStatus(this);
        boolean isOK = StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme);
        // When the dark status-bar theme cannot be applied, the status bar falls back to a
        // semi-transparent black colour.
        if (!isOK) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        LinearLayout read_finish = (LinearLayout) findViewById(R.id.read_finish);
        LinearLayout read_fudu = (LinearLayout) findViewById(R.id.read_fudu);
        LinearLayout read_huan = (LinearLayout) findViewById(R.id.read_huan);
        read_xj = (LinearLayout) findViewById(R.id.read_xj);
        read_name = (TextView) findViewById(R.id.read_name);
        read_names = (TextView) findViewById(R.id.read_names);
        read_image = (ImageView) findViewById(R.id.read_image);
        read_xiazai =(TextView)findViewById(R.id.read_xiazai);
        iv_position_check = (ImageView) findViewById(R.id.iv_position_check);
        rl_camera =findViewById(R.id.rl_camera);
        tv_read_mode = (TextView) findViewById(R.id.tv_read_mode);
        iv_read_mode = (ImageView) findViewById(R.id.iv_read_mode);
        // Only tablets honour the stored orientation. The default 1 selects portrait with a 130dp
        // slide, and any other value selects landscape with 160dp.
        if (DeviceUtil.isTabletDevice(this)) { //判断是否是平板
            int landscape = SspPrefUtils.getInt("orientation_type", 1);
            if (landscape == SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                sideLength = AndroidUtils.dip2px(this, 130f);
                Logger.d("--------------------PORTRAIT--------------------------");
            } else {
                setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                sideLength = AndroidUtils.dip2px(this, 160f);
                Logger.d("--------------------LANDSCAPE--------------------------");
            }
        }
        // "1" marks the camera panel as shown, so the first bookCheck call made from the tag
        // slides it out.
        iv_position_check.setTag("1");
        read_xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast reflects the stored camera mode: 0 means rear view, and any other
                // value means front view.
                int i = SspPrefUtils.getInt("BackOrFace", 0);
                if (i==0) {
                    ToastUtils.showShort("当前为后视读书模式");
                } else {
                    ToastUtils.showShort("当前为前视读书模式");
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
        // The default of 255 applies when the setting is absent, so eye-care mode would then apply
        // 255/4 = 63.
        intScreenBrightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                255);
        if (!SystemUtils.isDestroy(this)) {
            Glide.with(MyApp.getInstance()).load(R.drawable.erp_emt_read_change_page).into(read_image);
        }
        boolean eye = SspPrefUtils.getBoolean("eye", true);

        int left_time = SspPrefUtils.getInt("left_time",0);
        Logger.e(left_time+"    111111111111111111");
        // Minutes are converted to seconds; for example, a left_time of 10 gives 600.
        countdownSeconds = left_time*60;
        String type = SspPrefUtils.getString("type", "");
        // Type "2" means no time limit, so no task is scheduled and countdownSeconds is left
        // unused.
        if (type.equals("2")) {
            Logger.e("没有时间倒计时");
        } else {
            // Each run decrements on the Timer's background thread and posts the zero check to the
            // UI thread. The first run has no delay, so starting from 600 the value reaches 0 on
            // the 120th run, about 595 seconds in.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds = countdownSeconds - 5;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(countdownSeconds + "每次减以后的秒数");
                            if (countdownSeconds == 0) {
                                ToastUtils.showShort("不好意思,您的阅读时长已到期。");
                                finishActivity();
                            }
                        }
                    });
                }
            };
            timer.schedule(task, 0, 5000);
        }
        Logger.e(countdownSeconds+"秒");
        Logger.e(type+"  类型");
        Logger.e(eye+"    eye");
        // Eye-care mode, which is on by default, dims the window to a quarter of the system value
        // using integer division: 255 gives 63, which is about 0.25 window brightness. Otherwise
        // the current system value is re-applied, or 0 if it cannot be read.
        if (eye) {
            setLight(this, intScreenBrightness / 4 * 1);
        } else {
            setLight(this, getScreenBrightness(this));
        }
        String[] read_mode = getResources().getStringArray(R.array.read_mode);
        //拿到value，获取相应的视图显示
        int backOrFace = SspPrefUtils.getInt("BackOrFace", 0);
        // The label array is indexed by mode: entry 0 pairs with the rear-camera icon, and entry 1
        // with the front-camera icon.
        if (backOrFace==0) {
            iv_read_mode.setImageResource(R.mipmap.read_camera_back);
            tv_read_mode.setText(read_mode[0]);
        } else {
            tv_read_mode.setText(read_mode[1]);
            iv_read_mode.setImageResource(R.mipmap.read_camera_front);
        }
        read_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        read_fudu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadBookInterface.rePlayCurPage();
            }
        });
        read_huan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing book resets the image to the page-turn animation. If the panel is
                // currently hidden (tag "0"), it also slides the panel back in.
                ReadBookInterface.bookSwapping();
                if (!SystemUtils.isDestroy(ReadActivity.this)) {
                    Glide.with(MyApp.getInstance()).load(R.drawable.erp_emt_read_change_page).into(read_image);
                }
                if (Integer.valueOf((String) iv_position_check.getTag()) == 0) {
                    iv_position_check.setVisibility(View.VISIBLE);
                    bookCheck(0);
                }
            }
        });
        // The first progress call after the bar has been hidden switches the views into download
        // mode and shows the book name; later calls only update the bar and the percentage.
        ReadBookInterface.setDownLoadProgressCallBack(new DownLoadProgressCallBack() {
            @Override
            public void downLoadProgress(int progress, String name) {
                Logger.d("下载进度==" + progress);
                downloadProgress = progress;
                //进度条隐藏时显示书名、进度条和百分比
                if (progressBar.getVisibility() == View.GONE) {
                    read_name.setText("《"+BName+"》");
                    read_names.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    read_xiazai.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                // The expression reduces to progress itself, truncated to an int; for example, 42
                // is shown as "42%".
                read_xiazai.setText((int) (progress * 1.0 / 100 * 100) + "%");
                Logger.e("progress");
            }
        });
        ReadBookInterface.setReadBookStatus(new ReadBookStatuCallBack() {
            @Override
            public void readBookStuta(int i) {//隐藏进度条和下载文字
                // Every plain status call first hides the subtitle, percentage and bar. Codes
                // other than the three listed then leave the caption unchanged.
                read_names.setVisibility(View.GONE);
                read_xiazai.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Logger.e("读书状态==" + i);
                switch (i) {
                    case 30001:
                        read_name.setText("识别中...");
                        break;
                    case 30003:
                        read_name.setText("资源下载中...");
                        break;
                    case 30006:
                        read_names.setVisibility(View.VISIBLE);
                        read_name.setText("《"+BName+"》");
                        read_name.setText("请翻页...");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void readBookStuta(int i, String s, String s1, int i1) {
                // A recognised book's name is kept in BName for later captions. If the camera
                // panel is shown (tag "1"), it is slid out of view.
                read_name.setText(s);
                BName = s;
                read_names.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                read_xiazai.setVisibility(View.GONE);
                if (Integer.valueOf((String) iv_position_check.getTag()) == 1) {
                    iv_position_check.setVisibility(View.VISIBLE);
                    bookCheck(1);
                }
                Logger.e("读书状态" + i + "    书名" + s + "  封面url==" + s1 + "  书本id=" + i1);
            }

            @Override
            public void readBookStuta(int i, List<ImageFengmianInfo.FengmianInfo> list) {//识别结果
                // A null result is ignored and keeps the previous candidates; otherwise the list
                // is refilled and a new selection popup is built.
                if(list!=null){
                    mRecognitionBook.clear();
                    mRecognitionBook.addAll(list);
                    recognitionBookSelect();
                }
                Logger.e("读书状态" + i + "    书名+url==" + list);
            }

            @Override
            public void readBookStuta(int i, int i1, int i2, String s, String s1) {//读书中
                // While reading, the book name moves to the subtitle and the image switches to the
                // reading animation; the page numbers are only logged.
                progressBar.setVisibility(View.GONE);
                read_xiazai.setVisibility(View.GONE);
                read_names.setVisibility(View.VISIBLE);
                read_name.setText("读书中...");
                read_names.setText("《"+BName+"》");
                if (!SystemUtils.isDestroy(ReadActivity.this)) {
                    Glide.with(MyApp.getInstance()).load(R.drawable.erp_emt_read_reading_book).into(read_image);
                }
                Logger.e("读书状态" + i + "  页码" + i1 + "    总页数" + i2);
            }
        });
        ReadBookInterface.setErrCallBack(new ReadBookErrCallBack() {
            @Override
            public void readBookErr(int i) {
                Logger.e("错误码==" + i);
                // These three codes end reading through finishActivity; every other code, and
                // every call to the two-argument variant, is only logged.
                if (10014 == i || 10015 == i || 10011 == i) {
                    finishActivity();
                }
            }

            @Override
            public void readBookErr(int i, String s) {
                Logger.e("错误码==" + i + "  " + s);
            }
        });
        Intent intent1 = this.getIntent();
        //字符串1：首页传递过来的通用字段
        String stringExtra = intent1.getStringExtra("bookMsg");
        // A missing or empty "bookMsg" extra selects the no-argument startRead. The call comes
        // after all listeners are registered, so they are in place when reading begins.
        if (TextUtils.isEmpty(stringExtra)) {
            ReadBookInterface.startRead(this);
        } else {
            ReadBookInterface.startRead(this, stringExtra);
        }
        iv_position_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current tag toggles the panel: "1" slides it out, and "0" slides it
                // back.
                bookCheck(Integer.valueOf((String) iv_position_check.getTag()));
            }
        });
    }

    /**
     * Tag 0 slides the panel from sideLength to 0 (shown), stores "1" and uses the on icon. Any
     * other tag slides it from 0 to sideLength, stores "0" and uses the off icon. For example, at
     * density 2 in portrait the slide covers 260 px over 300 ms. The start listener makes the
     * panel visible in both directions.
     */
    private void bookCheck(final int tag) {
        int toX, fromX;
        if (tag == 0) {
            fromX = sideLength;
            toX = 0;
            iv_position_check.setTag("1");
            iv_position_check.setImageDrawable(getResources().getDrawable(R.mipmap.iv_position_check_on));
        } else {
            fromX = 0;
            toX = sideLength;
            iv_position_check.setTag("0");
            iv_position_check.setImageDrawable(getResources().getDrawable(R.mipmap.iv_position_check_off));
        }
        ObjectAnimator oa_mv = ObjectAnimator.ofFloat(rl_camera,
                "translationX", fromX, toX);
        AnimatorSet as = new AnimatorSet();
        as.play(oa_mv);
        as.setDuration(300);
        as.start();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rl_camera.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

    }

    /**
     * The value is mapped from the 0–255 scale to the window's 0–1 brightness, so 128 gives about
     * 0.502. Only this window changes; the system setting is not written.
     */
    private void setLight(Activity context, int brightness) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        float f = (float) Float.valueOf(brightness) * (1f / 255f);
        lp.screenBrightness = f;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 返回键退出阅读
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up routes leaving through finishActivity, so the timer, the
        // reader and the listeners are shut down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // 获取当前屏幕亮度值0--255
    public static int getScreenBrightness(Activity activity) {
        // The result stays 0 when the setting cannot be read, because the exception is only
        // printed.
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return screenBrightness;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This resumes only if a screen paused the player and stored 1; the flag is cleared here.
        int soundPlayStatus = SspPrefUtils.getInt("soundPlayStatus", 0);
        if(soundPlayStatus ==1){
            SspPrefUtils.setInt("soundPlayStatus",0);
            // mPlayerManager is always set at the start of onCreate, so it is available here
            // whenever the flag is 1.
            mPlayerManager.play();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("--------------------------" + newConfig.orientation);
        // The panel is resized to match the new orientation: 112×148 dp (width×height) in portrait
        // and 148×112 dp in landscape, with a 75dp top margin and a 13dp right margin in both.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sideLength = AndroidUtils.dip2px(this, 130f);
            Logger.d("--------------------PORTRAIT--------------------------");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_camera.getLayoutParams();
            layoutParams.height = AndroidUtils.dip2px(this, 148f);
            layoutParams.width = AndroidUtils.dip2px(this, 112f);
            layoutParams.setMargins(0, AndroidUtils.dip2px(this, 75f), AndroidUtils.dip2px(this, 13f), 0);
            rl_camera.setLayoutParams(layoutParams);
        } else {
            sideLength = AndroidUtils.dip2px(this, 160f);
            Logger.d("--------------------landscape--------------------------");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_camera.getLayoutParams();
            layoutParams.height = AndroidUtils.dip2px(this, 112f);
            layoutParams.width = AndroidUtils.dip2px(this, 148f);
            layoutParams.setMargins(0, AndroidUtils.dip2px(this, 75f), AndroidUtils.dip2px(this, 13f), 0);
            rl_camera.setLayoutParams(layoutParams);
            // Landscape also animates the panel from sideLength back to 0 but leaves the tag
            // unchanged, so a later toggle still follows the previous tag.
            ObjectAnimator oa_mv = ObjectAnimator.ofFloat(rl_camera, "translationX", sideLength, 0);
            AnimatorSet as = new AnimatorSet();
            as.play(oa_mv);
            as.setDuration(300);
            as.start();
        }
    }

    private void finishActivity() {
        // The timer is nulled after cancelling, so a repeat call, such as one posted by a pending
        // timer run, skips this block.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Reading is exited before the activity finishes. The three listeners from onCreate are
        // then cleared by passing null.
        ReadBookInterface.exitRead();
        finish();
        ReadBookInterface.setDownLoadProgressCallBack(null);
        ReadBookInterface.setReadBookStatus(null);
        ReadBookInterface.setErrCallBack(null);
    }
    private void recognitionBookSelect() {
        // The popup covers the full display size. While it is shown, the activity window is dimmed
        // to 0.4 alpha, and the dismiss listener restores 1.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        View view = View.inflate(this, R.layout.dialog_recognition_bookselect, null);
        mBookSelectPopupWindow = new PopupWindow(view, width, height);
        //设置PopupWindow弹出窗体可点击
        mBookSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mBookSelectPopupWindow.setOutsideTouchable(true);
        //设置PopupWindow弹出窗体的动画效果
        mBookSelectPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mBookSelectPopupWindow.setFocusable(true);
        mBookSelectPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        //消失的监听
        mBookSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        LinearLayout ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView tv_pepeat = (TextView) view.findViewById(R.id.tv_pepeat);
        // Candidates are laid out in a two-column grid with transparent dividers.
        recyclerview.setLayoutManager(new GridLayoutManager(ReadActivity.this, 2));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        RecognitionBookAdapter adapter = new RecognitionBookAdapter(recyclerview);
        List<String> list=new ArrayList<>();
        adapter.setData(mRecognitionBook);
        recyclerview.setAdapter(adapter);
        // Tapping an item dismisses the popup and reports the name of the candidate at that
        // position, looked up in the same list the adapter displays.
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                mBookSelectPopupWindow.dismiss();
                ReadBookInterface.selectCoverResult(mRecognitionBook.get(position).getName());
            }
        });
        // This button reports that no candidate matched and resets the image to the page-turn
        // animation. It re-shows the panel if it is hidden, then dismisses the popup, which also
        // restores full window alpha.
        tv_pepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadBookInterface.selectCoverNoResult();
                if (!SystemUtils.isDestroy(ReadActivity.this)) {
                    Glide.with(MyApp.getInstance()).load(R.drawable.erp_emt_read_change_page).into(read_image);
                }
                if (Integer.valueOf((String) iv_position_check.getTag()) == 0) {
                    iv_position_check.setVisibility(View.VISIBLE);
                    bookCheck(0);
                }
                mBookSelectPopupWindow.dismiss();
            }
        });

    }

}
