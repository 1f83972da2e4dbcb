/*
 * Holds the book resource entries read from the version.evb file and keeps two indexes over them:
 * a map from book name to entry, and a set of entries whose version is VERSION_MAKER. Lookups, add
 * and delete call used() first when an index is null, so the indexes are rebuilt from the list on
 * demand. clearIndex drops both indexes so that the next lookup rebuilds them. A book with no
 * entry reads as version 1 with a null url.
 */
package com.lannezo.robot.sdk.app.appbean.res;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当前绘本的资源配置文件以及版本号管理类
 *
 */
public class VersionFile {
    public static final String FENGMIAN_BOOK_NAME = "fengmian";

    public static final String PATH = DIYFmDbManager.BASEFILEPATHEVEROBO+"version.evb";

    public static final int VERSION_AUDIO = -3;

    /**
     * 原创包的目录版本
     */
    public static final int VERSION_MAKER = -11;


    /**
     * Created empty by getVersionInfos when null, so callers of that getter never receive null.
     */
    private List<VersionInfo> versionInfo ;
    private Map<String , VersionInfo> index;//添加二级索引

    /**
     * VersionInfo does not override equals, so membership and removal in this set go by instance
     * identity.
     */
    private Set<VersionInfo> makerIndex;


    public List<VersionInfo> getVersionInfos() {
        if(versionInfo == null){
            versionInfo = new ArrayList<>();
        }
        return versionInfo;
    }

    /**
     * Only the list is replaced here; index and makerIndex keep their old contents until
     * clearIndex or used runs.
     */
    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }


    /**
     * If the book is already indexed, its version and url are updated in place; otherwise a new
     * entry is appended, so the list and the map stay in step. makerIndex is not touched here, so
     * a book added with VERSION_MAKER appears in it only after used rebuilds.
     */
    public VersionFile addVersionInfo(String book , int version  , String url){
        if(index == null){
            used();
        }

        VersionInfo versionInfo = index.get(book);
        if(versionInfo == null){
            versionInfo = new VersionInfo(book,version,url);
        }else {
            versionInfo.setVersion(version);
            versionInfo.setUrl(url);
        }

        // This check comes before the put so that an existing book is not appended to the list a
        // second time.
        if(!index.containsKey(book)){
            getVersionInfos().add(versionInfo);
        }

        index.put(versionInfo.book,versionInfo);

        return this;
    }

    public VersionFile delVersionInfo(String book){
        if(index == null || makerIndex == null){
            used();
        }

        // Removal from the list and the set works because the same instance is stored in the map,
        // the list and the set.
        VersionInfo versionInfo = index.remove(book);
        if(versionInfo != null) {
            getVersionInfos().remove(versionInfo);
            makerIndex.remove(versionInfo);
        }

        return this;
    }


    /**
     * Rebuilds both indexes from the list and returns true if any book was indexed. When a book
     * name is duplicated, the later entry wins in the map; for example, entries a(v2) then a(v5)
     * leave a pointing to the v5 entry.
     */
    public boolean used(){
        if(index == null){
            index = new HashMap<>();
        }else {
            index.clear();
        }


        if(makerIndex == null){
            makerIndex = new HashSet<>();
        }else {
            makerIndex.clear();
        }


        if(getVersionInfos() != null && getVersionInfos().size() > 0){
            for(VersionInfo item: getVersionInfos()){
                index.put(item.book,item);

                if(item.version == VERSION_MAKER){
                    makerIndex.add(item);
                }
            }
        }

        return index.size() > 0;
    }

    public Set<VersionInfo> getUnLinkdIndex(){
        if(makerIndex == null){
            used();
        }

        return makerIndex;
    }

    public VersionInfo getVersionInfo(String book){ //这个方法对外可以用于判断资源包中是否存在此book，即version.evb中是否存在记录
        if(index == null){
            used();
        }

        return index.get(book);
    }

    public int getVersionFromBook(String book){
        VersionInfo info = getVersionInfo(book);
        if(info == null){
            return 1;
        }

        return info.getVersion();
    }

    public Map<String , VersionInfo> getIndex(){
        if(index == null){
            used();
        }

        return index;
    }

    public void clearIndex(){
        index = null;
        makerIndex = null;
    }

    public String getUrlFromBook(String book){
        VersionInfo info = getVersionInfo(book);
        if(info == null){
            return null;
        }

        return info.getUrl();
    }

    /**
     * One book's entry: its name, version and download url, plus audioId and bookId, which
     * toString leaves out.
     */
    public static class VersionInfo{
        private String book;//绘本名称
        private int version;//绘本版本
        private String url;//绘本下载链接

        private Integer audioId;//原创音频ID

        private int bookId;

        public VersionInfo() {
        }

        public VersionInfo(String book, int version, String url) {
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public void setAudioId(Integer audioId) {
            this.audioId = audioId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
