package com.pellevel.app.diy.bean;

/**
 * Text and link used when a book is shared.
 */
public class BookShare {

    /**
     * title : 标题
     * des : 描述
     * link : http://www.baidu.com
     */

    public String title;
    public String des;
    public String link;
}
