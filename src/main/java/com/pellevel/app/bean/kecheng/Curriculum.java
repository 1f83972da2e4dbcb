package com.pellevel.app.bean.kecheng;

/**
 * Class page links (class, play record, collection), the user's VIP flag and the buy-SVIP tips.
 * The callers read the fields directly.
 */
public class Curriculum {

    /**
     * Public fields are filled by name. Absent keys leave null or 0.
     */
    public String url;
    public String playrecord;
    public String mycollect;
    public int is_vip;
    public KCTips tips;
}
