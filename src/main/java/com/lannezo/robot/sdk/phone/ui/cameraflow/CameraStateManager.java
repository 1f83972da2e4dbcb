/*
 * Keeps the reading flow's shared state in one manager: the ReadState status, the camera mode
 * name, card mode, the error count and the camera fragment whose FragmentManager hosts the content
 * fragments. The status field changes only in updateStatus, which drops repeats and otherwise has
 * TaskDelayManager restart its timeout chain. That chain then reads status and mode back from
 * here. Content fragments are pushed after removeBackStack pops the top entry, and that pop also
 * moves the status to idle. goHome unwinds the flow; releaseAll tears it down and clears this
 * singleton, so the next getInstance starts from a fresh manager.
 */
package com.lannezo.robot.sdk.phone.ui.cameraflow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.cache.HttpTask;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;
import com.lannezo.robot.utils.Log;

public class CameraStateManager {
    private static final String logTag = CameraStateManager.class.getSimpleName();
    /**
     * Created eagerly, but releaseAll sets it to null. getInstance then builds a new manager with
     * default state, while code still holding the old object keeps using it.
     */
    public static CameraStateManager instance = new CameraStateManager();
    private ReadState status = ReadState.none;
    public static String cartoonFragmentTag = "";
    /**
     * Name of a CameraFragment.HandleMode. The isCheck...Mode methods compare it by name, so the
     * initial "none" matches none of them.
     */
    private String curMode = "none";
    CameraFragment cameraFragment;
    private FragmentManager fragmentManager;
    /**
     * TaskDelayManager reads it to pick the card or the reading timeout ring, reportError reads it
     * to hold back the notification, and ReadLauncher reads it when choosing the book name.
     */
    private boolean cardMode;
    private boolean checkError;
    boolean readStarted;
    private int errorCode;
    /**
     * Counted up by the wait_download_progress chain in TaskDelayManager: a timeout at 0 raises it
     * to 1, and a timeout at 1 or more exits reading.
     */
    private int errorCount;

    private CameraStateManager() {
    }

    public static CameraStateManager getInstance() {
        if (instance == null) {
            instance = new CameraStateManager();
        }
        return instance;
    }

    public void setCameraFragment(CameraFragment fragment) {
        cameraFragment = fragment;
        // A new fragment may sit in a new activity, so its manager is looked up again.
        fragmentManager = null;
    }

    /**
     * Caches the manager only while the camera fragment is attached. Otherwise it returns null
     * without caching, and the fragment helpers below then do nothing.
     */
    public FragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            if (cameraFragment != null && cameraFragment.isAdded()) {
                fragmentManager = cameraFragment.getFragmentManager();
            } else {
                Log.e(logTag, "fragmentManager and mCameraFragment is null ...");
                return null;
            }
        }
        return fragmentManager;
    }


    public boolean isCardMode() {
        return cardMode;
    }

    public void setCheckError(boolean checkError) {
        this.checkError = checkError;
    }

    public boolean isCheckError() {
        return checkError;
    }

    public void setCardMode(boolean isCardMode) {
        this.cardMode = isCardMode;
    }

    /**
     * Acts only in idle or play_cartoon. In play_cartoon, if the cartoon fragment is still
     * present, the book info is re-initialised and that fragment is refreshed instead of adding a
     * second one.
     */
    public void showCartoon(Fragment cartoon, int newStatus, String bookName, CartoonBookEntity entity) {
        if (getStatus() != ReadState.play_cartoon && getStatus() != ReadState.idle) {
            return;
        }
        if (getStatus() == ReadState.play_cartoon) {//图集还在，则更新book信息
            CartoonBookFragment fragment = (CartoonBookFragment) findFragment(cartoonFragmentTag);
            if (null != fragment) {
                Log.d(logTag,"the old cartoon fragment is change .... will update...");
                CartoonBookFragment.initCheckMode(bookName, entity);
                fragment.updateInfos();
                return;
            }
        }
        Log.d(logTag,"the old cartoon fragment null .... will new and run ...");
        CartoonBookFragment.initCheckMode(bookName, entity);
        // When the tag is new, addFragment first pops the back stack, which sets idle, and the
        // setStatus below then changes it to play_cartoon. From idle, for example, the pop is a
        // dropped repeat, so only the change from idle to play_cartoon restarts the timeout chain.
        addFragment(cartoon, cartoonFragmentTag, false);
        getInstance().setStatus(ReadState.play_cartoon);
    }


    public boolean isReadStarted() {
        return readStarted;
    }

    public void setReadStarted(boolean readStarted) {
        this.readStarted = readStarted;
    }


    public CameraFragment getCameraFragment() {
        if (cameraFragment != null && cameraFragment.isAdded()) {
            return cameraFragment;
        } else {
            return null;
        }
    }



    public void addFragment(Fragment cartoon, String tag, boolean needSound) {
        addFragmentOptional(cartoon, tag, needSound, false);
    }

    /**
     * With saveBackStack true, the duplicate-tag check is skipped. The top entry is popped and the
     * status set to idle before the add, and each added fragment gets its own unnamed back-stack
     * entry for a later removeBackStack to pop.
     */
    public void addFragmentOptional(Fragment content, String tag, boolean needSound, boolean saveBackStack) {
        Log.d(logTag, "addContent:" + tag + ";" + "ring:" + needSound + ";fragment:" + content);
        if (null == getFragmentManager()) {
            Log.e(logTag,"manager is null ...");
            return;
        }
        if (!saveBackStack&& hasFragment(tag)) {//相同的，不重复添加
            return;
        }
        removeBackStack(needSound);
        android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Log.d(logTag, "add fragment begin:" + tag + "..." + content + " " + content.getActivity());

        transaction.add(content, tag).addToBackStack(null).commitAllowingStateLoss();
        return;
    }



    private boolean hasFragment(String tag) {
        if(null!=findFragment(tag)){
            Log.d(logTag,"tag:"+tag+" fragment is not null ... and addContent will return ...");
            return true;
        }
        return false;
    }

    public Fragment findFragment(String tag) {
        FragmentManager manager=getFragmentManager();
        return manager!=null?manager.findFragmentByTag(tag):null;
    }

    /**
     * Pops at most one entry, and only when the stack is not empty. In every case it then sets the
     * status to idle and stops the ring, so callers use it as a reset.
     */
    public void removeBackStack(boolean playRing) {

        FragmentManager manager = getFragmentManager();
        Log.d(logTag, "========removeBack: manager" + manager);


        if (null != manager && manager.getBackStackEntryCount() > 0) {

            Log.d(logTag, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
            Log.d(logTag, "Fragments : " + manager.getFragments().toString());

            Log.d(logTag, "removeBack: popBackStack");
            try {
                manager.popBackStack();
            } catch (IllegalStateException e) {
                Log.e(logTag, "removeBack: IllegalStateException Error");
                e.printStackTrace();
            }
            Log.d(logTag, "removeBack: popBackStack end");

            Log.d(logTag, "Fragments : " + manager.getFragments().toString());
            Log.d(logTag, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
        } else if (null != manager) {
            Log.d(logTag, "getBackStackEntryCount:" + manager.getBackStackEntryCount());
            Log.d("PreReadFragment", "getBackStackEntryCount=" + manager.getBackStackEntryCount());

        }


        Log.d(logTag, "setCurStatus:TaskStatus.idle");
        getInstance().updateStatus(ReadState.idle, playRing);
        RingManager.getInstance().stop();
    }

    public void goHome() {
        resetToHome(true);
    }

    /**
     * Runs in order: pre_check mode, stop the check, halt ring and playback, end the pending book
     * download task, then pop. removeBackStack has already set idle on the shared manager, so the
     * final setStatus normally finds idle and is dropped as a repeat.
     */
    public void resetToHome(boolean playRing) {

        setCameraPreCheck();
        if (getCameraFragment() != null) {
            getCameraFragment().stopCheck();
        }
        RingManager.getInstance().interruptCurrent();
        MediaPlayerManager.stopPlayback();
        CameraHelper.useUnReadyBookDownloadTask().end();
        Log.d(logTag, "pressHomeLong 1");
        removeBackStack(playRing);
        Log.d(logTag, "setCurStatus--> idle");
        getInstance().setStatus(ReadState.idle);
    }


    public ReadState getStatus() {
        return status;
    }

    public void setStatus(ReadState status) {
        Log.d(logTag, "setCurStatus-->" + status);
        updateStatus(status, true);
    }

    /**
     * The only writer of status. A repeat returns early, so setting the current status again never
     * restarts the timeout chain; each real change hands over to TaskDelayManager.startDelay.
     */
    public void updateStatus(ReadState status, boolean dealTask) {
        if (this.status == status) {
            Log.d(logTag, "本次要改变的状态与之前相同 :" + this.status);
            return;
        }
        Log.d(logTag, this.status + "  " + dealTask);
        this.status = status;
        TaskDelayManager.getInstance().startDelay();
    }


    /**
     * The teardown is posted and this method returns at once. The try covers only the posting, so
     * an exception inside the Runnable is not caught here. Players and the camera fragment are
     * stopped before the singletons are cleared, and settings are released last.
     */
    public void releaseAll() {
        try {
            CoreHolder.getSettings().post(new Runnable() {
                @Override
                public void run() {
                    if (MediaPlayerManager.getSharedInstance() != null) {
                        MediaPlayerManager.getSharedInstance().setState(MediaPlayerManager.PlayerState.stop);
                    }
                    if (getCameraFragment() != null) {
                        getCameraFragment().destroyCameraFragment();
                    }
                    RingManager.getInstance().interruptCurrent();
                    MediaPlayerManager.stopPlayback();
                    CameraHelper.ins = null;
                    CameraHelper.insCF = null;
                    CameraHelper.insOnlineCI = null;
                    CameraHelper.readyUT = null;
                    CameraHelper.insUT = null;
                    CameraStateManager.instance = null;
                    RingManager.instance = null;//单例置空，断开关联引用
                    TaskDelayManager.instance = null;
                    HttpTask.stopDownloads();
                    ReadBookNotifier.notifyReadBookStatus(30008);
                    CoreHolder.getSettings().release();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * goHome runs first, while the camera fragment and singletons are still in place; releaseAll
     * then clears them in its posted task.
     */
    public void handleCameraInitFailed() {
        ReadBookNotifier.notifyReadBookError(10010);
        RingManager.getInstance().play(RingType.L_INIT_CAMERA_FAILED, new MediaPlayerManager.EndListener() {
            @Override
            public void onEnd() {
                Log.d("pressHomeLong", "pressHomeLong " + logTag);
                getInstance().goHome();
                CameraStateManager.this.releaseAll();
            }
        }, true);
    }

    /**
     * The status moves to play_cartoon, which starts its timeout chain, before the attached camera
     * fragment is switched to check_query or check_book depending on exception. Without a
     * fragment, the mode is left as it is.
     */
    public void startCameraCheck(final String exception) {
        ReadBookNotifier.notifyReadBookStatus(30001);
        Log.d(logTag, "will startCameraCheck ..");
        getInstance().setStatus(ReadState.play_cartoon);
        Log.d(logTag, " startCameraCheck .. get fragment");
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {//这里是要切换
            if (TextUtils.equals("", exception) || TextUtils.equals("", exception)) {
                fragment.initMode(CameraFragment.HandleMode.check_query);//切换至模式检测逻辑
            } else {
                fragment.initMode(CameraFragment.HandleMode.check_book);
            }
        } else {
            Log.d(logTag, "");
            SystemLog.logError("");
        }
        AppUtils2.showToast("");
    }

    public void setCameraIdle() {
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {//这里是要切换
            fragment.initMode(CameraFragment.HandleMode.none_check);//切换至模式检测逻辑
        } else {
            Log.e(logTag, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    public void setCameraPreCheck() {
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {//这里是要切换
            fragment.initMode(CameraFragment.HandleMode.pre_check);//切换至模式检测逻辑
        } else {
            Log.e(logTag, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    public boolean isCheckBookMode() {
        Log.d(logTag, "isCheckBookMode curMode:" + curMode);
        return CameraFragment.HandleMode.check_book.name().equals(curMode);
    }

    /**
     * True for both online and local page reading. A local mode also passes
     * isCheckLocalReadingMode below, which TaskDelayManager uses to treat local reading like
     * online reading.
     */
    public boolean isCheckPageMode() {
        Log.d(logTag, "isCheckPageMode: " + curMode);
        return CameraFragment.HandleMode.check_reading_local.name().equals(curMode)
                || CameraFragment.HandleMode.check_reading.name().equals(curMode);
    }

    public boolean isCheckDownloadMode() {
        Log.d(logTag, "isCheckBookMode curMode:" + curMode);
        return CameraFragment.HandleMode.check_donwload.name().equals(curMode);
    }

    public boolean isCheckLocalReadingMode() {
        Log.d(logTag, "isCheckPageMode: " + curMode);
        return CameraFragment.HandleMode.check_reading_local.name().equals(curMode);
    }

    public void setCurMode(String curMode) {
        this.curMode = curMode;
    }

    public String getCurMode() {
        return curMode;
    }

    /**
     * 更新当前的异常状态信息，非卡片模式下将异常信息通知出去
     */
    public void reportError(int errorCode, String exception) {
        this.errorCode = errorCode;
        if (!CameraStateManager.getInstance().isCardMode()) {
            ReadBookNotifier.notifyDownloadProgress(this.errorCode, exception);
        }
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

}
