/*
 * Chooses a page address and a title from the integer "type" extra and writes them into the
 * launching Intent as "URL" and "TITLE". H5PayActivity then builds the web page from those extras.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pellevel.app.net.Api;

/**
 * 条款页：extra "type" 为 1 隐私政策、2 服务协议、3 会员服务协议，用 H5PayActivity 的网页界面显示
 */
public class TermsActivity extends H5PayActivity {

    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_VIP = 3;

    private static final String PRIVACY_URL = Api.TERMS_URL + "yinsi.html";
    private static final String VIP_URL = Api.TERMS_URL + "vip.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // H5PayActivity.initData reads the page from the "URL" and "TITLE" extras.
        Intent intent = getIntent();
        // A missing or unknown type falls to the service agreement at LoginActivity.USER_URL.
        switch (intent.getIntExtra("type", TYPE_SERVICE)) {
            case TYPE_PRIVACY:
                intent.putExtra("URL", PRIVACY_URL);
                intent.putExtra("TITLE", "隐私政策");
                break;
            case TYPE_VIP:
                intent.putExtra("URL", VIP_URL);
                intent.putExtra("TITLE", "会员服务协议");
                break;
            default:
                intent.putExtra("URL", LoginActivity.USER_URL);
                intent.putExtra("TITLE", "服务协议");
                break;
        }
        // Runs only after the extras are rewritten, because the parent's set-up reads them.
        super.onCreate(savedInstanceState);
    }
}
