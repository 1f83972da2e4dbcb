/*
 * Passes SDK events to the callbacks held in static fields of ReadBookApi and does nothing when
 * the relevant callback is unset. The two diy-book methods call their callback directly on the
 * calling thread. The other methods wrap the call in a Runnable handed to the settings' post
 * method, and check the callback only when that Runnable runs, not when it is posted.
 */
package com.lannezo.robot.sdk.app.utils;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.util.List;

public class ReadBookNotifier {

    /**
     * Runs synchronously on the caller's thread and passes percent, page count string and
     * increment through unchanged.
     */
    public static void notifyDownloadProgress(int percent, String bookId, String totalPage, int increased) {
        if (null != ReadBookApi.diyBookProgressCallBack) {
            ReadBookApi.diyBookProgressCallBack.downLoadProgress(percent, bookId, totalPage, increased);
        }
    }


    /**
     * Also synchronous, and it uses the same diy callback as the progress overload above.
     */
    public static void notifyDownloadDone() {
        if (null != ReadBookApi.diyBookProgressCallBack) {
            ReadBookApi.diyBookProgressCallBack.downLoadDone();
        }
    }


    /**
     * Ordinary book downloads report through downLoadProgressCallBack, a different field from the
     * diy one. The arguments are final so that the posted Runnable can read them later.
     */
    public static void notifyDownloadProgress(final int percent, final String bookName) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.downLoadProgressCallBack) {
                    ReadBookApi.downLoadProgressCallBack.downLoadProgress(percent, bookName);
                }
            }
        });
    }

    /**
     * Each notifyReadBookStatus overload forwards to the readBookStuta overload with the same
     * arguments.
     */
    public static void notifyReadBookStatus(final int statu) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookStatuCallBack) {
                    ReadBookApi.readBookStatuCallBack.readBookStuta(statu);
                }
            }
        });
    }

    public static void notifyReadBookStatus(final int statu, final String text, final String url, final int booktype) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookStatuCallBack) {
                    ReadBookApi.readBookStatuCallBack.readBookStuta(statu, text, url, booktype);
                }
            }
        });
    }

    public static void notifyReadBookStatus(final int statu, final int curPage, final int allPage, final String bookinfo, final String bookname) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookStatuCallBack) {
                    ReadBookApi.readBookStatuCallBack.readBookStuta(statu, curPage, allPage, bookinfo, bookname);
                }
            }
        });
    }

    /**
     * The cover list is passed as a reference, so any change made to it before the Runnable runs
     * is seen by the callback.
     */
    public static void notifyReadBookStatus(final int statu, final List<ImageFengmianInfo.FengmianInfo> diybookcover) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookStatuCallBack) {
                    ReadBookApi.readBookStatuCallBack.readBookStuta(statu, diybookcover);
                }
            }
        });
    }

    /**
     * Errors go to readBookErrCallBack, a different field from the status callback. An unset error
     * callback drops the error silently.
     */
    public static void notifyReadBookError(final int statu) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookErrCallBack) {
                    ReadBookApi.readBookErrCallBack.readBookErr(statu);
                }
            }
        });
    }

    public static void notifyReadBookError(final int stat, final String str) {
        CoreHolder.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (null != ReadBookApi.readBookErrCallBack) {
                    ReadBookApi.readBookErrCallBack.readBookErr(stat, str);
                }
            }
        });
    }
}
