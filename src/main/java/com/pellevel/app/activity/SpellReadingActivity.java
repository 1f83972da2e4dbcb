/*
 * Runs a landscape, full-screen follow-reading screen for the word list of one video. The word
 * list is fetched once and held in a single list that both the word pager and the horizontal
 * progress strip read. A tap on a word's record control starts a speech evaluation, which is
 * stopped by a second tap or by an 8-second timer. Its score is scaled, clamped, posted to the
 * server and shown with a sound and a pop-up overlay. After all words have scores, a finish
 * request opens a result pop-up, which can lead to a share pop-up and a WeChat share.
 */
package com.pellevel.app.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.SpellReadAdapter;
import com.pellevel.app.adapter.SpellRecordAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.SpellReadBean;
import com.pellevel.app.bean.SubmitGradeBean;
import com.pellevel.app.core.CenterLayoutManager;
import com.pellevel.app.core.Constants;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.MyMediaPlayer;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.XmlResultParser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟读界面
 */

public class SpellReadingActivity extends SimpleBaseActivity {

    /**
     * Views bound in initViews; initListener and initData both rely on them being non-null, so the
     * base class must call initViews first.
     */
    private RelativeLayout rl_back, rl_score;
    private TextView tv_spell_finished, tv_total_score;
    private ViewPager viewpager;
    private RecyclerView recyclerview;
    private ImageView iv_followread_tips;
    private RelativeLayout rl_score_content;

    /**
     * Plays only the short score sounds from raw resources; word audio and the recording replay go
     * through mMyPlayer instead.
     */
    private MediaPlayer mMediaPlayer;
    private MyMediaPlayer mMyPlayer;

    /**
     * Holds the looping bounce on the tip image; it is cancelled and nulled on the first tap, page
     * change or record start, so the null checks keep those paths from cancelling twice.
     */
    private ObjectAnimator objectAnimator;
    private CenterLayoutManager manager;

    private String mVideoId;

    private SpellReadAdapter mSpellReadAdapter;
    private SpellRecordAdapter mSpellRecordAdapter;

    /**
     * The same list instance is handed to both adapters, so filling it with addAll and setting
     * scores on its beans updates what each adapter sees.
     */
    private List<SpellReadBean> mSpellReadDataLists = new ArrayList<>();

    // 录音
    private SpeechEvaluator mSpeechEvaluator;
    /**
     * One listener instance serves every recording; its position field is overwritten just before
     * each evaluation starts and read when the final result arrives.
     */
    private MyEvaluatorListener mEvaluatorListener;
    /**
     * Toggle for the record control: false means the next tap starts an evaluation (message 1),
     * true means it stops the running one (message 2).
     */
    private boolean mIsReCordAudio;

    // 微信
    private IWXAPI api;

    /**
     * Entry point; the id extra becomes mVideoId and is sent with every request on this screen.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, SpellReadingActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen and landscape flags are set before super.onCreate so the base class can
        // apply them while it builds the window.
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
        //录音功能
        mSpeechEvaluator = SpeechEvaluator.createEvaluator(this, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_spellreading;
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_spell_finished = (TextView) findViewById(R.id.tv_spell_finished);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        iv_followread_tips = (ImageView) findViewById(R.id.iv_followread_tips);
        rl_score = (RelativeLayout) findViewById(R.id.rl_score);
        rl_score_content = (RelativeLayout) findViewById(R.id.rl_score_content);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        rl_score.setOnClickListener(this);
        tv_spell_finished.setOnClickListener(this);
        iv_followread_tips.setOnClickListener(this);

        // Every page change resets per-word state so that audio, recording and replay from the
        // previous word do not carry over.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                //记录是否滑到下一条
                if (SspPrefUtils.getInt("is_slide_page", 0) == 1) {
                    SspPrefUtils.setInt("is_slide_page", 2);
                }
                iv_followread_tips.setVisibility(View.GONE);
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                    objectAnimator = null;
                }
                // Drops any running or pending evaluation, so a result from the old word cannot be
                // scored against the new page.
                cancelRecordaudio();
                // Keeps the progress strip centred on the same index as the pager; both views
                // share the index because they share the list.
                manager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), position);
                mSpellRecordAdapter.setSelectedPosition(position);
                mSpellReadAdapter.setPosition(position);
                // Hides the replay control, because the recording it would play is deleted just
                // below.
                mSpellReadAdapter.setShowReplay(false);
                mSpellReadAdapter.notifyDataSetChanged();
                playWord(mSpellReadDataLists.get(position).getVoice(), position);
                //删除录音文件
                FileUtils.deleteFile(Constants.AUDIO_PATH + "ise.wav");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Tapping an item in the strip jumps the pager without animation, which in turn fires
        // onPageSelected and its full reset.
        mSpellRecordAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                viewpager.setCurrentItem(position, false);
            }
        });
    }

    @Override
    public void initData() {
        //记录是否滑到下一条
        SspPrefUtils.setInt("is_slide_page", 0);
        mVideoId = getIntent().getStringExtra("id");

        // The recording is written to AUDIO_PATH, so the folder must exist before any evaluation
        // starts.
        FileUtils.createOrExistsDir(Constants.AUDIO_PATH);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");


        mMyPlayer = new MyMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        mSpellReadAdapter = new SpellReadAdapter(mActivity);
        viewpager.setAdapter(mSpellReadAdapter);
        // Adapters are attached while the list is still empty; requestSpellReadData fills the list
        // later and pushes it again.
        mSpellReadAdapter.setDatas(mSpellReadDataLists);

        mSpellRecordAdapter = new SpellRecordAdapter(recyclerview);
        manager = new CenterLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mSpellRecordAdapter);
        mSpellRecordAdapter.setData(mSpellReadDataLists);
        // Index 0 is selected ahead of time because the first word is auto-played once data
        // arrives, and no page-change event fires for the first page.
        mSpellRecordAdapter.setSelectedPosition(0);

        mEvaluatorListener = new MyEvaluatorListener();

        mSpellReadAdapter.setListener(new SpellReadAdapter.SpellListener() {

            @Override
            public void readWord(int position) {
                playWord(mSpellReadDataLists.get(position).getVoice(), position);
            }

            // Replays the user's own recording; position -1 keeps playWord from toggling any
            // word's playing state.
            @Override
            public void replaySpellWord(int position) {
                if (FileUtils.isFileExists(Constants.AUDIO_PATH + "ise.wav")) {
                    playWord(Constants.AUDIO_PATH + "ise.wav", -1);
                }
            }

            @Override
            public void recordAudio(View view, int position) {
                iv_followread_tips.setVisibility(View.GONE);
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                    objectAnimator = null;
                }

                // A second tap stops at once: any pending timed stop is removed first so that only
                // one stop message runs.
                if (mIsReCordAudio) {
                    Message mdMsg = mhandler.obtainMessage();
                    mdMsg.what = 2;
                    mdMsg.obj = view;
                    mhandler.removeMessages(2);
                    mhandler.sendMessage(mdMsg);
                } else {
                    // The flag is set here rather than in the handler so that a fast second tap
                    // already takes the stop branch.
                    mIsReCordAudio = true;
                    Message stMsg = mhandler.obtainMessage();
                    stMsg.what = 1;
                    stMsg.obj = view;
                    mhandler.sendMessage(stMsg);
                }
            }
        });
        // Starts the bounce on the tip image; it keeps running until one of the cancel paths nulls
        // objectAnimator.
        tipAnim();
        requestSpellReadData();
    }

    /**
     * Shared player for word audio and the recording; an empty url returns before any state is
     * touched.
     */
    private void playWord(String url, final int position) {
        if (TextUtils.isEmpty(url)) return;
        // The index check allows -1 (the recording) and any index past the list, and only a real
        // word index marks the adapter as playing.
        if (position >= 0 && mSpellReadDataLists.size() > position) {
            mSpellReadAdapter.setIsPlayWord(true);
        }

        // Each call replaces the listener, so only the most recent playback clears its playing
        // flag on completion.
        mMyPlayer.setListener(new MyMediaPlayer.PlayListener() {
            @Override
            public void onCompletion() {
                if (position >= 0 && mSpellReadDataLists.size() > position) {
                    mSpellReadAdapter.setIsPlayWord(false);
                }
            }

            @Override
            public void onError() {

            }
        });
        mMyPlayer.play(mActivity, Uri.parse(url));
    }

    /**
     * The player is reset each time so it can be reused for another clip; prepare runs
     * synchronously before start, and any failure is only printed.
     */
    private void playScore(int raw) {
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(raw);
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mMediaPlayer.prepare();
            // The descriptor is closed after prepare because the player has already taken the data
            // source by then.
            fileDescriptor.close();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_followread_tips:
                iv_followread_tips.setVisibility(View.GONE);
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                    objectAnimator = null;
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            // Tapping the score overlay hides it early; the delayed hide in spellReadGetScore
            // still runs later.
            case R.id.rl_score:
                rl_score.setVisibility(View.GONE);
                break;
            case R.id.tv_spell_finished:
                requestSubmitGrade();
                break;
        }
    }

    /**
     * 请求单词列表
     */
    private void requestSpellReadData() {
        // The loading dialog is dismissed in both callbacks, so a failure does not leave it
        // showing.
        loadingDailogShow();
        //请求网络
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", mVideoId);
        RetrofitUtil.GetInstance()
                .doPostMap("wordRead", null, map, new RetrofitUtil.HttpListener() {
                    @Override
                    public void Succeed(String o) throws JSONException {
                        loadingDialogDismiss();
                        //解析数据
                        Type jsonType = new TypeToken<BaseEntity<List<SpellReadBean>>>() {
                        }.getType();
                        BaseEntity<List<SpellReadBean>> dataBaseEntity = new Gson().fromJson(o, jsonType);
                        if (dataBaseEntity.getCode() == 1) {
                            // Appends rather than replaces, so both adapters keep the same list; a
                            // second load would duplicate the words.
                            mSpellReadDataLists.addAll(dataBaseEntity.getData());
                            if (!mSpellReadDataLists.isEmpty()) {
                                playWord(mSpellReadDataLists.get(0).getVoice(), 0);
                            }
                            mSpellReadAdapter.setDatas(mSpellReadDataLists);
                            mSpellRecordAdapter.setData(mSpellReadDataLists);
                            // A page limit equal to the word count keeps every page alive, so
                            // per-page views such as the record control stay attached while
                            // swiping.
                            viewpager.setOffscreenPageLimit(mSpellReadDataLists.size());
                            // Words that already have scores from the server can make the finish
                            // button appear without any new recording.
                            checkSpellReadComplete();
                        } else {
                            ToastUtils.showShort(dataBaseEntity.getMsg());
                        }
                    }

                    @Override
                    public void Error(String errmsg) {
                        loadingDialogDismiss();
                        ToastUtils.showShort(errmsg);
                    }
                });
    }

    /**
     * 校验是否完成模仿跟读
     */
    private void checkSpellReadComplete() {
        // The button shows only if every word has a non-empty score; with an empty list the loop
        // never runs, so it shows.
        if (mSpellReadDataLists == null) return;
        boolean isFinshed = true;
        for (SpellReadBean spellFinishBean: mSpellReadDataLists) {
            if (TextUtils.isEmpty(spellFinishBean.getScore())) {
                isFinshed = false;
                break;
            }
        }
        if (isFinshed) {
            tv_spell_finished.setVisibility(View.VISIBLE);
            return;
        }
        tv_spell_finished.setVisibility(View.GONE);
    }

    /**
     * 提交跟读打分
     *
     * @param score
     */
    private void requestSpellMark(final int position, String score) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", mVideoId);
        map.put("word_id", mSpellReadDataLists.get(position).getId());
        map.put("score", score);
        RetrofitUtil.GetInstance()
                .doPostMap("spellMark", null, map, new RetrofitUtil.HttpListener() {
                    @Override
                    public void Succeed(String o) throws JSONException {
                        JSONObject jsonObject = new JSONObject(o);
                        if (jsonObject.getInt("code") == 1) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // The server decides whether finishing is allowed, so this path does
                            // not call checkSpellReadComplete.
                            int is_submit = jsonObject1.getInt("is_submit");
                            int getScore = jsonObject1.getInt("score");
                            if (is_submit == 1) {
                                tv_spell_finished.setVisibility(View.VISIBLE);
                            } else {
                                tv_spell_finished.setVisibility(View.GONE);
                            }
                            // The server's score, not the local one, is written into the bean; its
                            // non-empty value is what later counts the word as done.
                            mSpellReadDataLists.get(position).setScore(String.valueOf(getScore));
                            //进度更新
                            mSpellRecordAdapter.setData(mSpellReadDataLists);
                            //展示动画
                            spellReadGetScore(getScore);
                        } else {
                            ToastUtils.showShort(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void Error(String errmsg) {
                        ToastUtils.showShort(errmsg);
                    }
                });
    }

    /**
     * 提交跟读完成
     */
    private void requestSubmitGrade() {
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_id", mVideoId);
        RetrofitUtil.GetInstance()
                .doPostMap("submitGrade", null, map, new RetrofitUtil.HttpListener() {
                    @Override
                    public void Succeed(String o) throws JSONException {
                        loadingDialogDismiss();
                        Type jsonType = new TypeToken<BaseEntity<SubmitGradeBean>>() {
                        }.getType();
                        BaseEntity<SubmitGradeBean> dataBaseEntity = new Gson().fromJson(o, jsonType);
                        if (dataBaseEntity.getCode() == 1) {
                            tv_spell_finished.setVisibility(View.GONE);
                            spellReadFinish(dataBaseEntity.getData());
                        } else {
                            ToastUtils.showShort(dataBaseEntity.getMsg());
                        }
                    }

                    @Override
                    public void Error(String errmsg) {
                        loadingDialogDismiss();
                        ToastUtils.showShort(errmsg);
                    }
                });
    }

    /**
     * 点击跟读后展示得分
     *
     * @param getScore
     */
    private void spellReadGetScore(final int getScore) {

        //记录是否滑到下一条
        if (SspPrefUtils.getInt("is_slide_page", 0) == 0) {
            SspPrefUtils.setInt("is_slide_page", 1);
        }
        rl_score.setVisibility(View.VISIBLE);
        // Bands: below 70 plays goodjob, 70 to 89 amazing, 90 and up excellent; for example 86
        // falls in the middle band.
        if (getScore < 70) {
            playScore(R.raw.score_goodjob);
        } else if (getScore >= 70 && getScore < 90) {
            playScore(R.raw.score_amazing);
        } else if (getScore >= 90) {
            playScore(R.raw.score_excellent);
        }
        tv_total_score.setText(String.valueOf(getScore));
        rl_score_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The replay control appears only after the overlay hides, and by then the
                // recording for this word has been saved.
                rl_score.setVisibility(View.GONE);
                mSpellReadAdapter.setShowReplay(true);
                mSpellReadAdapter.setDatas(mSpellReadDataLists);
            }
        }, 1500);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_score_content, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_score_content, "scaleY", 0, 1);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        set.start();
    }

    /**
     * 跟读完成后的dialog
     *
     * @param submitGradeBean
     */
    private void spellReadFinish(final SubmitGradeBean submitGradeBean) {
        //整个窗体都算
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        //得到屏幕宽高，并得到弹窗的宽高
        View view = View.inflate(this, R.layout.dialog_spellfinish, null);

        final PopupWindow mResultPopupWindow = new PopupWindow(view, width, height);
        mResultPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mResultPopupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window behind is dimmed to 0.4 while the pop-up shows, and the dismiss listener sets
        // it back to 1.
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        mResultPopupWindow.setFocusable(true);
        // The pager is used only to supply a window token; Gravity.CENTER with a full-window size
        // makes it cover the screen.
        mResultPopupWindow.showAtLocation(viewpager, Gravity.CENTER, 0, 0);

        mResultPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        View iv_spellread_dialog_close = view.findViewById(R.id.iv_spellread_dialog_close);
        iv_spellread_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResultPopupWindow.dismiss();
            }

        });

        View iv_spellread_share = view.findViewById(R.id.iv_spellread_share);
        iv_spellread_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog(submitGradeBean);
                mResultPopupWindow.dismiss();
            }

        });

        ImageView iv_spellread_status = view.findViewById(R.id.iv_spellread_status);
        TextView tv_result_tips = view.findViewById(R.id.tv_result_tips);
        TextView tv_readword_num = view.findViewById(R.id.tv_readword_num);
        // Glide is skipped once the activity is destroyed, because the network reply can arrive
        // after the user has left.
        if (!SystemUtils.isDestroy(mActivity)) {
            Glide.with(mActivity)
                    .load(submitGradeBean.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv_spellread_status);
        }
        tv_result_tips.setText(submitGradeBean.getPraise());
        tv_readword_num.setText(submitGradeBean.getRecord());
    }

    /**
     * 分享弹框
     *
     * @param submitGradeBean
     */
    private void shareDialog(final SubmitGradeBean submitGradeBean) {
        //整个窗体都算
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        //得到屏幕宽高，并得到弹窗的宽高
        View view = View.inflate(this, R.layout.dialog_spellread_share, null);

        final PopupWindow mSharePopupWindow = new PopupWindow(view, width, height);
        mSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSharePopupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        mSharePopupWindow.setFocusable(true);
        mSharePopupWindow.showAtLocation(viewpager, Gravity.CENTER, 0, 0);

        mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        LinearLayout ll_wx_friend = view.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = view.findViewById(R.id.ll_wx_moments);
        View view_share = view.findViewById(R.id.rootview);
        view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
            }
        });
        ll_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
                // Flag 0 picks a chat share and flag 1 a moments share; toWX reads nothing else
                // from it.
                toWX(submitGradeBean, 0);
            }
        });
        ll_wx_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
                toWX(submitGradeBean, 1);
            }
        });
    }

    /**
     * Sends the finish link as a web page, with the title, description and a bundled thumbnail,
     * through the WeChat SDK.
     */
    private void toWX(SubmitGradeBean submitGradeBean, int flag) {
        // Returns with a toast when the client is missing, before any bitmap is decoded.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = submitGradeBean.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = submitGradeBean.getTitle();
        msg.description = submitGradeBean.getShare_desc();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ccc);
        Bitmap thumb = bmp;
        // The thumbnail is recycled inside bmpToByteArray, so it must not be used after this line.
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // 微信版本支持时才设置分享场景，随后发送数据到微信
        if (api.getWXAppSupportAPI() >= 0x21020001) {
            if (flag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        }
        api.sendReq(req);
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; recycling happens only after compress
     * has read the pixels.
     */
    private byte[] bmpToByteArray(Bitmap btmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        btmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            btmap.recycle();
        }
        byte[] results = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /****************************************************************************/
    Handler mhandler = new Handler() {

        // Message 1 starts an evaluation for the view's tagged position and schedules message 2
        // after 8000 ms; message 2 clears the toggle, hides the ripple and stops the evaluator.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    View view = (View) msg.obj;
                    // The tapped view must carry its page index as an Integer tag, which picks
                    // both the word to evaluate and the bean to score.
                    Integer position = (Integer) view.getTag();
                    View ripple = view.findViewById(R.id.rippleview);
                    ripple.setVisibility(View.VISIBLE);
                    // Parameters are set again before every start, and the recording path is
                    // reused, so each new recording overwrites ise.wav.
                    setAudioRecordParams();
                    mEvaluatorListener.setPosition(position);
                    // The "[word]" prefix and a line break precede the word text, sent as the text
                    // to evaluate, matching the read_word category set just before.
                    mSpeechEvaluator.startEvaluating("[word]\n" + mSpellReadDataLists.get(position).getVideo_word(), null, mEvaluatorListener);
                    //8秒后手动终止录音
                    Message mdMsg = mhandler.obtainMessage();
                    mdMsg.what = 2;
                    mdMsg.obj = view;
                    mhandler.sendMessageDelayed(mdMsg, 8000);
                    break;
                case 2:
                    mIsReCordAudio = false;
                    View viewStop = (View) msg.obj;
                    View rippleStop = viewStop.findViewById(R.id.rippleview);
                    rippleStop.setVisibility(View.GONE);
                    // Stopping (not cancelling) lets the evaluator still return its final result,
                    // so this is the path that leads to scoring.
                    if (mSpeechEvaluator.isEvaluating()) {
                        mSpeechEvaluator.stopEvaluating();
                    }
                    break;
            }
        }

    };

    /**
     * Receives evaluator callbacks; only the final result is used, to score the word at the stored
     * position.
     */
    private class MyEvaluatorListener implements EvaluatorListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Logger.d("evaluator result :" + isLast + "  " + result.getResultString());

            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                if (!TextUtils.isEmpty(builder)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    // The parsed total is multiplied by 20 and truncated; for example 4.3 gives
                    // 86, 0.05 gives 1 and is raised to 2, and 5.0 gives 100 and is lowered to 99.
                    int getScore = (int) (resultParser.parse(builder.toString()).getTotal_score() * 20);
                    //分数限制在2到99之间
                    if (getScore < 2) {
                        getScore = 2;
                    } else if (getScore > 99) {
                        getScore = 99;
                    }
                    requestSpellMark(position, String.valueOf(getScore));
                }
            }
        }

        @Override
        public void onError(SpeechError error) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    }

    /**
     * English single-word evaluation with the end-of-speech and start-of-speech windows in
     * milliseconds, and the audio saved as the wav file that replay and cleanup use.
     */
    private void setAudioRecordParams() {
        // 设置评测语言
        mSpeechEvaluator.setParameter("language", "en_us");
        // 设置需要评测的类型
        mSpeechEvaluator.setParameter("category", "read_word");
        // 设置拓展参数
        mSpeechEvaluator.setParameter("text_encoding", "utf-8");
        mSpeechEvaluator.setParameter("vad_bos", "5000");
        mSpeechEvaluator.setParameter("vad_eos", "1800");
        mSpeechEvaluator.setParameter("speech_timeout", "speech_timeout");
        mSpeechEvaluator.setParameter("aue", "opus");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mSpeechEvaluator.setParameter("audio_format", "wav");
        mSpeechEvaluator.setParameter("ise_audio_path", Constants.AUDIO_PATH + "ise.wav");
    }

    /**
     * Clears the toggle and both pending messages before cancelling, so no timed stop fires
     * against a later recording; cancel, unlike stop, produces no score.
     */
    private void cancelRecordaudio() {
        mIsReCordAudio = false;
        mhandler.removeMessages(1);
        mhandler.removeMessages(2);

        if (mSpeechEvaluator != null && mSpeechEvaluator.isEvaluating()) {
            mSpeechEvaluator.cancel();
        }
    }

    /**
     * Moves the tip image 8 dp down and back, one second each way, with no end until it is
     * cancelled.
     */
    private void tipAnim() {
        objectAnimator = ObjectAnimator.ofFloat(iv_followread_tips, "translationY", AndroidUtils.dip2px(mActivity, 8));
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);//倒序
        objectAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Recording is cancelled first so that no callback or delayed message acts on the screen
        // after it is torn down.
        cancelRecordaudio();
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMyPlayer != null) {
            mMyPlayer.release();
            mMyPlayer = null;
        }
        // Removes the last recording so it cannot be replayed the next time the screen opens.
        FileUtils.deleteFile(Constants.AUDIO_PATH + "ise.wav");
    }
}
