/*
 * New-user gift popup whose background image is loaded by Glide from the url passed to the
 * constructor. The view is inflated once, and each show() creates a fresh non-cancelable,
 * transparent AlertDialog around it. Tapping the active text reports onDismiss; tapping the use
 * text reports onCancel.
 */
package com.pellevel.app.home.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;

public class NewUserDialog implements View.OnClickListener {

    private AlertDialog        alertDlg;
    private View               contentView;
    private Context            mContext;
    private DialogDismissListener mListener;
    TextView tv_active;
    TextView tv_use;
    ImageView iv_bg;


    public NewUserDialog(Context context,String url, DialogDismissListener listener) {
        mContext = context;
        mListener = listener;
        setupView(url);
        setupListener();
    }

    private void setupView(String url) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_newuser_gift_dialog, null);
        tv_active= ((TextView) contentView.findViewById(R.id.tv_active));
        tv_use = ((TextView) contentView.findViewById(R.id.tv_use));
        iv_bg = ((ImageView) contentView.findViewById(R.id.iv_bg));

        // Loading starts at construction, before show(), so the image may already be in place when
        // the dialog appears.
        Glide.with(mContext).load(url).into(iv_bg);
    }

    private  void setupListener(){
        tv_use.setOnClickListener(this);
        tv_active.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs; any exception the listener throws, including
        // a null listener, is swallowed.
        alertDlg.dismiss();
        alertDlg = null;
        try{
            if(v == tv_active) {
                mListener.onDismiss();
            } else{
                mListener.onCancel();
            }
        }catch (Exception e) {}
    }

    /**
     * 显示dialog，透明背景
     */
    public void show() {
        dismiss();
        alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.setCancelable(false);
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();

        window.setBackgroundDrawableResource(R.color.transparent);
        // The content goes in after show(), so the transparent window shows only the inflated
        // layout.
        window.setContentView(contentView);
    }

    public void dismiss() {
        if(alertDlg != null && alertDlg.isShowing()) {
            alertDlg.dismiss();
            alertDlg = null;
        }
    }
}
