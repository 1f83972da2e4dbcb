/*
 * Receives upload results for the one book page held in bookDIYPage. Its abstract methods are
 * package-private, so subclasses must sit in this package.
 */
package com.pellevel.app.diy;

import com.pellevel.app.diy.bean.BookDIYModel;

public abstract class OnUploadAudioRequestCallback {

    protected BookDIYModel.BookDIYPage bookDIYPage;

    abstract void onUploadSuccess(String resourceUrl);

    abstract void onUploadFailed(String result);

    abstract void onUploadError(String error);

    public OnUploadAudioRequestCallback(BookDIYModel.BookDIYPage booksBean) {
        this.bookDIYPage = booksBean;
    }

}
