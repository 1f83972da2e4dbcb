/*
 * Static entry points for push handling. init starts the JPush SDK in debug mode and resumes push
 * if it was stopped. openNotification starts MainActivity with the raw extra JSON.
 * processNotification parses JSON into a PushBean and processInnerAction stamps a type on an
 * existing bean. Both of these route the bean through PushNotifyManager to UIHelper and swallow
 * any exception. The string constants name preference keys and the channel code.
 */
package com.pellevel.app.core.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

/**
 * 推送共用类
 * 统一处理推送消息的业务逻辑
 */
public class PushHelper {
    public static final String TAG = "PushHelper";
    //推送渠道
    public static final String PUSH_CHANNEL = "push_channel";
    //渠道id
    public static final String PUSH_REGISTER_ID = "push_register_id";
    //第二渠道
    public static final String SECOND_PUSH_CHANNEL = "second_push_channel";
    //第二渠道的id
    public static final String SECOND_PUSH_REGISTER_ID = "second_register_id";

    //1 极光
    public static final String PUSH_CHANNEL_JGUANG = "1";


    //////////////////////////aciton类型定义//////////////////////////
    //flag 点击通知栏消息跳转
    public static final String FLAG_ACTION_PUSH = "PushHelper_PUSH";



    /**
     * 设置推送的别名
     */
    public static void setAlias() {
    }

    /**
     * 初始化推送SDK
     */
    public static void init(Context mContext) {
        // The SDK has to be initialised before its push state is queried or resumed.
        JPushInterface.init(mContext);
        JPushInterface.setDebugMode(true);
        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext);
        }
    }

    /**
     * 消息打开的跳转
     *
     * @param context
     * @param data
     */
    public static void openNotification(Context context, String data) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, MainActivity.class);
        // The context here comes from a BroadcastReceiver, not an Activity, so starting an
        // activity from it requires FLAG_ACTIVITY_NEW_TASK.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The action and the "data" extra let the receiving activity tell a notification-click
        // launch apart from other launches.
        mIntent.setAction(FLAG_ACTION_PUSH);//通知栏点击跳转
        mIntent.putExtra("data", data);
        context.startActivity(mIntent);
    }

    /**
     * 同步服务器推送id
     */
    public static void registerIdToServer() {
        // Reads the id stored under PUSH_REGISTER_ID, which is "" when nothing is stored, and only
        // logs it.
        Logger.e("注册id同步到服务器 channel registerId " + SspPrefUtils.getString(PUSH_REGISTER_ID, ""));
    }

    /**
     * 接收自定义消息
     *
     * @param context
     * @param data
     */
    public static void receiveMessage(Context context, String data) {
    }

    /**
     * 消息推送之后的处理
     *
     * @param context
     * @param data
     */
    public static void processNotification(Activity context, String data) {
        PushBean pushBean;
        try {
            Gson gson = new Gson();
            // Gson returns null for null input, which makes UIHelper throw. Malformed JSON throws
            // here. In both cases the catch below prints the trace and nothing opens.
            pushBean = gson.fromJson(data, PushBean.class);
            PushNotifyManager.processNotification(context, pushBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用内应答处理跳转
     * @param context
     * @param pushType
     * @param pushBean
     */
    public static void processInnerAction(Activity context, String pushType,PushBean pushBean) {
        try {
            // This overwrites the caller's bean in place. A null bean throws NullPointerException
            // here, and the catch swallows it.
            pushBean.type = pushType;
            PushNotifyManager.processMessage(context, pushBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
