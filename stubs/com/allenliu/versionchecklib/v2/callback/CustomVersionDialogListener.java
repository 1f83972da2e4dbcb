// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): supplies the version dialog. Its confirm
// view must have the id versionchecklib_version_dialog_commit, an optional cancel view versionchecklib_version_dialog_cancel.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
