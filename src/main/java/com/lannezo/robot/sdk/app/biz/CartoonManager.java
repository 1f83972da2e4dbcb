/*
 * Downloads picture books and keeps a local cover feature library, here called fengmian, in step
 * with the server. Book, tag, search and query requests are sent as JSON POSTs through the
 * CoreHolder toolkit. Downloads are chained through callbacks: the .etcb descriptor first, then
 * per-page audio, the .fea feature file and the .fead mapping file, with each step started from
 * the previous step's taskOk. Versions and source URLs are kept in one JSON VersionFile, read and
 * rewritten on every save. User-made (maker) books are merged into or removed from the cover
 * database through the static feaHandler, based on the online maker list that putMakerOnlineList
 * indexes. All callers share one singleton, so the registered listeners, the cached indexes and
 * the retry counter are shared by every download chain.
 */
package com.lannezo.robot.sdk.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.base.Result;
import com.lannezo.robot.sdk.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.CardRecommendResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyCardResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.SearchBookByTagsAction;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.config.ServerApi;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.app.docLog.SystemLog;
import com.lannezo.robot.sdk.app.utils.ReadBookNotifier;
import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPageIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfoAction;
import com.lannezo.robot.sdk.phone.core.BaseTask;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.ListUtils;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * One eagerly built singleton. Every getInstance variant returns the same object and ignores its
 * Context argument, so listeners registered through any accessor apply to all callers.
 */
public class CartoonManager extends BaseManager {
    private static final String TAG = "CartoonManager";
    /**
     * Built during class initialisation, after the static cache-dir path, which calls
     * getBookRoots().get(0). At least one book root must therefore exist when the class first
     * loads.
     */
    private static final CartoonManager instance = new CartoonManager();
    private CoreHolder.Marker mDownCardOnProgress;
	/**
	 * Receives the weighted 0–100 progress from updateCartoonProgress. synchronizedLocalBookList
	 * overwrites it with its own listener, which replaces any listener registered earlier.
	 */
	private CoreHolder.ProgressListener mDIYDownLoadOnProgress;
    /**
     * Called when neither an existing book directory nor a root with enough space can be found for
     * a download.
     */
    AvailableSpaceCallback availableSpaceCallback;
    /**
     * Static hook that edits the installed cover .fea file, removing or appending feature entries.
     * When it is null, removeFeaFromFMLocal and addFeaToFMLocal only log and change nothing.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    /**
     * Optional transform applied to a freshly downloaded cover .fead before it is installed. See
     * downloadFeatureFile for how its output is accepted.
     */
    EntryFileCallBack entryFileCallBack;
    /**
     * Cache directory under the first book root. init() creates it on every getInstance call when
     * it is missing.
     */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getBookRoots().get(0)+ File.separator+"cartoonDataCacheDir"+File.separator;

    /**
     * Installed cover library files. Maker sync, removal and merging all require these paths to
     * exist; downloadFeatureFile creates them by renaming the fm_new files.
     */
    private String FENGMIAN_FEA =DIYFmDbManager.BASEFILEPATHFENGMIAN+"/my_fm.fea";
    private String FENGMIAN_FEAD = DIYFmDbManager.BASEFILEPATHFENGMIAN+"/my_fm.fead";
    /**
     * Cached cover library version. Saving a version for the cover name refreshes it, and
     * getFengmianDBVersion reloads it from the version file while it is zero or negative.
     */
    private int localFMVersion;
    /**
     * Page mapping loaded from FENGMIAN_FEAD and tagged with the cover version it was loaded
     * under. It is rebuilt when that version changes, and it is set to null after a new cover
     * library is installed so the next use reloads it.
     */
    private IndexSearch indexFMSearch ;
    /**
     * Mapping of a single maker book's own .fead. It is rebuilt for each merge and used only to
     * find which entry of that book's .fea goes into the cover library.
     */
    private IndexSearch fea2FMSearch ;
    /**
     * Online maker books keyed by name. It stays null until putMakerOnlineList runs, and isNeedDel
     * and isNeedUpdateForMaker treat null as "delete" and "force update".
     */
    private HashMap<String,MyBookResult.Book> makerOnlineIndex;
    private List<MyBookResult.Book> onlineMakerBooklist;
    private CoreHolder.UploadProgressListener singleCartoonProgress;
    /**
     * The last cover version reported by the server through synchronizedFea, passed on to the
     * refresh listener.
     */
    private int FmVersionOnline = 0;

    /**
     * Runs init() on every call so the cache directory is recreated if something removed it. The
     * same applies to the other two accessors.
     */
    public static CartoonManager getInstance(Context context) {
        instance.init();
        return instance;
    }
    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }
    public static CartoonManager getInstance() {
        instance.init();
        return instance;
    }
    /**
     * Free-space threshold that getDownLoadPath compares with the values from
     * FileUtils2.getPathAvailableMb and getDataAvailableMb.
     */
    static final int FREESPACE = 100;
    private void init(){
        File file =  new File(CARTOON_DATACACHEDIR);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    public static abstract class AvailableSpaceCallback{
        public abstract void noAvaiSpace();
    }
    public static abstract class EntryFileCallBack{
        public abstract void entryFile(String srcFile,String entryFile);
    }

    /**
     * Replaces the online maker list and rebuilds the name index. A later book with the same name
     * overwrites an earlier one. With a null list the index is left empty rather than null, so
     * every unlinked maker book then counts as deleted. Call this before
     * synchronizedMakerFengmianFeaFile, because that sync decides delete or update from this
     * index.
     */
    public void putMakerOnlineList(List<MyBookResult.Book> onlineList){
        onlineMakerBooklist = onlineList;
        if(makerOnlineIndex == null){
            makerOnlineIndex = new HashMap<>();
        }else
            makerOnlineIndex.clear();
        if(onlineMakerBooklist==null){
            logSyncInfo("onlineMakerBooklist is null ...");
            return;
        }
        for(MyBookResult.Book b:onlineMakerBooklist){
            makerOnlineIndex.put(b.name,b);
        }

        logSyncInfo("online maker booklist:"+onlineList);
    }

    public void regEntryCallBack(EntryFileCallBack entryFileCallBack){
        this.entryFileCallBack = entryFileCallBack;
    }

    public void regAvailableSpaceCallback(AvailableSpaceCallback availableSpaceCallback){
        this.availableSpaceCallback = availableSpaceCallback;
    }

    /**
     * Fetches one page of the user's books. p is the page index, s the page size and i the status
     * filter, and i may be null. The request asks for encrypted data, and the response is parsed
     * as Response<MyBookResult> before it reaches the callback.
     */
    public void getMyBook(Integer i,int p,int s,CoreHolder.TaskCallbackWithArg callback) {
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = p;
        action.pagesize = s;
        action.status = i;
        action.encrypt = true;
        request.setAction(ServerApi.MY_BOOK.getAction(), action);
        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        CoreHolder.createToolKit().post().url(ServerApi.MY_BOOK.getUrl()).request(request).type(type).asJson()
                .callback(callback).start();
    }

    /**
     * Adds a book to the user's list. The id is sent as text (bookid + ""), selectfrom is passed
     * through, and the reply is parsed with BaseManager's simple response type.
     */
    public void addBook(String bookid, CoreHolder.TaskCallback callback,String selectfrom) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        action.selectfrom = selectfrom;
        action.bookid = bookid+"";
        request.setAction(ServerApi.ADD_MYBOOK.getAction(), action);
        CoreHolder.createToolKit().post().url(ServerApi.ADD_MYBOOK.getUrl()).request(request).type(getSimpleType()).asJson()
                .callback(callback).start();
    }

    /**
     * Same paging as getMyBook, but filtered by tag against MY_BOOK_FROM_TAG and parsed as
     * MyCardResult. No status or encrypt flag is set here.
     */
    public void getMyBookByTag(String t,int p,int s,CoreHolder.TaskCallbackWithArg callback) {
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = p;
        action.pagesize = s;
        action.tags = t;
        request.setAction(ServerApi.MY_BOOK_FROM_TAG.getAction(), action);
        Type type = new TypeToken<Response<MyCardResult>>() {
        }.getType();
        CoreHolder.createToolKit().post().url(ServerApi.MY_BOOK_FROM_TAG.getUrl()).request(request).type(type).asJson()
                .callback(callback).start();
    }
    /**
     * Keyword search that uses the keyword as the main tag, leaves the other filters null and
     * requests page 0 with up to 100 results.
     */
    public void queryCard(String keyword,CoreHolder.TaskCallback callback) {
        queryBookByallTags(keyword,null,null,null,0,100,callback);
    }

    /**
     * Null filters are copied into the action as null fields. The reply is parsed as
     * Response<CardRecommendResult>.
     */
    public void queryBookByallTags(String maintag,String subtag,String age,String name,int p,int s,CoreHolder.TaskCallback callback) {
        Request request = getRequest();
        SearchBookByTagsAction action = new SearchBookByTagsAction();
        setBaseInfo(action);
        action.maintag = maintag;
        action.subtag = subtag;
        action.age = age;
        action.name = name;
        action.pageindex = p;
        action.pagesize = s;
        request.setAction(ServerApi.QUERY_BOOK.getAction(), action);
        Type type = new TypeToken<Response<CardRecommendResult>>() {
        }.getType();
        CoreHolder.createToolKit().post().url(ServerApi.QUERY_BOOK.getUrl()).request(request).type(type).asJson()
                .callback(callback).start();
    }
    /**
     * Sends the given list of entries to delete in a single request. The reply is parsed as a
     * plain Response<Result>.
     */
    public void delMyBook(List<DelMyBook.BookList> booklist,CoreHolder.TaskCallback callback) {
        Request request = getRequest();
        DelMyBook action = new DelMyBook();
        setBaseInfo(action);
        action.booklist = booklist;
        request.setAction(ServerApi.DEL_MYBOOK.getAction(), action);
        Type type = new TypeToken<Response<Result>>() {
        }.getType();
        CoreHolder.createToolKit().post().url(ServerApi.DEL_MYBOOK.getUrl()).request(request).type(type).asJson()
                .callback(callback).start();
    }

    /**
     * Has two modes. With an empty bookName the URL is fetched and parsed straight into a
     * CartoonBookEntity object. Otherwise the file is saved under <root>/<bookName>, and the
     * caller gets a File, which syncCartoonDownload then renames to .etcb.
     */
    public void getCartoonEntity(String bookName,String url,CoreHolder.TaskCallback callback){
        if (TextUtils.isEmpty(bookName)){
            CoreHolder.createToolKit().url(url).type(CartoonBookEntity.class).callback(callback).asObject().start();
        }else{
            // replace() swaps every occurrence of the old host text in the URL, not only the
            // leading one.
            if (url!=null&&url.startsWith("http://old-cdn.example")){
                url = url.replace("http://old-cdn.example","https://encrypt-cdn.example");
            }
            String downloadPath = getDownLoadFilePath(bookName);
            // When no path is found the callback is never invoked, so any chain waiting on this
            // download stops here.
            if (TextUtils.isEmpty(downloadPath)){
                if (availableSpaceCallback!=null)
                    availableSpaceCallback.noAvaiSpace();
                Log.e("CartoonManager"," 可用空间不足 ...");
            }else {
                FileUtils2.createDir(downloadPath+"/"+bookName);
                CoreHolder.createToolKit().url(url).callback(callback).saveTo(downloadPath+"/"+bookName).download().start();
            }
        }
    }

    /**
     * Prefers the root that already holds this book's directory: the first root, then the second.
     * Only when neither has it does it fall back to space-based selection. For example, if the
     * book exists only under root 1, root 1 is returned, so new files land next to the existing
     * ones.
     */
    private String getDownLoadFilePath(String bookName){
        String bookPath1 = CartoonBookManager.getBookRoots().get(0);
        String bookPath2 = CartoonBookManager.getBookRoots().size() > 1 ? CartoonBookManager.getBookRoots().get(1) : "";
        if (!FileUtils2.fileExists(bookPath1+"/"+bookName)){
            if (!FileUtils2.fileExists(bookPath2+"/"+bookName)){
                bookPath1 = "";
            }else{
                bookPath1 = bookPath2;
            }
        }
        return TextUtils.isEmpty(bookPath1) ? getDownLoadPath() : bookPath1;
    }

    /**
     * The cover library name always goes to the second root when there is one, regardless of free
     * space. Other books follow getDownLoadFilePath. The file goes into the <path>/<bookName>
     * directory under the toolkit's own file name, and every caller renames the result in taskOk.
     */
    public void downloadCartoon(String url,String bookName,CoreHolder.TaskCallback callback,
                                CoreHolder.UploadProgressListener uploadProgressListener){
        String downloadPath = "";
        if ( TextUtils.equals(bookName, FENGMIAN_BOOK_NAME)){
            downloadPath = CartoonBookManager.getBookRoots().size() > 1 ? CartoonBookManager.getBookRoots().get(1) : CartoonBookManager.getBookRoots().get(0);
        }else{
            downloadPath = getDownLoadFilePath(bookName);
        }
        if (TextUtils.isEmpty(downloadPath)){
            if (availableSpaceCallback!=null)
                availableSpaceCallback.noAvaiSpace();
            Log.e("CartoonManager"," 可用空间不足 ...");
        }else {
            Log.d("CartoonManager","downloadCartoon: url "+url+" "+downloadPath+"/"+bookName);
            // Rewrites both old host forms to the same encrypted host before download.
            if (url!=null&&(url.startsWith("http://old-cdn.example")||url.startsWith("https://old-ssl-cdn.example"))){
                url = url.replace("http://old-cdn.example","https://encrypt-cdn.example");
                url = url.replace("https://old-ssl-cdn.example","https://encrypt-cdn.example");
            }
            FileUtils2.createDir(downloadPath+"/"+bookName);
            CoreHolder.createToolKit().url(url).saveTo(downloadPath+"/"+bookName).download().callback(callback)
                    .progressListener(uploadProgressListener).start();
        }

    }

    /**
     * Picks a root with room, trimming old files and re-checking from the top when space is short.
     * With two roots the order is: root 0 if its parent has more than FREESPACE free; else trim
     * root 0 when it holds more than 1 entry; else root 1 if the data partition has room; else
     * trim root 1 when it holds more than 4 entries. Each retry stops once space rises above
     * FREESPACE or the directory no longer exceeds its entry threshold. If nothing fits it returns
     * null, and callers treat that as "no space".
     */
    public String getDownLoadPath(){
        if (CartoonBookManager.getBookRoots().size() > 1){
            // Free space for root 0 is measured on its parent directory, taken as everything
            // before the last "/".
            if (FileUtils2.getPathAvailableMb(CartoonBookManager.getBookRoots().get(0).substring(0,CartoonBookManager.getBookRoots().get(0).lastIndexOf("/"))) > FREESPACE ){
                return CartoonBookManager.getBookRoots().get(0);
            }else if (canDelFile(CartoonBookManager.getBookRoots().get(0),1)){
                FileUtils2.trimOldFiles(CartoonBookManager.getBookRoots().get(0),1);
                return getDownLoadPath();
            }else if (FileUtils2.getDataAvailableMb() > FREESPACE ){
                return CartoonBookManager.getBookRoots().get(1);
            }else if (canDelFile(CartoonBookManager.getBookRoots().get(1),4)){
                FileUtils2.trimOldFiles(CartoonBookManager.getBookRoots().get(1),1);
                return getDownLoadPath();
            }
        }else{
            // With a single root, only the data partition figure is checked, and trimming starts
            // only when more than 4 entries exist.
            if (FileUtils2.getDataAvailableMb() > FREESPACE ){
                return CartoonBookManager.getBookRoots().get(0);
            }else if (canDelFile(CartoonBookManager.getBookRoots().get(0),4)){
                FileUtils2.trimOldFiles(CartoonBookManager.getBookRoots().get(0),1);
                return getDownLoadPath();
            }

        }
        return null;
    }

    /**
     * Returns true only when the path lists as a directory and holds more than trim entries. A
     * missing path or a plain file gives false, which ends getDownLoadPath's trimming.
     */
    private boolean canDelFile(String path,int trim){
        boolean canDel = false;
        File file = new File(path);
        File[] files = file.listFiles();
        if (files!=null){
            if (files.length > trim)
                canDel = true;
        }
        return canDel;
    }

    /**
     * Parse-to-object form: the null book name selects the in-memory branch of the three-argument
     * getCartoonEntity.
     */
    public void getCartoonEntity(String url,CoreHolder.TaskCallback callback){
        getCartoonEntity(null,url,callback);
    }

    /**
     * Same download without a progress listener.
     */
    public void downloadCartoon(String url,String bookName,CoreHolder.TaskCallback callback){
        downloadCartoon(url,bookName,callback,null);
    }

    /**
     *
     * @param entity   加载到内存的绘本信息
     * @param newVerson 绘本版本
     */
    public void downloadCartoonNewVersion(CartoonBookEntity entity,int newVerson,String etcbUrl){
        // Trims the first root before each new-version download. The version and .etcb URL are
        // stamped on the entity first so the saveLocalCartoonVersion at the end of the chain
        // records them. isAudio=false makes the page walk continue into the feature files after
        // the last audio.
        checkDownloadCartoonCount();
        logDownloadInfo("begin download "+entity.getTitle()+" index:0");
        if (entity!=null){
            entity.setEtcbUrl(etcbUrl);
            entity.setVersion(newVerson);
        }
        downloadCartoon(entity,0,false);
    }

    /**
     * Downloads the feature files first. With isCard false, isDownloadAudio is true, so the audio
     * pages follow the .fead. With isCard true there is no audio: card progress is reported, and
     * the version is saved once the .fead arrives.
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity,int newVerson,String etcbUrl,boolean isCard){
        checkDownloadCartoonCount();
        // Maker-version books log through the book log and the rest through logNoop.
        logDownloadInfo("begin fea download "+entity.getTitle()+" index:0",newVerson == VersionFile.VERSION_MAKER);
        if (entity!=null){
            entity.setEtcbUrl(etcbUrl);
            entity.setVersion(newVerson);
        }
        downCartoonFeatureFile(entity,!isCard,isCard);
    }

    /**
     * Downloads a book's .etcb descriptor and hands the parsed, validated entity to
     * syncCheckLocalCartoonDownload. bookobj, when given, provides the image, id and feature URLs
     * that override the descriptor's.
     */
    private void syncCartoonDownload(final String book, final String url, final CartoonMode isUseAudio,
                                     final int newVerson, final BookQueryResult.Book bookobj) {
        BaseTask baseTask = new BaseTask<File>() {
            @Override
            public void taskOk(String taskUrl, File result) {
                // The descriptor is renamed to <dir>/<book>.etcb next to the downloaded file, so
                // getCartoonJsonPath finds it later.
                final File etcbFile = new File(getCartoonJsonPath(result.getParent(), book));
                // Copies the queried book's image and id into the shared fields that the DIY
                // progress listener forwards with each progress event.
                if (mBook != null) {
                    imageUrl = mBook.image;
                    bookId = mBook.id;
                }
                // When the rename fails, the original download path is used for verification and
                // parsing instead, as the ternaries below show.
                boolean reNameSuc = result.renameTo(etcbFile);
                String tempDecryFile = CryptorFile.getTempFile(CoreHolder.getSettings().getContext());
                String key = CoreHolder.getSettings().getKey();
                Log.e("CartoonManager","tempDecryFile:"+tempDecryFile+" reNameSuc "+reNameSuc+""+etcbFile.getAbsolutePath()+"  "+result.getAbsolutePath()+"  nativeVerify=="+CryptorFile.verify(CoreHolder.getSettings().getContext(),reNameSuc?etcbFile.getAbsolutePath():result.getAbsolutePath(), key));
                CartoonBookEntity entity = null;
                try {
                    // A positive verify result means the file is decrypted into a temporary file
                    // with the settings key and parsed from there. Otherwise the file is parsed
                    // directly as JSON.
                    if (CryptorFile.verify(CoreHolder.getSettings().getContext(), reNameSuc ? etcbFile.getAbsolutePath() : result.getAbsolutePath(), key) > 0) {
                        CryptorFile.decrypt(CoreHolder.getSettings().getContext(), reNameSuc ? etcbFile.getAbsolutePath() : result.getAbsolutePath(), tempDecryFile, key);
                        entity = JsonUtils.loadJsonFromFile(new File(tempDecryFile),CartoonBookEntity.class);
                    } else {
                        entity = JsonUtils.loadJsonFromFile(reNameSuc?etcbFile:result,CartoonBookEntity.class);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (entity==null){
                    ReadBookNotifier.notifyReadBookError(10011);
                    return;
                }
                // A descriptor with an empty page list, or whose first page has no audio, is
                // rejected. A null page list passes these checks, and downloadCartoon later stops
                // on it with a log line.
                if(entity.getPageInfo()!=null&&entity.getPageInfo().size()==0){
                    ReadBookNotifier.notifyReadBookError(10011);
                    return;
                }
                if (entity.getPageInfo()!=null && TextUtils.isEmpty(entity.getPageInfo().get(0).getAudio())){
                    ReadBookNotifier.notifyReadBookError(10011);
                    return;
                }
                // mBook is null when the download comes from synchronizedMakerSingle, so the
                // descriptor's own feature URLs are kept.
                if (mBook!=null){
                    if (!TextUtils.isEmpty(mBook.fea)){
                        entity.setFeature_file_path(mBook.fea);
                    }
                    if (!TextUtils.isEmpty(mBook.fead)){
                        entity.setFeature_mapping_path(mBook.fead);
                    }
                }

                logDownloadInfo("download etcb ok...book:"+book+";mode:"+isUseAudio,newVerson == VersionFile.VERSION_MAKER);
                entity.setVersion(newVerson);
                entity.setEtcbUrl(url);
                // The title is the requested book name. Later steps use the title to locate
                // directories and version entries.
                entity.setTitle(book);
                // Decides whether the local copy is reused, refreshed or replaced.
                syncCheckLocalCartoonDownload(entity,isUseAudio);
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                ReadBookNotifier.notifyReadBookError(10017,msg.toString());
                logDownloadInfo("download etcb fail...book:"+book+";url:"+url,newVerson == VersionFile.VERSION_MAKER);
            }
        };
        // mBook is set before the download starts, so taskOk can read it when the task finishes.
        baseTask.mBook =  bookobj;
        getCartoonEntity(book,url,baseTask);
    }

    /**
     * Compares the freshly parsed entity with the local copy and picks the next step by mode. A
     * maker book with no local files gets a full feature-then-audio download. A matching toHash()
     * only re-saves the version. A changed hash deletes the local book and downloads again: audio
     * first for useAudio, features first for useMaker. The common mode always deletes and
     * downloads again.
     */
    private void syncCheckLocalCartoonDownload(CartoonBookEntity entity,CartoonMode isUseAudio){
        String bookName = entity.getTitle();
        try{
            if (isUseAudio.equals(CartoonMode.useAudio)||isUseAudio.equals(CartoonMode.useMaker)){
                CartoonBookEntity oldEntity = CartoonBookManager.loadBookFromSdcard(bookName);
                if (isUseAudio.equals(CartoonMode.useMaker)&&!CartoonBookManager.hasBookFiles(bookName)){
                    logSyncInfo("local no book . will sync ... ");
                    downloadCartoonFeaNewVersion(entity,entity.getVersion(),entity.getEtcbUrl(),false);
                }
                else if (oldEntity!=null&&entity.toHash().equals(oldEntity.toHash())){
                    logDownloadInfo("local use audio ... url is not change ....,and save version...",isUseAudio.equals(CartoonMode.useMaker));
                    if (oldEntity!=null)
                        saveLocalCartoonVersion(entity.getVersion(),entity.getTitle(),entity.getEtcbUrl());
                } else{
                    logDownloadInfo("local use audio url is change ....will del local book and refesh download ...",isUseAudio.equals(CartoonMode.useMaker));
                    if (oldEntity!=null)
                        logDownloadInfo("old:"+oldEntity.toHash()+";\r\n new:"+entity.toHash());
                    // The whole local book directory is removed before the new download, so old
                    // audio files cannot be mistaken for current ones.
                    CartoonBookManager.deleteBook(bookName);
                    if (isUseAudio.equals(CartoonMode.useAudio))
                        downloadCartoonNewVersion(entity,entity.getVersion(),entity.getEtcbUrl());
                    else
                        downloadCartoonFeaNewVersion(entity,entity.getVersion(),entity.getEtcbUrl(),false);

                }

            }else if (isUseAudio.equals(CartoonMode.common)){
                logDownloadInfo("refesh download book ....will del local and re download ...bookName:"+bookName);
                CartoonBookManager.deleteBook(bookName);
                downloadCartoonNewVersion(entity,entity.getVersion(),entity.getEtcbUrl());
            }

        }catch (Exception e){
            e.printStackTrace();
            logDownloadInfo("syncCheckLocalCartoonDownload error！！！ bookname:"+bookName+";error:"+e,isUseAudio.equals(CartoonMode.useMaker)?true:false);
        }
    }

    /**
     * Always writes to the no-op download log. Use the two-argument form when maker books should
     * go to the book log.
     */
    private void logDownloadInfo(String info){
        Log.d(TAG, info+"");
        DownloadLog.logNoop(info);
    }

    private void logDownloadInfo(String info,boolean isMakerBook){
        Log.d(TAG, info+"");
        if(isMakerBook){
            DownloadLog.logBook(info);
        }else
            DownloadLog.logNoop(info);
    }

    /**
     * Sync messages always go to the book log as well as logcat.
     */
    private void logSyncInfo(String info){
        Log.d(TAG, info+"");
        DownloadLog.logBook(info);
    }
//0不使用用户数据啊,1使用用户的音频，2使用用户的制卡
    private enum CartoonMode{
        common,useAudio,useMaker
    }

    public void regDownCardOnProgress(CoreHolder.Marker marker){
        this.mDownCardOnProgress = marker;
    }

	/**
	 * Also invoked by synchronizedLocalBookList, which replaces any listener set here.
	 */
	public void regDIYDownLoadProgress(CoreHolder.ProgressListener progressListener){
        mDIYDownLoadOnProgress = progressListener;
    }

    /**
     * Single-book listener that receives the same clamped 0–100 value as the DIY listener.
     */
    public void regCartoonProgress(CoreHolder.UploadProgressListener progressListener){
        this.singleCartoonProgress = progressListener;
    }
    /**
     * Maps the chain onto one 0–100 value: the feature phase is worth 300 units and each audio
     * page 500 units, out of 300+500*audioSum. For example, with 4 pages and page index 1 at 50%:
     * (300+500+250)*100/2300 = 45. At the fea phase's end with 4 pages the bar shows 300*100/2300
     * = 13. The result is clamped to 0..100 and sent to both listeners.
     */
    private void updateCartoonProgress(int p,int max,String bookName,int feaNum,int audioId,int audioSum){
        float percent = p/(float)max;
        float progressValue;
        // A positive feaNum selects the feature-phase formula, and the callers pass 1 while .fea
        // downloads and 0 for audio pages.
        if (feaNum>0)
            progressValue = 300*percent;
        else
            progressValue = 300+500*audioId+500*percent;
        int tempPro = (int)(progressValue*100/(300+500*audioSum));
        Log.d("updateCartoonProgress","p:"+percent+";feaNum:"+feaNum+";audioId:"+audioId+";audioSum:"+audioSum+";progressTotal:"+tempPro);
        if (tempPro>=100){
            tempPro = 100;
        }else if (tempPro<=0){
            tempPro = 0;
        }

        if (singleCartoonProgress!=null)
            singleCartoonProgress.progress(bookName,tempPro,100);
        if (mDIYDownLoadOnProgress!=null)
            mDIYDownLoadOnProgress.progress(bookName,tempPro,100);
    }
    /**
     * Progress is reported when no reading has started. Once reading has started, it is reported
     * only if the camera fragment shows this same book. A started read with no fragment, or with
     * another book, gets no update.
     */
    private void updateDownCardProgress(int current,String bookName) {
        if (CameraStateManager.getInstance().isReadStarted()&&CameraStateManager.getInstance().getCameraFragment()!=null&&TextUtils.equals(bookName, CameraStateManager.getInstance().getCameraFragment().bookName)){
            ReadBookNotifier.notifyDownloadProgress(current,bookName);
        }else if (!CameraStateManager.getInstance().isReadStarted()){
            ReadBookNotifier.notifyDownloadProgress(current,bookName);
        }
    }

    /**
     * The path argument is ignored. The audio walk starts at page 0 with isAudio=true, so it ends
     * with a version save instead of a feature download.
     */
    public void beginDownloadCartoonAudio(CartoonBookEntity entity,String cartoonPath){
        downloadCartoon(entity,0,true);
    }

    /**
     * Walks the pages recursively from index, which must be below the page count. A page without
     * audio is skipped, a page whose audio file already exists in either book directory is
     * skipped, and any other page is downloaded before moving on. A single-audio book stops after
     * the first page that has audio. At the end, isAudio=true saves the version, and isAudio=false
     * downloads the feature files, which save the version after the .fead.
     */
    private void downloadCartoon(final CartoonBookEntity entity, final int index, final boolean isAudio){
        if (entity.getPageInfo()==null||entity.getPageInfo().size()==0){
            logDownloadInfo("the book 's pageinfo is null:"+entity.getTitle());
            return;
        }
        logDownloadInfo("start down load cartoon .."+entity.getPageInfo());
        // Pages without audio are skipped. If the last page is one of them, the walk ends here
        // with the same finish as below.
        if (TextUtils.isEmpty(entity.getPageInfo().get(index).getAudio())){
            if (index<entity.getPageInfo().size()-1){
                logDownloadInfo("the book 's page is no audio:"+entity.getTitle()+","+index);
                downloadCartoon(entity,index+1,isAudio);
            }else {
                logDownloadInfo("index is no last page audio...isFirstDownloadFea:"+isAudio);
                if (isAudio){
                    saveLocalCartoonVersion(entity.getVersion(),entity.getTitle(),entity.getEtcbUrl());
                    updateCartoonProgress(100,100,entity.getTitle(),0,index,entity.getPageInfo().size());
                }else
                    downCartoonFeatureFile(entity,false,false);
            }
            return;
        }else {
            // Looks for the audio's file name, taken from its URL, in the book's first directory
            // and then its second. downloadPath0 ends up holding whichever exists, or "".
            String downloadPath0 = CartoonBookManager.getBookDirs(entity.getTitle()).get(0)+"/"+
                    CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio());
            String downloadPath1 = CartoonBookManager.getBookDirs(entity.getTitle()).size()>1?
                    CartoonBookManager.getBookDirs(entity.getTitle()).get(1)+"/"+
                            CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio()):"";
            downloadPath0 = FileUtils2.fileExists(downloadPath0)?downloadPath0:"";
            downloadPath0 = TextUtils.isEmpty(downloadPath0)?
                    (FileUtils2.fileExists(downloadPath1)?downloadPath1:""):downloadPath0;
            if (!TextUtils.isEmpty(downloadPath0)){
                logDownloadInfo(downloadPath0+" has in local ..."+index);
                // A file already on disk counts as downloaded, which lets an interrupted walk
                // resume without fetching pages again.
                if (!entity.isSingleAudio() && index + 1 < entity.getPageInfo().size()){
                    logDownloadInfo("begin download "+entity.getTitle()+" index:"+(index+1)+";url:"
                            +(entity.getPageInfo().get(index+1)!=null?entity.getPageInfo().get(index+1).getAudio():"no audio..."));
                    downloadCartoon(entity,index+1,isAudio);
                }else if (entity.isSingleAudio()||index == entity.getPageInfo().size() - 1){
                    if (isAudio){
                        saveLocalCartoonVersion(entity.getVersion(),entity.getTitle(),entity.getEtcbUrl());
                    }else
                        downCartoonFeatureFile(entity,false,false);
                    logDownloadInfo("begin download "+entity.getTitle()+" fea files...isFirstDownloadFea:"+isAudio);
                    updateCartoonProgress(100,100,entity.getTitle(),0,index,entity.getPageInfo().size());
                }
            }else {
                downloadCartoon(entity.getPageInfo().get(index).getAudio(), entity.getTitle(), new CoreHolder.TaskCallback<File>() {
                                    @Override
                                    public void taskOk(String url, File result) {
                                        // A success resets the retry counter shared by the audio,
                                        // fea and fead steps.
                                        getDowndCount = 0;
                                        // Renamed to the URL's file name so the local-existence
                                        // check above finds it on a later walk.
                                        File des = new File(result.getParent() +
                                                "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio()));
                                        result.renameTo(des);
                                        logDownloadInfo(des.getAbsolutePath() + " has download suc..." + index);
                                        if (!entity.isSingleAudio() &&index + 1 < entity.getPageInfo().size()) {
                                            logDownloadInfo("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:"
                                                    + (entity.getPageInfo().get(index + 1) != null ? entity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                                            downloadCartoon(entity, index + 1, isAudio);
                                        } else if (entity.isSingleAudio()||index == entity.getPageInfo().size() - 1) {
                                            if (isAudio) {
                                                saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                                                updateCartoonProgress(100, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
                                            } else
                                                downCartoonFeatureFile(entity, false,false);
                                            logDownloadInfo("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:" + isAudio);

                                        }

                                    }

                                    @Override
                                    public void taskFail(String url, int httpStatus, Object msg) {
                                        logDownloadInfo("download audio fail,index:" + index + "!!!book:" + entity.getTitle() +
                                                "  httpStatus:" + httpStatus + ";msg:" + msg+";url:"+entity.getPageInfo().get(index).getAudio());
                                        // request() counts the failure. After more than three
                                        // failures with no success in between it reports the error
                                        // and stops; otherwise the same page is tried again.
                                        // Because the counter is shared, failures on different
                                        // steps add up, for example two audio failures followed by
                                        // two .fea failures stop the chain.
                                        if (request(httpStatus, msg.toString())) return;
                                        downloadCartoon(entity, index, isAudio);
                                    }
                                },

                        new CoreHolder.UploadProgressListener() {
                            @Override
                            public void progress(String tag, int p, int max) {

                                // Audio progress uses feaNum 0 so it is weighted after the
                                // 300-unit feature phase.
                                updateCartoonProgress(p, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
                            }
                        });
            }
        }
    }
    /**
     * Runs before every new-version download. It touches three fixed paths, then calls
     * FileUtils2.trimDirFiles with limits 100 and 20 on the first root.
     */
    private void checkDownloadCartoonCount(){
        String dir = CartoonBookManager.getBookRoots().get(0)+File.separator;
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO+"version.evb"));
        FileUtils2.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO+"cartoonDataCacheDir"));
        FileUtils2.trimDirFiles(dir,100,20);
    }
    /**
     * Downloads <title>.fea and then, if a mapping URL is set, <title>.fead. The URL gets a query
     * suffix with the current time to the second, so each attempt requests a distinct URL. With no
     * fea URL, or no mapping URL, the chain ends after logging and no version is saved.
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio,final boolean isDownCard){
        if (!TextUtils.isEmpty(entity.getFeature_file_path())) {
            String feaUrl = entity.getFeature_file_path();
            downloadCartoon(feaUrl + "?" + DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss")
                    , entity.getTitle(), new CoreHolder.TaskCallback<File>() {
                        @Override
                        public void taskOk(String url, File result) {
                            getDowndCount = 0;
                            Log.d(TAG, "taskOk: fea"+result.getName());
                            File des = new File(result.getParent() +
                                    "/" + entity.getTitle() + ".fea");
                            // The rename target is <title>.fea in the download directory, where
                            // getFeatureFilePath looks for it.
                            boolean reNameSuc = result.renameTo(des);
                            logDownloadInfo(des.getAbsolutePath() + " has download suc..." + reNameSuc, entity.getVersion() == VersionFile.VERSION_MAKER);
                            CartoonBookManager.hasFeaFiles(entity.getTitle());
                            if (!TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                                // 下载映射文件 .fead
                                downloadFeaMappingFile(entity,isDownloadAudio, isDownCard);
                            } else {
                                logDownloadInfo("fea mapping is null....download end...",entity.getVersion() == VersionFile.VERSION_MAKER);
                            }

                        }

                        @Override
                        public void taskFail(String url, int httpStatus, Object msg) {
                            Log.d(TAG, "taskFail: "+url);
                            logDownloadInfo("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg,entity.getVersion() == VersionFile.VERSION_MAKER);
                            if (request(httpStatus, msg.toString())) return;
                            downCartoonFeatureFile(entity, isDownloadAudio, isDownCard);

                        }
                    }, new CoreHolder.UploadProgressListener() {
                        @Override
                        public void progress(String tag, int p, int max) {
                            // Card downloads report at most 98 here, so the card's 100 is sent
                            // only after the .fead has arrived.
                            if (isDownCard) {
                                if (p < 99) {
                                    updateDownCardProgress(p, entity.getTitle());
                                }
                            } else {
                                // With no page info, audioSum falls back to 1 so the weighting
                                // formula still has a total.
                                updateCartoonProgress(p, 100, entity.getTitle(), 1, 0, entity.getPageInfo() == null ? 1 : entity.getPageInfo().size());
                            }

                        }
                    });
        }else{
            Log.e(TAG,"this book has no fea file ... entity:"+entity);
            logDownloadInfo("this book has no fea file ... etcbURL:"+entity.getEtcbUrl()+
                    ";entity:"+entity,entity.getVersion() == VersionFile.VERSION_MAKER);
        }
    }

    /**
     * Consecutive-failure counter shared by every download chain of this singleton. Each success
     * resets it to 0.
     */
    int getDowndCount ;
    /**
     * Increments the counter and returns true on the fourth failure with no success in between,
     * after notifying the error with msg. A true result tells the caller to stop retrying.
     */
    boolean request(int statuCode,String msg){
        getDowndCount++;
        if (getDowndCount>3) {
            ReadBookNotifier.notifyReadBookError(10017, msg);
            return true;
        }
        return false;
    }
    /**
     * Stores the mapping as <title>.fead. A maker-version book is then merged into the cover
     * library with forced update; its feature files are now present, so synchronizedMakerSingle
     * goes straight to the merge. After that the audio walk runs when requested; otherwise card
     * progress reaches 100 and the version is saved.
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio, final boolean isDownCard){
        downloadCartoon(entity.getFeature_mapping_path()+"?"+DateUtils.formatMillisWithPattern(System.currentTimeMillis(),"yyyy-MM-dd-HH-mm-ss"),
                entity.getTitle(),new CoreHolder.TaskCallback<File>() {
                    @Override
                    public void taskOk(String url, File result) {
                        getDowndCount = 0;
                        Log.d(TAG, "taskOk: fead"+result.getName());
                        // hasFeaFiles is called here with the downloaded file's own name, before
                        // the rename.
                        CartoonBookManager.hasFeaFiles(result.getName());
                        String pathParent = result.getParent();
                        File fead = new File(pathParent+"/"+entity.getTitle()+".fead");
                        result.renameTo(fead);
                        if (entity.getVersion()==VersionFile.VERSION_MAKER){
                                    Log.e(TAG,"entity.getVersion() == VersionFile.VERSION_MAKER"+(entity.getVersion() == VersionFile.VERSION_MAKER));
                                    synchronizedMakerSingle(entity.getTitle(),entity.getEtcbUrl(),entity.getVersion(),true);
                        }
                        if (isDownloadAudio) {
                            downloadCartoon(entity, 0, isDownloadAudio);
                        } else {
                            if (isDownCard)
                                updateDownCardProgress(100, entity.getTitle());
                            saveLocalCartoonVersion(entity.getVersion(),entity.getTitle(),entity.getEtcbUrl());
                        }
                    }

                    @Override
                    public void taskFail(String url, int httpStatus, Object msg) {
                        logDownloadInfo("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg);
                        if (request(httpStatus, msg.toString())) return;
                        downloadFeaMappingFile(entity,isDownloadAudio,isDownCard);
                    }
                });
    }

    /**
     * Looks for <bookName>.fea in the book's first directory. The second directory is searched
     * only when the first directory does not exist, so a first directory without the file returns
     * null. Null also means not found.
     */
    public static String getFeatureFilePath(String bookName){
        File bookPath = new File(CartoonBookManager.getBookDirs(bookName).get(0));
        if (bookPath.exists()){
            String[] bookItem = bookPath.list();
            for (String bs:bookItem){
                if (TextUtils.equals(bs,bookName+".fea"))
                    return bookPath.getAbsolutePath()+ File.separator +bs;
            }
        }else if (CartoonBookManager.getBookDirs(bookName).size()>1){
            bookPath = new File(CartoonBookManager.getBookDirs(bookName).get(1));
            String[] bookItem = bookPath.list();
            for (String bs:bookItem){
                if (TextUtils.equals(bs,bookName+".fea"))
                    return bookPath.getAbsolutePath()+ File.separator +bs;
            }
        }
        return null;
    }

    /**
     * Same lookup order as getFeatureFilePath, for <bookName>.fead.
     */
    public static String getFeatureMappingFilePath(String bookName){
        File bookPath = new File(CartoonBookManager.getBookDirs(bookName).get(0));
        if (bookPath.exists()){
            String[] bookItem = bookPath.list();
            for (String bs:bookItem){
                if (TextUtils.equals(bs,bookName+".fead"))
                    return bookPath.getAbsolutePath()+ File.separator +bs;
            }
        }else if (CartoonBookManager.getBookDirs(bookName).size()>1){
            bookPath = new File(CartoonBookManager.getBookDirs(bookName).get(1));
            String[] bookItem = bookPath.list();
            for (String bs:bookItem){
                if (TextUtils.equals(bs,bookName+".fead"))
                    return bookPath.getAbsolutePath()+ File.separator +bs;
            }
        }
        return null;
    }

    /**
     * Descriptor path convention: <path>/<name>.etcb, matching the rename in syncCartoonDownload.
     */
    public static String getCartoonJsonPath(String path,String name){
        return path + File.separator + name + ".etcb";
    }

    /**
     * Sends a stop request for the task with this URL through the toolkit.
     */
    public void downloadStop(String url){
        CoreHolder.createToolKit().url(url).stop().start();
    }

    /**
     * Parameters map across as bookid←readBookPage, name←bookId, readtimes←driect,
     * readtime←startReadBookTime and readpage←nextPage. Read detail and total page count are
     * fetched from LogManager by bookId before the upload.
     */
    public void bookUploadReadData(String bookId, int readBookPage, int driect, Long startReadBookTime, int nextPage,Integer name, final CoreHolder.TaskCallback callback){
        BookUploadReadAction action=new BookUploadReadAction();
        action.bookid=readBookPage;
        action.name=bookId;
        action.readtimes=driect;
        action.readtime=startReadBookTime;
        action.readpage=nextPage;
        // The millisecond difference is cast to int before the division, so a read started 90,500
        // ms ago gives 90.
        action.readduration=(int)(System.currentTimeMillis()-startReadBookTime)/1000;
        action.readdetail = LogManager.getInstance().getReadDetail(bookId);
        action.totalPage = LogManager.getInstance().getTotalPageCount(bookId);
        setBaseInfo(action);
        DownloadLog.logNoop("bookUploadReadData: ... action:"+action);
        SystemLog.logSystem("书籍上传时间："+AppUtils2.formatTimestamp(System.currentTimeMillis())+"；book:"+bookId);
        // Currently forwards straight to sendBookUploadReadData.
        checkBookMatchAllMyBook(action);
    }

    private void checkBookMatchAllMyBook(BookUploadReadAction action){
        sendBookUploadReadData(action);

    }

    /**
     * Fire-and-forget upload: success does nothing and failure is only logged, so a failed upload
     * is not retried here.
     */
    private void sendBookUploadReadData(BookUploadReadAction action){
        Request request=getRequest();
        request.setAction(ServerApi.UPLOAD_READ_DATA.getAction(),action);
        CoreHolder.createToolKit().post().url(ServerApi.UPLOAD_READ_DATA.getUrl()).request(request).type(getSimpleType()).asJson()
                .callback(new CoreHolder.TaskCallback() {
                    @Override
                    public void taskOk(String url, Object result) {

                    }

                    @Override
                    public void taskFail(String url, int httpStatus, Object msg) {
                        Log.d(TAG,"taskFail: save cache");
                    }
                }).start();
    }


    /**
     * Queries by cover image name with encryption requested. The reply is parsed as
     * Response<ImageFengmianInfo>.
     */
    public void actionFindFengmianImage(String fmImage,CoreHolder.TaskCallback callback) {
        Request request = getRequest();
        ImageFengmianInfoAction action = new ImageFengmianInfoAction();
        action.name = fmImage;
        action.encrypt = true;
        setBaseInfo(action);
        Type type = new TypeToken<Response<ImageFengmianInfo>>(){}.getType();
        request.setAction(ServerApi.QUERY_BOOKSBYNAMES.getAction(), action);
        CoreHolder.createToolKit().post().url(ServerApi.QUERY_BOOKSBYNAMES.getUrl())
                .request(request).type(type)
                .asJson().callback(callback).start();
    }

    /**
     * match is always true in this form.
     */
    public void actionFindRealCartoon(String imageNum,CoreHolder.TaskCallback callback,int encode,boolean useTestEnvDownLoad) {
        actionFindRealCartoon(imageNum,true,callback,encode, useTestEnvDownLoad);
    }
    /**
     * The type flag becomes the action's match field, and the test-environment flag turns off
     * encryption. The feature version is fixed at "3.2". The request starts through
     * startWith(encode); downLoadDiyBook passes -1.
     */
    public void actionFindRealCartoon(String imageNum,boolean type,CoreHolder.TaskCallback callback,int encode,boolean useTestEnvDownLoad) {
        Request request = getRequest();
        BookQueryAction action = new BookQueryAction();
        action.name = imageNum;
        action.match = type;
        if (useTestEnvDownLoad) action.encrypt = false;
        else action.encrypt = true;
        action.feaversion = "3.2";
        setBaseInfo(action);
        Type cartoonType = new TypeToken<Response<BookQueryResult>>(){}.getType();
        request.setAction(ServerApi.QUERY.getAction(), action);
        CoreHolder.createToolKit().post().url(ServerApi.QUERY.getUrl())
                .request(request).type(cartoonType)
                .asJson().callback(callback).startWith(encode);
    }

    /**
     * Every action gets its ids filled by initAllId before it is attached to a request.
     */
    private void setBaseInfo(BaseActionData data){
        data.initAllId();
    }

    /**
     * Static, so one handler serves the singleton. Without it, cover-library edits only log.
     */
    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner listioner){
        feaHandler = listioner;
    }

    /**
     * Runs the maker sync on the app's task runner and logs any exception instead of letting it
     * escape the task.
     */
    public void synchronizedMakerFengmianFeaFile(){
        CoreHolder.getAppConfig().runTask(new Runnable() {
            @Override
            public void run() {
                try{
                    synchronizedMakerFengmianFeaFileInner();
                }catch (Exception e){
                    e.printStackTrace();
                    logSyncInfo("!!!synchronizedMakerFengmianFeaFile ... error ..."+e);
                }
            }
        });

    }
    /**
     * Both installed cover files must exist. Each entry returned by getUnLinkdIndex is either
     * removed or re-synced: a book missing from the online index is taken out of the cover
     * library, and dropped from the version file only if that removal succeeds. Any other book is
     * synced, with a forced update when its online URL differs from the stored one.
     */
    private void synchronizedMakerFengmianFeaFileInner(){
        if(!FileUtils2.fileExists(FENGMIAN_FEA)||!FileUtils2.fileExists(FENGMIAN_FEAD)){
            logSyncInfo("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }
        VersionFile versionFile = CartoonManager.getInstance().getVersionFile();
        if(versionFile == null){
            // A missing or unreadable version file is treated as empty, which leaves no entries to
            // sync.
            versionFile = new VersionFile();
        }
        Set<VersionFile.VersionInfo> unlinkInfolist = versionFile.getUnLinkdIndex();
        if(unlinkInfolist!=null&&unlinkInfolist.size()>0){
            for(VersionFile.VersionInfo versionInfo:unlinkInfolist){
                if(versionInfo == null)continue;
                //判断是否需要删除
                if(isNeedDel(versionInfo.getBook())){
                    logSyncInfo("will del diy book:"+versionInfo.getBook());
                    boolean r = removeFeaFromFMLocal(versionInfo.getBook());
                    logSyncInfo("del fmdb "+(r?"ok":"fail")+" ... diy book:"+versionInfo.getBook());
                    if(r){
                        removeBookFromVersion(versionInfo.getBook());
                        logSyncInfo("del version ok ... diy book:"+versionInfo.getBook());
                    }
                    // Deleted books are never re-synced in the same pass, even when the removal
                    // failed.
                    continue;
                }
                //判断是否需要强制更新
                boolean forceUpdate = isNeedUpdateForMaker(versionInfo);
                logSyncInfo("will sync forceUpdate:"+forceUpdate+" diy book:"+versionInfo.getBook());
                Log.e("CartoonManager", "自制成功同步开始");
                synchronizedMakerSingle(versionInfo.getBook(),versionInfo.getUrl(),versionInfo.getVersion(),forceUpdate);
                logSyncInfo("sync diy book ok ..."+versionInfo.getBook());
            }
        }else{
            logSyncInfo("version file has no maker book ... ");
        }

    }

    /**
     * True when no online index exists or the name is absent from it. After
     * putMakerOnlineList(null) the index is empty, so every name counts as deleted.
     */
    private boolean isNeedDel(String bookName){
        if(makerOnlineIndex == null){
            logSyncInfo("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }
        return  makerOnlineIndex.get(bookName)==null;
    }
    /**
     * Forces an update when the index or info is missing, or the online entry is missing or has an
     * empty URL. Otherwise it compares URLs: a stored URL A against an online URL A gives false,
     * and against B gives true.
     */
    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo versionInfo){
        if(makerOnlineIndex == null||versionInfo == null){
            logSyncInfo("makerOnlineIndex or info ....info:"+versionInfo+";makerOnlineIndex:"+makerOnlineIndex);
            return true;
        }

        MyBookResult.Book bookInfo = makerOnlineIndex.get(versionInfo.getBook());
        if(bookInfo==null||TextUtils.isEmpty(bookInfo.url)){
            logSyncInfo("bookInfo is null ...."+"book:"+versionInfo.getBook());
            return true;
        }
        logSyncInfo("isNeedUpdateForMaker ... info :"+versionInfo+";onlineInfo:"+bookInfo);
        return !bookInfo.url.equals(versionInfo.getUrl());
    }

    /**
     * Returns true when the book is gone from the cover library, including when it was never in
     * the mapping. The mapping is reloaded when its tagged version differs from the current cover
     * version. If the handler removes the entry (rid > 0) and the mapping page is removed too, the
     * local book directory is deleted as well. The result is false when the files or handler are
     * missing, or on any exception.
     */
    private boolean removeFeaFromFMLocal(String bookName){
        if(!FileUtils2.fileExists(FENGMIAN_FEAD)||!FileUtils2.fileExists(FENGMIAN_FEA)) {
            logSyncInfo("封面库不存在...");
            return false;
        }
        // A null index or a version change both force a reload, so an index from an older cover
        // library is never reused.
        if(indexFMSearch==null||indexFMSearch.version!= CartoonManager.getInstance().getFengmianDBVersion()){
            indexFMSearch = new IndexSearch();

            boolean r = indexFMSearch.loadMapping(FENGMIAN_FEAD);
            if(!r){
                logSyncInfo("fm fead init error ... will del ....");
                return r;
            }
            int version = CartoonManager.getInstance().getFengmianDBVersion();
            indexFMSearch.version = version;
            logSyncInfo("fm init and get version:"+version);
        }
        try {


            // The page's position in the mapping is the entry index removed from the .fea, so the
            // two files have to stay in the same order.
            if (indexFMSearch.containsPage(bookName)) {
                if (feaHandler != null) {
                    int oldIndex = indexFMSearch.indexOfPage(bookName);
                    long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex,bookName);
                    boolean r = false;
                    if (rid > 0) {
                        r = indexFMSearch.removePage(oldIndex);
                        if(r){
                            logSyncInfo("del local book dir ..."+bookName);
                            CartoonBookManager.deleteBook(bookName);
                        }
                    }
                    logSyncInfo("del old fea from fmdb ..." + "r:" + r+";old index:"+oldIndex+";rid:"+rid);
                    return r;
                } else {
                    logSyncInfo("feaHandler is null ...");
                    return false;
                }

            }
            logSyncInfo("fmdb has no book name:"+bookName);
            return true;//不在封面库中也视为已删除

        }catch (Exception e){
            e.printStackTrace();
            logSyncInfo("add book fea fail ... ..."+"err:"+e);
        }
        return false;
    }

    /**
     * Merges one maker book's feature entry into the cover library. An existing entry is kept
     * unless forceUpdate is set, in which case it is removed first. The entry picked by the book's
     * own mapping (findFmId) is appended through the handler. The mapping gets the new page only
     * when the handler reports exactly one more entry than the mapping held before.
     */
    private void addFeaToFMLocal(String bookName,boolean forceUpdate){
        if(!CartoonBookManager.hasFeaFiles(bookName)){
            logSyncInfo("addFeaToFMLocal ... book has no fea ..."+bookName);
            return;
        }
        // Only the installed mapping file is checked here. The .fea path is handed to the handler
        // as is.
        if(!FileUtils2.fileExists(FENGMIAN_FEAD)) {
            logSyncInfo("封面库不存在...");
            return;
        }
        if(indexFMSearch==null||indexFMSearch.version!= CartoonManager.getInstance().getFengmianDBVersion()){
            indexFMSearch = new IndexSearch();
            boolean r = indexFMSearch.loadMapping(FENGMIAN_FEAD);
            if(!r){
                logSyncInfo("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.version = CartoonManager.getInstance().getFengmianDBVersion();
        }
        try {

            if (indexFMSearch.containsPage(bookName)) {
                if(!forceUpdate){
                    logSyncInfo("diy book fea has add fm ... ...book:"+bookName);
                    return;
                }//先删除
                if (feaHandler != null) {
                    int oldIndex = indexFMSearch.indexOfPage(bookName);
                    long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex,bookName);
                    logSyncInfo("del old fea from fmdb ..." + "r:" + indexFMSearch.removePage(oldIndex)+";old index:"+oldIndex + " dbsize:" + rid);
                }
            }

            logSyncInfo("fm db has no this book... will add fea to fm ..."+"book:"+bookName);
            // Paths come from CartoonPageIndex, not from getFeatureFilePath in this class.
            String feaFile = CartoonPageIndex.getInstance().getFeatureFile(bookName);
            String feadFile = CartoonPageIndex.getInstance().getFeatureMappingFile(bookName);
            if (feaHandler != null) {
                fea2FMSearch = new IndexSearch();
                boolean r = fea2FMSearch.loadMapping(feadFile);
                if (!r) {
                    logSyncInfo("diy book  fead init fail ... fead will del..."+feadFile);
                    return;
                }
                int feaIndex = fea2FMSearch.findFmId();
                logSyncInfo("find fea index :"+feaIndex);
                // handleFeaFile's positive return is used as the cover .fea's new entry count and
                // compared against the mapping's page count below.
                long feaSize = feaHandler.handleFeaFile(feaFile, FENGMIAN_FEA,feaIndex);

                long feadSize = indexFMSearch.getPageCount();
                if(feaSize>0){

                    // Count mismatch: when the .fea has surplus entries they are trimmed from the
                    // end. For example, feaSize 12 with 9 mapping pages gives diff 3, so entries
                    // 11, 10 and 9 are removed, leaving 9 to match the mapping. Trimming stops at
                    // the first removal whose returned id is not the expected index. When the .fea
                    // is not larger, the cover version is reset instead, and the book is not added
                    // in either case.
                    if(feaSize!=(1+feadSize)){
                        //动态同步异常，比如版本异常，
                        logSyncInfo("add book fea fail ... size not right ..."+"feaSize:"+feaSize+";feadSize:"+feadSize);
                        long diffSize = feaSize-feadSize;
                        if(diffSize>0){
                            for(int i=1;i<=diffSize;i++){
                                long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA,(int)feaSize-i,null);
                                if(rid!= (feaSize-i)){
                                    logSyncInfo("add fail ,then remove more fea fail ... i:"+i);
                                    break;
                                }
                            }

                        }else if(diffSize<=0){
                            // Stores version -1 for the cover library, so the next synchronizedFea
                            // sees any positive online version as newer and downloads the library
                            // again.
                            CartoonManager.getInstance().resetFengmianVersion();
                            logSyncInfo("fm fea size is less ... will reset fengmian version ... ");
                        }
                        return;
                    }

                    // The mapping is updated only after the .fea append has been confirmed, which
                    // keeps page index and entry index aligned.
                    indexFMSearch.addPage(bookName);
                    logSyncInfo("add book fea ok ..."+"r:"+feaSize+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
                    if (feaHandler != null)
                        feaHandler.syncDIYOK(bookName);
                }else{
                    logSyncInfo("add book fea fail..."+"r:"+feaSize+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
                }

            } else {
                logSyncInfo("feaHandler is null ... ");
            }
        }catch (Exception e){
            e.printStackTrace();
            logSyncInfo("add book fea fail ... ..."+"err:"+e);
        }
    }

    /**
     * When the book's feature files exist locally they are merged into the cover library and the
     * version is saved, keeping the stored URL. Otherwise the descriptor is downloaded in maker
     * mode, and that chain ends in downloadFeaMappingFile calling this method again with
     * forceUpdate true.
     */
    public void synchronizedMakerSingle(String name,String url,int verion,boolean forceUpdate){
        if(CartoonBookManager.hasFeaFiles(name)){
            logSyncInfo("fea exist ... will add fea to fm ..."+" "+name+"... forceUpdate:"+forceUpdate);
            addFeaToFMLocal(name,forceUpdate);
            saveLocalCartoonVersion(verion,name);
        }else {
            //需要下载fea 和绘本
            logSyncInfo("fea not exist ... will sync book res and fea ..."+" "+name);
            syncCartoonDownload(name,url, CartoonMode.useMaker,verion,null);
        }

    }

    /**
     * Compares the server's cover version with the local one, tells the refresh listener whether
     * an update follows, and downloads only when the server's version is strictly higher. For
     * example, local 3 and online 5 triggers the download, while equal versions do not. Both files
     * are first saved under temporary fm_new names.
     */
    public void synchronizedFea(String feaUrl,String feadUrl,String feaMD5,String feadMD5,int version){
        final File featureFile = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fea");
        final File featureMappingFile = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fead");
        int curVersion = getLocalCartoonVersion("fengmian");
        FmVersionOnline = version;
        if (version > curVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null)
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, true);
            logDownloadInfo("now fea lib is old ...version:"+version+";local version:"+curVersion);
            downloadFeatureFile(new String[]{feaUrl, feadUrl}, FENGMIAN_BOOK_NAME, new File[]{featureFile, featureMappingFile}, new String[]{feaMD5, feadMD5}, 0, version,0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null)
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, false);
            logDownloadInfo("now fea lib is new ...version:"+version+";local version:"+curVersion);
        }
    }

    /**
     * Two-step, self-retrying download: isFeadFile is 0 for the .fea and 1 for the .fead, indexing
     * all three arrays. Each file needs a non-empty MD5 that matches; an empty MD5 is handled as a
     * mismatch. Each failure is reported with its attempt count, and after 5 failed attempts in a
     * row the chain stops. A good .fea moves on to the .fead with the count reset to 0.
     */
    private void downloadFeatureFile(final String[] etj, final String bookName, final File[] feaFile, final String[] md5, final int isFeadFile
            , final int version,final int errorCount){
        logDownloadInfo("will download fea files :"+etj);
        CartoonManager.getInstance(CoreHolder.getSettings().getContext()).downloadCartoon(
                etj[isFeadFile], bookName, new CoreHolder.TaskCallback<File>() {
                    @Override
                    public void taskOk(String url, File src) {
                        // The rename result is only logged. The MD5 check is made on the target
                        // path, so a failed rename shows up as an MD5 failure.
                        boolean success =  src.renameTo(feaFile[isFeadFile]);
                        Log.d("CartoonManager","src exit .."+src.exists()+"obj isInvalid des exit "+feaFile[isFeadFile].exists()+" rename "+success);
                        if (!isNoMD5(md5[isFeadFile])&&Md5Utils.verifyFileMd5(feaFile[isFeadFile],md5[isFeadFile])) {
                            logDownloadInfo(feaFile[isFeadFile].getAbsolutePath() + " has download suc...");
                            logDownloadInfo("will next ... isFeadFile:"+isFeadFile);
                            if (isFeadFile  == 1){
                                logDownloadInfo("will rename fea & fead file ... ");
                                // Both files are renamed into their installed names only after
                                // both have passed the MD5 check.
                                boolean feaCopyResult = feaFile[0].renameTo(new File(FENGMIAN_FEA));
                                boolean feadCopyResult = false;
                                String feaPath = null;
                                    if (entryFileCallBack!=null) {
                                        Log.d("CartoonManager", "path" + feaFile[1].getAbsolutePath());
                                        feaPath = feaFile[1].getAbsolutePath()+"_1";
                                        entryFileCallBack.entryFile(feaFile[1].getAbsolutePath(), feaPath);
                                        // The callback's output is accepted only if it exists and
                                        // is larger than 1000 bytes. Only then is the downloaded
                                        // .fead deleted and the output installed in its place;
                                        // otherwise the original .fead is installed.
                                        if (new File(feaPath).exists()&&new File(feaPath).length()>1000)
                                            feaFile[1].delete();
                                    }
                                    if (!TextUtils.isEmpty(feaPath)&&new File(feaPath).exists()&&new File(feaPath).length()>1000)
                                        feadCopyResult = new File(feaPath).renameTo(new File(FENGMIAN_FEAD));
                                    else
                                        feadCopyResult = feaFile[1].renameTo(new File(FENGMIAN_FEAD));

                                logDownloadInfo("fea copy result ... isFeaOk:"+feaCopyResult+";isFeadOk:"+feadCopyResult);
                                if(feaCopyResult&&feadCopyResult){

                                    // Dropping the cached mapping makes the next cover edit reload
                                    // it from the new files before the maker books are re-merged.
                                    indexFMSearch = null;
                                    saveLocalCartoonVersion(version, bookName,etj[0]);
                                    logSyncInfo("will sync maker fengming fea ... ");
                                    synchronizedMakerFengmianFeaFile();
                                    if (SystemManager.getInstance().fmRefreshListen!=null)
                                        SystemManager.getInstance().fmRefreshListen.ok();
                                }else {
                                    logDownloadInfo("will retry download fea & fead files ...newErrorCount:"+errorCount);
                                    if(SystemManager.getInstance().fmRefreshListen!=null)
                                        SystemManager.getInstance().fmRefreshListen.error(-6,
                                                errorCount+1,errorCount+1>=5,"file no exists false");
                                    if (errorCount+1>=5){
                                        logDownloadInfo("==========================>>>>rename fea & fead error is more .....");
                                        return;
                                    }
                                    // The retry resumes at the .fead when the .fea rename
                                    // succeeded, or at the .fea otherwise, and carries the error
                                    // count forward.
                                    downloadFeatureFile(etj, bookName, feaFile, md5, feaCopyResult?1:0, version,errorCount+1);
                                }

                            } else {
                                logDownloadInfo("will next to download fead file ... ");
                                downloadFeatureFile(etj, bookName, feaFile, md5, 1, version,0);
                            }


                        } else {
                            // A file that fails its MD5 check is deleted and the same file is
                            // fetched again. For example, errorCount 4 makes tempCount 5, which
                            // reports the final error and stops.
                            int tempCount = errorCount+1;
                            if(SystemManager.getInstance().fmRefreshListen !=null)
                                SystemManager.getInstance().fmRefreshListen.error(-5,tempCount,
                                        tempCount>=5?true:false," md5 false ");
                            logDownloadInfo("downloadFeatureFile checkFileMD5 is false ...."+"error count:"+tempCount);

                            feaFile[isFeadFile].delete();

                            if (tempCount>=5){
                                logDownloadInfo("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                                return;
                            }
                            downloadFeatureFile(etj, bookName, feaFile, md5, isFeadFile,version,tempCount);
                        }
                    }

                    @Override
                    public void taskFail(String url, int httpStatus, Object msg) {
                        logDownloadInfo("download fail ... will retry ... :" + url + "," +
                                "httpStatus:" + httpStatus + ";msg:" + msg +";newErrorCount:"+errorCount);
                        int tempCount = errorCount+1;
                        if(SystemManager.getInstance().fmRefreshListen!=null)
                            SystemManager.getInstance().fmRefreshListen.error(-4,
                                    tempCount,tempCount>=5?true:false,"file no exists false");
                        if(tempCount>=5){
                                logDownloadInfo("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                                return;
                        }
                        downloadFeatureFile(etj, bookName, feaFile, md5, isFeadFile,version, tempCount);
                    }
                },

                new CoreHolder.UploadProgressListener() {
                    // Folds both downloads into one bar. While the .fea downloads, values above 98
                    // are scaled by 0.98, so 100 shows as 98. While the .fead downloads, values
                    // below 98 become 98+p*0.02, so 50 shows as 99. The result is clamped to
                    // 0..100.
                    @Override
                    public void progress(String tag, int p, int max) {
                        float processSize = p;
                        if( isFeadFile==1 ){
                            if (processSize<98){
                                processSize = p*0.02f+98;
                            }
                        }else {
                            if( p > 98 ){
                                processSize = p*0.98f;
                            }
                        }
                        if (processSize>100)
                            processSize = 100;
                        else if (processSize<=0)
                            processSize = 0;
                        if(SystemManager.getInstance().fmRefreshListen!=null)
                            SystemManager.getInstance().fmRefreshListen.progress(tag,(int)processSize,max);
                    }
                }
        );
    }

    /**
     * md5为空时返回true
     * @param md5
     * @return
     */
    private boolean isNoMD5(String md5){
        boolean flag =TextUtils.isEmpty(md5);
        if (flag){
            logDownloadInfo("here no md5 for check ....");
        }
        return flag;
    }

    /**
     * Stores -1 for the cover library and keeps its stored URL. getFengmianDBVersion reloads its
     * cached value while the value is not positive.
     */
    public synchronized void resetFengmianVersion(){
        saveLocalCartoonVersion(-1,FENGMIAN_BOOK_NAME);

    }
    /**
     * Keeps the stored URL, or "" when the name has no entry yet, while changing only the version.
     */
    private synchronized void saveLocalCartoonVersion(int version,String name){
        VersionFile versionFile = getVersionFile();
        if(versionFile==null){
            versionFile = new VersionFile();
        }
        VersionFile.VersionInfo info = versionFile.getVersionInfo(name);
        saveLocalCartoonVersion(version,name,info!=null?info.getUrl():"");
    }

    /**
     * Read-modify-write of the whole version file. All three writers synchronize on this instance,
     * so their updates do not interleave. The cached cover version changes only when name is the
     * FENGMIAN_BOOK_NAME object itself, and the cover paths here pass that constant.
     */
    private synchronized void saveLocalCartoonVersion(int version,String name,String etcbUrl){
        VersionFile versionFile = getVersionFile();
        if(versionFile==null){
            versionFile = new VersionFile();
        }
        versionFile.addVersionInfo(name,version,etcbUrl);
            saveVerisonFile(versionFile);
            if (name == FENGMIAN_BOOK_NAME)
                localFMVersion = version;
    }
    /**
     * Removes the book's entry and rewrites the file. It follows the same load-or-new pattern as
     * the savers.
     */
    private synchronized void removeBookFromVersion(String book){
        VersionFile versionFile = getVersionFile();
        if(versionFile==null){
            versionFile = new VersionFile();
        }
        versionFile.delVersionInfo(book);
        saveVerisonFile(versionFile);
    }

    /**
     * clearIndex is applied before every write and after every load, so the file is always handled
     * in the same state.
     */
    private void saveVerisonFile(VersionFile versionFile){
        versionFile.clearIndex();
        JsonUtils.saveJsonToFile(versionFile,new File(VersionFile.PATH));
    }

    /**
     * Creates the file and its parent directory when they are missing. On a read or parse failure
     * the file is deleted and null is returned; callers then start from a new VersionFile, so the
     * next save replaces the bad file.
     */
    public VersionFile getVersionFile(){
        File localCartoonVersionFile = new File(VersionFile.PATH);
        if (!localCartoonVersionFile.exists()) {
            FileUtils2.createParentDir(VersionFile.PATH);
            FileUtils2.createFile(VersionFile.PATH);
        }
        try {
            VersionFile vf = JsonUtils.loadJsonFromFile(localCartoonVersionFile, VersionFile.class);
            if(vf!=null)
                vf.clearIndex();
            return vf;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (localCartoonVersionFile.exists())
                localCartoonVersionFile.delete();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            if (localCartoonVersionFile.exists())
                localCartoonVersionFile.delete();
            return null;
        }
    }

    /**
     * Returns 1 when the version file is unreadable or reports not used(). For the cover name it
     * first requires fm.fea and fm.fead in the cover directory and returns 0 without them; with
     * local 0, any online version of 1 or more triggers a download.
     */
    private synchronized int getLocalCartoonVersion(String name){
        VersionFile versionFile = getVersionFile();
        if(versionFile==null){
            Log.e("CartoonManager","getLocalCartoonVersion ... versionFile is null ...");
            return 1;
        }
        if (FENGMIAN_BOOK_NAME .equals(name) ){
            File feaFile = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm.fea");
            File feadFile = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm.fead");
            boolean feaExists = feaFile.exists();
            boolean feadExists = feadFile.exists();
            if (!feaExists || !feadExists){
                logDownloadInfo("getLocalCartoonVersion "+name+" fail;fea file:"+feaExists+";fead file:"+feadExists);
                return 0;
            }
        }

        if(versionFile.used()){
            return versionFile.getVersionFromBook(name);
        }


        return 1;
    }

    /**
     * Loaded lazily. Values of zero or below are re-read from the version file on every call, and
     * an exception keeps the cached value.
     */
    public int getFengmianDBVersion(){
        try {
            if (localFMVersion <= 0)
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }
        return localFMVersion;
    }
    /**
     * Counts the maker books that have become complete during the current
     * synchronizedLocalBookList run.
     */
    int downLoadCount;
    List<VersionFile.VersionInfo> mVersionInfoList;
    /**
     * Set from the queried book in syncCartoonDownload and forwarded with each DIY progress event.
     */
    String imageUrl;
    int bookId;

    /**
     * Downloads the maker-version books from bookList that are not yet present locally, one at a
     * time. The registered progress listener forwards progress and, when the reported book is
     * complete, counts it. It then either reports that all downloads are done and syncs the maker
     * cover database, or starts the next book.
     */
    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> bookList,boolean isUseTestUrl){
        if(bookList!=null&&bookList.size()>0){
            downLoadCount = 0;
            if (mVersionInfoList == null)
                mVersionInfoList = new ArrayList<>();
            else
                mVersionInfoList.clear();
            regDIYDownLoadProgress(new CoreHolder.ProgressListener() {
                @Override
                public void progress(String tag, int p, int max) {
                    ReadBookNotifier.notifyDownloadProgress(p,tag,imageUrl,bookId);
                    // Completion is decided by LocalResManager checking the book on disk, not by
                    // the progress value.
                    if (LocalResManager.getInstance().checkBookIsAlready(tag)) {
                        downLoadCount++;
                        if (downLoadCount >= mVersionInfoList.size()){
                            ReadBookNotifier.notifyDownloadDone();
                            DIYFmDbManager.getInstance().syncMyFMDB(null);
                        }else
                            downLoadDiyBook(mVersionInfoList);
                    }
                }
            });
            for (int i = 0; i < bookList.size(); i++) {
                VersionFile.VersionInfo bookInfo = bookList.get(i);
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBook())){
                    boolean hasDownLoad = LocalResManager.getInstance().checkBookIsAlready(bookInfo.getBook());
                    if (!hasDownLoad && bookInfo.getVersion() == VersionFile.VERSION_MAKER)
                        mVersionInfoList.add(bookInfo);
                }
            }
            // downLoadDiyBook starts only the first book that is not yet present. The remaining
            // books are started from the progress listener as each one completes.
            if (mVersionInfoList.size()>0)
                downLoadDiyBook(mVersionInfoList);
        }
        // Also reports done for null or empty input, but only while no list from an earlier run is
        // still held.
        if (mVersionInfoList == null || mVersionInfoList.isEmpty()){
            ReadBookNotifier.notifyDownloadDone();
        }
    }

    /**
     * Queries the first book that is not yet local and stops the loop after sending that one
     * request. The reply is accepted only when it succeeded, its first entry has both fea and fead
     * URLs, and it has system audio or a user recording along with a URL. Any other reply reports
     * an error, which does not advance to the next book.
     */
    private void downLoadDiyBook(List<VersionFile.VersionInfo> bookList) {
        for (VersionFile.VersionInfo info : bookList) {
            logSyncInfo("this user maker book will download ... name:" + info.getBook() + ";version:" + info.getVersion());
            boolean hasDownLoad = LocalResManager.getInstance().checkBookIsAlready(info.getBook());
            if (!hasDownLoad) {
                CartoonManager.getTAInstance(CoreHolder.getSettings().getContext()).actionFindRealCartoon(info.getBook(), new CoreHolder.TaskCallback<Response<BookQueryResult>>() {
                    @Override
                    public void taskOk(String s, Response<BookQueryResult> bookQueryResultResponse) {
                        if (!bookQueryResultResponse.isSuccess()) {

                            ReadBookNotifier.notifyReadBookError(10011);
                            return;
                        }
                        if (ListUtils.isEmpty(bookQueryResultResponse.result.booklist)) {
                            ReadBookNotifier.notifyReadBookError(10011);
                            return;
                        }
                        BookQueryResult.Book book = bookQueryResultResponse.result.booklist.get(0);

                        if (book != null) {
                            if (TextUtils.isEmpty(book.fea)) {
                                ReadBookNotifier.notifyReadBookError(10011);
                                return;
                            }
                            if (TextUtils.isEmpty(book.fead)) {
                                ReadBookNotifier.notifyReadBookError(10011);
                                return;
                            }
                            if ((book.hasSystemAudio() || book.isUserRecord()) && !TextUtils.isEmpty(book.url)) {
                                if (book.hasSystemAudio() || (!book.hasSystemAudio() && book.isUserRecord())) {
                                    syncCartoonDownload(book.name, book.url, CartoonMode.useMaker, book.version, book);
                                    return;
                                }
                            }
                            ReadBookNotifier.notifyReadBookError(10011);
                            return;
                        }
                        ReadBookNotifier.notifyReadBookError(10011);
                    }

                    @Override
                    public void taskFail(String s, int i, Object o) {
                        ReadBookNotifier.notifyReadBookError(10009,o.toString());
                    }
                },-1,false);
                break;
            }
        }
    }

    /**
     * Book capability values; interface fields are implicitly public static final.
     */
    public interface BookSelfStatus{
        /**
         * 绘本自身状态 是否支持阅读
         */
        int CARTOON_SUPPORT = 1;
        /**
         * 绘本自身状态
         */
        int CARTOON_UNSUPPORT_RECORD = 2;
    }

}
