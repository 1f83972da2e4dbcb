/*
 * Maintains a personal cover feature library, made of my_fm.fea and its my_fm.fead page mapping,
 * by appending each local book's cover feature to it. syncMyFMDB gathers book names from a version
 * list and from the book folders on disk. On the app executor it then clears the in-memory index
 * and syncs each book in turn. A book is added only when its feature files exist and neither the
 * mapping file nor the index already lists it. The feature-file edits are done by a
 * FeaHandleListioner registered through regFeaHandleTask; without a handler, nothing is added.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPageIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.FileUtil;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用来实现自定义的图书识别
 */
public class DIYFmDbManager {

    public static final String BASEFILEPATHFENGMIAN = CartoonBookManager.bookRootDir+"/fengmian";
    public static final String BASEFILEPATHEVEROBO = CartoonBookManager.bookRootDir+"/";

    private static final boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false; //是否使用 删除更多的书下的fea  模式

    public static String ALL_FM_FEA = BASEFILEPATHFENGMIAN+"/fm.fea";     // 全库封面fea
    public static String ALL_FM_FEAD = BASEFILEPATHFENGMIAN+"/fm.fead"; //全库封面fea映射文件

    public static String FENGMIAN_FEA = BASEFILEPATHFENGMIAN+"/my_fm.fea";//  个人封面fea
    public static String FENGMIAN_FEAD = BASEFILEPATHFENGMIAN+"/my_fm.fead";//  个人封面fea映射

    private static final String TAG = "DIYFmDbManager";
    private static final DIYFmDbManager instance = new DIYFmDbManager();
    private  IndexSearch fea2FMSearch ;
    /**
     * Index over my_fm.fead. When it is null or its version is negative, checkMyFmIndex loads the
     * mapping again or creates it.
     */
    private IndexSearch indexFMSearch ;

    public static DIYFmDbManager getInstance() {
        return instance;
    }
    /**
     * Set by regFeaHandleTask; addFeaToMyFMLocal only logs and returns false while this is null.
     */
    private static  FeaHandleListioner feaHandler ;


    private DIYFmDbManager(){
        DownloadLog.logNoop("DIYFmDbManager is init......");
    }

    //初始化调用，用来实现核心的接口能力
    public static void   regFeaHandleTask(FeaHandleListioner handle){
        feaHandler = handle;
    }

    /**
     * The set merges duplicates, so a book that is both in the list and on disk is synced once. A
     * null list syncs only the folders found on disk.
     */
    public  void syncMyFMDB(List<VersionFile.VersionInfo> bookList) {
        Set<String> books = new HashSet<>();
        if (bookList != null) {
            for (VersionFile.VersionInfo book : bookList){
                books.add(book.getBook());
            }
        }
        List<String> localcartoon = FileUtil.listFileNames(BASEFILEPATHEVEROBO, true);
        localcartoon.remove("fengmian");   //fengmian 文件夹 不是绘本应该排除出来
        localcartoon.remove("cartoonDataCacheDir");   //cartoonDataCacheDir 文件夹 不是绘本应该排除
        books.addAll(localcartoon);
        CoreHolder.getAppConfig().execute(new Runnable() {
            @Override
            public void run() {
                //同步前清空index
                indexFMSearch =null ;
                syncAllLocalCartoonBookList(books);
            }
        });

    }

    private void syncAllLocalCartoonBookList(Set<String> books){
        logDebug("syncAllLocalCartoonBookList ... begin sync list ... ");
        for (String book : books) {
            syncSingleCartoonBook(book);
        }
    }

    public void syncSingleCartoonBook(String book){   //加入一本  以前有就不需要再加...
        syncSingleCartoonBookInner(book);
    }

    private Set<String> getOldBooks(Set<String> books) {
        checkMyFmIndex();
        return indexFMSearch.getPagesExcluding(books);
    }

    private void logDebug(String info) {
        Log.d(TAG, "" + info);
       DownloadLog.logFm(""+info);
    }

    private void delSingleCartoonBookInner(String book){
    }

    //同步单本绘本的fea到个人封面库
    private void syncSingleCartoonBookInner(String book) {
        if (TextUtils.isEmpty(book)) {
            logDebug("bookName is empty ...");
            return;
        }
        checkMyFmIndex();   //初始化fmfead

        // The mapping file is read from disk again for each book, as a check alongside the
        // in-memory index.
        File file = new File(FENGMIAN_FEAD);
        if(file.exists()) {
            LocalFeaMapping feadmapping = LocalFeaMapping.load(file);
            if(feadmapping != null && feadmapping.getPageNames() !=null &&  feadmapping.getPageNames().contains(book)){//配置里面有
                logDebug("book has in my fmead ... :"+book);
                return ;
            }
        }

        // Books that are already indexed, or that lack feature files, are skipped, so repeated
        // syncs never add the same book twice.
        if (indexFMSearch.containsPage(book))  {
            logDebug("book has in my fmdb ... :"+book);
            return ;
        }else if (!CartoonBookManager.hasFeaFiles(book)){
            logDebug("book not in my local ... :"+book);
            return;
        }

        addFeaToMyFMLocal(book);


    }


    /**
     * Returns false only when the mapping file can neither be loaded nor created.
     */
    private boolean checkMyFmIndex() {  //  返回索引是否可用
        if(indexFMSearch == null || indexFMSearch.version < 0){
            indexFMSearch = new IndexSearch();
            if(!indexFMSearch.loadMapping(FENGMIAN_FEAD)){  //没数据先创建一个...
                boolean r = indexFMSearch.createMapping(FENGMIAN_FEAD);
                logDebug("fm fead init error ... will del ....");
                if(!r){
                    return r;
                }
            }
            logDebug("fm init and get version:"+ indexFMSearch.version);
        }
        return true ;
    }



    /**
     * handleFeaFile's result is read as the new feature count of my_fm.fea, and it must equal the
     * index's page count plus one. For example, with 4 indexed pages a return of 5 records the
     * book. A return of 7 gives d=3: the entries at 6, 5 and 4 are removed one by one, and each
     * removal must report the count left. A return of 4 or less deletes both files and drops the
     * index so that it is rebuilt.
     */
    private boolean addFeaToMyFMLocal(String book) {  //增加一本到个人封面库
        logDebug("fm db has no this book... will add fea to fm ...book:"+book);
        String feaPath = CartoonPageIndex.getInstance().getFeatureFile(book);
        String feadPath = CartoonPageIndex.getInstance().getFeatureMappingFile(book);
        if(feaHandler != null) {
            //插入
            fea2FMSearch = new IndexSearch();
            if (!fea2FMSearch.loadMapping(feadPath)) {
                logDebug("diy book  fead init fail ... fead will del..." + feadPath);
                return false;
            }
            // Position of the cover entry within the book's own feature mapping; it is passed to
            // the handler as the source index.
            int feaIndex = fea2FMSearch.findFmId();
            logDebug("find fea index :" + feaIndex + "   书本名字==" + book);
            //追加数据驱动
            long addFeaSize = feaHandler.handleFeaFile(feaPath, FENGMIAN_FEA, feaIndex);

            long feadPageCount = indexFMSearch.getPageCount();
            if (addFeaSize > 0) {
                if(addFeaSize !=feadPageCount+1) { //当前文件与数据库fead有差别...
                    logDebug("add book fea fail ... size not right ... feaSize:"+addFeaSize+";feadSize:"+feadPageCount);
                    long d = addFeaSize - feadPageCount ;
                    if(d>0){//多删除  fea文件
                        for (int i = 1 ; i <=d ; i++) {
                            //删除这个文件增加的1个成员 size 减去1
                            if( feaHandler.removeFeaFromFile(FENGMIAN_FEA,(int) addFeaSize-i , null) != addFeaSize-i){
                                logDebug("add fail ,then remove more fea fail ... i:" + i);
                                return false ;
                            }
                        }
                        return false;
                    }
                    // Fewer features than the index expects: the fea file and index are reset.
                    if(d<=0){
                        FileUtil.deletePath(FENGMIAN_FEA);
                        FileUtil.deletePath(FENGMIAN_FEAD);
                        indexFMSearch = null;
                        logDebug("fm fea size is less ... will reset fengmian version ... ");
                    }

                    return false;
                }

                boolean added = indexFMSearch.addPage(book);
                logDebug("add book fea ok ...r:" + addFeaSize + " ...feaIndex:" + feaIndex + " ...book:" + book);
                // The handler is told the book is done only after the index has recorded it.
                feaHandler.syncDIYOK(book);
                return added;
            }

            logDebug("add book fea fail...r:" + addFeaSize + " ...feaIndex:" + feaIndex + " ...book:" + book);
        }else {
            logDebug("feaHandler is null ... ");
        }

        return false;
    }

    /**
     * Callbacks that perform the feature-file edits: append a book's cover feature to the personal
     * file, report a finished book, and remove one entry by index. The long results are read as
     * feature counts.
     */
    public interface  FeaHandleListioner{

        long handleFeaFile(String sourceFea, String toMyFmFea, int iFmDBId);
        void syncDIYOK(String book);
        long removeFeaFromFile( String myfm, int iFmDBId,String booBookName);
    }

}
