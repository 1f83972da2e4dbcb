/*
 * Turns each reading status change into a chain of timed steps. CameraStateManager.updateStatus
 * calls startDelay, which keeps the running chain when shouldSkipTask says it still applies.
 * Otherwise startDelay cancels that chain and, unless the camera mode is wait, chooseDelayState
 * maps status, camera mode and cartoon player flags to a DelayState. beginDelay records that state
 * and schedules the builder that delayFor returns. Each builder is created once per manager and
 * reused; its steps read CameraStateManager.getInstance() when they run and may ring, close the
 * cartoon fragment or end reading through goHome and releaseAll, which also clears this singleton.
 */
package com.lannezo.robot.sdk.phone.ui.cameraflow;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.DelayedTasks;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookPlayer;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.utils.Log;

public class TaskDelayManager {
    /**
     * releaseAll sets this to null, so the next getInstance builds a manager with empty builder
     * caches.
     */
    public static TaskDelayManager instance;
    private DelayedTasks.Builder readTask;
    private DelayedTasks.Builder readPauseTask;
    private DelayedTasks.Builder waitDownloadingTask;
    private DelayedTasks.Builder waitProgressTask;
    private DelayedTasks.Builder regFailTask;
    private DelayedTasks.Builder readChangeTask;
    /**
     * Replaced, possibly with null, on every beginDelay; cancelDelay acts only on this builder.
     */
    private DelayedTasks.Builder currentTask;

    public static TaskDelayManager getInstance() {
        if (instance == null) {
            instance = new TaskDelayManager();
        }
        return instance;
    }

    public enum DelayState {
        idle,
        read,
        read_pause,
        wait_downloading,
        wait_download_progress,
        read_change,
        read_reg_fail,
        msg,
        none
    }

    /**
     * Starts as null, which matches no case in shouldSkipTask. beginDelay sets it even when no
     * chain gets scheduled.
     */
    private DelayState currentState;

    /**
     * 状态改变时，取消当前延时任务并重新开始
     */
    public synchronized void startDelay() {
        if (shouldSkipTask()) {
            Log.d("TaskDelayManager", "remove Duplicate DelayTask:" + currentState);
        } else {
            cancelDelay();//取消最后一个延时操作
            if (!TextUtils.equals(CameraStateManager.getInstance().getCurMode(), CameraFragment.HandleMode.wait.name())) {
                chooseDelayState();
            }
            Log.d("TaskDelayManager", "begin.....type:" + currentState);
        }
    }

    /**
     * 取消任务
     */
    public void cancelDelay() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    /**
     * Worked examples. play_cartoon in check_reading_local, with the page unfinished and the
     * player neither playing nor loading, gives read_pause; with the page finished it gives read.
     * check_donwload mode gives wait_download_progress. idle gives DelayState.idle, for which
     * delayFor has no chain, so nothing is scheduled.
     */
    public void chooseDelayState() {
        ReadState state = CameraStateManager.getInstance().getStatus();
        Log.d("TaskDelayManager", "beginDelayWrap.. task cur status is " + state.name());
        DelayState delayState = DelayState.none;
        // Any other status keeps none, which delayFor maps to null.
        switch (state) {
            case idle:
                delayState = DelayState.idle;
                break;
            case play_cartoon:
                if (CartoonBookPlayer.isChangeBookTime() && CameraStateManager.getInstance().isCheckPageMode()) {
                    // 翻页换书时不启动延时任务
                } else if (CameraStateManager.getInstance().isCheckPageMode()) {
                    if (CameraFragment.IS_USE_ONLINE_READ || CameraStateManager.getInstance().isCheckLocalReadingMode()) {
                        if (CartoonBookPlayer.isReadPageEnd()) {
                            ReadBookNotifier.notifyReadBookStatus(30006);
                            AppUtils2.showToast("页面阅读结束");
                            //结束状态
                            delayState = DelayState.read;
                        } else if (CartoonBookPlayer.isPlaying() || CartoonBookPlayer.isLoading()) {
                            // 播放或加载中不启动延时任务
                        } else {
                            delayState = DelayState.read_pause;
                            AppUtils2.showToast("isPlaying");
                        }
                    } else {
                        delayState = DelayState.wait_downloading;
                        AppUtils2.showToast("wait_downloading");
                    }
                } else if (CameraStateManager.getInstance().isCheckDownloadMode()) {
                    delayState = DelayState.wait_download_progress;
                }

                break;
        }
        beginDelay(delayState);
    }

    /**
     * 开始延时任务
     */
    private void beginDelay(DelayState delayState) {
        // Recorded before the lookup so that shouldSkipTask sees the new state on the next status
        // change.
        currentState = delayState;
        currentTask = delayFor(delayState);

        if (currentTask != null) {
            currentTask.schedule();
        } else {
            Log.e("TaskDelayManager", "beginDelay cur is null");
        }
    }

    /**
     * Leaves the running chain in place instead of restarting it. This covers a read_reg_fail
     * chain while the camera fragment still reports a failed check, and a read chain while page
     * mode is still at the page end. Without this, each status change would restart their
     * countdown from the first step.
     */
    private boolean shouldSkipTask() {
        if (currentState == DelayState.read_reg_fail && CameraStateManager.getInstance().getCameraFragment() != null
                && CameraStateManager.getInstance().getCameraFragment().isFailChecked()) {
            Log.d("TaskDelayManager", "miss read_reg_fail");
            return true;
        } else if (currentState == DelayState.read && CameraStateManager.getInstance().isCheckPageMode()
                && CartoonBookPlayer.isReadPageEnd()) {
            Log.d("TaskDelayManager", "miss read");
            return true;
        }
        return false;
    }

    /**
     * Returns the cached builder for a state and builds it on first use. idle, none and msg fall
     * to default and get null. A cached builder is reused exactly as first built.
     */
    private DelayedTasks.Builder delayFor(DelayState state) {
        switch (state) {
            case read:
                if (readTask == null) {
                    readTask = DelayedTasks.of(new Runnable() {
                        @Override
                        public void run() {
                            // First read step, after 20000 ms: it rings the reading or card
                            // timeout while still in play_cartoon. Otherwise it cancels readTask
                            // so the later steps do not fire.
                            if (CameraStateManager.getInstance().getStatus() == ReadState.play_cartoon) {
                                if (!CameraStateManager.getInstance().isCardMode()) {
                                    RingType.L_READ_TIMTOUT.prepare();
                                    RingManager.getInstance().addWorker(RingType.L_READ_TIMTOUT);
                                } else {
                                    RingType.L_CARD_TIMTOUT.prepare();
                                    RingManager.getInstance().addWorker(RingType.L_CARD_TIMTOUT);
                                }
                            } else {
                                readTask.cancel();
                            }
                        }
                    }, 20000).add(new Runnable() {
                        @Override
                        public void run() {
                            // The second step rings again but, unlike the first, does not cancel
                            // when the status has moved on.
                            if (CameraStateManager.getInstance().getStatus() == ReadState.play_cartoon) {
                                if (!CameraStateManager.getInstance().isCardMode()) {
                                    RingType.L_READ_TIMTOUT.prepare();
                                    RingManager.getInstance().addWorker(RingType.L_READ_TIMTOUT);
                                } else {
                                    RingType.L_CARD_TIMTOUT.prepare();
                                    RingManager.getInstance().addWorker(RingType.L_CARD_TIMTOUT);
                                }
                            }
                        }
                    }, 20000)
                            .add(new Runnable() {
                                @Override
                                public void run() {
                                    // Last read step: unless the cartoon fragment is leaving or
                                    // gone, it plays the fail ring. When that ends, it reports the
                                    // error, goes home and releases everything, which also clears
                                    // this manager.
                                    if (CartoonBookFragment.isExitingOrGone()) {
                                        Log.d("TaskDelayManager", "CartoonBookFragment has exit ... ");
                                        return;
                                    }
                                    RingManager.getInstance().play(RingType.L_READING_FAIL_EXIT, new MediaPlayerManager.EndListener() {
                                        @Override
                                        public void onEnd() {
                                            AppUtils2.showToast("超时阅读流程退出");
                                            ReadBookNotifier.notifyReadBookError(10015);
                                            CameraStateManager.getInstance().goHome();
                                            CameraStateManager.getInstance().releaseAll();
                                        }
                                    });
                                }
                            }, 20000);
                }
                return readTask;
            case read_pause:
                if (readPauseTask == null) {
                    // Only the third read_pause step has an effect: it closes the cartoon fragment
                    // with pause_overtime unless the fragment is already exiting.
                    readPauseTask = DelayedTasks.of(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 20000).add(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 20000)
                            .add(new Runnable() {
                                @Override
                                public void run() {
                                    if (CartoonBookFragment.isExitingOrGone()) {
                                        Log.d("TaskDelayManager", "CartoonBookFragment has exit ... ");
                                        return;
                                    }
                                    CartoonBookFragment.exitWithReason(CartoonBookFragment.CloseReason.pause_overtime);
                                }
                            }, 20000);
                }
                return readPauseTask;
            case wait_downloading:
                if (waitDownloadingTask == null) {
                    // A single step after 180 * 1000 = 180000 ms, three minutes, closes the
                    // cartoon fragment as a download failure.
                    waitDownloadingTask = DelayedTasks.of(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.exitWithReason(CartoonBookFragment.CloseReason.download_fail);
                        }
                    }, 180 * 1000);
                }
                return waitDownloadingTask;
            case wait_download_progress:
                if (waitProgressTask == null) {
                    waitProgressTask = DelayedTasks.of(new Runnable() {
                        @Override
                        public void run() {
                            // Returning here also skips the reschedule below, so the chain stops
                            // once the mode is no longer the download check.
                            if (!CameraStateManager.getInstance().isCheckDownloadMode()) {
                                SystemLog.logRaw("TaskDelayManager", "now status is not right ... ");
                                return;
                            }
                            // Trace: the first timeout sees 0 and raises it to 1. The next one,
                            // after the reschedule below, sees 1 and exits through the camera
                            // fragment, or through goHome and releaseAll when no fragment is
                            // attached.
                            if (CameraStateManager.getInstance().getErrorCount() < 1) {
                                SystemLog.logRaw("TaskDelayManager", "now net status is not right ... will add error count ... " + CameraStateManager.getInstance().getErrorCount());
                                CameraStateManager.getInstance().setErrorCount(CameraStateManager.getInstance().getErrorCount() + 1);
                            } else {
                                SystemLog.logRaw("TaskDelayManager", "now net status is not right ... will exit ... ");
                                if (null != CameraStateManager.getInstance().getCameraFragment()) {
                                    CameraStateManager.getInstance().getCameraFragment().exitToHome();
                                } else {
                                    CameraStateManager.getInstance().goHome();
                                    CameraStateManager.getInstance().releaseAll();
                                }
                            }

                            // Re-enters startDelay from a posted Runnable, after this step has
                            // returned. While the mode stays on the download check,
                            // chooseDelayState picks wait_download_progress again and this same
                            // builder is scheduled once more.
                            CoreHolder.getDeviceConfig().post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDelayManager.getInstance().startDelay();
                                }
                            });
                        }
                    }, 20000);
                }
                return waitProgressTask;
            case read_reg_fail:
                if (regFailTask == null) {
                    // read_reg_fail pauses the book after 5000 ms; a second step with 13000 ms
                    // then closes it with reg_failed_overtime.
                    regFailTask = DelayedTasks.of(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.pauseBook();
                        }
                    }, 5000).add(new Runnable() {
                                @Override
                                public void run() {
                                    CartoonBookFragment.exitWithReason(CartoonBookFragment.CloseReason.reg_failed_overtime);


                                }
                            },
                            13000);
                }
                return regFailTask;
            case read_change:
                if (readChangeTask == null) {
                    readChangeTask = DelayedTasks.of(new Runnable() {
                                @Override
                                public void run() {
                                    CoreHolder.getSettings().post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            },
                            20000).add(new Runnable() {
                                @Override
                                public void run() {
                                    // The change-book flag is cleared before exiting, so later
                                    // isChangeBookTime checks, including the one in
                                    // chooseDelayState, read false.
                                    CartoonBookPlayer.setChangeBookTime(false);
                                    CartoonBookFragment.exitWithReason(CartoonBookFragment.CloseReason.changeBook);

                                }
                            },
                            15000);
                }
                return readChangeTask;
            default:
                return null;
        }
    }
}
