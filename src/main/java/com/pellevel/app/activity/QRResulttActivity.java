/*
 * Shows the outcome of an activation with an icon, a heading and a message. start() opens it for a
 * result with the status and message as extras, and initData picks the success or failure look
 * from the status. The view fields are looked up in initViews and used by initListener and
 * initData, so initViews has to run first.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;

public class QRResulttActivity extends BaseActivity {
    /**
     * Request code given to startActivityForResult, so the caller can pick this screen's return
     * out in onActivityResult.
     */
    public static final int REQUEST_CODE = 10012;
    public static final int QR_FAILED = 0;
    public static final int QR_SUCCESS = 1;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private int mPayStatus;
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_tips;

    public static void start(Activity activity, int status, String msg) {
        Intent intent = new Intent(activity, QRResulttActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
    }


    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("激活结果");
        // A missing extra reads as 0, the same as QR_FAILED, so any value but 1 (for example 2)
        // falls into the failure branch.
        mPayStatus = getIntent().getIntExtra("status", 0);
        if (mPayStatus == QR_SUCCESS) {
            iv_status.setImageResource(R.mipmap.jh_cg);
            tv_status.setText("激活成功！");
            tv_tips.setText(getIntent().getStringExtra("msg"));
        } else {
            iv_status.setImageResource(R.mipmap.jh_sb);
            tv_status.setText("激活失败！");
            tv_tips.setText(getIntent().getStringExtra("msg"));
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Finishes without calling setResult, so the caller that used REQUEST_CODE gets
                // RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrresult;
    }

}
