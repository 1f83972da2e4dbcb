/*
 * Models one picture book: title, version, id, feature file paths, an info block, per-page
 * records, page-by-page image links, read links and an interaction block. Page durations resolve
 * lazily in PageInfo.getLength, which prefers a stored length, then either duration string, then
 * probes the audio with MediaMetadataRetriever and caches the answer; the entity's getLength and
 * isSingleAudio build on that per-page data. getPagePoints turns each page's "x,y" strings into
 * CartoonPoint lists keyed by page number, and toHash builds a fingerprint from a chosen subset of
 * fields. Every nested class is an inner class, so each instance keeps a reference to its
 * enclosing entity.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPoint;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.utils.Log;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartoonBookEntity implements Serializable {
    private static final String TAG = CartoonBookEntity.class.getSimpleName();

    /**
     * One image region of a page; its coordinate list holds points as "x,y" strings.
     */
    public class Coordinate {
        public String readText;
        public String transText;
        public String readAudio;
        public String transAudio;
        public String rawText;
        public List<String> coordinate;

        /**
         * Converts every string to a CartoonPoint, e.g. ["10,20", "30.5,40"] gives (10,20) and
         * (30.5,40); a null or empty list gives null.
         */
        public List<CartoonPoint> getCoordinate() {
            if (coordinate != null && !coordinate.isEmpty()) {
                List<CartoonPoint> result = new ArrayList<>();
                for (int i = 0; i < coordinate.size(); i++) {
                    String coordinateStr = coordinate.get(i);
                    // One empty entry discards the whole region, not just that point.
                    if (TextUtils.isEmpty(coordinateStr)) {
                        return null;
                    }
                    // split drops trailing empty strings, so "1,2," still yields two parts and is
                    // accepted, while "1,2,3" or "5" makes the region null.
                    String[] strs = coordinateStr.split(",");
                    if (strs.length != 2) {
                        return null;
                    }
                    // A non-numeric part throws NumberFormatException, which neither this method
                    // nor getPagePoints catches.
                    float x = Float.parseFloat(strs[0]);
                    float y = Float.parseFloat(strs[1]);
                    result.add(new CartoonPoint(x, y));
                }
                return result;
            }
            return null;
        }
    }


    /**
     * Never reassigned in this class; its only reader is toHash.
     */
    private long updateTime = 0;
    public String backCover;
    public boolean isRecordCartoon = false;
    private boolean point;
    private String etcbUrl;
    /**
     * Starts empty rather than null; there is no setter, and Info keeps its own separate isbn.
     */
    private String isbn = "";
    @Expose
    private String title;
    @Expose
    private int version;
    /**
     * Defaults to -1 rather than 0 when no id has been assigned.
     */
    @Expose
    private int bookId = -1;
    @Expose
    private String reader;
    @Expose
    private String feature_file_path;
    @Expose
    private String feature_mapping_path;
    @Expose
    private Info info;
    @Expose
    private List<PageInfo> pageInfo;
    @Expose
    private List<PBPInfo> pagebypage;
    @Expose
    private List<ReadInfo> readInfo;
    @Expose
    private CatoonBookInteractionWrapper interactions;


    public int userid;

    public String getIsbn() {
        return isbn;
    }

    public boolean isPoint() {
        return point;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }

    public String getEtcbUrl() {
        return etcbUrl;
    }

    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    /**
     * Requires pageInfo to be set. For a single-audio book the first page's length stands for the
     * whole; otherwise page lengths are summed, e.g. 3000 and 4500 give 7500. Each page's
     * getLength may open the audio source, so this can be slow.
     */
    public long getLength() {
        if (isSingleAudio()) {
            return getPageInfo().get(0).getLength();
        } else {
            long duration = 0;
            for (int i = 0; i < getPageInfo().size(); i++) {
                duration += getPageInfo().get(i).getLength();
            }
            return duration;
        }
    }

    /**
     * True only when every page has a non-empty audio string; an empty list gives true. A page
     * whose getLength probe failed has had its audio cleared and counts as missing.
     */
    public boolean isFullRecord() {
        for (PageInfo pageInfo : getPageInfo()) {
            if (TextUtils.isEmpty(pageInfo.getAudio())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks at the first two pages only: true when they share the same non-null audio string but
     * report different seek positions, e.g. both "book.mp3" with seek 0 and 15000. Fewer than two
     * pages gives false.
     */
    public boolean isSingleAudio() {
        if (getPageInfo().size() <= 1)
            return false;
        if (getPageInfo().get(0).getAudio() != null && getPageInfo().get(0).getAudio().equals(getPageInfo().get(1).getAudio())) {
            if (getPageInfo().get(0).getSeekto() != getPageInfo().get(1).getSeekto())
                return true;
        }
        return false;
    }

    /**
     * Points every page at the same audio path; lengths already cached on the pages are kept, not
     * recomputed for the new source.
     */
    public void setAudioPathToLocal(String path) {
        for (PageInfo pageInfo : getPageInfo()) {
            pageInfo.setAudio(path);
        }
    }

    /**
     * Returns the text after the last '/', e.g. "dir/sub/b.mp3" gives "b.mp3". split drops
     * trailing empty parts, so "dir/sub/" gives "sub"; a string without '/', or a null or empty
     * one, comes back unchanged.
     */
    public static String getFileNameFromURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] tmp = url.split("/");
            if (tmp.length > 1) {
                return tmp[tmp.length - 1];
            }
        }
        return url;
    }

    public boolean hasAudio() {
        return getPageInfo().size() == 0;
    }

    public int getBookId() {
        return this.bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public class Info implements Serializable {
        @Expose
        private String subject;
        @Expose
        private String auther;
        @Expose
        private String time;
        @Expose
        private String isbn;


        public String getAuther() {
            return auther;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }
    }

    /**
     * One page of the book: audio source with its duration and seek position, page number, text,
     * video, picture and image regions.
     */
    public class PageInfo implements Serializable {
        @Expose
        private long length = 0;
        @Expose
        private String audio;
        /**
         * -1 until set directly or parsed from seekTime by getSeekto.
         */
        @Expose
        private long seekto = -1;
        @Expose
        private String seekTime;
        @Expose
        private int page;
        @Expose
        private String text;
        @Expose
        private String video;
        @Expose
        private String picExplain;
        /**
         * Two spellings of the duration string are kept; getLength checks lenthTime before
         * lengthTime.
         */
        @Expose
        private String lengthTime;
        @Expose
        private String lenthTime;  //时长
        @Expose
        private String pic;
        private List<Coordinate> img_section;


        public List<Coordinate> getImg_section() {
            return img_section;
        }

        public void setImg_section(List<Coordinate> img_section) {
            this.img_section = img_section;
        }

        /**
         * Resolves the duration in this order: a non-zero stored length; lenthTime, then
         * lengthTime, each parsed by DateUtils.parseMinSecToMillis and not cached; 0 when audio is
         * empty or ends in "null"; otherwise the duration read from the audio source, which is
         * stored in length.
         */
        public long getLength() {
            if (length != 0) {
                return length;
            }
            if (!TextUtils.isEmpty(lenthTime)) {
                return getLenthTime();
            }
            if (!TextUtils.isEmpty(lengthTime)) {
                return getLengthTime();
            }

            // isNullFileUrl also clears audio when it matches, so this check changes state.
            if (TextUtils.isEmpty(audio) || isNullFileUrl(audio)) {
                return 0;
            }


            Log.d(TAG, "getLength: " + audio);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The overload taking a URI and a header map accepts network sources as well as
                // local paths; the map is empty, so no extra headers are sent.
                Map<String, String> headers = new HashMap<>();
                mmr.setDataSource(audio, headers);
                // The duration metadata is a millisecond string; if it is missing,
                // Long.parseLong(null) throws NumberFormatException, which the catch below
                // handles.
                length = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                // Any failure clears audio, so later calls return 0 at the empty-audio check
                // without probing again, and isFullRecord then reports false.
                setAudio(null);
                Log.e(TAG, "getLength: " + e.toString());
            } finally {
                try { mmr.release(); } catch (java.io.IOException ignored) { } // release() declares IOException from API 29
                // Returns the stored length, which is still 0 after a failure.
                return length;
            }
        }

        /**
         * Matches any value ending in "null", e.g. "files/null", and clears audio as a side
         * effect.
         */
        private boolean isNullFileUrl(String audio) {
            if (audio.endsWith("null")) {
                setAudio(null);
                return true;
            }
            return false;
        }


        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getPicExplain() {
            return picExplain;
        }

        public void setPicExplain(String picExplain) {
            this.picExplain = picExplain;
        }

        public long getLengthTime() {
            return DateUtils.parseMinSecToMillis(lengthTime);
        }

        public boolean isContentPage() {
            return false;
        }


        public long getLenthTime() {
            return DateUtils.parseMinSecToMillis(lenthTime);
        }


        public void setLenthTime(String lenthTime) {
            this.lenthTime = lenthTime;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }

        public String getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(String seekTime) {
            this.seekTime = seekTime;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * A positive seekto is returned as is. Otherwise a non-empty seekTime is parsed and
         * stored, and with no seekTime the stored value (-1 by default) is returned. A parse
         * result of 0 or less is parsed again on every call.
         */
        public long getSeekto() {
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                }
                seekto = DateUtils.parseMinSecToMillis(seekTime);
            }
            return seekto;
        }

        public void setSeekto(long seekto) {
            this.seekto = seekto;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    ", seekto=" + seekto +
                    ", seekTime='" + seekTime + '\'' +
                    ", page=" + page +
                    ", text='" + text + '\'' +
                    ", page=" + video +
                    ", text='" + picExplain + '\'' +
                    ", img_section='" + img_section + '\'' +
                    ", length=" + length +
                    '}';
        }


        /**
         * Only the audio value goes in, so the entity's toHash ignores page text, page number and
         * stored length.
         */
        public String toHash() {
            return "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    '}';
        }
    }

    public class PBPInfo implements Serializable {
        @Expose
        private String similar;
        @Expose
        private int page;
        @Expose
        private String bypage;
        @Expose
        private int solidcolor;


        private String bookName;

        public int getPage() {
            return page;
        }


        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        /**
         * Only the exact value 1 counts; 0 or any other number gives false.
         */
        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        /**
         * Never returns null: an empty or null similar gives an empty set. Otherwise each name
         * becomes an ImageInfo on "bookName/name", e.g. bookName "b" and similar "p1,p2" give
         * "b/p1" and "b/p2"; the set keeps distinct PageInfo values under their equals and
         * hashCode.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            Set<ImageInfo.PageInfo> _similar = new HashSet<>();
            if (TextUtils.isEmpty(similar)) return _similar;
            String[] similars = similar.split(",");

            for (String s : similars) {
                _similar.add(new ImageInfo(bookName + "/" + s).getPageInfo());
            }
            return _similar;
        }

        public ImageInfo.PageInfo getByPage() {
            // Returns null when bypage is empty; otherwise builds the path the same way getSimilar
            // does.
            if (TextUtils.isEmpty(bypage)) return null;
            return new ImageInfo(bookName + "/" + bypage).getPageInfo();
        }


        public void setPage(int page) {
            this.page = page;
        }


        public void setBypage(String bypage) {
            this.bypage = bypage;
        }
    }

    class ReadInfo implements Serializable {


        @Expose
        private String url;
        @Expose
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }


    public List<PageInfo> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(List<PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public List<PBPInfo> getPagebypage() {
        return pagebypage;
    }

    public void setPagebypage(List<PBPInfo> pagebypage) {
        this.pagebypage = pagebypage;
    }

    public String getFeature_file_path() {
        return feature_file_path;
    }

    public void setFeature_file_path(String feature_file_path) {
        this.feature_file_path = feature_file_path;
    }


    public String getFeature_mapping_path() {
        return feature_mapping_path;
    }

    public void setFeature_mapping_path(String feature_mapping_path) {
        this.feature_mapping_path = feature_mapping_path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<ReadInfo> getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(List<ReadInfo> readInfo) {
        this.readInfo = readInfo;
    }

    /**
     * Holds one interactions audio string and a list of per-page interaction descriptions.
     */
    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private String interactions_mp3;
        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;

        public String getInteractions_mp3() {
            return interactions_mp3;
        }

        public void setInteractions_mp3(String interactions_mp3) {
            this.interactions_mp3 = interactions_mp3;
        }

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return interactions_desc;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> interactions_desc) {
            this.interactions_desc = interactions_desc;
        }
    }

    @Override
    public String toString() {
        return "CartoonBookEntity{" +
                "isRecordCartoon=" + isRecordCartoon +
                ", title='" + title + '\'' +
                ", version=" + version +
                ", reader='" + reader + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", info=" + info +
                ", pageInfo=" + pageInfo +
                ", readInfo=" + readInfo +
                ", interactions=" + interactions +
                '}';
    }

    /**
     * Fingerprint built from title, both feature paths, version, updateTime, each page's audio and
     * etcbUrl; bookId, reader, info, isbn and page text do not affect it, so entities differing
     * only there give the same string. A null page list contributes an empty part, and the result
     * is logged before being returned.
     */
    public String toHash() {
        String pageInfos = "";
        if (pageInfo != null) {
            for (PageInfo _info : pageInfo) {
                pageInfos += _info.toHash();
            }
        }

        String info = "CartoonBookEntity{" +
                ", title='" + title + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", feature_mapping_path='" + feature_mapping_path + '\'' +
                ", version='" + version + '\'' +
                ", updateTime=" + updateTime +
                ", pageInfo=" + pageInfos +
                ", etcbUrl=" + etcbUrl +
                '}';
        Log.d(TAG, "toHash..." + info);
        return info;
    }

    /**
     * return 单页的图片区域坐标
     */
    public SparseArray<List<List<CartoonPoint>>> getPagePoints() {
        // Returns null when there are no pages; otherwise maps each page number to that page's
        // regions, each region a list of points.
        List<PageInfo> pageInfos = getPageInfo();
        if (pageInfos == null || pageInfos.isEmpty()) {
            return null;
        }

        SparseArray<List<List<CartoonPoint>>> pagePoints = new SparseArray<>();

        for (int i = 0; i < pageInfos.size(); i++) {
            List<List<CartoonPoint>> points = new ArrayList<>();
            // Pages with a null or empty img_section are left out of the map entirely rather than
            // mapped to an empty list.
            if (pageInfos.get(i) != null && pageInfos.get(i).getImg_section() != null
                    && !pageInfos.get(i).getImg_section().isEmpty()) {
                List<Coordinate> coordinateList = pageInfos.get(i).getImg_section();
                for (Coordinate coordinate : coordinateList) {
                    List<CartoonPoint> cartoonPoint = coordinate.getCoordinate();
                    // A region that fails to parse is skipped, so a page whose regions all fail
                    // maps to an empty list.
                    if (cartoonPoint == null) {
                        continue;
                    }
                    points.add(cartoonPoint);
                }
                // Keyed by the page field, not the list index. append is cheapest for increasing
                // keys and falls back to a normal put otherwise, so a repeated page number
                // replaces the earlier entry.
                pagePoints.append(pageInfos.get(i).page, points);
            }
        }

        return pagePoints;
    }


}
