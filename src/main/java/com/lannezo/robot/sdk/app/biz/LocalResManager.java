/*
 * Checks whether a locally stored book is ready to use: its book files must exist, and every page
 * audio it refers to must be present on disk. The audio list comes from loading the book entity
 * from storage and resolving each page's audio name to a local path. The singleton also keeps two
 * lists of book names, which are emptied at construction.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.utils.FileUtil;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 校验当前绘本的关联音频是否存在
 *
 */
public class LocalResManager {

    private static final String TAG = LocalResManager.class.getSimpleName();

    private static final LocalResManager instance = new LocalResManager();

    public static LocalResManager getInstance() {
        return instance;
    }

    private LocalResManager(){
        Log.d(TAG,"LocalResManager is init......");
        readyListClear();
        unReadyListClear();
    }

    private List<String> readyBookList; //已下载完成的绘本列表

    private List<String> unReadBookList; //等待下载的绘本列表




    /**
     * Returns an empty list, never null, when the book data or its page list is missing. Pages
     * whose audio is empty are skipped.
     */
    private List<String> getAudioListFromCartoonBook(String book){
        List<String> list = new ArrayList<>();
        //需要打开物理文件etcb book等数据结构...
        CartoonBookEntity cartoonBookEntity = CartoonBookManager.loadBookFromSdcard(book);
        if (cartoonBookEntity == null) {
            logDebug("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return list;
        }

        List<CartoonBookEntity.PageInfo> pageInfos  =  cartoonBookEntity.getPageInfo();
        if(pageInfos == null ) {
            return list;
        }
        for (CartoonBookEntity.PageInfo pageInfo : pageInfos) {
            if(!TextUtils.isEmpty(pageInfo.getAudio())){
                list.add(CartoonBookManager.findLocalFile(pageInfo.getAudio(),book));
            }
        }

        return list;
    }

    /**
     * A book with no page audio at all counts as not ready; for example, two pages without audio
     * give an empty list and false. A single missing audio file also gives false.
     */
    public boolean checkBookIsAlready(String book){


        if(!CartoonBookManager.hasBookFiles(book)){
            return false;
        }

       Log.d(TAG,"getAudioListFromCartoonBook...start ");

        List<String> audioPaths = getAudioListFromCartoonBook(book);
        if(audioPaths != null  && audioPaths.size() >0){
            for (String  path: audioPaths) {
                logDebug(path);
                if(!FileUtil.fileExists(path)){
                    return false;
                }
            }

            return true;
        }else {
            return false;
        }
    }



    /**
     * Creates the list if it is null and then empties it, so the list is never null after
     * construction.
     */
    private void readyListClear(){
        if(readyBookList == null ){
            readyBookList = new ArrayList<>();
        }

         readyBookList.clear();
    }

    private void unReadyListClear(){
        if(unReadBookList == null ){
            unReadBookList = new ArrayList<>();
        }

        unReadBookList.clear();
    }

    private void logDebug(String info) {
        Log.d(TAG, "" + info);
        DownloadLog.logNoop(""+info);
    }


}
