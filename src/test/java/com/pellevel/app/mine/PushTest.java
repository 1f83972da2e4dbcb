/*
 * Checks the app's handling of pushes, under Robolectric, after Host.main logs a number in. A
 * NOTIFICATION_RECEIVED broadcast carrying an alert text and a JSON extra must leave exactly one
 * notification with that text. Firing its content intent must start MainActivity with the
 * PushHelper_PUSH action and the same JSON as "data". An alias RECEIVE_MESSAGE broadcast must then
 * be logged, and the package manager must resolve the SDK's user-service action to PushService.
 */
package com.pellevel.app.mine;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pellevel.app.Host;
import com.pellevel.app.core.push.PushService;
import com.pellevel.app.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: a notification pushed to this install is shown; tapping it opens the main screen with the push action. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void pushedNotificationIsShownAndOpensTheMainScreen() throws Exception {
        Host.main("13800001811");
        Application app = RuntimeEnvironment.getApplication();
        String data = "{\"type\":\"1\",\"title\":\"新绘本\",\"url\":\"\"}";
        // setPackage limits the broadcast to this app's own receivers, so no other package gets
        // it.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "新绘本上架啦").putExtra("cn.jpush.android.EXTRA", data));
        // Host.run gives the receiver time to post its notification before the notification
        // manager's shadow is read.
        Host.run(300);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one: a push that raised two notifications, or none, fails here.
        assertEquals(1, shown.size());
        assertEquals("新绘本上架啦", shadowOf(shown.get(0)).getContentText());

        // Sending the PendingIntent does what a tap on the notification would do.
        shown.get(0).contentIntent.send();
        // Idling the main looper lets the activity start be recorded before
        // peekNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PushHelper_PUSH", opened.getAction());
        // The extra must be the JSON string from the broadcast, unchanged.
        assertEquals(data, opened.getStringExtra("data"));
        assertTrue(Host.run(1500) instanceof MainActivity);

        // The SDK's other receiver gets its operation results; its service is declared for the SDK to find.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("operation", "alias").putExtra("alias", "u13800001811"));
        Host.run(100);
        boolean logged = false;
        // The OR over every log item passes if any one message contains the alias text, whatever
        // tag it was logged under.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= item.msg.contains("alias='u13800001811'");
        assertTrue(logged);
        // Resolving by action and package passes only if the manifest declares a service for that
        // action in this app.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(PushService.class.getName(), service.serviceInfo.name);
    }
}
