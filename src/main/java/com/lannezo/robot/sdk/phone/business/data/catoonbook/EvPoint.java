/*
 * Holds a touch point together with the size of the frame it was measured in, and tests it against
 * a gesture answer box. matchGesture reads the box as x|y|width|height and match2PGesture reads it
 * as x|y|x2|y2. Both then scale the box and the point onto a 0–1000 grid, so sources of different
 * resolution compare directly.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.utils.Log;

/**
 * 点坐标定义
 */
public class EvPoint {
    private static final String TAG = EvPoint.class.getSimpleName();
    /**
     * All four fields must be set before matching. They are unboxed inside the try block, where a
     * null ends the match as false.
     */
    private Integer x;
    private Integer y;
    private Integer sizeX;
    private Integer sizeY;

    public boolean matchGesture(String locs) {
        return matchGestureInner(locs, false);
    }


    public boolean match2PGesture(String locs) {
        return matchGestureInner(locs, true);
    }

    // locs: x|y|w(或x2)|h(或y2)|imgWidth|imgHeight，坐标统一换算到0~1000比较
    private boolean matchGestureInner(String locs, boolean is2P) {
        // locs must be non-null: the split runs before the try, so a null throws
        // NullPointerException instead of returning false.
        String[] data = locs.split("\\|");
        try {
            if (data.length < 6) {
                AppUtils2.log("locs wrong");
                return false;
            }
            int imgWidth = Integer.valueOf(data[4]);
            int imgHeight = Integer.valueOf(data[5]);
            int maxDis = 1000;
            int x = Integer.valueOf(data[0]) * maxDis / imgWidth;
            int y = Integer.valueOf(data[1]) * maxDis / imgHeight;
            // In 2P mode width is x2 minus the raw x, so it is taken before either is
            // scaled.
            int w = is2P ? Integer.valueOf(data[2]) - Integer.valueOf(data[0]) : Integer.valueOf(data[2]);
            w = w * maxDis / imgWidth;
            int h = is2P ? Integer.valueOf(data[3]) - Integer.valueOf(data[1]) : Integer.valueOf(data[3]);
            h = h * maxDis / imgHeight;

            int repPX = this.x * maxDis / sizeX;
            int repPY = this.y * maxDis / sizeY;

            // This is an inclusive box test on the 0–1000 grid. Example: locs
            // 100|200|50|80|500|1000 scales to x 200, y 200, w 100, h 80. A point 300,250 in a
            // 1000 by 1000 frame scales to 300,250 and passes both checks, since 300-200=100 is
            // not above 100.
            if (repPX < x || repPY < y) {
                Log.d(TAG, "too smaill......px:" + repPX + ";py:" + repPY + ";startX:" + x + ";startY:" + y + ";width:" + w + ";height:" + h);
                return false;
            }
            if (repPX - x > w || repPY - y > h) {
                Log.d(TAG, "too big......px:" + repPX + ";py:" + repPY + ";startX:" + x + ";startY:" + y + ";width:" + w + ";height:" + h);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils2.log(e.toString());
            return false;
        }
        AppUtils2.log("matched----");
        return true;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getSizeX() {
        return sizeX;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
