package com.pellevel.app.core.push;

import android.app.Activity;

/**
 * 推送管理类
 */

public class PushNotifyManager {


    /**
     * 消息推送之后的处理
     *
     * @param context
     * @param pushBean
     * @throws Exception
     */
    public static void processNotification(Activity context, PushBean pushBean) throws Exception {
        // Notifications and in-app messages share one handler, so both currently just open
        // MainActivity.
        UIHelper.processAction(context, pushBean);
    }

    /**
     * 应用内消息的处理
     * @param context
     * @param pushBean
     * @throws Exception
     */
    public static void processMessage(Activity context, PushBean pushBean) throws Exception {
        UIHelper.processAction(context, pushBean);
    }



}
