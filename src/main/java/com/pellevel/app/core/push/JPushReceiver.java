/*
 * Receives JPush broadcasts, logs the action together with a dump of the extras and the
 * registration id, and then dispatches on the action. Custom messages and opened notifications
 * pass the raw EXTRA_EXTRA string to PushHelper.receiveMessage and PushHelper.openNotification.
 * Registration and received notifications are only logged, as is any other action. printBundle
 * builds the text dump and expands the extra JSON one key per line.
 */
package com.pellevel.app.core.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送统一接收处理类
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "ReceiverHelper";
    //推送管理器
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system service is looked up once per receiver instance, the first time it receives,
        // and then reused.
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }


        Bundle bundle = intent.getExtras();
        // printBundle runs on every broadcast before the dispatch below, so the extras are dumped
        // whatever the action is.
        Log.d(TAG, "onReceive - " + intent.getAction() + " " +
                "\nextras: " + printBundle(bundle) +
                " \nregisterId: " + JPushInterface.getRegistrationID(context));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            // The extra string is passed through unparsed and can be null when the broadcast
            // carries no EXTRA_EXTRA.
            PushHelper.receiveMessage(context, intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // The raw JSON string is handed to PushHelper, which places it on the MainActivity
            // intent as "data".
            String extra = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "==========ACTION_NOTIFICATION_OPENED====== " + extra);
            //消息打开的跳转
            PushHelper.openNotification(context, extra);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    // 打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Known keys are read with their own types: the notification id as an int and connection
        // change as a boolean. Every other key is read as a String.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra adds nothing to the dump and produces only a log line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.d(TAG, "This message has no Extra data");
                    continue;
                }

                Log.d(TAG, "推送获取的数据：JPushInterface.EXTRA_EXTRA" + bundle.getString(JPushInterface.EXTRA_EXTRA));
                try {
                    // Each top-level JSON key becomes its own line. For example, {"a":1,"b":"x"}
                    // gives "value: [a - 1]" and "value: [b - x]", both prefixed with the
                    // EXTRA_EXTRA key name.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and contributes no entries, and the loop carries on
                    // with the remaining bundle keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null for a value that is not a String, so such keys
                // print as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
