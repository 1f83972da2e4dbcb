// Stand-in for the Sigmob "windad" ad SDK (not served): WindRewardedVideoAd. There is no ad server here:
// once WindAds is started, loadAd readies a local ad at once; show() plays it as a full-screen countdown
// of PLAY_SECONDS with a close button. Watching to the end reports onVideoAdPlayEnd and a complete
// WindRewardInfo on close; closing earlier reports an incomplete one; a tap on the video is a click.
package com.xmlywind.windad.rewardedVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xmlywind.windad.WindAdError;
import com.xmlywind.windad.WindAds;

import java.util.HashMap;

public class WindRewardedVideoAd {
    static final int PLAY_SECONDS = 15;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private WindRewardedVideoAdListener mListener;
    private boolean mReady;
    private boolean mLoading;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        mPlacementId = request.placementId;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public void loadAd() {
        if (mLoading || mReady) {
            return;
        }
        final boolean started = WindAds.sharedAds().isInit();
        mLoading = started;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    if (mListener != null) {
                        mListener.onVideoAdLoadError(WindAdError.ERROR_NOT_INIT, mPlacementId);
                    }
                    return;
                }
                mLoading = false;
                mReady = true;
                if (mListener != null) {
                    mListener.onVideoAdPreLoadSuccess(mPlacementId);
                    mListener.onVideoAdLoadSuccess(mPlacementId);
                }
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!mReady || activity == null || activity.isFinishing()) {
            final WindAdError error = mReady ? WindAdError.ERROR_PLAY : WindAdError.ERROR_AD_NOT_READY;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onVideoAdPlayError(error, mPlacementId);
                    }
                }
            });
            return;
        }
        mReady = false;
        new Playback(activity).start();
    }

    private class Playback implements Runnable {
        final Dialog dialog;
        final TextView video;
        int secondsLeft = PLAY_SECONDS;
        boolean complete;

        Playback(Activity activity) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            video = new TextView(activity);
            video.setTextColor(Color.WHITE);
            video.setGravity(Gravity.CENTER);
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onVideoAdClicked(mPlacementId);
                    }
                }
            });
            root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(activity);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setPadding(40, 40, 40, 40);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog.setContentView(root);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    mHandler.removeCallbacks(Playback.this);
                    if (mListener != null) {
                        mListener.onVideoAdClosed(new WindRewardInfo(complete), mPlacementId);
                    }
                }
            });
        }

        void start() {
            video.setText("Ad  " + secondsLeft);
            dialog.show();
            if (mListener != null) {
                mListener.onVideoAdPlayStart(mPlacementId);
            }
            mHandler.postDelayed(this, 1000);
        }

        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                video.setText("Ad  " + secondsLeft);
                mHandler.postDelayed(this, 1000);
                return;
            }
            complete = true;
            video.setText("Reward earned");
            if (mListener != null) {
                mListener.onVideoAdPlayEnd(mPlacementId);
            }
        }
    }
}
