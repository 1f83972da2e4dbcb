package com.pellevel.app.onboarding;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the tests of this package do on screen as a user. */
final class Ui {
    private Ui() {
    }

    /** The shown view with this id, newest window first (popups and dialogs over their screen). */
    static View find(int id) {
        List<View> windows = Host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Runs the app until the condition holds: network answers take real time (at most 10 s of it). */
    static boolean await(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Host.run(100)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** Runs the app until it shows a screen of the class. */
    static Activity until(Class<? extends Activity> cls) throws Exception {
        assertTrue(Host.screen(), await(() -> cls.isInstance(Host.current)));
        return Host.current;
    }

    /** Runs the app until the view with this id is shown. */
    static View shown(int id) throws Exception {
        assertTrue(Host.screen(), await(() -> find(id) != null));
        return find(id);
    }

    /** Runs the app until it showed this toast (the SDK may toast in between). */
    static void assertToast(String text) throws Exception {
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), await(() -> ShadowToast.showedToast(text)));
    }

    /** Taps the control again after a pause: the screens drop a second tap on a control within half a second. */
    static void tapAgain(int id) throws InterruptedException {
        Thread.sleep(600);
        find(id).performClick();
    }

    /** A finger's tap (for views that only react to touch, like the switches). */
    static void touch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.run(500);
    }

    static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Terms accepted before; the launcher opens the login screen, where the user logs in with the SMS code. */
    static Activity logIn(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.launch();
        until(LoginActivity.class);
        type(R.id.et_phone, mobile);
        find(R.id.tv_code).performClick();
        assertTrue(await(() -> Host.server.smsCode(mobile) != null));
        type(R.id.et_code, Host.server.smsCode(mobile));
        find(R.id.cl_login).performClick();
        until(MainActivity.class);
        return Host.run(1000);
    }

    /** Logged in before (token stored): the launcher opens the main screen. */
    static Activity main(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.login(mobile);
        Host.launch();
        until(MainActivity.class);
        return Host.run(1000);
    }
}
