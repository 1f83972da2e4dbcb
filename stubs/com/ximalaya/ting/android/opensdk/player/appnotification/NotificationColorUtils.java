// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): NotificationColorUtils, the app's target-SDK flag for the notification.
package com.ximalaya.ting.android.opensdk.player.appnotification;

public class NotificationColorUtils {
    public static boolean isTargerSDKVersion24More = false;
}
