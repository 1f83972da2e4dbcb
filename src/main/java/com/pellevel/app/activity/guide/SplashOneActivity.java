/*
 * Acts as the first guide page: tapping img_next opens SplashTwoActivity, passes on the tag extra
 * received at launch, and finishes this page. A network-loss callback opens LoginActivity with
 * isNet=23.
 */
package com.pellevel.app.activity.guide;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.utils.CommonUtils;

public class SplashOneActivity extends BaseActivity {

    ConstraintLayout next;
    int tag = 0;

    @Override
    public void initViews() {
        next = findViewById(R.id.img_next);
        // Defaults to 0 when the launcher passes no tag, and is used here only to forward to the
        // next page.
        tag = getIntent().getIntExtra("tag", 0);
    }

    @Override
    public void initListener() {
        setOnClick(next);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.img_next:
                // The tap is ignored unless CommonUtils.isClickable() returns true.
                if (CommonUtils.isClickable()) {
                    Intent intent = new Intent(SplashOneActivity.this, SplashTwoActivity.class);
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                    // Finishing keeps this page off the back stack once the next page opens.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onNetChanged(int netMobile) {
        // A value of -1 opens LoginActivity with isNet=23 without finishing this page.
        if (netMobile == -1) {
            Intent intent = new Intent(SplashOneActivity.this, LoginActivity.class);
            intent.putExtra("isNet", 23);
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_one;
    }
}
