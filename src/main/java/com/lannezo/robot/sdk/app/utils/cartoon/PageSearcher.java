/*
 * Picks the best page match from a list of recognizer candidates, each a name with a score, for
 * either a book cover or an inner page. A factory fills the fields, decodes raw (id, score) arrays
 * if needed and runs search at once, so getResult can be called straight away. For inner pages,
 * search takes the first candidate, lets adjustResult snap it to the current, next or previous
 * page with score bonuses, then folds the rest in through selectWithCover. Page identity,
 * neighbours and solid-colour pages come from the shared CartoonPageIndex. Candidates are changed
 * in place as their names and scores are adjusted.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class PageSearcher {

    private static final String TAG = PageSearcher.class.getSimpleName();
    private String bookName;
    /**
     * Page the reader was last on; adjustResult fills it with page 0 when empty, and that value
     * stays for later candidates.
     */
    private String currentPage;
    private List<SearchResultValue> results;
    private boolean isCover;
    /**
     * When true, a negative-scored candidate may still become a solid-colour page through
     * handleSolidPage.
     */
    private boolean allowSolid = false;
    /**
     * Only "net" makes a cover search compare candidates beyond the first.
     */
    private String mode;
    /**
     * Null and false behave alike here; only true gives non-cover pages the larger bonus in
     * selectWithCover.
     */
    private Boolean preferCover;


    /**
     * Runs search before returning, so every field search reads is set first.
     */
    public static PageSearcher create(
            List<SearchResultValue> results, String currentPage, String bookName, boolean isCover,
            boolean enabled, boolean allowSolid, String mode, Boolean preferCover) {
        PageSearcher searcher = new PageSearcher();
        searcher.currentPage = currentPage;
        searcher.results = results;
        searcher.bookName = bookName;
        searcher.isCover = isCover;
        searcher.enabled = enabled;
        searcher.allowSolid = allowSolid;
        searcher.mode = mode;
        searcher.preferCover = preferCover;
        searcher.search();
        return searcher;
    }

    /**
     * Same as create, but first decodes raw (id, score) pairs; ids are named from the cover or
     * page mapping according to isCover.
     */
    public static PageSearcher createFromArray(
            int[] result, String currentPage, String bookName, boolean isCover,
            boolean enabled, boolean allowSolid, String mode, Boolean preferCover) {

        PageSearcher searcher = new PageSearcher();
        searcher.currentPage = currentPage;
        searcher.results = SearchResultValue.parseResults(result, isCover, bookName);
        searcher.bookName = bookName;
        searcher.isCover = isCover;
        searcher.enabled = enabled;
        searcher.allowSolid = allowSolid;
        searcher.mode = mode;
        searcher.preferCover = preferCover;
        searcher.search();
        return searcher;
    }

    public String getBookName() {
        return this.bookName;
    }

    private PageSearcher() {
    }

    /**
     * When false, adjustResult leaves every candidate as the recognizer gave it.
     */
    private boolean enabled = true;

    public void search() {
        startTime = System.currentTimeMillis();
        best = new SearchResultValue();
        best.isCover = isCover;
        logSearch("============>search " + mode + ";book name:" + this.bookName + ";isFenmgian:" + isCover);
        int count = getCount();
        // No candidates yields a placeholder with score -1 and book name "None" rather than null.
        if (count < 1) {
            logSearch("search resuilt -1: no find ...");
            best.score = -1;
            best.bookName = "None";
            return;
        }
        // Covers skip page adjustment, and outside "net" mode only the top candidate counts.
        if (isCover) {
            best = getResultAt(0);
            logSearch("search resuilt 0:" + best);
            if ("net".equals(mode)) {
                best = combineResults(best, true);
            }
            return;
        }
        best = getResultAt(0);
        logSearch("search resuilt 0:" + best);

        // A negative top score ends the search; with allowSolid it may first become a solid-colour
        // page at score THRESH.
        if (best.score < 0) {
            if (allowSolid) {
                adjustResult(best);
            }
            return;
        }
        adjustResult(best);
        if (count <= 1) {
            return;
        }
        best = combineResults(best, true);
    }

    /**
     * One candidate: book, page name, score and its position in the result list, which getResultAt
     * writes on each read.
     */
    public static class SearchResultValue {
        private String bookName;
        private String pageName;
        private boolean isCover;
        private int score;
        private ImageInfo imageInfo;
        private int index;
        private CartoonPoint hint;//本次识别的坐标信息...

        @Override
        public String toString() {
            return "SearchResultValue{" +
                    "score=" + score +
                    ", bookName='" + bookName + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", isFengmian=" + isCover +
                    ", imageInfo=" + imageInfo +
                    '}';
        }

        public CartoonPoint getHint() {
            return hint;
        }

        public void setHint(CartoonPoint hint) {
            this.hint = hint;
        }

        public SearchResultValue() {
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return this.score;
        }

        /**
         * An odd trailing element is ignored, so {3, 80, 7} gives one value, named from id 3, with
         * score 80.
         */
        public static List<SearchResultValue> parseResults(int[] result, boolean isCover, String bookName) {
            List<SearchResultValue> values = new ArrayList<>();
            if (result == null || result.length <= 0) {
                return values;
            }
            // result holds pairs of (id, score)
            for (int i = 0; i < result.length / 2; i++) {
                SearchResultValue value = new SearchResultValue();
                value.pageName = nameOf(result[i * 2], isCover);
                value.score = result[i * 2 + 1];
                value.isCover = isCover;
                value.bookName = bookName;
                values.add(value);
            }
            return values;
        }

        /**
         * Negative ids become "none"; cover ids go through the book-name lookup (empty when
         * unknown) and page ids through the page mapping (null when unknown).
         */
        public static String nameOf(int id, boolean isCover) {

            if (id >= 0) {
                if (isCover) {
                    return CartoonPageIndex.getInstance().getBookNameById(id);
                } else {
                    return CartoonPageIndex.getInstance().getMappedName(id);
                }

            }
            return "none";
        }

        public int getIndex() {
            return this.index;
        }

        public String getPageName() {
            return this.pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }


        /**
         * Builds the image info from bookName/pageName on first call and caches it, but copies the
         * current score in on every call so later score changes show up.
         */
        public ImageInfo getImageInfo() {

            if (imageInfo != null) {
                imageInfo.setScore(score);
                return imageInfo;
            }
            imageInfo = new ImageInfo(this.bookName + "/" + this.pageName);
            imageInfo.setScore(score);
            return imageInfo;
        }
    }


    private void logSearch(String msg) {
        Log.d(TAG, msg);
        ImageLog.logDebug(msg);
    }

    private void logResult(String msg) {
        Log.d(TAG, msg);
        ImageLog.logResultAll(msg);
    }

    /**
     * Folds candidates 1 onward into oldPage, keeping whichever the selector prefers at each step,
     * and logs the time since search began.
     */
    private SearchResultValue combineResults(SearchResultValue oldPage, boolean normal) {
        long endTime;
        int count = getCount();
        SearchResultValue newer;
        for (int i = 1; i < count; i++) {
            newer = getResultAt(i);
            logSearch("search resuilt " + i + ":" + newer);
            if (normal) {
                oldPage = selectWithCover(newer, oldPage, i);
            } else {
                oldPage = selectBetter(newer, oldPage, i);
            }
        }
        endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        logSearch("search resuilt final ===>:" + oldPage + ";use time:" + useTime + "ms");
        return oldPage;
    }

    private SearchResultValue best;
    private long startTime;

    public SearchResultValue getResult() {
        logResult("mode:" + mode + ";result:" + best);
        return best;
    }

    /**
     * Also records the position on the list element itself, so reading a candidate changes it.
     */
    public SearchResultValue getResultAt(int index) {
        SearchResultValue value = results.get(index);
        value.index = index;
        return value;
    }

    public int getCount() {
        return results != null ? results.size() : 0;
    }

    /**
     * Both names are resolved against this searcher's book before the index compares them.
     */
    private boolean isSamePage(String p1, String p2) {
        ImageInfo.PageInfo pageInfo1 = getPageInfo(p1);
        ImageInfo.PageInfo pageInfo2 = getPageInfo(p2);
        return CartoonPageIndex.getInstance().isSamePage(pageInfo1, pageInfo2);
    }

    /**
     * Returns the name of the page stride places away from current by page number. Gives null if
     * current is empty or unindexed, or if the target is below 0 or outside the index.
     */
    public String getNeighborPage(String current, int stride) {
        if (TextUtils.isEmpty(current)) {
            return null;
        }
        ImageInfo.PageInfo pageInfo = getPageInfo(current);
        int index = CartoonPageIndex.getInstance().getIndexByName(pageInfo == null ? null : pageInfo.getPageName());
        if (index >= 0) {
            if (index + stride >= 0) {
                ImageInfo.PageInfo nextPage = CartoonPageIndex.getInstance().getPageByIndex(index + stride);
                if(nextPage==null){
                    return null;
                }else{
                    return nextPage.getPageName();
                }
            }
        }
        return null;
    }

    /**
     * Derives page info by parsing bookName/pageName as an image path; CartoonPageIndex is not
     * consulted.
     */
    public ImageInfo.PageInfo getPageInfo(String current) {
        Log.d(TAG, "getPageInfo:" + bookName + ";pageName:" + current);
        return new ImageInfo(this.bookName + "/" + current).getPageInfo();
    }

    /**
     * Tries the current, next and last page in that order and takes the first non-empty one whose
     * page type is not 2 or that is listed as solid, giving it score THRESH. If none qualifies,
     * the candidate stays negative.
     */
    private void handleSolidPage(SearchResultValue newer, String next, String last) {
        //处理纯色页情况...
        String[] pages = new String[]{currentPage, next, last};
        Log.d(TAG, "begin handleSolidPage,pages:" + pages);
        for (String page : pages) {
            if (TextUtils.isEmpty(page)) {
                continue;
            }
            boolean pageChecked = getPageInfo(page).getPageType() != 2;
            boolean pageMarkeSolid = CartoonPageIndex.getInstance().isSolidPage(page);
            Log.d(TAG, "handleSolidPage,isLikeSolid:" + pageChecked + ";isSolidFromCfg:" + pageMarkeSolid);
            if (pageChecked || pageMarkeSolid) {
                Log.d(TAG, "handle solid page ..." + page);
                newer.setPageName(page);
                newer.setScore(THRESH);
                break;
            }
        }
    }

    /**
     * Snaps a candidate to a page near where the reader is and raises its score: the current page
     * gets +20 (+10 in card mode), the next page +15 and the previous page +10. For example, a
     * candidate scored 50 that matches the next page becomes that page at 65. In card mode, a next
     * or previous match is left untouched, and a candidate matching none of the three is
     * unchanged.
     */
    private void adjustResult(SearchResultValue newer) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(currentPage)) {
            ImageInfo.PageInfo first = CartoonPageIndex.getInstance().getPageByIndex(0);
            if (first == null) {
                Log.d(TAG, "oldPage is empty...");
                return;
            }
            currentPage = first.getPageName();
        }

        String next = getNeighborPage(currentPage, 1);
        String last = getNeighborPage(currentPage, -1);
        Log.d(TAG, "now:" + currentPage + "; newer:" + newer.getPageName() + ";next:" + next + ";last:" + last);

        // A negative score means no real match, so only the solid-page fallback applies.
        if (newer.getScore() < 0) {
            handleSolidPage(newer, next, last);
            return;
        }

        if (isSamePage(currentPage, newer.getPageName())) {
            //如果在同一页,直接用老页
            newer.setPageName(currentPage);
            if (CameraStateManager.getInstance().isCardMode()) {
                newer.setScore(newer.getScore() + 10);
            } else {
                newer.setScore(newer.getScore() + 20);
            }
            Log.d(TAG, "same page ..." + newer);
        } else if (next != null && isSamePage(next, newer.getPageName())) {
            //如果新页和下一页是同一页,则人为翻过去了,应该自动加页面

            //卡片模式下不允许自动加页码
            if (CameraStateManager.getInstance().isCardMode()) {
                return;
            }
            newer.setPageName(next);
            newer.setScore(newer.getScore() + 15);
            Log.d(TAG, "next page ..." + newer);

        } else if (last != null && isSamePage(last, newer.getPageName())) {
            //如果新页和前一页是同一页,则人为前翻了,减页码

            //卡片模式下不允许自动减页码
            if (CameraStateManager.getInstance().isCardMode()) {
                return;
            }
            newer.setPageName(last);
            newer.setScore(newer.getScore() + 10);
            Log.d(TAG, "last page ..." + newer);
        }
    }

    /**
     * Ratio of leading to second candidate score, recorded by selectBetter at index 1; stays 0
     * otherwise.
     */
    private double ratio = 0;
    /**
     * Score given to a page chosen by handleSolidPage.
     */
    final static int THRESH = 20;

    public double getRatio() {
        return ratio;
    }

    /**
     * Keeps oldPage unless newer scores higher, and an oldPage above 10 that beats newer by more
     * than 1.5 times also gains 10. With 30 against 15 the ratio is 2.0, so oldPage wins at 40. A
     * zero newer score gives an infinite ratio rather than an exception, since the division is
     * done in double.
     */
    private SearchResultValue selectBetter(SearchResultValue newer, SearchResultValue oldPage, int index) {
        adjustResult(newer);
        SearchResultValue ret = oldPage;
        double ratio = ((double) oldPage.score) / ((double) newer.score);
        if (index == 1) {
            this.ratio = ratio;
        }
        //模糊匹配的相似度可以设置大一些
        if (oldPage.score > 10 && ratio > 1.5) {
            logSearch("size Of THRESH is big:" + ratio);
            oldPage.setScore(oldPage.score + 10);
            ret = oldPage;
        } else if (oldPage.score >= newer.score) {
            ret = oldPage;
        } else {
            ret = newer;
        }
        return ret;
    }


    /**
     * Adjusts newer when it has a real score or solid pages are allowed, adds cover bonuses to
     * both sides, and keeps oldPage on a tie.
     */
    private SearchResultValue selectWithCover(SearchResultValue newer, SearchResultValue oldPage, int index) {
        if (newer.getScore() >= 0 || allowSolid) {
            adjustResult(newer);
        }
        SearchResultValue ret = oldPage;

        // cover pages get a bonus; non-cover pages get a larger one when preferCover is set
        int nonCoverBonus = 30;
        int coverBonus = 15;
        // The leader from candidate 0 gets its bonus once, here; any later leader is a candidate
        // that already took its bonus below.
        if (index == 1) {
            if (oldPage.getImageInfo() != null && oldPage.getImageInfo().getPageInfo() != null) {
                int extra = oldPage.getImageInfo().getPageInfo().isCoverPage() ? coverBonus : 0;
                if (preferCover != null && !oldPage.getImageInfo().getPageInfo().isCoverPage()) {
                    if (preferCover) {
                        extra = nonCoverBonus;
                    }
                }
                oldPage.setScore(oldPage.score + extra);
            }
        }
        // Without allowSolid a negative candidate is not turned into a page, so it cannot win.
        if (newer.getScore() < 0 && !allowSolid) {
            return oldPage;
        }
        // For example, an oldPage of 40 on a cover becomes 55 at index 1, while a non-cover newer
        // at 50 with preferCover true becomes 80 and wins.
        if (newer.getImageInfo() != null) {
            int extra = newer.getImageInfo().getPageInfo().isCoverPage() ? coverBonus : 0;
            if (preferCover != null && !newer.getImageInfo().getPageInfo().isCoverPage()) {
                if (preferCover) {
                    extra = nonCoverBonus;
                }
            }
            newer.setScore(newer.score + extra);
        }

        if (oldPage.score >= newer.score) {
            ret = oldPage;
        } else {
            ret = newer;
        }
        return ret;
    }
}
