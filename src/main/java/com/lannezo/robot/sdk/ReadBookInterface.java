/*
 * Static entry point for the reading SDK. Nearly every method hands its arguments straight to
 * ReadBookApi, sometimes adding fixed flags or a default path. Listeners, options and reading
 * control all end up in that one class, so the state they share lives there and not here. Two
 * methods differ: setDownLoadStop sets a cancel flag on DownloadTask, and getLannezoRpSdkVersion
 * builds its string locally.
 */
package com.lannezo.robot.sdk;

import android.content.Context;

import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.interfac.DownLoadDiyBookProgress;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.HttpCallBackListener;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;

import java.util.List;

import org.opencv.core.Mat;

public class ReadBookInterface {
    public static String TAG = "ReadBookInterface";


    /**
     * 初始化
     * @param context
     * @param appId
     * @param device_secret
     * @param secret
     */
    public static void init(Context context, String appId, String device_secret, String secret){
        ReadBookApi.init(context,  appId,  device_secret,  secret);
    }

    /**
     * 注册 deviceId
     * @param deviceId
     */
    public static void register(String deviceId, RestigerInterfaceCallBack restigerInterfaceCallBack){
        ReadBookApi.register( deviceId,  restigerInterfaceCallBack);
    }

    /**
     * 换绑唯一标识注册
     * @param oldDeviceId
     * @param newDeviceId
     */
    public static void register(String oldDeviceId, String newDeviceId, String oauth_secret, RestigerInterfaceCallBack restigerInterfaceCallBack){
        // Rebinding goes to ReadBookApi.registerDevice rather than register, passing the old id,
        // the new id and oauth_secret together with the callback.
        ReadBookApi.registerDevice(oldDeviceId,newDeviceId,oauth_secret, restigerInterfaceCallBack);
    }

    /**
     *  开始普通阅读
     * @param context
     */
    public static void  startRead(Context context){
        // Delegates with an empty path, so plain reading becomes startReading(context, "", false,
        // false).
        startRead(context,"");
    }
    /**
     *  开始普通阅读
     * @param context
     * @param diyBookPaths  自定义阅读路径
     */
    public static void  startRead(Context context, String diyBookPaths){
        // The two false flags are what separate this call from card mode; startReadCard passes
        // true as the first flag.
        ReadBookApi.startReading(context,diyBookPaths, false,false);
    }
    //--------------------------------------------------------------------

    /**
     * @param diyPath  开始点卡读取（该模式不检测封面，只检测内容）
     */
    public static void  startReadCard(String diyPath){

        // Passes a null Context, so card reading depends on ReadBookApi working without one; the
        // true first flag is the only other difference from startRead.
        ReadBookApi.startReading(null,diyPath, true,false);
    }
    // --------------------------------------------------------------------
    /**
     * 退出阅读
     */
    public static void exitRead(){
        ReadBookApi.exitReading();
    }

    /**
     * 设置阅读过程的监听
     */
    public static void setReadBookStatus(ReadBookStatuCallBack readBookStatuCallBack ) {
        ReadBookApi.setStatuCallBack(readBookStatuCallBack);
    }

    /**
     * 自定义图书接的下载进度
     *
     * @param diyBookCallBack
     */

    public static void setDownLoadDiyBookProgress(DownLoadDiyBookProgress diyBookCallBack) {
        ReadBookApi.setDiyBookProgressCallBack(diyBookCallBack);
    }

    public static  void setDownLoadProgressCallBack (DownLoadProgressCallBack downLoadProgressCallBack){
        ReadBookApi.setDownLoadProgressCallBack(downLoadProgressCallBack);
    }

    /**
     *  错误信息的监听
     * @param readBookErrCallBack
     */
    public static void setErrCallBack (ReadBookErrCallBack readBookErrCallBack){
        ReadBookApi.setErrCallBack(readBookErrCallBack);

    }
    /**
     * 翻书状态
     */
    public static void bookSwapping() {
        // Page turning is signalled by pausing the session. Waiting (readBookWait, which calls
        // setWaitMode) and resuming (reginReadBook, which calls resumeReading) are separate calls.
        ReadBookApi.pauseReading();
    }

    /**
     *  放弃封面识别
     */
    public static void selectCoverNoResult(){
        // Giving up on the cover result restarts book checking instead of passing any result on.
        ReadBookApi.startBookCheck();

    }

    /**
     *  选取封面识别结果
     */
    public static void selectCoverResult(String result){
        // The chosen result string goes to ReadBookApi unchanged.
        ReadBookApi.selectCoverResult(result);
    }

    /**
     * 重新阅读当前页
     */
    public static void rePlayCurPage(){
        ReadBookApi.replayCurrentPage();
    }

    /**
     *  获取本地图书名称
     */
    public static List<String> getLocalBookNameList(){
        // Returns book names; getLocalBookListPath returns the matching list of paths from
        // listBookPaths.
        return ReadBookApi.listBookNames();
    }

    public static  List<String> getLocalBookListPath(){
        return ReadBookApi.listBookPaths();
    }
    /**
     *  删除本地图书
     */
    public static void deletBookList(List<String> novels){
        ReadBookApi.deleteBooks(novels);
    }
    public static void deletBook(String novel){
        ReadBookApi.deleteBook(novel);
    }

    /**
     * 设置识别阅读的参数
     * @param option
     */
    public static void setReadBookOption(ReadBookOption option){
        ReadBookApi.setReadBookOption(option);
    }


    /**
     * // 处理Mat 得到camera参数
     * @param src
     * @return
     */
    public static Mat disposeMat(Mat src){
          // Returns whatever Mat ReadBookApi.adjustMat produces from src.
          return ReadBookApi.adjustMat(src);
    }
    /**
     * 初始化相机参数
     */
    public static CVCameraTricks initCamera(Context context, CVCamera mCVCamera){
        return ReadBookApi.initCameraTricks(context,mCVCamera);

    }
    /**
     *  自动矫正
     */
    public static void autoCorrect( Context context,  Mat mSrc, AutoCorrectCallBack  back){
        // Always passes false as the first argument, followed by the image and the callback.
        ReadBookApi.autoCorrect(false,  mSrc,back);
    }
    /**
     * 设置识别区域
     */
    public static void setReviseFlipflag(int FLIPFLAG){
        // The value goes to ReadBookApi.setPlayMode unchanged.
        ReadBookApi.setPlayMode(FLIPFLAG);
    }

    /**
     *  设置播放模式
     * @param isTrance
     */
    public static void setTrance(boolean  isTrance){
        // isTrance is handed unchanged to ReadBookApi.setAutoPlay.
        ReadBookApi.setAutoPlay(isTrance);
    }

    /**
     *  手机拍照校验
     */

    public static void phoneTakeUpLoad(String path, String question_id,AutoCorrectCallBack  back){
        // Forwards the photo path and question_id, and the result comes back through the same
        // AutoCorrectCallBack type that autoCorrect uses.
        ReadBookApi.uploadPhoto(path,question_id,back);
    }


    /**
     *  暂停阅读
     */
    public static void  readBookWait(){
        ReadBookApi.setWaitMode();
    }

    /**
     *  开始阅读
     */
    public static void reginReadBook(){
        ReadBookApi.resumeReading();
    }


    /**
     *  同步自定义图书到本地
     */
    public static void autoSycnDIYBookToLocal(){
        ReadBookApi.syncMyBooks();
    }

    /**
     *  获取自定义图书信息
     * @param diyBooks
     */

    public static List<DIYBook> sycnDIYBookToLocal(List<DIYBook>diyBooks ){
        // Returns the list that ReadBookApi.syncDiyBookToLocal builds from diyBooks.
        return ReadBookApi.syncDiyBookToLocal(diyBooks);
    }


    /**
     *  获取点读卡片
     */
    private static void getAddCardList(int pageIndex, int pageSize, HttpCallBackListener listener){
        // Argument order changes here: ReadBookApi.getCardBooks takes the listener first, then the
        // page index and page size.
        ReadBookApi.getCardBooks( listener,pageIndex,pageSize);
    }

    /**
     *  删除自定阅读的图书
     * @param ids
     */
    private static void deletMyBook (List<DelMyBook.BookList> ids,HttpCallBackListener listener){
           // The list of ids is forwarded after the listener, the same listener-first order as
           // getAddCardList.
           ReadBookApi.removeMyBooks( listener, ids);
    }

    /**
     *  查询已添加的点卡
     */
    private static void queryCard(HttpCallBackListener listener){
        ReadBookApi.queryCards(listener);
    }

    /**
     *  添加点读卡片
     */
    private static void addCard(String barCode ,HttpCallBackListener listener){
       ReadBookApi.addBook( barCode,  listener);
    }

    /**
     *  判断本地图书是否存在
     * @return
     */
    public static boolean isBookExist(String fileName){
        return ReadBookApi.isLocalBook(fileName);
    }
    // 下载点读卡片
    public static void downLoadCard (String barCode ,HttpCallBackListener listener){
        // Downloads a card by barcode, passing both boolean flags as true and -1 as the fourth
        // argument to ReadBookApi.findCartoon.
        ReadBookApi.findCartoon(barCode,true,true,-1,listener);
    }

    // 暂停下载
    private static void setDownLoadStop(){
        // Sets a global cancel flag directly on DownloadTask instead of going through ReadBookApi.
        DownloadTask.setCancelAll(true);
    }

    /**
     *   清除缓存内容
     */
    public static void cleraAllDownLoad(){
        // Delegates to ReadBookApi.clearCache.
        ReadBookApi.clearCache();
    }

    /**
     * 获取jar包的当前版本号
     * @return
     */
    public static String getLannezoRpSdkVersion() {
        // The version values are local literals, so a release must edit them here. The method
        // returns "VERSION_CODE==12   VERSION_NAME==1.1.1".
        String  VERSION_NAME = "1.1.1";
        int VERSION_CODE = 12;
        return    "VERSION_CODE=="+VERSION_CODE+"   "+"VERSION_NAME=="+VERSION_NAME  ;
    }

}
