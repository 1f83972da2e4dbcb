/*
 * Adds a book id and a source code, both kept as strings, to the inherited action data.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class AddMyBookAction extends BaseActionData {
    public String bookid;
    public String selectfrom;//0，卡片，1 我的绘本，2，其它被封面采集，3.封底采集
}
