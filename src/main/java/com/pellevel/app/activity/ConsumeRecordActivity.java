/*
 * Shows the user's purchase records as a paged list and lets them pay for a record through WeChat
 * or Alipay. requestConsumeRecord loads pages from "purchase_history" into one list shared with
 * the adapter, and mCurrentPage tracks paging between the refresh and load-more callbacks. Tapping
 * an item opens paySelectDialog, which stores the chosen method in mPayType and calls pay. pay
 * posts to "pay" and hands the parsed response to wxPay or zfbPay. The Alipay result returns
 * through mHandler on the main thread, while a WeChat payment closes this screen only through
 * onEvent, which works because initViews registers with EventBus and onDestroy unregisters.
 */
package com.pellevel.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.alipay.sdk.app.PayTask;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.adapter.ConsumeRecordAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ALiPayBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.ConsumeRecordBean;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.bean.PayInfoBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.PayResult;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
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

public class ConsumeRecordActivity extends BaseActivity {

    /**
     * Started for a result so the caller can see the RESULT_OK that the payment handler and
     * onEvent set before finishing. The member info travels as a Parcelable under the "data" key,
     * which initData reads back.
     */
    public static void start(Activity context, GoodsInfoBean.UserInfoMemberInfoBean userInfoMemberInfoBean) {
        Intent intent = new Intent(context, ConsumeRecordActivity.class);
        intent.putExtra("data",userInfoMemberInfoBean);
        context.startActivityForResult(intent, REQUEST_CONSUMEHISTROY);
    }



    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_content_right;

    private ProgressBar progressBar;

    private SwipeRecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;
    private ConsumeRecordAdapter mAdapter;
    private LinearLayout ll_empty;//空余屏

    private View mFooterView;
    private TextView tv_status;

    public static final int REQUEST_CONSUMEHISTROY = 10013;

    /**
     * The same list instance is handed to the adapter on every setData call. A refresh clears and
     * refills it, and load-more appends to it.
     */
    private List<ConsumeRecordBean.ListMemberInfoBean> mDataMemberInfoBeans = new ArrayList<>();

    /**
     * Holds the last page number the server reported, 0 before the first load. The next request
     * asks for this value plus one, and the field becomes LOAD_ALL_DONE once the last page has
     * arrived.
     */
    private int mCurrentPage;

    public static final int LOAD_ALL_DONE = -1;
    private GoodsInfoBean.UserInfoMemberInfoBean mInfoBean;

    /**
     * Being a field, the choice persists across dialogs, so each new payment sheet opens with the
     * method picked last time.
     */
    private int mPayType = 2; //1 支付宝  2 微信

    /**
     * Created in initData. pay uses it for the install check and wxPay uses it to send the
     * request.
     */
    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumerecord;
    }

    @Override
    public void initViews() {
        // Registration happens before any data loads, so onEvent can receive events for the whole
        // life of the screen.
        EventBus.getDefault().register(this);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_content_right = (TextView)findViewById(R.id.tv_content_right);
        recyclerview = (SwipeRecyclerView)findViewById(R.id.recyclerview);
        swiperefreshlayout = (SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);
        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
    }


    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_content_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mInfoBean = getIntent().getParcelableExtra("data");
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        tv_title.setText("订单管理");
        tv_content_right.setVisibility(View.VISIBLE);
        tv_content_right.setText("客服");
        recyclerview.setSwipeItemMenuEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));// 布局管理器。
        recyclerview.addItemDecoration(new DefaultItemDecoration(0)); // 分割线。
        mAdapter = new ConsumeRecordAdapter(recyclerview);
        // The footer is inflated without a parent. Its tv_status and progressBar are updated by
        // both the load-more listener and the request callback.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_foot_view, null);
        tv_status = mFooterView.findViewById(R.id.tv_status);
        tv_status.setText("加载中...");
        progressBar = (ProgressBar) mFooterView.findViewById(R.id.progressBar);
        recyclerview.addFooterView(mFooterView);
        recyclerview.setAdapter(mAdapter);// 设置适配器
        mAdapter.setData(mDataMemberInfoBeans);
        swiperefreshlayout.setColorSchemeResources(R.color.login);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1 through the isRefresh branch.
                requestConsumeRecord(true);
            }});
        recyclerview.setAutoLoadMore(true);
        recyclerview.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {// 加载更多。
            @Override
            public void onLoadMore() {
                // While pages remain, this shows the loading footer and fetches the next page.
                // Once mCurrentPage is LOAD_ALL_DONE, it ends the load-more state with both flags
                // false and shows the finished text, with no request made.
                if (mCurrentPage != LOAD_ALL_DONE){
                    tv_status.setText("加载中...");
                    progressBar.setVisibility(View.VISIBLE);
                    requestConsumeRecord(false);
                } else {
                    recyclerview.loadMoreFinish(false, false);
                    tv_status.setText("已全部加载");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // Any child click inside a row opens the payment sheet for that row's record.
                paySelectDialog(mAdapter.getItem(position));
            }
        });

        //数据请求
        requestConsumeRecord(true);

    }

    @Override
    public void onNetChanged(int netType) {

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_content_right:
                startMeiQiaChat();
                break;
        }
    }

    /**
     * 请求列表
     */
    private void requestConsumeRecord(final boolean isRefresh){
        // A refresh resets the page to 0 so the request asks for page 1. It also hides the footer
        // until a response arrives, so no status text shows during the first load.
        if (isRefresh){
            swiperefreshlayout.setRefreshing(true);
            mCurrentPage = 0;
            mFooterView.setVisibility(View.INVISIBLE);
        }
        Map<String, Object> param = new HashMap<>();
        // For example, after page 2 has loaded, mCurrentPage is 2 and this sends page 3.
        param.put("page", mCurrentPage +1);
        RetrofitUtil.GetInstance().doPostMap("purchase_history", null, param, new RetrofitUtil.HttpListener() {

            @Override
            public void Succeed(String mResponse) throws JSONException {
                // The footer becomes visible on any successful HTTP response, including ones whose
                // code is not 1.
                mFooterView.setVisibility(View.VISIBLE);
                swiperefreshlayout.setRefreshing(false);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseEntity<ConsumeRecordBean>>() {}.getType();
                BaseEntity<ConsumeRecordBean> baseEntity = gson.fromJson(mResponse, type);
                // Only code 1 is treated as success. Any other code keeps the current list and
                // shows the server message.
                if (baseEntity.getCode() == 1) {
                    if (isRefresh) {
                        mDataMemberInfoBeans.clear();
                        mDataMemberInfoBeans.addAll(baseEntity.getData().getList());
                        // An empty first page swaps the list area for the ll_empty placeholder.
                        if (mDataMemberInfoBeans.isEmpty()){
                            ll_empty.setVisibility(View.VISIBLE);
                            swiperefreshlayout.setVisibility(View.GONE);
                        }
                    } else {
                        mDataMemberInfoBeans.addAll(baseEntity.getData().getList());
                    }


                    //设置分页参数
                    mCurrentPage = baseEntity.getData().getCurrent_page();
                    // For example, current_page 3 and last_page 5 leave mCurrentPage at 3, so the
                    // next request asks for page 4. With current_page 5 it becomes LOAD_ALL_DONE,
                    // and onLoadMore stops requesting.
                    if (mCurrentPage >= baseEntity.getData().getLast_page()) {
                        mCurrentPage = LOAD_ALL_DONE;
                        tv_status.setText("已全部加载");
                        progressBar.setVisibility(View.GONE);
                    }

                    mAdapter.setData(mDataMemberInfoBeans);
                    // Load-more is always finished with hasMore true. The end of data is decided
                    // by the LOAD_ALL_DONE check in onLoadMore, not by this flag.
                    recyclerview.loadMoreFinish(false, true);
                }else {

                    recyclerview.loadMoreFinish(false, true);
                    ToastUtils.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void Error(String mResponse) {
                // The page counter is left unchanged, so the next load-more retries the same page.
                swiperefreshlayout.setRefreshing(false);
                recyclerview.loadMoreFinish(false, true);
                ToastUtils.showShort(mResponse);
            }
        });
    }

    /**
     * 支付弹框
     * @param listMemberInfoBean
     */
    private void paySelectDialog(final ConsumeRecordBean.ListMemberInfoBean listMemberInfoBean) {
        // Builds the payment sheet from dialog_goods_pay. The record's name and price fill the
        // text, and the price also appears on the confirm button.
        View v = View.inflate(this, R.layout.dialog_goods_pay, null);
        final PopupLayout popupLayout = PopupLayout.init(this, v);
        TextView tv_tips = v.findViewById(R.id.tv_tips);
        TextView tv_price = v.findViewById(R.id.tv_price);
        RelativeLayout rl_wx = v.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb = v.findViewById(R.id.rl_zfb);
        //选择
        final ImageView iv_pay_wx_select = v.findViewById(R.id.iv_pay_wx_select);
        final ImageView iv_pay_zfb_select = v.findViewById(R.id.iv_pay_zfb_select);
        Button btn_pay_commit = v.findViewById(R.id.btn_pay_commit);
        //选择框
        if (mPayType ==2){
            iv_pay_wx_select.setVisibility(View.VISIBLE);
            iv_pay_zfb_select.setVisibility(View.GONE);
        } else {
            iv_pay_wx_select.setVisibility(View.GONE);
            iv_pay_zfb_select.setVisibility(View.VISIBLE);
        }
        tv_tips.setText(listMemberInfoBean.getName());
        tv_price.setText(listMemberInfoBean.getPrice() +"元");
        btn_pay_commit.setText("确认支付 " + listMemberInfoBean.getPrice() + "元");
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a method row only updates mPayType and the checkmarks. Nothing is sent
                // until the confirm button is pressed.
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
        btn_pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the record's order number with the current method, then dismisses the
                // sheet at once. pay shows its own loading dialog while the request runs.
                pay(listMemberInfoBean.getOrder_num(),mPayType);
                popupLayout.dismiss();
            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show();
    }

    private void pay(String b_id, int payType) {
        // The WeChat client check runs before any network request, so a missing client costs no
        // server call. The Alipay path has no equivalent check.
        if (payType == 2&&!api.isWXAppInstalled()){
            ToastUtils.showShort("请安装微信客户端后，完成支付");
            return;
        }
        // Both callbacks dismiss this dialog before doing anything else.
        loadingDailogShow();
        Map<String,Object> map = new HashMap<>();
        map.put("payment_type",payType);
        map.put("order_num",b_id);
        RetrofitUtil.GetInstance().doPostMap("pay",null,map,new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                // The response shape depends on the method: type 1 is parsed as ALiPayBean and
                // type 2 as PayInfoBean. Any other type only dismisses the dialog.
                if (payType ==1){
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseEntity<ALiPayBean>>() {}.getType();
                    BaseEntity<ALiPayBean> baseEntity = gson.fromJson(response, type);
                    if (baseEntity.getCode() == 1) {
                        zfbPay(baseEntity.getData());
                    }else {
                        ToastUtils.showShort(baseEntity.getMsg());
                    }
                } else if(payType ==2) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseEntity<PayInfoBean>>() {}.getType();
                    BaseEntity<PayInfoBean> baseEntity = gson.fromJson(response, type);
                    if (baseEntity.getCode() == 1) {
                        wxPay(baseEntity.getData());
                    } else {
                        ToastUtils.showShort(baseEntity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String errorMsg) {
                loadingDialogDismiss();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * 微信支付
     * @param payInfoBean
     */
    private void wxPay(PayInfoBean payInfoBean) {
        // Copies the server-provided fields into a PayReq, with the timestamp converted to a
        // string and a fixed package value. sendReq hands the request to the WeChat client, and no
        // result comes back to this method.
        PayReq request = new PayReq();
        request.appId = payInfoBean.getInfo().getAppid(); //appId //微信AppID
        request.partnerId = payInfoBean.getInfo().getPartnerid(); //商户号
        request.prepayId= payInfoBean.getInfo().getPrepayid(); //预支付交易会话ID
        request.nonceStr= payInfoBean.getInfo().getNoncestr(); //随机字符串
        request.timeStamp= String.valueOf(payInfoBean.getInfo().getTimestamp()); //时间戳
        request.packageValue = "Sign=WXPay";
        request.sign= payInfoBean.getInfo().getSign(); //签名
        request.extData = "app data"; // optional
        api.sendReq(request);
    }



    /**
     * Tags the message posted by the zfbPay thread so handleMessage can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝充值支付处理类
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // The handler is created as the activity is constructed on the main thread, so this
            // runs on the UI thread, where finish, toasts and starting activities are allowed.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in zfbPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches set RESULT_OK and finish this screen. They differ only in
                        // the toast and in the flag passed to PayResultActivity: 1 when the status
                        // is "9000", and 0 for any other status.
                        setResult(RESULT_OK);
                        finish();
                        ToastUtils.showShort("支付成功");
                        PayResultActivity.start(mActivity,1);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                        ToastUtils.showShort("支付失败");
                        PayResultActivity.start(mActivity, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     * @param aLiPayBean
     */
    private void zfbPay(final ALiPayBean aLiPayBean) {
        // payV2 runs on a new thread, and its result is posted back through mHandler rather than
        // touching views from that thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConsumeRecordActivity.this);
                // The order string comes from the server's "pay" response as parsed in pay.
                Map<String, String> result = alipay.payV2(aLiPayBean.getAli_pay_str(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The message carries the raw result map; the handler wraps it in PayResult.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Runs on the main thread. Event id 1023 closes the screen with RESULT_OK, and every other
        // id is ignored.
        if (event.getEventId() == 1023) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * ---------------------回收-------------------
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initViews, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 客服页面跳转
     */
    private void startMeiQiaChat() {
        // Opened by the customer-service text in the title bar through processClick.
        startActivity(new Intent(this, HelpActivity.class));
    }


}
