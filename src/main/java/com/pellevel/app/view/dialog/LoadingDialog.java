/*
 * Shows an animated loading image through Glide, and touching outside cannot close it. Its content
 * is built in onCreate, which runs on first show. The wrapper methods check isShowing, so calling
 * either of them twice does nothing extra.
 */
package com.pellevel.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.core.MyApp;

public class LoadingDialog extends Dialog {

    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null context or a finishing Activity makes the dialog dismiss itself before any view
        // is inflated.
        if (context == null) {
            dismiss();
            return;
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                dismiss();
                return;
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);
        ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        // Glide is bound to the application instance rather than the dialog's context, so the
        // image load follows the application's lifecycle.
        Glide.with(MyApp.getInstance()).load(R.mipmap.iv_dialog_loading).into(iv_loading);
        setCanceledOnTouchOutside(false);
    }

    public void showLoadingDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissLoadingDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
