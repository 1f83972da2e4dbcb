/*
 * Withdrawal request form. It needs the member info bean passed as a Parcelable under "data",
 * whose getWithdraw string is both the available amount shown and the upper limit checked. A tap
 * on the commit button runs checkData and, only if that passes, posts name, account and cash to
 * inviteWithdraw. The outcome opens StatusResultActivity with status 2 on success, or 3 on a
 * failure code or error. Success also returns RESULT_OK to the caller, which started this screen
 * with request code 10013.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.InviteHistoryBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.edittextfilter.DotLengthInputFilter;
import com.pellevel.app.utils.edittextfilter.EmojiFilter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现
 */
public class ApplyMoneyActivity extends BaseActivity {
    /**
     * Value passed to DotLengthInputFilter for the amount field.
     */
    private static final int DOT_LENGTH = 2;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_name;
    private EditText et_account;
    private EditText et_money;
    private TextView tv_available_money;
    private TextView tv_applymoney_all;
    private TextView tv_commit;

    private InviteHistoryBean.PartnerInfoMemberInfoBean mPartnerInfoMemberInfoBean;


    public static void start(Activity activity, InviteHistoryBean.PartnerInfoMemberInfoBean mPartnerInfoMemberInfoBean) {
        Intent intent = new Intent(activity, ApplyMoneyActivity.class);
        intent.putExtra("data", mPartnerInfoMemberInfoBean);
        // Request code 10013; the RESULT_OK set after a successful request goes back to the caller
        // under this code.
        activity.startActivityForResult(intent, 10013);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applymoney;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.et_name);
        et_account = findViewById(R.id.et_account);
        et_money = findViewById(R.id.et_money);
        tv_available_money = findViewById(R.id.tv_available_money);
        tv_applymoney_all = findViewById(R.id.tv_applymoney_all);
        tv_commit = findViewById(R.id.tv_commit);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_applymoney_all.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A null bean closes the screen, because both the displayed amount and the limit come from
        // it.
        mPartnerInfoMemberInfoBean = getIntent().getParcelableExtra("data");
        if (mPartnerInfoMemberInfoBean != null)
            tv_available_money.setText("￥" + mPartnerInfoMemberInfoBean.getWithdraw());
        else {
            finish();
        }
        tv_title.setText("提现申请");
        EmojiFilter.setEditTextFilter(et_name);
        EmojiFilter.setEditTextFilter(et_account);
        // The amount field gets only the decimal filter; the two text fields get the emoji filter
        // instead.
        et_money.setFilters(new InputFilter[]{new DotLengthInputFilter(DOT_LENGTH)});

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_applymoney_all:
                // Fills in the full available amount and moves the cursor to its end, e.g. "12.50"
                // puts it at index 5.
                et_money.setText(mPartnerInfoMemberInfoBean.getWithdraw());
                et_money.setSelection(mPartnerInfoMemberInfoBean.getWithdraw().length());
                break;
            case R.id.tv_commit:
                if (checkData()) {
                    requestData();
                }
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {

    }

    private boolean checkData() {
        // The emptiness checks use the untrimmed text, so a field holding only spaces passes them.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtils.showShort("收款人姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_account.getText().toString())) {
            ToastUtils.showShort("支付宝账户不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_money.getText().toString())) {
            ToastUtils.showShort("请输入提款金额");
            return false;
        }
        // Both values are parsed as doubles. Text the parser rejects, such as a lone ".", is
        // reported as a missing amount, and an amount equal to the limit is accepted.
        try {
            if (Double.valueOf(et_money.getText().toString()) > Double.valueOf(mPartnerInfoMemberInfoBean.getWithdraw())) {
                ToastUtils.showShort("超出本次可提现金额");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入提款金额");
            return false;
        }
        return true;
    }

    private void requestData() {
        // The loading dialog is dismissed first thing in both callbacks.
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("name",et_name.getText().toString());
        map.put("account",et_account.getText().toString());
        map.put("cash",et_money.getText().toString());
        RetrofitUtil.GetInstance().doPostMap("inviteWithdraw", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String jsonResult) throws JSONException {
                loadingDialogDismiss();
                JSONObject jsonObject = new JSONObject(jsonResult);
                // On code 1 the server message is shown, the amount cleared, the result set and
                // this screen closed before the success status screen opens.
                if (jsonObject.getInt("code") == 1) {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    et_money.getText().clear();
                    setResult(RESULT_OK);
                    finish();
                    StatusResultActivity.start(mActivity,2,0);
                }else {
                    // A non-1 code and a transport error both open the status screen with 3 and
                    // show the message.
                    StatusResultActivity.start(mActivity,3,0);
                    ToastUtils.showShort(jsonObject.getString("msg"));
                }
            }

            @Override
            public void Error(String ex) {
                loadingDialogDismiss();
                StatusResultActivity.start(mActivity,3,0);
                ToastUtils.showShort(ex);
            }
        });
    }
}
