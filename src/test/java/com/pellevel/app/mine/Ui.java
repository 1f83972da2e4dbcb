package com.pellevel.app.mine;

import android.app.Activity;

import com.pellevel.app.Host;
import com.pellevel.app.R;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the tests of this package do on screen as a user. */
final class Ui {
    /**
     * The last tapped control and when, so a repeated tap can be spaced out.
     */
    private static int lastTapped;
    private static long lastTapAt;

    private Ui() {
    }


    /** The main screen's "Mine" tab. */
    static Activity mine(String mobile) throws Exception {
        Host.main(mobile);
        return tap(R.id.mine);
    }




    /** Taps the control with this id and lets the app answer; a second tap of one control waits as a user does (ButtonUtils drops taps within 500 ms). */
    static Activity tap(int id) throws Exception {
        // A second tap 200 ms after the first sleeps 350 ms, 50 ms past the 500 ms window;
        // Math.max keeps the sleep at zero once 550 ms have passed.
        if (id == lastTapped) Thread.sleep(Math.max(0, 550 - (System.currentTimeMillis() - lastTapAt)));
        lastTapped = id;
        lastTapAt = System.currentTimeMillis();
        Host.find(id).performClick();
        return Host.run(1500);
    }



    /** The files in a folder (none if it is missing). */
    static List<File> files(String dir) {
        File[] f = new File(dir).listFiles();
        // listFiles returns null for a missing folder; the list is a mutable copy so newFiles can
        // remove from it.
        return f == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(f));
    }

    /** The files in a folder that were not there before. */
    static List<File> newFiles(String dir, List<File> before) {
        List<File> now = files(dir);
        // Files compare by path, so this keeps only paths absent before.
        now.removeAll(before);
        return now;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
