/*
 * Abstract TaskCallback base carrying public index, name, url and book fields that callers set;
 * subclasses supply taskOk and taskFail.
 */
package com.lannezo.robot.sdk.phone.core;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;

public abstract class BaseTask<T> implements CoreHolder.TaskCallback<T> {

    public int index;
    public String name;
    public String url;
    public BookQueryResult.Book mBook;
    public CartoonBookEntity mBookEntity;
}
