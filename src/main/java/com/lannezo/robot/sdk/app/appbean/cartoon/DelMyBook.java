/*
 * Carries a list of books by string id, each with a name and an int status.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

import java.util.List;

public class DelMyBook extends BaseActionData {

    /**
     * booklist : [{"bookid":"xxxx","status":0} //为0表示成功，1表示失败，2表示已删除，也可认为删除成功]
     */

    public List<BookList> booklist;

    public static class BookList {
        /**
         * bookid : xxxx
         * status : 0
         */

        public String name;
        public String bookid;
        /**
         * Defaults to 0 when unset, which the documented format reads as a successful delete.
         */
        public int status;
    }
}
