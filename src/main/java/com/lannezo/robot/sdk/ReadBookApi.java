/*
 * Static entry point of the reading SDK that a host app drives in order: init stores the keys and
 * context in the shared settings, loads the native library and registers storage-full and
 * network-error hooks, then register or registerDevice sets the authorized flag. startReading and
 * syncMyBooks act only once that flag is set. The per-page controls act only while a camera
 * fragment exists and reading has started. The rest forwards book, card, download and calibration
 * requests to manager singletons and relays their asynchronous results to the caller's listeners
 * or to ReadBookNotifier.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.CardRecommendResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyCardResult;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.utils.ImageTransform;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.interfac.DownLoadDiyBookProgress;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.HttpCallBackListener;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.business.ContentManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.cache.BaseTaskRunner;
import com.lannezo.robot.sdk.phone.core.cache.HttpTask;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.ListUtils;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.cameraflow.ReadLauncher;
import com.lannezo.robot.sdk.phone.ui.cameraflow.TaskDelayManager;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookPlayer;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

/**
 * 阅读sdk接口
 */
public class ReadBookApi {

    /**
     * Uses the simple name of ReadBookInterface, not of this class, as the log tag.
     */
    private static final String logTag = ReadBookInterface.class.getSimpleName();
    /**
     * Set by init from its Context argument and never cleared here.
     */
    public static Context context;
    /**
     * Each of these listener fields holds a single listener; its setter replaces whatever was
     * there before.
     */
    public static ReadBookStatuCallBack readBookStatuCallBack;
    public static DownLoadProgressCallBack downLoadProgressCallBack;
    public static DownLoadDiyBookProgress diyBookProgressCallBack;
    public static ReadBookErrCallBack readBookErrCallBack;
    /**
     * Stays false until a registerDevice response arrives; each later response overwrites it with
     * that response's success, while a failed request leaves it unchanged.
     */
    public static boolean authorized;
    //阅读器参数配置
    public static ReadBookOption readBookOption;


    /**
     * Throws RuntimeException instead of returning when a parameter check fails, so nothing below
     * runs and no setting is stored.
     */
    public static void init(Context content, String appId, String appKey, String packageKey) {
        boolean b = checkInitParams(appKey, appId, packageKey, content, null);
        if (!b)
            throw new RuntimeException("Read init faile init parameter contain null data check data");
        Log.d("task", "application init....");
        context = content;
        // Settings get the Context first; the channel and key values are then written to that same
        // settings object.
        CoreHolder.getSettings().init(content);
        com.lannezo.robot.utils.Log.init(true);
        // The native library is loaded here, ahead of the encrypt callback registered below, which
        // calls CryptorFile.nativeEncrypt.
        CryptorFile.loadLib();
        CoreHolder.getSettings().setChannel("BANDUBAO_OPEN");
        CoreHolder.getSettings().setPackageKey(packageKey);
        CoreHolder.getSettings().setAppId(appId);
        CoreHolder.getSettings().setAppKey(appKey);

        ImageHandle.setEncryptFile(content);

        //加载资源
        RingManager.initSoundResource();

        //注册回调入口文件方法
        CartoonManager.getInstance().regEntryCallBack(new CartoonManager.EntryFileCallBack() {
            @Override
            public void entryFile(String unEntryFile, String entryFile) {
                // The encryption key is the package key that init stored, read again on each call.
                String entryKey = CoreHolder.getSettings().getPackageKey();
                CryptorFile.nativeEncrypt(CoreHolder.getSettings().getContext(), unEntryFile, entryFile, entryKey);
            }
        });
        //注册回调空间不足
        CartoonManager.getInstance().regAvailableSpaceCallback(new CartoonManager.AvailableSpaceCallback() {
            @Override
            public void noAvaiSpace() {
                // Reports error 10012, plays the memory-full sound and leaves reading only when
                // that sound finishes.
                ReadBookNotifier.notifyReadBookError(10012);
                RingManager.getInstance().play(RingType.L_MEMORY_FULL, new MediaPlayerManager.EndListener() {
                    @Override
                    public void onEnd() {
                        exitReading();
                    }
                });
            }
        });
        //网络异常统一回调
        CoreHolder.getSettings().setCallback(new BaseTaskRunner.StringCallback() {
            @Override
            public void onResult(String result) {
                // Ignores the result unless a camera fragment exists. It exits reading for any
                // result, but notifies only for 1402 (unauthorized) and 1403 (multi-device login),
                // so other results end reading silently.
                CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
                if (cameraFragment != null) {
                    exitReading();
                    if (TextUtils.equals(result, "1402")) {
                        ReadBookNotifier.notifyReadBookError(ReadBookCode.UN_AUTHORIZED, "设备未授权");
                    } else if (TextUtils.equals(result, "1403")) {
                        ReadBookNotifier.notifyReadBookError(ReadBookCode.MULTIDEVICELOGIN, "已在其它设备登录");
                    }
                }

            }
        });

        // Runs last, after every setting and callback above is in place.
        SystemManager.getInstance().requestCameraCfg();
    }

    /**
     * Reuses the appId and appKey stored by init, so init must have run first.
     */
    public static void register(String deviceId, final RestigerInterfaceCallBack callback) {
        // Reads back the appId and appKey that init stored and passes them to registerDevice
        // unchanged.
        String appKey = CoreHolder.getSettings().getAppKey();
        String appId = CoreHolder.getSettings().getAppId();
        registerDevice(deviceId, appKey, appId, callback);
    }

    /**
     * deviceId 设备拥有的唯一标示
     * appId 应用APPID
     * appKey 应用AppKey
     */
    public static void registerDevice(String deviceId, final String appKey, final String appId, final RestigerInterfaceCallBack callback) {
        // An empty or null deviceId fails with UNKNOW_ERR before any check or network request.
        if (TextUtils.isEmpty(deviceId)) {
            Log.e(logTag, "devicesId is null");
            if (callback != null)
                callback.fail(ReadBookCode.UNKNOW_ERR, "devicesId is null");
            return;
        }
        // The package key and context come from the settings filled by init, so only appKey and
        // appId come from the caller here.
        boolean b = checkInitParams(appKey, appId, CoreHolder.getSettings().getPackageKey(), CoreHolder.getSettings().getContext(), callback);
        if (!b)
            return;
        // Overwrites the stored appId and appKey with the arguments, so a later register call
        // reuses these values.
        CoreHolder.getSettings().setAppId(appId);
        CoreHolder.getSettings().setAppKey(appKey);
        CoreHolder.getSettings().setDeviceId(deviceId);

        CoreHolder.getAccountManager().init(new CoreHolder.TaskCallback<Response<?>>() {

            @Override
            public void taskOk(String msgTag, Response data) {
                handleResponse(msgTag, data);
            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                if (callback != null)
                    callback.fail(error, obj);
            }

            public void handleResponse(String msgTag, Response response) {
                // Set from every response, so a failed response revokes a previous authorization.
                authorized = response.isSuccess();
                if (response.isSuccess()) {
                    if (callback != null)
                        callback.succes("ReadBookInterface register成功");
                } else {
                    if (callback != null) {
                        if (!TextUtils.isEmpty(response.code)) {
                            // The numeric code from the response is passed through to the
                            // callback. The authorization-failure branch and the final branch send
                            // the same message and differ only in which check chose them.
                            int code = Integer.valueOf(response.code);
                            if (response.isAuthorizedFail()) {
                                callback.fail(code, "授权失败");
                            } else if (response.isMultideviceLogin()) {
                                callback.fail(code, "已在其它设备登录");
                            } else {
                                callback.fail(code, "授权失败");
                            }

                        } else {
                            callback.fail(ReadBookCode.UNKNOW_ERR, "授权失败");
                        }
                    }
                }
            }

        });
    }

    /**
     * 参数检查
     */
    static boolean checkInitParams(String appKey, String appId, String packageKey, Context content, RestigerInterfaceCallBack callBack) {
        // Checks run in the order context, appId, appKey, packageKey, and each failure overwrites
        // the message, so only the last one is reported. For example, a null context with an empty
        // packageKey logs "packageKey is null".
        boolean checked = true;
        String errorDataMsg = "";
        if (content == null) {
            checked = false;
            errorDataMsg = "init failed content is null ";
        }
        if (TextUtils.isEmpty(appId)) {
            checked = false;
            errorDataMsg = "appId is null";
        }
        if (TextUtils.isEmpty(appKey)) {
            checked = false;
            errorDataMsg = "appKey is null";
        }
        if (TextUtils.isEmpty(packageKey)) {
            checked = false;
            errorDataMsg = "packageKey is null";
        }
        if (!checked) {
            Log.e(logTag, errorDataMsg);
            if (callBack != null)
                callBack.fail(10005, errorDataMsg);
        }
        return checked;
    }

    /**
     * 开始阅读
     * bookName 图书名字
     */
    public static void startReading(Context context, String bookName, boolean fromCard, boolean goNextBook) {
        // When not authorized it only reports UN_AUTHORIZED and launches nothing.
        if (authorized) {

            // fromCard wins over goNextBook: when both are true only card mode is set, and the
            // book-change flag is left alone.
            if (fromCard){
                CameraStateManager.getInstance().setCardMode(true);
            }else if (goNextBook){
                CartoonBookPlayer.setChangeBookTime(true);
            }

            ReadLauncher.startReading(bookName);
        } else {
            ReadBookNotifier.notifyReadBookError(ReadBookCode.UN_AUTHORIZED);
        }
    }


    /**
     * 暂停阅读
     */
    public static void pauseReading() {
        // Does nothing unless reading has started, and then delegates to
        // ReadLauncher.restartReading.
        if (CameraStateManager.getInstance().isReadStarted()) {
            ReadLauncher.restartReading();
        }
    }

    /**
     * 重新播放当前页
     */
    public static void replayCurrentPage() {
        // Like the other page controls here, this is a silent no-op without a camera fragment or
        // before reading has started.
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            cameraFragment.rePlayCurPage();
        }

    }

    /**
     * 检查当前书准备页
     */
    public static void startBookCheck() {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            cameraFragment.initMode(CameraFragment.HandleMode.check_book);
        }
    }

    /**
     * 设置封面校准结果
     */
    public static void selectCoverResult(String option) {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            cameraFragment.selectinitCoverHandleResult(option);
        }
    }


    /**
     * 获得系统图书路径列表
     *
     * @return 路径
     */
    public static List<String> listBookPaths() {
        return listBooks(false);
    }

    /**
     * 获得系统图书图名
     *
     * @return 书名
     */
    public static List<String> listBookNames() {
        return listBooks(true);
    }

    /**
     * true returns bare directory names, false returns paths under bookRootDir. For entries "A"
     * and "fengmian" it gives ["A"] or [bookRootDir/A].
     */
    private static List<String> listBooks(boolean b) {
        File file = new File(CartoonBookManager.bookRootDir);
        List<String> bookDirs = new ArrayList<>();
        try {
            // A missing or non-directory root yields an empty list, not null.
            if (file.exists() && file.isDirectory()) {
                String[] list = file.list();
                if (list != null && list.length > 0) {
                    for (String str : list) {
                        // These three fixed entries live in the book root but are not books, so
                        // they are skipped.
                        if (TextUtils.equals("cartoonDataCacheDir", str)) continue;
                        if (TextUtils.equals("fengmian", str)) continue;
                        if (TextUtils.equals("version.evb", str)) continue;

                        if (b)
                            bookDirs.add(str);
                        else
                            bookDirs.add(CartoonBookManager.bookRootDir + File.separator + str);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed, and the list built so far is returned.
            e.printStackTrace();
        }
        return bookDirs;
    }

    /**
     * 删除图书
     * bookNames 删除的图书名
     */
    public static void deleteBooks(List<String> bookNames) {
        // A null or empty list is a no-op; each name goes through deleteBook, which applies its
        // own reading check.
        if (bookNames != null && bookNames.size() > 0) {
            for (String bookName : bookNames) {
                deleteBook(bookName);
            }
        }
    }

    /**
     * 删除图书
     * bookName 删除的图书名
     */
    public static void deleteBook(String bookName) {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        // Refuses to delete anything, including the cover cache, while a camera fragment exists
        // and reading has started.
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            return;
        }
        if (!TextUtils.isEmpty(bookName)) {
            File deleteFile = new File(bookName);
            // The argument is first tried as a path. If nothing exists there it is taken as a name
            // under bookRootDir, so "Foo" becomes bookRootDir/Foo.
            if (!deleteFile.exists()) {
                bookName = CartoonBookManager.bookRootDir + File.separator + bookName;

                deleteFile = new File(bookName);
            }
            FileUtils2.deleteRecursively(deleteFile);
        }
        // The cover cache directory is deleted on every call that passes the reading check, even
        // when bookName is empty.
        FileUtils2.deleteRecursively(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
    }

    /**
     * 停止阅读
     * 调用本方法则为手动退出阅读
     */
    public static void exitReading() {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        // Without a camera fragment there is nothing to leave, so the call does nothing.
        if (cameraFragment != null) {
            // Returns home before releasing, so the release happens after navigation leaves the
            // reading screen.
            CameraStateManager.getInstance().goHome();
            CameraStateManager.getInstance().releaseAll();
            Log.d(logTag, "退出读书");
        }

    }

    /**
     * 设置图书状态回调函数
     */
    public static void setStatuCallBack(ReadBookStatuCallBack readBookStatuCallBack) {
        ReadBookApi.readBookStatuCallBack = readBookStatuCallBack;
    }

    /**
     * 设置图书下载进度回调
     */
    public static void setDiyBookProgressCallBack(DownLoadDiyBookProgress diyBookProgressCallBack) {
        ReadBookApi.diyBookProgressCallBack = diyBookProgressCallBack;
    }

    /**
     * 设置系统图书下载进度回调
     */
    public static void setDownLoadProgressCallBack(DownLoadProgressCallBack downLoadProgressCallBack) {
        ReadBookApi.downLoadProgressCallBack = downLoadProgressCallBack;
    }

    /**
     * 设置图书阅读异常回调
     */
    public static void setErrCallBack(ReadBookErrCallBack readBookErrCallBack) {
        ReadBookApi.readBookErrCallBack = readBookErrCallBack;
    }

    /**
     * 设置阅读器配置
     */
    public static void setReadBookOption(ReadBookOption readBookOption) {
        ReadBookApi.readBookOption = readBookOption;
    }


    /**
     * 获取阅读器配置
     */
    public static ReadBookOption getReadBookOption() {
        // Lazily creates a default option, so this never returns null, even after
        // setReadBookOption(null).
        if (readBookOption == null) {
            readBookOption = new ReadBookOption();
        }
        return readBookOption;
    }

    /**
     * 图片校准
     */
    public static Mat adjustMat(Mat source) {
        return ImageTransform.disposeMat(source);
    }


    public static CVCameraTricks initCameraTricks(Context content, CVCamera cvCamera) {
        // Returns null, not a half-built object, when either argument is null; callers must check
        // for it.
        if (content == null || cvCamera == null) {
            Log.e(ReadBookInterface.TAG, "initCameraFail Context or CVCamera is  null");
            return null;
        }
        final CVCameraTricks cameraTricks = CVCameraTricks.init();
        cameraTricks.onCreate(content, cvCamera, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                // When the Runnable passed to onCreate runs, it marks the tricks object as not OK.
                // The init callback above is left empty.
                cameraTricks.setOK(false);
            }
        });
        return cameraTricks;
    }

    /**
     * 校准
     * flip 是否是翻页
     * frame 矩阵图片
     * callBack 回调
     */
    public static void autoCorrect(final boolean flip, Mat frame, final AutoCorrectCallBack callBack) {
        // The frame is JPEG-encoded and sent to the server together with the settings context.
        byte[] jpeg = ImageTransform.encodeJpeg(frame);

        ContentManager.getInstance().autoCorrectByImage(jpeg, CoreHolder.getSettings().getContext(), new CoreHolder.TaskCallback<AutoCorrectResult>() {
            @Override
            public void taskOk(String msgTag, AutoCorrectResult data) {
                handleResult(msgTag, data);
            }

            public void handleResult(String msgTag, AutoCorrectResult handReaultMessage) {
                // Success needs a non-null result with at least one entry; otherwise the callback
                // gets CORRECT_FAIL.
                if (handReaultMessage != null && handReaultMessage.getResults() != null && !handReaultMessage.getResults().isEmpty()) {
                    if (flip) {
                        // In flip mode only a flip flag other than -1 is stored, so -1 keeps the
                        // previous value.
                        if (handReaultMessage.getFlipflag() != -1) {
                            ReadBookInterface.setReviseFlipflag(handReaultMessage.getFlipflag());
                        }
                    } else {
                        // In non-flip mode the trance flag is true only for transflag 1, and the
                        // flip flag is stored even when it is -1.
                        if (handReaultMessage.getTransflag() == 1) {
                            ReadBookInterface.setTrance(true);
                        } else {
                            ReadBookInterface.setTrance(false);
                        }
                        ReadBookInterface.setReviseFlipflag(handReaultMessage.getFlipflag());
                    }
                    if (callBack != null)
                        callBack.succes("校准成功", handReaultMessage.getResults().get(0).getInfo());
                } else {
                    if (callBack != null)
                        callBack.fail(ReadBookCode.CORRECT_FAIL, "校准失败");

                }
            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                // Network failures pass the raw error code and object through unchanged.
                if (callBack != null)
                    callBack.fail(error, obj);
            }

        });
    }

    /**
     * 设置播放模式
     */
    public static void setPlayMode(int mode) {
        // Both play settings are only stored in the shared settings and take effect wherever that
        // settings object is read.
        CoreHolder.getSettings().setPlayMode(mode);
    }


    /**
     * 是否自动翻页播放
     *
     * @param autoPlay true or false
     */
    public static void setAutoPlay(boolean autoPlay) {
        CoreHolder.getSettings().setAutoPlay(autoPlay);
    }


    public static void uploadPhoto(String bookName, String pageNum, AutoCorrectCallBack callBack) {
        // Forwards the call and the callback unchanged to SystemManager.
        SystemManager.getInstance().phoneTakeUpLoad(bookName, pageNum, callBack);
    }

    /**
     * 进入待机页
     */
    public static void setWaitMode() {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        // Switches the fragment to wait mode only while reading is running; lastCurMode is what
        // resumeReading later restores.
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            cameraFragment.initMode(CameraFragment.HandleMode.wait);
        }
    }

    /**
     * 恢复阅读
     */
    public static void resumeReading() {
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        if (cameraFragment != null && CameraStateManager.getInstance().isReadStarted()) {
            // Every mode is restored from lastCurMode. For local reading checks, the page end is
            // also marked and the pending delay is cancelled before a new delay state is chosen,
            // so the old delay does not stay scheduled next to the new one.
            if (CameraFragment.lastCurMode == CameraFragment.HandleMode.check_reading_local) {
                cameraFragment.initMode(CameraFragment.lastCurMode);
                CartoonBookPlayer.markReadPageEnd();
                TaskDelayManager.getInstance().cancelDelay();
                TaskDelayManager.getInstance().chooseDelayState();
            } else {
                cameraFragment.initMode(CameraFragment.lastCurMode);
            }
        }
    }


    /**
     * 同步阅读书籍
     */
    public static void syncMyBooks() {
        // Gated by the same flag as startReading; when unauthorized it only notifies and fetches
        // nothing.
        if (authorized) {
            SystemManager.getInstance().getAllDIYMyBookToSP(true);
        } else {
            ReadBookNotifier.notifyReadBookError(ReadBookCode.UN_AUTHORIZED, "设备未授权");
        }
    }

    /**
     * 同步自定义阅读书籍
     */
    public static List<DIYBook> syncDiyBookToLocal(List<DIYBook> diyBooks) {
        // Returns whatever SystemManager.sycnDIYBookToLocal returns for the given list.
        return SystemManager.getInstance().sycnDIYBookToLocal(diyBooks);
    }

    /**
     * 获取卡片数据
     */
    public static void getCardBooks(final HttpCallBackListener callback, int sortType, int pageId) {
        // Always queries the fixed card tag. The request argument is ignored, and the whole
        // Response goes to the listener whether or not it reports success.
        CartoonManager.getInstance().getMyBookByTag("卡片", sortType, pageId, new CoreHolder.TaskCallbackWithArg<Request, Response<MyCardResult>>() {

            @Override
            public void taskOk(String msgTag, Request request, Response<MyCardResult> data) {
                handleCards(msgTag, request, data);
            }

            @Override
            public void taskFail(String msgTag, Request request, int error, Object obj) {
                handleFail(msgTag, request, error, obj);
            }

            public void handleCards(String msgTag, Request request, Response<MyCardResult> response) {
                if (callback != null)
                    callback.taskOk(response);
            }

            public void handleFail(String msgTag, Request request, int error, Object obj) {
                if (callback != null)
                    callback.taskFail(error, obj);
            }

        });
    }

    /**
     * 查询卡片数据
     */
    public static void queryCards(final HttpCallBackListener callback) {
        // Results are forwarded as the whole Response, and failures as the raw code and object.
        CartoonManager.getInstance().queryCard("卡片", new CoreHolder.TaskCallback<Response<CardRecommendResult>>() {
            @Override
            public void taskOk(String msgTag, Response<CardRecommendResult> data) {
                handleCards(msgTag, data);
            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                if (callback != null)
                    callback.taskFail(error, obj);
            }

            public void handleCards(String msgTag, Response<CardRecommendResult> response) {
                if (callback != null)
                    callback.taskOk(response);
            }
        });
    }

    /**
     * 移除账号的图书数据
     */
    public static void removeMyBooks(final HttpCallBackListener callback, List<DelMyBook.BookList> bookList) {
        // Deletion results are forwarded unchanged; the listener must inspect the Response itself.
        CartoonManager.getInstance().delMyBook(bookList, new CoreHolder.TaskCallback<Response<com.lannezo.robot.sdk.app.appbean.base.Result>>() {

            @Override
            public void taskOk(String msgTag, Response<com.lannezo.robot.sdk.app.appbean.base.Result> data) {
                handleResult(msgTag, data);

            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                if (callback != null)
                    callback.taskFail(error, obj);
            }

            public void handleResult(String msgTag, Response<com.lannezo.robot.sdk.app.appbean.base.Result> response) {
                if (callback != null)
                    callback.taskOk(response);
            }
        });
    }

    /**
     * 上传图书到账号
     */
    public static void addBook(String bookName, final HttpCallBackListener callback) {

        // Uploads under the same channel string that init sets.
        CartoonManager.getInstance().addBook(bookName, new CoreHolder.TaskCallback() {
            @Override
            public void taskOk(String msgTag, Object data) {
                // Passes the untyped result straight through; the raw TaskCallback gives no type
                // check on data.
                if (callback != null)
                    callback.taskOk(data);
            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                if (callback != null)
                    callback.taskFail(error, obj);
            }
        }, "BANDUBAO_OPEN");
    }

    /**
     * 是否为本地图书
     */
    public static boolean isLocalBook(String bookName) {
        // Decided only by whether the book's files exist locally, with no network call.
        return CartoonBookManager.hasBookFiles(bookName);
    }

    /**
     * 查询云端图书信息
     */
    public static void findCartoon(final String termName, final boolean isDiy, final boolean errorCallBack, int type, final HttpCallBackListener callback) {
        // type and isDiy are passed on to the cartoon query unchanged.
        CartoonManager.getInstance().actionFindRealCartoon(termName, new CoreHolder.TaskCallback<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String msgTag, Response<BookQueryResult> data) {
                handleQuery(msgTag, data);
            }

            @Override
            public void taskFail(String msgTag, int error, Object obj) {
                if (callback != null)
                    callback.taskFail(error, obj);
            }

            public void handleQuery(String msgTag, Response<BookQueryResult> response) {//判断是否需要响应错误回调
                // With errorCallBack false the listener gets the raw response, even a failed one,
                // and no download starts. If the listener is null, the checks below run but show
                // no errors, and the final guard skips the download.
                if (!errorCallBack && callback != null) {
                    callback.taskOk(response);
                    return;
                }
                // With errorCallBack true a download needs a successful response, a non-null first
                // book and non-empty fea and fead, or it reports error 10011.
                if (!response.isSuccess() || ListUtils.isEmpty(response.result.booklist)) {
                    showDownloadError(errorCallBack);
                    return;
                }
                BookQueryResult.Book book = response.result.booklist.get(0);
                if (book == null) {
                    showDownloadError(errorCallBack);
                    return;
                }
                if (TextUtils.isEmpty(book.fea) || TextUtils.isEmpty(book.fead)) {
                    showDownloadError(errorCallBack);
                    return;
                }
                // This passes when the book has system audio or is a user recording; otherwise it
                // reports a download error.
                if (book.hasSystemAudio() || (!book.hasSystemAudio() && book.isUserRecord())) {

                } else {
                    showDownloadError(errorCallBack);
                    return;
                }
                // On this path the listener never gets taskOk; the outcome is reported through the
                // download and the notifier.
                if (errorCallBack) {
                    downloadBook(book, isDiy, errorCallBack, callback);
                }
            }
        }, type, isDiy);
    }

    private static void showDownloadError(boolean errorCallBack) {
        // Notifies 10011 only when errorCallBack is set; otherwise download errors are dropped
        // silently.
        if (errorCallBack)
            ReadBookNotifier.notifyReadBookError(10011, "下载资源错误");

    }

    /**
     * 下载云端图书信息
     */
    public static void downloadBook(BookQueryResult.Book book, final boolean isDiy, final boolean errorCallBack, final HttpCallBackListener callback) {
        //下载条目；
        if (!TextUtils.isEmpty(book.name)) {
            //根据名字来判断需要清理本地可能错误的资源
            List<String> bookDirs = CartoonBookManager.getBookDirs(book.name);
            // Only the first directory returned for the name is cleared, so getBookDirs must
            // return a non-empty list. A book with an empty name is skipped entirely, with no
            // callback.
            File dir = new File(bookDirs.get(0));
            if (dir.exists() && dir.isDirectory()) {
                // An existing copy and the cover cache are removed before the new download, so
                // stale files are not mixed with new ones.
                FileUtils2.deleteRecursively(dir);
                FileUtils2.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
            }


            // Fetches the book description file; the actual content download starts only after it
            // parses.
            CartoonManager.getInstance(CoreHolder.getSettings().getContext()).getCartoonEntity(book.name, book.url, new CoreHolder.TaskCallback<File>() {
                @Override
                public void taskOk(String msgTag, File data) {
                    handleFile(msgTag, data);
                }

                @Override
                public void taskFail(String msgTag, int error, Object obj) {
                    if (callback != null)
                        callback.taskFail(error, obj);
                }

                public void handleFile(String msgTag, File file) {
                    // 将下载的文件重命名为图书名称对应的json文件
                    String jsonPath = CartoonManager.getCartoonJsonPath(file.getParent(), book.name);
                    File newFile = new File(jsonPath);
                    // If the rename fails, the code keeps working on the original downloaded file
                    // instead of the renamed one.
                    boolean rename = file.renameTo(newFile);
                    String capturePath = CryptorFile.getTempFile(CoreHolder.getSettings().getContext());
                    CartoonBookEntity entity = null;
                    try {
                        String entryKey = CoreHolder.getSettings().getPackageKey();
                        // A positive verify result means the file is encrypted: it is decrypted
                        // with the package key into a temp file and parsed from there. Otherwise
                        // the file is parsed as plain JSON.
                        if (CryptorFile.verify(CoreHolder.getSettings().getContext(), rename ? newFile.getAbsolutePath() : file.getAbsolutePath(), entryKey) > 0) {
                            CryptorFile.decrypt(CoreHolder.getSettings().getContext(), rename ? newFile.getAbsolutePath() : file.getAbsolutePath(), capturePath, entryKey);
                            entity = JsonUtils.loadJsonFromFile(new File(capturePath), CartoonBookEntity.class);
                        } else {
                            entity = JsonUtils.loadJsonFromFile(rename ? newFile : file, CartoonBookEntity.class);
                        }
                    } catch (Exception e) {
                        // Decryption or parse errors are swallowed and leave entity null, which is
                        // handled as a download error below.
                        e.printStackTrace();
                    }
                    if (entity == null) {
                        // A null entity is reported through the notifier for DIY books, gated by
                        // errorCallBack, and through the listener's taskFail with 10011 otherwise.
                        if (isDiy) {
                            showDownloadError(errorCallBack);
                        } else if (callback != null) {
                            callback.taskFail(10011, "下载资源错误");
                        }
                    } else {
                        // The query result's url, version and name overwrite the parsed values
                        // before the content download starts.
                        entity.setEtcbUrl(book.url);
                        entity.setVersion(book.version);
                        entity.setTitle(book.name);
                        if (!TextUtils.isEmpty(book.fea)) {
                            entity.setFeature_file_path(book.fea);
                        }
                        if (!TextUtils.isEmpty(book.fead)) {
                            entity.setFeature_mapping_path(book.fead);
                        }
                        entity.setFeature_mapping_path(book.fead);
                        // The listener receives no success call here; success is left to the
                        // CameraHelper download.
                        CameraHelper.downloadCartoon(entity, entity.getVersion(), entity.getEtcbUrl(), isDiy);
                    }
                }
            });
        }
    }

    /**
     * 清除缓存内容: stops the downloads and deletes every downloaded book.
     */
    public static void clearCache() {
        // Downloads stop before deletion. Each deletion goes through deleteBook, so while reading
        // is running no book is removed.
        stopDownloads();
        deleteBooks(listBookNames());
    }

    /**
     * 停止下载
     */
    public static void stopDownloads() {
        // Delegates to HttpTask's static stop for every download it tracks.
        HttpTask.stopDownloads();
    }
}
