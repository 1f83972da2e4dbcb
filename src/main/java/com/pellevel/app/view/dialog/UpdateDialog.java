/*
 * Shows an app-update prompt that switches between a version-offer panel and a download-progress
 * panel, and passes its three button clicks to an OnDialogClickListener. Callers set it up through
 * setVersionData, setForceUpdate and setOnDialogClickListener before showing it, because onCreate
 * reads those values once when it inflates the layout. Once the dialog is shown, showProgress
 * swaps the panels and setProgress moves the numeric bar; both depend on views that onCreate
 * binds.
 */
package com.pellevel.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pellevel.app.R;
import com.pellevel.app.bean.NewVersionBean;
import com.pellevel.app.view.OnDialogClickListener;
import com.pellevel.app.view.ProgressButton;

public class UpdateDialog extends Dialog
{
    private Context context;
    /**
     * Body text written once in onCreate. Only the three-argument constructor sets it, so with the
     * other constructors it stays null and "" + null shows the text "null".
     */
    public String content;
    private TextView tv_update_content;
    /**
     * Receives every button callback. The click handlers call it with no null check, so it must be
     * set before any button is pressed.
     */
    public OnDialogClickListener onDialogClickListener;
    private TextView tv_newversion_name;
    private ProgressButton btn_cancel,progress_retry,progressButton;
    private NewVersionBean.DataBean mVersionBean;
    /**
     * Read only in onCreate, so setting it after the dialog has first been created does not hide
     * the cancel button.
     */
    private boolean mForceUpdate;
    private LinearLayout ll_update_version,ll_update_progress;
    private NumberProgressBar number_progress_bar;


    public UpdateDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public UpdateDialog(Context context, int theme, String content)
    {
        super(context, theme);
        this.context = context;
        this.content = content;
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View view = (LayoutInflater.from(context)).inflate(R.layout.dialog_update, null);
        setContentView(view);

        ll_update_version = (LinearLayout) view.findViewById(R.id.ll_update_version);
        ll_update_progress = (LinearLayout) view.findViewById(R.id.ll_update_progress);
        progressButton = (ProgressButton) view.findViewById(R.id.progressButton);
        tv_newversion_name = (TextView) view.findViewById(R.id.tv_newversion_name);
        tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
        btn_cancel = (ProgressButton) view.findViewById(R.id.btn_cancel);
        progress_retry = (ProgressButton) view.findViewById(R.id.progress_retry);
        number_progress_bar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);

        // Concatenating with "" turns a null content into the string "null" instead of passing
        // null to setText.
        tv_update_content.setText("" + content);
        progressButton.setMaxProgress(100);


        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onYesClick(UpdateDialog.this, progress_retry);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses first, so the listener's onCancelClick runs with the dialog already
                // closed.
                UpdateDialog.this.dismiss();
                onDialogClickListener.onCancelClick(UpdateDialog.this, btn_cancel);
            }
        });

        progress_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onRetry(UpdateDialog.this, progress_retry);
            }
        });
        
        // Without version data the title keeps the text from the layout, and the cancel button
        // stays visible even when force update was requested.
        if (mVersionBean != null)
        {
            tv_newversion_name.setText("发现新版本 V" + mVersionBean.getVersion() + "，是否更新？");
            if (mForceUpdate)
            {
                btn_cancel.setVisibility(View.GONE);
                
            }
        }
    }
    
    /**
     * Takes effect only if called before the dialog is first shown, since onCreate is where it is
     * read.
     */
    public void setForceUpdate(boolean isUpdate)
    {
        mForceUpdate = isUpdate;
    }

    public UpdateDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener)
    {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }
    
    /**
     * Used by onCreate and by showProgress(false) to build the version heading, so set it before
     * showing the dialog and before switching back to the version panel.
     */
    public void setVersionData(NewVersionBean.DataBean versionBean)
    {
        mVersionBean = versionBean;
    }

    /**
     * Works only after onCreate has bound number_progress_bar, that is, once the dialog has been
     * shown.
     */
    public void setProgress(int progress) {
        number_progress_bar.setProgress(progress);
    }

    /**
     * true shows the download panel under a fixed heading. false brings back the version panel and
     * rebuilds the heading from mVersionBean.getVersion(), so version data must already be set.
     */
    public void showProgress(boolean b) {
        if (b) {
            tv_newversion_name.setText("下载提示");
            ll_update_version.setVisibility(View.GONE);
            ll_update_progress.setVisibility(View.VISIBLE);
        } else {
            tv_newversion_name.setText("发现新版本 V" + mVersionBean.getVersion() + "，是否更新？");
            ll_update_version.setVisibility(View.VISIBLE);
            ll_update_progress.setVisibility(View.GONE);
        }
    }
}
