/*
 * Declares the content-page checker contract. It extends CoverChecker with feature-path setup,
 * content and fingerprint matching, book-change detection reported through CVChangeResult, and
 * verification of search results.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;

import org.opencv.core.Mat;

public interface ContentChecker extends CoverChecker {

    void setFeaPath(String featureFile, String indexFile);

    void handleContent(Mat src, Mat gs, boolean isBig, String _tag);

    void handleContentFinger(Mat src, Mat gs, boolean isBig, String _tag);

    boolean isInitOK();

    void handleChangeBook(Mat dest, Mat src, BaseMatchHandle.FeaCtrl feaCtrl, BaseMatchHandle.CVChangeResult cvFirstResult);

    boolean verifyCheckImgResult(int matchIndex, int score);

    void init(Context applicationContext, OnlineCoverHandle onlineCoverHandle);

    void checkAndSaveImg(String name, String name1, long handleStatus);

}
