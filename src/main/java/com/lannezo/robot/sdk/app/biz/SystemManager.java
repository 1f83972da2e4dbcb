/*
 * Keeps one shared instance that talks to the server for several system tasks: posting check and
 * server logs as JSON, fetching the user's book list, fetching a mistake-book config file, turning
 * DIY books into local sync entries and uploading a file. A book-list fetch runs on a background
 * or delayed task, then goes through the getMyBook callback. Caching then runs on the app config
 * executor, where cacheMyBook fills the in-memory name list and name-to-info index. The same step
 * passes a version list on to CartoonManager for local sync. The name lookups return null or false
 * until a list has been cached or entries have been added by hand, and the public listener field
 * receives the error reports.
 */
package com.lannezo.robot.sdk.app.biz;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.config.UrlPaths;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.ListUtils;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SystemManager extends BaseManager {

    private static final String TAG = "SystemManager";
    /**
     * Built eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static SystemManager instance = new SystemManager();

    private SystemManager() {

    }

    public static SystemManager getInstance() {
        return instance;
    }

    /**
     * 日志类型：0 图片检查日志，3 服务端日志
     */
    public static final String TYPE_LOG_CHECK_IMAGE = "0";
    /**
     * One of these codes becomes the first field of LogUploadAction in uploadCheckLog.
     */
    public static final String TYPE_LOG_CHECK_LOG = "3";

    /**
     * Wraps the fields and the business value from settings into a LogUploadAction, then
     * serializes it to JSON under the "params" bundle key. It posts that to the host's log path,
     * parses the reply with BaseManager's getSimpleType and hands it to taskCallback. The debug
     * line serializes the same object separately.
     */
    public void uploadCheckLog(String type,String key, LogUploadAction.Log log, String mac, CoreHolder.TaskCallback taskCallback) {

        LogUploadAction loguploadObj = new LogUploadAction(type, key, log, mac, CoreHolder.getSettings().getBusiness());

        Bundle bundle = new Bundle();
        Log.d(TAG, "uploadCheckImageLog: " + JsonUtils.toJson(loguploadObj));
        bundle.putString("params", JsonUtils.toJson(loguploadObj));

        CoreHolder.createToolKit().url(UrlPaths.host + "/lannezo/log").post().params(bundle)
                .resultType(getSimpleType()).callback(taskCallback).start();
    }

    public void uploadCheckImageLog(String key, LogUploadAction.Log log, String mac, CoreHolder.TaskCallback taskCallback) {
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE,key,log,mac,taskCallback);
    }
    public void uploadServerLog(String key, LogUploadAction.Log log, String mac, CoreHolder.TaskCallback taskCallback) {
        uploadCheckLog(TYPE_LOG_CHECK_LOG,key,log,mac,taskCallback);
    }

    /**
     * Fetches with status 1 on a background thread; cacheMyBook then treats the result as normal
     * (non-maker) mode.
     */
    public void getAllMyBookToSP(final boolean isSynData) {
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 1);
            }
        });
    }

    /**
     * Fetches with status 2 after a 1000 ms delay; status 2 turns on maker mode, so these books
     * are cached with version -11.
     */
    public void getAllDIYMyBookToSP(final boolean isSynData) {
        CoreHolder.getSettings().runDelayed(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 2);
            }
        }, 1000L);
    }

    private void gerMyBookInner(final boolean isSynData, int status) {
        CartoonManager.getTAInstance(CoreHolder.getSettings().getContext()).getMyBook(status, 0, 1000,
                new CoreHolder.TaskCallbackWithArg<Request, Response<MyBookResult>>() {
                    @Override
                    public void taskOk(String tag, Request request, Response<MyBookResult> response) {
                        logDebug("getMyBook ... request:" + request);
                        // An unsuccessful reply or a null result is routed into taskFail with code
                        // 0 and a null error. The notifier then gets error 10009 with the text
                        // "null", and the listener gets NO_NETWORK.
                        if (!response.isSuccess() || response.result == null) {
                            taskFail(tag, request, 0, null);
                            return;
                        }

                        final MyBookResult iResponse = response.result;

                        // Maker mode is read back from the status stored in the request's action
                        // data, not from the method argument. For example, the DIY fetch sends 2,
                        // so makerMode is true. The cast expects the action data to be a
                        // MyBookAction.
                        final MyBookAction loguploadObj = (MyBookAction) request.actiondata;
                        final int bStatus = loguploadObj.status;

                        boolean makerMode = bStatus == 2 ? true : false;

                        int listSize = iResponse.booklist != null ? iResponse.booklist.size() : 0;
                        logDebug("makerMode is:" + makerMode + ";bStatus : " + bStatus + ";bookselfStatus : "
                                + bStatus + ";list size:" + listSize);

                        // Caching is queued on the app config executor instead of running inside
                        // this callback.
                        cacheMyBookWrapper(iResponse, isSynData, makerMode);
                    }

                    @Override
                    public void taskFail(String tag, Request request, int errorCode, Object error) {
                        // Every failure, including the rerouted bad reply, reports error 10009 and
                        // then NO_NETWORK with index 0 and recordIndex true.
                        ReadBookNotifier.notifyReadBookError(10009, String.valueOf(error));
                        if (null != fmRefreshListen) {
                            fmRefreshListen.error(FMRefreshListen.NO_NETWORK,0, true, "no network .");
                        }

                        // Both paths end here; a failure triggers no retry.
                        if (request == null || request.actiondata == null) {
                            Log.e(TAG, "getMyBook taskFail ... request:" + request + "... will return ...");
                            return;
                        }

                    }
                });
    }

    /**
     * Maps a book name to its ids and version. A later book with the same name replaces the
     * earlier entry.
     */
    private HashMap<String,MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();

    /**
     * Returns null when the name is absent, for example before any list has been cached.
     */
    public Integer getBookId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo info = myBookIdIndex.get(bookName);
        if (info == null) {
            return null;
        }

        return info.bookid;
    }
    /**
     * Same lookup as getBookId, but yields the first audio entry's id, which is null for books
     * cached without audio.
     */
    public Integer getAudioId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo info = myBookIdIndex.get(bookName);
        if (info == null) {
            return null;
        }

        return info.audioId;
    }

    private void cacheMyBookWrapper(final MyBookResult iResponse, final boolean isSynData, final boolean isMakerMode) {
        CoreHolder.getAppConfig().execute(new Runnable() {
            @Override
            public void run() {
                cacheMyBook(iResponse, isSynData, isMakerMode);
            }
        });
    }

    /**
     * Names are appended without a duplicate check, so refetching the same list adds repeats;
     * lookups only use contains.
     */
    private ArrayList<String> myBookCache = new ArrayList<String>();

    /**
     * Runs in order: index every book, hand maker books to CartoonManager, sync features in normal
     * mode, then build and sync the version list.
     */
    private void cacheMyBook(MyBookResult iResponse, boolean isSynData, boolean isMakerMode) {
        if (!ListUtils.isEmpty(iResponse.booklist)) {
            for (MyBookResult.Book book1 : iResponse.booklist) {
                myBookCache.add(book1.name);

                Integer audioId = null;
                if (book1.audiolist != null && book1.audiolist.size() > 0) {
                    audioId = book1.audiolist.get(0).id;
                }
                // In maker mode the version stored is -11, otherwise the server's version. The
                // audio id is taken from the first audio entry, or is null if there is none.
                MyBookResult.BookInfo bookInfo = new MyBookResult.BookInfo(book1.bookid, book1.isbn, book1.name, audioId,isMakerMode ? -11 : book1.version);
                myBookIdIndex.put(book1.name, bookInfo);
                Log.d(TAG,"cacheMyBook: "+book1.bookid);
            }


        }

        // Runs even when booklist is null or empty, so CartoonManager receives that value as is.
        if (isMakerMode) {
            CartoonManager.getInstance().putMakerOnlineList(iResponse.booklist);
        }

        // Feature data is synced only in normal mode. A missing feature block still reports
        // NO_INFO in either mode.
        if (iResponse.feature != null) {
            if (!isMakerMode) {
                CartoonManager.getInstance().synchronizedFea(iResponse.feature.fea, iResponse.feature.fead,
                        iResponse.feature.feahash, iResponse.feature.feadhash, -1);
            }
        } else {
            if (fmRefreshListen != null) {
                fmRefreshListen.error(FMRefreshListen.NO_INFO,0, true, "no feature info.");
            }
        }

        // With no books, this signals that downloading is done and returns before any sync call.
        if (ListUtils.isEmpty(iResponse.booklist)) {
            ReadBookNotifier.notifyDownloadDone();
            logDebug("cacheMyBook 's  booklist is null...isMakerMode:" + isMakerMode);
            return;
        }
        List<VersionFile.VersionInfo> content = new ArrayList<>();
        for (MyBookResult.Book book : iResponse.booklist) {
            // Skips books without a name or URL, although the first loop above has already indexed
            // them by name.
            if (TextUtils.isEmpty(book.name) || TextUtils.isEmpty(book.url)) {
                logDebug("cacheMyBook 's result no bookName field ...isMakerMode:" + isMakerMode);
                // A book missing a name or URL is skipped; the remaining books are still synced.
                continue;
            }
            VersionFile.VersionInfo info = null;
            // With audio, the entry uses the first audio URL and version -11 in maker mode or -3
            // otherwise. Without audio, it uses the book URL and -11 or the server version.
            // Example: a normal book at version 5 with audio is recorded as -3 with the audio URL.
            if (book.audiolist != null && book.audiolist.size() != 0) {
                info = new VersionFile.VersionInfo(book.name, isMakerMode ? -11 : -3, book.audiolist.get(0).url);
                info.setAudioId(book.audiolist.get(0).id);
            } else {
                logDebug("use system book ..." + book.name + "...isMakerMode:" + isMakerMode);
                info = new VersionFile.VersionInfo(book.name, isMakerMode ? -11 : book.version, book.url);
            }
            info.setBookId(book.bookid);
            // Maker books are queued only when their status is 1; normal books are always queued.
            if ((isMakerMode && book.status == 1) || !isMakerMode) {
                content.add(info);
            } else {
                logDiy("diy book 's status is wrong ... book:" + book);
            }
        }
        // Passes true here, while the DIY path below passes false for the same call.
        CartoonManager.getInstance().synchronizedLocalBookList(content, true);
    }

    private void logDebug(String str) {
        Log.d(TAG, str + "");
        DownloadLog.logNoop(str);
    }

    private void logDiy(String str) {
        Log.d(TAG, "diy: " + str);
        DownloadLog.logBook(str);
    }

    private void logInfo(String str) {
        Log.d(TAG, str + "");
        SystemLog.logSystem(str);
    }

    private void logUpdate(String str) {
        Log.d(TAG, str + "");
        SystemLog.logUpdate(str);
    }

    /**
     * 是否匹配到了全部绘本
     */
    public boolean isMatchedAllMyBook(String bookName) {
        // Returns true only when this exact name was cached; it checks a single book, not the
        // whole list.
        if (myBookCache == null) {
            return false;
        }
        return myBookCache.contains(bookName);
    }

    public void addMyBookToCache(String book) {
        myBookCache.add(book);
    }

    /**
     * Stores bookInfo under the given name, replacing any entry already there.
     */
    public void addBookIdIndex(String book,MyBookResult.BookInfo bookInfo) {
        if(myBookIdIndex==null){
            Log.e(TAG,"myBookIdIndex is null .... add bookid fail:"+bookInfo);
        }
        myBookIdIndex.put(book,bookInfo);
    }

    /**
     * The error codes passed to error() are negative: -1, -4, -5 or -6.
     */
    public interface FMRefreshListen {

        int NO_INFO = -1;
        int NO_NETWORK = -4;
        int MD5_ERROR = -5;
        int NO_FILE_ERROR = -6;

        void ok();

        void progress(String bookName, int index, int total);

        void error(int errorCode, int index,boolean recordIndex, String message);

        void receive(int command, boolean isKeyDown);

    }

    /**
     * Callers assign this field. While it is null, failures reach only ReadBookNotifier.
     */
    public FMRefreshListen fmRefreshListen;

    /**
     * 下载线上的错误绘本配置文件
     */
    public void requestCameraCfg() {
        // Adds a query suffix from the current time, to the second, so each request URL differs.
        // The download is saved in the app's "online" directory.
        String url = "https://files.example/sample_mistake_books.info?" + DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        CoreHolder.createToolKit().url(url).saveTo(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "online"))
                .download().callback(new CoreHolder.TaskCallback<File>() {
            @Override
            public void taskOk(String tag, File obj) {
                // Replaces the file at the fixed path by deleting it and renaming the download. If
                // the rename fails, the download is deleted as well, leaving no file at that path.
                File file = new File(SeriesBookFiller.onlineMistakePath);
                if (file.exists()) {
                    file.delete();
                }
                boolean ok = obj.renameTo(file);
                if (!ok && obj.exists()) {
                    obj.delete();
                }
                android.util.Log.e("SystemManager", "线上sample_mistake_books==" + ok + "   obj==" + obj.getPath() + "    file==" + file.getPath() + "    file.length()==" + (ok ? file.length() : obj.length()));
            }

            @Override
            public void taskFail(String tag, int errorCode, Object error) {
                // On failure it only logs, and the file already at the fixed path is left as it
                // was.
                android.util.Log.e("SystemManager", "线上sample_mistake_books请求失败");
            }
        }).start();
    }

    /**
     * Returns null for empty input, after a toast, and for an unauthorized device, after an error
     * notification. Otherwise it returns the books not yet stored locally, skipping null or
     * nameless ones. Each new book becomes a version -11 entry, and the sync is called even when
     * no entries were built.
     */
    public List<DIYBook> sycnDIYBookToLocal(List<DIYBook> data) {
        if (data == null||data.isEmpty()) {
            Toast.makeText(CoreHolder.getSettings().getContext(), "数据有问题", Toast.LENGTH_LONG).show();
            return null;
        }
        List<DIYBook> needDownData=null;
        if (ReadBookApi.authorized) {
            needDownData=new ArrayList<>();
            List<VersionFile.VersionInfo> content = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                DIYBook diyBook = data.get(i);
                if (diyBook != null && !TextUtils.isEmpty(diyBook.getBookName())) {
                    if(!LocalResManager.getInstance().checkBookIsAlready(diyBook.getBookName())){
                        VersionFile.VersionInfo info = new VersionFile.VersionInfo();
                        info.setAudioId(diyBook.getAudioId());
                        info.setBook(diyBook.getBookName());
                        info.setUrl(diyBook.getUrl());
                        info.setVersion(-11);
                        info.setBookId(diyBook.getBookId());
                        content.add(info);
                        needDownData.add(diyBook);
                    }

                }
            }
            CartoonManager.getInstance().synchronizedLocalBookList(content, false);
        } else {
            ReadBookNotifier.notifyReadBookError(ReadBookCode.UN_AUTHORIZED, "设备未授权");
        }
        return needDownData;
    }


    /**
     * On success the callback gets the second string from the uploader and the original filePath;
     * on failure it gets code 0 and the uploader's message. A null callback leaves both results
     * unreported.
     */
    public  void phoneTakeUpLoad(final String filePath, String fileName, final AutoCorrectCallBack autoCorrectCallBack) {

        // Files go up as type "config" under the given key; the uploader reuses the token saved
        // for that type or requests a new one.
        CoreHolder.getExecutor().initManager().setFilePath(filePath).setUserId(CoreHolder.getSettings().getUserId() + "").setSaveKey(fileName).useFixedKey().setFileType("config").setListener(new QiniuUploader.UploadListener() {
            @Override
            public void uploadSuccess(String s, String s1, JSONObject jsonObject) {
                if (autoCorrectCallBack != null) {
                    autoCorrectCallBack.succes(s1, filePath);
                }

            }

            @Override
            public void uploadFailed(String s) {
                if (autoCorrectCallBack != null) {
                    autoCorrectCallBack.fail(0, s);
                }

            }
        }).upload();
    }
}
