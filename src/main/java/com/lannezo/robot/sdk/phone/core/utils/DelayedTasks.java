package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains of delayed steps run on the main thread: each step runs its delay after the previous
 * one, e.g. of(a, 20000).add(b, 20000) runs a after 20 s and b 20 s later.
 */
public class DelayedTasks {

    public static Builder of(Runnable runnable, long delayMillis) {
        return new Builder().add(runnable, delayMillis);
    }

    public static class Builder {
        /**
         * Bound to the main looper, so steps run on the main thread whichever thread schedules
         * them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> steps = new ArrayList<>();
        private final List<Long> delays = new ArrayList<>();
        /**
         * The one step currently posted; a step runs only while it is still this one.
         */
        private Runnable pending;

        public Builder add(Runnable runnable, long delayMillis) {
            steps.add(runnable);
            delays.add(delayMillis);
            return this;
        }

        /**
         * Starts the chain from its first step, dropping a run still pending.
         */
        public void schedule() {
            // Cancelling first means two runs of the same chain never interleave.
            cancel();
            scheduleStep(0);
        }

        public void cancel() {
            if (pending != null) {
                handler.removeCallbacks(pending);
                pending = null;
            }
        }

        private void scheduleStep(final int index) {
            if (index >= steps.size()) {
                pending = null;
                return;
            }
            final Runnable step = new Runnable() {
                @Override
                public void run() {
                    // A step already due when the chain was cancelled or restarted does nothing.
                    if (pending != this) {
                        return;
                    }
                    // The next step is posted before this one runs, so a step that calls cancel()
                    // or schedule() overrides it and stops or restarts the chain.
                    scheduleStep(index + 1);
                    steps.get(index).run();
                }
            };
            pending = step;
            // The delay counts from when the previous step ran, not from schedule().
            handler.postDelayed(step, delays.get(index));
        }
    }
}
