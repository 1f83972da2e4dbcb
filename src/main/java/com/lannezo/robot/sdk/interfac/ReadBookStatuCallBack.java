/*
 * Callback for reading status. All four overloads take a status code, and may add a cover list,
 * page progress with size, or book name, publisher and page.
 */
package com.lannezo.robot.sdk.interfac;

import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;

import java.util.List;

public interface ReadBookStatuCallBack {

    void readBookStuta(int status);

    void readBookStuta(int status, List<ImageFengmianInfo.FengmianInfo> covers);

    void readBookStuta(int status, int totalPage, int pageNum, String percent, String booksize);

    void readBookStuta(int status, String bookName, String bookPublish, int pageNum);
}
