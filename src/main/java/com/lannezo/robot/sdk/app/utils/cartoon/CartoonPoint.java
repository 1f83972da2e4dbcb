/*
 * Holds a mutable pair of float coordinates, x then y, set by the constructor.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

public class CartoonPoint {
    /**
     * 横坐标
     */
    public float x;

    /**
     * 纵坐标
     */
    public float y;

    public CartoonPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
