/*
 * Builds a title-less dialog from R.layout.dialog_prepare_take_photo whose ok button records a
 * confirmation and closes it. Callers ask isCanShow before showing it, and it answers false once
 * confirmed, while already shown, or once the owning activity is finishing.
 */
package com.pellevel.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pellevel.app.R;

/**
 * 开始拍内页前的提示；点“知道了”后这个对话框不再显示
 */
public class PrepareTakePhotoDialog extends Dialog {

    private final Activity mActivity;
    /**
     * Set only by the ok button and never reset, so this instance stays suppressed for its
     * lifetime; a new instance starts unconfirmed.
     */
    private boolean mConfirmed;

    public PrepareTakePhotoDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_prepare_take_photo, null);
        setContentView(view);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.prepare_take_photo_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmed = true;
                dismiss();
            }
        });
    }

    /**
     * 还没确认过、页面也还在时才显示
     */
    public boolean isCanShow() {
        return !mConfirmed && !isShowing() && !mActivity.isFinishing();
    }
}
