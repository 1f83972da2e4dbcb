/*
 * Pages through books by start page and page size, with a nullable status, optional tags and an
 * encrypt flag.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class MyBookAction extends BaseActionData {

    public Integer status;
    public boolean encrypt = false;
    public String tags; // 如果需要tags分类，就传
    public int pageindex; // 起始页
    public int pagesize; // 一页显示的个数

}
