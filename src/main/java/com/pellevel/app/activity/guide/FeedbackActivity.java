/*
 * Collects a contact and free-text content, posts them to the "feedback" endpoint and toasts the
 * server's message. initViews binds the views, initListener sets the click listeners, and
 * processClick reads both fields and calls getList. The screen closes only when the returned
 * message matches one exact success text. A network-loss callback opens LoginActivity.
 */
package com.pellevel.app.activity.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.FeedbackBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {

    EditText feedback_contact;
    EditText feedback_content;
    Button commit_btn;
    private TextView tv_title;
    /**
     * Hold the most recently submitted values and are overwritten on each commit.
     */
    private String contact;
    private String content;
    private RelativeLayout rl_back;

    @Override
    public void initViews() {
        feedback_contact = findViewById(R.id.feedback_contact);
        feedback_content = findViewById(R.id.feedback_content);
        commit_btn = findViewById(R.id.commit_btn);
        tv_title = findViewById(R.id.tv_title);
        rl_back = findViewById(R.id.rl_back);

    }

    @Override
    public void initListener() {
        commit_btn.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("意见反馈");
        feedback_contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared once the contact field gains focus and is not restored when
                // focus leaves.
                if (hasFocus) {
                    feedback_contact.setHint("");
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // There is no empty check here, so blank contact and content are sent as empty
                // strings.
                contact = feedback_contact.getText().toString();
                content = feedback_content.getText().toString();
                getList(contact, content);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onNetChanged(int netMobile) {
        // A value of -1 opens LoginActivity with isNet=21, and this screen stays on the stack.
        if (netMobile == -1) {
            Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
            intent.putExtra("isNet", 21);
            startActivity(intent);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    private void getList(String contact, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contact", contact);
        map.put("content", content);
        RetrofitUtil.GetInstance().doPostMap("feedback", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) {
                Gson gson = new Gson();
                FeedbackBean feedbackBean = gson.fromJson(result, FeedbackBean.class);
                // The message is toasted before the comparison, so the user sees it whether or not
                // the screen closes.
                ToastUtils.showShort(feedbackBean.getMsg());
                // Only this exact message closes the screen; any other text, including an error
                // message from the server, leaves the form open for editing.
                if (feedbackBean.getMsg().equals("提交成功")) {
                    finish();
                }
            }

            // Request errors show nothing and leave the form as it is.
            @Override
            public void Error(String errorMessage) {

            }
        });
    }
}
