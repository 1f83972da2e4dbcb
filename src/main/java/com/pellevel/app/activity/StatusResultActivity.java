/*
 * Result page opened through either start overload, which pass a status code and an optional
 * message as Intent extras. initData maps the status to a title and a default tip, picks the
 * success or failure image and button text, and lets a non-empty message replace the tip. The
 * activity is the listener for both the back area and the close button, and processClick finishes
 * it for either view.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;

/**
 * 操作结果页（同 PayResultActivity 的做法）。status：
 * 1 合伙人申请已提交（审核中），2 提现申请成功，3 提交失败，4 购买成功，5 购买失败（msg 为服务器的提示）
 */
public class StatusResultActivity extends BaseActivity {

    /**
     * Values of the "status" extra. 3 is also the value used when the extra is missing, and any
     * code not listed here lands in the same failure branch.
     */
    public static final int STATUS_APPLY_SUBMITTED = 1;
    public static final int STATUS_WITHDRAW_SUCCESS = 2;
    public static final int STATUS_SUBMIT_FAILED = 3;
    public static final int STATUS_BUY_SUCCESS = 4;
    public static final int STATUS_BUY_FAILED = 5;

    private ImageView iv_status_result;
    private TextView tv_status_result;
    private TextView tv_status_tips;
    private TextView btn_status_close;
    private TextView tv_title;
    private View rl_back;

    /**
     * @param msg 附加提示，为空时显示默认提示
     */
    public static void start(Activity activity, int status, String msg) {
        // "status" and "msg" are the keys that initData reads back.
        Intent intent = new Intent(activity, StatusResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        activity.startActivity(intent);
    }

    /**
     * @param msgResId 附加提示的字符串资源，0 表示没有
     */
    public static void start(Activity activity, int status, int msgResId) {
        // A resource id of 0 becomes an empty string, which initData treats as no message, so the
        // default tip stays.
        start(activity, status, msgResId == 0 ? "" : activity.getString(msgResId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_status_result;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        iv_status_result = findViewById(R.id.iv_status_result);
        tv_status_result = findViewById(R.id.tv_status_result);
        tv_status_tips = findViewById(R.id.tv_status_tips);
        btn_status_close = findViewById(R.id.btn_status_close);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        btn_status_close.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing status reads as STATUS_SUBMIT_FAILED, so an Intent without extras shows the
        // failure layout.
        int status = getIntent().getIntExtra("status", STATUS_SUBMIT_FAILED);
        String msg = getIntent().getStringExtra("msg");
        String title;
        String tips;
        // Only the two failure branches clear this flag. It selects both the result image and the
        // close-button text.
        boolean success = true;
        switch (status) {
            case STATUS_APPLY_SUBMITTED:
                title = "提交成功";
                tips = "您的申请已提交，我们会尽快审核，请耐心等待";
                break;
            case STATUS_WITHDRAW_SUCCESS:
                title = "提现申请成功";
                tips = "提现申请已提交，审核通过后将转入您的账户";
                break;
            case STATUS_BUY_SUCCESS:
                title = "购买成功";
                tips = "您已购买成功，开始学习吧！";
                break;
            case STATUS_BUY_FAILED:
                title = "购买失败";
                tips = "抱歉，购买失败，请稍后重试";
                success = false;
                break;
            // Covers STATUS_SUBMIT_FAILED and every unknown code: a status of 7, for example,
            // shows "提交失败" with the failure image and "关闭".
            default:
                title = "提交失败";
                tips = "抱歉，提交失败，请稍后重试";
                success = false;
                break;
        }
        // A null or empty msg keeps the branch's default tip. start(a, STATUS_BUY_FAILED, "x")
        // shows the buy-failed title and image with "x" as the tip.
        if (!TextUtils.isEmpty(msg)) {
            tips = msg;
        }
        // The same title goes to both the bar title and the large result text.
        tv_title.setText(title);
        tv_status_result.setText(title);
        tv_status_tips.setText(tips);
        iv_status_result.setImageResource(success ? R.mipmap.iv_pay_success : R.mipmap.iv_pay_failed);
        btn_status_close.setText(success ? "完成" : "关闭");
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.btn_status_close:
                finish();
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {
    }
}
