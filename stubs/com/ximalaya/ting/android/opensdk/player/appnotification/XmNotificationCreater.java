// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): XmNotificationCreater.
// initNotification builds the player's ongoing notification, titled with the app's name; tapping it opens
// the given class (an activity, or a service as the app passes).
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class XmNotificationCreater {
    private static final String CHANNEL_ID = "xm_player";

    private XmNotificationCreater() {
    }

    public static XmNotificationCreater getInstanse(Context context) {
        return new XmNotificationCreater();
    }

    public Notification initNotification(Context context, Class<?> cls) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, cls);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = Service.class.isAssignableFrom(cls)
                ? PendingIntent.getService(context, 0, intent, flags)
                : PendingIntent.getActivity(context, 0, intent, flags);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(appName)
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
    }
}
