/*
 * Parses a recognized image path of the form folder/file.ext into a book name, an image name, a
 * show type and, when the file name has at least four underscore parts, a PageInfo. Parsing runs
 * in the constructor and again from handle() or handle(ShowType) after setPathName. Each wraps
 * handleName, so its exceptions are logged rather than thrown. Callers set the score, finger point
 * and result image separately. PageInfo derives the page kind (cover, back cover, content or
 * non-content page) from the parsed numbers and side letter.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.docLog.ImageLog;
import com.lannezo.robot.utils.Log;

public class ImageInfo {
    private static final String TAG = ImageInfo.class.getSimpleName();
    private String cartoonName;
    private String imgName;
    private String cartoonInfo;
    private String name;
    private String uri;
    private EvPoint fingerPoint;
    private String resultImg;
    private float score;
    private ShowType showType;
    private PageInfo pageInfo;


    /**
     * A null or empty name leaves every field unset, showType included, so isCard, isCartoon and
     * isFinger all return false.
     */
    public ImageInfo(String name){
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResultAll("ImageInfo handleName crash ...imageName:"+name);
        }
    }

    public String getPathName() {
        return name;
    }

    public void setPathName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getImgName() {
        return imgName;
    }


    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isCard(){
        return showType == ShowType.card;
    }

    public boolean isCartoon(){
        return showType == ShowType.cartoonName;
    }

    public boolean isFinger(){
        return showType == ShowType.finger;
    }

    public void setShowType(ShowType showType){
        this.showType = showType;
    }

    /**
     * Worked example: "2001/2001_2_5_l.jpg" gives cartoonName "2001" and showType cartoonName.
     * Cutting the extension leaves imgName "2001_2_5_l", which yields a PageInfo with pageType 2,
     * pageNum 5 and pageContent "l". The first underscore part is not used.
     */
    private void handleName(String localPath){
        Log.d(TAG,"handleName:"+localPath);
        if(TextUtils.isEmpty(localPath)){
            return;
        }
        cartoonInfo = localPath;
        name = localPath;
        //封面/1111_1_1_i_0.jpg
        String[] infoSplit = localPath.split("/");
        if(infoSplit == null
             || infoSplit.length < 2){
            cartoonName = localPath;
        }else{
            if(infoSplit.length >= 2){
               cartoonName = infoSplit[0];
               imgName = infoSplit[1];
            }
        }
        // A folder named exactly card marks the image as a card. Any other folder, including a
        // whole path without a slash, is treated as a book.
        if("card".equals(cartoonName)){
            showType = ShowType.card;
        }else{
            showType = ShowType.cartoonName;
        }
        if(TextUtils.isEmpty(imgName)){
            return;
        }
        //1111_1_0_i.jpg
        String[] imgNameSpitd = imgName.split("\\.");
        Log.d("LocalFeatureCfg", "fs:" + imgNameSpitd[0]);
        if(imgNameSpitd == null
                || imgNameSpitd.length < 2){
        }else{
            imgName = imgNameSpitd[0];
        }
        //2001_1_1_a_0 //2001_1_15_2_a(没有对应的种子数据)
        String[] imgInfoSplit = imgName.split("_");
        try{
            if(imgInfoSplit == null
                    || imgInfoSplit.length < 4){
                Log.e(TAG,"page info is less 4...:"+imgName);
            }else{
                // pageInfo is assigned and given its name and book before the numbers are parsed.
                // A non-numeric second or third part therefore leaves a PageInfo whose pageType or
                // pageNum is null, and the NumberFormatException is only printed.
                pageInfo =new PageInfo();
                pageInfo.pageName = imgName;
                pageInfo.setBookName(cartoonName);
                pageInfo.setPageType(Integer.valueOf(imgInfoSplit[1]));
                pageInfo.setPageNum(Integer.valueOf(imgInfoSplit[2]));
                pageInfo.setPageContent(imgInfoSplit[3]);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the path set through setPathName and keeps showType as parsing derives it. An
     * empty path returns without any change.
     */
    public void handle(){
        if(TextUtils.isEmpty(name)){
            return;
        }
        cartoonInfo = name;
        if(TextUtils.isEmpty(cartoonInfo)){
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResultAll("ImageInfo handleName crash ...imageName:"+name);
        }
    }

    /**
     * showType is assigned after handleName because parsing always overwrites it with card or
     * cartoonName. An empty path returns before that, so the given type is not applied.
     */
    public void handle(ShowType showType){
        cartoonInfo = name;
        if(TextUtils.isEmpty(cartoonInfo)){
            Log.d(TAG,"handle... name is empty...");
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLog.logResultAll("ImageInfo handleName crash ...imageName:"+name);
        }
        this.showType = showType;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }

    //识别的绘本类型
    public enum ShowType{
        /**
         * Parsing sets cartoonName or card from the folder name. finger is set only through
         * setShowType or handle(ShowType).
         */
        cartoonName,card,finger
    }

    /**
     * <P>
     *  2008_2_1_l.jpg
     * </p>
     */
    public static class PageInfo {
        private String pageName; //1111_1_0_i
        private String bookName;
        private Integer pageType;//1 表示封面，2表示内页，3：表示其它
        private Integer pageNum;//页数，大于1000表示非内容页
        private String pageContent;//a表示全跨页，l表示左页，r表示右页(a ...l ...r 用在普通阅读的情况下)
        private String bulge;//是否有顶角
        public static final String PAGE_CONTENT_TYPE_ALL ="a";
        public static final String PAGE_CONTENT_TYPE_LEFT ="l";
        public static final String PAGE_CONTENT_TYPE_RIGHT ="r";
        public static final int OTHER_PAGE_BASE_NUM = 1000;
        public static final int PAGE_TYPE_COVER = 1;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;

        public PageInfo(){

        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public Integer getPageType() {
            return pageType;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public boolean isRightPage(){
            return PageInfo.PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }

        public boolean isLeftPage(){
            return PageInfo.PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isAllPage(){
            return PageInfo.PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        /**
         * A front cover is pageType 1 on a right-hand page and a back cover is pageType 1 on a
         * left-hand page. pageType must be non-null, because comparing the Integer with an int
         * constant unboxes it.
         */
        public boolean isCoverPage(){
            return isRightPage() && getPageType() == PageInfo.PAGE_TYPE_COVER;
        }

        public boolean isContentPage(){
            Log.d(TAG,"getPageType..."+getPageType());
            return getPageType() == PageInfo.PAGE_TYPE_CONTENT;
        }

        public boolean isBackCoverPage(){
            return isLeftPage() && getPageType() == PageInfo.PAGE_TYPE_COVER;
        }

        /**
         * The comparison is strict: pageNum 1000 still counts as a content number and 1001 does
         * not. A null pageNum throws on unboxing.
         */
        public boolean isNoContentPage(){
            return getPageNum() > PageInfo.OTHER_PAGE_BASE_NUM;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public String getPageContent() {
            return pageContent;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        private void setPageBulge(String pageBulge) {
            this.bulge = pageBulge;
        }

        /**
         * True for any non-empty bulge string; the value itself is not read.
         */
        public boolean isPageBulge(){
            return !TextUtils.isEmpty(bulge);
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Equality rests on pageName alone. For example, two PageInfo objects built from
         * 2001_2_5_l in different folders compare equal. A null pageName makes an instance unequal
         * even to itself.
         */
        @Override
        public boolean equals(Object obj) {
            if(getPageName() == null
                   || obj == null
                    || !(obj instanceof PageInfo)){
                return false;
            }
            return getPageName().equals(((PageInfo)obj).getPageName());
        }
    }

}
