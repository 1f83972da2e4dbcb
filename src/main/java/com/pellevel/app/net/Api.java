/*
 * Holds the server roots and the endpoint names the app posts to. Each name is a relative path
 * that RetrofitUtil resolves against API_URL, so GET_BOOK becomes API_URL followed by "get_book".
 * Release and test roots come in pairs, and three of the roots are non-final so other code can
 * switch them.
 */
package com.pellevel.app.net;

public class Api {
    /**
     * Not final, unlike the two roots below, so it can be reassigned at runtime. It starts equal
     * to API_BASE_RELEASE.
     */
    public static String API_BASE_URL = "http://api.example/";
   /**
    * Release host root without the api/ segment that the endpoint base adds.
    */
   public static final String API_BASE_RELEASE = "http://api.example/";
    /**
     * Test host root, the counterpart of API_BASE_RELEASE.
     */
    public static final String API_BASE_TEST = "http://test.example/";
    /**
     * Read once, when the RetrofitUtil singleton is built, as Retrofit's base URL. Reassigning it
     * after the first GetInstance call does not change the existing client. The trailing slash is
     * required because Retrofit rejects base URLs without one, and it lets relative endpoint names
     * append cleanly. It starts equal to API_RELEASE.
     */
    public static String API_URL = "http://api.example/api/";
    /**
     * Test endpoint base with the same api/ suffix, so every endpoint name resolves the same way
     * on either host.
     */
    public static final String API_TEST = "http://test.example/api/";
    /**
     * Release endpoint base and the starting value of API_URL.
     */
    public static final String API_RELEASE = "http://api.example/api/";
    /**
     * Not final and not used as a Retrofit base, so requests built from the names below never go
     * to it.
     */
    public static String TERMS_URL = "http://terms.example/";
    /****************************************** 登  录 ******************************************/
    //用户登录
    public static final String USER_LOGIN = "user_login";
    //子账号登录
    public static final String LAST_LOGIN = "last_login";
    //授权
    public static final String AUTHORIZE = "authorize";
    //意见反馈
    public static final String FEEDBACK = "feedback";
    //刷新token
    public static final String CHECK_TOKEN = "check_token";
    //获取验证码
    public static final String GET_CODE = "get_code";
    //启动页
    public static final String GET_START_PHOTO_V3 = "get_start_photo_v3";
    //获取临时登录标识
    public static final String GET_TEMPORARY_DEVICEID = "get_temporary_deviceid";

    /****************************************** 个人信息 ******************************************/
    //获取个人信息
    public static final String PERSON_INFO = "personInfo";
    //添加小朋友
    public static final String ADD_SON_ACCOUNT = "add_son_account";
    //删除小朋友
    public static final String DEL_SON = "del_son";

    /****************************************** H5 ******************************************/
    //生成h5链接
    public static final String GET_LINK = "get_link";

    /****************************************** 收货地址 ******************************************/
    //地址列表
    public static final String ADDRESS = "address";
    //保存地址
    public static final String SAVE_ADDRESS = "save_address";

    /****************************************** 满分知语相关接口 ******************************************/
    //知语v2接口 大课返佣数据
    public static final String ADVTAGDETAIL = "advTagDetail";
    //知语v2接口 标签列表数据获取
    public static final String TAGSLIST_V2 = "tagslist_v2";
    //知语v2接口 知语列表
    public static final String ALBUMS_LIST = "albumslist_v2";
    //知语活动列表
    public static final String CAT_VIP = "cat_vip";
    /****************************************** 支付相关相关接口 ******************************************/
    //微信支付
    public static final String APPLY = "apply";
    //充值
    public static final String RECHARGE = "recharge";
    //充值记录
    public static final String PURCHASE_HISTORY = "purchase_history";
    //下单支付
    public static final String PAY = "pay";
    //充值下单
    public static final String  RECHARGEORDER= "rechargeOrder";

    /****************************************** 购买记录相关相关接口 ******************************************/
    //根据下单返回id请求详情
    public static final String COURSEORDERDETAIL = "courseOrderDetail";
    //我的课程
    public static final String MYCOURSE = "myCourse";

    /****************************************** 我的订单相关相关接口 ******************************************/
    //下单
    public static final String ADD_ORDER = "add_order";
    //购买记录
    public static final String PURCHASEHISTORY = "purchaseHistory";

    /****************************************** 小视频相关接口 ******************************************/
    //视频播放
    public static final String VIDEODETAIL = "videoDetail";
    //录音完成
    public static final String RECORDVIDEO = "recordVideo";
    //录音重录
    public static final String APRECORDVIDEO = "aprecordVideo";
    //照片发布
    public static final String VIDEOPUBLISH = "videoPublish";
    //照片发布
    public static final String VIDEOPUBLISH2 = "videoPublish2";
    //家长完成作品
    public static final String V3_VIDEO ="v3_video";
    //视频列表
    public static final String VIDEOLIST ="videoList";
    //字识
    public static final String WORDREAD ="wordRead";
    //完成课程
    public static final String GOCLASSH5URL ="goclassh5url" ;
    /**
     * Same value as GOCLASSH5URL, so both constants reach one endpoint. HOMEPUSH and HOMEPUSHV3,
     * FIRSTLOGIN and firstLogin, and BOOK_ONLINE_LIST and BOOK_DIY_LIST likewise share values.
     */
    public static final String Goclassh5url ="goclassh5url" ;
    /****************************************** 续费相关接口 ******************************************/
    //会员续费
    public static final String ALBUMPAY ="albumPay";
    /****************************************** 推荐相关接口 ******************************************/
    //首页推荐
    public static final String HOMEPUSH ="homePushv3";
    //首页推荐v3
    public static final String HOMEPUSHV3 ="homePushv3";
    /****************************************** 直播相关接口 ******************************************/
    //直播信息
    public static final String  LIVEINDEX ="LiveIndex";
    /**
     * A separate path from LIVEINDEX, whose value starts with a capital letter. Each path is sent
     * exactly as written, so the casing must match what the server expects.
     */
    public static final String  LIVEINDEX2 ="liveIndex2";
    //购买评价
    public static final String LIVEEVPI = "liveEvpi";
    /****************************************** 视频答疑相关接口 ******************************************/
    //电子书列表
    public static final String BOOK_ONLINE_LIST ="bookList";
    //直播id获取房间号
    public static final String LIVECHAT ="liveChat";
    //开通状态获取接口
    public static final String ACTIVATION ="activation";
    //作品评级
    public static final String SUBMITGRADE ="submitGrade";
    //聊天历史
    public static final String CHATHISTORY ="chatHistory";

    //拼音标注
    public static final String SPELLMARK ="spellMark";
    /****************************************** 推荐相关接口 ******************************************/
    //留资后调用
    public static final String INVITEPARTNER ="invitePartner";
    //标注查询
    public static final String INVITESTATUS ="inviteStatus";
    //邀请提现
    public static final String INVITEWITHDRAW ="inviteWithdraw";



    /****************************************** 排行榜接口 ******************************************/
    //排行榜
    public static final String RANKLIST ="rankList";
    /****************************************** 首次登陆接口 ******************************************/
    //首次登陆
    public static final String FIRSTLOGIN ="firstLogin";
    /****************************************** 首次登陆接口 ******************************************/
    //首次登陆
    public static final String firstLogin = "firstLogin";
    //聊天次数
    public static final String GETMORE = "getMore";
    //剩余时间
    public static final String REMAINTIME = "remainTime";
    //是否首次开通
    public static final String ISFIRSTLOGIN = "isFirstLogin";
    //浏览记录
    public static final String BROWSE_LIST = "browse_list";
    //搜索列表
    public static final String GET_SEARCH_LIST = "get_search_list";
    //答题列表
    public static final String ANSWERS_LIST = "answers_list";
    /******************************************个人中心相关**************************************************/
   public static final String PERSONAL = "personal";
    /****************************************** 获取视频 v3版本**************************************/
   public static final String XMLY_SHARE = "xmly_share";
    /******************************************分享**************************************/
    public static final String SHARE = "share";
    /****************************************** 绘本相关接口 **************************************/

    //教育/故事绘本列表
    public static final String GET_BOOK = "get_book";
    //儿童绘本列表
    public static final String BOOK_DIY_LIST = "bookList";
    //儿童绘本详情
    public static final String BOOK_DIY_DETAIL = "bookEdit";
    //儿童绘本更新
    public static final String BOOK_DIY_UPDATE = "makeBook";
    //儿童绘本删除
    public static final String BOOK_DIY_DELETE = "bookDel";
    //儿童绘本分享
    public static final String BOOK_DIY_SHARE = "bookShareByWx";
    //儿童绘本分享给朋友
    public static final String BOOK_DIY_SHARE_TO_FRIEND = "bookShareByMobile";
    //儿童绘本年龄阶段
    public static final String BOOK_AGE = "ageStage";

    /****************************************上传图片**************************************/
    public static final String UPLOAD_IMAGE = "baseUploadIimg";

    //上传音频
    public static final String UPLOAD_AUDIO = "uploadBaseAudio";
    //上传发布音视频
    public static final String UPLOAD_PUBLISH = "publish";
    /****************************************** 分类列表 VIP页面**************************************/
    public static final String CATV2 = "catv2";
}
