/*
 * Payload for the init call, which adds appsecret to the inherited ids and token.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class InitAction extends BaseActionData {

    // 创建访问凭证
    public String appsecret;
}
