package com.lannezo.robot.sdk.phone.core.utils;

/**
 * Runs a clean-up (e.g. releasing the camera) when the process dies of an uncaught exception,
 * before the previous handler gets the exception.
 */
public class ExitHook {
    /**
     * Volatile so the crashing thread sees the runnable set last without taking the lock.
     */
    private static volatile Runnable exitRunnable;
    private static boolean installed;

    public static synchronized void setExitRunnable(Runnable runnable) {
        exitRunnable = runnable;
        // The handler is installed only once; later calls only swap the runnable, so the chain is
        // never wrapped twice.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Runnable r = exitRunnable;
                if (r != null) {
                    try {
                        r.run();
                    } catch (Throwable ignored) {
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
