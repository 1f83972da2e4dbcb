/*
 * Holds a book entry built from images: name, cover image, ISBN, link, intro, tags, author, an
 * extra cover link and a status. It also carries cropped page images and temporary front and back
 * covers. Each CropImageInfo pairs an old and a new image path with a crop rectangle and a
 * rotation angle.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import android.graphics.RectF;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ETCBAction extends BaseActionData {
    /**
     * status : 1	//是否需要voice收费
     */

    public String name;
    public String image;
    public String isbn;
    public String link;
    public String briefintro;
    public List<CropImageInfo> images;
    public String tags;
    public CropImageInfo tempCover; // 临时封面
    public CropImageInfo tempBackCover; // 临时封底
    public int status;
    public String author;
    public String doubanCover;

    public static class CropImageInfo implements Serializable {
        public String oldimage; // 旧图
        public String cropimage; // 新图
        public MyRectF rectF;
        public float mAngle = 0;

        public CropImageInfo() {
        }

        /**
         * Copies the four edges into MyRectF instead of keeping the android RectF, which does not
         * implement Serializable.
         */
        public CropImageInfo(RectF rectF) {
            // A null rectF throws NullPointerException here.
            this.rectF = new MyRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        }

        public class MyRectF implements Serializable{
            public float left;
            public float top;
            public float right;
            public float bottom;
            public MyRectF(float left, float top, float right, float bottom) {
                this.left = left;
                this.top = top;
                this.right = right;
                this.bottom = bottom;
            }
        }
    }
}
