/*
 * Shows the user's gold balance and a three-column grid of recharge plans, then takes a chosen
 * plan through a payment sheet, order creation and a WeChat or Alipay payment. requestData fills
 * the balance, plan list and statement; the commit button opens rechangeSelectDialog, whose pay
 * button calls createOrder, which on success calls pay with the order number, which fetches SDK
 * parameters and passes them to wxPay or zfbPay. mPayType is shared by the sheet and createOrder.
 * Alipay results return through mHandler, while payment events with id 1023 arrive over EventBus,
 * so registration in initViews must come first and onDestroy undoes it.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.MyWalletAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ALiPayBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CreateOrderBean;
import com.pellevel.app.bean.PayInfoBean;
import com.pellevel.app.bean.WalletRechangeBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.PayResult;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {


    private RelativeLayout rl_back;
    private TextView tv_title;
    private SwipeRefreshLayout swipe_refresh_layout;
    private ImageView iv_my_wallet_bg;
    private RelativeLayout rl_gold;
    private TextView tv_gold_num;
    private LinearLayout ll_transactionrecord;
    private RecyclerView recyclerview;
    private TextView tv_left_gold;
    private TextView tv_recharge_intro;
    private TextView tv_recharge_commit;
    private TextView tv_content_right;
    private MyWalletAdapter mMyWalletAdapter;
    private WalletRechangeBean mWalletRechangeBean;

    /**
     * Created in initData and used both by the install check in pay and by wxPay, so initData must
     * have run before any payment starts.
     */
    private IWXAPI api;

    /**
     * Passes an empty shortfall, which initData treats as absent and so hides the shortfall line.
     */
    public static void start(Activity activity) {
        start(activity, "");
    }

    /**
     * poor is the missing gold amount as text; initData shows it highlighted in the shortfall
     * line.
     */
    public static void start(Activity activity, String poor) {
        Intent intent = new Intent(activity, MyWalletActivity.class);
        intent.putExtra("poor", poor);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mywallet;
    }

    @Override
    public void onNetChanged(int netChangeNone) {

    }

    /**
     * Tag for the message that carries the Alipay result map from the payment thread to mHandler;
     * handleMessage ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void initViews() {
        EventBus.getDefault().register(mActivity);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        iv_my_wallet_bg = findViewById(R.id.iv_my_wallet_bg);
        rl_gold = findViewById(R.id.rl_gold);
        tv_gold_num = findViewById(R.id.tv_gold_num);
        ll_transactionrecord = findViewById(R.id.ll_transactionrecord);
        recyclerview = findViewById(R.id.recyclerview);
        tv_left_gold = findViewById(R.id.tv_left_gold);
        tv_recharge_intro = findViewById(R.id.tv_recharge_intro);
        tv_recharge_commit = findViewById(R.id.tv_recharge_commit);
        // Rounds the background image's corners with a 20dp radius converted to pixels for this
        // screen's density.
        Glide.with(MyApp.getInstance()).load(R.mipmap.iv_my_wallet_bg).apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 20)))).into(iv_my_wallet_bg);

    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_recharge_commit.setOnClickListener(this);
        ll_transactionrecord.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        // Resizes the gold card once, after it has a real size, to a fixed aspect ratio based on
        // screen width.
        rl_gold.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until the first layout with a nonzero size, the listener stays attached and does
                // nothing, so a zero-size pass cannot set the card to 0 height.
                if (rl_gold.getMeasuredHeight() > 0 && rl_gold.getMeasuredWidth() > 0) {
                    rl_gold.getViewTreeObserver().removeOnGlobalLayoutListener(this);  //这句不能少，否则onGlobalLayout会多次调用
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_gold.getLayoutParams();
                    // Card width is the screen width minus 32dp; the height is 0.411 of that,
                    // truncated to int, e.g. a width of 1000px gives a height of 411px.
                    params.width = AndroidUtils.getScreenWidth(mActivity) - AndroidUtils.dip2px(mContext, 32);
                    params.height = (int) (params.width * 0.411f);
                    rl_gold.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The WeChat API object is created here, after initViews, and is kept for the life of the
        // activity.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
        tv_title.setText("我的钱包");
        swipe_refresh_layout.setColorSchemeResources(R.color.login);
        String poor = getIntent().getStringExtra("poor");
        // A missing or empty extra hides the shortfall line; otherwise it shows the amount in a
        // colored span.
        if (!TextUtils.isEmpty(poor)) {
            tv_left_gold.setVisibility(View.VISIBLE);
            String content = "当前余额不足，还差" + poor + "金币";
            SpannableString styledText = new SpannableString(content);
            // The fixed prefix before poor is 9 characters long, so the span covers exactly the
            // amount, e.g. poor "50" colors characters 9 to 11.
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#EA550E")), 9, 9 + poor.length(), 0);
            tv_left_gold.setText(styledText);
        } else {
            tv_left_gold.setVisibility(View.GONE);
        }
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mMyWalletAdapter = new MyWalletAdapter(recyclerview);
        recyclerview.setAdapter(mMyWalletAdapter);
        // Tapping a plan only records the selection in the adapter; payment starts from the commit
        // button, which reads that position back.
        mMyWalletAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                mMyWalletAdapter.setSelectPosition(position);
            }
        });
        // The loading dialog is shown only for the first load, while pull-to-refresh relies on the
        // spinner; both callbacks of requestData clear both.
        loadingDailogShow();
        requestData();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_transactionrecord:
                Bundle bundle = new Bundle();
                // Opens the transaction record list with an empty bundle, so it receives no
                // arguments from here.
                VideoConsumeListActivity.start(mActivity, VideoConsumeListActivity.class, bundle);
                break;
            case R.id.tv_recharge_commit:

                // A negative position means no plan is selected, so the user is asked to pick an
                // amount instead of opening the payment sheet.
                if (mMyWalletAdapter.getSelectPosition() >= 0) {
                    rechangeSelectDialog(mMyWalletAdapter.getData().get(mMyWalletAdapter.getSelectPosition()));
                } else {
                    ToastUtils.showShort("请选择充值金额");
                }
                break;
        }
    }

    //钱包充值价格列表
    private void requestData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Sends no parameters; the same request serves the first load, pull-to-refresh and the
        // refreshes after a successful payment.
        RetrofitUtil.GetInstance().doPostMap("recharge", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                // Both loading indicators are cleared before parsing, so the screen stops showing
                // progress whatever code the server returns.
                swipe_refresh_layout.setRefreshing(false);
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<WalletRechangeBean>>() {
                }.getType();
                BaseEntity<WalletRechangeBean> mBaseRootBean = new Gson().fromJson(result, type);
                // Code 1 is success; any other code shows the server message and leaves the
                // previously shown list and balance in place.
                if (mBaseRootBean.getCode() == 1) {
                    mWalletRechangeBean = mBaseRootBean.getData();
                    mMyWalletAdapter.setData(mWalletRechangeBean.getList());
                    tv_gold_num.setText(String.valueOf(mWalletRechangeBean.getUser().getGold()));
                    tv_recharge_intro.setText(mWalletRechangeBean.getStatement().getContent());
                } else {
                    ToastUtils.showShort(mBaseRootBean.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                loadingDialogDismiss();
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * Payment method code: 2 is WeChat and 1 is Alipay, defaulting to WeChat. It is not reset per
     * sheet, so the last choice is preselected the next time the sheet opens.
     */
    private int mPayType = 2;

    private void rechangeSelectDialog(WalletRechangeBean.ListMemberInfoBean bean) {
        View view = View.inflate(mActivity, R.layout.dialog_goods_pay, null);
        PopupLayout popupLayout = PopupLayout.init(mActivity, view);
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        TextView tv_price = view.findViewById(R.id.tv_price);
        RelativeLayout rl_wx = view.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb = view.findViewById(R.id.rl_zfb);
        ImageView iv_pay_wx_select = view.findViewById(R.id.iv_pay_wx_select);
        ImageView iv_pay_zfb_select = view.findViewById(R.id.iv_pay_zfb_select);
        Button btn_pay_commit = view.findViewById(R.id.btn_pay_commit);
        // Shows the check mark next to whichever method mPayType currently holds.
        if (mPayType == 2) {
            iv_pay_wx_select.setVisibility(View.VISIBLE);
            iv_pay_zfb_select.setVisibility(View.GONE);
        } else {
            iv_pay_wx_select.setVisibility(View.GONE);
            iv_pay_zfb_select.setVisibility(View.VISIBLE);
        }
        tv_tips.setText("支付方式");
        // Price and button text use the plan's price followed by the yuan sign.
        tv_price.setText(bean.getPrice() + "元");
        btn_pay_commit.setText("确认支付 " + bean.getPrice() + "元");
        // 选择微信
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPayType = 2;
                iv_pay_wx_select.setVisibility(View.VISIBLE);
                iv_pay_zfb_select.setVisibility(View.GONE);
            }
        });
        //选择支付宝
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPayType = 1;
                iv_pay_wx_select.setVisibility(View.GONE);
                iv_pay_zfb_select.setVisibility(View.VISIBLE);
            }
        });
        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.dismiss();
            }
        });
        //确认支付
        btn_pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the asynchronous order request with the plan id as a string, then closes
                // the sheet without waiting for the reply.
                createOrder(String.valueOf(bean.getId()));
                popupLayout.dismiss();
            }
        });
        popupLayout.setUseRadius(true);
        popupLayout.show();
    }

    //创建订单
    private void createOrder(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // pay_type is fixed here; the chosen method is not part of the order and is sent only in
        // the later pay request.
        hashMap.put("pay_type", "android_pay");
        hashMap.put("id", id);
        RetrofitUtil.GetInstance().doPostMap("rechargeOrder", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<CreateOrderBean>>() {
                }.getType();
                BaseEntity<CreateOrderBean> mBaseRootBean = new Gson().fromJson(result, type);
                if (mBaseRootBean.getCode() == 1) {
                    // mPayType is read when this response arrives, not when the sheet was
                    // confirmed, and is then fixed for the pay request.
                    pay(mBaseRootBean.getData().getOrder_num(), mPayType);
                } else {
                    ToastUtils.showShort(mBaseRootBean.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    //获取支付参数（微信或支付宝）
    private void pay(String orderNum, int payType) {
        // For WeChat only, a missing WeChat client stops the flow before the pay request is sent,
        // leaving the created order unpaid; Alipay has no such check.
        if (payType == 2) {
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort("请安装微信客户端后，完成支付");
                return;
            }
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // payment_type carries the same integer code as mPayType, so the server and the branch in
        // Succeed agree on which parameter shape to return.
        hashMap.put("payment_type", payType);
        hashMap.put("order_num", orderNum);
        RetrofitUtil.GetInstance().doPostMap("pay", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                // The branch reads the payType argument, so the response is parsed for the method
                // this request was sent with, even if another is selected when it arrives.
                if (payType == 1) {
                    //支付宝
                    Type type = new TypeToken<BaseEntity<ALiPayBean>>() {
                    }.getType();
                    BaseEntity<ALiPayBean> mBaseRootBean = new Gson().fromJson(result, type);
                    if (mBaseRootBean.getCode() == 1) {
                        zfbPay(mBaseRootBean.getData());
                    } else {
                        ToastUtils.showShort(mBaseRootBean.getMsg());
                    }
                } else if (payType == 2) {
                    //微信
                    Type type = new TypeToken<BaseEntity<PayInfoBean>>() {
                    }.getType();
                    BaseEntity<PayInfoBean> mBaseRootBean = new Gson().fromJson(result, type);
                    if (mBaseRootBean.getCode() == 1) {
                        wxPay(mBaseRootBean.getData());
                    } else {
                        ToastUtils.showShort(mBaseRootBean.getMsg());
                    }
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    //微信支付
    private void wxPay(PayInfoBean aLiPayBean) {
        // Copies the signed fields from the server response into the SDK request; only the
        // timestamp needs converting, to a string, and packageValue is a fixed constant.
        PayReq request = new PayReq();
        request.appId = aLiPayBean.getInfo().getAppid();
        request.partnerId = aLiPayBean.getInfo().getPartnerid();
        request.prepayId = aLiPayBean.getInfo().getPrepayid();
        request.nonceStr = aLiPayBean.getInfo().getNoncestr();
        request.timeStamp = String.valueOf(aLiPayBean.getInfo().getTimestamp());
        request.packageValue = "Sign=WXPay";
        request.sign = aLiPayBean.getInfo().getSign();
        request.extData = "app data"; // optional
        // The return value is not checked and no payment outcome is handled here; the outcome
        // handled by this class comes in as an event with id 1023 in onEvent.
        api.sendReq(request);
    }

    //支付宝
    private void zfbPay(final ALiPayBean aLiPayBean) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes in Alipay, which is why it runs on the new
                // thread started below.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(aLiPayBean.getAli_pay_str(), true);
                // The result map travels in msg.obj and is cast back to Map<String, String> in
                // handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the branch below; resultInfo is read but not used
                    // further.
                    String resultStatus = payResult.getResultStatus();
                    //resultStatus={9000}代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort("支付成功");
                        // Refreshes the balance in the background before opening the success page,
                        // so the wallet is current when the user returns.
                        requestData();
                        PayResultActivity.start(mActivity, 1);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付失败");
                        PayResultActivity.start(mActivity, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * MAIN mode delivers the event on the UI thread, so the handler can start activities and touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean info) {
        // Only events with id 1023 are handled; a message of "1" is success and any other message,
        // including null, is failure.
        if (info.getEventId() == 1023) {
            if (String.valueOf(1).equals(info.getEventMsg())) {
                PayResultActivity.start(mActivity, 1);
                requestData();
                // Marks the result as RESULT_OK for any caller that started this screen for a
                // result; start() itself uses startActivity and reads no result.
                this.setResult(Activity.RESULT_OK);
            } else {
                PayResultActivity.start(mActivity, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews so events stop reaching this destroyed instance.
        EventBus.getDefault().unregister(mActivity);
    }
}
