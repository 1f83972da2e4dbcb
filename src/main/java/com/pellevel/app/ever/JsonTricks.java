/*
 * A static helper that turns objects into JSON text using Gson's default settings.
 */
package com.pellevel.app.ever;

import com.google.gson.GsonBuilder;

/**
 * Json转换类
 */
public class JsonTricks<T> {

    private T data;

    //对象转Json字符串，null返回空串
    public static String getSimpleString(Object object) {
        if (object == null) {
            return "";
        }
        // A new default Gson is built on every call, with nulls omitted; a field a=1 becomes
        // {"a":1}.
        String json = new GsonBuilder().create().toJson(object);
        return json;
    }

}
