/*
 * Callback for a two-button choice; @ID limits the argument to UPDATE (0) or CANCEL (1), checked
 * at compile time only.
 */
package com.pellevel.app.listener;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnButtonClickListener {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {0, 1})
    @interface ID {

    }

    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(@ID int id);
}
