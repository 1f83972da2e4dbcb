/*
 * Supports finger-point reading. It sends a scanned image to an online search service. Given
 * per-page rectangles set through setPageArea, it also maps a finger point to the index of the
 * rectangle that contains it. The singleton is created lazily on the first getInstance call. Each
 * rectangle is stored as two opposite corners, keyed by a zero-based page number.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lannezo.robot.sdk.app.utils.cartoon.CartoonPoint;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.utils.Log;

import java.lang.reflect.Type;
import java.util.List;

public class FingerManager {

    static String TAG = "FingerManager";
    static  FingerManager mFingerManager ;

    /**
     * The key is the page number minus one. Each inner list is one rectangle, given by two corner
     * points in any order.
     */
    SparseArray<List<List<CartoonPoint>>> pageArea;

    public static  FingerManager getInstance(){
        if(mFingerManager ==null){
            mFingerManager =  new FingerManager();
        }

        return mFingerManager ;
    }

    /***
     * 在线扫码接口
     * @param picPath 扫描图片
     * @param bookName 查询的bookname
     * @param finger_flag  手指标志
     * @param warpinfo 需要带回去的数据信息
     * @param postion  开始扫码时的位置
     * @param callback 处理回调信息
     */
    public  void searchBookOnline(final String picPath, final String bookName, final int finger_flag , SeriesBookCartoonRequest.WarpInfo warpinfo,final int postion, CoreHolder.TaskCallback<SearchBookResult>  callback){
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        // The suffix is stripped only for one specific title; for any other name the target and
        // the replacement are both empty, so the name passes through unchanged. bookName must not
        // be null, because replace runs before the emptiness check below.
        String boookName = bookName.replace(TextUtils.equals("人教版新起点小学英语一年级上册（点读）",bookName) ? "（点读）" : "" ,"");
        request.bookname = boookName;
        request.setImage(picPath);
        request.finger_flag = finger_flag;
        request.setWarp_info(warpinfo);
        // The user id and token from the settings are sent as headers. An empty bookName selects
        // the other search endpoint, and start receives the position where the scan began.
        CoreHolder.createToolKit().addHeader("Expect", "").addHeader("u_id", CoreHolder.getSettings().getUserId() + "").addHeader("u_token", CoreHolder.getSettings().getUserToken() + "")
                .build().setBody(request).setResultType((Type) SearchBookResult.class)
                .setUrl(TextUtils.isEmpty(bookName) ? "http://api.example:8094/search/" : "http://api.example:8093/search/")
                .setCallback(callback)
                .start(postion);
    }

    /**
     * Accepts any non-null point whose coordinates are both zero or above.
     */
    public boolean   checkFingerPos(CartoonPoint p){
        if(p == null) return  false ;
        if(p.x>=0 && p.y>=0 ) return  true ;
        return false ;
    }

    public void setPageArea(SparseArray<List<List<CartoonPoint>>> pageArea) {
        this.pageArea = pageArea;
    }

    /**
     * 校验手指位置index
     * @param pageIndex  从1开始的页码
     * @param p
     * @return
     */
    public int getFingerPosIndex(int pageIndex,CartoonPoint p){
        if(pageArea ==null){
            Log.e(TAG , " resource is error .. please check pageInfo  and Img_section");
            return -1;
        }

        // The 1-based page number maps to a 0-based key, so pageIndex 1 reads key 0.
        List<List<CartoonPoint>>  ints = pageArea.get(pageIndex-1);
        Log.d("fingerPosIndex"," ints "+ints);
        if(ints != null && !ints.isEmpty()){
            List<CartoonPoint> list = null;
            // Returns the first rectangle that matches, so overlapping rectangles resolve to the
            // lower index. Each list needs at least two points, and p must not be null. For
            // example, corners (10,50) and (30,20) with p at (15,40): x lies in 10..30 and y in
            // 20..50, so the point matches.
            for (int i = 0; i < ints.size(); i++) {
                list = ints.get(i);
                CartoonPoint mCartoonPoint = list.get(0);
                CartoonPoint mCartoonPoint2 = list.get(1);
                //判断某一点在不在矩形里面
                if (isInRange(p.x,mCartoonPoint.x,mCartoonPoint2.x) &&
                        isInRange(p.y,mCartoonPoint.y,mCartoonPoint2.y)) {
                    return i;
                }
            }
           return  -1 ;
        }
        return  -1;
    }



    /**
     * Inclusive at both ends and independent of order: d=5 with a=8 and b=2 checks 2..8 and
     * returns true.
     */
    public static boolean isInRange(float d, float a , float b ){
        float min = Math.min(a, b);
        float max = Math.max(a, b);
        return d >= min && d <= max;
    }



}
