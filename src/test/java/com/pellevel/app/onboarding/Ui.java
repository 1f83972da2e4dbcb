package com.pellevel.app.onboarding;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertTrue;

/** What the tests of this package do on screen as a user. */
final class Ui {
    private Ui() {
    }



    /** Runs the app until it shows a screen of the class. */
    static Activity until(Class<? extends Activity> cls) throws Exception {
        // On a timeout the message is Host.screen(), the state of the screen when the wait gave
        // up.
        assertTrue(Host.screen(), Host.await(() -> cls.isInstance(Host.current)));
        return Host.current;
    }

    /** Runs the app until the view with this id is shown. */
    static View shown(int id) throws Exception {
        assertTrue(Host.screen(), Host.await(() -> Host.find(id) != null));
        return Host.find(id);
    }

    /** Whether the user sees the view: it draws something, and at its middle, on the screen, nothing lies over it. */
    static boolean seen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Draws means a background, an image with a drawable, or non-empty text; an empty view
        // counts as not seen even when on top.
        boolean draws = v.getBackground() != null || (v instanceof ImageView ? ((ImageView) v).getDrawable() != null : v instanceof TextView && ((TextView) v).length() > 0);
        // Middle in screen coordinates: a view at (100, 200) of 80×40 is tested at (140, 220); top
        // must return v itself, so a child or sibling over that point means not seen.
        return draws && top(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2) == v;
    }

    /** The view drawn last at this point of the screen. */
    private static View top(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Hidden views and points outside the bounds give null; the right and bottom edges are
        // exclusive.
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        // Children from last to first, because later children draw over earlier ones; a plain view
        // starts at -1 and skips the loop.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View t = top(((ViewGroup) v).getChildAt(i), x, y);
            if (t != null) return t;
        }
        // No child holds the point, so v itself is on top.
        return v;
    }

    /** Runs the app until it showed this toast (the SDK may toast in between). */
    static void assertToast(String text) throws Exception {
        // showedToast checks every toast so far, not only the latest; the latest goes into the
        // message only to explain a failure.
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), Host.await(() -> ShadowToast.showedToast(text)));
    }

    /** Taps the control again after a pause: the screens drop a second tap on a control within half a second. */
    static void tapAgain(int id) throws InterruptedException {
        // A real sleep: 600 ms clears the half-second window with margin.
        Thread.sleep(600);
        Host.find(id).performClick();
    }

    /** A finger's tap (for views that only react to touch, like the switches). */
    static void touch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5) in the view's own coordinates, 100 ms apart, well short of a long
        // press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.run(500);
    }


    /** Terms accepted before; the launcher opens the login screen, where the user logs in with the SMS code. */
    static Activity logIn(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.launch();
        until(LoginActivity.class);
        Host.type(R.id.et_phone, mobile);
        Host.find(R.id.tv_code).performClick();
        // The code exists only once the app's request reached the server.
        assertTrue(Host.await(() -> Host.server.smsCode(mobile) != null));
        Host.type(R.id.et_code, Host.server.smsCode(mobile));
        Host.find(R.id.cl_login).performClick();
        until(MainActivity.class);
        // The extra second lets the main screen load; run returns the activity current after it.
        return Host.run(1000);
    }

}
