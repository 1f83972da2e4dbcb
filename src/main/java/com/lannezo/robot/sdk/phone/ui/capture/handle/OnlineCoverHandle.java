/*
 * Recognises a book cover from camera frames, first against a local feature database and then, on
 * a throttled schedule, through an online image search. init loads the local matcher. Each
 * handleImg call runs that matcher and, while nothing has matched, counts frames until the count
 * reaches the current entry of coverCountLimits, then starts an online search. Only one online
 * search runs at a time because isNetworkSearching guards it, and failures retry with longer
 * timeouts. A match from either path sets isMathBook, and later frames are then ignored until init
 * or unInit resets it.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.utils.ImageTransform;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class OnlineCoverHandle extends BaseChecker {
    private static final String TAG = "OnlineCoverHandle";
    /**
     * Single shared BaseMatchHandle; initMatcher creates it once and returns it, so fastDBMatcher
     * and this field refer to the same object.
     */
    BaseMatchHandle matcher;
    /**
     * One-shot flag set by startGatherPicture: the next handled frame is saved and uploaded, and
     * the flag is then cleared.
     */
    public boolean isGatherPicture;
    AutoCorrectCallBack autoCorrectCallBack;
  public   BaseMatchHandle fastDBMatcher;

    /**
     * isMathBook means a cover was matched and frames are skipped; isNetworkSearching means an
     * online request is in flight; isStopCheck blocks new online requests, retries included.
     */
    boolean isNetworkSearching =false,isMathBook = false,isStopCheck=false ;
    /**
     * Frames counted since the last online request; frames arriving while a request is in flight
     * are not counted.
     */
    int coverOnlineMathchCount =0;
    int coverCountLimitIndex=0;
    /**
     * Frames to count before each successive online request; coverCountLimitIndex moves one step
     * per request and stays on the last entry, so the gaps run 0, 1, 2, 2, then 4 from then on.
     */
    int[] coverCountLimits ={0,1,2,2,4};
    /**
     * Timeout per retry attempt; retries stop after the last entry.
     */
    int [] CONNECTOUTTIME={2,2,3,5,10};
     /**
      * Reused buffer of results scoring close to the best one, handed to cvResult after a
      * successful search.
      */
     List<SearchBookResult.ResultsBean> imgs;
    private BaseMatchHandle.CVResult cvResult;
    public OnlineCoverHandle(BaseMatchHandle.CVResult cvResult) {
        this.cvResult = cvResult;
    }

  @Override
  public void init(Context ctx) {
      Log.d(TAG, "init handle ..");
      // Resetting the throttle means a new session sends an online request on its first unmatched
      // frame that the local matcher does not reject with -1.
      clearOnlineLimit();
      isMathBook = false;
      isNetworkSearching = false;
    isStopCheck =false;
// Always loads the personal cover database; the matcher is still returned, without features, when
// its files are missing.
fastDBMatcher = initMatcher(ctx,true);
      Log.d(TAG, "init handle .. end ");

  }
    /**
     * Loads features only when none are loaded (no FeaCtrl, or handleImageObj not positive). In
     * the personal mode both MYFM files must exist, and the FeaCtrl paths must be non-empty and
     * exist, or the matcher is returned unloaded. When features are already loaded, it only
     * repoints the paths and reloads through loadFeadInner.
     */
    private BaseMatchHandle initMatcher(Context context,boolean isMyFM){
        if(matcher ==null){
            matcher = new BaseMatchHandle(cvResult);
        }
        if(matcher.feaCtrl==null ||matcher.feaCtrl.handleImageObj<=0){
            Log.d(TAG, "init handle ..matcher start  ");

            if(!isMyFM|| (new File(MYFM_FILE_PATH).exists() && new File(MYFM_FILE_FEAD_PATH).exists())){
                BaseMatchHandle.FeaCtrl fc = BaseMatchHandle.makeFeaCtrl(context,isMyFM? MYFM_FILE_PATH: ALL_FILE_PATH, isMyFM? MYFM_FILE_FEAD_PATH: ALL_FILE_FEAD_PATH, (isMyFM?BaseMatchHandle.FMMode.my: BaseMatchHandle.FMMode.all).name(),isMyFM);
                if (!TextUtils.isEmpty(fc.feaFile) && !TextUtils.isEmpty(fc.feadFile)&&new File(fc.feaFile).exists()&&new File(fc.feadFile).exists()) {
                    matcher.loadFea(fc,true);
                    Log.d(TAG, "init handle ..allDBMatcher end ");

                }

            }
        }else{
            matcher.feaCtrl.feaFile=isMyFM? MYFM_FILE_PATH: ALL_FILE_PATH;
            matcher.feaCtrl.feadFile=isMyFM? MYFM_FILE_FEAD_PATH: ALL_FILE_FEAD_PATH;
            matcher.loadFeadInner(matcher.feaCtrl,true);
        }

        return matcher;
    }

    @Override
    public void unInit() {
        if (fastDBMatcher != null) {
            Log.d(TAG, "fastDBMatcher unload ");
            this.fastDBMatcher.unLoad();
            // Only fastDBMatcher is cleared; matcher keeps the object, so the next init reuses it.
            fastDBMatcher = null;
        }
        isMathBook = false;
        isNetworkSearching = false;
        Log.d(TAG, "isMathBook reset " + isMathBook);
    }

    public void startGatherPicture(AutoCorrectCallBack autoCorrectCallBack) {
        this.autoCorrectCallBack = autoCorrectCallBack;

        this.isGatherPicture = true;
    }

    @Override
    public void handleImg(Mat src, Mat scaled) {

        // After a match every frame is dropped, the local check included, until isMathBook is
        // reset.
        if (isMathBook) {
            Log.d(TAG, "isMathBook dont handle image");
            return;
        }
        super.handleImg(src, scaled);
        ImageHandle.saveImage(scaled, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath(), "resize") + "onlinewrapzhihou");
        Log.d(TAG, "handleImg ing ...." + coverOnlineMathchCount + "----" + coverCountLimits[coverCountLimitIndex]);
        long currentTimeMillis = System.currentTimeMillis();
        // Happens once per startGatherPicture call; the upload name combines the device model, the
        // serial and a timestamp.
        if (isGatherPicture) {

            isGatherPicture = false;
            Imgcodecs.imwrite(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath())+"phoneTake.jpg",scaled);
            upLoadQiNiu(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath())+"phoneTake.jpg", "-1_BANDUBAO_OPEN_"+Build.MODEL+"_sn"+Build.SERIAL.trim() + "_warp_" + DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + ".jpg");
        }
        // With no fast matcher the result stays 0 and falls through to the online throttle like an
        // unmatched frame.
        int result = 0;

        if (fastDBMatcher != null)
            result = fastDBMatcher.handleCover(src, scaled, currentTimeMillis, false);

        Log.d(TAG, "fastDBMatcher.handleImg: " + result);
        // -1 ends work on this frame and leaves the counter as it is; 1 is a local match, which
        // also suppresses the online request below.
        if (result == -1) {
            return;
        } else if (result == 1) {
            isMathBook = true;
        }


        // Example: at index 1 (limit 1) with count 0, the next frame raises the count to 1, and
        // the frame after that sends the request, resets the count and moves to limit 2.
        if (coverOnlineMathchCount >= coverCountLimits[coverCountLimitIndex]) {
            if (isNetworkSearching) {
                Log.d(TAG, "checkImageOnline ing ....");

                // Returns without resetting the count, so a request fires on the first frame after
                // the current search ends.
                return;
            }
            Log.d(TAG, "get online" + isMathBook);
            if (!isMathBook) {
                checkOnline(0, scaled);
                coverCountLimitIndex++;
                if (coverCountLimitIndex >= coverCountLimits.length) coverCountLimitIndex = coverCountLimits.length - 1;

            }

            // The count is also reset right after a local match, but later frames are skipped
            // anyway.
            coverOnlineMathchCount = 0;
        } else {
            if (!isNetworkSearching) {
                coverOnlineMathchCount++;
            }

        }

    }
    private void upLoadQiNiu(String path, String name) {
        ReadBookInterface.phoneTakeUpLoad(path,name,autoCorrectCallBack);
    }
    /**
     * Sends one frame as JPEG with timeout CONNECTOUTTIME[tempIndex]. handleImg always starts at
     * 0, and taskFail steps up once per retry, clamped to the last entry. Nothing is sent when
     * checks are stopped or encoding returns null, and isNetworkSearching is then left unchanged.
     */
    private void checkOnline(int tempIndex, Mat mRGB) {
        if(isStopCheck) {
            Log.d(TAG, "checkOnline...will stop check make feaData to null ");
            return;
        }
        ImageHandle.saveImage(mRGB, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath(), "resize") + "online");
        byte[] bytes = ImageTransform.encodeJpeg(mRGB);
        if(bytes==null)return;
        // Set before the request so that handleImg neither starts a second search nor counts
        // frames until a callback clears it.
        isNetworkSearching = true;
        Log.d(TAG, "tempIndex :" + tempIndex+"  "+this);
        if (tempIndex >= CONNECTOUTTIME.length) {
            tempIndex = CONNECTOUTTIME.length - 1;
        }
        final int index =tempIndex;
        Log.d(TAG,"checkOnline....  fastDBMatcher=="+fastDBMatcher);
        // The first argument tells the task whether the local matcher is absent.
        CameraHelper.useCheckImageOnlineTask()
                .checkImageOnline(fastDBMatcher==null,bytes, CONNECTOUTTIME[tempIndex],  CoreHolder.getSettings().getRootPath(), new CoreHolder.TaskCallback<SearchBookResult>() {
                    @Override
                    public void taskOk(String callBackTag, SearchBookResult r) {
                        Log.d(TAG, "checkImageOnline suc ... r:" + r);
                        // Only a top score strictly above the configured match threshold counts;
                        // otherwise the search ends without a match and throttling goes on.
                        if(r.results!=null && !r.results.isEmpty() && r.results.get(0)!=null && r.results.get(0).score>CoreHolder.getSettings().getMatchThreshold()){
                            // A local match may have arrived in the meantime, and the online
                            // result is then discarded.
                            if (cvResult != null && !isMathBook) {
                                if (imgs == null) {
                                    imgs = new ArrayList<>();
                                }
                                imgs.clear();
                                for (int i = 0; i < r.results.size(); i++) {
                                    SearchBookResult.ResultsBean imgs1 = r.results.get(i);
                                    // Keeps every result within 9 of the best: with a top score of
                                    // 80, scores above 71 are kept, the top one included.
                                    if(imgs1!=null && imgs1.score > (r.results.get(0).score- 9.0 )) {
                                        imgs.add(imgs1);
                                    }
                                }
                                // The best result's info is reported first, then the list of close
                                // candidates.
                                cvResult.handleResult(r.results.get(0).info);
                                cvResult.handleResult(imgs);
                                isMathBook = true;
                            }
                        }
                        // Cleared on every success path, matched or not, so throttling resumes.
                        isNetworkSearching = false;

                    }

                    @Override
                    public void taskFail(String callBackTag, int errorCode, Object message) {
                        // Cleared before any retry; checkOnline sets it again once the retry is
                        // actually sent.
                        isNetworkSearching = false;
                        // Every error except 600 retries at once with the next timeout, using the
                        // same frame, until the timeouts run out.
                        if (errorCode != 600 && index + 1 < CONNECTOUTTIME.length) {
                            checkOnline(index + 1, mRGB);
                        }
                        Log.d(TAG, "checkImageOnline fail ... r:" + message);

                    }
                });


    }

    @Override
    public void clearOnlineLimit() {
        Log.d(TAG,"clearOnlineLimit");
        coverOnlineMathchCount=0;
        coverCountLimitIndex=0;
        isStopCheck=false;
    }
    @Override
    public void stopChecking(){
        // Blocks only new requests and retries; a search already in flight still delivers its
        // result.
        isStopCheck=true;
    }

    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        // Null unless the fast matcher and its FeaCtrl exist and handleImageObj is positive,
        // meaning features are loaded.
        return fastDBMatcher!=null&&fastDBMatcher.feaCtrl!=null&&fastDBMatcher.feaCtrl.handleImageObj>0?fastDBMatcher.feaCtrl:null;
    }


}
