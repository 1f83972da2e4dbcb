/*
 * Callbacks for a dialog's cancel, confirm and retry actions, each given the dialog and its
 * ProgressButton.
 */
package com.pellevel.app.view;

import android.app.Dialog;

public interface OnDialogClickListener {
    void onCancelClick(Dialog dialog, ProgressButton progressButton);

    void onYesClick(Dialog dialog, ProgressButton progressButton);

    void onRetry(Dialog dialog, ProgressButton progressButton);
}
