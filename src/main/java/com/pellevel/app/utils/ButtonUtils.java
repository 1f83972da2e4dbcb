/*
 * Blocks a second click on the same control within 500 ms. It keeps one shared record for the
 * whole app.
 */
package com.pellevel.app.utils;

/**
 * 防止同一控件被快速重复点击
 */
public class ButtonUtils {

    private static final long DIFF = 500;
    private static long sLastClickTime;
    private static int sLastButtonId = -1;

    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        // A click is blocked only for the same id within 500 ms of the last accepted click, and a
        // blocked click does not move that time. For example, A at 0 ms is allowed, A at 300 ms is
        // blocked and A at 600 ms is allowed. The sLastClickTime > 0 check lets the very first
        // call through.
        if (sLastButtonId == buttonId && sLastClickTime > 0 && timeD < DIFF) {
            return true;
        }
        sLastClickTime = time;
        sLastButtonId = buttonId;
        return false;
    }
}
