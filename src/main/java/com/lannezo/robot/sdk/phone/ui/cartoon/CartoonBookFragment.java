/*
 * Drives the reading of one cartoon book. newInstance stores the book entity and title in static
 * fields and puts the page and book id in the argument bundle; onAttach then reads them back
 * through updateInfos and opens a CartoonBookPlayer at that page. Static helpers act through the
 * single stored instance to pause, exit or query the reading, and prepare the camera fragment's
 * check mode either from local feature files or by starting a download. destroyInfos hands the
 * open session to releaseAndUpload and releaseBook clears the static book state. exit stops sound
 * and returns home, for one reason after a closing ring.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPageIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPoint;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.ListUtils;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class CartoonBookFragment extends BaseListFragment2<CartoonBookEntity> {
    /**
     * Created in loadBook; null before then or when the entity was null, and every method here
     * checks it for null before use.
     */
    private CartoonBookPlayer readingManager;
    /**
     * Title of the book this fragment loaded; loadBook treats a non-empty value as an open session
     * to release before switching books.
     */
    private String currentTitle;
    /**
     * Static so newInstance and the static helpers can set and read the book without a fragment
     * reference; releaseBook clears both book fields.
     */
    private static String currentBookName;
    private static CartoonBookEntity currentBook;
    /**
     * Last fragment returned by newInstance; the static pause, exit and state helpers act on it
     * and treat null as nothing to act on. destroy sets it back to null.
     */
    private static CartoonBookFragment instance;
    private static  final   String TAG= CartoonBookFragment.class.getSimpleName();

    /**
     * Set by updateInfos once loadBook returns and cleared by destroyInfos; pauseReading does
     * nothing while it is false.
     */
    private boolean ready = false;
    /**
     * Cleared whenever a book loads and set by exit; isExitingOrGone reports it.
     */
    private boolean exiting = false;



    public CartoonBookFragment() {
    }

    /**
     * Reasons passed to exit. Only close selects a closing ring; every other value sends the
     * camera home straight away.
     */
    public enum CloseReason {
        weifanye, changeBook, download_fail,
        reg_failed_overtime, nointernet, close, close_overtime, close_short,
        close_concentrate, error,
        pause_overtime,
    }

    /**
     * Wall-clock milliseconds at which the current book started loading; 0 means no book, which
     * getReadSeconds reports as -1.
     */
    private static long startTime = 0;

    /**
     * Reuses the fragment that CameraStateManager holds under the cartoon tag when there is one,
     * otherwise builds a new one. A book with at least one page resets the player's read-page-end
     * flag and sends a status whose page total is the page count plus one, e.g. 12 pages send 13.
     */
    public static  CartoonBookFragment newInstance(CartoonBookEntity cartoonBookEntity, int page, int bookId) {
        Fragment existing = CameraStateManager.getInstance().findFragment(CameraStateManager.cartoonFragmentTag);
        CartoonBookFragment fragment = null;
        if (existing == null
                && !(existing instanceof CartoonBookFragment)) {
            fragment = new CartoonBookFragment();
        } else {
            fragment = (CartoonBookFragment) existing;
        }
        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0 ) {
            CartoonBookPlayer.setReadPageEnd(false);
            List<CartoonBookEntity.PageInfo> listpage = cartoonBookEntity.getPageInfo();
            if (cartoonBookEntity.getPageInfo().get(0) != null) {
                ReadBookNotifier.notifyReadBookStatus(30005, 1,
                        listpage.size() + 1,
                        listpage.get(0).getVideo(),
                        listpage.get(0).getPicExplain());
            }
        }
        Log.d(TAG ,"newInstance -------> start");
        // Page and book id travel in the bundle and are read back by updateInfos when the fragment
        // attaches.
        Bundle bundle = new Bundle();
        ListUtils.putParam1(bundle, page);
        ListUtils.putParam2(bundle, bookId);
        fragment.setArguments(bundle);
        // Stored statically before attach, because updateInfos takes the book and title from here
        // rather than from the arguments.
        currentBook = cartoonBookEntity;
        currentBookName = cartoonBookEntity.getTitle();
        LogManager.getInstance().beginCartoonReading(currentBookName, cartoonBookEntity);
        Log.d(TAG ,"newInstance -------> mindle");
        Log.d(TAG ,"newInstance ------->name:" + currentBookName + ",page:" + page + "");
        instance = fragment;
        return fragment;
    }

    /**
     * Called after the base onAttach, so any key_url load has already been started before the book
     * is opened from the stored state.
     */
    protected void onCameraAttached(Context context) {
        logEvent("CameraFragment onAttach");
        updateInfos();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onCameraAttached(context);
    }

    public void replayCurrentPage() {
        if (readingManager != null) {
            readingManager.rePlayCurPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * destroyInfos receives currentBookName before releaseBook sets it to null, so this order
     * keeps the title for the session release. The session is only released here when the camera
     * state is already idle.
     */
    public void destroy() {
        if (CameraStateManager.getInstance().getStatus() == ReadState.idle) {
            destroyInfos(currentBookName);
        }

        logEvent("CartoonBookFragment destroyCartoonBookFragment");
        // Resets the timer so getReadSeconds returns -1 until another book loads.
        startTime = 0;
        releaseBook();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        logEvent( "onResume");
    }

    /**
     * Returns without pausing while the fragment is not ready, has no player, or the camera is in
     * check-book mode. During a book change it stops rings and clears the change-book flag
     * instead, so only a later call can reach the player's pause.
     */
    @Override
    protected void pauseReading() {
        if (!ready) {
            Log.e(TAG, "pause now cartoon fragment is not init .....will exit");
            return;
        }
        if (readingManager == null) {
            Log.d(TAG, "pause: cartoonManager is null...");
            return;
        }

        if (CameraStateManager.getInstance().isCheckBookMode()) {
            Log.d(TAG, "pause:isCheckBookMode退出");
            return;
        }

        if(CartoonBookPlayer.isChangeBookTime()){
            AppUtils2.showToast("pause:换书Home退出" );
            Log.d(TAG, "pause:换书Home退出" );
            RingManager.getInstance().stop();
            CartoonBookPlayer.setChangeBookTime(false);
            return;
        }
        Log.d(TAG, "pause:pause" );
        readingManager.pause();
    }



    /**
     * Returns false without reaching the player when there is no player or the count is zero or
     * negative; otherwise the player decides whether the point was handled.
     */
    public boolean handleTouch(CartoonPoint point, int count) {
        return readingManager != null && count > 0 &&
                readingManager.handleFingerPoint(point, count);
    }

    /**
     * Sets the static title and the page index book name first, because the file lookups below use
     * currentBookName. When both files exist and the camera fragment accepts them, local check
     * reading starts; if it rejects them, an error goes out and the camera goes home and releases
     * everything. With either path empty it falls back to initCheckModeNetwork.
     */
    public static void initCheckMode(String title, CartoonBookEntity cartoonBookEntity) {
        Log.d(TAG, "initCheckMode" );
        CartoonBookFragment.currentBookName = title;
        CartoonPageIndex.getInstance().setBookName(title);
        String localFeaPath = CartoonPageIndex.getInstance().getFeatureFile(currentBookName);
        String mappingFilePath = CartoonPageIndex.getInstance().getFeatureMappingFile(currentBookName);
        if (!TextUtils.isEmpty(localFeaPath) && !TextUtils.isEmpty(mappingFilePath)) {
            Log.d(TAG, "initCheckMode local path,fea path:" + localFeaPath + ",bookName:" + currentBookName + ";mappingPath:"
                    + mappingFilePath);
            // With no camera fragment, the local branch does nothing more.
            if (CameraStateManager.getInstance().getCameraFragment() != null) {
                boolean isUsefulPath = CameraStateManager.getInstance().getCameraFragment().syncContentFeaPath(CoreHolder.getSettings().getContext(), localFeaPath, mappingFilePath, currentBookName);
                if (isUsefulPath) {
                    CameraStateManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_reading_local);
                }
                else{
                    Log.d(TAG, "initCheckMode will useNetworkMode path: " + localFeaPath);
                    ReadBookNotifier.notifyReadBookError(10011, "图书资源异常");
                    CameraStateManager.getInstance().goHome();
                    CameraStateManager.getInstance().releaseAll();
                }
            }

        } else {
            Log.d(TAG, "path or json no exits ...fea:" + localFeaPath + ";mapping:" +
                    mappingFilePath);
            initCheckModeNetwork(currentBookName, cartoonBookEntity);
        }
    }

    /**
     * Reads page and book id from the arguments and opens the statically stored book; ready
     * becomes true after loadBook returns, whichever branch it took.
     */
    public  void updateInfos() {
        page = ListUtils.getParam1(this);
        bookId = ListUtils.getParam2(this);
        Log.d(TAG, "updatInfos ------->name:" + currentBookName + ",page:" + page + ",cartoonBookEntity:" + currentBook);
        loadBook(currentBook, page, bookId,currentBookName  );
        ready = true;
    }

    /**
     * Copied from the arguments in updateInfos. bookId is passed to releaseAndUpload when
     * SystemManager has no id for the title.
     */
    private int page;
    private int bookId;

    /**
     * @param page              当前看到第几页
     */
    private void loadBook(CartoonBookEntity cartoonBookEntity, int page, int bookId, String name) {
        // A non-empty previous title means a session is still open, so it is released before the
        // new book replaces it.
        if (!TextUtils.isEmpty(currentTitle )) {
            destroyInfos(currentTitle);
        }
        this.currentTitle = name;
        exiting = false;
        // Starts the timer that getReadSeconds measures from.
        startTime = System.currentTimeMillis();

        //记录
        SystemLog.logSystem("开始阅读新书：" + AppUtils2.formatTimestamp(startTime) + ";book:" +
                name);
        Log.d( TAG,"cartoonBookManager:onAttach....page:" + page + ";bookID:" + bookId  + ";name:" + name);
        if (cartoonBookEntity != null) {
            readingManager = CartoonBookPlayer.open(cartoonBookEntity, page);
            CartoonPageIndex.getInstance().loadPageInfos(cartoonBookEntity.getPagebypage());
            Log.d(TAG, "cartoonBookManager:onAttach....end；cartoonBookEntity：" + cartoonBookEntity );
        } else {
            Log.e(TAG, "cartoonBookManager:cartoonBookEntity is null....");
            // Without an entity there is nothing to open, so the fragment exits with nointernet,
            // which plays no ring.
            exit(CloseReason.nointernet);
        }
    }


    /**
     * Clears ready first so pauseReading stops acting on this session. The book and audio ids are
     * looked up by title in SystemManager; when the book id is missing, the bundled bookId is used
     * instead, e.g. no id found and bookId 42 passes 42.
     */
    private void destroyInfos(String name) {
        ready = false;
        if (readingManager != null) {
            Integer id = SystemManager.getInstance().getBookId(name);
            Integer audioId = SystemManager.getInstance().getAudioId(name);
            SystemLog.logSystem(TAG +"->destroyInfos find book id:"+ id +";audioId:"+ audioId+ ";etcb bookId:"+bookId+";book:"+ name);
            readingManager.releaseAndUpload(  id==null ? bookId :id, audioId ,name);
        }
    }


    /**
     * Stops the download of the first page's audio when the book has page info, then clears both
     * static book fields.
     */
    private void releaseBook() {
        if (currentBook != null
                && currentBook.getPageInfo() != null) {
            CartoonManager mCartoonMgr = CartoonManager.getTAInstance(getContext());
            if (mCartoonMgr != null)
                mCartoonMgr.downloadStop(currentBook.getPageInfo().get(0).getAudio());
        }

        currentBookName = null;
        currentBook = null;
    }

    /**
     * Does nothing for a null entity or when the camera state is not play_cartoon. Otherwise it
     * renames the entity to the given title and starts the download with its version and etcb URL.
     * It then switches the camera fragment to download checking or plain check reading, depending
     * on the download setting.
     */
    public static void initCheckModeNetwork(String title, CartoonBookEntity cartoonBookEntity) {
        if (cartoonBookEntity==null){
            Log.d(TAG, "cartoonBookEntity is null......" );
            return;
        }
        Log.d(TAG, "initCheckMode network,feaPath:" + title + ",bookName:" +
               cartoonBookEntity.getTitle());
        if (CameraStateManager.getInstance().getStatus() != ReadState.play_cartoon) {
            Log.d(TAG, "cur status  is not play cartoon ...");
            return;
        }
        cartoonBookEntity.setTitle(title);
        CameraHelper.downloadCartoon(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity
                .getEtcbUrl(), CameraStateManager.getInstance().isCardMode());
        //进入下载扫描状态
        if (CameraStateManager.getInstance().getCameraFragment() != null) {
            if (CoreHolder.getSettings().isDownloadEnabled()) {
                CameraStateManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_donwload);
            } else {
                CameraStateManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_reading);
            }
        }
    }

    /**
     * Without network it sends error 10016 and plays the wifi-failed ring with forceCurrent, and
     * the camera fragment exits home when the ring ends. With network it loads the book from the
     * sdcard by title, sends the start and zero-progress notifications when the book has pages,
     * and begins downloading its audio.
     */
    public static void useDownloadMode(String title) {
        if (!NetworkUtil.getInstance().isNetworkAvailable(CoreHolder.getSettings().getContext())) {
            ImageLog.logDebug("useDownloadMode , isNetWork is false");
            ReadBookNotifier.notifyReadBookError(10016);
            RingManager.getInstance().play(RingType.L_INIT_WIFI_FAILED, new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                    if (CameraStateManager.getInstance().getCameraFragment() != null) {
                        CameraStateManager.getInstance().getCameraFragment().exitToHome();
                    }
                }
            }, true);
        } else {
            //下载模式
            if (title==null) {
                Log.d(TAG, "cartoonBookEntity is null......" );
                return;
            }
            Log.d(TAG, "initCheckMode network,bookName:" + title);
            if (CameraStateManager.getInstance().getCameraFragment() != null) {
                CameraStateManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_donwload);
            }

            // The camera fragment is already in download-check mode here, so a missing local book
            // returns with that mode left set.
            CartoonBookEntity etcb = CartoonBookManager.loadBookFromSdcard(title);
            if (etcb==null) {
                ImageLog.logDebug("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
                return;
            }

            etcb.setTitle(title);
            if (etcb.getPageInfo() != null && etcb.getPageInfo().size() > 0) {
                ReadBookNotifier.notifyReadBookStatus(30002, title, etcb.getPageInfo().get(0).getPic(),etcb.getBookId());
                ReadBookNotifier.notifyReadBookStatus(30003);
                ReadBookNotifier.notifyDownloadProgress(0, title);
            }
            CartoonManager.getTAInstance(CoreHolder.getSettings().getContext()).beginDownloadCartoonAudio(etcb, title);
        }
    }

    /**
     * Converts the base manager's zero-based page to one-based, e.g. index 0 gives 1; -1 means
     * there is no player or base manager.
     */
    public int getCurrentPage() {
        int position = -1;
        if (readingManager != null && readingManager.getBaseManager()!=null) {
            position = readingManager.getBaseManager().getCurrentPage() + 1;
        }
        return position;
    }

    @Override
    protected void onDataLoaded(List<CartoonBookEntity> newList) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * A missing instance counts as exiting, so callers get true both during an exit and after
     * destroy has cleared the instance.
     */
    public static boolean isExitingOrGone() {
        if (instance != null) {
            return instance.isExiting();
        } else {
            Log.e(TAG, "exitToHome : ins is null....");
            return true;
        }
    }

    private boolean isExiting() {
        return exiting;
    }

    public static void exitWithReason(CloseReason reason) {
        if (instance != null) {
            instance.exit(reason);
        } else {
            Log.e(TAG, "exitToHome : ins is null....");
        }

    }

    public static void pauseBook() {
        if (instance != null) {
            instance.pauseReading();
        } else {
            Log.e(TAG, "pauseBook : ins is null....");
        }
    }

    /**
     * Elapsed whole seconds since the book loaded, e.g. 125400 ms gives 125; -1 when no book is
     * loaded.
     */
    public static int getReadSeconds() {
        if (startTime <= 0) return -1;
        return ((int) (System.currentTimeMillis() - startTime)) / 1000;
    }



    /**
     * Marks the fragment as exiting, stops the shared media player if it is playing, stops any
     * ring, then goes home. A repeated call only adds a log line and still runs every step.
     */
    private void exit(CloseReason reason) {
        if (exiting) {
            Log.d(TAG, "is exiting...");
        }
        logEvent("exit ... " + reason );
        exiting = true;

        MediaPlayerManager player = MediaPlayerManager.getSharedInstance();
        if (player.isPlaying()) {
            player.stop();
            logEvent( "stop media player" );
        } else {
            logEvent(  "no need stop media player");
        }
        RingManager.getInstance().stop();
        RingType type = null;
        switch (reason) {
            case nointernet:
                break;
            case pause_overtime:
                break;
            case reg_failed_overtime:
                break;
            case weifanye:
                break;
            case changeBook:
                break;
            case download_fail:
                break;
            case close:
                type = RingType.L_READ_CONTENT_LASTPAGE;
                break;
            case close_overtime:
                break;
            case close_short:
                break;
            case close_concentrate:
                break;
            case error:
                break;
        }



        // For close, the ring is played with forceCurrent so it replaces any queued rings, and
        // home follows when it ends; every other reason calls the listener at once.
        MediaPlayerManager.EndListener listener = new MediaPlayerManager.EndListener() {

            @Override
            public void onEnd() {
                logEvent( "will pressHomeLong for" + TAG);
                CameraStateManager.getInstance().goHome();
            }
        };

        if (type != null) {
            RingManager.getInstance().play(type, listener, true);
        } else {
            listener.onEnd();
        }

    }





    /**
     * Writes each message to both the debug log and the system log, adding the tag as a prefix in
     * the system log.
     */
    private void logEvent( String msg) {
        Log.d(TAG, "" + msg);
        SystemLog.logSystem(TAG + " " + msg);
    }

}
