/*
 * Summarises a book with image, reading figures and a recommend flag; readtimes starts at -1, so
 * an unset count is distinguishable from zero.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import java.io.Serializable;

public class CartoonSetRecommend implements Serializable {
    public String image;
    public long readtime, readduration;
    public int bookid, readtimes;
    public String name, briefintro;
    public boolean isrecommend = false;
    public CartoonSetRecommend() {
        readtimes = -1;
    }
}
