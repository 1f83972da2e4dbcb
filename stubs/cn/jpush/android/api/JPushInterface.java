// Stand-in for the JPush Android SDK (cn.jiguang jpush, not served): JPushInterface. No push server is
// reached: init gives this install a registration id (kept in SharedPreferences) and announces it with the
// ACTION_REGISTRATION_ID broadcast; messages and notifications reach the app as broadcasts with the
// actions and extras below, sent on this machine (e.g. `am broadcast -p com.pellevel.app -a ...`).
// As the SDK does, a notification (ACTION_NOTIFICATION_RECEIVED, text in cn.jpush.android.ALERT, title in
// cn.jpush.android.NOTIFICATION_CONTENT_TITLE) is shown in the status bar; tapping it sends
// ACTION_NOTIFICATION_OPENED with the same extras.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static final String CHANNEL = "jpush";

    private static boolean sDebug;
    private static boolean sStopped;
    private static Context sShowingFor;
    private static int sNextNotificationId = 1;

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sShowingFor != app) {
            sShowingFor = app;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    showNotification(c, intent);
                }
            }, new IntentFilter(ACTION_NOTIFICATION_RECEIVED));
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
            if (sDebug) {
                Log.d(TAG, "registered, id " + id);
            }
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(app.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            app.sendBroadcast(intent);
        }
    }

    private static void showNotification(Context app, Intent received) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = received.getIntExtra(EXTRA_NOTIFICATION_ID, sNextNotificationId++);
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        if (received.getExtras() != null) {
            opened.putExtras(received.getExtras());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        String title = received.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        nm.notify(id, new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : app.getApplicationInfo().loadLabel(app.getPackageManager()))
                .setContentText(received.getStringExtra("cn.jpush.android.ALERT"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, opened, flags))
                .build());
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * This stub always gives false, since nothing here sets it; in the SDK it is true after
     * stopPush.
     */
    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    /** Empty until init has run once on this install. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    /** The real SDK counts sessions here for its statistics; there are none on this machine. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
