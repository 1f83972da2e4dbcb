/*
 * Shows a dialog saying the needed permissions were refused; its positive button opens this app's
 * detail page in system settings, and the cancel button only dismisses it.
 */
package com.pellevel.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * 权限被拒绝后引导用户去系统设置里打开
 */
public class PermissionHelper {

    public void settingDilaog(final Activity activity) {
        // A dialog shown on a finishing activity can fail to attach its window, so a null or
        // finishing activity returns without doing anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("所需权限已被拒绝，请到“设置-应用-权限”中打开")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens the settings screen for this app rather than the
                        // app list.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
