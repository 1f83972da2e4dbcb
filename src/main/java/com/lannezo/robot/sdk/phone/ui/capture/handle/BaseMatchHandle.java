/*
 * Runs local cover recognition on camera frames through a native image library. A FeaCtrl bundles
 * the native handle, the feature file and the page-name index; loadFea creates the handle and
 * loads both, and unLoad destroys it. handleCover extracts features from a frame, and
 * handleCoverPostGetFea searches them, verifies the best hit and gates it on the settings' minimum
 * score. hanldeResult then filters the name, counts low-score hits and reports accepted names to
 * the CVResult callback. Results come back as the int codes noMatch, match and normal.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearcher;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class BaseMatchHandle {

    private static final String TAG = "BaseMatchHandle";
    static final boolean isSaveFile = true;
    /**
     * Timing mark shared by all instances: start sets it, and each log call prints the time since
     * it and then resets it.
     */
    protected static long startTime;
    protected int count = 0;
    /**
     * Return codes: 0 means no accepted match, 1 means a name was reported to cvResult, and -1
     * means a low-score hit that is tolerated but not reported.
     */
    int noMatch = 0;
    int match = 1;
    int normal = -1;
    SeriesBookFiller mSeriesBookFiller;
    protected CVResult cvResult;

    /**
     * The FeaCtrl used for searching and name lookups; loadFea always replaces it, while
     * loadFeadInner sets it only if it is still null.
     */
    FeaCtrl feaCtrl;
    protected long lastTime = 0;

    /**
     * Handle returned by feature extraction; it is only written to the timing log.
     */
    private long feaData;
    private String imgLibVersion;
    private PreHandler preHandler;



    public BaseMatchHandle(CVResult cvResult) {
        this.cvResult = cvResult;
    }

    /**
     * Only fills in fields: the native handle stays at -1 until loadFea creates it, and each call
     * gets its own fresh index objects.
     */
    public static FeaCtrl makeFeaCtrl(Context context, String feaFile, String feadFile, String tag, boolean useFast) {
        FeaCtrl feaCtrl = new FeaCtrl();
        feaCtrl.searchIndex = new IndexSearch();
        feaCtrl.contentSearchIndex = new IndexSearch();
        feaCtrl.feaFile = feaFile;
        feaCtrl.context = context;
        feaCtrl.feadFile = feadFile;
        feaCtrl.useFast = useFast;
        feaCtrl.tag = tag;
        return feaCtrl;
    }

    protected boolean loadFea(FeaCtrl feaCtrl, boolean isBig) {
        this.feaCtrl = feaCtrl;
        // A handle of -1, or 0 after unLoad, means nothing is loaded, so a new native object is
        // created. A positive handle is reused, and only the index and features are reloaded.
        if (feaCtrl.handleImageObj <= 0) {
            // The config flag is the negation of useFast, so useFast true builds the config for
            // false.
            boolean isFastMode = !feaCtrl.useFast;
            msg("loadlib1,isBigMode:" + isFastMode + ";order:" + 1 + "   cvStatus " + cvResult, "loadFea");
            String cfg = createCfg(isFastMode);
            // An empty config is treated as fatal. With an activity on screen, a dialog is posted
            // to the UI thread and its button ends the process, so this method returns false at
            // once. Without an activity, the process ends immediately.
            if (TextUtils.isEmpty(cfg)) {
                if (CameraStateManager.getInstance().getCameraFragment() != null && CameraStateManager.getInstance().getCameraFragment().getActivity() != null) {
                    CoreHolder.getSettings().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils2.showConfirmDialog(CameraStateManager.getInstance().getCameraFragment().getActivity()
                                    , "请退出app重试", "资源异常", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }
                                    });
                        }
                    });
                } else {
                    System.exit(0);
                }
                return false;
            }
            feaCtrl.handleImageObj = ImageHandle.nativeCreateObj(cfg, cfg, feaCtrl.context);
            // The temporary folder is cleared right after creation, whether or not creation
            // succeeded.
            FileUtils2.deletePath(ImageHandle.lannezo_temp);
            if (feaCtrl.handleImageObj <= 0) {
                Log.d(TAG, "feaCtrl.handleImageObj==" + feaCtrl.handleImageObj);
                return false;
            }
            ImageHandle.nativeGetLog(feaCtrl.handleImageObj);
            msg(isFastMode ? "handleCover" : "handleContent" + "feaCtrl.handleImageObj" + feaCtrl.handleImageObj, "loadFea");
        }
        return loadFeadInner(feaCtrl, isBig);
    }

    /**
     * isBig decides which index receives the mapping file: searchIndex for covers,
     * contentSearchIndex otherwise. Success needs both a loaded mapping and a feature count of
     * zero or more.
     */
    public boolean loadFeadInner(FeaCtrl feaCtrl, boolean isBig) {
        if (this.feaCtrl == null) {
            this.feaCtrl = feaCtrl;
        }
        boolean map;
        if (isBig) {
            map = feaCtrl.searchIndex.loadMapping(feaCtrl.feadFile);
        } else {
            map = feaCtrl.contentSearchIndex.loadMapping(feaCtrl.feadFile);
        }
        msg("searchIndex : " + JsonUtils.toJson(feaCtrl.searchIndex) + "\r\n" + "contentSearchIndex : " + JsonUtils.toJson(feaCtrl.contentSearchIndex), "loadFeadInner");
        msg(isBig ? "handleCover" + "feaCtrl.handleImageObj " + feaCtrl.handleImageObj + " feaFile " + feaCtrl.feaFile + " feadFile " + feaCtrl.feadFile : "handleContent", "BaseMatchHandle");
        long count = loadFeaLib(feaCtrl.handleImageObj, feaCtrl.feaFile, isBig);
        msg(isBig ? "handleCover" + " feaCtrl.handleImageObj " + feaCtrl.handleImageObj + " 载入特征库成功, 特征数" + count + ";索引装载:" + map : "handleContent", "BaseMatchHandle");
        return count >= 0 && map;
    }

    /**
     * Destroys the native object and resets the handle to 0, so a later loadFea builds a new one;
     * after the first call, repeated calls do nothing.
     */
    protected void unLoad() {
        if (feaCtrl == null) {
            msg("unLoad失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return;
        }
        if (feaCtrl.handleImageObj > 0) {
            msg("feaCtrl unLoad", "unLoad");
            ImageHandle.nativeDestroyObj(feaCtrl.handleImageObj);
            feaCtrl.handleImageObj = 0;
            msg("feaCtrl unLoad", "unLoad");
        }
    }

    /**
     * Counts consecutive low-score online hits in hanldeResult. Because it starts at 3, the first
     * handleCover call skips recognition: it resets the counter to 0 and returns noMatch.
     */
    public int localFengmianCount = 3;

    /**
     * srcImage is used only for feature extraction; gs is passed on and is the frame saved and
     * uploaded on a match. Any exception during extraction yields noMatch.
     */
    protected int handleCover(Mat srcImage, Mat gs, long preTime, boolean isBig) {
        if (localFengmianCount > 2) {
            localFengmianCount = 0;
            return noMatch;
        }
        ImageLog.logDebug("handleCover" + isBig);
        if (feaCtrl == null) {
            msg("handleCover 失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return noMatch;
        }
        long startCheckAndSaveImageTime = System.currentTimeMillis();
        long objId = feaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error objId", "handleChangeBook");
            return noMatch;
        }
        msg(" nativeCheckImgForFea " + objId + "   " + gs.getNativeObjAddr(), "handleCover");
        try {
            // 提取特征
            feaData = ImageHandle.nativeCheckImgForFea(objId, srcImage.getNativeObjAddr(), gs.getNativeObjAddr(),
                    false, true, isBig, isBig);
        } catch (Exception e) {
            return noMatch;
        }
        msg(" not handle book : " + objId + " feaData " + feaData, "handleCover");
        return handleCoverPostGetFea(gs, preTime, startCheckAndSaveImageTime, isBig);

    }

    /**
     * The native search result is read as (page index, score) pairs, and the first pair is taken
     * as the answer. A hit is accepted only when its name was found, native verification returns a
     * positive value and its score exceeds the settings' minimum score; every other case returns
     * noMatch.
     */
    protected int handleCoverPostGetFea(Mat src, long preTime, long startCheckAndSaveImageTime, boolean isBig) {
        ImageLog.logDebug("handleCoverPostGetFea" + isBig);
        long getFeature = System.currentTimeMillis();
        long objId = feaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error tag:" + feaCtrl.tag, "handleCoverPostGetFea");
            return noMatch;
        }
        msg("checkSearch ,obgId：..." + objId, "handleCoverPostGetFea");
        // 搜索特征
        int[] rs = ImageHandle.nativeCheckImg(objId, false, true, "fengmain.png", isBig);
        msg("checkSearch ,rs =", "handleCoverPostGetFea");
        long checkSearch = System.currentTimeMillis();
        if (rs != null && rs.length >= 2) {
            int score = rs[1];
            int matchIndex = rs[0];
            String name = "notFindBook";
            List<SearchBookResult.ResultsBean> results = null;
            // A score of 0 or less keeps the name notFindBook, which also skips verification by
            // setting r to -1.
            if (score > 0) {
                name = feaCtrl.searchIndex.getPageName(matchIndex);
                results = traverse(rs, name, score);
            }
            long end = System.currentTimeMillis();
            long r = 0;
            if (!"notFindBook".equals(name)) {
                r = ImageHandle.nativeVerifyCheck(objId, 0);
            } else {
                r = -1;
            }
            final String _n = name;
            String log = "count:" + count + "order:" + 1 + ";检测到匹配" + (rs.length / 2) + "图片，是" + _n + "，匹配分数为:" + score + "分,是否可信:" + r + ";总耗时：" + (System.currentTimeMillis() - startCheckAndSaveImageTime) + " ms；提取耗时：" + ((getFeature - startCheckAndSaveImageTime) + "ms;搜索耗时：" + (checkSearch - getFeature) + "ms;验证耗时:" + (end - checkSearch) + "ms;显示耗时:" + (System.currentTimeMillis() - end) + "ms;pre:" + (getFeature - preTime) + "ms");
            msg(log, "handleChangeBook");
            ImageLog.logAnalysis(log);
            if (CameraStateManager.getInstance().getCameraFragment() != null) {
                CameraStateManager.getInstance().getCameraFragment().tt_checkAndSaveImg(score, _n, null, r > 0, true, objId);
            }
            msg("r:" + r + ";score:" + score, "handleImage");
            if (r > 0 && score > CoreHolder.getSettings().getMinScore()) {
                return hanldeResult(src, _n, results, preTime, score);
            }
        } else {
            String log = "count:" + count + "order:" + feaCtrl + ";未检测到图片，耗时：" + (System.currentTimeMillis() - startCheckAndSaveImageTime) + " ms";
            msg(log, "handleChangeBook");
            ImageLog.logAnalysis(log);
        }
        log("fea" + feaData);
        return noMatch;
    }

    /**
     * Expects rs as (index, score) pairs; an odd length would read past the end. With more than
     * one pair, every pair scoring above rs[1] - 9 is kept. For example, rs = {5, 50, 7, 45, 9,
     * 40} with a minimum of 30 keeps indexes 5 and 7 but drops 9, since 40 is not above 41. With
     * one pair, the caller's name and score are used. If the top score is at or below the minimum,
     * the list comes back empty.
     */
    List<SearchBookResult.ResultsBean> traverse(int[] rs, String bookName, int score) {
        List<SearchBookResult.ResultsBean> bs = new ArrayList<>();
        if (rs.length > 2 && rs[1] > CoreHolder.getSettings().getMinScore()) {
            for (int j = 0; j < rs.length; j++) {
                if (j % 2 == 0 && rs[j + 1] > (rs[1] - 9)) {
                    SearchBookResult.ResultsBean b = new SearchBookResult.ResultsBean();
                    b.setScore(rs[j + 1]);
                    b.setInfo(feaCtrl.searchIndex.getPageName(rs[j]));
                    bs.add(b);
                }
            }
        } else if (rs[1] > CoreHolder.getSettings().getMinScore()) {
            SearchBookResult.ResultsBean b = new SearchBookResult.ResultsBean();
            b.setScore(score);
            b.setInfo(bookName);
            bs.add(b);
        }

        return bs;
    }

    /**
     * Fetches the native library version once and reuses it; the upload file is named after the
     * current time in milliseconds.
     */
    private void hanldeResultForFail(long beginHand, int score, String bookName, String _n) {
        if (TextUtils.isEmpty(imgLibVersion)) {
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        com.lannezo.robot.utils.Log.d("BaseMatchHandle", "will update fail img to server ..." + bookName);
        CameraHelper.uploadCheckFailImage(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "failFmImg/" + System.currentTimeMillis() + ".jpg",
                score, _n, bookName, 1.0, LogManager.CheckMode.local_check_fengmian, imgLibVersion, beginHand);
    }

    public static void start() {
        startTime = System.currentTimeMillis();
        ImageLog.logFm("---------------->>>startCameraCheck");
    }

    /**
     * Prints the time since the last mark and then moves the mark, so consecutive calls log the
     * duration of each step.
     */
    public static void log(String msg) {
        ImageLog.logFm("post:" + (System.currentTimeMillis() - startTime) + "ms...||" + msg);
        startTime = System.currentTimeMillis();
    }

    /**
     * A PreHandler, when set, may rename the hit or return an empty name to suppress it. Two
     * checks apply only when online. First, a name the SeriesBookFiller filters under the my tag
     * resets the counter and returns noMatch. Second, a score under 40 raises localFengmianCount:
     * 0 to 1 returns normal, 1 to 2 returns normal, and 2 to 3 resets it to 0 and returns noMatch.
     * Offline, both checks are skipped.
     */
    protected int hanldeResult(Mat src, String bookName, List<SearchBookResult.ResultsBean> results, long preTime, int score) {
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        msg("hanldeResult done", "handleImage");
        String name;
        if (preHandler != null) {
            name = preHandler.preHandleResult(bookName, preTime, feaCtrl.tag);
        } else {
            name = bookName;
        }
        if (TextUtils.isEmpty(name)) {
            com.lannezo.robot.utils.Log.d("BaseMatchHandle", "last book 's name is null... maybe book is in filler ...");
            return noMatch;
        }
        boolean isNetWorkError = !NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getContext());
        if (!isNetWorkError) {
            if (mSeriesBookFiller.getFiller().isFiller(name) && (feaCtrl.tag.equals(FMMode.my.name()))) {
                localFengmianCount = 0;
                return noMatch;
            }
            if (score < 40) {
                localFengmianCount++;
                if (localFengmianCount > 2) {
                    localFengmianCount = 0;
                    return noMatch;
                } else {
                    return normal;
                }
            }
        }
        com.lannezo.robot.utils.Log.d("BaseMatchHandle", "bookName:" + name + ";lastTime:" + lastTime + " get tag " + feaCtrl.tag);
        log("post time for result ..." + (System.currentTimeMillis() - startTime) + "ms...handleTime:" + (System.currentTimeMillis() - preTime) + "ms;" +
                "tag:" + feaCtrl.tag + ";book:" + name);
        ImageLog.logImg("type:checkFengmianLog;book:" + name + ";pageName:" + name + ";score:" + score + " get tag " + feaCtrl.tag);

        // Without a cvResult nothing is reported or uploaded, but match is still returned. src is
        // written to tempImage before the upload reads that path.
        if (cvResult != null) {
            log(" photo and upload this img .. this book is " + name);
            cvResult.handleResult(name);
            cvResult.handleResult(results);

            String tempImagePath = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "tempImage";
            ImageHandle.saveImage(src, tempImagePath);
            CameraHelper.uploadCheckSuccessImage(tempImagePath, score, name, 0, LogManager.CheckMode.local_check_page, imgLibVersion, ImageHandle.HandleImageObj);
        }
        localFengmianCount = 0;
        return match;
    }

    /**
     * loadFea treats an empty result as an unusable resource.
     */
    private String createCfg(boolean isBigCfg) {
        return ImageHandleCfg.print(isBigCfg);
    }


    /**
     * Receives an accepted cover: first the chosen name, then the candidate list built by
     * traverse.
     */
    public interface CVResult {

        void handleResult(String name);

        void handleResult(List<SearchBookResult.ResultsBean> results);
    }

    public interface CVChangeResult {
        void handleResult(String name, double score);

        void handleResult(List<SearchBookResult.ResultsBean> results, double score);
    }


    /**
     * Returns -1 for a handle of exactly 0, a missing file or a load exception. On an exception
     * the file is deleted, so the next attempt fails on the missing file instead of loading the
     * same data again.
     */
    protected long loadFeaLib(long obj, String path, boolean isBig) {
        File file = new File(path);
        long ret = -1;
        if (obj == 0) {
            msg("对象未创建。。。" + obj + ";path:" + path, "loadFeaLib");
        } else if (!file.exists()) {
            msg("文件不存在：" + path, "loadFeaLib");
        } else {
            try {
                ret = ImageHandle.nativeLoadFeatures(obj, path, isBig);
            } catch (Exception e) {
                e.printStackTrace();
                msg("load fealib :" + path + " fail ... will del file ...", "loadFeaLib");
                file.delete();
            }
        }
        return ret;
    }


    protected void msg(String msg, String tag) {
        ImageLog.logFm(tag + ":" + msg);
    }


    /**
     * Values for FeaCtrl.tag; hanldeResult compares the tag to my by name.
     */
    public enum FMMode {all, my, last}


    /**
     * Holds one native matcher and its indexes. searchIndex serves cover lookups, and
     * contentSearchIndex gets the mapping when loading with isBig false. handleImageObj is 0 after
     * unLoad.
     */
    public static class FeaCtrl {
        public Context context;
        public boolean useFast = false;
        public long handleImageObj = -1; // -1未加载,  >0 已加载且可用,
        public IndexSearch searchIndex = new IndexSearch();
        public IndexSearch contentSearchIndex = new IndexSearch();

        public String feaFile;
        public String feadFile;
        public String tag;
    }



    /**
     * Lets a caller replace the matched name before it is reported; returning null or empty makes
     * hanldeResult return noMatch.
     */
    public interface PreHandler {
        String preHandleResult(String name, long preTime, String tag);
    }

    public interface CVContentResult {
        void handleResult(PageSearcher ps, Mat dst, Mat src, long preTime);

    }


}
