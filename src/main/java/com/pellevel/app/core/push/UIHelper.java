/*
 * Final step of push handling. processAction throws on a null bean, which PushHelper catches, and
 * otherwise opens MainActivity without reading any of the bean's fields.
 */
package com.pellevel.app.core.push;

import android.app.Activity;
import android.content.Intent;

import com.pellevel.app.home.MainActivity;

public class UIHelper {
    private static final String TAG = "UIHelper";


    public static void processAction(Activity context, PushBean pushBean) throws Exception {
        if (pushBean == null)
            throw new Exception("pushBean 为 null");
        openMainActivity(context);
    }

    private static void openMainActivity(Activity context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
