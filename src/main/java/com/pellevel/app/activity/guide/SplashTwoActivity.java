/*
 * Shows the second guide page; tapping the next view opens the third guide screen with the same
 * "tag" extra and closes this one, and losing network opens the login screen.
 */
package com.pellevel.app.activity.guide;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.utils.CommonUtils;

public class SplashTwoActivity extends BaseActivity {

    ConstraintLayout next;
    int tag = 0;
    @Override
    public void initViews() {
       // Tag defaults to 0 and is only carried forward to the next screen.
       tag = getIntent().getIntExtra("tag",0);
       next = findViewById(R.id.img_next);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
       // Clicks on next are sent to processClick.
       setOnClick(next);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.img_next:
                // Opening the next screen only happens when CommonUtils.isClickable() returns
                // true.
                if (CommonUtils.isClickable()) {
                    Intent intent = new Intent(this,SplashThreeActvity.class);
                    intent.putExtra("tag",tag);
                    startActivity(intent);
                    // Finishing removes this page from the back stack, so Back from the third
                    // screen does not return here.
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onNetChanged(int netWorkState) {
        if (netWorkState == -1) {
            Intent intent = new Intent(this, LoginActivity.class);
            // isNet 24 identifies this screen to the login screen; SplashThreeActvity sends 25.
            intent.putExtra("isNet", 24);
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_two;
    }
}
