/*
 * Base class for managers such as AccountManager. It gives subclasses the raw Response type for
 * Gson parsing, and an open request built by RequestFactory.buildOpenRequest.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {

    /**
     * 基本类型适配
     * @return
     */
    protected Type getSimpleType(){
        Type sType = new TypeToken<Response>() {
        }.getType();
        return sType;
    }

    protected Request getRequest(){
        return RequestFactory.buildOpenRequest();
    }
}
