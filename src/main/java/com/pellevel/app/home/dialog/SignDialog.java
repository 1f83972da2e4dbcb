/*
 * Check-in popup that shows a text from IsFirstLoginBean and an image that spins continuously. The
 * rotation animator is built and started as soon as the view is set up in the constructor, before
 * show(). Every close path stops the animator and records how far it had played. A button click
 * closes it, after which the sign button reports onDismiss and the close button onCancel; the back
 * key closes it and reports onCancel. startAnimation resumes from the recorded time.
 */
package com.pellevel.app.home.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.bean.IsFirstLoginBean;

//签到
public class SignDialog implements View.OnClickListener {

    private AlertDialog        alertDlg;
    private View               contentView;
    private Context            mContext;
    private DialogDismissListener mListener;
    /**
     * Milliseconds per full turn, here 20 seconds; it is read only when an animator is first
     * created, so changing it later affects only dialogs built afterwards.
     */
    public static int          rotationTime = 20000;
    private boolean            ifop         = true;
    private long               mCurrentPlayTime;
    private ImageView          sign_close ;
    private ImageView          sign_Btn ;
    private ImageView          sign_money;
    private ImageView          sign_sun;
    private ObjectAnimator     mObjectAnimator;
    private TextView sign_desc;


    public SignDialog(Context context, IsFirstLoginBean bean, DialogDismissListener listener) {
        mContext = context;
        mListener = listener;
        setupView(bean);
        setupListener();
    }

    /**
     * 设置 旋转动画
     */
    public void setAnimation() {
        // Built once per dialog, and later calls just restart it. The animation is linear and
        // repeats without end, so the angle grows evenly at 360 degrees per rotationTime.
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(sign_sun, "rotation", 0f, 360f);
            mObjectAnimator.setDuration(rotationTime);
            //设置旋转时间
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            //设置匀速旋转
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //设置动画重复次数
        }

        startAnimation();

    }

    /**
     * 暂停动画
     */
    private void stopAnimation() {
        if (mObjectAnimator != null) {
            // getCurrentPlayTime counts across repeats, so a stop after 25000 ms is saved as
            // 25000, not as a position within the current turn.
            mCurrentPlayTime = mObjectAnimator.getCurrentPlayTime();
            mObjectAnimator.cancel();
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        if (mObjectAnimator != null) {
            // start() begins from zero, so the saved time is applied afterward; with 25000 ms
            // saved and a 20000 ms turn, the image resumes 5000 ms into a turn, at 90 degrees.
            mObjectAnimator.start();
            mObjectAnimator.setCurrentPlayTime(mCurrentPlayTime);
        }
    }

    private void setupView(IsFirstLoginBean bean) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.sign_dialog_layout, null);
        sign_desc= ((TextView) contentView.findViewById(R.id.sign_desc));
        sign_money = ((ImageView) contentView.findViewById(R.id.sign_money));
        sign_Btn = ((ImageView) contentView.findViewById(R.id.sign_btn));
        sign_sun = ((ImageView) contentView.findViewById(R.id.sign_money_sun));
        sign_close =  ((ImageView) contentView.findViewById(R.id.sign_close_btn));

        // bean must be non-null; setAnimation runs here, so the image is already rotating before
        // the dialog is shown.
        sign_desc.setText(bean.getText());
        setAnimation();
    }

    private  void setupListener(){
        sign_Btn.setOnClickListener(this);
        sign_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stopped before closing, so the animator no longer runs once the popup is gone.
        stopAnimation();
        alertDlg.dismiss();
        alertDlg = null;
        try {
            if (v == sign_Btn) {
                mListener.onDismiss();
            } else {
                mListener.onCancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示dialog，透明背景
     */
    public void show() {
        dismiss();
        alertDlg = new AlertDialog.Builder(mContext).create();
        // Unlike the other dialogs, back key closes this one; it then stops the animation and
        // reports a cancel.
        alertDlg.setCancelable(true);
        alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAnimation();
                try {
                    mListener.onCancel();
                } catch (Exception e) {
                }
            }
        });
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.show();
        Window window = alertDlg.getWindow();

        window.setBackgroundDrawableResource(R.color.transparent);
        window.setContentView(contentView);
    }

    public void dismiss() {
        if (alertDlg != null && alertDlg.isShowing()) {
            alertDlg.dismiss();
            alertDlg = null;
        }
    }
}
