/*
 * Sells VIP plans: the plan list, privileges and description arrive through an EventBus event, the
 * user picks a plan, and a bottom dialog chooses between payment type 2 (WeChat) and 1 (Alipay).
 * Confirming runs a fixed chain: createOrder posts "add_order", its order number goes to pay,
 * which posts "pay" and hands the parsed response to wxPay or zfbPay. Alipay runs on a worker
 * thread and reports back through mHandler, which closes the host activity and opens
 * PayResultActivity. The fields mGoodsInfoBean, selectedIndex and mPayType carry state between the
 * event handler, the click handlers and the network callbacks.
 */
package com.pellevel.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.pellevel.app.activity.PayResultActivity;
import com.pellevel.app.activity.TermsActivity;
import com.pellevel.app.adapter.RechangeVipHorizontalItemAdapter;
import com.pellevel.app.adapter.VipRechangeAdapter;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.ALiPayBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CreateOrderBean;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.bean.PayInfoBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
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
 * VIP界面
 */
public class VIPSubscribeFragment extends BaseFragment {

    /**
     * Vertical plan list is in recyclerview; recyclerview_horizontal shows the privileges from the
     * same event.
     */
    private RecyclerView recyclerview;
    private RecyclerView recyclerview_horizontal;
    private VipRechangeAdapter mAdapter;
    private RechangeVipHorizontalItemAdapter mHorizontalItemAdapter;
    /**
     * Set only by onEvent; processClick indexes into its goods list with selectedIndex.
     */
    private GoodsInfoBean mGoodsInfoBean = null;
    /**
     * -1 means no plan is chosen; processClick refuses to open the pay dialog while it stays -1.
     */
    private int selectedIndex = -1;
    private TextView tv_server_desc;
    private TextView tv_server_protocol;
    private TextView tv_vip_server_protocol;

    private View view;
    private View vip_buy_btn;

    private IWXAPI api;
    /**
     * 2 picks WeChat and 1 picks Alipay. Being a field, the last choice made in one dialog is the
     * preselection when the next dialog opens.
     */
    private int mPayType = 2;
    /**
     * Message code that zfbPay's worker thread sends and mHandler matches.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void initViews() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events are delivered only while the fragment
        // is attached.
        EventBus.getDefault().register(this);
        // Used by pay to check that WeChat is installed and by wxPay to send the request.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vip_subscribe, root, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview_horizontal = view.findViewById(R.id.recyclerview_horizontal);

        tv_server_desc = view.findViewById(R.id.tv_server_desc);
        tv_server_protocol = view.findViewById(R.id.tv_server_protocol);
        tv_vip_server_protocol = view.findViewById(R.id.tv_vip_server_protocol);
        vip_buy_btn = view.findViewById(R.id.vip_buy_btn);
        // The three views given this fragment as listener are the ids handled in processClick.
        vip_buy_btn.setOnClickListener(this);
        tv_server_protocol.setOnClickListener(this);
        tv_vip_server_protocol.setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mAdapter = new VipRechangeAdapter(recyclerview);
        recyclerview.setAdapter(mAdapter);


        LinearLayoutManager linearLayoutManager_horizontal = new LinearLayoutManager(getActivity());
        linearLayoutManager_horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(linearLayoutManager_horizontal);
        mHorizontalItemAdapter = new RechangeVipHorizontalItemAdapter(recyclerview_horizontal);
        recyclerview_horizontal.setAdapter(mHorizontalItemAdapter);

        tv_vip_server_protocol.setText("《会员服务协议》");


        // Keeps one selection: every item is cleared, then the tapped one is set. Example: with
        // item 1 preselected, tapping position 0 clears item 1, marks item 0 and sets
        // selectedIndex to 0.
        mAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                for (GoodsInfoBean.GoodsInfoMemberInfoBean item : mAdapter.getData()) {
                    item.selected = false;
                }
                selectedIndex = position;
                mAdapter.getData().get(position).selected = true;

                // A full refresh is used because the previously selected row can be anywhere in
                // the list.
                mAdapter.notifyDataSetChanged();

            }
        });
        return view;
    }

    /**
     * Delivered on the main thread, so the adapters and text view built in onCreateView can be
     * updated directly; it relies on onCreateView having run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getEventId()) {
            case 1032:
                mGoodsInfoBean = (GoodsInfoBean) event.getData();
                // Preselects the second plan only when there are at least two. Example: with three
                // plans, item 1 is marked and selectedIndex becomes 1; with zero or one plan,
                // selectedIndex keeps its previous value.
                if (mGoodsInfoBean.getGoods_info() != null && mGoodsInfoBean.getGoods_info().size() > 1) {
                    mGoodsInfoBean.getGoods_info().get(1).selected = true;
                    selectedIndex = 1;
                }
                // The selected flags set above travel with the list into the adapter.
                mAdapter.setData(mGoodsInfoBean.getGoods_info());
                mHorizontalItemAdapter.setData(mGoodsInfoBean.getPrivilege());
                tv_server_desc.setText(mGoodsInfoBean.getXn_goods());

                break;
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.vip_buy_btn:
                // The chosen plan is read from mGoodsInfoBean's list, which the adapter shows, so
                // the index lines up with the tapped row.
                if (selectedIndex > -1) {
                    paySelectDialog(mGoodsInfoBean.getGoods_info().get(selectedIndex));
                } else {
                    ToastUtils.showLong("请选择会员套餐");
                }
                break;
            case R.id.tv_server_protocol:
                // The protocol links differ only in the "type" extra passed to TermsActivity: 2
                // here, 3 for the VIP service protocol.
                toProtocol(2);
                break;
            case R.id.tv_vip_server_protocol:
                toProtocol(3);
                break;
            default:
                break;
        }

    }


    private void toProtocol(int i){
        Intent intent =new Intent(getActivity(), TermsActivity.class);
        Logger.e(""+i);
        intent.putExtra("type",i);
        startActivity(intent);
    }

    /**
     * 支付选择弹窗
     * @param bean
     */
    private void paySelectDialog(GoodsInfoBean.GoodsInfoMemberInfoBean bean){
        // Builds a fresh dialog on each purchase tap. The checkmarks start from mPayType, and the
        // row taps below update both the field and the checkmarks.
        View popupView = View.inflate(getActivity(), R.layout.dialog_goods_pay, null);
        final PopupLayout popupLayout = PopupLayout.init(getActivity(), popupView);
        TextView tv_tips=popupView.findViewById(R.id.tv_tips);
        TextView tv_price=popupView.findViewById(R.id.tv_price);
        RelativeLayout rl_wx=popupView.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb=popupView.findViewById(R.id.rl_zfb);
        final ImageView iv_pay_wx_select = popupView.findViewById(R.id.iv_pay_wx_select);
        final ImageView iv_pay_zfb_select = popupView.findViewById(R.id.iv_pay_zfb_select);
        Button btn_pay_commit=popupView.findViewById(R.id.btn_pay_commit);
        if(mPayType==2){
            iv_pay_wx_select.setVisibility(View.VISIBLE);
            iv_pay_zfb_select.setVisibility(View.GONE);
        }else{
            iv_pay_wx_select.setVisibility(View.GONE);
            iv_pay_zfb_select.setVisibility(View.VISIBLE);
        }
        tv_tips.setText(bean.getProduce_name());
        // The price is shown both in the header and on the confirm button, each followed by the
        // yuan suffix.
        tv_price.setText(bean.getPrice()+"元");
        btn_pay_commit.setText("确认支付 "+bean.getPrice()+"元");
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is written, not a dialog-local value, so createOrder's callback later
                // sees this choice.
                mPayType=2;
                iv_pay_wx_select.setVisibility(View.VISIBLE);
                iv_pay_zfb_select.setVisibility(View.GONE);
            }
        });

        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType=1;
                iv_pay_wx_select.setVisibility(View.GONE);
                iv_pay_zfb_select.setVisibility(View.VISIBLE);
            }
        });

        popupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });

        // Confirm starts the order request and dismisses the dialog right away. The pay type is
        // read from mPayType only when the order response arrives.
        btn_pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(String.valueOf(bean.getId()));
                popupLayout.dismiss();
            }
        });




        popupLayout.setUseRadius(true);
        popupLayout.show();
    }



    /**
     * 创建订单
     */
    private void createOrder(String id) {
        // Posts the plan id with a fixed pay_type. A response code of 1 passes the order number to
        // pay; any other code or a transport error is shown as a toast.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pay_type", "android_pay");
        map.put("id", id);
        RetrofitUtil.GetInstance().doPostMap("add_order", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String string) throws JSONException {
                Type type = new TypeToken<BaseEntity<CreateOrderBean>>() {
                }.getType();
                BaseEntity<CreateOrderBean> baseEntity = new Gson().fromJson(string, type);
                if (baseEntity.getCode() == 1) {
                    // mPayType is read here, at response time, and selects the request shape in
                    // pay.
                    pay(baseEntity.getData().getOrder_num(),mPayType);
                } else {
                    ToastUtils.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void Error(String string) {
                ToastUtils.showShort(string);
            }
        });
    }

    /**
     * 拉取支付信息
     * @param orderNum
     * @param type
     */
    private void pay(String orderNum,int type){
        // Only WeChat needs an installed client check; Alipay goes straight to the request.
        if(type==2 && !api.isWXAppInstalled()){
            ToastUtils.showShort("请安装微信客户端后，完成支付");
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("payment_type", type);
        map.put("order_num", orderNum);
        // A final copy lets the anonymous listener capture the type.
        final int payType = type;
        RetrofitUtil.GetInstance().doPostMap("pay", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String string) throws JSONException {
                // This branch reads the type argument passed to pay(), not the field mPayType when
                // the response arrives. The type of this request decides which response shape
                // Gson parses.
                if(payType==1){//支付宝
                    Type type = new TypeToken<BaseEntity<ALiPayBean>>() {
                    }.getType();
                    BaseEntity<ALiPayBean> baseEntity = new Gson().fromJson(string, type);
                    if (baseEntity.getCode() == 1) {
                        zfbPay(baseEntity.getData());
                    } else {
                        ToastUtils.showShort(baseEntity.getMsg());
                    }
                }else if(payType==2){
                    Type type = new TypeToken<BaseEntity<PayInfoBean>>() {
                    }.getType();
                    BaseEntity<PayInfoBean> baseEntity = new Gson().fromJson(string, type);
                    if (baseEntity.getCode() == 1) {
                        wxPay(baseEntity.getData());
                    } else {
                        ToastUtils.showShort(baseEntity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String string) {
                ToastUtils.showShort(string);
            }
        });
    }

    /**
     * 微信支付
     * @param payInfoBean
     */
    private void wxPay(PayInfoBean payInfoBean){
        // Copies the server-signed fields into the SDK request. The timestamp is converted to a
        // string, and the package value is the fixed "Sign=WXPay".
        PayReq request = new PayReq();
        request.appId = payInfoBean.getInfo().getAppid();
        request.partnerId = payInfoBean.getInfo().getPartnerid();
        request.prepayId= payInfoBean.getInfo().getPrepayid();
        request.nonceStr= payInfoBean.getInfo().getNoncestr();
        request.timeStamp= String.valueOf(payInfoBean.getInfo().getTimestamp());
        request.packageValue = "Sign=WXPay";
        request.sign= payInfoBean.getInfo().getSign();
        request.extData = "app data"; // optional
        // Sent through the api created in onAttach. No result handling for this path appears in
        // this class.
        api.sendReq(request);
    }

    /**
     * 支付宝支付
     * @param aLiPayBean
     */
    private void zfbPay(final ALiPayBean aLiPayBean){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // is posted to mHandler for main-thread handling.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The second argument true asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(aLiPayBean.getAli_pay_str(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Created without a Looper argument during field initialization, so it binds to the thread
     * that constructs the fragment and runs handleMessage there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付成功");
                        // Both outcomes close the host activity and open PayResultActivity,
                        // passing 1 for the success status and 0 for every other status.
                        getActivity().finish();
                        PayResultActivity.start(getActivity(),1);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付失败");
                        getActivity().finish();
                        PayResultActivity.start(getActivity(),0);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };




    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the register in onAttach, so the bus stops delivering events to a detached
        // fragment.
        EventBus.getDefault().unregister(this);
    }


}
