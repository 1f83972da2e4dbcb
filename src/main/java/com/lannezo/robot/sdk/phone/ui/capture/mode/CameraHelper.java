/*
 * Helpers for the camera reading flow. Static accessors return shared instances of four nested
 * task classes, and static helpers send check-result images to LogManager, start cartoon feature
 * downloads and register feature-file handlers. CountAndCheckTask throttles frame checks by a time
 * window and a check count. It calls a back listener when the count is used up and otherwise
 * passes frames to a check listener. The two download tasks poll for a book's local files and hand
 * off to a GotoLocalBookListener once the files are found; while waiting they play spoken tips,
 * background music and enforce timeouts. CheckImageOnlineTask Base64-encodes a frame for an online
 * book search, and FeaHandleTasker edits feature files through ImageHandle and a temp file that is
 * renamed into place.
 */
package com.lannezo.robot.sdk.phone.ui.capture.mode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearcher;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.cameraflow.TaskDelayManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;

import org.opencv.core.Mat;

/**
 * Holds no instance state: all behaviour sits in static members and nested classes, so ins exists
 * only to be returned by use().
 */
public class CameraHelper {
    public static CameraHelper ins = new CameraHelper();

    public static UnReadBookDownloadTask insUT = new UnReadBookDownloadTask();

    public static UnReadyBookDownloadTask readyUT = new UnReadyBookDownloadTask();
    public static CountAndCheckTask insCF = new CountAndCheckTask();

    public static CheckImageOnlineTask insOnlineCI = new CheckImageOnlineTask();

    private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * Recreates ins only if it was set to null; the field is eagerly initialized, so normally this
     * just returns it.
     */
    public static CameraHelper use() {
        if (ins == null) {
            ins = new CameraHelper();
        }
        return ins;
    }

    /**
     * Same null-check pattern as use(). Every caller shares one UnReadBookDownloadTask, so
     * listeners set by one caller replace those set by another.
     */
    public static UnReadBookDownloadTask useUnReadBookDownloadTask() {
        if (insUT == null) {
            insUT = new UnReadBookDownloadTask();
        }
        return insUT;

    }

    public static UnReadyBookDownloadTask useUnReadyBookDownloadTask() {
        if (readyUT == null) {
            readyUT = new UnReadyBookDownloadTask();
        }
        return readyUT;

    }

    /**
     * The timing and count fields of CountAndCheckTask are static, so even a recreated instance
     * keeps curCheckCount, lastTimeMS and the window length.
     */
    public static CountAndCheckTask useCountAndCheckTask() {
        if (insCF == null) {
            insCF = new CountAndCheckTask();
        }
        return insCF;

    }

    public static CheckImageOnlineTask useCheckImageOnlineTask() {
        if (insOnlineCI == null) {
            insOnlineCI = new CheckImageOnlineTask();
        }
        return insOnlineCI;

    }

    /**
     * Skips the upload when ImageHandle.HandleImageObj is zero or negative, because saving the
     * frame later goes through that native object. Otherwise it forwards to the long-objId
     * overload with that handle.
     */
    public static void uploadCheckFailImage(String mCheckPageID, PageSearcher pageSearcher, LogManager.CheckMode mode, final String checkInfo, final ImageHandle nativeLib) {
        if (ImageHandle.HandleImageObj <= 0) {
            Log.d(TAG, "uploadCheckFailImage fail ... ImageHandle.HandleImageObj is not init ..."); // HandleImageObj: c++识别算法对象
            return;
        }
        uploadCheckFailImage(mCheckPageID, pageSearcher, mode, checkInfo, ImageHandle.HandleImageObj);
    }

    /**
     * Turns a page ID of "none" into an empty string before upload. The page and match value are
     * sent as strings, e.g. page 3 and 0.82 become "3" and "0.82". The SaveImageListener lets
     * LogManager ask for the frame to be written to a path it chooses, using the native object
     * objId.
     */
    public static void uploadCheckFailImage(String bookName, final int page, String pageID, final String imagePath, final double matchValue, final LogManager.CheckMode mode, final String checkInfo, final long objId) {
        if ("none".equals(pageID)) {
            pageID = "";
        }
        final String finalPageID = pageID;
        LogManager.getInstance().uploadCheckFailImage(bookName,
                null, page + "", imagePath, mode, finalPageID, matchValue + "", checkInfo,
                new LogManager.SaveImageListener() {
                    @Override
                    public boolean saveImage(String imagePath) {
                        return ImageHandle.saveImg(imagePath, false, objId);
                    }
                }, false
        );

    }

    /**
     * Uses the same LogManager upload as the failure path, but with an empty page ID, no save
     * listener and the last flag set to true. ImageHandle is therefore not asked to save a frame
     * here.
     */
    public static void uploadCheckSuccessImage(String bookName, final int page, final String imagePath, final double matchValue, final LogManager.CheckMode mode, final String checkInfo, final long objId) {

        String pageID = "";
        LogManager.getInstance().uploadCheckFailImage(bookName,
                null, page + "", imagePath, mode, pageID, matchValue + "", checkInfo,
                null, true);

    }

    /**
     * uploadCheckFailImage2中 saveImage(imagePath); 取决于 native当前c++的识别算法对象
     */
    public static void uploadCheckFailImage(String mCheckPageID, final PageSearcher pageSearcher, LogManager.CheckMode mode, final String checkInfo, final long objId) {
        // Reads the page name and index from the first result of pageSearcher, and the match value
        // from its ratio, then forwards to the eight-argument overload. pageSearcher must hold at
        // least one result.
        String pageID = pageSearcher.getResultAt(0).getPageName();
        uploadCheckFailImage(mCheckPageID, pageSearcher.getResultAt(0).getIndex(), pageID, pageSearcher.getBookName(), pageSearcher.getRatio(), mode, checkInfo, objId);
    }

    public static boolean isNeedLoadFMFea = true;
    /**
     * Temp outputs for feature edits. The native call writes here, and the target is only replaced
     * by the later rename. The my_ path is used when isDIYFM is true.
     */
    private static final String FENGMIAN_TEMP_PATH = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/" + "fm_plus.fea";
    private static final String MY_FENGMIAN_TEMP_PATH = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/" + "my_fm_plus.fea";

    /**
     * Touches DIYFmDbManager.BASEFILEPATHFENGMIAN, plus version.evb and cartoonDataCacheDir under
     * BASEFILEPATHEVEROBO. Those two names are appended with no separator, so BASEFILEPATHEVEROBO
     * must already end with one.
     */
    public static void refreshMotifyTime() {
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb"));
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "cartoonDataCacheDir"));
    }


    /**
     * The log lines print the title, or "null" through string concatenation when book is null. The
     * download itself is delegated to CartoonManager's TA instance, built from the settings
     * context.
     */
    public static void downloadCartoon(final CartoonBookEntity book, int version, String filePath, boolean isDIYFM) {

        ImageLog.logDebug("downloadCartoon: " + (book != null ? book.getTitle() : book));
        DownloadLog.logNoop("downloadCartoon: " + (book != null ? book.getTitle() : book));
        CartoonManager.getTAInstance(CoreHolder.getSettings().getContext()).downloadCartoonFeaNewVersion(book, version, filePath, isDIYFM);
    }


    /**
     * Registers a non-DIY FeaHandleTasker with CartoonManager; initDIYFeaHandleTask registers a
     * DIY one with DIYFmDbManager, and that flag selects the temp path each one writes through.
     */
    public static void initFeaHandleTask() {
        DownloadLog.logNoop("initFeaHandleTask is init......");
        CartoonManager.regFeaHandleTask(new FeaHandleTasker(false));
    }
    public static void initDIYFeaHandleTask() {
        DownloadLog.logNoop("initFeaHandleTask is init......");
        DIYFmDbManager.regFeaHandleTask(new FeaHandleTasker(true));
    }

    /**
     * Callback that the managers invoke to edit feature files. Each edit first loads the native
     * library if needed and checks index against the entry count of the source file. It then runs
     * the native edit into the temp file chosen by isDIYFM, renames that file onto the target, and
     * returns the target's new entry count.
     */
    private static class FeaHandleTasker implements DIYFmDbManager.FeaHandleListioner {
        private boolean isDIYFM;

        public FeaHandleTasker(boolean isDIYFM) {
            this.isDIYFM = isDIYFM;
        }

        @Override
        public long handleFeaFile(String bookFeaPath, String group, int index) {
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            // TODO: 判断group和fengmian m 的index合理性
            int size0 = ImageHandle.getFeaSize(bookFeaPath);
            ImageLog.logTt("ImageHandle.getFeaSize->" + size0 + "; index :" + index);
            // Only the upper bound is checked here; a negative index goes on to the native call.
            if (index >= size0) {
                DownloadLog.logDiy("handleFeaFileb => bookIndex: " + index + " bigger then fengmian feadb size ..." + size0, isDIYFM);
                return -1;
            }
            // The native output goes to the temp path, not to group. r is its status, and only a
            // positive value continues.
            long r = ImageHandle.fixFeaFile(bookFeaPath, group, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, index);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
            Log.e(TAG, "MY_FENGMIAN_TEMP_PATH==" + FileUtils2.fileExists(MY_FENGMIAN_TEMP_PATH) + "   feaPath==" + bookFeaPath + "     r==" + r + "   r2==" + r2);
            if (r <= 0) {
                DownloadLog.logDiy("handleFeaFile => handle fail  ..." + r, isDIYFM);
                return r;
            }

            boolean s = false;
            // group is replaced only if the temp file exists. File.renameTo returns false instead
            // of throwing, so on failure s stays false and the method ends with -1.
            if (FileUtils2.fileExists(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                s = (new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)).renameTo(new File(group));
            }

            // r3 is read after the rename, so on success it is the size of the new group file. On
            // failure it describes the old file and is only logged.
            int r3 = ImageHandle.getFeaSize(group);
            DownloadLog.logDiy(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", size0, r2, r3), isDIYFM);
            if (s) {
                DownloadLog.logDiy("fengmian plus file copy ok ... for handleFeaFile", isDIYFM);
                return r3;
            } else {
                DownloadLog.logDiy("fengmian plus file copy fail ... for handleFeaFile", isDIYFM);
            }
            return -1;
        }

        @Override
        public long removeFeaFromFile(String bookFeaPath, int index, String bookName) {
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            int size0 = ImageHandle.getFeaSize(bookFeaPath);
            if (index >= size0) {
                DownloadLog.logBook("removeFeaFromFile => bookIndex: " + index + " bigger then fengmian feadb size ..." + size0);
                return -2;
            }
            long r = ImageHandle.delFeaFile(bookFeaPath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, index);
            int r2 = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);
            if (r <= 0) {
                DownloadLog.logBook("removeFeaFromFile => handle fail  ..." + r);
                return r;
            }

            boolean s = false;
            if (FileUtils2.fileExists(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)) {
                s = (new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH)).renameTo(new File(bookFeaPath));
            }

            int r3 = ImageHandle.getFeaSize(bookFeaPath);
            DownloadLog.logBook(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", size0, r2, r3));
            if (s) {
                DownloadLog.logBook("fengmian plus file copy ok ... for removeFeaFromFile");
                return r3;
            } else {
                DownloadLog.logBook("fengmian plus file copy fail ... for removeFeaFromFile");
            }
            return -1;
        }

        @Override
        public void syncDIYOK(String book) {
            Log.e(TAG, "book===" + book);
        }
    }

    /**
     * Throttles frame checks. A frame is counted when at least DUR_TIME_IN_MS has passed since
     * lastTimeMS, or on the first frame after init. Once MAX_CHECK_COUT counts are used while
     * useCheckCount is on, backListener runs instead. The counters are static, so init must run
     * before each session to reset them.
     */
    public static class CountAndCheckTask {
        private int check_big_count = 0;
        private static final int MAX_CHECK_COUT = 6;
        private static int curCheckCount = 0;
        private static boolean useCheckCount = true;
        private static long lastTimeMS;
        /**
         * Mutable despite its constant-style name: init switches it between 500 and 5000 ms.
         */
        private static long DUR_TIME_IN_MS = 5000;

        public CountAndCheckTask() {

        }

        /**
         * check_book only clears lastTimeMS, so the count and window left from an earlier mode
         * stay in force. check_reading shortens the window to 500 ms and lifts the count limit.
         * Any other mode restores the 5000 ms window, zeroes the count and turns the limit back
         * on.
         */
        public CountAndCheckTask init(CameraFragment.HandleMode mode) {
            if (mode == CameraFragment.HandleMode.check_book) {
                lastTimeMS = 0;
            } else if (mode == CameraFragment.HandleMode.check_reading) {
                DUR_TIME_IN_MS = 500;
                useCheckCount = false;
                lastTimeMS = 0;
            } else {
                DUR_TIME_IN_MS = 5000;
                curCheckCount = 0;
                lastTimeMS = 0;
                useCheckCount = true;
            }
            return this;
        }

        /**
         * @param image   当前识别的图片
         * @param preview 预览图
         * @param mode    识别的模式
         * @param save    是否保存图片
         * @return CountAndCheckTask
         */
        public CountAndCheckTask handleTaskWhenTimeGone(final Mat image, Mat preview, CameraFragment.HandleMode mode, boolean save) {
            // Example: with a 5000 ms window and lastTimeMS 2 s ago, curDur is 2000. The count
            // step is skipped, and the frame still goes on to the mode and save checks below.
            long curDur = System.currentTimeMillis() - lastTimeMS;
            Log.d(TAG, "handleTaskWhenTimeGone...curDur:" + curDur + ";lastTimeMS:" + lastTimeMS);
            // lastTimeMS <= 0 makes the first call after init count at once, whatever the window.
            if (curDur >= DUR_TIME_IN_MS || lastTimeMS <= 0) {
                // Set before changeTimeGone because that method returns false without touching
                // lastTimeMS. Without this line, backListener would fire on every frame after the
                // limit instead of at most once per window.
                lastTimeMS = System.currentTimeMillis();
                // At the limit the frame is dropped, backListener runs, and nothing is saved.
                if (!changeTimeGone(image)) {
                    if (backListener != null) {

                        backListener.run();
                    } else {
                        Log.e(TAG, "handleTaskWhenTimeGone ... backlistener is null ...");
                    }
                    return this;
                }
            }

            // In check_reading_local mode frames are only counted, never passed to checkListener.
            if (mode == CameraFragment.HandleMode.check_reading_local) {
                Log.d(TAG, "handleTaskWhenTimeGone : now change check_reading_local ...");
                return this;
            }

            // Frames inside the window still reach checkListener here; only the counting is
            // throttled.
            if (save) {
                Log.d(TAG, "handleTaskWhenTimeGone : goto saveImageFromCameraLocal ......");
                saveImageFromCameraLocal(image, preview);
            }

            return this;
        }

        private void saveImageFromCameraLocal(Mat image, Mat preview) {
            if (checkListener != null) {
                checkListener.handle(image, preview);
            } else {
                Log.e(TAG, "saveImageFromCameraLocal 's checkListener is null.....");
            }
        }

        private CheckMode checkListener;

        public CountAndCheckTask setCheckListener(CheckMode checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        /**
         * Runs when the check count is used up; with none set, only an error is logged.
         */
        private Runnable backListener;

        public CountAndCheckTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * Receives frames that passed the throttle: image is the recognition frame and preview the
         * preview frame, as given to handleTaskWhenTimeGone.
         */
        public interface CheckMode {
            void handle(Mat image, Mat preview);
        }

        /**
         * 识别次数未达上限时计数加一
         *
         * @return true 继续识别， false 识别次数已达上限
         */
        private boolean changeTimeGone(Mat image) {
            // The limit applies only while useCheckCount is true, so check_reading mode counts
            // without end. Example: after a default-mode init, timed calls see counts 0 to 5 and
            // succeed; the seventh sees 6 and returns false.
            if (curCheckCount >= MAX_CHECK_COUT && useCheckCount) {
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==if==" + curCheckCount);
                Log.d(TAG, "changeTimeGone :: checkbook : 没有找到绘本，返回主界面。");
                return false;
            }
            Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==else==" + curCheckCount);
            // On the third counted check (count 2, before the increment), a failure ring is queued
            // and autoCorrect starts on a clone of the frame. The clone gives the asynchronous
            // correction its own Mat copy. Both callbacks only log.
            if (curCheckCount == 2) {
                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==1");
                RingType.L_READ_SHIBAI.reset();
                RingManager.getInstance().addWorker(RingType.L_READ_SHIBAI);
                Log.e("HHHH", "校准之前  ReviseFlipflag==" + CoreHolder.getSettings().getReviseFlipFlag());
                ReadBookApi.autoCorrect(true, image.clone(), new AutoCorrectCallBack() {
                    @Override
                    public void succes(String filePath, String imgUrl) {
                        Log.e("HHHH", "校准成功" + filePath + imgUrl + "  ReviseFlipflag==" + CoreHolder.getSettings().getReviseFlipFlag());
                    }

                    @Override
                    public void fail(int errcode, Object object) {
                        Log.e("HHHH", "校准失败" + object + "  ReviseFlipflag==" + CoreHolder.getSettings().getReviseFlipFlag());
                    }
                });
            }
            // Counting also restarts the time window.
            curCheckCount++;
            lastTimeMS = System.currentTimeMillis();
            return true;
        }
    }


    /**
     * 在sdcard 和 cache中还没有绘本文件资源的时候，后台下载绘本资源
     */
    public static class UnReadyBookDownloadTask implements CoreHolder.Marker, CoreHolder.UploadProgressListener {

        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
        }


        public UnReadyBookDownloadTask() {

        }

        private Runnable backListener;

        /**
         * Run when there is no network in begin, or when a negative download progress arrives.
         */
        public UnReadyBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadyBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * Stops the background music if it is playing, marks the task ended so check() becomes a
         * no-op, and clears the cartoon progress registration with null. The player is stopped,
         * not released; begin releases it before creating the next one.
         */
        public void end() {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            isEnd = true;
            CartoonManager.getInstance().regCartoonProgress(null);
        }

        /**
         * Last download percentage seen. begin sets -1 so the first real value counts as a change,
         * and check() replays only values above 0.
         */
        private int lastProgress = 0;

        private String bookName;
        private boolean isEnd;
        /**
         * Reference time for spoken progress tips: tipProgress speaks only when more than spanSec
         * seconds have passed since it.
         */
        private long time;
        MediaPlayerManager bgPlayer;

        /**
         * Starts waiting for bookName. It resets the error count and lastProgress, restarts the
         * TaskDelayManager delay, and leaves through backListener when there is no network. With
         * no back listener the offline case continues like the online one. It then replaces any
         * previous player, pauses the cartoon book, and loops a background track from the assets
         * at volume 0.3.
         */
        public UnReadyBookDownloadTask begin(String bookName) {
            this.bookName = bookName;
            isEnd = false;
            CameraStateManager.getInstance().setErrorCount(0);

            lastProgress = -1;
            TaskDelayManager.getInstance().startDelay();
            Log.d(TAG, "clear data ... and will check net ...");
            if (!NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getContext())) {
                Log.d(TAG, "net is wrong ...");
                if (backListener != null) {
                    Log.e(TAG, "net is wrong ... will exit ... ");
                    isEnd = true;
                    backListener.run();
                    return this;
                }
            }

            Log.d(TAG, "net is ok...");
            try {
                Log.d(TAG, "will init bgPalyer...");
                if (bgPlayer != null) {
                    bgPlayer.release();
                }
                CartoonBookFragment.pauseBook();
                bgPlayer = MediaPlayerManager.createInstance(CoreHolder.getSettings().getContext());
                bgPlayer.setVolume(0.3f);

                Log.d(TAG, "will play dooba song...");
                startPlayerInner("l_download_bg_theme.mp3");

                Log.d(TAG, "will stop ... will play dooba song...");
                // In play_cartoon state, time is pushed 5 s ahead, so with the 5 s span used in
                // progress() the first tip waits about 10 s. Pending rings are cancelled.
                if (CameraStateManager.getInstance().getStatus() == ReadState.play_cartoon) {
                    time = System.currentTimeMillis() + 5000;
                    RingManager.getInstance().cancel();
                }

            } catch (Exception e) {
                Log.e(TAG, "begin has error..." + e);
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Plays the named asset and sets itself as the end listener, so the track loops until
         * end() stops the player. It returns at once if bgPlayer is null, and an IOException on
         * opening the asset is logged and ends the loop.
         */
        private void startPlayerInner(final String name) {
            if (bgPlayer == null) {
                Log.e(TAG, "startPlayerInner name:" + name);
                return;
            }
            Log.d(TAG, "now will play dooba song ... " + name);
            AssetFileDescriptor afd;
            try {
                afd = CoreHolder.getSettings().getContext().getAssets().openFd(name);
                bgPlayer.setAssetFileDescriptor(afd);

                bgPlayer.setEndListener(new MediaPlayerManager.EndListener() {
                    @Override
                    public void onEnd() {
                        startPlayerInner(name);
                    }
                });
                bgPlayer.setVolume(0.3f);
                bgPlayer.setDataSource(name);
                bgPlayer.setVolume(0.3f);
                bgPlayer.play(name);


            } catch (IOException e) {
                Log.e(TAG, "play dooba song has error ..." + e);
                e.printStackTrace();
            }
        }

        @Override
        public void progress(final String book, int downloadprogress, int convertprogress) {
            if (bookName != null && bookName.equals(book)) {
                TaskDelayManager.getInstance().startDelay();
                if (downloadprogress < 0) {
                    if (backListener != null) {

                        backListener.run();
                    }
                } else {
                    if (CameraStateManager.getInstance().getStatus() == ReadState.play_cartoon) {
                        tipProgress(downloadprogress, 5, bookName);

                    } else if (bgPlayer != null && bgPlayer.isPlaying()) {
                        bgPlayer.stop();
                    }
                }
            } else {
                ImageLog.logDebug("book is not right bookName:" + bookName + ";book:" + book);
            }
        }

        /**
         * Polled with the current book and ignored once the task has ended. Card mode waits for
         * CartoonBookManager's book files; otherwise the task waits for LocalResManager to report
         * the book ready, then reports 100%. end() runs before gotoLocalBook so the music is
         * stopped and isEnd is set before the listener acts.
         */
        public UnReadyBookDownloadTask check(String book) {
            Log.d(TAG, "handle wait download ...... name: " + book);

            if (isEnd) {
                Log.d(TAG, "UnReadyBookDownloadTask check ... isEnd ...");
                return this;
            }

            try {
                if (CameraStateManager.getInstance().isCardMode()) {
                    CartoonManager.getInstance().regDownCardOnProgress(this);
                    if (CartoonBookManager.hasBookFiles(book)) {
                        end();
                        gotoLocalBook(book);
                    }
                } else {
                    CartoonManager.getInstance().regCartoonProgress(this);
                    if (checkLocalBook(book)) {
                        end();
                        Log.d(TAG, "find local book:" + book);
                        ReadBookNotifier.notifyDownloadProgress(100, book);
                        gotoLocalBook(book);
                    } else {
                        Log.d(TAG, "UnReadyBookDownloadTask check ... wait download ...");
                        // While still waiting, the last progress is replayed at most every 15 s;
                        // nothing is spoken until a progress above 0 has arrived.
                        if (lastProgress > 0) {
                            tipProgress(lastProgress, 15, book);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemLog.logError("handleWhileUnDownloadLocalBook error:" + e);
            }

            return this;
        }

        /**
         * A change in progress resets the CameraStateManager error count. The ring and system log
         * fire only after more than spanSec seconds: with spanSec 15, time 16 s ago speaks and
         * resets time, while 10 s ago stays silent. reportError runs on every call.
         */
        private void tipProgress(final int downloadprogress, int spanSec, String bookName) {
            if (downloadprogress != lastProgress) {
                CameraStateManager.getInstance().setErrorCount(0);
            }
            lastProgress = downloadprogress;
            if ((System.currentTimeMillis() - time) > spanSec * 1000) {
                time = System.currentTimeMillis();
                RingType.L_UPDATE_PROGRESS.setProgress(downloadprogress);
                //这里读下载的进度
                RingManager.getInstance().addWorker(RingType.L_UPDATE_PROGRESS);
                SystemLog.logSystem("下载进度：" + downloadprogress);
            }
            CameraStateManager.getInstance().reportError(downloadprogress, bookName);
        }


        /**
         * 跳转到本地绘本，由外面监听处理
         */
        private GotoLocalBookListener listener;

        /**
         * A separate type from UnReadBookDownloadTask.GotoLocalBookListener with the same method,
         * so a listener must implement each interface it is registered through.
         */
        public interface GotoLocalBookListener {

            void clickOfflineCartoonBook(String bookName);
        }

        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            return LocalResManager.getInstance().checkBookIsAlready(bookName);
        }

    }


    /**
     * 等待本地绘本就绪，本地已有绘本时跳转到本地绘本
     */
    public static class UnReadBookDownloadTask {
        private Runnable backListener;

        /**
         * isReadFinish holds a marker or a timestamp. -1 means idle, and the next poll checks the
         * files. 0 means a tip or hand-off has started and the timer is not armed. Any other value
         * is the time in ms when waiting began.
         */
        private static final long READ_IS_NOT_BEGIN = -1;
        private static final long READ_NEED_INIT = 0;


        /**
         * Must be called before polling so the first handleWhileUnDownloadLocalBook checks the
         * files.
         */
        public void init() {
            Log.d(TAG, "handle wait download ... init ...");

            curTipsCount = -1;
            setReadFinish(READ_IS_NOT_BEGIN);
        }


        /**
         * Synchronized because the delayed runnable in readTips also writes this value.
         */
        private synchronized void setReadFinish(long isReadFinish) {
            Log.d(TAG, "seadFinish :" + isReadFinish);
            this.isReadFinish = isReadFinish;
        }

        private synchronized long getIsReadFinish() {
            return isReadFinish;
        }

        public UnReadBookDownloadTask() {

        }

        public UnReadBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }


        private long isReadFinish = READ_IS_NOT_BEGIN;
        private static int curTipsCount = -1;

        public UnReadBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Timeout example: readTips sets 0, the next poll stamps time T, and polls before T +
         * 30000 ms return at once. If the tip's end plus 3 s has not reset the state to -1 by
         * then, the state becomes 0 and backListener runs.
         */
        public UnReadBookDownloadTask handleWhileUnDownloadLocalBook(String book) {
            Log.d(TAG, "handle wait download ...... name: " + book);

            if (getIsReadFinish() != READ_IS_NOT_BEGIN) {
                // 第一次
                if (getIsReadFinish() == READ_NEED_INIT) {
                    setReadFinish(System.currentTimeMillis());
                }
                if (System.currentTimeMillis() - getIsReadFinish() > (15 + 15) * 1000) {
                    //如果等待时间大于 15 * 2 秒 直接退出
                    setReadFinish(0);
                    if (backListener != null) {

                        backListener.run();
                    }
                    Log.d(TAG, "handle wait download ... will back ... ");
                    return this;
                } else {
                    Log.d(TAG, "handleWhileUnDownloadLocalBook... read is not finish....");
                    return this;
                }
            } else {
                Log.d(TAG, "handleWhileUnDownloadLocalBook isReadFinish is:" + getIsReadFinish());
            }

            try {
                if (checkLocalBook(book)) {
                    Log.d(TAG, "find local book:" + book);
                    // The state is 0 during the hand-off so that a poll arriving then takes the
                    // early-return path; afterwards it is -1 so polling can resume.
                    setReadFinish(0);
                    gotoLocalBook(book);
                    setReadFinish(-1);
                } else {
                    // readTips sets the state to 0 and, 3 s after the loading ring ends, back to
                    // -1. The files are therefore checked again at most once per tip cycle.
                    readTips();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemLog.logError("handleWhileUnDownloadLocalBook error:" + e);
            }

            return this;
        }

        private RingType getReadTip() {
            return RingType.L_READ_LOADING;
        }

        private void readTips() {
            setReadFinish(0);
            RingType ringType = getReadTip();

            Log.d(TAG, "readTips : " + ringType);
            RingManager.getInstance().play(ringType, new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                    // The 3 s delay goes through CoreHolder's settings before the next file check
                    // is allowed.
                    CoreHolder.getSettings().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setReadFinish(-1);
                        }
                    }, 3 * 1000);
                }
            });
        }

        /**
         * 跳转到本地绘本，由外面监听处理
         */
        private GotoLocalBookListener listener;

        public interface GotoLocalBookListener {

            void clickOfflineCartoonBook(String bookName);
        }

        private void gotoLocalBook(String bookName) {
            Log.d(TAG, "gotoLocalBook bookName:" + bookName);
            if (listener != null) {
                listener.clickOfflineCartoonBook(bookName);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        /**
         * Checks only for CartoonBookManager's book files, where UnReadyBookDownloadTask asks
         * LocalResManager instead.
         */
        private boolean checkLocalBook(String bookName) {
            Log.d(TAG, "checkLocalBook:" + bookName);
            return CartoonBookManager.hasBookFiles(bookName);
        }

    }


    public static class CheckImageOnlineTask {
        /**
         * checkImageOnline sets this true after sending a search. The listener installed by init
         * clears it when its onNetworkResult is invoked.
         */
        private boolean isCheckReadingGoing = false;
        NetworkResultListener networkResultListener;


        public CheckImageOnlineTask() {

        }

        public synchronized void setCheckReadingGoing(boolean isCheckReadingGoing) {
            this.isCheckReadingGoing = isCheckReadingGoing;
        }

        public void regNetworkResultListener(NetworkResultListener networkResultListener) {
            this.networkResultListener = networkResultListener;
        }

        public void init() {
            setCheckReadingGoing(false);
            regNetworkResultListener(new NetworkResultListener() {
                @Override
                public void onNetworkResult() {
                    setCheckReadingGoing(false);
                    Log.d(TAG, "check refreshed-------");
                }
            });

        }

        /**
         * With a network, the image bytes are Base64-encoded using the DEFAULT flag, which inserts
         * line breaks, and passed as the image string to searchBook. Without a network,
         * callback.taskFail runs at once with "no network" and code 600, and the flag is left
         * unchanged.
         */
        public void checkImageOnline(boolean isBw, final byte[] image, int mult, Context context, CoreHolder.TaskCallback<SearchBookResult> callback) {
            if (NetworkUtil.getInstance().isNetworkAvailable(context)) {
                Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
                searchCartoonByPictrue(isBw, Base64.encodeToString(image, Base64.DEFAULT), mult, callback);
                setCheckReadingGoing(true);
            } else {
                callback.taskFail("no network", 600, null);
            }
        }

        private void searchCartoonByPictrue(boolean isBw, String imgUrl, int mult, CoreHolder.TaskCallback<SearchBookResult> callback) {
            // isBw and mult pass through unchanged; an empty string and 0 fill searchBook's other
            // two arguments.
            CoreHolder.getBusiness().searchBook(isBw, imgUrl, "", 0, mult, callback);
        }

        public interface NetworkResultListener {
            void onNetworkResult();
        }
    }
}
