/*
 * Lists the purchasable membership items from the "cat_vip" endpoint and takes one of them through
 * to a WeChat or Alipay payment. initData builds the list and calls requestMoneyList, whose reply
 * fills mRechangeMoneyList and the user header. Tapping an item of type 0 opens paySelectDialog,
 * which stores the chosen channel in the shared field mPayType. Confirming calls createOrder
 * ("add_order"), and its order number feeds pay ("pay"), which fetches channel-specific data for
 * wxPay or zfbPay. Alipay results return through mHandler on the main thread, and onEvent reacts
 * to EventBus event 1023; both paths finish this screen and open PayResultActivity with 1 for
 * success or 0 otherwise.
 */
package com.pellevel.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.alipay.sdk.app.PayTask;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.RechangeMoneyAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ALiPayBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CreateOrderBean;
import com.pellevel.app.bean.PayInfoBean;
import com.pellevel.app.bean.RechangeMoneyBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.PayResult;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 收银台
 */
public class RechargeActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_content_right;
    private RechangeMoneyAdapter mAdapter;
    private TextView tv_name;
    private TextView tv_vip_tips;
    private ImageView iv_avator;
    private TextView tv_server_desc;
    /**
     * Filled by requestMoneyList and handed to the adapter, and item clicks index into it by
     * adapter position, so its order must match what the adapter shows.
     */
    private List<RechangeMoneyBean.GoodsInfoMemberInfoBean> mRechangeMoneyList = new ArrayList<>();
    private TextView tv_server_protocol;
    private TextView tv_vip_server_protocol;
    /**
     * WeChat SDK handle created in initData; pay uses it for the installed-app check and wxPay
     * sends through it, so neither may run before initData.
     */
    private IWXAPI api;
    /**
     * Holds the whole data object of the last successful list reply.
     */
    private RechangeMoneyBean mRechangeMoneyBean;
    // 按头像类型对应的默认头像
    private int[] mUserIcons = {R.mipmap.iv_add_boy,
            R.mipmap.iv_add_girl,
            R.mipmap.iv_add_father,
            R.mipmap.iv_add_mother,
            R.mipmap.iv_add_grandfather,
            R.mipmap.iv_add_grandmother
    };

    /**
     * Message.what tag that links the message posted by the Alipay worker thread to its case in
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 启动本页面
     *
     * @param mContext
     */
    public static void start(Context mContext) {
        // No extras are needed, because the screen loads all of its data itself in initData.
        Intent intent = new Intent(mContext, RechargeActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 获取布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initViews() {
        // Registered before anything else so onEvent can receive events for the whole life of the
        // screen; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content_right = (TextView) findViewById(R.id.tv_content_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_vip_tips = (TextView) findViewById(R.id.tv_vip_tips);
        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        tv_server_desc = (TextView) findViewById(R.id.tv_server_desc);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_server_protocol = (TextView) findViewById(R.id.tv_server_protocol);
        tv_vip_server_protocol = (TextView) findViewById(R.id.tv_vip_server_protocol);
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for the back bar, the right-hand title text
        // and the two agreement links.
        rl_back.setOnClickListener(this);
        tv_content_right.setOnClickListener(this);
        tv_server_protocol.setOnClickListener(this);
        tv_vip_server_protocol.setOnClickListener(this);
    }

    @Override
    public void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        tv_title.setText("开通服务");
        tv_content_right.setVisibility(View.VISIBLE);
        tv_content_right.setText("订单管理");
        // The adapter is attached with the still-empty list, and requestMoneyList fills it once
        // the server replies.
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mAdapter = new RechangeMoneyAdapter(recyclerview);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setData(mRechangeMoneyList);

        mAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                RechangeMoneyBean.GoodsInfoMemberInfoBean goodsInfoMemberInfoBean = mRechangeMoneyList.get(position);
                // Only items whose type is 0 open the payment dialog; taps on items of any other
                // type do nothing.
                if (goodsInfoMemberInfoBean.getType() == 0){
                    paySelectDialog(goodsInfoMemberInfoBean);
                }

            }
        });

        requestMoneyList();
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void processClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The value passed to TermsActivity is 2 for tv_server_protocol and 3 for
            // tv_vip_server_protocol.
            case R.id.tv_server_protocol:
                toProtocol(2);
                break;
            case R.id.tv_vip_server_protocol:
                toProtocol(3);
                break;
        }
    }

    /**
     * Opens TermsActivity with the given value in the "type" extra and logs that value at error
     * level.
     */
    private void toProtocol(int type){
        Intent intent = new Intent(RechargeActivity.this, TermsActivity.class);
        Logger.e(type+"");
        intent.putExtra("type", type);
        startActivity(intent);
    }

    // 1: 支付宝 2: 微信
    private int mPayType = 2;

    /**
     * 查询充值列表
     */
    private void requestMoneyList() {
        // Both callbacks dismiss this loading dialog as their first step, so it is hidden
        // whichever way the request ends.
        loadingDailogShow();
        // Posts to "cat_vip" with no parameters; the reply is parsed as
        // BaseEntity<RechangeMoneyBean>.
        RetrofitUtil.GetInstance().doPostMap("cat_vip", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String text) throws JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<RechangeMoneyBean>>() {
                }.getType();
                BaseEntity<RechangeMoneyBean> mData = new Gson().fromJson(text, type);

                // Code 1 means success; any other code shows the server's msg and leaves the
                // current list and header untouched.
                if (mData.getCode() == 1) {
                    mRechangeMoneyBean = mData.getData();
                    // The old contents are cleared first, so a repeated request does not duplicate
                    // items.
                    mRechangeMoneyList.clear();
                    mRechangeMoneyList.addAll(mData.getData().getGoods_info());
                    mAdapter.setData(mRechangeMoneyList);

                    tv_server_desc.setText(mData.getData().getStatement());
                    tv_name.setText(mData.getData().getUser_info().getMobile());
                    tv_vip_tips.setText(mData.getData().getUser_info().getVipmsg());
                    // An is_expire of 1 shows the tips text in black and the name in grey; any
                    // other value shows both in orange (#FAA52C).
                    if (mData.getData().getUser_info().getIs_expire()==1){
                        tv_vip_tips.setTextColor(Color.parseColor("#000000"));
                        tv_name.setTextColor(Color.parseColor("#999999"));
                    }else {
                        tv_vip_tips.setTextColor(Color.parseColor("#FAA52C"));
                        tv_name.setTextColor(Color.parseColor("#FAA52C"));
                    }
                    // mUserIcons has six entries, so only avatar types 0 to 5 are used as an
                    // index, e.g. 3 selects R.mipmap.iv_add_father; outside that range the image
                    // keeps its current picture.
                    if (mData.getData().getUser_info().getAvatar_type() >= 0 && mData.getData().getUser_info().getAvatar_type() <= 5) {
                        iv_avator.setImageResource(mUserIcons[mData.getData().getUser_info().getAvatar_type()]);
                    }
                } else {
                    ToastUtils.showShort(mData.getMsg());
                }
            }

            @Override
            public void Error(String text) {
                loadingDialogDismiss();
                ToastUtils.showShort(text);
            }
        });
    }

    /**
     * 选择支付的弹框
     *
     * @param goodsInfoMemberInfoBean
     */
    private void paySelectDialog(RechangeMoneyBean.GoodsInfoMemberInfoBean goodsInfoMemberInfoBean) {
        // A fresh dialog view is inflated on each call, so the listeners below capture this item
        // only.
        View view = View.inflate(RechargeActivity.this, R.layout.dialog_goods_pay, null);
        final PopupLayout popupLayout = PopupLayout.init(RechargeActivity.this, view);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        TextView tv_price = view.findViewById(R.id.tv_price);
        RelativeLayout rl_wx = view.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb = view.findViewById(R.id.rl_zfb);
        ImageView iv_pay_wx_select = view.findViewById(R.id.iv_pay_wx_select);
        ImageView iv_pay_zfb_select = view.findViewById(R.id.iv_pay_zfb_select);
        Button btn_pay_commit = view.findViewById(R.id.btn_pay_commit);
        // The ticks start from the channel last stored in mPayType, so a choice carries over to
        // later dialogs on this screen; 2 ticks WeChat and any other value ticks Alipay.
        if (mPayType == 2) {
            iv_pay_wx_select.setVisibility(View.VISIBLE);
            iv_pay_zfb_select.setVisibility(View.GONE);
        } else {
            iv_pay_wx_select.setVisibility(View.GONE);
            iv_pay_zfb_select.setVisibility(View.VISIBLE);
        }

        tv_tips.setText(goodsInfoMemberInfoBean.getProduce_name());
        // default_price is shown with a trailing 元 in both the price line and the confirm button.
        tv_price.setText(goodsInfoMemberInfoBean.getDefault_price() + "元");
        btn_pay_commit.setText("确认支付 " + goodsInfoMemberInfoBean.getDefault_price() + "元");

        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPayType changes as soon as a row is tapped, even if the dialog is then closed
                // without paying.
                mPayType = 2;
                iv_pay_wx_select.setVisibility(View.VISIBLE);
                iv_pay_zfb_select.setVisibility(View.GONE);
            }
        });
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 1;
                iv_pay_wx_select.setVisibility(View.GONE);
                iv_pay_zfb_select.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });

        btn_pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is not passed along here; createOrder's reply handler reads mPayType
                // when the order number arrives.
                createOrder(String.valueOf(goodsInfoMemberInfoBean.getId()));
                popupLayout.dismiss();
            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show();

    }

    /**
     * 生成订单
     *
     * @param id
     */
    private void createOrder(String id) {
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        // pay_type is always "android_pay"; the item id is sent as a string.
        map.put("pay_type", "android_pay");
        map.put("id", id);
        RetrofitUtil.GetInstance().doPostMap("add_order", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String text) throws JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<CreateOrderBean>>() {
                }.getType();
                BaseEntity<CreateOrderBean> mData = new Gson().fromJson(text, type);

                if (mData.getCode() == 1) {
                    // The order number goes straight to pay with the current mPayType; on a non-1
                    // code the server message is shown and no payment starts.
                    pay(mData.getData().getOrder_num(), mPayType);

                } else {
                    ToastUtils.showShort(mData.getMsg());
                }
            }

            @Override
            public void Error(String text) {
                loadingDialogDismiss();
                ToastUtils.showShort(text);
            }
        });
    }

    /**
     * 支付
     *
     * @param outTradeNo 订单号
     * @param payType    1: 支付宝 2: 微信
     */
    private void pay(String outTradeNo, int payType) {

        // A WeChat payment without the WeChat app installed stops here with a toast, before any
        // loading dialog or request; Alipay skips this check.
        if (payType == 2 && !api.isWXAppInstalled()) {
            ToastUtils.showShort("请安装微信客户端后，完成支付");
            return;
        }

        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        // payment_type uses the same 1/2 code as mPayType, so the reply is parsed below by the
        // branch that matches the request.
        map.put("payment_type", payType);
        map.put("order_num", outTradeNo);
        RetrofitUtil.GetInstance().doPostMap("pay", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String text) throws JSONException {
                loadingDialogDismiss();
                // The reply shape is picked by the payType this request was sent with. Any
                // value other than 1 or 2 ignores the reply.
                if (payType == 1) {
                    Type type = new TypeToken<BaseEntity<ALiPayBean>>() {
                    }.getType();
                    BaseEntity<ALiPayBean> mData = new Gson().fromJson(text, type);

                    if (mData.getCode() == 1) {//支付宝支付
                        zfbPay(mData.getData());

                    } else {
                        ToastUtils.showShort(mData.getMsg());
                    }
                } else if (payType == 2) {//微信支付
                    Type type = new TypeToken<BaseEntity<PayInfoBean>>() {
                    }.getType();
                    BaseEntity<PayInfoBean> mData = new Gson().fromJson(text, type);

                    if (mData.getCode() == 1) {
                        wxPay(mData.getData());
                    } else {
                        ToastUtils.showShort(mData.getMsg());
                    }
                }

            }

            @Override
            public void Error(String text) {
                loadingDialogDismiss();
                ToastUtils.showShort(text);
            }
        });
    }

    /**
     * 微信支付
     *
     * @param payInfoBean
     */
    private void wxPay(PayInfoBean payInfoBean) {
        // Copies the server's signed prepay fields into a PayReq and hands it to the WeChat app;
        // sendReq does not return the payment outcome.
        PayReq request = new PayReq();
        request.appId = payInfoBean.getInfo().getAppid();
        request.partnerId = payInfoBean.getInfo().getPartnerid();
        request.prepayId = payInfoBean.getInfo().getPrepayid();
        request.nonceStr = payInfoBean.getInfo().getNoncestr();
        // PayReq takes the timestamp as a string, so the numeric server value is converted.
        request.timeStamp = String.valueOf(payInfoBean.getInfo().getTimestamp());
        request.packageValue = "Sign=WXPay";
        request.sign = payInfoBean.getInfo().getSign();
        request.extData = "app data";
        api.sendReq(request);
    }

    /**
     * 支付宝支付
     *
     * @param aLiPayBean
     */
    private void zfbPay(ALiPayBean aLiPayBean) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to mHandler instead of touching views.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(aLiPayBean.getAli_pay_str(), true);

                // Tagged with SDK_PAY_FLAG so handleMessage sends it to the result case.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onNetChanged(int netStatus) {

    }

    // 支付异步回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The Handler is built with the no-argument constructor as an activity field, so it is
            // bound to the main thread and the view and navigation work below runs there.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw map from payV2 is wrapped in PayResult to read its status string.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")){
                        // Either way the screen finishes and PayResultActivity opens with 1 for
                        // the success status or 0 for any other status string.
                        ToastUtils.showShort("支付成功");
                        finish();
                        PayResultActivity.start(mActivity, 1);
                    } else {
                        ToastUtils.showShort("支付失败");
                        finish();
                        PayResultActivity.start(mActivity, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen only for a RESULT_OK result carrying request code 10013 or 10014;
        // every other result is ignored.
        if (Activity.RESULT_OK == resultCode && (requestCode == 10013 || requestCode == 10014)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initViews, so EventBus stops delivering to this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only event id 1023 is handled: an eventMsg of "1" opens the success
     * result, sets RESULT_OK for the caller and finishes; any other message, null included, opens
     * the failure result and finishes without setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {

        switch (event.getEventId()) {

            case 1023:
                if (String.valueOf(1).equals(event.getEventMsg())) {
                    PayResultActivity.start(mActivity, 1);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    PayResultActivity.start(mActivity, 0);
                    finish();
                }
                break;
        }
    }
}
