/*
 * Hosts a rewarded video ad behind a prompt dialog and grants unlocked tracks through the player
 * manager. onCreate reads the unlock count and TV flag from the intent, starts the ad SDK, takes
 * the shared ad object from VideoAdManager, loads it if needed, sets the listener and then shows
 * the dialog. Confirming plays the ad when it is ready or grants the reward directly. Cancelling,
 * closing the ad or a play error finishes the activity. Each step posts a behavior code through
 * traceBehavior.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.R;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.xmlywind.windad.WindAdError;
import com.xmlywind.windad.rewardedVideo.WindRewardInfo;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAd;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdActivity extends Activity {
    /**
     * Log tag, used only when ConstantsOpenSdk.isDebug is set.
     */
    private static final String TAG = "TranslucentActivity";

    /**
     * Intent extra keys read in onCreate; when an extra is missing, the unlock count defaults to 3
     * and the TV flag to false.
     */
    public static final String KEY_UNLOCK_TRACK_NUM = "key_unlock_track_num";
    public static final String KEY_IS_SUPPORT_TV = "key_is_support_tv";

    private AlertDialog dialog;

    private WindRewardedVideoAd windRewardedVideoAd;
    private Context mContext;

    /**
     * Used only in the dialog and toast texts; the reward itself is granted by
     * playRewardVideoSuccess, which takes no count.
     */
    private long unlockTrackNum = 3;
    private boolean isSupportTv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ad);
        unlockTrackNum = getIntent().getLongExtra(KEY_UNLOCK_TRACK_NUM, 3);
        isSupportTv = getIntent().getBooleanExtra(KEY_IS_SUPPORT_TV, false);
        mContext = this;
        // The SDK must be started before the ad object is built and loaded; initSigMobSDK skips
        // the start when the SDK is already initialized.
        VideoAdManager.getInstance().initSigMobSDK(this);
        // The ad object is cached in VideoAdManager and shared by every launch of this activity,
        // so the listener below, which holds this activity, is set on that shared object again on
        // each launch.
        windRewardedVideoAd = VideoAdManager.getInstance().getWindVideoAd(this);
        loadSigMobAdData();
        handlePopAdDialog();
    }

    /**
     * 加载sigmob数据回调
     */
    private void loadSigMobAdData() {
        // Starts a load only when no ad is ready, tracing code 6 for each load request; an ad left
        // ready by an earlier launch is reused.
        if (!windRewardedVideoAd.isReady()) {
            windRewardedVideoAd.loadAd();
            traceBehavior("6");
        }
        // Callbacks do their work inside runOnUiThread so that toasts, finish and logging run on
        // the main thread whatever thread the SDK calls from; most of them only log when
        // ConstantsOpenSdk.isDebug is set.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

            /**
             * 视频加载成功
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdLoadSuccess(final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdLoadSuccess [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 视频预加载成功
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdPreLoadSuccess(final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPreLoadSuccess [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 视频预加载失败
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdPreLoadFail(final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPreLoadFail [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 视频播放完毕
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdPlayEnd(final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayEnd [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 视频开始播放
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdPlayStart(final String placementId) {
                // Code 4 is traced when playback starts; this call runs directly on the callback's
                // thread, before the post to the UI thread.
                traceBehavior("4");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayStart [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 视频被点击
             *
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdClicked(final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdClicked [ " + placementId + " ]");
                        }
                    }
                });
            }

            /**
             * 关闭广告
             *
             * @param info        奖励信息
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A complete view grants the reward and traces code 5; an early close only
                        // shows a toast, with no reward and no trace.
                        if (info.isComplete()) {
                            Toast.makeText(mContext, "激励视频广告播放完毕，成功解锁" + unlockTrackNum + "条声音", Toast.LENGTH_SHORT).show();
                            XmPlayerManager.getInstance(mContext).playRewardVideoSuccess();
                            traceBehavior("5");
                        } else {
                            Toast.makeText(mContext, "激励视频广告关闭", Toast.LENGTH_SHORT).show();
                        }
                        // The activity finishes first, then a new load is requested so the shared
                        // ad object can be ready for the next launch.
                        finish();
                        //当前广告已播放，加载下一条广告
                        if (windRewardedVideoAd != null && !windRewardedVideoAd.isReady()) {
                            windRewardedVideoAd.loadAd();
                            traceBehavior("6");
                        }
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdClosed() called with: info = [" + info + "], placementId = [" + placementId + "]");
                        }
                    }
                });
            }

            /**
             * 视频加载失败
             *
             * @param error 错误信息
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdLoadError(final WindAdError error, final String placementId) {
                // A load failure traces code 8 but leaves the activity and dialog open; what
                // confirming does afterwards depends on what isReady reports at that moment.
                traceBehavior("8");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }
                    }
                });
            }

            /**
             * 视频播放失败
             *
             * @param error 错误信息
             * @param placementId 广告位 ID
             */
            @Override
            public void onVideoAdPlayError(final WindAdError error, final String placementId) {
                // A play failure traces code 9 and closes the activity without granting the
                // reward.
                traceBehavior("9");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Builds the dialog once and shows it, tracing code 1 on each show; the null check keeps a
     * second call from creating another dialog.
     */
    private void handlePopAdDialog() {
        if (dialog == null) {
            dialog = new AlertDialog(this);
            dialog.setMessageNoTitle("收听精彩内容前先看段小视频吧，完成观看可解锁" + unlockTrackNum + "条声音");
            // Not cancelable, so the back key and outside taps do not close it; the user must pick
            // one of the two buttons.
            dialog.setCancelable(false);
            dialog.setFocusable(isSupportTv);
            dialog.setOnCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad decision waits 500 ms on a Handler created on the main thread, while
                    // code 3 is traced and the dialog is dismissed at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> options = new HashMap<String, String>();
                            options.put("ad_scene", "menu_1");

                            // With a ready ad, it plays with the ad_scene option and code 7 is
                            // traced. Otherwise the reward is still granted without a video, a new
                            // load is started and the activity closes.
                            if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                                traceBehavior("7");
                                windRewardedVideoAd.show(RewardVideoAdActivity.this, options);
                            } else {
                                XmPlayerManager.getInstance(mContext).playRewardVideoSuccess();
                                if (windRewardedVideoAd != null) {
                                    windRewardedVideoAd.loadAd();
                                    traceBehavior("6");
                                }
                                finish();
                            }
                        }
                    }, 500);
                    traceBehavior("3");
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling traces code 2 and finishes without granting anything.
                    dialog.dismiss();
                    traceBehavior("2");
                    finish();
                }
            });

        }
        dialog.show();
        traceBehavior("1");
    }

    /**
     * 请求埋点接口
     */
    private void traceBehavior(String behaviorType) {
        // Each call posts only the behavior_type parameter and ignores both success and error, so
        // a failed trace never changes the ad flow.
        Map<String, String> params = new HashMap<>();
        params.put("behavior_type", behaviorType);
        CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
            @Override
            public void onSuccess(PostResponse object) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that is still showing, so its window is not left attached to a
        // destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
