/*
 * Runs camera-based picture-book recognition: each frame from the OpenCV camera reaches
 * handleImage, which acts according to the static curMode that initMode sets. In check_book or
 * check_query mode, frames go to an OnlineCoverHandle that matches book covers. The matched name
 * goes through GetBookNameAndHandle, which either opens local book files or queries the server,
 * downloads the book and opens it. Opening a book loads its content features into a ContentHandle.
 * In check_reading_local mode, frames go to that ContentHandle, and its cvContentResult callback
 * either reports page changes to the registered OnPageChange listener or starts a new cover check
 * to switch books. initCamera, called from onCreateView, must run before frames arrive, and
 * destroyCameraFragment sets isDestroy, which makes later callbacks return early.
 */
package com.lannezo.robot.sdk.phone.ui.capture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannezo.readdooba.R;
import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.FingerManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.docLog.ImLog;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.app.utils.ImageTransform;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPageIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearcher;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.ExitHook;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.ListUtils;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.cameraflow.TaskDelayManager;
import com.lannezo.robot.sdk.phone.ui.capture.handle.BaseMatchHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.ContentHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.OnlineCoverHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

/**
 * Receives frames through CVCameraTricks.OnImageHandle; initCamera registers this instance with
 * regOnImageHandle, so a new CVCameraTricks from a later initCamera also delivers to handleImage.
 */
public class CameraFragment extends Fragment implements CVCameraTricks.OnImageHandle {
    private static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and read by the static isLocalCheckBook and
     * isCheckError. destroyCameraFragment sets it to null, after which none of the branches in
     * handleImage match.
     */
    private static HandleMode curMode = HandleMode.none_check;

    /**
     * Created lazily by initCoverHandle and set back to null by releaseImageHandle, so each user
     * checks for null and recreates it.
     */
    protected OnlineCoverHandle coverHandle;
    private CVCamera mOpenCvCameraView;
    private String imgLibVersion;
    /**
     * Latch for check_donwload mode: set on the first frame without network so the error notice
     * and ring happen only once; a frame that sees the network again clears it.
     */
    boolean isNet;
    /**
     * Reused output buffer for ImageTransform.processFrame; it is passed back in on each call, and
     * the returned Mat replaces it.
     */
    Mat mRgba;
    /**
     * One-shot latch for a cover-check session: once a cover result is accepted or the back
     * listener starts exiting, later results and listener calls return early. initMode clears it
     * when entering check_book or check_query.
     */
    boolean isWilExit = false;
    int handleCount = 0;

    /**
     * Early exits come first: nothing happens after destroy or in wait mode. Then the frame time
     * is stored and the camera is marked healthy before the mode dispatch. Modes without a branch,
     * such as check_book_result_showdailog or a null curMode, only run the download-task end call
     * and do nothing else.
     */
    @Override
    public void handleImage(Mat gray, Mat color) {
        if (isDestroy) {
            return;
        }
        if (curMode == HandleMode.wait) {
            return;
        }
        time = System.currentTimeMillis();

        // Marks frames as flowing; initMode leaves or avoids error mode only while isOK is true,
        // and the camera error runnable in initCamera sets it back to false.
        cvCameraTricks.setOK(true);
        //网速慢的处理策略；检测是否有网络
        if (curMode == HandleMode.check_donwload) {
            // In download mode the network is checked on every frame, so a lost connection is
            // noticed even while the download task is running.
            if (!NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getAppContext())) {
                //初始无网络，重新定向首页
                if (!isNet) {
                    isNet = true;
                    ReadBookNotifier.notifyReadBookError(10016);
                    // After the ring finishes, exitToHome ends the download task and returns home,
                    // so the user hears the message before leaving.
                    RingManager.getInstance().play(RingType.L_INIT_WIFI_FAILED, new MediaPlayerManager.EndListener() {
                        @Override
                        public void onEnd() {
                            exitToHome();
                        }
                    }, true);
                }
                return;
            } else {
                isNet = false;
            }
            // The name comes from CartoonPageIndex, which GetBookNameAndHandle updates, so the
            // download check follows the most recently chosen book.
            bookName = CartoonPageIndex.getInstance().getBookName();
            Log.d(TAG, "curMode " + curMode + "  bookName  " + bookName);
            CameraHelper.useUnReadyBookDownloadTask().check(bookName);
            // Download mode does no recognition; the frame is used only to drive the download
            // task's check.
            return;
        } else {
            // Any mode other than check_donwload ends the download task on every frame, so leaving
            // download mode stops its checks even when initMode did not.
            CameraHelper.useUnReadyBookDownloadTask().end();
        }

        if (curMode == HandleMode.check_book || curMode == HandleMode.check_query) { // check_query (set by startCameraCheck for a restart) had no frame handling
            // An empty processed frame means there is nothing usable to match, so the frame is
            // skipped before any cover work is done.
            mRgba = ImageTransform.processFrame(color, mRgba);
            if (mRgba.empty()) {
                return;
            }
            // initMode sets this flag when a cover session starts; the first usable frame
            // afterwards creates or re-inits coverHandle once, then clears the flag.
            if (isNeedReLoadFeaForFM) {
                loadHandleLib();
                isNeedReLoadFeaForFM = false;
            }
            ImageLog.logFm("--->will handleImage check_book ... ");

            // The listeners are set again on every frame and read the current fields, then
            // handleTaskWhenTimeGone decides, using the frame and curMode, whether to call the
            // check listener or the back listener. The back listener plays the failure ring, then
            // reports error 10014 and exits; isWilExit stops a second run from playing the ring
            // again.
            CameraHelper.useCountAndCheckTask()
                    .setBackListener(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (isWilExit) {
                                                 return;
                                             }
                                             isWilExit = true;
                                             RingManager.getInstance().play(RingType.L_READING_FAIL_EXIT, new MediaPlayerManager.EndListener() {
                                                 @Override
                                                 public void onEnd() {
                                                     ReadBookNotifier.notifyReadBookError(10014);
                                                     exit();
                                                 }
                                             });
                                         }
                                     }
                    )
                    .setCheckListener(new CameraHelper.CountAndCheckTask.CheckMode() {
                        @Override
                        public void handle(Mat gray, Mat color) {
                            // Cover matching gets the colour frame plus a flipped and transposed
                            // gray frame; coverHandle is created here if releaseImageHandle
                            // cleared it.
                            if (isWilExit || isDestroy) {
                                return;
                            }
                            if (coverHandle == null) {
                                initCoverHandle();
                            }
                            coverHandle.handleImg(color, ImageTransform.applyFlipTranspose(gray));
                            ImageLog.logFm("---->img area :");
                        }
                    })
                    .handleTaskWhenTimeGone(mRgba, gray, curMode, true);
        } else if (curMode == HandleMode.check_reading) {
            // Reading mode only wires the UnReadBookDownloadTask for the current book; choosing an
            // offline book opens it with a null entity, so the entity is loaded from storage, and
            // backing out exits home.
            bookName = CartoonPageIndex.getInstance().getBookName();
            CameraHelper.useUnReadBookDownloadTask()
                    .handleWhileUnDownloadLocalBook(bookName)
                    .setListener(new CameraHelper.UnReadBookDownloadTask.GotoLocalBookListener() {
                        @Override
                        public void clickOfflineCartoonBook(String bookName) {
                            onClickOfflineCartoonBook(bookName, null);
                        }
                    })
                    .setBackListener(new Runnable() {
                        @Override
                        public void run() {
                            exitToHome();
                        }
                    })
            ;
        } else if (curMode == HandleMode.none_check) {
            return;
        } else if (curMode == HandleMode.check_reading_local) {
            // Local reading mode processes the colour frame, flips and transposes it, and passes
            // it with the raw gray frame to handleCheck, which does not ask for a cover result and
            // is not the no-finger path.
            mRgba = ImageTransform.processFrame(color, mRgba);
            if (mRgba.empty()) {
                return;
            }
            handleCheck(gray, ImageTransform.applyFlipTranspose(mRgba), false, false);
        }

    }

    /**
     * Builds coverHandle only once per lifetime of the field, with a callback that has two result
     * forms. The single-name form is used when the isShowSimilarDialog option is off, and the list
     * form when it is on; each form returns at once in the other setting. The native library is
     * loaded if needed before init.
     */
    private void initCoverHandle() {
        if (isDestroy) {
            return;
        }
        if (coverHandle == null) {
            BaseMatchHandle.CVResult resultCB = new BaseMatchHandle.CVResult() {
                @Override
                public void handleResult(final String bookName) {
                    if (!ReadBookApi.getReadBookOption().isShowSimilarDialog) {
                        if (isWilExit) {
                            ImageLog.logFm("will exit for timeout ......");
                            return;
                        }
                        // The latch is set before the book is handled, so a second match arriving
                        // while the first is being processed is dropped.
                        isWilExit = true;
                        selectinitCoverHandleResult(bookName);
                    }
                }

                @Override
                public void handleResult(List<SearchBookResult.ResultsBean> result) {
                    //显示相似图片结果，用户自行下载结果
                    if (!ReadBookApi.getReadBookOption().isShowSimilarDialog) {
                        return;
                    }
                    if (isWilExit) {
                        ImageLog.logFm("will exit for timeout ......");
                        return;
                    }
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    isWilExit = true;
                    // With several candidates the user chooses. Switching to
                    // check_book_result_showdailog stops cover matching, because handleImage has
                    // no branch for that mode.
                    if (result.size() > 1) {//匹配列表大于1的情况
                        // 显示匹配框
                        initMode(CameraFragment.HandleMode.check_book_result_showdailog);
                        List<ImageFengmianInfo.FengmianInfo> fengmianInfos = new ArrayList<>();
                        String names = "";
                        // Takes at most the first four candidates (indices 0 to 3) and skips null
                        // entries. For example, results A, B and C give three entries and names
                        // "A,B,C"; the last element gets no comma only when it is also the list's
                        // final item.
                        for (int i = 0; i < result.size() && i <= 3; i++) {
                            if (result.get(i) != null) {
                                ImageFengmianInfo.FengmianInfo fengmianInfo=new ImageFengmianInfo.FengmianInfo();
                                fengmianInfo.setName(result.get(i).getInfo());
                                fengmianInfo.setImage("");
                                fengmianInfo.setScore(result.get(i).getScore());
                                fengmianInfos.add(fengmianInfo);
                                if(i==result.size()-1){
                                    names+=result.get(i).getInfo();
                                }else{
                                    names+=result.get(i).getInfo()+",";
                                }
                            }
                        }
                        // Online, the candidate cover images are looked up by name before the list
                        // is shown; offline, the list is shown with empty image strings.
                        if (NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getAppContext())) {
                            queryBookByNames(fengmianInfos,names);
                        }else{
                            setReadBookSimilar(fengmianInfos);
                        }
                    } else {
                        //单一结果情况 走原逻辑
                        selectinitCoverHandleResult(result.get(0).getInfo());
                    }
                }
            };
            coverHandle = new OnlineCoverHandle(resultCB);
            // Loads the native image library if no earlier path loaded it, unless the fragment is
            // already destroyed, because init needs it.
            if (!ImageHandle.isLoadLib() && !isDestroy) { //防止在各种情况下都没有调用loadLib
                ImageHandle.loadLib();
            }
            coverHandle.init(CoreHolder.getSettings().getAppContext());
        }
    }

    /**
     * 显示相似图片，让用户来操作切换绘本动作
     *
     * @param fengmianInfos
     */
    void setReadBookSimilar(List<ImageFengmianInfo.FengmianInfo> fengmianInfos) {
        // Publishes status 30004 with the candidate list as it is; image fields stay empty unless
        // queryBookByNames filled them.
        ReadBookNotifier.notifyReadBookStatus(30004, fengmianInfos);
    }

    /**
     * 查询绘本详细信息
     *
     * @param fengmianInfos
     * @param names
     */
    void queryBookByNames(final List<ImageFengmianInfo.FengmianInfo> fengmianInfos,String names) {
        // Sends the comma-joined names in one request. Each server entry with a matching name
        // copies its image into the first local entry of that name. Both success and failure end
        // in setReadBookSimilar, so the user always gets the list, with or without images.
        CartoonManager.getTAInstance(getContext()).actionFindFengmianImage(names,new CoreHolder.TaskCallback<Response<ImageFengmianInfo>>(){

            @Override
            public void taskOk(String key, Response<ImageFengmianInfo> result) {
                if(result!=null&&result.isSuccess()){
                    ImageFengmianInfo info=result.result;
                    if(info!=null&&info.getBooklist()!=null){
                        for(int i=0;i<info.getBooklist().size();i++){
                            for(int j=0;j<fengmianInfos.size();j++){
                                // Server list entries are cast to FengmianInfo here, so the
                                // response must hold that type.
                                ImageFengmianInfo.FengmianInfo fengmianInfo=(ImageFengmianInfo.FengmianInfo) info.getBooklist().get(i);
                                if(fengmianInfo!=null&&fengmianInfos.get(j)!=null&&TextUtils.equals(fengmianInfo.getName(),fengmianInfos.get(j).getName())){
                                    fengmianInfos.get(j).setImage(fengmianInfo.getImage());
                                    break;
                                }
                            }
                        }
                    }
                }
                setReadBookSimilar(fengmianInfos);
            }
            @Override
            public void taskFail(String key, int code, Object error) {
                setReadBookSimilar(fengmianInfos);
            }
        });
    }

    /**
     * Opens the matched cover's book; the coverHandle check only logs, and the handle is not
     * released here.
     */
    public void selectinitCoverHandleResult(String bookname) {
        Log.d(TAG, "local match book is  :" + bookname);
        if (coverHandle != null) {
            ImageLog.logFm("will unInit ......");
        }
        GetBookNameAndHandle(bookname);
    }

    /**
     * Ends the download task before going home, so no download checks run during the exit.
     */
    public void exitToHome() {
        CameraHelper.useUnReadyBookDownloadTask().end();
        exit();
    }

    /**
     * Unlike queryBook, this ignores the isWilExit latch, so a book change goes through even after
     * a cover session has ended.
     */
    public void changeBook(String bookname) {
        ImageLog.logDebug("will change book :" + bookname);
        GetBookNameAndHandle(bookname);
    }

    /**
     * Obeys the isWilExit latch, so a query that arrives after the session gave up or already
     * picked a book is dropped.
     */
    public void queryBook(String bookname) {
        Log.d(TAG, "local match book is  :" + bookname);
        if (isWilExit) {
            ImageLog.logFm("will exit for timeout ......");
            return;
        }
        if (coverHandle != null) {
            ImageLog.logFm("will unInit ......");
        }
        GetBookNameAndHandle(bookname);
    }

    /**
     * Creates coverHandle with its callback if needed; otherwise re-inits the existing handle with
     * the app context. handleImage calls it on the first frame of each cover session.
     */
    public void loadHandleLib() {
        if (isDestroy) {
            return;
        }
        if (coverHandle == null) {
            initCoverHandle();
        } else {
            ImageLog.logFm("will initMode check_book ... begin");
            Log.e("init", "loadHandleLib");
            coverHandle.init(CoreHolder.getSettings().getAppContext());
        }
    }

    /**
     * The feature and mapping paths come from CartoonPageIndex for the given book. The existing
     * ContentHandle is reused and only given new paths. Its init receives coverHandle, which is
     * created first if missing.
     */
    private void initContentHandleImage(String bookname) {
        String feaPath = CartoonPageIndex.getInstance().getFeatureFile(bookname);
        String valueMappingFeaPath = CartoonPageIndex.getInstance().getFeatureMappingFile(bookname);
        if (isDestroy) {
            return;
        }
        if (contentHandle == null) {
            logDebug("contentHandle is null ... will reset init ...");
            contentHandle = new ContentHandle(cvContentResult);
        }
        contentHandle.setFeaPath(feaPath, valueMappingFeaPath);
        if (coverHandle == null) {
            initCoverHandle();
        }
        contentHandle.init(CoreHolder.getSettings().getAppContext(), coverHandle);
    }

    /**
     * Wait mode stores the previous mode in lastCurMode, stops the ring and media playback and
     * cancels the pending delay task. It returns before the camera or helper tasks are touched.
     */
    public void initMode(HandleMode mode) {
        if (mode == HandleMode.wait) {
            lastCurMode = curMode;
            RingManager.getInstance().interruptCurrent();
            MediaPlayerManager.stopPlayback();
            curMode = mode;
            CameraStateManager.getInstance().setCurMode(mode.toString());
            TaskDelayManager.getInstance().cancelDelay();
            return;
        }

        // Entering or leaving error mode is allowed only while cvCameraTricks reports OK;
        // otherwise the mode stays error and nothing else is reset. For example,
        // initMode(check_book) after a camera failure, before any new frame, keeps error.
        if (mode == HandleMode.error || curMode == HandleMode.error) {
            if (!cvCameraTricks.isOK()) {
                curMode = HandleMode.error;
                return;
            } else {
                curMode = mode;
            }
        }
        curMode = mode;
        Log.d(TAG, "now mode is:" + mode + " " + mOpenCvCameraView + " status " + CameraStateManager.getInstance().getStatus());
        // none_check closes the camera. Any other mode opens it only when the reading state is
        // play_cartoon; otherwise the method returns here with curMode already changed but the
        // tasks below not reset.
        if (curMode == HandleMode.none_check) {
            if (mOpenCvCameraView != null) {
                mOpenCvCameraView.closeCamera();
            }
        } else {
            if (mOpenCvCameraView != null) {
                if (CameraStateManager.getInstance().getStatus() != ReadState.play_cartoon) {
                    return;
                }
                mOpenCvCameraView.openCamera();
            }
        }
        // Clears the last page, which also sets curPageSize to 0, so a book opened in the new mode
        // starts from its default page.
        setLastBookPage(null, null);
        CameraStateManager.getInstance().setCurMode(mode.toString());
        CameraHelper.useCheckImageOnlineTask().init();
        CameraHelper.useCountAndCheckTask().init(curMode);
        // Starts a fresh cover session by clearing the in-flight download name, the exit latch and
        // the counter. It also asks handleImage to reload the cover library on its next frame and
        // refreshes the CameraHelper time.
        if (curMode == HandleMode.check_book || curMode == HandleMode.check_query) {
            GetingBookName = "";
            initCoverHandle();
            ImageLog.logFm("will initMode check_book ... ");
            isWilExit = false;
            handleCount = 0;
            isNeedReLoadFeaForFM = true;
            // Resets the fast matcher's local cover count to 3 at the start of each cover session,
            // when the handle and matcher exist.
            if(coverHandle!=null&&coverHandle.fastDBMatcher!=null){
                coverHandle.fastDBMatcher.localFengmianCount = 3;
            }
            CameraHelper.refreshMotifyTime();
        } else if (curMode == HandleMode.check_reading) {
            CameraHelper.useUnReadBookDownloadTask().init();
        } else if (curMode == HandleMode.check_donwload) {
            bookName = CartoonPageIndex.getInstance().getBookName();
            // Download mode installs the listeners before begin runs: an offline book choice opens
            // the local copy, and backing out reports error 10016 and exits home.
            CameraHelper.useUnReadyBookDownloadTask()
                    .setListener(new CameraHelper.UnReadyBookDownloadTask.GotoLocalBookListener() {
                        @Override
                        public void clickOfflineCartoonBook(String bookName) {
                            onClickOfflineCartoonBook(bookName, null);
                        }
                    })
                    .setBackListener(new Runnable() {
                        @Override
                        public void run() {
                            ReadBookNotifier.notifyReadBookError(10016);
                            exitToHome();
                        }
                    })
                    .begin(bookName);
            SystemLog.logSystem("begin download ...book:" + bookName);
        }
        logAppDebug(TAG + "--->>now mode is:" + mode);
        Log.d(TAG, "now mode is:" + mode);
    }


    public static boolean isLocalCheckBook() {
        return curMode == HandleMode.check_reading_local;
    }

    public static boolean isCheckError() {
        return curMode == HandleMode.error;
    }

    /**
     * ContentHandle is released first and CameraHelper.isNeedLoadFMFea is set. Both fields are
     * nulled so the next user recreates the handles instead of using released ones.
     */
    public void releaseImageHandle() {
        if (contentHandle != null) {
            contentHandle.unInit();
            CameraHelper.isNeedLoadFMFea = true;
            contentHandle = null;
        }
        if (coverHandle != null) {
            coverHandle.unInit();
            coverHandle = null;
        }
    }

    public RelativeLayout parent;

    /**
     * Registers this fragment with CameraStateManager and clears isDestroy before initCamera. The
     * camera view is looked up only once and kept across view recreation; initCamera ends in
     * none_check, which closes the camera until a mode opens it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.read_book_fragment_camera, container, false);
        CameraStateManager.getInstance().setCameraFragment(this);
        isDestroy = false;
        if (mOpenCvCameraView == null) {
            mOpenCvCameraView = (CVCamera) v.findViewById(R.id.lannezo_surface_view);
        }
        parent = (RelativeLayout) v.findViewById(R.id.parent);
        initCamera();
        return v;
    }

    /**
     * Replaced by every initCamera call; onResume uses it without a null check, so initCamera must
     * have run first.
     */
    public CVCameraTricks cvCameraTricks;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public boolean isDestroy;

    /**
     * Marks the fragment destroyed before anything is released, so frame and network callbacks
     * arriving during teardown return early. It then idles the camera state, removes the exit
     * hook, destroys the camera helper, clears curMode, destroys the book fragment, ends the
     * download task and frees both image handles.
     */
    public void destroyCameraFragment() {
        logLifecycle("destroyCameraFragment");
        isDestroy = true;
        CameraStateManager.getInstance().setCameraIdle();
        ExitHook.setExitRunnable(null);
        if (cvCameraTricks != null) {
            cvCameraTricks.onDestroy();
        }
        curMode = null;
        if (fragment != null) {
            fragment.destroy();
        }
        CameraHelper.useUnReadyBookDownloadTask().end();
        ImageLog.logFm("will uninit asyncCVHandle ... ");
        releaseImageHandle();
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Pauses the camera helper; a missing helper is logged as an error instead of failing.
     */
    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
        if (cvCameraTricks == null) {
            logErrorEvent("cvCameraTricks is null ...");
        } else {
            cvCameraTricks.onPause();
        }
    }

    /**
     * In error mode the camera is rebuilt with initCamera, which also sets curMode to none_check,
     * before the helper resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
        if (isCheckError()) {
            initCamera();
        }
        cvCameraTricks.onResume();
    }

    /**
     * Only local reading mode has a current page to replay, and only when a book fragment exists.
     */
    public void rePlayCurPage() {
        if (isLocalCheckBook()) {//本地检测模式下
            if (fragment != null) {
                fragment.replayCurrentPage();
            }
        }
    }


    /**
     * assetsPath is the page-mapping JSON. If CryptorFile.verify returns a positive value, the
     * file is decrypted to the temp file and the mapping is loaded from there; otherwise it is
     * loaded directly. If the mapping fails to load, the file is deleted and false is returned. If
     * it loads, featureDbPath must exist, and ContentHandle is set up with both paths; the result
     * is its isInitOK.
     */
    public boolean syncContentFeaPath(Context context, String featureDbPath, String assetsPath, String mappingsJsonPath) {
        File jsonFile = new File(assetsPath);
        if (!jsonFile.exists()) {
            Log.e(CartoonPageIndex.class.getSimpleName(), "json Path is not exists:" + assetsPath);
            return false;
        }
        String encryKey = CoreHolder.getSettings().getEncryptKey();
        if (CryptorFile.verify(context, assetsPath, encryKey) > 0) {
            CryptorFile.decrypt(context, assetsPath, CryptorFile.getTempFile(context), encryKey);
            if (!CartoonPageIndex.getInstance().loadMapping(CryptorFile.getTempFile(context), false)) {
                DownloadLog.logNoop("ImageHandle->syncFeaturesFromPath ... json Path is not init ok...:" + assetsPath);
                boolean isdel = FileUtils2.deletePath(assetsPath);
                Log.d(TAG, "jsonPath has del ...r:" + isdel + " ; path:" + assetsPath);
                return false;
            }
        } else {
            if (!CartoonPageIndex.getInstance().loadMapping(assetsPath, false)) {
                DownloadLog.logNoop("ImageHandle->syncFeaturesFromPath ... json Path is not init ok...:" + assetsPath);
                boolean isdel = FileUtils2.deletePath(assetsPath);
                Log.d(TAG, "jsonPath has del ...r:" + isdel + " ; path:" + assetsPath);
                return false;
            }
        }

        Log.d(CartoonPageIndex.class.getSimpleName(), "数据库拷贝成功:" + featureDbPath);
        File file = new File(featureDbPath);
        if (file.exists()) {
            Log.d(CartoonPageIndex.class.getSimpleName(), "发现本地文件，大小：" + file.length());
            // A destroyed fragment returns false before any handle is created, so no handle is set
            // up after teardown.
            if (isDestroy) {
                return false;
            }
            if (contentHandle == null) {
                contentHandle = new ContentHandle(cvContentResult);
            }
            contentHandle.setFeaPath(featureDbPath, assetsPath);
            if (coverHandle == null) {
                initCoverHandle();
            }
            contentHandle.init(CoreHolder.getSettings().getAppContext(), coverHandle);
            ImageLog.logResult("本地载入特征库成功，特征数;path:" + featureDbPath);
            return contentHandle.isInitOK();
        } else {
            Log.e(CartoonPageIndex.class.getSimpleName(), "本地特征库文件不存在");
            return false;
        }
    }

    /**
     * Keeps only one listener; a new registration replaces the old one, and handlePageChange skips
     * a null listener.
     */
    public void regPageListener(OnPageChange l) {
        pageListener = l;
    }

    private OnPageChange pageListener;

    /**
     * Builds a new CVCameraTricks on the stored camera view. Its init callback creates the
     * ContentHandle only if none exists, and its error runnable switches to error mode before
     * marking the camera not OK. Registering this fragment as the frame handler and installing the
     * exit hook come before the final initMode(none_check).
     */
    public void initCamera() {
        cvCameraTricks = CVCameraTricks.init();
        cvCameraTricks.onCreate(CoreHolder.getSettings().getAppContext(), mOpenCvCameraView, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {
                if (contentHandle != null) {
                    Log.d(TAG, "imageHandle has init ...");
                    return;
                }
                contentHandle = new ContentHandle(cvContentResult);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // initMode(error) runs while isOK may still be true, so error mode is always
                // entered; setOK(false) afterwards keeps later initMode calls in error until a
                // frame sets it OK again.
                initMode(HandleMode.error);
                cvCameraTricks.setOK(false);
                AppUtils2.logEvent("MyError", "opencv", "camera has something wrong ....");
            }
        });
        cvCameraTricks.regOnImageHandle(this);
        ExitHook.setExitRunnable(new Runnable() {
            @Override
            public void run() {
                if (cvCameraTricks != null) {
                    cvCameraTricks.onDestroy();
                }
            }
        });

        initMode(HandleMode.none_check);
    }

    /**
     * curPageSize is cleared on every check. A check is skipped while ContentHandle is doing a
     * network search. Finger reading is used only in the isCheckError state and when the open book
     * supports it, as set from book.isPoint().
     */
    private void handleCheck(Mat gray, Mat color_reszie, boolean getCoverResult, boolean isHandleNoFinger) {
        if (isHandleNoFinger) {
            Log.d(TAG, "本地提取，网络检测~~~");
        } else {
            Log.d(TAG, "本地检测~~~是否识别封面：" + getCoverResult);
        }
        curPageSize = 0;
        if (contentHandle.isNetworkSearching) {
            return;
        }
        if (CameraStateManager.getInstance().isCheckError() && isSupportFinger) {// 点读
            contentHandle.handleContentFinger(gray, color_reszie, getCoverResult, oldPageName);
        } else {
            contentHandle.handleContent(gray, color_reszie, getCoverResult, oldPageName);
        }
    }

    /**
     * Compares the frame with covers to detect a book change; it needs a loaded feature controller
     * and does nothing while a finger search is running.
     */
    private void handleImageForFengmianCheck(Mat gray, Mat color) {
        if (contentHandle == null || contentHandle.getFeaCtrl() == null || contentHandle.isFingerSearching) {
            return;
        }
        contentHandle.handleChangeBook(gray, color, contentHandle.getFeaCtrl(), new BaseMatchHandle.CVChangeResult() {
            @Override
            public void handleResult(String result, double score) {
            }

            @Override
            public void handleResult(final List<SearchBookResult.ResultsBean> result, double score) {
                // The current book wins if it is within 9 points of the top candidate. For
                // example, top score 85 and current 80: 80 > 76, so no switch. With current 75 the
                // top candidate is selected.
                if (result != null && result.size() > 1) {
                    //匹配结果中包含当前绘本且分数与最高分相差9分以内时，不进行切本
                    for (int i = 0; i < result.size(); i++) {
                        if (TextUtils.equals(bookName, result.get(i).getInfo()) && result.get(i).getScore() > result.get(0).getScore() - 9.0) {
                            return;
                        }
                    }
                    String name = result.get(0).getInfo();
                    selectHandleImageForFengmianCheckResult(name, score);
                } else {
                    // With zero or one candidate there is no margin check, so a single result is
                    // always passed on, and the next method ignores it if it names the current
                    // book.
                    if (result != null && !result.isEmpty()) {
                        String name = result.get(0).getInfo();
                        selectHandleImageForFengmianCheckResult(name, score);
                    }
                }
            }
        });
    }

    /**
     * 切書成功，播放相應繪本
     *
     * @param name
     */
    public void selectHandleImageForFengmianCheckResult(String name, double score) {
        if (TextUtils.equals(bookName, name)) {
            return;
        }
        this.bookName = name;
        ImageInfo imageInfo = CartoonPageIndex.getInstance().createImageInfo(name, 0, true);//获取第0页，跳转至封面
        checkOK(false, name, (int) score);
        handlePageChange(imageInfo);
    }

    /**
     * The page path is "book/page", built from the current bookName, which must already name the
     * book the page came from.
     */
    private void handleImageOffline(String pageName) {
        ImageInfo imageInfo = new ImageInfo(bookName + "/" + pageName);
        handlePageChange(imageInfo);
    }

    private ContentHandle contentHandle;


    private long oldtime = 0;
    private boolean isNeedReLoadFeaForFM = false;
    /******************************
     * 特征库检测
     *****************************/
    BaseMatchHandle.CVContentResult cvContentResult = new BaseMatchHandle.CVContentResult() {
        @Override
        public void handleResult(PageSearcher pageSearcher, Mat gray, Mat color_resize, long time) {
            if (pageSearcher == null || pageSearcher.getResult() == null) {
                return;
            }
            // In error state, a finger hint at a valid position is first offered to the book
            // fragment; if it handles the touch for the current page, the page change is skipped.
            if (CameraStateManager.getInstance().isCheckError()
                    && FingerManager.getInstance().checkFingerPos(pageSearcher.getResult().getHint())) {
                if (fragment != null
                        && fragment.handleTouch(pageSearcher.getResult().getHint(), fragment.getCurrentPage())) {
                    Log.d(TAG, "处理点读 不处理 翻页... ");
                    return;
                }
            }
            long currentTime = System.currentTimeMillis();
            oldtime = currentTime;
            PageSearcher.SearchResultValue searchResultValue = pageSearcher.getResult();
            final String pageName = searchResultValue.getPageName();
            final int score = searchResultValue.getScore();
            int page = searchResultValue.getIndex();
            boolean isRightOrder = true;
            if (!CameraStateManager.getInstance().isCheckError()) {
                if (!contentHandle.verifyCheckImgResult(score, page)) {
                    isRightOrder = false;
                }
            }
            logDebug("本地检测内容页结果：" + bookName + "," + pageName + "," + score);

            // Called for every result before the score test, so failed matches are recorded too.
            tt_checkAndSaveImg(score, bookName, pageName, isRightOrder, false, ImageHandle.HandleImageObj);

            // Misses count up from 1, and a cover check runs when the count is a multiple of 3.
            // Starting at 1, the third consecutive miss (count 3) triggers it, then the sixth.
            // Card mode never checks covers.
            if (score < CoreHolder.getSettings().getMinPageScore() || !isRightOrder) {
                if (!CameraStateManager.getInstance().isCardMode()) {
                    if (UnKownCount % 3 == 0) {
                        handleImageForFengmianCheck(gray, color_resize);
                    }
                    UnKownCount++;
                }
                return;
            }
            // A good match resets the miss counter to 1, so the next cover check needs three new
            // misses in a row.
            UnKownCount = 1;
            checkOK(false, bookName, score);
            Log.e(TAG, "oldPageName==" + oldPageName + "  pageName==" + pageName);
            if (!CameraStateManager.getInstance().isCardMode()) {//不是写卡的情况则定时识别封面
                // Pages whose names contain "_r" or "3_2_a" are counted; on the third such page in
                // a row (count 3) the counter resets and a cover check runs, so these pages can
                // lead to a book switch.
                if (pageName.contains("_r") || pageName.contains("3_2_a")) {
                    fengmianCount++;
                    if (fengmianCount > 2) {
                        fengmianCount = 0;
                        Log.e(TAG, "fengmianCount > " + fengmianCount);
                        handleImageForFengmianCheck(gray, color_resize);
                    }
                } else {
                    fengmianCount = 0;
                }
                if (mSeriesBookFiller == null) {
                    mSeriesBookFiller = new SeriesBookFiller();
                }
                // For books listed by SeriesBookFiller, "3_2_a" pages do not cause a page change;
                // all other pages, and all pages of other books, do.
                if (!mSeriesBookFiller.getFiller().isFiller(bookName) || (mSeriesBookFiller.getFiller().isFiller(bookName) && !pageName.contains("3_2_a"))) {
                    handleImageOffline(pageName);
                }
            } else {
                handleImageOffline(pageName);
            }
            // Stored so the next handleCheck passes the previous page to ContentHandle.
            oldPageName = pageName;
        }
    };
    SeriesBookFiller mSeriesBookFiller;
    int fengmianCount = 0;
    int UnKownCount = 1;


    /**
     * Static because it updates the shared oldPageName and curPageSize. A null or empty name
     * clears both and returns false. Otherwise the page is parsed from "path/pageName",
     * curPageSize takes its page number (0 for a no-content page), and true is returned only for a
     * cover page.
     */
    public static boolean setLastBookPage(String pageName, String path) {
        oldPageName = pageName;
        if (TextUtils.isEmpty(oldPageName)) {
            curPageSize = 0;
            return false;
        }
        Log.d(PageSearcher.class.getSimpleName(), "set pageName:" + oldPageName);
        ImageInfo imageInfo = new ImageInfo(path + "/" + oldPageName);
        curPageSize = imageInfo.getPageInfo().getPageNum();
        if (imageInfo.getPageInfo().isNoContentPage()) {
            curPageSize = 0;
        }
        return imageInfo.getPageInfo().isCoverPage();//封面页
    }

    private static String oldPageName;
    boolean isSupportFinger;

    public String bookName;

    /**
     * Ignores empty names and returns null. Otherwise it stores the name locally and in
     * CartoonPageIndex before looking the book up, so frame handlers reading CartoonPageIndex see
     * it.
     */
    public String GetBookNameAndHandle(String result) {
        if (!TextUtils.isEmpty(result)) {
            bookName = result;
            Log.d(TAG, "bookName is " + bookName);
            CartoonPageIndex.getInstance().setBookName(bookName);
            actionFindRealCartoon(bookName);
            return bookName;
        } else {
            Log.d(TAG, "bookName is null");
            return null;
        }
    }


    /**
     * In local-first mode a ready book is checked for updates as existing. Files without the ready
     * flag are checked as missing, so no update leads to download mode outside card mode. In the
     * other mode any local files count as existing. With no files at all, the retry count is reset
     * and the book is searched online.
     */
    private void actionFindRealCartoon(String bookRealName) {
        if (TextUtils.isEmpty(bookRealName)) {
            return;
        }
        if (CoreHolder.getSettings().isLocalFirst()) {
            if (LocalResManager.getInstance().checkBookIsAlready(bookRealName)) {
                queryResourceCheckUpdata(bookRealName, true);
            } else if (CartoonBookManager.hasBookFiles(bookRealName)) {
                queryResourceCheckUpdata(bookRealName, false);
            } else {
                //no resource//定义联网查询次数为0
                toRequestCount = 0;
                downloadCartoonAndReadingMode(bookRealName);
            }
        } else {
            if (CartoonBookManager.hasBookFiles(bookRealName)) {
                queryResourceCheckUpdata(bookRealName, true);
            } else {
                logDebug("don't find local book");
                //no resource//定义联网查询次数为0
                toRequestCount = 0;
                downloadCartoonAndReadingMode(bookRealName);
            }
        }
    }


    /**
     * Offline or on any gap in the server answer, the local copy is used through noResourceUpdata.
     * isNetworking blocks a second query while one is running and is cleared in both callbacks
     * before any further step.
     */
    private void queryResourceCheckUpdata(final String bookRealName, final boolean resourceIsExist) {
        if (!NetworkUtil.getInstance().isNetworkAvailable(getContext())) {
            noResourceUpdata(resourceIsExist, bookRealName);
            return;
        }
        if (isNetworking) {
            logDebug("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
            return;
        }
        isNetworking = true;
        CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new CoreHolder.TaskCallback<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String key, Response<BookQueryResult> result) {
                isNetworking = false;
                if (!result.isSuccess()) {
                    noResourceUpdata(resourceIsExist, bookRealName);
                } else {
                    if (ListUtils.isEmpty(result.result.booklist)) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }
                    logDebug("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。");
                    BookQueryResult.Book book = result.result.booklist.get(0);
                    if (book == null) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }
                    if (TextUtils.isEmpty(book.fea) || TextUtils.isEmpty(book.fead)) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }
                    if (!book.hasSystemAudio() && !book.isUserRecord()) {//判断是否有录音
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }
                    if (TextUtils.isEmpty(book.url)) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }

                    // A book is fetched again when the server URL differs from the one in the
                    // stored version file. When they match, or there is no version file, it is
                    // fetched again only if the local .fea or .fead file fails the MD5 check.
                    if ((!book.hasSystemAudio() && book.isUserRecord()) || book.hasSystemAudio()) {
                        VersionFile versionFile = CartoonManager.getTAInstance(getContext()).getVersionFile();
                        if (versionFile != null&&!TextUtils.equals(versionFile.getUrlFromBook(book.name), book.url)) {
                            logDebug("has user audio... ，will get it....");
                            onClickOnlineCartoonBook(book);
                            return;
                        } else {//不创建检测网络绘本检查本地的绘本是否真的存在
                            String bookDir = CartoonBookManager.getBookDirs(bookName).get(0) + "/" + bookName;
                            File feaFile = new File(bookDir + ".fea");
                            File feadFile = new File(bookDir + ".fead");
                            if (!Md5Utils.verifyFileMd5(feaFile, book.feahash) || !(Md5Utils.verifyFileMd5(feadFile, book.feadhash))) {
                                logDebug("has user audio... ，will get it....");
                                onClickOnlineCartoonBook(book);
                                return;
                            }
                        }
                    }
                    noResourceUpdata(resourceIsExist, bookRealName);
                    return;
                }
            }

            @Override
            public void taskFail(String key, int code, Object result) {
                isNetworking = false;
                noResourceUpdata(resourceIsExist, bookRealName);
            }
        }, 2, CameraStateManager.getInstance().isCardMode());
    }

    /**
     * With no local resource outside card mode, the book fragment goes to download mode. Otherwise
     * the local entity is loaded, status 30002 is sent with the first page picture when there are
     * pages, and the book is opened. A missing entity stops here with a log.
     */
    void noResourceUpdata(boolean resourceIsExist, String bookRealName) {
        //本地没有资源并且不是写卡模式
        if (!resourceIsExist && !CameraStateManager.getInstance().isCardMode()) {
            com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment.useDownloadMode(bookRealName);
        } else {
            CartoonBookEntity book = CartoonBookManager.loadBookFromSdcard(bookRealName);
            if (book == null) {
                logDebug("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
                return;
            }
            if (book.getPageInfo() != null && book.getPageInfo().size() > 0) {
                ReadBookNotifier.notifyReadBookStatus(
                        30002, bookName, ((CartoonBookEntity.PageInfo) book.getPageInfo().get(0)).getPic(), book.getBookId());
            }
            onClickOfflineCartoonBook(bookRealName, book);
        }
    }

    /**
     * Failed online searches for the current book; reset to 0 before each new search and used in
     * downloadCartoonAndReadingMode's taskFail.
     */
    int toRequestCount;//联网查询次数

    /**
     * Offline, checkFail reports a network-only failure, error 10016 is sent and the home exit
     * waits for the ring. Online, the first server hit is checked for feature URLs, audio and a
     * book URL; a failing check goes to noAudio, and a passing one is fetched through
     * onClickOnlineCartoonBook.
     */
    private void downloadCartoonAndReadingMode(final String bookRealName) {
        if (!NetworkUtil.getInstance().isNetworkAvailable(getContext())) {
            checkFail(true, true, -400);
            logDebug("actionFindRealCartoon , isNetWork is false");
            ReadBookNotifier.notifyReadBookError(10016);
            RingManager.getInstance().play(RingType.L_INIT_WIFI_FAILED, new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                    exitToHome();
                }
            }, true);
            return;
        }
        logDebug("actionFindRealCartoon , isNetWork is fine , and will goto network search this book......");
        if (isNetworking) {
            logDebug("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
            return;
        }

        // Set before the request and cleared on every callback path, so the retry in taskFail can
        // get past the guard above.
        isNetworking = true;
        CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new CoreHolder.TaskCallback<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String key, Response<BookQueryResult> result) {
                if (!result.isSuccess()) {
                    AppUtils2.showToast("查询失败:查询信息失败");
                    logDebug("查询失败:查询匹配图片信息失败" + ":" + bookRealName);
                    isNetworking = false;
                    ReadBookNotifier.notifyReadBookError(10011);
                    exitToHome();
                } else {
                    if (ListUtils.isEmpty(result.result.booklist)) {
                        AppUtils2.showToast("\"" + bookRealName + "\"暂无资源");
                        logDebug("\"" + bookRealName + "\"暂无资源");
                        noAudio(bookRealName);
                        isNetworking = false;
                        return;
                    }
                    logDebug("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。");
                    BookQueryResult.Book book = result.result.booklist.get(0);
                    // Records the book id for its name before the checks below, so the index is
                    // updated even when the book cannot be read.
                    SystemManager.getInstance().addBookIdIndex(book.name, new MyBookResult.BookInfo(book.id, null, book.name, book.audioid, book.version));
                    if (book == null) {
                        noAudio(bookRealName);
                    } else if (TextUtils.isEmpty(book.fea) || TextUtils.isEmpty(book.fead)) {
                        logDebug("has no fea or fead url ... will exit ...");
                        AppUtils2.showToast("不会读");
                        noAudio(bookRealName);
                    } else if (!book.hasSystemAudio() && !book.isUserRecord()) {//判断是否有录音
                        logDebug("has no system or user audio... will exit ...");
                        AppUtils2.showToast("不会读");
                        noAudio(bookRealName);
                    } else if (TextUtils.isEmpty(book.url)) {
                        logDebug("has no etcb url ... will exit ...");
                        AppUtils2.showToast("不会读");
                        noAudio(bookRealName);
                    } else if (!book.hasSystemAudio() && (book.hasSystemAudio() || !book.isUserRecord())) {
                        noAudio(bookRealName);
                    } else {
                        logDebug("has user audio... ，will get it....");
                        onClickOnlineCartoonBook(book);
                    }
                    // After any result from a successful query, the book is also added to the
                    // user's shelf if it is not already there.
                    checkBookOnBookShelf(book.name, book.id);
                    isNetworking = false;
                }
            }

            @Override
            public void taskFail(String key, int code, Object error) {
                isNetworking = false;
                // Failures are counted across retries: counts 1 to 3 retry at once, and the fourth
                // failure (count 4) reports error 10009 and exits, so there are at most four
                // requests.
                toRequestCount++;
                if (toRequestCount > 3) {//超过三次显示失败
                    ReadBookNotifier.notifyReadBookError(10009, error.toString());
                    exitToHome();
                    Toast.makeText(CoreHolder.getSettings().getAppContext(), "查询失败" + error.toString(), Toast.LENGTH_LONG).show();
                    logDebug("查询失败:查询信息网络错误：" + bookRealName + ";httpStatus:" + code);
                } else {
                    downloadCartoonAndReadingMode(bookRealName);
                }
            }
        }, -1, CameraStateManager.getInstance().isCardMode());
    }

    /**
     * Adds the book to the shelf only if SystemManager does not already list it, and caches the
     * name on success; a failed add is ignored.
     */
    private void checkBookOnBookShelf(final String name, final int id) {
        // 识图后加书到书架
        if (!SystemManager.getInstance().isMatchedAllMyBook(name)) {
            CartoonManager.getTAInstance(getContext()).addBook(id + "", new CoreHolder.TaskCallback() {
                @Override
                public void taskOk(String key, Object result) {
                    SystemManager.getInstance().addMyBookToCache(name);
                }

                @Override
                public void taskFail(String key, int code, Object error) {

                }
            }, "BANDUBAO_OPEN");
        }
    }


    /*****************************************************************
     * 绘本处理
     ******************************************************************/
    com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment fragment;

    /**
     * Start page for the next opened book; setLastBookPage and handleCheck change it, and
     * onClickOfflineCartoonBook passes it to the new book fragment.
     */
    static int curPageSize = 0;

    /**
     * Requires local book files. It touches each book directory, loads the entity from storage
     * when none is given, and records finger support from the book. It then creates the book
     * fragment at curPageSize, loads the content features and shows the book; false means nothing
     * was opened.
     */
    private boolean onClickOfflineCartoonBook(String bookName, CartoonBookEntity book) {
        if (!CartoonBookManager.hasBookFiles(bookName)) {
            logDebug("onClickOfflineCartoonBook ,book is not exist...,and will return...");
            return false;
        }
        List<String> dirs = CartoonBookManager.getBookDirs(bookName);
        for (String path : dirs) {
            FileUtils2.touch(new File(path));
        }

        if (book == null) {
            book = CartoonBookManager.loadBookFromSdcard(bookName);
        }
        if (book == null) {
            logDebug("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return false;
        }

        logDebug("onClickOfflineCartoonBook:" + bookName + "; 播放第" + curPageSize + "页。");
        book.setTitle(bookName);
        isSupportFinger = book.isPoint();
        fragment = com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment.newInstance(book, curPageSize, book.getBookId());
        String bookname = book.getTitle();
        initContentHandleImage(bookName);
        CameraStateManager.getInstance().showCartoon(fragment, curPageSize, bookname, book);
        return true;
    }


    public static boolean IS_USE_ONLINE_READ = false;

    private static final boolean IS_LOCAL_CHECK_BOOK = true;
    private long lastFailTimeMS = 0L;


    /**
     * @desc 定义联网查询绘本状态
     */
    private boolean isNetworking = false;
    /**
     * Name of the book being fetched by onClickOnlineCartoonBook, used to drop repeated requests
     * for it; cleared by both fetch callbacks and by initMode for cover sessions.
     */
    private String GetingBookName = "";//用于保存请求绘本的名字

    /**
     * Spaces in the book name become underscores before the duplicate check. It does nothing in
     * check_reading mode or when the same book is already being fetched. Otherwise it deletes the
     * old book directory and the cover database, sends status 30002 and fetches the book entity
     * from its URL.
     */
    private void onClickOnlineCartoonBook(final BookQueryResult.Book book) {
        if (book != null && book.name != null) {
            book.name = book.name.replace(" ", "_");
        }
        if (curMode == HandleMode.check_reading) {
            Log.d(TAG, "now is searching in ");
            return;
        }
        if (TextUtils.equals(book.name, GetingBookName) && !TextUtils.isEmpty(GetingBookName)) {
            Log.d(TAG, "has been network search for getCartoonEntity: .... will return ... : " + GetingBookName + "  getting " + book.name);
            return;
        }
        FileUtils2.deletePath(CartoonBookManager.getBookDirs(bookName).get(0));
        FileUtils2.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
        ReadBookNotifier.notifyReadBookStatus(30002, book.name, book.image, book.id);
        GetingBookName = book.name;
        CartoonManager.getInstance(CoreHolder.getSettings().getAppContext())
                .getCartoonEntity(book.name, book.url, new CoreHolder.TaskCallback<File>() {
                    @Override
                    public void taskOk(String key, File file) {
                        GetingBookName = "";
                        CartoonBookEntity book2 = null;
                        // The downloaded file is renamed to the book's JSON path; if renaming
                        // fails, the original file is used for the rest of the steps.
                        File newFile = new File(CartoonManager.getCartoonJsonPath(file.getParent(), book.name));
                        boolean isRename = file.renameTo(newFile);
                        String tempDecryFile = CryptorFile.getTempFile(CoreHolder.getSettings().getAppContext());
                        Log.d(TAG, "tempDecryFile:" + tempDecryFile + " reNameSuc " + isRename + newFile.getAbsolutePath() + "  " + file.getAbsolutePath());
                        try {
                            String encryKey = CoreHolder.getSettings().getEncryptKey();
                            // If CryptorFile.verify returns a positive value, the file is
                            // decrypted to the temp file and parsed; otherwise it is parsed as
                            // plain JSON. Any exception leaves book2 null, which is treated as no
                            // audio.
                            if (CryptorFile.verify(CoreHolder.getSettings().getAppContext(),
                            		isRename ? newFile.getAbsolutePath() : file.getAbsolutePath(), encryKey) > 0) {
                                CryptorFile.decrypt(CoreHolder.getSettings().getAppContext(), isRename ? newFile.getAbsolutePath() : file.getAbsolutePath(), tempDecryFile, encryKey);
                                book2 = JsonUtils.loadJsonFromFile(new File(tempDecryFile), CartoonBookEntity.class);
                            }else{
                                book2 = JsonUtils.loadJsonFromFile(isRename ? newFile : file, CartoonBookEntity.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            book2 = null;
                        }

                        if (book2 == null) {
                            noAudio(GetingBookName);
                            return;
                        }
                        book2.setTitle(book.name);
                        bookName = book2.getTitle();
                        // An empty page list or a first page without audio counts as unreadable.
                        // Otherwise statuses 0 and 30003 are sent, and the server URL, version and
                        // feature paths are copied in before network check mode starts.
                        if (book2.getPageInfo() != null && book2.getPageInfo().size() == 0) {
                            noAudio(bookName);
                            return;
                        }
                        if (book2.getPageInfo() != null && TextUtils.isEmpty(((CartoonBookEntity.PageInfo) book2.getPageInfo().get(0)).getAudio())) {
                            noAudio(bookName);
                            return;
                        }
                        if (book2.getPageInfo() != null && book2.getPageInfo().size() > 0) {
                            ReadBookNotifier.notifyReadBookStatus(0, bookName, null, 0);
                            ReadBookNotifier.notifyReadBookStatus(30003);
                        }
                        book2.setEtcbUrl(book.url);
                        book2.setVersion(book.version);
                        if (!TextUtils.isEmpty(book.fea)) {
                            book2.setFeature_file_path(book.fea);
                        }
                        if (!TextUtils.isEmpty(book.fead)) {
                            book2.setFeature_mapping_path(book.fead);
                        }
                        com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment.initCheckModeNetwork(book.name, book2);
                    }

                    @Override
                    public void taskFail(String key, int code, Object result) {
                        GetingBookName = "";
                        ReadBookNotifier.notifyReadBookError(10017, result.toString());
                        exitToHome();
                        logDebug("onClickOnlineCartoonBook:获取绘本网络失败：" + book.name + ";httpStatus:" + code);
                    }
                });
    }


    /**
     * Reports error 10011 and plays the resource-error ring, then exits home when the ring ends.
     */
    private void noAudio(String bookName) {
        ReadBookNotifier.notifyReadBookError(10011);
        RingManager.getInstance().play(RingType.L_READ_RESOURCE_ERROR, new MediaPlayerManager.EndListener() {
            @Override
            public void onEnd() {
                exit();
            }
        });
    }

    /**
     * handleImage has branches for check_donwload, check_book, check_query, check_reading,
     * none_check and check_reading_local, and returns early for wait; the other values only act
     * through initMode and the static checks.
     */
    public enum HandleMode {
        check_book, check_reading, check_donwload, none_check, check_reading_local, error,
        pre_check, check_query, check_book_result_showdailog, wait;
    }

    /**
     * Set only when initMode enters wait, so it holds the mode that was active before the pause.
     */
    public static HandleMode lastCurMode = HandleMode.none_check;
    public boolean isFailChecked() {
        return isFailChecked;
    }


    private boolean isFailChecked = false;

    /**
     * Starts the TaskDelayManager delay only when the state changes. The first failure records a
     * timestamp, and the first success after failures clears it; repeated calls with the same
     * state do nothing.
     */
    private void setFailChecked(boolean isFailChecked) {
        this.isFailChecked = isFailChecked;
        if (isFailChecked) {
            if (lastFailTimeMS <= 0) {
                lastFailTimeMS = System.currentTimeMillis();
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is true");
                TaskDelayManager.getInstance().startDelay();
            }
        } else {
            if (lastFailTimeMS > 0) {
                lastFailTimeMS = 0;
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is false");
                TaskDelayManager.getInstance().startDelay();
            }
        }
    }

    /**
     * Every accepted match clears the failed state, which restarts the delay if a failure was
     * recorded before.
     */
    private void checkOK(boolean isNetwork, String bookName, int score) {
        Log.d(TAG, "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName);
        AppUtils2.logEvent("check", "check", "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName + ";score:" + score);
        setFailChecked(false);
    }

    long time = 0;

    /**
     * Does nothing in none_check mode. A network-only failure with no network exits the book with
     * the no-internet reason. Outside cover checking, the failure is recorded and a null page is
     * reported to the listener.
     */
    private void checkFail(boolean isNetwork, boolean noNetwork, int score) {
        if (curMode == HandleMode.none_check) {
            Log.d(TAG, "------------------HandleMode.none_check---not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }
        if (isNetwork && noNetwork) {
            Log.d(TAG, "------------------no network and now only need network...will exit.....");
            com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment.exitWithReason(com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment.CloseReason.nointernet);
            return;
        }

        if (curMode != HandleMode.check_book && curMode != HandleMode.none_check) {
            Log.d(TAG, "---------------------checkFail isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            AppUtils2.logEvent("check", "check", "---------------------checkFail isNetwork:" + isNetwork + ";bookName:" + bookName + ";score:" + score);
            setFailChecked(true);
            handlePageChange(null);
        } else {
            Log.d(TAG, "---------------------not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
        }
    }

    /**
     * A null target page, as sent by checkFail, tells the listener that no page was recognised.
     */
    private void handlePageChange(ImageInfo targetPage) {
        doct(TAG + "->handle page change ..." + targetPage);
        if (pageListener != null) {
            pageListener.onPageChange(targetPage);
        }
    }


    public static interface OnPageChange {
        void onPageChange(ImageInfo targetPage);
    }

    /**********************************************************************************
     * img log
     ****************************************************/
    private static void logDebug(String log) {
        Log.d(TAG, "ld:" + log);
        ImageLog.logDebug(log);

    }

    private void doct(String log) {
        Log.d(TAG, "doc:" + log);
    }

    private void logLifecycle(String log) {
        Log.d(TAG, "" + log);
        SystemLog.logSystem(TAG + " " + log);
    }

    private void logErrorEvent(String log) {
        Log.e(TAG, "" + log);
        SystemLog.logError(TAG + " " + log);
    }

    private void logAppInfo(String log) {
        ImLog.logIm("" + log);
    }

    private static void logAppDebug(String log) {
        DownloadLog.logNoop(log);
    }

    /**
     * Returns home first, then releases everything held by CameraStateManager.
     */
    private void exit() {
        Log.d(TAG, "check book done ......");
        Log.d("pressHomeLong",
                "pressHomeLong " + TAG);
        CameraStateManager.getInstance().goHome();
        CameraStateManager.getInstance().releaseAll();
    }

    /**
     * Stops cover matching on the current handle, if one exists, without releasing it.
     */
    public void stopCheck() {
        if (coverHandle != null) {
            coverHandle.stopChecking();
            Log.d(TAG, "check book done ......");
        }
    }

    /**
     * Resolves the app file path and records one check through AppUtils2; it runs for every
     * content result, whatever the score.
     */
    public void tt_checkAndSaveImg(int score, String tmpbookname, String page, boolean isRightOrder, boolean isNetwork, long handleTimeMS) {
        ReadBookOption.getAppFilePath(CoreHolder.getSettings().getAppContext());
        AppUtils2.recordCheck();
    }


}
