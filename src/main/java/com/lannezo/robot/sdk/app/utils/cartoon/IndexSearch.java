/*
 * Keeps an ordered list of page names, loaded from a JSON mapping file through LocalFeaMapping,
 * and answers lookups by position or by name. loadMapping or createMapping must succeed first:
 * they set the mapping and the file path that addPage and removePage write back to, and the add,
 * exclude and remove methods use the mapping without a null check. Once filled, cachedPages is the
 * same list the mapping holds, so edits made through the mapping show up in it.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.DownloadLog;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IndexSearch {
    public int pageIndex;
    public int version;
    /**
     * Set only after a successful load; addPage and removePage save to this file.
     */
    private String mappingPath;
    private LocalFeaMapping mapping;
    /**
     * The same list object that mapping.getPageNames() returns, filled lazily on first use.
     */
    private List<String> cachedPages;

    /**
     * Returns true only when the path is non-empty, the file exists and it parses to a non-null
     * mapping; an exception while loading deletes the file and returns false.
     */
    public boolean loadMapping(String path) {
        Log.d("IndexSearchv", "path:" + path);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    mapping = LocalFeaMapping.load(file);
                    if (mapping == null || mapping.getPageNames() == null || mapping.getPageNames().size() < 0) {
                        DownloadLog.logNoop("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                        return false;
                    } else {
                        mappingPath = path;
                        return true;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    file.delete();
                    return false;
                }
            } else {
                DownloadLog.logNoop("fead is not exists ... " + path);
                return false;
            }
        }
        return false;
    }

    /**
     * Writes an empty mapping to fmPath, then loads it, so mapping and mappingPath end up set as
     * after a normal load.
     */
    public boolean createMapping(String fmPath) {
        LocalFeaMapping.createEmptyFile(fmPath);
        return loadMapping(fmPath);
    }


    public String getPageName(int pageIndex) {//根据索引获取页名
        Log.d("IndexSearchv", "mapping is :"+mapping);
        // With no mapping or an out-of-range index, the result is the string notFindBook rather
        // than null; for example, index 3 on a two-page list.
        if (mapping != null && mapping.pageNames != null && pageIndex >= 0 && pageIndex < mapping.pageNames.size()) {
            return mapping.pageNames.get(pageIndex);
        }
        return "notFindBook";
    }

    public boolean containsPage(String pageName) {
        if (cachedPages == null) {
            if (mapping == null) {
                return false;
            } else {
                List<String> bookNames = cachedPages = mapping.getPageNames();
                return bookNames.contains(pageName);
            }
        } else {
            return cachedPages.contains(pageName);
        }
    }

    public boolean addPage(String pageName) {
        if (cachedPages == null) {
            cachedPages = mapping.getPageNames();
        }

        // Appends without a duplicate check and saves at once; the result is whether saving
        // succeeded.
        mapping.getPageNames().add(pageName);
        return mapping.saveFile(new File(mappingPath));
    }

    /**
     * 获得不包含在检测页中的页名
     */
    public Set<String> getPagesExcluding(Set<String> exceptBooks) {
        Set<String> diffBooks = new HashSet<String>();
        if (cachedPages == null) {
            cachedPages = mapping.getPageNames();
        }

        // A null exclusion set is treated as empty, so every page name is returned, with
        // duplicates collapsed by the set.
        if (exceptBooks == null) {
            exceptBooks = new HashSet<>();
        }

        for (String bookName : cachedPages) {
            if (!exceptBooks.contains(bookName)) {
                diffBooks.add(bookName);
            }
        }

        return diffBooks;
    }

    /**
     * 删除指定索引的页并保存
     */
    public boolean removePage(int fmID) {
        if (cachedPages == null) {
            cachedPages = mapping.getPageNames();
        }
        // The index must lie in 0..size-1; the int overload of List.remove drops by position, and
        // because the list is shared, cachedPages reflects the removal.
        if (fmID < cachedPages.size() && fmID >= 0) {
            mapping.pageNames.remove(fmID);
            return mapping.saveFile(new File(mappingPath));
        } else {
            Log.e("IndexSearchv", "removeBookFromFM ... index is wrong ... index: " + fmID + ";bookList:" + cachedPages);
            return false;
        }
    }

    int fmId;

    /**
     * Keeps the index of the last name containing 1_1_r; if none matches, fmId keeps its earlier
     * value, which is 0 before any match.
     */
    public int findFmId() {//查找包含1_1_r的页索引
        boolean isFind = false;
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                String key = mapping.pageNames.get(i);
                if (key.contains("1_1_r")) {
                    fmId = i;
                    isFind = true;
                }
            }
        }
        if (isFind) {
            Log.e("IndexSearchv", "找到mapping.getFeaFileName()===" + mapping.getFeaFileName() + "  fmID==" + fmId);
        } else {
            Log.e("IndexSearchv", "未找到mapping.getFeaFileName()===" + mapping.getFeaFileName() + "  fmID==" + fmId);
        }
        return fmId;
    }
    int matchIndex;
    /**
     * Like findFmId, this returns the index of the last exact match, and when nothing matches it
     * returns whatever matchIndex held before (0 initially).
     */
    public int indexOfPage(String pageName) {//查找页码索引
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                String key = mapping.pageNames.get(i);
                if (key.equals(pageName)) {
                    matchIndex = i;
                }
            }
        }
        return matchIndex;
    }

    /**
     * Zero when no mapping is loaded or its list field is null.
     */
    public long getPageCount() {
        if (mapping != null && mapping.pageNames != null) {
            return mapping.pageNames.size();
        }
        return 0;
    }
}
