package com.pellevel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pellevel.app.net.Api;

/**
 * 使用说明，用 H5PayActivity 的网页界面显示
 */
public class UseActivity extends H5PayActivity {

    private static final String USE_URL = Api.TERMS_URL + "use.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // H5PayActivity.initData reads the page from the "URL" and "TITLE" extras.
        Intent intent = getIntent();
        intent.putExtra("URL", USE_URL);
        intent.putExtra("TITLE", "使用说明");
        // Must stay after the putExtra calls so the parent finds URL and TITLE when it starts.
        super.onCreate(savedInstanceState);
    }
}
