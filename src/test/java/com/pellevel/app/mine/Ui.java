package com.pellevel.app.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the tests of this package do on screen as a user. */
final class Ui {
    private static int lastTapped;
    private static long lastTapAt;

    private Ui() {
    }

    /** Logged in before (token stored): the launcher opens the main screen. */
    static Activity main(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.login(mobile);
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        return Host.run(1500);
    }

    /** The main screen's "Mine" tab. */
    static Activity mine(String mobile) throws Exception {
        main(mobile);
        return tap(R.id.mine);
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

    /** The shown text view with this text, newest window first. */
    static TextView text(String text) {
        List<View> windows = Host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView t = text(windows.get(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the control with this id and lets the app answer; a second tap of one control waits as a user does (ButtonUtils drops taps within 500 ms). */
    static Activity tap(int id) throws Exception {
        if (id == lastTapped) Thread.sleep(Math.max(0, 550 - (System.currentTimeMillis() - lastTapAt)));
        lastTapped = id;
        lastTapAt = System.currentTimeMillis();
        find(id).performClick();
        return Host.run(1500);
    }

    /** Taps the control that shows this text. */
    static Activity tap(String text) throws Exception {
        View v = text(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return Host.run(1500);
    }

    static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** The files in a folder (none if it is missing). */
    static List<File> files(String dir) {
        File[] f = new File(dir).listFiles();
        return f == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(f));
    }

    /** The files in a folder that were not there before. */
    static List<File> newFiles(String dir, List<File> before) {
        List<File> now = files(dir);
        now.removeAll(before);
        return now;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
