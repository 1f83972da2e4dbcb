/*
 * Holds the integer codes reported by book recognition reading. The values fall in three groups:
 * 1402 and 1403 for authorization, 10000 to 10017 plus 15001 for errors, and 30001 to 30008 for
 * the states a reading session moves through.
 */
package com.lannezo.robot.sdk;

/**
 * 识别阅读过程的错误码
 */
public class ReadBookCode {

    /**
     * This field is not final, and neither are CORRECT_FAIL, UN_AUTHORIZED and MULTIDEVICELOGIN,
     * so none of them is a compile-time constant and none can be used as a switch case label,
     * unlike the final codes.
     */
    public static int UNKNOW_ERR = 10000;  //未知错误

    public static int CORRECT_FAIL = 15001;  //矫正失败


    public static final int ERP_BOOK_RESOURCE_ERR = 10011;//图书数据格式不正确错误
    public static final int ERP_BOOK_RESOURCE_NOTFIND =10002; //找不到图书资源
    public static int UN_AUTHORIZED  =  1402; //未授权
    public static int  MULTIDEVICELOGIN  =  1403; //该设备已经在线
    public static final int ERP_REQUEST_ERR = 10009;  //请求错误
    public static final int ERP_TIMEOUT = 10009;  //请求超时
    public static final int INIT_FILE = 10005;  //创建文件失败
    public static final int ERP_CAMERA_ERR=10010;//相机错误
    public static final int ERP_DIYBOOK_RESOURCE_ERR=10011;//图书数据格式不正确错误
    public static final int ERP_MEMORY_ERR=10012;//内存不足错误
    public static final int ERP_COVER_TIMEOUT = 10014;//封面超时未对上
    public static final int ERP_CONTENT_TIMEOUT = 10015;//内容等待时间超时

    public static final int ERP_NONET = 10016;               //网络不可用
    public static final int ERP_IOEXCTION = 10017;               //IO异常

    // 正在比对封面
    public static final int ERP_READ_COVER_CHECKING = 30001;


    /**
     * The 3000x values are progress states rather than errors, numbered in sequence from cover
     * checking at 30001 to exit at 30008.
     */
    public static final int ERP_READ_CHECK_SUCCESS = 30002; //识别成功
    public static final int ERP_READ_DOWNLOADING= 30003; //下载中
    public static final int ERP_READ_SELECT_SIMILARS = 30004; //选择相似书
    public static final int ERP_READ_PLAYING = 30005; //阅读中
    public static final int ERP_READ_WAITING_TURN = 30006;//等待翻页
    public static final int ERP_READ_CHECK_PAGE_SUCCESS = 30007; //页面识别成功
    public static final int ERP_READ_EXIT = 30008; //退出


}
