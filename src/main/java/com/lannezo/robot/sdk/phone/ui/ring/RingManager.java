/*
 * Plays short prompt rings one at a time from a FIFO queue. play and addWorker enqueue a
 * RingWorker; when nothing is running, playNext polls the queue and dispatchRing plays the worker
 * through MediaPlayerManager for real rings or the SoundManager pool for the rest, or skips it.
 * finishRing clears isRunning, calls the listener and pulls the next worker, so the queue only
 * advances through finishRing. Interrupts stop the ring, empty the queue and either finish or drop
 * the current worker. A 30 second timer clears isRunning so that a lost end event does not block
 * the next enqueue.
 */
package com.lannezo.robot.sdk.phone.ui.ring;

import com.lannezo.robot.sdk.phone.sound.SoundManager;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.DelayedTasks;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

public class RingManager {
    private static final String TAG = RingManager.class.getSimpleName();
    /**
     * Set on the settings handler by initSoundResource; playSound uses it, so that setup must have
     * run before any non-real ring plays.
     */
    private static SoundManager soundEngine;

    /**
     * Pending workers; every access goes through the synchronized pollWorker, addWorker and
     * clearWorkers, including the constructor's.
     */
    private Queue<RingWorker> workers;
    /**
     * True from the moment a ring is dispatched until finishRing runs, a dropping interrupt or the
     * 30 second timeout clears it; enqueue and dispatchRing both test it to decide whether to play now or wait.
     */
    private volatile boolean isRunning = false;

    /**
     * Worker most recently polled by playNext, and null once the queue is found empty. It is
     * static so the static interrupt can reach it, and playSound compares against it to learn
     * whether its own worker is still current.
     */
    private static RingWorker currentWorker;

    /**
     * Last ring handed to the player or the sound pool; only playRealRing and playSound assign it,
     * and nothing clears it.
     */
    private RingType currentRing;
    public static RingManager instance;
    /**
     * Built on the first switch to running and reused; each later switch to running cancels and
     * reschedules it.
     */
    private DelayedTasks.Builder timeoutTimer;

    /**
     * One queued request. A delay above zero makes playRingInner post the dispatch that many
     * milliseconds later, though every enqueue call here passes 0.
     */
    private class RingWorker {
        public RingType ring;
        public long delay = -1L;
        public MediaPlayerManager.EndListener listener;

        public RingWorker(RingType ringType, MediaPlayerManager.EndListener l, long d) {
            ring = ringType;
            listener = l;
            delay = d;
        }

        @Override
        public String toString() {
            return "RingWorker{" +
                    "ring=" + ring +
                    ", delay=" + delay +
                    ", listener=" + listener +
                    '}';
        }
    }





    private RingManager() {
        clearWorkers();
    }

    /**
     * Lazily creates the single instance; the static interrupt helpers also reach the manager
     * through here.
     */
    public static RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }
        return instance;
    }


    /**
     * Posts the setup to the settings handler. There the sound engine gets the context, both
     * prepared callbacks are installed, and getSoundId is called on the main thread for every ring
     * type that is not a real ring.
     */
    public static void initSoundResource() {
        log("=========>>>initSoundResource");
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                soundEngine = SoundManager.getInstance().setContext(CoreHolder.getSettings().getContext());
                MediaPlayerManager.setPreparedCallback(new MediaPlayerManager.PreparedCallback() {
                    @Override
                    public void onReady() {
                        // Whenever media is prepared, the current ring is interrupted with force,
                        // which also stops a play-together ring and empties the queue.
                        RingManager.interruptRing(true);
                    }
                });
                MediaPlayerManager.setRingPreparedCallback(new MediaPlayerManager.PreparedCallback() {
                    @Override
                    public void onReady() {
                        MediaPlayerManager.pausePlayback();
                    }
                });
                CoreHolder.getSettings().postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (RingType ringType : RingType.values()) {
                            if (!ringType.isRealRing()) {
                                soundEngine.getSoundId(ringType.getResId());
                            }
                        }

                    }
                });
                log("=========>>>initSoundResource end......" + soundEngine);
            }
        });

    }


    public void play(RingType types) {
        play(types, false);
    }

    public void play(RingType types, boolean forceCurrent) {
        play(types, null, forceCurrent);
    }

    public void play(RingType rawId, MediaPlayerManager.EndListener listener) {
        play(rawId, listener, false);
    }

    /**
     * @param forceCurrent true 会打断当前的,不会播放完了
     */
    public void play(  RingType rawId,   MediaPlayerManager.EndListener listener,   boolean forceCurrent) {
        // With forceCurrent the queue is emptied and the current ring interrupted before the new
        // worker is added, so the new ring is the only one left; without it the ring waits behind
        // any queued ones.
        if (forceCurrent) {
            clearWorkers();
            interruptRing(forceCurrent);
        }
        enqueue(rawId, listener, 0);
    }


    /**
     * Interrupts without force, so a running play-together ring keeps playing and its queue is
     * kept.
     */
    public void stop() {
        stopAll();
    }

    /**
     * Unlike stop, this also interrupts a play-together ring; the current listener still fires
     * through finishRing.
     */
    public void cancel() {
        interruptRing(true);
    }

    public void interruptCurrent() {
        // Passes isDropCurrentTimeout as true, so the ring is stopped and the queue emptied but
        // finishRing is not called: the current listener never fires, and isRunning is cleared
        // directly.
        interrupt(true, true);
    }


    public RingType getCurrentRing() {
        return currentRing;
    }


    private synchronized RingWorker pollWorker() {
        RingWorker work = workers.poll();
        log("getWorker:" + work);
        return work;
    }

    /**
     * Queues a ring without a listener; it plays at once when nothing else is playing.
     */
    public void addWorker(RingType ring) {
        enqueue(ring, null, 0);
    }

    private synchronized void addWorker(RingWorker worker) {
        log("addWorker..." + worker);
        workers.offer(worker);
    }

    private synchronized void clearWorkers() {
        if (workers == null) {
            workers = new LinkedList<>();
        } else {
            workers.clear();
        }
        log("clearWorker...");
    }

    /**
     * Adds the worker and, when idle, starts the head of the queue at once; a busy manager leaves
     * it for finishRing to pick up.
     */
    private void enqueue(RingType rawId, MediaPlayerManager.EndListener listener, long delay) {
        RingWorker worker = new RingWorker(rawId, listener, delay);
        addWorker(worker);
        //当前没有运行的话,直接开始
        if (!isRunning) {
            playNext();
        } else {
            log("playRingWrapper ... ringWorker is isRunning...");
        }
    }

    /**
     * currentWorker is overwritten even with null, which lets interrupt and playSound see that
     * nothing newer is current.
     */
    private void playNext() {
        RingWorker work = pollWorker();
        currentWorker = work;
        if (work == null  ) {
            log("checkTask ... ringWorker is null...");
            return;
        }
        playRingInner(work);
    }


    private void playRingInner(final RingWorker worker) {
        log("=========>>>playRingInner :" + worker);
        if (worker.delay <= 0) {
            dispatchRing(worker.ring, worker.listener);
            return;
        }
        CoreHolder.getSettings().postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchRing(worker.ring, worker.listener);
            }
        }, worker.delay);

    }

    /**
     * Clears running before calling the listener, so a ring the listener enqueues is dispatched at
     * once. If that ring is still running, the following playNext hands the next polled worker to
     * dispatchRing, which puts it back at the tail.
     */
    private void finishRing(MediaPlayerManager.EndListener listener) {
        setRunning(false);
        if (listener != null) {
            listener.onEnd();
        }
        log("doNextWork...");
        playNext();
    }


    /**
     * A worker arriving while another is running goes back to the tail of the queue. After running
     * is set, the ring is skipped through finishRing when the media player is playing and the ring
     * is not play-together, or when the player is stopped.
     */
    private void dispatchRing(RingType ring, MediaPlayerManager.EndListener listener) {
        if (isRunning) {
            log("now other ring is playing ... will wait for next ...");
            enqueue(ring, listener, 0);
            return;
        }
        setRunning(true);

        MediaPlayerManager mMediaPlayer = MediaPlayerManager.getInstance(CoreHolder.getSettings().getContext());
        //正在阅读,提醒音被拦截
        MediaPlayerManager.PlayerState state = mMediaPlayer.getState();
        if (state == MediaPlayerManager.PlayerState.playing && !ring.isPlayTogether()) {
            log("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" + state + ";isPlayTogether:" + ring.isPlayTogether());
            finishRing(listener);
        }
        //停止状态下不播放
        else if (state == MediaPlayerManager.PlayerState.stop) {
            finishRing(listener);
        }
        //播放
        else {
            if (ring.isRealRing()) {
                playRealRing(ring, listener);
            } else {
                playSound(ring, listener);
            }
        }
    }

    /**
     * Completion waits for the media player's end callback; the queue stays blocked until then,
     * until an interrupt, or until the 30 second timeout.
     */
    private void playRealRing(RingType type, final MediaPlayerManager.EndListener listener) {
        log("==>playRealRing:" + type.name());
        currentRing = type;

        MediaPlayerManager.playRing(type.getResId(), new MediaPlayerManager.EndListener() {
            @Override
            public void onEnd() {
                log("mediaPlayer play end...");
                finishRing(listener);
            }
        });
    }

    /**
     * Completion is assumed 500 ms after play starts. Checking the captured worker stops a late
     * callback from finishing a ring that has been replaced; e.g. if an interrupt or a newer
     * dispatch changed currentWorker at 300 ms, the callback at 500 ms does nothing.
     */
    private void playSound(RingType type, final MediaPlayerManager.EndListener listener) {
        log("==>playSound:" + type.name() + " soundManager " + soundEngine);
        currentRing = type;
        soundEngine.play(type.getResId());
        final RingWorker worker = currentWorker;
        CoreHolder.getSettings().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (worker == currentWorker && isRunning) {
                    finishRing(listener);
                }
            }
        }, 500);
    }

    private static void stopAll() {
        interruptRing(false);
    }


    private static void interruptRing(boolean forceCurrent) {
        RingManager.interrupt(forceCurrent, false);
    }

    /**
     * Acts only while running with a current worker, and on a play-together ring only when forced.
     * It empties the queue and stops the ring; without isDropCurrentTimeout, finishRing fires the
     * current listener and playNext finds the queue empty.
     */
    private static void interrupt(boolean forceCurrent, boolean isDropCurrentTimeout) {
        log(instance + " ");
        if (currentWorker != null &&
                (!currentWorker.ring.isPlayTogether() || forceCurrent)
                && RingManager.getInstance().isRunning) {
            log("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
            RingManager.getInstance().clearWorkers();
            MediaPlayerManager.stopRing();
            if (!isDropCurrentTimeout && currentWorker != null) {
                RingManager.getInstance().finishRing(currentWorker.listener);
            } else if (isDropCurrentTimeout) {
                RingManager.getInstance().setRunning(false);
            }
        } else {
            if (currentWorker == null) {
                log("interrupt,but no fire....isRunning: currentWorker is null....");
            } else   if (currentWorker .ring== null) {
                log("interrupt,but no fire....isRunning: currentWorker.ring is null....");
            }
            else {
                log("interrupt,but no fire....isRunning:" + RingManager.getInstance().isRunning + ";isPlayTogether():" + currentWorker.ring
                        .isPlayTogether());
            }

        }

    }


    private static void log(String msg) {
        Log.d(TAG, "lm:" + msg);
    }

    /**
     * Setting the same value again returns early, so the timer is only rescheduled on a change
     * from idle to running. The timeout clears only the flag: it neither calls the listener nor
     * plays the next queued worker.
     */
    private void setRunning(boolean run) {
        if (isRunning == run) {
            return;
        }
        isRunning = run;
        log("isRunning change..." + isRunning);

        if (!isRunning) {
            return;
        }

        if (timeoutTimer == null) {
            timeoutTimer = DelayedTasks.of(new Runnable() {
                @Override
                public void run() {
                    isRunning = false;
                    log("isRunning change time out ...now change:" + isRunning);
                }
            }, 30 * 1000L);
        }
        timeoutTimer.cancel();
        timeoutTimer.schedule();
    }
}
