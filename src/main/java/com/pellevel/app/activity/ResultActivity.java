/*
 * Shows either a success or a failure panel, chosen by the launching Intent: a "code" of 1 selects
 * success, and any other value or a missing extra (default 0) selects failure, with the "msg"
 * extra filling the chosen panel's text. The close icon finishes the screen, and a network status
 * of -1 opens LoginActivity.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.utils.TouchUtils;

public class ResultActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        int code = intent.getIntExtra("code", 0);
        String msg = intent.getStringExtra("msg");
        LinearLayout sussess = (LinearLayout) findViewById(R.id.suess_LinearLayout);
        LinearLayout shibai = (LinearLayout) findViewById(R.id.shibai_LinearLayout);
        TextView shibai_tv = (TextView) findViewById(R.id.shibai_tv);
        TextView sussess_tv = (TextView) findViewById(R.id.suess_tv);
        ImageView iv = (ImageView) findViewById(R.id.include_finish);
        // Enlarges the close icon's touch area, passing 200, before the finish listener is
        // attached.
        TouchUtils.setTouchDelegate(iv, 200);  //扩大点击范围
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null msg still reaches setText, so the chosen panel then shows no message text.
        if (code == 1) {
            sussess.setVisibility(View.VISIBLE);
            shibai.setVisibility(View.GONE);
            sussess_tv.setText(msg);
        } else {
            sussess.setVisibility(View.GONE);
            shibai.setVisibility(View.VISIBLE);
            shibai_tv.setText(msg);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void processClick(View view) {

    }

    @Override
    public void onNetChanged(int netStatus) {
        // Only a status of -1 reacts: LoginActivity opens with isNet set to 7, and this screen is
        // not finished.
        if (netStatus == -1) {
            Intent intent = new Intent(ResultActivity.this, LoginActivity.class);
            intent.putExtra("isNet", 7);
            startActivity(intent);
        }
    }
}
