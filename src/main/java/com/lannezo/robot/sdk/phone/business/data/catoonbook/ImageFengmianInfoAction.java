/*
 * Action data that adds a book name, a feature version string and an encryption flag to
 * BaseActionData. Its toString prints only these three fields, not the inherited ones.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class ImageFengmianInfoAction extends BaseActionData {
    public String name; //绘本名称
    public String feaversion;//特征版本号
    public boolean encrypt;//是否加密

    @Override
    public String toString() {
        return "ImageFengmianInfoAction{" +
                "name='" + name + '\'' +
                ", feaversion='" + feaversion + '\'' +
                ", encrypt=" + encrypt +
                '}';
    }
}
