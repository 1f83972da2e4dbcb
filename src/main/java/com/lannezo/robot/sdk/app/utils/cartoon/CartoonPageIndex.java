/*
 * Keeps a process-wide index of the current picture book. Two mappings loaded from files turn
 * recognizer ids into book names (covers) and page names (inner pages). loadPageInfos builds
 * lookups between page numbers, page names, solid-colour pages and optional similar-page sets.
 * PageSearcher reads all of this through getInstance to name raw results, find neighbouring pages
 * and decide whether two pages match. loadMapping must run before ids can be named, and
 * setBookName should come before loadPageInfos because each page entity is stamped with the
 * current book name.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 用于缓存绘本页码以及相似页码
 */

public class CartoonPageIndex {

    private static final String TAG = CartoonPageIndex.class.getSimpleName();

    /**
     * Names of pages flagged as solid-colour in the last loaded page list; PageSearcher uses it to
     * accept a page that the recognizer could not score.
     */
    private Set<String> solidPageNames;
    /**
     * Per-page set of pages that count as the same page; filled only while useSimilar is true.
     */
    private Map<ImageInfo.PageInfo, Set<ImageInfo.PageInfo>> similarPages;
    /**
     * Page number to page info. Numbers are expected to run from 0 without gaps, because
     * getPageByIndex bounds lookups by the map size.
     */
    private Map<Integer, ImageInfo.PageInfo> pagesByIndex;
    /**
     * Inverse of pagesByIndex, from page name to page number; a repeated name keeps the number of
     * its last entry.
     */
    private Map<String, Integer> indexByName;
    /**
     * While false, loadPageInfos builds no similarity map and isSamePage falls back to comparing
     * page names.
     */
    private boolean useSimilar = false;
    private String bookName;

    private LocalFeaMapping mapping;//用于拍本图片的映射文件
    private LocalFeaMapping featureMapping;//用于绘本封面的映射文件

    /**
     * Created eagerly; getInstance only builds another if this is null, and does so without
     * locking.
     */
    private static CartoonPageIndex instance=new CartoonPageIndex();
    private HashMap<String, String> cache=new HashMap<>();
    /**
     * Fallback book names indexed by cover id, used when no cover mapping has names or the id lies
     * outside it.
     */
    private String[] builtInNames = {"阿利的红斗篷", "boxer_and_the_fish", "爸爸去上班", "迟到大王",
            "彩虹色的花", "chicken_licken", "cook,pot,cook!", "dick_and_his_cat", "大脚丫跳芭蕾",
            "动物绝对不应该穿衣服", "当我想睡的时候", "风到哪里去了", "get_the_rabbit!", "好安静的蟋蟀",
            "獾的礼物", "和甘伯伯去游河", "画了一匹蓝马的画家", "好想马上见到你", "I_will_get_you",
            "lots_of_nuts", "驴小弟变石头", "魔法亲亲", "母鸡萝丝去散步", "妈妈买绿豆", "你睡不着吗",
            "你喜欢", "那只深蓝色的鸟是我爸爸", "跑跑镇", "rabbit_and_the_run", "right_for_me",
            "run,run!", "生活微百科记事情", "生活微百科上厕所", "生活微百科做梦",
            "山姆和大卫去挖洞", "神奇变身水", "是谁嗯嗯在我的头上", "三只小猪的真实故事", "the_big_carrot", "逃家小兔",
            "the_king_and_his_wish", "小黑鸟", "小蜡笔大罢工", "小羊和蝴蝶", "小猪变形记", "一寸虫",
            "一园青菜成了精", "夜莺"};

    public static CartoonPageIndex getInstance(){
        if(instance==null){
            instance = new CartoonPageIndex();
        }
        return instance;
    }

    public String getFeatureFile(String bookName){
        return CartoonManager.getFeatureFilePath(bookName);
    }

    public String getFeatureMappingFile(String bookName){
        return CartoonManager.getFeatureMappingFilePath(bookName);
    }
    /**
     * Resolves a cover id to a book name. The loaded cover mapping wins when it has names and the
     * id is in range; otherwise the built-in list is tried, and an id outside both gives an empty
     * string. With no cover mapping loaded, id 2 returns the third built-in name.
     */
    public String getBookNameById(int id){
        if(featureMapping!=null && featureMapping.getPageNames()!=null && featureMapping.getPageNames().size()>0){
            Log.d(TAG,"getBookNameFromBookId , bookNo:"+id+" ... use fm.fead ..."+featureMapping);
            if(id>=0 && id<featureMapping.getPageNames().size()){
                return featureMapping.getPageNames().get(id);
            }
        }
        if(builtInNames!=null){
            if(id>=0 && id<builtInNames.length){
                Log.d(TAG,"getBookNameFromBookId ,use inner feafmLibs ...");
                return builtInNames[id];
            }
            return "";
        }
        return "";
    }

    /**
     * 加载映射文件
     */
    public boolean loadMapping(String mappingFile,boolean fengm){
        File mappingF = new File(mappingFile);
        // A missing file returns false and leaves both mappings as they were.
        if(!mappingF.exists()){
            Log.e(TAG,"mappingfile is not exists:"+mappingFile);
            return false;
        }
        // fengm selects the cover mapping, otherwise the page mapping is loaded; a file that fails
        // to parse is deleted from disk.
        if(fengm){
            try {
                featureMapping = LocalFeaMapping.load(mappingF);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"fm fead file broken . will delete ..."+mappingFile);
                mappingF.delete();
            }
            // Success means the chosen mapping now holds at least one name.
            return featureMapping != null && featureMapping.getPageNames()!=null && featureMapping.getPageNames().size() > 0;
        }else{
            try {
                mapping = LocalFeaMapping.load(mappingF);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"fead file broken . will delete ..."+mappingFile);
                mappingF.delete();
            }
            return mapping != null && mapping.getPageNames()!=null && mapping.getPageNames().size() > 0;
        }
    }

    /**
     * Looks up a page name by id in the page mapping; a negative or out-of-range id, or no mapping
     * loaded, gives null, which createImageInfo treats as failure.
     */
    public String getMappedName(int noID) {
        String name = null;
        if (mapping != null) {
            if (noID < 0) {
                Log.d(TAG, "getNameFromMapping:noID is small ...." + noID);
                return null;
            }
            if (noID >= mapping.getPageNames().size()) {
                Log.d(TAG, "getNameFromMapping:noID is large ....:" + noID + "; size:" + mapping.getPageNames().size());
                return null;
            }
            name = mapping.getPageNames().get(noID);
            Log.d(TAG, "getNameFromMapping:noID:" + noID + ",name:" + name);
        } else {
            Log.e(TAG, "localFeaMapping is null!!!!");
        }
        return name;
    }

    /**
     * 使用相关联索引,便于快速查找
     */
    public void loadPageInfos(List<CartoonBookEntity.PBPInfo> pageInfos) {
        // A null or empty list returns early and leaves the previous book's indexes in place.
        if (pageInfos == null || pageInfos.size() <= 0) {
            return;
        }
        if (useSimilar) {
            if (similarPages == null) {
                similarPages = new HashMap<>();
            } else {
                similarPages.clear();
            }
        }
        if (pagesByIndex == null) {
            pagesByIndex = new HashMap<>();
        } else {
            pagesByIndex.clear();
        }
        if (indexByName == null) {
            indexByName = new HashMap<>();
        } else {
            indexByName.clear();
        }

        if (solidPageNames == null) {
            solidPageNames = new HashSet<>();
        } else {
            solidPageNames.clear();
        }
        // Each entry is stamped with bookName and indexed only if it carries page info; entries
        // without it are skipped.
        for (CartoonBookEntity.PBPInfo page : pageInfos) {
            page.setBookName(bookName);
            ImageInfo.PageInfo pageInfo = page.getByPage();
            if(pageInfo!=null){
                if(page.isSolidColor()){
                    solidPageNames.add(pageInfo.getPageName());
                }
                pagesByIndex.put(page.getPage(), pageInfo);
                indexByName.put(pageInfo.getPageName(), page.getPage());
                if (useSimilar) {
                    similarPages.put(pageInfo, page.getSimilar());
                }
            }

        }

    }


    /**
     * Returns null before loading and for negative indexes or ones at or past the map size; with
     * three pages loaded, index 3 is rejected without consulting the map.
     */
    public ImageInfo.PageInfo getPageByIndex(int index) {
        if (pagesByIndex == null) {
            return null;
        }
        Log.d(TAG, "indexForIndex:" + pagesByIndex + ";page:" + index);
        if (index >= 0 && index < pagesByIndex.size()) {
            return pagesByIndex.get(index);
        }
        return null;
    }

    public int getIndexByName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return -1;
        }
        if (indexByName == null) {
            return -1;
        }
        Log.d(TAG, "indexForName:" + indexByName + ";pageInfo:" + pageName);
        Log.d(TAG, "get:" + indexByName.get(pageName));
        // Unknown names give -1 rather than unboxing a null Integer.
        if (indexByName.get(pageName) == null) {
            return -1;
        }
        return indexByName.get(pageName);
    }

    /**
     * When a similarity set exists for a, membership in it decides; otherwise two non-null pages
     * match only if their page names are equal.
     */
    public boolean isSamePage(ImageInfo.PageInfo a, ImageInfo.PageInfo b) {
        if (similarPages != null && similarPages.get(a) != null) {
            return similarPages.get(a).contains(b);
        }
        if (a == null || b == null) {
            Log.e(PageSearcher.class.getSimpleName(), "p1 or p2 is null...." + a + b);
            return false;
        }
        boolean sameName = a.getPageName().equals(b.getPageName());
        Log.d(TAG, "isSamePage:" + sameName);
        return sameName;
    }

    /**
     * False until loadPageInfos has run.
     */
    public boolean isSolidPage(String pageName) {
        if (solidPageNames != null) {
            return solidPageNames.contains(pageName);
        }
        return false;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Cover images are built straight from the path with a synthetic page info (type 1, page 1,
     * content "r") and need no mapping. Inner pages take their file name from the page mapping for
     * noID and give null when it is unmapped.
     */
    public ImageInfo createImageInfo(String imgPath,int noID,boolean fengm){
        ImageInfo imageInfo;
        if(fengm){
            imageInfo = new ImageInfo(imgPath);
            imageInfo.setCartoonName(imgPath);
            ImageInfo.PageInfo pageInfo=new ImageInfo.PageInfo();
            pageInfo.setBookName(imgPath);
            pageInfo.setPageType(1);
            pageInfo.setPageNum(1);
            pageInfo.setPageContent("r");
            imageInfo.setPageInfo(pageInfo);
        }else{
            String imageName = getMappedName(noID);
            if(imageName==null){
                Log.e(TAG,"image name is null ......");
                return null;
            }
            Log.d(TAG,"getLocalPageInfo imageName:"+imageName);
            imageInfo = new ImageInfo(imgPath+"/"+imageName);
        }
        return imageInfo;
    }

}
