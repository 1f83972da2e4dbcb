/*
 * EventBean is a serializable message that pairs an integer event id with optional payloads: a
 * text message, an untyped data object and a string-keyed map. The public constants name the ids,
 * and receivers can tell events apart only by comparing getEventId against them. A sender builds
 * an instance with the two-argument constructor or the setters, then attaches data or a map if
 * needed. Fields not set stay at their defaults: 0 for the id and null for the rest.
 */
package com.pellevel.app.eventbus;

import java.io.Serializable;
import java.util.HashMap;

public class EventBean implements Serializable{
    /**
     * The UID is fixed so that instances serialized earlier still deserialize after the class
     * changes; altering it makes Java serialization reject old data with InvalidClassException.
     */
    private static final long serialVersionUID = -141358146674316506L;

    /**
     * The ids run from 1000 to 1050 with no gaps or repeats, so a new event needs an unused value;
     * two constants sharing a number would be indistinguishable through eventId.
     */
    public static final int EVENT_ID_GUIDE_HOME_START = 1000;//引导页到首页
    public static final int EVENT_ID_GUIDE_HOME_LEFTSIDE = 1001;//左右侧边栏滑动
    public static final int EVENT_ID_REFRESH_USER_INFO=1002;//刷新用户信息
    public static final int EVENT_ID_REFRESH_MINEDATA=1003;//刷新个人中心数据
    public static final int EVENT_ID_SOUNDPLAY_START=1004;//启动fragment播放页
    public static final int EVENT_ID_SOUNDPLAY_PLAY_OR_PAUSE=1005;//播放或者暂停
    public static final int EVENT_ID_SOUNDPLAY_PLAY_PRE=1006;//上一首歌
    public static final int EVENT_ID_SOUNDPLAY_PLAY_NEXT=1007;//下一首歌
    public static final int EVENT_ID_SOUNDPLAY_PLAY_SORT=1008;//播放顺序
    public static final int EVENT_ID_SOUNDPLAY_PLAY_LIST=1009;//播放列表
    public static final int EVENT_ID_SOUNDPLAY_PLAY_SELECT=1010;//选择播放
    public static final int EVENT_ID_SOUNDPLAY_GET_PLAY_POSITION=1011;//请求播放进度
    public static final int EVENT_ID_SOUNDPLAY_RETURN_PLAY_POSITION=1012;//返回播放进度
    public static final int EVENT_ID_SOUNDPLAY_SET_PLAYMODE=1013;//设置播放，快进播放
    public static final int EVENT_ID_SOUNDPLAY_RETURN_PLAYMODE=1014;//返回设置播放结果
    public static final int EVENT_ID_SOUNDPLAY_PLAYPROGRESS=1015;//播放进度改变
    public static final int EVENT_ID_SOUNDPLAY_CACHE_PROGRESS=1016;//缓存进度改变
    public static final int EVENT_ID_SOUNDPLAY_SOUNDSWITCH=1017;//声音模式切换
    public static final int EVENT_ID_SOUNDPLAY_RETURN_PLAY_STATUS=1018;//返回播放状态
    public static final int EVENT_ID_SOUNDPLAY_SEEK_POSITION=1019;//seek拖动播放位置

    public static final int EVENT_ID_LOCK_MODE_STATUS=1020;//是否锁定状态改变
    public static final int EVENT_ID_INIT_NOTIFICATION=1021;//notification数据初始化
    public static final int EVENT_ID_INIT_WEBVIEW_QR_RESULT=1022;//我的二维码界面
    public static final int EVENT_ID_WX_PAY_RESULT=1023;//微信支付结果
    /**
     * This id has no description; it sits between the payment result (1023) and the album URI
     * (1025).
     */
    public static final int EVENT_ID_OPEN_PRODUCT_ACTIVE=1024;
    public static final int EVENT_ID_ALBUM_RESULT_URI=1025;//专辑选择返回uri
    public static final int EVENT_ID_BOOKSHELF_CANBACK=1026;//bookshelf页面是否允许返回
    public static final int EVENT_ID_CROP_IMAGE=1027;//裁剪图片
    public static final int EVENT_ID_CHECKPOINT_VIDEO_PLAY_NEXT=1028;//闯关播放下一个
    public static final int EVENT_ID_CHECKPOINT_VIDEO_REFRESH_LIST=1029;//闯关刷新列表
    public static final int EVENT_ID_CHECKPOINT_MARK_VIDEO_READED=1030;//闯关视频标记已读
    public static final int EVENT_ID_CHECKPOINT_REFRESH_ALBUMVIDEO=1031;//刷新闯关视频专辑
    public static final int EVENT_ID_GOODS_INFO_REFRESH=1032;//产品信息刷新
    public static final int EVENT_ID_INVITEPARTNER_REFRESH=1033;//邀请成员
    public static final int EVENT_ID_INVITEINFO_REFRESH=1034;//邀请详情页面
    public static final int EVENT_ID_VIDEO_PLAY_END=1035;//普通视频播放结束
    public static final int EVENT_ID_VIDEOLIVE_PLAY_END=1036;//直播视频播放结束
    public static final int EVENT_ID_OPEN_CHECKPOINT_LIST=1037;//刷新直播闯关列表
    public static final int EVENT_ID_REFRESH_LIVE_PROGRESS=1038;//刷新直播闯关进度
    public static final int EVENT_ID_VIP_TIME_END=1039;//VIP到期
    public static final int EVENT_ID_BOOK_DIY_SUCCESS=1040;//绘本DIY成功
    public static final int EVENT_ID_WATCH_BOOK_DIY_CHANGE_PLAY_STATUS = 1041;//观看绘本切换原声人声
    public static final int EVENT_ID_WATCH_BOOK_DIY_VOCAL_VOICE = 1042;//观看绘本切换原声人声（原声）
    public static final int EVENT_ID_WATCH_BOOK_DIY_MUTE_VOICE = 1043;//观看绘本切换原声人声（人声）
    public static final int EVENT_ID_WATCH_BOOK_DIY_PLAY_COMPLETION = 1044;//观看绘本播放完成
    public static final int EVENT_ID_BOOK_DIY_ACTIVITY = 1045;
    public static final int EVENT_ID_BOOK_DIY_FRAGMENT = 1046;
    public static final int EVENT_ID_WATCH_BOOK_DIY_START = 1047;
    public static final int EVENT_ID_OPEN_AI_SERVICE = 1048;
    public static final int EVENT_ID_REFRESH_MINE_USERINFO = 1049;//刷新个人信息
    public static final int EVENT_ID_REFRESH_ADD_USERINFO = 1050;//增加成员后刷新个人信息和切换列表状态





    /**
     * After the no-argument constructor this stays 0, which matches none of the constants until
     * setEventId is called.
     */
    private int eventId;//事件id
    private String eventMsg;//事件信息
    /**
     * This stays null until setMap is called, so a receiver must check for null before reading
     * keys.
     */
    private HashMap<String,Object> map;

    /**
     * All fields keep their defaults here, with eventId 0 and the message, data and map null.
     */
    public EventBean(){

    }

    /**
     * Only the id and message are set; data and map remain null until their setters run.
     */
    public EventBean(int eventId,String eventMsg){
        this.eventId=eventId;
        this.eventMsg=eventMsg;
    }
    /**
     * The declared type is Object, so a receiver must cast it to whatever the sender stored for
     * that event id.
     */
    private Object data;
    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The stored map reference is returned directly, so a receiver's changes to it are visible to
     * anyone else holding the same map.
     */
    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
