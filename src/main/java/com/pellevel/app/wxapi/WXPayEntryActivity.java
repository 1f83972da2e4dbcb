/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls onResp; there a pay response becomes a result event on EventBus, and the activity
 * then closes.
 */
package com.pellevel.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pellevel.app.eventbus.EventBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：把结果作为事件 1023 发出（"1" 成功，"0" 失败或取消）后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Started without a WeChat response there is nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance gets later responses here; setIntent keeps getIntent in step with the
        // newest one.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any error code other than ERR_OK, including a user cancel, reports "0".
            String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0";
            EventBus.getDefault().post(new EventBean(EventBean.EVENT_ID_WX_PAY_RESULT, result));
        }
        // Finishes after every response type, not only payments.
        finish();
    }
}
