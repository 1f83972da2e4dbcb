/*
 * Full-screen landscape guide step that keeps an optional cover path from its launching intent.
 * Tapping the ready button hands that path on to BookDIYPhotoActivity and closes this screen.
 */
package com.pellevel.app.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellevel.app.R;
import com.pellevel.app.base.SimpleBaseActivity;

public class BookDIYGuideActivity extends SimpleBaseActivity {

    String coverPath;
    RelativeLayout rl_ready_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏展示
        isFullScreen(true);
        //强制横屏
        isLandscape(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_diy_guide;
    }

    @Override
    public void initViews() {
        // coverPath stays null when the intent has no "cover" extra, and that null is passed on
        // unchanged below.
        if(getIntent().hasExtra("cover")){
            coverPath=getIntent().getStringExtra("cover");
        }
        rl_ready_ok = (RelativeLayout) findViewById(R.id.rl_ready_ok);
        rl_ready_ok.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v->{ finish();});
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View views) {
        switch (views.getId()) {
            case R.id.rl_ready_ok:
                Intent intent=new Intent(this, BookDIYPhotoActivity.class);
                intent.putExtra("cover",coverPath);
                startActivity(intent);
                // Finishing after the start removes the guide from the back stack, so going back
                // from the photo step skips it.
                finish();
                break;
            default:
                break;
        }
    }

}
