/*
 * Shows a vertical list of help entries fetched from the "answers_list" endpoint, with a title-bar
 * text button that opens FeedbackActivity. initViews binds the views. initData sets the title,
 * shows that button and starts the fetch. The success callback then builds the RecyclerView's
 * layout manager, divider and HelpAdapter from the returned data.
 */
package com.pellevel.app.activity.guide;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.app.R;
import com.pellevel.app.adapter.HelpAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.HelpBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.TouchUtils;

import java.util.List;

public class HelpActivity extends BaseActivity {

    RecyclerView help_recy;
    TextView tv_title;
    TextView tv_content_right;
    private RelativeLayout rl_back;

    @Override
    public void initViews() {
        help_recy = findViewById(R.id.help_recy);
        tv_title = findViewById(R.id.tv_title);
        tv_content_right = findViewById(R.id.tv_content_right);
        rl_back = findViewById(R.id.rl_back);
        TouchUtils.setTouchDelegate(rl_back, 200);
    }

    @Override
    public void initListener() {
        tv_content_right.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("问题帮助");
        // The right-hand title text is made visible here and reused as the entry point to the
        // feedback screen.
        tv_content_right.setVisibility(View.VISIBLE);
        tv_content_right.setText("意见反馈");
        // The list is fetched each time the screen initialises its data; nothing is kept between
        // visits.
        getList();
    }


    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content_right:
                startActivity(new Intent(HelpActivity.this, FeedbackActivity.class));
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    public void getList() {

        // Posted with no parameters. The list is set up only after a successful response, so until
        // then the RecyclerView has no layout manager or adapter.
        RetrofitUtil.GetInstance().doPost("answers_list", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) {
                Gson gson = new Gson();
                HelpBean helpBean = gson.fromJson(result, HelpBean.class);
                List<HelpBean.DataBean> data = helpBean.getData();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HelpActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                help_recy.addItemDecoration(new DividerItemDecoration(HelpActivity.this, DividerItemDecoration.VERTICAL));
                help_recy.setLayoutManager(linearLayoutManager);
                // The adapter is built from the parsed data list as returned, with a new
                // HelpAdapter created for each response.
                HelpAdapter helpAdapter = new HelpAdapter(HelpActivity.this, data);
                help_recy.setAdapter(helpAdapter);

            }

            // On failure nothing is shown and the list stays empty.
            @Override
            public void Error(String errorMessage) {
            }
        });
    }
}
