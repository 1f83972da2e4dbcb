/*
 * Shows a card-activation popup that is inflated once in the constructor and wrapped in a new
 * AlertDialog on each show(). The back key and outside touches cannot close the dialog, so only
 * its two wired views close it: the wallet text reports onDismiss and the close image reports
 * onCancel.
 */
package com.pellevel.app.home.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.R;

public class NewUserActiveCodeDialog implements View.OnClickListener {

    private AlertDialog        alertDlg;
    private View               contentView;
    private Context            mContext;
    private DialogDismissListener mListener;
    TextView tv_card_active_wallet;
    TextView tv_card_active_qr;
    ImageView iv_close;


    public NewUserActiveCodeDialog(Context context, DialogDismissListener listener) {
        mContext = context;
        mListener = listener;
        setupView(null);
        setupListener();
    }

    /**
     * Looks up the two views that setupListener wires; both must exist in the layout for that
     * wiring to succeed.
     */
    private void setupView(String url) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_card_active, null);
        tv_card_active_wallet = ((TextView) contentView.findViewById(R.id.tv_card_active_wallet));
        iv_close = ((ImageView) contentView.findViewById(R.id.iv_close));
    }

    private  void setupListener(){
        tv_card_active_wallet.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Assumes show() has run, because alertDlg is only created there; clearing the field makes
        // a later dismiss() do nothing until show() is called again.
        alertDlg.dismiss();
        alertDlg = null;
        try{
            if(v == tv_card_active_wallet) {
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
        // Any dialog still showing is closed first, so the popup never stacks.
        dismiss();
        alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.setCancelable(false);
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();

        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(contentView);

    }

    public void dismiss() {
        if(alertDlg != null && alertDlg.isShowing()) {
            alertDlg.dismiss();
            alertDlg = null;
        }
    }
}
