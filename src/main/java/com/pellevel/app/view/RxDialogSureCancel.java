/*
 * Dialog that inflates rx_dialog_sure_cancel into a title-less, full-width window and exposes its
 * icon, content and two button views, so callers set the text and click handlers directly.
 */
package com.pellevel.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.R;

/**
 * 带图标、内容、确定和取消按钮的对话框；按钮的点击由调用方设置
 */
public class RxDialogSureCancel extends Dialog {

    private final ImageView mTitleView;
    private final TextView mContentView;
    private final TextView mSureView;
    private final TextView mCancelView;

    public RxDialogSureCancel(Activity activity) {
        super(activity);
        // requestWindowFeature has to run before setContentView, otherwise the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.rx_dialog_sure_cancel, null);
        setContentView(view);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Set after setContentView so the window spans the full screen width and its height fits
        // the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each field is final, assigned once here and read only through the getters below.
        mTitleView = view.findViewById(R.id.rx_dialog_title);
        mContentView = view.findViewById(R.id.rx_dialog_content);
        mSureView = view.findViewById(R.id.rx_dialog_sure);
        mCancelView = view.findViewById(R.id.rx_dialog_cancel);
    }

    public ImageView getTitleView() {
        return mTitleView;
    }

    public TextView getContentView() {
        return mContentView;
    }

    public TextView getSureView() {
        return mSureView;
    }

    public TextView getCancelView() {
        return mCancelView;
    }
}
