/*
 * Shows the outcome of a payment from an int extra and reports success back to the screen that
 * opened it. start opens this screen for a result under REQUEST_CODE. initData reads the status
 * into mPayStatus and fills in the icon and texts. processClick then uses mPayStatus to decide
 * whether to set RESULT_OK before finishing.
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

/**
 * 描述：支付结果
 */
public class PayResultActivity extends BaseActivity {

    /**
     * Request code that start passes to startActivityForResult, so the caller's onActivityResult
     * can recognise this screen's result.
     */
    public static final int REQUEST_CODE = 10012;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 1;
    /**
     * 支付失败
     */
    public static final int PAY_FAILED = 0;

    private ImageView iv_pay_status;
    private TextView tv_pay_status;
    private TextView tv_tips;
    private TextView btn_close;
    private TextView tv_title;
    private RelativeLayout rl_back;

    /**
     * The activity argument is both the launch context and the receiver of the result, so it must
     * handle REQUEST_CODE in its own onActivityResult.
     */
    public static void start(Activity activity, int payStatus) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("payStatus", payStatus);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payresult;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        iv_pay_status = findViewById(R.id.iv_pay_status);
        tv_pay_status = findViewById(R.id.tv_pay_status);
        tv_tips = findViewById(R.id.tv_tips);
        btn_close = findViewById(R.id.btn_close);
    }

    @Override
    public void initListener() {
        btn_close.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    private int mPayStatus;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra falls back to PAY_FAILED, and the check below compares only against
        // PAY_SUCCESS. Any value other than 1 (for example 0 or 5) therefore shows the failure
        // texts.
        mPayStatus = intent.getIntExtra("payStatus", PAY_FAILED);
        if (mPayStatus == PAY_SUCCESS) {
            iv_pay_status.setImageResource(R.mipmap.iv_pay_success);
            tv_title.setText("支付成功");
            tv_pay_status.setText("支付成功");
            tv_tips.setText("您已支付成功，开始阅读吧！");
            btn_close.setText("完成");
        } else {
            iv_pay_status.setImageResource(R.mipmap.iv_pay_failed);
            tv_title.setText("支付失败");
            tv_pay_status.setText("支付失败");
            tv_tips.setText("抱歉，支付失败，请重新支付");
            btn_close.setText("关闭");
        }
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Only the close button after a successful payment sets RESULT_OK. Closing after a
                // failure, or leaving through rl_back, finishes with no result set, which Android
                // delivers to the caller as RESULT_CANCELED.
                if (mPayStatus == PAY_SUCCESS) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onNetChanged(int netStatus) {

    }
}
