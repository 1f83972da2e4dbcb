/*
 * Uploads on-device log files and check images to Qiniu storage, reports each upload to the server
 * through SystemManager, and keeps per-book reading-time statistics. checkUpload limits log passes
 * to one per half hour. Each pass starts seven background tasks, one per log directory. Each task
 * deletes the directory's non-log entries, then handles its log files one at a time, and every
 * upload callback starts the next file. uploadCheckFailImage saves and uploads one check image at
 * most once per minute, and beginCartoonReading opens a record that collectCartoonReading fills
 * and getReadDetail turns into a page-to-seconds string.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.docLog.ImLog;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.docLog.MediaLog;
import com.lannezo.robot.sdk.app.docLog.NetLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Singleton created eagerly when the class loads; the private constructor leaves getInstance as
 * the only way in, so every field below belongs to that one instance.
 */
public class LogManager {

    private static final String TAG = LogManager.class.getSimpleName();
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    private static final long HOUR = 60 * 60 * 1000;
    private static final double CHECKTIME = .5; // hour
    public final static int DELTA = 60 * 1000; // 1 minute
    public final static String TYPE_ON_SERVER = "_f.jpg";
    /**
     * Resolved once, at class load, from the settings context, so CoreHolder settings must already
     * be set up by then; each log directory path is this string with a tag appended directly, with
     * no separator added.
     */
    private static final String ROOTFILENAME = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext());
    /**
     * Format string with two %s slots; both callers fill them with CHECKTIME and append the stored
     * last check time.
     */
    private String logDesc = " than %s hours from the last detection interval...(距离上次检测时间间隔小于%s小时....) last time is ";
    /**
     * Time of the last uploadCheckFailImage call that got past the network check; the initial 0
     * lets the first call through.
     */
    private long lastUpload = 0;

    private LogManager() {
        AppUtils2.logInfo("LogManager is init......");
    }

    public void checkUpload() {
        // CHECKTIME * HOUR is 0.5 * 3,600,000 = 1,800,000 ms, so a pass runs only when more than
        // 30 minutes have passed since the stored check time.
        if (System.currentTimeMillis() - CoreHolder.getSettings().getLastLogCheckTime() > CHECKTIME * HOUR) {
            uploadLogs();
        } else {
            Log.d(TAG, "Less" + String.format(logDesc, CHECKTIME, CHECKTIME) + CoreHolder.getSettings().getLastLogCheckTime());
        }
    }

    private void uploadLogs() {
        Log.d(TAG, "More" + String.format(logDesc, CHECKTIME, CHECKTIME) + CoreHolder.getSettings().getLastLogCheckTime());
        // The check time is stamped before any upload starts, so another checkUpload within 30
        // minutes does nothing even while this pass is still running; the upload callbacks stamp
        // it again.
        CoreHolder.getSettings().setLastLogCheckTime(System.currentTimeMillis());
        // Each directory gets its own background task, so the directories are handled
        // independently and in no fixed order.
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DownloadLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(ImLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(ImageLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(MediaLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(NetLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(SystemLog.tag);
            }
        });
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu("DocHX");
            }
        });
    }


    /**
     * Handles one log directory: names ending in log are queued for upload, and every other entry,
     * such as a file renamed to .success on an earlier pass, is deleted first.
     */
    private void uploadLogToQiniu(String tag) {

        File docFile = new File(ROOTFILENAME + tag);

        if (!docFile.exists()) {
            Log.d(TAG, ROOTFILENAME + tag + "  file not exit ..");
            return;
        }
        // listFiles gives null when the path is not a readable directory; that case and an empty
        // directory leave nothing to do.
        File[] files = docFile.listFiles();

        Set<File> logfileSet = new HashSet<>();
        if (files != null && files.length > 0) {

            Set<File> oldLogfileSet = new HashSet<>();

            for (File f : files) {

                // endsWith matches any name whose last three characters are log, e.g. net.log or
                // xlog, not only a .log extension.
                if (f.getName().endsWith("log")) {
                    logfileSet.add(f);
                } else {
                    oldLogfileSet.add(f);//是否有干扰文件
                }
            }

            deleteSucessFile(oldLogfileSet, null);

            handlerLogTask(logfileSet, null);

        }


    }

    /**
     * Deletes every file in the set by mutual recursion with handleDelFile: each call removes and
     * deletes the given file, then picks any remaining one and recurses, so stack depth grows with
     * the file count and the set ends empty.
     */
    private void deleteSucessFile(Set<File> logfileSet, File successfile) {


        if (successfile != null) {

            logfileSet.remove(successfile);

            Log.d(TAG, " upload success file will be delete..." + successfile.getName());
            successfile.delete();
            Log.d(TAG, " upload success file delete...");

        }


        File file = null;

        if (logfileSet == null || logfileSet.isEmpty()) {
            return;
        }
        try {
            file = logfileSet.iterator().next();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }


        handleDelFile(logfileSet, file);


    }

    /**
     * A null file means nothing was picked, which ends the recursion.
     */
    private void handleDelFile(Set<File> logfileSet, File file) {
        if (file == null) {
            return;
        }
        deleteSucessFile(logfileSet, file);


    }

    /**
     * One step of the upload chain: successfile is the file just handled, or null at the start. It
     * is taken out of the set, then the next file in HashSet iteration order goes to
     * handleTaskWithFile, whose branches and upload callbacks call back here, so a directory's
     * files are handled one after another.
     */
    private void handlerLogTask(Set<File> fileSet, File successfile) {

        if (fileSet == null) {
            Log.e(TAG, "fileSet is null.....");
            return;
        }
        if (successfile != null) {

            fileSet.remove(successfile);

            Log.d(TAG, " upload success file will be delete..." + successfile.getName());
            // Only a name containing success is deleted here. A file that failed, that belongs to
            // the current hour, or that was just uploaded (whose File object still has its old
            // name) stays on disk. The renamed copy is removed by the non-log cleanup on a later
            // pass.
            if (successfile.getName().contains("success")) {
                successfile.delete();
                Log.d(TAG, " upload success file delete...");

            } else {
                Log.d(TAG, " upload fail .. file dont delete...");

            }


        }


        // An empty set ends the chain for this directory.
        if (fileSet.isEmpty()) {
            Log.d(TAG, "log update task is end ....");
            return;
        }
        File file = null;
        try {
            file = fileSet.iterator().next();
        } catch (Exception e) {
            e.printStackTrace();
        }


        handleTaskWithFile(file, fileSet);


    }

    /**
     * Decides what to do with one log file: empty files are deleted, files whose embedded hour is
     * the current hour are skipped, and older ones are uploaded.
     */
    private void handleTaskWithFile(final File file, final Set<File> fileSet) {
        if (file == null) {
            handlerLogTask(fileSet, null);
        }

        // This branch returns without calling handlerLogTask, so the remaining files in the set
        // wait for the next pass.
        if (file.length() == 0) {
            Log.d(TAG, "logfile'size is 0B,file will be deteled ....");
            file.delete();
            return;
        }

        final String fileName = file.getName();
        // The hour is read from the part of the name before the first dot, starting at the first
        // digit; a name with no digit is neither uploaded nor passed on, which also ends this
        // directory's chain.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(fileName);
        boolean b = m.find();
        if (b) {
            String[] tStrings = fileName.split("\\.");
            if (tStrings != null && tStrings.length > 0) {
                // Example: for app12.log the first segment is app12 and the first digit is 1, so
                // the string 12 goes to DateUtils.parseHourToMillis.
                boolean isCurHour = DateUtils.isSameHour(new Date(DateUtils.parseHourToMillis(tStrings[0].substring(tStrings[0].indexOf(m.group())))));
                Log.d(TAG, fileName + " is isCurHour ? : " + isCurHour);
                if (!isCurHour) {
                    uploadFiletoQiniu(file, fileSet);
                } else {
                    handlerLogTask(fileSet, file);
                }
            }
        }
    }

    /**
     * Uploads one log file under the fixed key userId-fileName with file type log; both outcomes
     * restamp the last check time and continue the chain through handlerLogTask with this file.
     */
    private void uploadFiletoQiniu(final File uploadfile, final Set<File> fileSet) {
        CoreHolder.getExecutor().initManager().setFilePath(uploadfile.getPath()).setUserId(CoreHolder.getSettings().getUserId() + "").setSaveKey(CoreHolder.getSettings().getUserId() + "-" + uploadfile.getName()).useFixedKey().setFileType("log").setListener(new QiniuUploader.UploadListener() {
            @Override
            public void uploadFailed(String reason) {
                CoreHolder.getSettings().setLastLogCheckTime(System.currentTimeMillis());
                Log.d(TAG, "upload fial ... the reason is : " + reason);
                handlerLogTask(fileSet, uploadfile);

            }

            @Override
            public void uploadSuccess(String qiniuKey, String cdnUrl, final JSONObject responseBody) {
                // The uploaded file is renamed to its path plus .success; no longer ending in log,
                // it is deleted by the cleanup in uploadLogToQiniu on a later pass.
                boolean renameFlag = uploadfile.renameTo(new File(uploadfile.getAbsolutePath() + ".success"));

                // The parent directory's last path segment, i.e. the tag the file was listed
                // under; a parent path ending in /DocHX gives DocHX.
                String parentName = uploadfile.getParent().substring(uploadfile.getParent().lastIndexOf("/") + 1);
                Log.d(TAG, "upload sucess key is ：" + qiniuKey + ";  upload parent  :  " + parentName + " ;file: "
                        + uploadfile.getName() + " rename success ? " + renameFlag);

                // The server report's result is only logged and does not affect the chain.
                uploadToServer(qiniuKey, cdnUrl, new LogUploadAction.UserLog(CoreHolder.getSettings().getUserId() + "", parentName, uploadfile.getName()));

                CoreHolder.getSettings().setLastLogCheckTime(System.currentTimeMillis());
                handlerLogTask(fileSet, uploadfile);


            }
        }).upload();


    }

    /**
     * Sends the CDN URL and log record with the current time in milliseconds as a string; qiniuKey
     * is not forwarded.
     */
    private void uploadToServer(final String qiniuKey, final String cdnUrl, final LogUploadAction.Log log) {
        SystemManager.getInstance().uploadServerLog(cdnUrl, log, System.currentTimeMillis() + "", new CoreHolder.TaskCallback() {
            @Override
            public void taskOk(String callName, Object rets) {
                Log.d(TAG, "log update ok...");

            }

            @Override
            public void taskFail(String callName, int errorCode, Object rets) {
                Log.e(TAG, "log update fail...");

            }
        });
    }

    /**
     * Reading record for one book; all times are System.currentTimeMillis values.
     */
    private class ReadingInfo {
        public String name;
        public long beginTime;
        public long endTime;
        public int pageCount;
        /**
         * Raw map from page number (Integer) to seconds spent (Long); a page is added with 0 on
         * its first visit.
         */
        public Map readedPages;

        /**
         * Page whose time is being counted; -1 means none, and since only values above 0 are
         * credited, page 0 never accumulates time.
         */
        public int lastPage;
        public long lastPageBeginTime;
    }

    /**
     * Book name to record, created lazily by beginCartoonReading, so the readers below treat null
     * as no data.
     */
    private HashMap<String, ReadingInfo> readingInfos;
    /**
     * Book that collectCartoonReading credits; set by the latest beginCartoonReading call.
     */
    private String curBookName;

    /**
     * Its name() is stored in the image log and, for failed checks, becomes part of the upload
     * key.
     */
    public static enum CheckMode {
        local_check_page,
        local_check_fengmian,
        network_check_page,
    }

    /**
     * Writes the image to path; a true result counts as saved even if no file is found there
     * afterwards.
     */
    public static interface SaveImageListener {
        public boolean saveImage(String path);
    }

    /**
     * Saves a check image through the listener and uploads it in the background; checkOrigin picks
     * the trainfm upload path, otherwise the log path.
     */
    public void uploadCheckFailImage(final String path, final String pageName, final String bookname, final String udid,
                                     final CheckMode type, final String score, final String vcode, final String fmdbVersion,
                                     SaveImageListener l, boolean checkOrigin) {
        LogUploadAction.ImageCheckLog log = new LogUploadAction.ImageCheckLog(udid, bookname, pageName, type.name(), score, vcode, fmdbVersion);

        log.localFile = path;
        log.scnatype = type.name();

        // Without network nothing is saved and lastUpload is untouched, so the next call can try
        // at once.
        if (!NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getContext())) {
            Log.e(TAG, "uploadCheckFailImage : check network fail ....");
            return;
        }

        long curTime = System.currentTimeMillis();
        // At most one attempt per DELTA: a call 30,000 ms after the last accepted one gives 30000
        // < 60000 and returns; one at 60,000 ms goes ahead.
        if (curTime - lastUpload < DELTA) {
            Log.e(TAG, "uploadCheckFailImage : check task delay time:" + (curTime - lastUpload));
            return;
        }
        // Stamped before saving, so an attempt whose save fails still blocks others for a minute.
        lastUpload = curTime;

        boolean ret = false;
        if (l != null) {
            ret = l.saveImage(path);
        } else {
            Log.e(TAG, "save image listener is null....");
        }

        File f = new File(path);
        // Continues when the file exists or the listener returned true; it stops only when both
        // fail.
        if (!f.exists() && !ret) {
            Log.e(TAG, "uploadCheckFailImage : save img fail ...." + path);
            return;
        } else {
            Log.d(TAG, "save image suc.....path:" + path);
        }
        if (checkOrigin) {
            willUpdateSuccCheckImage(log);
        } else {
            willUpdateFailCheckImage(log);
        }
    }

    /**
     * Uploads a failed-check image with no fixed key requested; on failure the local file is kept,
     * on success the URL goes to ImageLog and then to the server.
     */
    private void willUpdateFailCheckImage(final LogUploadAction.ImageCheckLog log) {
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

                // Example: score 0.4, page p3 and mode local_check_page give a key starting
                // score_0.4_p3_vcode_ and ending _local_check_page_f.jpg.
                CoreHolder.getExecutor().initManager().setFilePath(log.localFile).setUserId(CoreHolder.getSettings().getUserId() + "")
                        .setSaveKey("score_" + log.score + "_" + log.pageName + "_vcode_" + CoreHolder.getVersionCode()
                                + "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_" + log.scnatype + "_f.jpg")
                        .setFileType("log")
                        .setListener(new QiniuUploader.UploadListener() {
                            @Override
                            public void uploadFailed(String reason) {
                                Log.d(TAG, "uploadFailed：" + reason + ";file:" + log.localFile);

                                File f = new File(log.localFile);
                            }

                            @Override
                            public void uploadSuccess(String qiniuKey, String cdnUrl, JSONObject responseBody) {
                                Log.d(TAG, "uploadSuccess：" + qiniuKey + ";res:" + responseBody);
                                ImageLog.logImg("type:" + log.scnatype + ";url:" + cdnUrl);
                                upldateLogToServer(qiniuKey, cdnUrl, log);
                            }
                        })
                        .upload();
            }
        });
    }

    /**
     * Uploads the original image for a check that passed, as file type trainfm with a fixed key.
     */
    private void willUpdateSuccCheckImage(final LogUploadAction.ImageCheckLog log) {
        CoreHolder.getSettings().runInBackground(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

                // The key starts with t and the upload time as yyyyMMddHHmmss; underscores in the
                // book name become | and any | in the device info becomes -, so book a_b gives the
                // segment a|b.
                CoreHolder.getExecutor().initManager().setFilePath(log.localFile).setUserId(CoreHolder.getSettings().getUserId() + "")
                        .setSaveKey("t" + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_score_" + log.score
                                + "_" + log.bookname.replace("_", "|") + "_vcode_" + CoreHolder.getVersionCode() + "_" + CoreHolder.getSettings().getDeviceInfo().replace("|", "-")
                                + "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_Ori_f.jpg").useFixedKey()
                        .setFileType("trainfm")
                        .setListener(new QiniuUploader.UploadListener() {
                            @Override
                            public void uploadFailed(String reason) {
                                Log.d(TAG, "uploadFailed：" + reason + ";file:" + log.localFile);

                                File f = new File(log.localFile);
                            }

                            @Override
                            public void uploadSuccess(String qiniuKey, String cdnUrl, JSONObject responseBody) {
                                Log.d(TAG, "uploadSuccess：" + qiniuKey + ";res:" + responseBody);
                                ImageLog.logImg("type:" + log.scnatype + ";url:" + cdnUrl);
                                upldateLogToServer(qiniuKey, cdnUrl, log);
                            }
                        })
                        .upload();
            }
        });
    }

    /**
     * Reports an uploaded check image, then deletes the local file whether the report succeeds or
     * fails.
     */
    private void upldateLogToServer(final String qiniuKey, final String cdnUrl, final LogUploadAction.ImageCheckLog log) {
        SystemManager.getInstance().uploadCheckImageLog(cdnUrl, log, System.currentTimeMillis() + "", new CoreHolder.TaskCallback() {
            @Override
            public void taskOk(String callName, Object rets) {
                File f = new File(log.localFile);
                f.delete();

                Log.d(TAG, "log update ok...");

            }

            @Override
            public void taskFail(String callName, int errorCode, Object rets) {
                File f = new File(log.localFile);
                f.delete();

                Log.d(TAG, "log update fail...");

            }
        });
    }

    /**
     * Starts a fresh record for bookName, replacing any earlier one, and makes it the current
     * book.
     */
    public void beginCartoonReading(String bookName, CartoonBookEntity book) {

        if (readingInfos == null) {
            readingInfos = new HashMap<>();
        }

        // pageCount stays 0 when the book has no page info.
        int count = 0;
        if (book.getPageInfo() != null) {
            count = book.getPageInfo().size();
        }

        curBookName = bookName;
        if (readingInfos.containsKey(bookName)) {
            //删除同名书的旧记录
            readingInfos.remove(bookName);
        }

        ReadingInfo info = new ReadingInfo();
        info.name = bookName;
        info.beginTime = System.currentTimeMillis();
        info.pageCount = count;
        info.readedPages = new HashMap();

        readingInfos.put(bookName, info);

        //首页进入后开始浏览第一页
        info.lastPageBeginTime = System.currentTimeMillis();
        // No page is being timed yet; the first content page shown starts the timing.
        info.lastPage = -1;
    }

    /**
     * Closes timing for the current page, then joins page:seconds pairs with commas in map
     * iteration order, e.g. pages 1 and 2 with 12 and 5 seconds give 1:12,2:5; null when the book
     * has no record.
     */
    public String getReadDetail(String bookName) {

        if (readingInfos == null) {
            return null;
        }

        ReadingInfo info = readingInfos.get(bookName);
        if (info == null) {
            return null;
        }

        Map pages = info.readedPages;
        if (pages == null) {
            return null;
        }

        // Adds the current page's elapsed time but leaves lastPage and lastPageBeginTime
        // unchanged.
        endCartoonReading(pages, info.lastPage, info.lastPageBeginTime);

        StringBuilder sb = new StringBuilder();
        Set s = pages.keySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            int p = (int) it.next();
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(p + ":" + pages.get(p));
        }
        return sb.toString();
    }

    /**
     * Credits whole seconds since lastBeginTime to lastPage, truncating, so 4,900 ms adds 4;
     * nothing happens when lastPage is 0 or below.
     */
    private void endCartoonReading(Map pages, int lastPage, long lastBeginTime) {
        long curTime = System.currentTimeMillis();
        if (lastPage > 0) {
            long delt = curTime - lastBeginTime;
            // lastPage is a key here because collectCartoonReading adds a page before making it
            // lastPage.
            Long curTotal = (Long) pages.get(lastPage);
            curTotal += delt / 1000;
            pages.put(lastPage, curTotal);
        }
    }

    /**
     * Returns -1 when no record exists for the book.
     */
    public int getTotalPageCount(String bookName) {

        if (readingInfos == null) {
            return -1;
        }

        ReadingInfo info = readingInfos.get(bookName);
        if (info == null) {
            return -1;
        }

        return info.pageCount;
    }

    /**
     * Called for each page image shown; credits the time since the previous new content page to
     * that page and starts timing this one, so each page number is timed only from its first
     * visit.
     */
    public void collectCartoonReading(ImageInfo imgInfo) {

        // Images from another book are ignored; when no book was started curBookName is null and
        // the lookup below finds nothing.
        if (curBookName != null) {
            if (!curBookName.equals(imgInfo.getCartoonName())) {
                Log.e(TAG, "bookName is not right ... imageInfo:" + imgInfo);
                return;
            }
        }

        if (readingInfos == null) {
            return;
        }

        ReadingInfo info = readingInfos.get(curBookName);
        if (info == null) {
            return;
        }

        Map pages = info.readedPages;
        if (pages == null) {
            return;
        }

        long curTime = System.currentTimeMillis();

        // A page without content restarts the clock, so the time spent on it is credited to no
        // page.
        if (imgInfo.getPageInfo().isNoContentPage()) {
            //no content page will skip, event move to content page
            info.lastPageBeginTime = curTime;
            return;
        }

        int page = 0;
        page = imgInfo.getPageInfo().getPageNum();
        //封底页不计入
        if (imgInfo.getPageInfo().isBackCoverPage()) {
            page = -1;
        }

        // Revisited pages and other negative numbers change nothing, so time keeps adding up for
        // the last new page; the back cover closes that page's time and sets lastPage to -1, which
        // stops further crediting.
        if (page < 0 || pages.containsKey(page)) {
            //if this pager have read collected dont repeat collect.
            if (page == -1) {
                endCartoonReading(pages, info.lastPage, info.lastPageBeginTime);
                info.lastPage = page;
            }
            Log.d(TAG, "this page has logged ...page:" + page);
            return;
        }

        // The long literal keeps values as Long, matching the casts that read them.
        pages.put(page, 0l);

        // Example: page 3 began at 10,000 ms and page 4 arrives at 17,800 ms, so page 3 gains 7
        // seconds.
        if (info.lastPage > 0) {
            long delt = curTime - info.lastPageBeginTime;

            Long curTotal = (Long) pages.get(info.lastPage);
            curTotal += delt / 1000;
            pages.put(info.lastPage, curTotal);
        }

        info.lastPage = page;
        info.lastPageBeginTime = curTime;
    }

}
