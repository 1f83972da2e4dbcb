/*
 * Holds the picture book being read in one shared instance, and finds, checks, downloads and
 * deletes its files in per-book directories under bookRootDir. loadBookFromSdcard parses a book's
 * .etcb file, decrypting it first when verification passes, and adds an optional interaction file.
 * It also records the book name in static state. An entity passed to loadBook resets the page
 * position and has its interactions indexed by page. Page and section getters read the loaded
 * entity and turn each media URL into a local path through resolveOrDownload. When the local copy
 * is missing or too small, that method starts a download and returns the URL instead.
 */
package com.lannezo.robot.sdk.phone.business;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CatoonBookPageInteraction;
import com.lannezo.robot.sdk.phone.core.BaseTask;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.GsonHelper;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonBookManager {

    /**
     * 用户在图画书页面的交互情况
     */
    public static enum InteractionState {
        NO_INTERACTION, //没有交互
        QUESTIONING, //已提问，等待回答
        LISTENERING, //已播放文字内容，等待用户回答
        WRONG_ANSWER, //第一次回答错误，播放音效
        RIGHT_ANSWER,
        SECOND_WRONG_ANSWER,
        GESTURE_MATCHING; //手势识别
    }

    /**
     * Root of all book directories, where each book lives in bookRootDir/<bookName>. It is
     * evaluated at class load, so CoreHolder settings and their context must be ready before this
     * class is first used.
     */
    public static final String bookRootDir = ReadBookOption.getAppFilePathNoSeparator(CoreHolder.getSettings().getContext(),"lannezo_v32");

    private static CartoonBookManager instance;
    /**
     * Set only by loadBookFromSdcard and read by resolveLocalFile. Instance getters therefore
     * resolve files under the book most recently loaded from storage, even if loadBook was given a
     * different entity.
     */
    private static String currentBookName = null;//读取sdcard时，设置

    static {
        // 在当前工作目录下创建目录
        File rootDir = new File("lannezo_v32");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
    }

    private CartoonBookEntity bookEntity; //图画书主体数据，动静图片都在这里
    private Map<Integer, CatoonBookPageInteraction> interactionMap; //与图画书关联的交互，读取出来后，以页码为Key重建成Map。

    /**
     * Set to NO_INTERACTION each time interactions are indexed, and left unchanged when a loaded
     * book has none.
     */
    private InteractionState interactionState;

    private int pendingPage = -1;
    private int currentPage = -1;
    private boolean interactionLoaded = false;


    /**
     * Created on the first call and reused afterwards; loadBook replaces the content but never the
     * instance.
     */
    public static CartoonBookManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CartoonBookManager();
        return instance;
    }

    /**
     * Resets the page to 0 and clears interactionLoaded before it looks at interactions. With no
     * interaction wrapper it returns early, so interactionLoaded stays false and the earlier
     * interactionMap is kept.
     */
    public void loadBook(CartoonBookEntity bookEntity) { //根据网络返回的结果，加载绘本数据 至bookEntity
        this.bookEntity = bookEntity;
        this.currentPage = 0;
        this.pendingPage = -1;
        this.interactionLoaded = false;

        CartoonBookEntity.CatoonBookInteractionWrapper wrapper = bookEntity.getInteractions();
        if (wrapper == null) { // 没有任何交互
            return;
        }

        loadInteractions(wrapper);
    }

    public static CartoonBookEntity loadBookFromSdcard(String bookName) {
        currentBookName = bookName;
        CartoonBookEntity bookEntity = null;

        // Only the first root that has a directory for the book is used. The break below ends the
        // search even when no .etcb file was found there, and the result is then null.
        try { //依次遍历BookRootDir
            List<String> externalDirs = getBookRoots();
            for (String root : externalDirs) {
                String bookDirName = root + "/" + bookName;
                File bookDirFile = new File(bookDirName);
                if (bookDirFile.exists()) {
                    String[] enums = bookDirFile.list(); //bookDir下所有文件
                    for (String file : enums) {
                        if (TextUtils.equals(file, bookName + ".etcb")) { //以书名+".etcb"命名的文件（书文件）
                            // load json...
                            try {
                                String key  = CoreHolder.getSettings().getCryptKey();

                                // A positive verify result means the file is encrypted with the
                                // configured key. It is then decrypted into a shared temp file and
                                // parsed from there; otherwise the file is parsed as it is. Any
                                // failure in this step returns null at once.
                                if (CryptorFile.verify(CoreHolder.getSettings().getContext(), bookDirName + "/" + file, key) > 0) { //使用”口令“解密 解密
                                    CryptorFile.decrypt(CoreHolder.getSettings().getContext(), bookDirName + "/" + file, CryptorFile.getTempFile(CoreHolder.getSettings().getContext()), key);
                                    bookEntity = GsonHelper.fromEncodedJson(CryptorFile.getTempFile(CoreHolder.getSettings().getContext()), CartoonBookEntity.class);
                                } else {
                                    bookEntity = GsonHelper.fromEncodedJson(bookDirName + "/" + file, CartoonBookEntity.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "loadDataFromSDcard...etcb is broken ..." + bookDirName + "/" + file);
                                return null;
                            }
                        }
                    }

                    // A second pass looks for an interaction subdirectory and attaches
                    // interaction/interaction.etcb to the entity. Interactions are therefore
                    // picked up only when that folder sits next to the book file.
                    for (String file : enums) {
                        if (file.equals("interaction")) {
                            CartoonBookEntity.CatoonBookInteractionWrapper wrapper = GsonHelper.fromEncodedJson(bookDirName + "/interaction/interaction.etcb", CartoonBookEntity.CatoonBookInteractionWrapper.class);
                            bookEntity.setInteractions(wrapper);
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookEntity;
    }

    private static final String TAG = "CartoonBookManager";

    /**
     * Indexes interactions by page index; when two share a page, the later one in the list
     * replaces the earlier. It then marks interactions as loaded and resets the state to
     * NO_INTERACTION.
     */
    private void loadInteractions(CartoonBookEntity.CatoonBookInteractionWrapper wrapper) {
        interactionMap = new HashMap<Integer, CatoonBookPageInteraction>();
        for (CatoonBookPageInteraction interaction : wrapper.getInteractions_desc()) {
            interactionMap.put(interaction.getPageIndex(), interaction);
        }
        this.interactionLoaded = true;
        this.interactionState = InteractionState.NO_INTERACTION;
    }

    /**
     * True only when the book directory holds all of bookName.etcb, .fea and .fead. The first
     * directory from getBookDirs is checked, and the second only when the first is missing.
     * Because getBookRoots returns a single root, eDir stays null. A missing or empty directory,
     * or a listing error, gives false.
     */
    public static boolean hasBookFiles(String bookName) {
        File mDir = new File(getBookDirs(bookName).get(0));
        File eDir = null;
        if (getBookDirs(bookName).size() > 1) {
            eDir = new File(getBookDirs(bookName).get(1));
        }

        boolean etcbExist = false;
        boolean feaExist = false;
        boolean feadExist = false;
        boolean exist = false;
        try {
            if (mDir.exists()) {
                if (mDir != null && mDir.list() != null && mDir.list().length > 0) {
                    for (String file : mDir.list()) {
                        exist = true;
                        if (TextUtils.equals(file, bookName + ".etcb")) {
                            etcbExist = true;
                        }
                        if (TextUtils.equals(file, bookName + ".fea")) {
                            feaExist = true;
                        }
                        if (TextUtils.equals(file, bookName + ".fead")) {
                            feadExist = true;
                        }
                    }
                }
            } else if (eDir != null && eDir.exists()) {
                if (eDir != null && eDir.list() != null && eDir.list().length > 0) {
                    for (String file : eDir.list()) {
                        exist = true;
                        if (TextUtils.equals(file, bookName + ".etcb")) {
                            etcbExist = true;

                        }
                        if (TextUtils.equals(file, bookName + ".fea")) {
                            feaExist = true;
                        }
                        if (TextUtils.equals(file, bookName + ".fead")) {
                            feadExist = true;
                        }
                    }
                }
            } else {
                return exist;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return etcbExist && feaExist && feadExist;
    }

    /**
     * Uses the same directory search as hasBookFiles but needs only the .fea and .fead files. The
     * outcome goes to the download log before returning.
     */
    public static boolean hasFeaFiles(String bookName) { //看fea存在否不
        File mDir = new File(getBookDirs(bookName).get(0));
        File eDir = null;
        if (getBookDirs(bookName).size() > 1) {
            eDir = new File(getBookDirs(bookName).get(1));
        }
        boolean feaExist = false;
        boolean feadExist = false;
        try {
            if (mDir.exists()) {
                if (mDir != null && mDir.list() != null && mDir.list().length > 0) {
                    for (String file : mDir.list()) {
                        if (TextUtils.equals(file, bookName + ".fea")) {
                            feaExist = true;
                        }
                        if (TextUtils.equals(file, bookName + ".fead")) {
                            feadExist = true;
                        }
                    }
                }
            } else if (eDir != null && eDir.exists()) {
                if (eDir != null && eDir.list() != null && eDir.list().length > 0) {
                    for (String file : eDir.list()) {
                        if (TextUtils.equals(file, bookName + ".fea")) {
                            feaExist = true;
                        }
                        if (TextUtils.equals(file, bookName + ".fead")) {
                            feadExist = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadLog.logBook("isBookFeaExist ... " + bookName + ";fea:" + feaExist + ";fead:" + feadExist);
        return feaExist && feadExist;
    }

    public static void deleteBook(String bookName) {
        deleteBooks(getBookDirs(bookName));
    }

    /**
     * Empties each listed directory one level deep and then removes it. File.delete removes a
     * directory only when it is empty, so a subdirectory with contents, such as interaction, stays
     * and keeps its parent in place as well. Missing or empty directories are skipped.
     */
    public static void deleteBooks(List<String> list) { // 删除本地图画书
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            for (String pathName : list) {
                File bookDir = new File(pathName);
                if (bookDir.exists() && bookDir.list() != null && bookDir.list().length > 0) {
                    for (String file : bookDir.list()) {
                        File fileDel = new File(bookDir.getAbsolutePath() + File.separator + file);
                        fileDel.delete();
                        Log.d("CartoonBookManager", "deleteLocalBook: " + fileDel.getAbsolutePath());
                    }
                    bookDir.delete();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Builds a new one-element list holding bookRootDir on each call, so callers may change it
     * freely.
     */
    public static List<String> getBookRoots() {

        List<String> list = new ArrayList<String>();
        list.add(CartoonBookManager.bookRootDir);
        return list;
    }

    /**
     * Maps each root to root/bookName; for example, bookName "cat" gives a single entry,
     * bookRootDir + "/cat".
     */
    public static List<String> getBookDirs(String bookName) { //获取bookName对应的文件路径

        List<String> exDirs = getBookRoots();

        List<String> bookDirs = new ArrayList<String>();

        for (String dir : exDirs) {
            bookDirs.add(dir + "/" + bookName);
        }

        return bookDirs;
    }

    /**
     * Needs a loaded book; with 10 pages it is true only when currentPage is 9.
     */
    public boolean isLastPage() {
        return currentPage == bookEntity.getPageInfo().size() - 1 ? true : false;
    }

    public CartoonBookEntity getBookEntity() {
        return bookEntity;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return bookEntity.getPageInfo().size();
    }

    /**
     * 本地存在时返回本地路径，否则下载并返回原地址
     */
    private String resolveLocalFile(String fileUrl) {
        // Picks the book directory from the static currentBookName, not from anything in
        // bookEntity.
        return resolveOrDownload(fileUrl, currentBookName);
    }

    /**
     * For each root, returns the local path when the file exists and is larger than 50 bytes. A
     * file of 30 bytes, for instance, is deleted as incomplete and a download is started, and the
     * original URL is returned so the caller can use the network copy this time. File names whose
     * canonical path would leave the book directory, such as those with "..", are skipped without
     * a download.
     */
    private static String resolveOrDownload(String fileUrl, String bookName) {

        String fileName = CartoonBookEntity.getFileNameFromURL(fileUrl);

        for (String root : getBookRoots()) {
            String localPath = root + "/" + bookName + "/" + fileName;
            File file = new File(localPath);
            if (!isInsideDir(new File(root + "/" + bookName), file)) {
                continue;
            }
            if (file.exists() && file.length() > 50) {
                return localPath;
            } else {
                if (file.exists()) {
                    file.delete();
                }
                downloadFile(fileUrl, bookName);
            }
        }

        return fileUrl;

    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The separator added to the
     * base stops a sibling such as book12 from matching book1. It also means the directory itself
     * does not count as inside. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hands a task with the book name and URL to CartoonManager. On success, the downloaded temp
     * file is renamed within its own folder to the name taken from the URL; failures are ignored.
     */
    private static void downloadFile(String fileUrl, String bookName) {

        BaseTask task = new BaseTask() {
            @Override
            public void taskOk(String s, Object o) {
                renameDownloaded(s, (File) o);
            }

            @Override
            public void taskFail(String s, int i, Object o) {

            }

            public void renameDownloaded(String name, File tmpfile) {
                File file = new File(tmpfile.getParent() + "/" + CartoonBookEntity.getFileNameFromURL(url));
                if (!isInsideDir(tmpfile.getParentFile(), file)) {
                    return;
                }
                tmpfile.renameTo(file);
            }
        };

        // Both fields must be set before the task is handed over, since renameDownloaded reads url
        // to build the final file name.
        task.name = bookName;
        task.url = fileUrl;

        CartoonManager.getInstance().downloadCartoon(fileUrl, task.name, task);

    }

    /**
     * Lookup only: returns the first existing path for the URL's file name, or an empty string
     * when there is none. Unlike resolveOrDownload, it applies no size check and never downloads.
     */
    public static String findLocalFile(String fileUrl, String bookName) {
        String fileLocalPath = "";
        for (String dir : getBookRoots()) {
            String bookDir = dir + "/" + bookName;
            String fileName = CartoonBookEntity.getFileNameFromURL(fileUrl);
            File f = new File(bookDir + "/" + fileName);
            if (isInsideDir(new File(bookDir), f) && f.exists()) {
                fileLocalPath = bookDir + "/" + fileName;
                break;
            }
        }
        return fileLocalPath;
    }

    /**
     * Returns null when the book has no pages. Otherwise it resolves the current page's audio to a
     * local path, or to the URL when the local copy is missing.
     */
    public String getCurrentAudioPath() { // 获取PageInfo(绘本页音频)路径
        if (bookEntity.getPageInfo().size() == 0) {
            return null;
        }

        String path = bookEntity.getPageInfo().get(currentPage).getAudio();
        return resolveLocalFile(path);
    }

    /**
     * Start offset of the next page, or -1 on the last page; with 10 pages, currentPage 9 gives
     * -1.
     */
    public long getNextSeekTo() {
        if (currentPage < bookEntity.getPageInfo().size() - 1) {
            return bookEntity.getPageInfo().get(currentPage + 1).getSeekto();
        } else {
            return -1;
        }
    }

    /**
     * No bounds check, so currentPage must be a valid index into the page list.
     */
    public long getCurrentSeekTo() {
        return bookEntity.getPageInfo().get(currentPage).getSeekto();
    }

    /**
     * Clamps into 0..pageCount-1: with 10 pages, 12 becomes 9 and -3 becomes 0. A book with no
     * pages leaves currentPage at -1.
     */
    public void setCurrentPage(int realPage) {
        this.currentPage = realPage;
        realPage = realPage < 0 ? 0 : realPage;
        currentPage = realPage;
        currentPage = realPage > getPageCount() - 1 ? getPageCount() - 1 : currentPage;
    }

    /**
     * Turns a one-based page into a zero-based index: 1 gives 0 and 5 gives 4. Values below 1 pass
     * through unchanged.
     */
    public int toZeroBased(int zeroPage) {
        return zeroPage >= 1 ? zeroPage - 1 : zeroPage;
    }

    /**
     * 朗读一段音频
     *
     * @param page    第几页
     * @param section 第几段（从0开始）
     */
    public String getImgSectionAudio(final int page, final int section) {

        // Page is one-based and section is zero-based, so page 3, section 1 reads the second
        // section at pageInfo index 2. Null comes back for missing data or out-of-range values.
        if (section < 0 || page <= 0 || bookEntity == null || (bookEntity.getPageInfo() == null || bookEntity.getPageInfo().size() == 0)) {//page从1开始，这里page有可能传过来的是0
            return null;
        }

        if (page - 1 >= getBookEntity().getPageInfo().size() || bookEntity.getPageInfo().get(page - 1).getImg_section() == null || bookEntity.getPageInfo().get(page - 1).getImg_section().isEmpty() || section >= getBookEntity().getPageInfo().get(page - 1).getImg_section().size()) {
            return null;
        }
        String fileUrl = getBookEntity().getPageInfo().get(page - 1).getImg_section().get(section).readAudio;
        // Gives the local path when the file is already stored; otherwise it starts a download and
        // returns the URL.
        String fileLocalPath = resolveLocalFile(fileUrl);
        return fileLocalPath;
    }

    /**
     * 获取某一页某一行的文字
     *
     * @param page    第几页
     * @param section 第几行（从0开始）
     */
    public String getImgSectionText(final int page, final int section) {
        // Returns an empty string, not null, for a missing book, no pages, a page past the end, or
        // a section beyond the list. Page is one-based, as in getImgSectionAudio.
        if (bookEntity == null || (bookEntity != null && (bookEntity.getPageInfo() == null || bookEntity.getPageInfo().isEmpty()))
                || page - 1 >= getBookEntity().getPageInfo().size() || bookEntity.getPageInfo().get(page - 1).getImg_section() == null || bookEntity.getPageInfo().get(page - 1).getImg_section().isEmpty() || section >= getBookEntity().getPageInfo().get(page - 1).getImg_section().size()) {
            return "";
        }
        return getBookEntity().getPageInfo().get(page - 1).getImg_section().get(section).readText;
    }
}
