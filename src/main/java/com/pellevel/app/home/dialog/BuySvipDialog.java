/*
 * Builds a membership-purchase popup from a KCTips: two texts and up to three icon-and-label
 * slots, with the icons loaded by Glide. The view is inflated and wired once in the constructor,
 * and show() wraps it in a new non-cancelable AlertDialog each time. The dialog is closed first,
 * then the confirm image reports onDismiss and the close text reports onCancel to the
 * DialogDismissListener.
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
import com.pellevel.app.bean.kecheng.KCTips;

//购买会员
public class BuySvipDialog implements View.OnClickListener {

    private AlertDialog        alertDlg;
    private View               contentView;
    private Context            mContext;
    private DialogDismissListener mListener;
    private TextView sign_close;
    private ImageView sign_ok;
    private ImageView vip1;
    private ImageView vip2;
    private ImageView vip3;
    private TextView vip1Tv;
    private TextView vip2Tv;
    private TextView vip3Tv;
    private TextView sign_tips;
    private TextView sign_desc;
    private TextView sign_desc1;


    public BuySvipDialog(Context context, KCTips tips, DialogDismissListener listener) {
        mContext = context;
        mListener = listener;
        setupView(tips);
        setupListener();
    }

    /**
     * tips must be non-null. Icons fill the slots in order, and any beyond the third are ignored:
     * with two icons, slots 1 and 2 get images and labels while slot 3 keeps whatever the layout
     * defines.
     */
    private void setupView(KCTips tips) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.svip_dialog_layout, null);

        sign_desc= ((TextView) contentView.findViewById(R.id.svip_dialog_desc));
        sign_desc1= (TextView) contentView.findViewById(R.id.svip_dialog_desc1);
        sign_tips= (TextView) contentView.findViewById(R.id.sign_desc);
        vip1= (ImageView) contentView.findViewById(R.id.sign_img_1);
        vip2= (ImageView) contentView.findViewById(R.id.sign_img_2);
        vip3= (ImageView) contentView.findViewById(R.id.sign_img_3);
        vip1Tv= (TextView) contentView.findViewById(R.id.sign_img_tv_1);
        vip2Tv= (TextView) contentView.findViewById(R.id.sign_img_tv_2);
        vip3Tv= (TextView) contentView.findViewById(R.id.sign_img_tv_3);
        sign_ok = (ImageView) contentView.findViewById(R.id.sign_btn);
        sign_close = ((TextView) contentView.findViewById(R.id.sign_cancel));

        sign_desc.setText(tips.text1);
        sign_tips.setText(tips.text2);
        if(tips.icons!=null&&tips.icons.size()>0){
            int size = tips.icons.size();
            Glide.with(mContext).load(tips.icons.get(0).icon).into(vip1);
            vip1Tv.setText(tips.icons.get(0).text);
            if(size>1){
                Glide.with(mContext).load(tips.icons.get(1).icon).into(vip2);
                vip2Tv.setText(tips.icons.get(1).text);
            }
            if(size>2){
                Glide.with(mContext).load(tips.icons.get(2).icon).into(vip3);
                vip3Tv.setText(tips.icons.get(2).text);
            }
        }
    }

    private void setupListener(){
        sign_ok.setOnClickListener(this);
        sign_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed and released before the listener runs; any exception from the
        // listener, including a null listener, is caught and dropped.
        alertDlg.dismiss();
        alertDlg = null;
        try{
            if(v == sign_ok) {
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
        // Closes any dialog still showing from an earlier call, so repeated show() calls leave
        // only one on screen.
        dismiss();
        alertDlg = new AlertDialog.Builder(mContext).create();
        alertDlg.setCancelable(false);
        alertDlg.setCanceledOnTouchOutside(false);
        // The content is set after show(), once the AlertDialog has built its own window layout,
        // so the inflated view replaces it; the transparent background leaves only the layout's
        // own shape visible.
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
