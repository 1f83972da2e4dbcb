/*
 * Plays a picture book's narration in step with pages recognised by the camera, plus clips for
 * regions a finger points at. open reuses one instance, runs setupPlayers (players, listeners,
 * book loading, finger areas, end-of-page detection) and then initPlay, which registers this
 * object for page callbacks. Each detected page goes through onPageChange to handlePageChange.
 * There it becomes a page switch, back-cover handling or a book-change request, and playback ends
 * in playPage, which resolves and possibly decrypts the audio. Static flags (play state, loading,
 * book-change, page-end, current page) are shared through static accessors. releaseAndUpload ends
 * a session and reports reading data.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.FingerManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.docLog.MediaLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPoint;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.RefreshEngine;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager.PlayerState;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.cameraflow.TaskDelayManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.util.List;

/**
 * 绘本播放器
 */
public class CartoonBookPlayer implements CameraFragment.OnPageChange{

    /**
     * Single instance reused by every open call, so fields keep their values between books unless
     * setupPlayers or initPlay overwrite them.
     */
    private static CartoonBookPlayer instance;
    private MediaPlayerManager mediaPlayer;
    private CartoonBookManager baseManager;
    private FingerManager fingerManager;
    private String bookName = "cartoonbook";
    /**
     * Static and updated by the main player's status listener; getPlayStatus only exposes it while
     * an instance exists.
     */
    private static PlayerState playStatus = PlayerState.released;
    private String curBookName;
    /**
     * True while the main player reports the reparing state outside card mode; it drives the
     * repeating loading ring.
     */
    static boolean loading = false;
    RefreshEngine delayTimer;
    /**
     * Wait before the next loading ring, in seconds; scheduleLoading raises it by one per round up
     * to 10.
     */
    int loadingDelaySeconds = 3;
    /**
     * Set while a request to switch to another recognised book is pending; requestBookChange
     * refuses a second request while it is true.
     */
    private static boolean changeBookTime = false;
    /**
     * Whether the current page (or finger clip) has finished playing; changes go through
     * setReadPageEnd so the end ring and the delay restart fire only on a real transition.
     */
    private static boolean readPageEnd = false;
    private Long startTime;
    /**
     * Last page number handled by handlePageChange; initPlay sets it to -1, and the back-cover
     * branch uses it to avoid repeating the closing ring for the same detection.
     */
    private int lastPage = -3;
    /**
     * Set after the back cover is seen so that the next switchPage plays even for an unchanged
     * page number, and so that rePlayCurPage repeats the closing ring instead of page audio.
     */
    boolean needReplayPage = false;
    /**
     * One-based page being played; -1 after a failed recognition, values of 1000 and above mark a
     * no-content page.
     */
    private static int curPage;
    /**
     * Page most recently sent to playPage by switchPage; only shown in the no-content log.
     */
    private int nextPageNum = 1000;
    private int noneContentPage = 1000;
    /**
     * Time in milliseconds when the last finger clip ended or was re-tapped; -1 until the first
     * one.
     */
    private long fingerTime = -1;
    /**
     * 打开书本并开始播放
     */
    public static CartoonBookPlayer open(CartoonBookEntity book,int currentPage){
        // Book title becomes bookName, which handlePageChange compares with each recognised title
        // to tell a page turn from a book change.
        if (instance==null)instance = new CartoonBookPlayer();
        instance.bookName = book.getTitle();
        // setupPlayers must run before initPlay; initPlay then resets curPage to 0 and lastPage to
        // -1 even if setupPlayers already started a page.
        instance.setupPlayers(book,currentPage);
        instance.initPlay();
        return instance;
    }

    public static MediaPlayerManager.PlayerState getPlayStatus(){
        if (instance!=null){
            return playStatus;
        }
        // Without an instance the state reads as stoping, whatever playStatus last held.
        return MediaPlayerManager.PlayerState.stoping;
    }

    public static boolean isPlaying(){
        if (instance==null)return false;
        return getPlayStatus() == PlayerState.playing;
    }

    public static boolean isLoading(){
        return loading;
    }

    /**
     * 判定这本书是否播放结束
     */
    private boolean isBookEnd(){
        // A missing player or manager counts as the end of the book, which makes the polling task
        // in startPlayback pause and mark the page end.
        if (mediaPlayer==null){
            Log.e("CartoonManager", "isEnd : mediaTricks is null ...");
            return true;
        }
        if (baseManager==null){
            Log.e("CartoonManager", "isEnd : baseManager is null ...");
            return true;
        }
        Log.d("CartoonManager","isEnd: "+mediaPlayer.getCurrentPosition()+"next "+baseManager.getNextSeekTo());
        // Used for books read from one shared audio file: a page is over once the position reaches
        // the seek offset of the next page. On the last page this is never true.
        if (!baseManager.isLastPage()&&mediaPlayer.getCurrentPosition() >= baseManager.getNextSeekTo()) {
            return true;
        }
        return false;
    }

    private void initPlay(){
        CartoonBookPlayer.setChangeBookTime(false);
        lastPage = -1;
        curPage = 0;
        // Page callbacks arrive only if the camera fragment exists now; otherwise onPageChange is
        // never called for this session.
        if (CameraStateManager.getInstance().getCameraFragment()!=null){
            CameraStateManager.getInstance().getCameraFragment().regPageListener(this);
        }
        startTime = System.currentTimeMillis();
        SystemLog.logSystem("书籍播放初始化："+AppUtils2.formatTimestamp(startTime));
    }

    /** 手指点读音频播放器 */
    MediaPlayerManager fingerMedia;

    private void setupPlayers(CartoonBookEntity book,int currentPage){
        // Timer used only by startPlayback's polling task and stopped in releaseAndUpload.
        delayTimer = new RefreshEngine(CoreHolder.getSettings().getContext(),500);
        mediaPlayer = MediaPlayerManager.getInstance(CoreHolder.getSettings().getContext());
        mediaPlayer.setStatusListener(new MediaPlayerManager.StatusListener() {
            @Override
            public void onStateChanged(MediaPlayerManager.PlayerState newState) {
                // Every state change is copied into the static playStatus before anything else, so
                // getPlayStatus and isPlaying follow the player.
                playStatus = newState;
                // In card mode the loading ring is left alone; otherwise loading is on exactly
                // while the player is reparing.
                if (!CameraStateManager.getInstance().isCardMode()){
                    if(newState== PlayerState.reparing){
                        setLoading(true);
                    }else {
                        setLoading(false);
                    }
                }
                // Pausing, playing, stopping and reparing each restart the TaskDelayManager delay.
                if (newState==PlayerState.pauseing ||
                        newState==PlayerState.playing || newState==PlayerState.stoping ||
                        newState== PlayerState.reparing){
                    TaskDelayManager.getInstance().startDelay();
                    log("CartoonManager;regStatusListener ...");
                }
            }
        });
        mediaPlayer.setErrorListener(new MediaPlayerManager.ErrorListener() {
            @Override
            public void onError(int what, int extra) {
                log("mediaTricks error:" + what +";extra:"+extra);
            }
        });

        //初始化播放管理器
        baseManager = CartoonBookManager.getInstance();
        // The manager must hold the book before playPage, isBookEnd or the finger lookups read
        // pages, audio or seek offsets.
        baseManager.loadBook(book);

        //初始化手指点读
        fingerManager = FingerManager.getInstance();
        fingerManager.setPageArea(book.getPagePoints());

        //在线或本地识读模式下直接播放当前页
        if (CameraFragment.IS_USE_ONLINE_READ||CameraStateManager.getInstance().isCheckLocalReadingMode()){
            CartoonBookPlayer.isChangeBookTime();
            playPage(currentPage);
            setChangeBookTime(false);
        }

        // The choice between an end listener and position polling depends on whether pages carry
        // their own audio; see hasDifferentAudio.
        startPlayback(hasDifferentAudio());
    }

    private void setLoading(boolean loading){
        // Repeated calls with the same value do nothing, so a stream of reparing states starts
        // only one loading loop.
        if (loading==CartoonBookPlayer.loading)return;
        CartoonBookPlayer.loading = loading;
        if (CartoonBookPlayer.loading){
            scheduleLoading();
        }else {
            // The player's ring is stopped only if it is still the loading ring, so another ring
            // started meanwhile keeps playing.
            if (RingType.L_READ_LOADING == RingManager.getInstance().getCurrentRing()){
                RingManager.getInstance().stop();
            }
        }
    }

    /**
     * Loop that replays the loading ring with a growing gap. Starting from 3, the waits are 4, 5,
     * ... 10 seconds and then stay at 10. When the ring ends the method calls itself again.
     */
    private void scheduleLoading(){
        // Reached from a ring's end callback after loading turned off; the gap goes back to 3 for
        // the next loading period.
        if (!loading){
            loadingDelaySeconds = 3;
            return;
        }
        if (loadingDelaySeconds<10){
            loadingDelaySeconds++;
        }
        CoreHolder.getSettings().runDelayed(new Runnable() {
            @Override
            public void run() {
                // Loading may have ended during the wait; then neither the ring nor the next round
                // runs.
                if (!loading) return;
                RingManager.getInstance().play(RingType.L_READ_LOADING, new MediaPlayerManager.EndListener() {
                    @Override
                    public void onEnd() {
                        scheduleLoading();
                    }
                });
            }
        },loadingDelaySeconds * 1000);
    }

    public CartoonBookManager getBaseManager() {
        return baseManager;
    }

    public void pause(){
        if (fingerMedia!=null){
            fingerMedia.pause();
        }
        if (mediaPlayer!=null){
            mediaPlayer.pause();
            MediaLog.logPlay("CartoonManager;pause... mediaTricks is null....");
        }else {
            MediaLog.logPlay("CartoonManager;pause... for pause...mediaTricks is null....");
        }
    }

    /**
     * Requires a prior open: delayTimer and baseManager come from setupPlayers. Both players are
     * destroyed before the upload.
     */
    public void releaseAndUpload(int bookIndex,Integer playProgress,String playDetail){
        if (fingerMedia!=null){
            fingerMedia.destroy();
            fingerMedia = null;
        }
        if (mediaPlayer!=null){
            Log.d("CartoonManager","release: " + "stop "+mediaPlayer.getState().name());
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        delayTimer.stopAll();
        //发送上传请求
        CartoonManager.getTAInstance(CoreHolder.getSettings().getContext())
                .bookUploadReadData(playDetail,bookIndex,1,startTime,
                        baseManager.getCurrentPage()==0?baseManager.getPageCount():baseManager.getCurrentPage(),
                        playProgress,null);
    }

    /**
     * 识别到的书页切换
     * @param imageInfo
     */
    @Override
    public void onPageChange(ImageInfo imageInfo) {
        // Stays 0 when the recognition result carries no page info.
        int pageNum = 0;
        boolean isEnd = false;
        if (imageInfo == null) {
            // A failed recognition sets curPage to -1, which makes rePlayCurPage skip playback
            // until a page is recognised again.
            curPage = -1;
            Log.d("CartoonManager", "onPageChange:imageInfo is null....");
            Log.d("CartoonManager", "===onPageChange:check fail===");
            return;
        }
        Log.d("CartoonManager", "imageInfo:" + imageInfo);
        String curName = imageInfo.getCartoonName();
        if (imageInfo.getPageInfo()!=null){
            pageNum = imageInfo.getPageInfo().getPageNum();
        }
        if (imageInfo.getPageInfo() != null && imageInfo.getPageInfo().isBackCoverPage()) {
            Log.d("CartoonManager", "onPageChange:isBackCoverPage and will exit...");
            isEnd = true;
        }
        Log.d("CartoonManager", "onPageChange:handleCurPageWhenReadSingleBook and go on...");
        handlePageChange(curName, pageNum, isEnd);
        LogManager.getInstance().collectCartoonReading(imageInfo);
    }

    /**
     * 翻页，或者书本切换
     * @param curName 目前扫描到的书
     * @param toPage 目前扫描到的页数
     * @param isEnd 是否是封底
     */
    private void handlePageChange(String curName, int toPage, boolean isEnd) {
        Log.d("CartoonManager", "curName:" + bookName + ";toName:" + curName + ";page:" +toPage);

        // An empty book name or empty detected title is treated as the same book, so only two
        // non-empty, different titles start a book change.
        if (TextUtils.isEmpty(bookName)||TextUtils.isEmpty(curName)||bookName.equals(curName)) {
            curBookName = bookName;
            setChangeBookTime(false);
            Log.d("CartoonManager", "isEnd :" + isEnd +"... page:" + toPage+";lastPage:"+lastPage);
            if (isEnd){
                AppUtils2.showToast("识别到封底");
                Log.d("CartoonManager", "识别到封底: " + curName + ";page:" + toPage);
                if (lastPage != toPage) {

                    // The back cover is reported as page count + 1 of page count + 1. Video and
                    // explanation come from the detected page when it lies within the book, else
                    // they are empty.
                    if (baseManager!=null&&baseManager.getBookEntity()!=null&&baseManager.getBookEntity().getPageInfo()!=null){
                        List<CartoonBookEntity.PageInfo> pages = baseManager.getBookEntity().getPageInfo();
                        ReadBookNotifier.notifyReadBookStatus(30005,
                                pages.size() + 1,
                                pages.size() + 1,
                                toPage <= pages.size() ?
                                        pages.get(toPage-1).getVideo() : "",
                                toPage <= pages.size() ?
                                        pages.get(toPage-1).getPicExplain() : ""
                        );
                    }
                    Log.d("CartoonManager", "page:" + toPage + "...will play closebook...");

                    // Narration on the shared player and any ring are stopped first so the closing
                    // ring plays alone.
                    if (MediaPlayerManager.getSharedInstance().isPlaying()){
                        MediaPlayerManager.getSharedInstance().stop();
                    }
                    RingManager.getInstance().stop();

                    RingManager.getInstance().play(RingType.L_READ_CONTENT_LASTPAGE, new MediaPlayerManager.EndListener() {
                        @Override
                        public void onEnd() {
                        }
                    },true);

                    // Recording the back-cover page makes a repeated detection of it do nothing.
                    lastPage = toPage;
                    needReplayPage = true;
                }
            } else {
                String bookLocalPath = CameraFragment.isLocalCheckBook() ? "Local CheckBook":"online CheckBook";
                Log.d("CartoonManager", bookLocalPath + " , and handlePageChangeInner");

                // Page 1 is stored as lastPage 0 afterwards; every other page is stored unchanged.
                switchPage(toPage);

                if (toPage == 1) {
                    lastPage = 0;
                } else {
                    lastPage = toPage;
                }
            }
        } else {
            Log.d("CartoonManager", "not isLocalCheckBook , and handleOtherBookChange。。。curName:" +bookName + ";name:" + curName);
            // Any other non-empty title is passed on as a request to switch books.
            requestBookChange(curName);
        }
    }

    /**
     * Plays a newly detected page unless it is already the current one. Example: the manager's
     * current page is 2, so curPage becomes 3. Detecting 4 pauses both players, plays the
     * page-turn ring, sets curPage to 4 and plays page 4 after 50 ms. Detecting 3 only logs "page
     * not change".
     */
    private void switchPage(int page){
        // Below 1000 the current page is recomputed as the manager's current page plus one; a
        // no-content marker is kept as is.
        if (curPage < 1000 ){
            curPage = baseManager.getCurrentPage() + 1;
        }
        //处理无内容页逻辑
        if (page >= 1000){
            curPage = page;
            handleNoneContentPage(page);
        }
        if (curPage != page ||needReplayPage){
            needReplayPage = false;
            if (page == 1){
                CartoonBookFragment.getReadSeconds();
            }
            nextPageNum = page;

            // A curPage above 1000 is reset to 0 before the page-turn ring.
            if (curPage > 1000){
                curPage = 0;
            }
            if (fingerMedia!=null) {
                fingerMedia.pause();
                fingerPlaying  = false;
                Log.d("CartoonManagerfingerMedia","stop fingerMediaTricks media");
            }
            if (mediaPlayer!=null) {
                mediaPlayer.pause();
            }
            //进入翻页阶段
            if (CameraStateManager.getInstance().isCardMode()){
                RingManager.getInstance().play(RingType.R_CARDPAGECHANGED);
            }else {
                RingManager.getInstance().play(RingType.R_PAGECHANGED);
            }
            AppUtils2.showToast("curPage:"+curPage+";page:"+page);
            Log.d("CartoonManager", "curPage:"+curPage+";page:"+page);
            curPage = page;
            // playPage is posted 50 ms later rather than called directly.
            CoreHolder.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPage(page);
                }
            },50);
        }else {
            Log.d("CartoonManager", "page not change");
        }

    }

    public static boolean isChangeBookTime() {
        return changeBookTime;
    }

    public static void setChangeBookTime(boolean isChanging) {
        // The TaskDelayManager delay restarts only when the flag actually flips.
        if (isChanging!=changeBookTime){
            Log.d("TaskDelayManager","CartoonManager;setIsChangeBookTime ...");
            TaskDelayManager.getInstance().startDelay();
        }
        changeBookTime = isChanging;
    }

    private void requestBookChange(String curName) {
        // curBookName is updated before the pending-change check, so further detections of the
        // same new title log "book no change" and don't repeat the request.
        if (!TextUtils.isEmpty(curName) && !curName.equals(curBookName)) {
            Log.d("CartoonManager", "book change ....name:" + curName+";ChangeBookName:"+curBookName);
            curBookName = curName;
            if (isChangeBookTime()){
                Log.d("CartoonManager", "already is changeTime ... ");
                return;
            }
            setChangeBookTime(true);
            if (mediaPlayer!=null){
                mediaPlayer.pause();
            }
            if (fingerMedia!=null) {
                fingerMedia.pause();
            }
            // Both players are paused first; the switch itself is handed to the camera fragment,
            // and nothing happens if it is gone.
            if (CameraStateManager.getInstance().getCameraFragment()!=null){
                CameraStateManager.getInstance().getCameraFragment().changeBook(curName);
            }

        } else {
            Log.d("CartoonManager", "book no change ....name:" + curName+";ChangeBookName:"+curBookName);
        }
    }

    /**
     * Called for page numbers of 1000 and above and by playPage when a page has no audio. It
     * silences both players and plays the no-content ring.
     */
    private void handleNoneContentPage(int page) {
        Log.d("CartoonManager", "handleNoneContentPage.......page:" + page+";sayGotoNextPageNum:"+nextPageNum);
        Log.d("CartoonManager", "handleNoneContentPage play ring ....");
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
        if (fingerMedia!=null) {
            fingerMedia.pause();
        }
        noneContentPage = page;
        RingManager.getInstance().play(RingType.L_READ_CONTENT_NONE);
    }

    /**
     * Repeats what the current page should play. After the back cover this is the closing ring;
     * otherwise it is the page at curPage, unless curPage is negative, as after a failed
     * recognition.
     */
    public void rePlayCurPage() {
        Log.d("CartoonManager", "rePlayCurPage curpage:"+curPage);
        if(needReplayPage){
            RingManager.getInstance().play(RingType.L_READ_CONTENT_LASTPAGE, new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                }
            },true);
        }else {
            int page = curPage;
            if (page >=0) {
                if(mediaPlayer!=null) {
                    mediaPlayer.pause();
                }
                if (fingerMedia!=null) {
                    fingerMedia.pause();
                }

                AppUtils2.showToast("curPage:"+curPage+";page:"+page);
                Log.d("CartoonManager", "curPage:"+curPage+";page:"+page);

                playPage(page);
            }
        }
    }

    /**
     * Starts narration for a one-based page. Nothing happens at all when the main player is gone.
     */
    private void playPage(final int page) {
        if(mediaPlayer==null){
            return;
        }
        CartoonBookEntity cartoonBookEntity = baseManager.getBookEntity();
        if(null!=cartoonBookEntity && null!=cartoonBookEntity.getPageInfo()){
            List<CartoonBookEntity.PageInfo> pageInfoList = cartoonBookEntity.getPageInfo();
            // A status notice is sent only for pages 1 to the page count; playback below still
            // runs for other numbers.
            if(page > 0 && page<=pageInfoList.size() && page>=1) {
                int pageIndex = page - 1;
                if (pageInfoList.get(pageIndex) != null) {
                    CartoonBookEntity.PageInfo pageInfo = pageInfoList.get(pageIndex);
                    ReadBookNotifier.notifyReadBookStatus(30005,
                            page,
                            pageInfoList.size() + 1,
                            pageInfo.getVideo(),
                            pageInfo.getPicExplain()
                    );
                }
            }
        }
        // The manager's current page must be set before the audio path and seek offset are read,
        // because both are looked up for that page.
        baseManager.setCurrentPage(baseManager.toZeroBased(page));
        final String audio = baseManager.getCurrentAudioPath();
        final int seed = (int)baseManager.getCurrentSeekTo();

        // A page with no audio is treated as a no-content page.
        if (audio == null||TextUtils.isEmpty(audio) || mediaPlayer == null) {
            log("====>audio is " + audio + " ...page:" + page + ";index:"+baseManager.toZeroBased(page)+";or mediaTricks is null ....");
            handleNoneContentPage(page);
        } else {
            log("================>playPage ....audio:" + audio +";seed:"+seed+ ";page:" + page+";index:"+baseManager.toZeroBased(page));
            // In single-audio books all pages share one file, so the page's offset is applied by
            // seeking once playback has started.
            if (baseManager.getBookEntity().isSingleAudio()){
                mediaPlayer.setPlayCallback(new MediaPlayerManager.PlayCallback() {
                    @Override
                    public void onPlayStarted() {
                        mediaPlayer.seekTo(seed);
                    }
                });
            }
            // The page-end flag is cleared before playback so the end listener or the polling task
            // can set it again for this page.
            CartoonBookPlayer.setReadPageEnd(false);
            if (fingerMedia!=null) {
                fingerMedia.stop();
            }
            // The finger player and the main player are both stopped before a new source is
            // loaded.
            mediaPlayer.stop();



            String playPath = audio;

            if (!audio.startsWith("http")|| !audio.startsWith("https")){
                try {
                    String secretKey = CoreHolder.getSettings().getDecryptKey();
                    // When verify returns a positive value, the file is decrypted to a temporary
                    // mp3 and that copy is played. If decryption throws, the error is only printed
                    // and the original path is used.
                    if (CryptorFile.verify(CoreHolder.getSettings().getContext(),audio,secretKey)>0){
                        String tempPath = CryptorFile.getTempMp3File(CoreHolder.getSettings().getContext());
                        CryptorFile.decrypt(CoreHolder.getSettings().getContext(),audio,tempPath,secretKey);
                        playPath = tempPath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Outside card mode this branch reports error 10011, plays the resource-error ring
                // and, when it ends, returns to home and releases everything, without playing the
                // page.
                if (!CameraStateManager.getInstance().isCardMode()){
                    ReadBookNotifier.notifyReadBookError(10011);
                    RingManager.getInstance().play(RingType.L_READ_RESOURCE_ERROR, new MediaPlayerManager.EndListener() {
                        @Override
                        public void onEnd() {
                            CameraStateManager.getInstance().resetToHome(false);
                            CameraStateManager.getInstance().releaseAll();
                        }
                    });
                    return;
                }
            }
            // Playback is abandoned when the camera fragment is missing or destroyed.
            if (CameraStateManager.getInstance().getCameraFragment()==null||CameraStateManager.getInstance().getCameraFragment().isDestroy){
                return;
            }
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.play(playPath);
        }
    }

    private void log(String msg){
        Log.d("CartoonManager","" + msg);
        MediaLog.logPlay("CartoonManager... " + msg);
    }

    public static boolean isReadPageEnd() {
        return readPageEnd;
    }

    public static void setReadPageEnd(boolean b) {
        // No-op when the flag is unchanged. The end-of-page ring only plays on a change to true,
        // and every change restarts the TaskDelayManager delay.
        if (b == readPageEnd) return;
        if (b){
            RingManager.getInstance().play(RingType.R_READ_PAGE_END);
        }
        readPageEnd = b;
        TaskDelayManager.getInstance().startDelay();
    }

    /**
     * Sets the flag directly, with no ring and no delay restart.
     */
    public static void markReadPageEnd() {
        CartoonBookPlayer.readPageEnd = true;
    }


    /**
     * With per-page audio, the end of the file marks the page end and, if auto-replay is set,
     * plays the page again. With one shared file, a task under id 1 checks isBookEnd and pauses
     * both players at the next page's offset.
     */
    private void startPlayback(boolean hasDifAudio){
        if (hasDifAudio){
            if (mediaPlayer!=null){
                mediaPlayer.setEndListener(new MediaPlayerManager.EndListener() {
                    @Override
                    public void onEnd() {
                        setReadPageEnd(true);
                        if (CoreHolder.getSettings().isAutoReplay()) {
                            rePlayCurPage();
                        }
                    }
                });
            }
        }else {
            // Any earlier task registered under id 1 is stopped before a new one is started with
            // the same id.
            delayTimer.stopRefresh(1);
            delayTimer.startRefresh(new Runnable() {
                @Override
                public void run() {
                    if (isBookEnd()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        if (fingerMedia != null) {
                            fingerMedia.pause();
                        }
                        setReadPageEnd(true);
                    }
                }
            },1);
        }
    }

    /**
     * Judged from the first two pages only. It returns false only when both have the same
     * non-empty audio path. A one-page book, an empty second path or a missing manager or page
     * list all give true.
     */
    private boolean hasDifferentAudio(){
        String curPageAudio ="";
        String nextPageAudio="";
        if (baseManager!=null){
            if (baseManager.getBookEntity()!=null){
                if (baseManager.getBookEntity().getPageInfo()!=null){
                    if (baseManager.getBookEntity().getPageInfo().size()>1){
                        curPageAudio = baseManager.getBookEntity().getPageInfo().get(0).getAudio();
                        nextPageAudio = baseManager.getBookEntity().getPageInfo().get(1).getAudio();
                    }else if (baseManager.getBookEntity().getPageInfo().size()>0){
                        curPageAudio = baseManager.getBookEntity().getPageInfo().get(0).getAudio();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(nextPageAudio)||!nextPageAudio.equals(curPageAudio)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Creates the finger player on first use; it is separate from the main player. When a clip
     * ends, the end time is recorded, fingerPlaying is cleared and the page is marked as finished.
     */
    private void ensureFingerMedia(){
        if (fingerMedia==null){
            fingerMedia = MediaPlayerManager.createInstance(CoreHolder.getSettings().getContext());
            fingerMedia.setEndListener(new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                    Log.d("CartoonManager","fingerContent "+fingerName);
                    fingerTime = System.currentTimeMillis();
                    fingerPlaying = false;
                    setReadPageEnd(true);
                }
            });
        }
    }

    boolean fingerPlaying = false;
    String fingerName;
    String fingerAudio;
    /**
     * Returns true only when a new finger clip was started. A miss (negative index), a negative
     * page or a region without audio returns false.
     */
    public boolean handleFingerPoint(CartoonPoint point,int curPage){
        Log.d("CartoonManagerevalution", " =========================================");
        ensureFingerMedia();

        int index = fingerManager.getFingerPosIndex(curPage,point);
        Log.d("fingerPosIndex", " curPage "+curPage +" fingerPosIndex "+ index);
        Log.d("fingerPosIndex", " time dex  "+ (System.currentTimeMillis()-fingerTime));
        if (index < 0) return false;

        if (curPage<0|| TextUtils.isEmpty(getFingerAudio(index,curPage))){
            Log.d("CartoonManager", " 无效音频.. ");
            return false;
        }
        // Old and new clips are compared by their last path segment only, so "a/b/c.mp3" and
        // "x/c.mp3" count as the same clip.
        String[] oldAudio = fingerAudio ==null?null: fingerAudio.split("/");
        String[] stringArray = getFingerAudio(index,curPage).split("/");
        if (stringArray==null||stringArray.length<1) return false;

        Log.d("fingerPosIndex", " new audio "+ stringArray[stringArray.length-1] + "\r\n old audio  "+ (oldAudio == null  ? "" : oldAudio[oldAudio.length-1])  );
        // Tapping the same clip while it still plays refreshes fingerTime and leaves playback
        // running.
        if (TextUtils.equals( oldAudio == null  ? "" : oldAudio[oldAudio.length-1] ,stringArray[stringArray.length-1])&& fingerPlaying){
            fingerTime = System.currentTimeMillis();
            return false;
        }

        fingerName = getFingerName(index,curPage);
        fingerAudio = getFingerAudio(index,curPage);
        TaskDelayManager.getInstance().startDelay();
        // Page narration is paused and any earlier clip stopped before the confirmation ring.
        mediaPlayer.pause();
        if(fingerMedia==null)return false;
        fingerMedia.stop();
        fingerPlaying = true;
        CartoonBookPlayer.setReadPageEnd(false);
        Log.d("CartoonManagerevalution", "  start play finger");

        // The clip starts only after the point-success ring ends. fingerAudio is read at that
        // moment, so a newer tap in between plays its own audio.
        RingManager.getInstance().play(RingType.R_POINT_SUCCESS, new MediaPlayerManager.EndListener() {
            @Override
            public void onEnd() {
                fingerMedia.setDataSource(fingerAudio);
                fingerMedia.play(fingerAudio);
            }
        });
        Log.d("CartoonManager_repeat"," end");
        return true;
    }

    private String getFingerAudio(int fIndex,int page){
        if (getBaseManager()==null){
            // An empty result makes handleFingerPoint reject the tap.
            return "";
        }
        return getBaseManager().getImgSectionAudio(page,fIndex);
    }

    /**
     * Has no null check; handleFingerPoint reaches it only after getFingerAudio found audio, which
     * needs a manager.
     */
    private String getFingerName(int fIndex,int page){
        return getBaseManager().getImgSectionText(page,fIndex);
    }
}
