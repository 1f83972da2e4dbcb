/*
 * JPush callback receiver for the results of tag, tag-check, alias and mobile-number operations.
 * Each override first calls the SDK's own implementation and then logs the whole JPushMessage
 * through Logger. No result is acted on, so these callbacks serve only as a trace of when
 * operations complete.
 */
package com.pellevel.app.core.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.orhanobut.logger.Logger;

/**
 *  极光推送回调监听
 */

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Logger.d("***************onTagOperatorResult**************" + jPushMessage);

    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Logger.d("**************onCheckTagOperatorResult***************" + jPushMessage);

    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.d("**************onAliasOperatorResult***************" + jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Logger.d("**************onMobileNumberOperatorResult***************" + jPushMessage);
    }
}
