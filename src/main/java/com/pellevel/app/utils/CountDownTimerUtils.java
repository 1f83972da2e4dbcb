/*
 * Counts down on a TextView: during the countdown it shows the seconds left and ignores clicks,
 * and at the end it restores the retry text and clickability.
 */
package com.pellevel.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the view stays unclickable for the whole countdown.
        mTextView.setClickable(false);
        // Integer division drops the fraction, so 59,400 ms left shows 59s.
        mTextView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
