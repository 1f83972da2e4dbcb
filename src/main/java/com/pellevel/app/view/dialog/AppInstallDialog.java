/*
 * Dialog that takes a theme and layout and, when built through the three-argument constructor,
 * consumes the back key so back cannot close it.
 */
package com.pellevel.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Description：屏蔽返回键的对话框
 */
public class AppInstallDialog extends Dialog {


    /**
     * This constructor sets no key listener, so back still closes a dialog built this way.
     */
    public AppInstallDialog(Context context) {
        super(context);
    }

    public AppInstallDialog(Context context, int theme, int layoutView) {
        super(context, theme);
        setContentView(layoutView);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up back events; other keys return
                // false and get default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }


}
