/*
 * Two-outcome callback: these dialogs call onDismiss on confirm, onCancel otherwise.
 */
package com.pellevel.app.home.dialog;

public interface DialogDismissListener {
    public void onDismiss();
    public void onCancel();
}
