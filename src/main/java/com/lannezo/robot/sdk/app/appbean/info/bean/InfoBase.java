/*
 * Serializable profile holding a name, a numeric sex code and an image string, each with a
 * default.
 */
package com.lannezo.robot.sdk.app.appbean.info.bean;

import java.io.Serializable;

public class InfoBase implements Serializable {

    public String name = "宝宝" ;//姓名
    public int sex = 0;//性别
    public String image = "";//头像
}
