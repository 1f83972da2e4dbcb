/*
 * Recognizes book covers and content pages from camera frames with a native image-matching object
 * held in a FeaCtrl, and falls back to online search. init loads a feature file and a page-name
 * mapping into that object; it either reuses one already created by a cover handler or creates its
 * own, so the paths must be set through setFeaPath beforehand. handleChangeBook matches a cover
 * locally, then either reports it or passes the JPEG frame to checkOnline, which retries failures
 * with growing timeouts. handleContent matches a content page locally, and handleContentFinger
 * sends the frame to an online finger search. Results go to the CVChangeResult given per call or
 * to the CVContentResult given at construction; the isNetworkSearching and isFingerSearching flags
 * keep the online searches from running at the same time.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.biz.FingerManager;
import com.lannezo.robot.sdk.app.utils.ImageTransform;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPageIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPoint;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearcher;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookPlayer;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;

public class ContentHandle extends BaseChecker implements ContentChecker {
    static final String TAG = ContentHandle.class.getSimpleName();
    /**
     * Active matcher state. loadFea sets it, and loadFeadInner sets it only while it is still
     * null; it counts as ready only once its handleImageObj is above zero (see isInitOK and
     * getFeaCtrl).
     */
    BaseMatchHandle.FeaCtrl  contentHandleFeaCtrl;
    private final String checkPath = ImageHandle.checkPath;
    private final String checkOriPath = ImageHandle.checkOriPath;
    /**
     * isNeedCheckAndSave caches these two flags: whether the check-path marker file exists, and
     * whether the original-image marker exists too. isNeedOri is refreshed only while the first
     * marker exists.
     */
    private boolean isNeedCheckAndSave = false;
    private boolean isNeedOri = false;
    /**
     * Set once an online cover result has been reported, so later online responses are ignored
     * until handleChangeBook clears it for the next frame.
     */
    boolean isChangeMathBook = false;
    boolean isStopCheck = false;
    int innerOnlineMathchCount = 0;
    int innerCountLimitIndex = 0;
    public long handleContentStartTime;
    /**
     * Counts low-score local cover results (below 40) seen while the network is up; the second one
     * triggers an online search and the count returns to zero.
     */
    int localFengmiancount = 0;
    /**
     * Timeout table indexed by the attempt number in checkOnline and by fingetIndex in
     * handleContentFinger, where the entry is multiplied by 5000.
     */
    int[] CONNECTOUTTIME = {2, 2, 3, 5, 10};
    /**
     * Reused list of online cover hits within 9 points of the top score; it is cleared and
     * refilled on each accepted response.
     */
    List<SearchBookResult.ResultsBean> imgs;
    /**
     * True while a checkOnline request is running; handleChangeBook will not start another search
     * and handleContentFinger refuses to start while it is set.
     */
    public boolean isNetworkSearching = false;
    SeriesBookFiller mSeriesBookFiller;
    BaseMatchHandle.CVContentResult cvContentResult;
    /**
     * True while a finger search is running; checkOnline and handleContentFinger return early
     * while it is set.
     */
    public boolean isFingerSearching;
    /**
     * Index into CONNECTOUTTIME for the next finger search: each failure raises it up to the last
     * entry, and a success resets it to 0.
     */
    int fingetIndex = 0;
    List<PageSearcher.SearchResultValue> searchResultValues;
    PageSearcher.SearchResultValue value;
    String feaPath;
    String feadPath;

    /**
     * Stores the feature file and mapping file paths; call this before init, which reads them to
     * build or fill the FeaCtrl.
     */
    @Override
    public void setFeaPath(String fea, String fead) {
        feadPath = fead;
        feaPath = fea;
    }

    /**
     * The callback given here receives every content-page result from handleContent and
     * handleContentFinger.
     */
    public ContentHandle(BaseMatchHandle.CVContentResult cvContentResult){
       this.cvContentResult = cvContentResult;
    }



    /**
     * With no cover handler, init always builds and loads its own FeaCtrl.
     */
    @Override
    public void init(Context context) {
        init(context, null);
    }

    @Override
    public void init(Context context, OnlineCoverHandle coverHandle) {
        BaseMatchHandle.FeaCtrl feaCtrl = coverHandle != null ? coverHandle.getFeaCtrl() : null;
        isNetworkSearching = false;
        Log.d(TAG, "init contentHandle feadPath .." + feadPath);
        // Reuses the cover handler's native object when it already exists and loads this handler's
        // feature files into it; if either path is empty, nothing is loaded.
        if (feaCtrl != null && feaCtrl.handleImageObj > 0 ) {
            if (!TextUtils.isEmpty(feaPath) && !TextUtils.isEmpty(feadPath)) {
                feaCtrl.feadFile = feadPath;
                feaCtrl.feaFile = feaPath;
                loadFeadInner(feaCtrl, false);
            } else {
                Log.e(TAG, "init feadPath empty .." + feadPath + "   " + feaPath);
            }
        } else {
            // Otherwise creates a separate FeaCtrl in my mode and loads it, then hands it to the
            // cover handler's fast matcher so both share the same object.
            BaseMatchHandle.FeaCtrl mFeaCtrl = BaseMatchHandle.makeFeaCtrl(context, feaPath, feadPath, BaseMatchHandle.FMMode.my.name(), true);
            loadFea(mFeaCtrl, false);
            if (coverHandle != null && coverHandle.fastDBMatcher != null) {
                coverHandle.fastDBMatcher.feaCtrl = mFeaCtrl;
            }
        }
        Log.d(TAG, "init end ..");
    }

    /**
     * Creates the native object only when handleImageObj is not yet above zero, then loads the
     * index and features through loadFeadInner; returns false if the object cannot be created.
     */
    protected boolean loadFea(BaseMatchHandle.FeaCtrl feaCtrl, boolean isCover) {
        contentHandleFeaCtrl = feaCtrl;

        if (contentHandleFeaCtrl.handleImageObj <= 0) {
            boolean useOldMode = !contentHandleFeaCtrl.useFast;
            msg("loadlib1,isBigMode:" + useOldMode + ";order:" + 1, "loadFea");
            String numglscfg = createCfg(useOldMode);
            // An empty configuration is treated as a resource error. The user sees a dialog whose
            // button exits the process, or the process exits at once when no camera activity is
            // available.
            if (TextUtils.isEmpty(numglscfg)) {
                if (CameraStateManager.getInstance().getCameraFragment() != null && CameraStateManager.getInstance().getCameraFragment().getActivity() != null) {
                    CoreHolder.getSettings().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils2.showConfirmDialog(CameraStateManager.getInstance().getCameraFragment().getActivity(), "请退出app重试", "资源异常", new DialogInterface.OnClickListener() {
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
            // The same configuration string is passed for both configuration arguments.
            contentHandleFeaCtrl.handleImageObj = ImageHandle.nativeCreateObj(numglscfg, numglscfg, contentHandleFeaCtrl.context);
            FileUtils2.deletePath(ImageHandle.lannezo_temp);
            if (contentHandleFeaCtrl.handleImageObj <= 0) {
                android.util.Log.d(TAG, "feaCtrl.handleImageObj==" + contentHandleFeaCtrl.handleImageObj);
                return false;
            }
            ImageHandle.nativeGetLog(contentHandleFeaCtrl.handleImageObj);
            msg(useOldMode ? "handleCover" : "handleContent" + "feaCtrl.handleImageObj" + contentHandleFeaCtrl.handleImageObj, "loadFea");
        }
        return loadFeadInner(contentHandleFeaCtrl, isCover);
    }


    /**
     * Loads the page-name mapping into the cover index or the content index, then loads the
     * feature library. It succeeds only if both load: for example, 120 features with a failed
     * mapping still returns false.
     */
    public boolean loadFeadInner(BaseMatchHandle.FeaCtrl feaCtrl, boolean isCover) {
        // Adopts feaCtrl only when none is held, so an existing contentHandleFeaCtrl is kept even
        // though the given one is the one being loaded.
        if (contentHandleFeaCtrl == null) {
            contentHandleFeaCtrl = feaCtrl;
        }
        boolean isReadNewSearchIndex = false;
        if (isCover) {
            isReadNewSearchIndex = feaCtrl.searchIndex.loadMapping(feaCtrl.feadFile);
        } else {
            isReadNewSearchIndex = feaCtrl.contentSearchIndex.loadMapping(feaCtrl.feadFile);
        }
        msg("searchIndex : " + JsonUtils.toJson(feaCtrl.searchIndex) + "\r\ncontentSearchIndex : " + JsonUtils.toJson(feaCtrl.contentSearchIndex), "loadFeadInner");
        msg(isCover ? "handleCover" +
                "feaCtrl.handleImageObj " + feaCtrl.handleImageObj + " feaFile " + feaCtrl.feaFile + " feadFile "
                + feaCtrl.feadFile : "handleContent", TAG);

        long numberOfFea = loadFeaLib(feaCtrl.handleImageObj, feaCtrl.feaFile, isCover);
        msg(isCover ? "handleCover" +
                " feaCtrl.handleImageObj " + feaCtrl.handleImageObj + " 载入特征库成功, 特征数" + numberOfFea + ";索引装载:" + isReadNewSearchIndex : "handleContent", TAG);
        return numberOfFea >= 0 && isReadNewSearchIndex;
    }

    /**
     * Returns the feature count from the native loader, or -1 when the object id is 0, the file is
     * missing or loading throws. A file that throws is deleted, so a later call finds it missing
     * and returns -1.
     */
    protected long loadFeaLib(long handleImageObj, String feaFile, boolean ismyMatch) {
        File feaf = new File(feaFile);
        long resultlt = -1L;
        if (handleImageObj == 0) {
            msg("对象未创建。。。" + handleImageObj + ";path:" + feaFile, "loadFeaLib");
            return -1L;
        } else if (!feaf.exists()) {
            msg("文件不存在：" + feaFile, "loadFeaLib");
            return -1L;
        }
        try {
            resultlt = ImageHandle.nativeLoadFeatures(handleImageObj, feaFile, ismyMatch);
        } catch (Exception e) {
            e.printStackTrace();
            msg("load fealib :" + feaFile + " fail ... will del file ...", "loadFeaLib");
            feaf.delete();
        }
        return resultlt;
    }


    protected void msg(String msg, String key) {
        ImageLog.logFm(key + ":" + msg);
    }

    private String createCfg(boolean isBigMode) {
        return ImageHandleCfg.print(isBigMode);
    }


    /**
     * Ready means a FeaCtrl is held and its native object id is above zero.
     */
    @Override
    public boolean isInitOK() {
        Log.d(TAG, "init .." + (contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj > 0));
        return contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj > 0;
    }


    /**
     * Scores of 5 or less fail at once. Otherwise the native check on candidate inx must return
     * above zero; a missing FeaCtrl or a thrown exception counts as a failure.
     */
    @Override
    public boolean verifyCheckImgResult(int score, int inx) {
        if (score <= 5) {
            return false;
        }
        boolean pass = false;
        try {
            long result = contentHandleFeaCtrl != null ? ImageHandle.nativeVerifyCheck(contentHandleFeaCtrl.handleImageObj, inx) : -1L;
            if (result > 0) {
                pass = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }


    /**
     * With flag true, the marker files are checked again on every call, so creating or removing
     * them switches image saving on or off while the app runs.
     */
    private boolean isNeedCheckAndSave(boolean flag) {
        if (flag) {
            isNeedCheckAndSave = new File(checkPath).exists();
            if (isNeedCheckAndSave) {
                isNeedOri = new File(checkOriPath).exists();
            }
        }
        return isNeedCheckAndSave;
    }

    @Override
    public void checkAndSaveImg(String text, String title, long colorYuvAddr) {
        try {
            if (isNeedCheckAndSave(true)) {
                Log.d(TAG, "checkAndSaveImg check ok...." + text);
                boolean ok = ImageHandle.saveImg(text, false, colorYuvAddr);
                Log.d(TAG, "checkAndSaveImg save ok?...." + ok);
                // When the original marker also exists, a second copy goes to the same path with
                // .jpg replaced by _ori.jpg; for example, a.jpg becomes a_ori.jpg.
                if (isNeedOri) {
                    text = text.replace(".jpg", "_ori.jpg");
                    ok = ImageHandle.saveImg(text, true, colorYuvAddr);
                    Log.d(TAG, "checkAndSaveImg save ok?...." + ok);
                }
                ImageLog.logTt(title);
            } else {
                Log.d(TAG, "checkAndSaveImg check  ....");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unInit() {
        // Only clears the online-search flag; the native object and the loaded features stay in
        // place.
        isNetworkSearching = false;
    }

    @Override
    public void handleImg(Mat mReportColorMat, Mat mCheckGray) {
        super.handleImg(mReportColorMat, mCheckGray);
    }


    /**
     * Matches a cover frame against the cover index, then chooses between reporting locally and
     * searching online; it does nothing until the native object exists.
     */
    @Override
    public void handleChangeBook(Mat mColorRGB, Mat checkGray, BaseMatchHandle.FeaCtrl feaCtrl, BaseMatchHandle.CVChangeResult changeBookResult) {
        if (feaCtrl.handleImageObj <= 0) {
            return;
        }
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        ImageLog.logDebug("handleChangeBook" + feaCtrl.handleImageObj);
        // Clears the previous online match so a response for this round can be reported.
        isChangeMathBook = false;
        ImageHandle.saveImage(mColorRGB, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "contenthandlehuanshu");
        try {
            ImageHandle.nativeCheckImgForFea(feaCtrl.handleImageObj, checkGray.getNativeObjAddr(), mColorRGB.getNativeObjAddr(), false, true, false, false);
            // The native result holds index and score pairs with the best first; a null or
            // one-element result leaves score 0 and notFindBook.
            int[] result = ImageHandle.nativeCheckImg(feaCtrl.handleImageObj, false, true, "fengmian", false);
            int score = 0;
            String bookName = "notFindBook";
            List<SearchBookResult.ResultsBean> list = null;
            long fengmainfea = -1L;

            if (result != null && result.length >= 2) {
                score = result[1];
                int index = result[0];
                if (score > 0) {
                    bookName = feaCtrl.searchIndex.getPageName(index);
                    list = traverse(result, bookName, score);
                }
                if (!"notFindBook".equals(bookName)) {
                    // A cover counts as safe only when native verification of the first candidate
                    // returns above zero.
                    fengmainfea = ImageHandle.nativeVerifyCheck(feaCtrl.handleImageObj, 0);
                }


            }
            boolean isSafe = fengmainfea > 0;
            Log.d(TAG, "第二轮fengmian结果：score:" + score + ";bookNmae:" + bookName + ";safe:" + isSafe +" result : " + Arrays.toString(result));

            // With the network up, a local result is reported only when neither branch below
            // returns, that is, when the score is at least 40 and the series-book branch does not
            // apply.
            if (NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getContext())) {
                // A match at or above threshold on a name the filler accepts is always sent online
                // instead of being reported locally; the frame is dropped if a search is already
                // running.
                if (score >= CoreHolder.getSettings().getScoreThreshold() && !TextUtils.isEmpty(bookName) && mSeriesBookFiller.getFiller().isFiller(bookName)) {
                    if (isNetworkSearching) {
                        Log.d(TAG, "checkImageOnline ing ....isNetworkSearching" + isNetworkSearching);
                    } else {
                        Log.d(TAG, "第二轮fengmian结果：套系书");
                        checkOnline(0, mColorRGB, changeBookResult);
                        localFengmiancount = 0;
                    }
                    return;
                } else if (score < 40) {
                    localFengmiancount++;
                    if (localFengmiancount > 1) {
                        if (isNetworkSearching) {
                            Log.d(TAG, "checkImageOnline ing ....isNetworkSearching" + isNetworkSearching);
                        } else {
                            Log.d(TAG, "第二轮fengmian识别");
                            checkOnline(0, mColorRGB, changeBookResult);
                            localFengmiancount = 0;
                        }
                    }
                    return;
                }
            }
            // When offline, or when a score of at least 40 is not routed online, the counter
            // resets. The local result is reported only if it meets the threshold and passed
            // verification.
            localFengmiancount = 0;
            if (changeBookResult != null && score >= CoreHolder.getSettings().getScoreThreshold() && !TextUtils.isEmpty(bookName) && isSafe) {
                // The top name and the near-top list from traverse both go to the callback.
                changeBookResult.handleResult(bookName, (double) score);
                changeBookResult.handleResult(list, (double) score);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得分超过阈值时，收集得分接近最高分的多本书
     */
    List<SearchBookResult.ResultsBean> traverse(int[] result, String bookName, int score) {
        // With several pairs, each even index is a page index, and it is kept when the score after
        // it is above top minus 9; for example, top 50 keeps 45 but drops 41, and the top pair
        // always qualifies. Names come from contentHandleFeaCtrl's cover index. With a single
        // pair, that pair alone is kept if above threshold; otherwise the list is empty.
        List<SearchBookResult.ResultsBean> set = new ArrayList<>();
        if (result.length > 2 && result[1] > CoreHolder.getSettings().getScoreThreshold()) {
            for (int i = 0; i < result.length; i++) {
                if (i % 2 == 0) {
                    if (result[i + 1] > (result[1] - 9)) {
                        SearchBookResult.ResultsBean bean = new SearchBookResult.ResultsBean();
                        bean.setScore(result[i + 1]);
                        bean.setInfo(contentHandleFeaCtrl.searchIndex.getPageName(result[i]));
                        set.add(bean);
                    }
                }
            }
        } else {
            if (result[1] > CoreHolder.getSettings().getScoreThreshold()) {
                SearchBookResult.ResultsBean bean = new SearchBookResult.ResultsBean();
                bean.setScore(score);
                bean.setInfo(bookName);
                set.add(bean);
            }
        }
        return set;
    }


    /**
     * Sends the JPEG-encoded frame to online search with the timeout for this attempt; index
     * counts attempts from 0.
     */
    private void checkOnline(final int index, final Mat mRGB, final BaseMatchHandle.CVChangeResult changeBookResult) {
        // A stop request or a running finger search drops the frame.
        if (isStopCheck || isFingerSearching) {
            Log.d(TAG, "checkOnline...will stop check make feaData to null ");
            return;
        }
        ImageHandle.saveImage(mRGB, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "contentHandleOnlinetianchong");
        byte[] check = ImageTransform.encodeJpeg(mRGB);
        if (check == null) {
            return;
        }
        int tempIndex = index;
        Log.d(TAG, "tempIndex :" + tempIndex + "  " + this);
        // Attempts past the end of the timeout table reuse its last entry, so retries wait 2, 2,
        // 3, 5, then 10.
        if (tempIndex >= CONNECTOUTTIME.length) {
            tempIndex = CONNECTOUTTIME.length - 1;
        }
        final int attempt = tempIndex;
        Log.d(TAG, "checkOnline....");
        // Marked busy before the request so handleChangeBook starts no second search while this
        // one runs; taskOk and taskFail clear it.
        isNetworkSearching = true;
        if (isFingerSearching) {
            return;
        }
        CameraHelper.useCheckImageOnlineTask().checkImageOnline(false, check, CONNECTOUTTIME[tempIndex], CoreHolder.getSettings().getContext(), new CoreHolder.TaskCallback<SearchBookResult>() {
            @Override
            public void taskOk(String taskSign, SearchBookResult searchBookResult) {
                //在线没找到，返回的结果的result为空。所以要判断是否为空。
                Log.d(TAG, "checkImageOnline suc ... r:" + searchBookResult);
                if (searchBookResult.results != null && !searchBookResult.results.isEmpty() && searchBookResult.results.get(0) != null) {
                    if (searchBookResult.results != null && !searchBookResult.results.isEmpty() && searchBookResult.results.get(0) != null) {
                        // Only the first accepted response per round is reported; it needs a top
                        // score above threshold and a non-null callback.
                        if (searchBookResult.results.get(0).score > CoreHolder.getSettings().getScoreThreshold() && changeBookResult != null && !isChangeMathBook) {
                            if (imgs == null) {
                                imgs = new ArrayList<SearchBookResult.ResultsBean>();
                            }
                            imgs.clear();
                            for (int num = 0; num < searchBookResult.results.size(); num++) {
                                SearchBookResult.ResultsBean bean = searchBookResult.results.get(num);
                                // Keeps results within 9 points of the top; for example, top 80.0
                                // keeps 72.0 but not 71.0, and the top result is always included.
                                if (bean != null && bean.score > (searchBookResult.results.get(0).score - 9.0)) {
                                    imgs.add(bean);
                                }
                            }
                            changeBookResult.handleResult(searchBookResult.results.get(0).info, searchBookResult.results.get(0).getScore());
                            changeBookResult.handleResult(imgs, searchBookResult.results.get(0).getScore());
                            isChangeMathBook = true;
                        }
                    }
                }
                // Cleared whether or not anything was reported, including when the results are
                // empty.
                isNetworkSearching = false;
            }

            @Override
            public void taskFail(String taskSign, int errorCode, Object p0) {
                isNetworkSearching = false;
                // Every failure except code 600 retries at once with a longer timeout, until the
                // last timeout entry has been tried; stopChecking or a finger search ends it sooner.
                if (errorCode != 600 && attempt + 1 < CONNECTOUTTIME.length)
                    checkOnline(attempt + 1, mRGB, changeBookResult);
                Log.d(TAG, "checkImageOnline fail ... r:" + p0);
            }
        });
    }


    @Override
    public void clearOnlineLimit() {
        innerCountLimitIndex = 0;
        innerOnlineMathchCount = 0;
    }

    @Override
    public void stopChecking() {
        isStopCheck = true;
    }

    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        if (contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj > 0) {
            return contentHandleFeaCtrl;
        }
        return null;
    }

    /**
     * 处理内容页面识别
     */
    @Override
    public void handleContent(Mat mRGB, final Mat checkGray, boolean isCover, final String oldPageName) {
        handleContentStartTime = System.currentTimeMillis();
        handleImg(mRGB, checkGray);
        ImageHandle.saveImage(checkGray, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "handleContentwrap");
        ImageLog.logDebug("handleContent");
        try {
            // Extracts features with the full-cover flags off; a null or non-positive handle means
            // extraction failed, and no result is sent.
            Long feaData = handleContent(mRGB, checkGray, false);
            if (feaData == null || feaData <= 0) {
                ld("getFeaFromImg fail ...");
                return;
            }

            // Searches the cover or content index depending on isCover; an exception gives an
            // empty array, which still reaches PageSearcher.
            int[] searcResult = seartchImg(isCover, "fengmian.png", false);

            boolean isBookChanging = !CartoonBookPlayer.isChangeBookTime();
            String bookName = CartoonPageIndex.getInstance().getBookName();
            String title = isCover ? "fengmian" : "page";
            PageSearcher result = PageSearcher.createFromArray(searcResult, oldPageName, bookName, isCover, isBookChanging, false, title, null);
            cvContentResult.handleResult(result, checkGray, mRGB, feaData);
        } catch (Exception e) {
            AppUtils2.showToast("检测过程中发生失误" + e);
            Log.d(TAG, "检测结果失败：" + e);
            e.printStackTrace();
        }

    }

    @Override
    public void handleContentFinger(final Mat mGray, final Mat mRGB, boolean isCover, final String oldPageName) {
        if (isFingerSearching || isNetworkSearching) {
            Log.e(TAG, "searching , pls wait result ..");
            return;
        }
        byte[] check = ImageTransform.encodeJpeg(mRGB);
        if (check == null) {
            return;
        }
        String imageBase64 = Base64.encodeToString(check, Base64.DEFAULT);
        // 存在标记文件时使用另一种搜索类型
        int searchType = new File("/sdcard/fingerflag").exists() ? 103 : 102;
        isFingerSearching = true;
        if (isNetworkSearching) {
            return;
        }
        // The timeout grows with fingetIndex: 2 × 5000 = 10000 on the first try, up to 10 × 5000 =
        // 50000 after four failures in a row.
        FingerManager.getInstance().searchBookOnline(imageBase64, CartoonPageIndex.getInstance().getBookName(), searchType,
                new SeriesBookCartoonRequest.WarpInfo(), CONNECTOUTTIME[fingetIndex] * 5000, new CoreHolder.TaskCallback<SearchBookResult>() {
            @Override
            public void taskOk(String taskSign, SearchBookResult searchBookResult) {
                // Any response, even an empty one, ends the search and returns the timeout to its
                // first entry.
                isFingerSearching = false;
                fingetIndex = 0;
                if (searchResultValues == null) {
                    searchResultValues = new ArrayList<PageSearcher.SearchResultValue>();
                } else {
                    searchResultValues.clear();
                }
                // One SearchResultValue object is reused across searches, so a consumer that keeps it
                // sees it change on the next result.
                if (value == null) {
                    value = new PageSearcher.SearchResultValue();
                }
                // A top score above threshold supplies the page name, the score truncated to int
                // (87.6 becomes 87) and the finger position from the first two ratios.
                if (searchBookResult.results != null && !searchBookResult.results.isEmpty() && searchBookResult.results.get(0) != null
                        && searchBookResult.results.get(0).score > CoreHolder.getSettings().getScoreThreshold()) {
                    value.setPageName(searchBookResult.results.get(0).info);
                    value.setScore(Double.valueOf(searchBookResult.results.get(0).score).intValue());
                    value.setHint(new CartoonPoint(searchBookResult.finger_pos_ratio.get(0).floatValue(),
                            searchBookResult.finger_pos_ratio.get(1).floatValue()));
                    searchResultValues.add(value);
                    boolean isBookChanging = !CartoonBookPlayer.isChangeBookTime();
                    PageSearcher result = PageSearcher.create(searchResultValues, oldPageName,
                            CartoonPageIndex.getInstance().getBookName(), false, isBookChanging, false, "page", null);
                    cvContentResult.handleResult(result, mRGB, mGray, -1L);
                } else {
                    // Otherwise a placeholder with an empty name, score -1 and hint (-1, -1) is
                    // still reported, so the callback hears of every completed search; feaData is
                    // -1 in both cases.
                    value.setPageName("");
                    value.setScore(-1);
                    value.setHint(new CartoonPoint(-1.0F, -1.0F));
                    searchResultValues.add(value);
                    boolean isBookChanging = !CartoonBookPlayer.isChangeBookTime();
                    PageSearcher result = PageSearcher.create(searchResultValues, oldPageName,
                            CartoonPageIndex.getInstance().getBookName(), false, isBookChanging, false, "page", null);
                    cvContentResult.handleResult(result, mRGB, mGray, -1L);
                }
            }

            @Override
            public void taskFail(String taskSign, int errorCode, Object p0) {
                isFingerSearching = false;
                fingetIndex++;
                if (fingetIndex >= CONNECTOUTTIME.length) {
                    fingetIndex = CONNECTOUTTIME.length - 1;
                }
            }
        });
    }

    /**
     * Writes the message to both the debug log and the image debug log.
     */
    private static void ld(String msg) {
        Log.d(TAG, "ld:" + msg);
        ImageLog.logDebug(msg);
    }



    /**
     * Runs native feature extraction on the held object and returns its handle. It returns null
     * when no FeaCtrl is held, its object id is not above zero, or the call throws. A returned
     * value can still be zero or negative, which the caller treats as failure; fengmianfull sets
     * both final native flags.
     */
    protected Long handleContent(Mat mRGB, Mat checkGray, boolean fengmianfull) {
        if (contentHandleFeaCtrl == null) {
            msg("handleChangeBook 失败, feaCtrl:" + contentHandleFeaCtrl, TAG);
            return null;
        }
        long feaData = -1L;
        long objId = contentHandleFeaCtrl.handleImageObj;
        if (objId <= 0) {
            msg("error objId", "handleContent");
            return null;
        }
        msg(" nativeCheckImgForFea " + objId + "    "
                + checkGray.getNativeObjAddr() + " isCheckGlobal :" + fengmianfull, "handleContent");
        try {
            feaData = ImageHandle.nativeCheckImgForFea(objId, mRGB.getNativeObjAddr(), checkGray.getNativeObjAddr(), false, false, fengmianfull, fengmianfull);
        } catch (Exception e) {
            return null;
        }
        msg(" not handle book : " + objId + " feaData " + feaData, "handleContent");
        return feaData;
    }

    /**
     * contentHandleFeaCtrl must be non-null, since it is read before the try; a native exception
     * gives an empty array instead of index and score pairs.
     */
    public int[] seartchImg(boolean isfengmian, String fileName, boolean isDelHeader) {
        //比较，本地比较
        msg("seartchImg: isfengmian " + isfengmian + ";fileName" + fileName + ";isDelHeader" + isDelHeader + ";handleImageObj "
                + contentHandleFeaCtrl.handleImageObj, "handleContent");
        int[] result = new int[0];
        try {
            result = ImageHandle.nativeCheckImg(contentHandleFeaCtrl.handleImageObj, false, isfengmian, fileName, isDelHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
