/*
 * Dialog asking whether to switch the camera between rear and front reading. show() installs the
 * layout and then wires the views. The question text follows the stored "BackOrFace" preference.
 * Tapping either button closes the dialog, and only the switch button is passed on to the caller's
 * listener.
 */
package com.pellevel.app.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.utils.SspPrefUtils;

public class AskSwitchCameraDialog extends Dialog implements View.OnClickListener {
    private TextView deny_switch_camera;
    private TextView switch_camera;
    public View.OnClickListener mOnClickListener;

    public AskSwitchCameraDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set, because findViewById searches the dialog window; a
     * stored value of 0 gives the rear-to-front question, and any other value gives the
     * front-to-rear one.
     */
    private void init() {
        switch_camera = ((TextView) findViewById(R.id.switch_camera));
        switch_camera.setOnClickListener(this);
        deny_switch_camera = ((TextView) findViewById(R.id.deny_switch_camera));
        deny_switch_camera.setOnClickListener(this);
        TextView textCamera = (TextView) findViewById(R.id.text_camera);
        int defaultCameraId = SspPrefUtils.getInt("BackOrFace", 0);
        if (defaultCameraId == 0) {
            textCamera.setText("当前为后视阅读，是否要切换到前视阅读？");
        } else {
            textCamera.setText("当前为前视阅读，是否要切换到后视阅读？");
        }

    }

    @Override
    public void onClick(View v) {
        AskSwitchCameraDialog.this.dismiss();
        if (v.getId() == R.id.switch_camera) {
            if (mOnClickListener != null) mOnClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Each show() sets the layout again, and init() then binds and wires the fresh views.
        getWindow().setContentView(R.layout.dialog_switch_camera);
        init();
    }
}
