package com.lannezo.robot.sdk.phone.core.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors: a main one (CoreHolder.getAppConfig) and a backup one
 * (CoreHolder.getDeviceConfig). Each runs its tasks one after another on its own thread.
 */
public class RunnerCenter {
    private static final RunnerCenter instance = new RunnerCenter();
    /**
     * A separate instance, so backup work does not queue behind main work.
     */
    private static final RunnerCenter backupInstance = new RunnerCenter();

    /**
     * One thread per instance, so tasks run in submission order and a long task delays every later
     * one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private RunnerCenter() {
    }

    public static RunnerCenter getInstance() {
        return instance;
    }

    public static RunnerCenter getBackupInstance() {
        return backupInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        execute(runnable);
    }

    public void runTask(Runnable runnable) {
        execute(runnable);
    }
}
