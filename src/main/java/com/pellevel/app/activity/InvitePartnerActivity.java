/*
 * Collects a partner application of name, phone and email and posts it to "apply". initData fills
 * the phone field from the stored "mobile" preference, or sends the user to LoginActivity when
 * none is stored. Submitting runs checkCommitData and posts only if it passes; a response code of
 * 1 clears the form and opens StatusResultActivity with 1, while any other code or a request error
 * opens it with 3.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.RegexUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.edittextfilter.EmojiFilter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePartnerActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitepartner;
    }
    /************************控件View************************/
    private EditText et_name, et_phone, et_email;
    private TextView tv_commit;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private View view_title_divider;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InvitePartnerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_title_divider = (View) findViewById(R.id.view_title_divider);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    public void initListener() {

        rl_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // A tap on the phone field only shows a toast; whatever the field holds is sent as is.
        et_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Name and email get the emoji filter; the phone field does not.
        EmojiFilter.setEditTextFilter(et_email);
        EmojiFilter.setEditTextFilter(et_name);
        view_title_divider.setVisibility(View.GONE);
        tv_title.setText("填写申请信息");
        // With no stored mobile, a toast shows and LoginActivity opens on top; this activity isn't
        // finished, so it stays underneath.
        if (!TextUtils.isEmpty(SspPrefUtils.getString("mobile", ""))) {
            et_phone.setText(SspPrefUtils.getString("mobile", ""));
        } else {
            ToastUtils.showShort("请重新登陆后填写合伙人信息");
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_commit:
                if (checkCommitData()) {
                    requestCommit();
                }
                break;
            case R.id.et_phone:
                ToastUtils.showShort("手机号码必须是当前登陆手机号");
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast. Emptiness uses
     * TextUtils.isEmpty, so a name of only spaces passes. The phone check is length-only: exactly
     * 11 characters, so a 10-digit number fails while 11 letters would pass. The email must
     * satisfy RegexUtils.isEmail.
     */
    private boolean checkCommitData() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtils.showShort("申请人姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtils.showShort("申请人手机号码不能为空");
            return false;
        }

        if (et_phone.getText().toString().length() != 11) {
            ToastUtils.showShort("申请人手机号码输入错误");
            return false;
        }
        if (TextUtils.isEmpty(et_email.getText().toString())) {
            ToastUtils.showShort("申请人电子邮箱不能为空");
            return false;
        }
        if (!RegexUtils.isEmail(et_email.getText().toString())) {
            ToastUtils.showShort("申请人电子邮箱输入错误");
            return false;
        }
        return true;
    }

    private void requestCommit() {
        // Both the success and error callbacks dismiss this loading dialog.
        loadingDailogShow();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", et_name.getText().toString());
        hashMap.put("mobile", et_phone.getText().toString());
        hashMap.put("email", et_email.getText().toString());
        RetrofitUtil.GetInstance().doPostMap("apply", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                JSONObject object = new JSONObject(result);
                // Only code 1 counts as success: the form is cleared, the server's msg is shown
                // and the result screen opens with 1; any other code shows msg and opens it with
                // 3.
                if (object.getInt("code") == 1) {
                    et_name.getText().clear();
                    et_phone.getText().clear();
                    et_email.getText().clear();
                    ToastUtils.showShort(object.getString("msg"));
                    StatusResultActivity.start(mActivity, 1,0);
                } else {
                    ToastUtils.showShort(object.getString("msg"));
                    StatusResultActivity.start(mActivity, 3,0);
                }
            }

            @Override
            public void Error(String str) {
                loadingDialogDismiss();
                ToastUtils.showShort(str);
                StatusResultActivity.start(mActivity, 3,0);
            }
        });

    }

}
