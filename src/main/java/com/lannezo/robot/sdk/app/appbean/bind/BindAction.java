/*
 * Payload for the bind action, carrying only the inherited ids and token.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class BindAction extends BaseActionData{
    //绑定没有额外的参数
}
