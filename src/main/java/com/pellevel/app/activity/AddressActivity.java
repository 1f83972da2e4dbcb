/*
 * Collects a shipping address for one goods item and then runs its purchase. initData loads the
 * buyer's saved address and a province/city/county tree from the "address" endpoint. The buy
 * button either saves the form through "save_address" or, when a saved address card is showing,
 * goes straight to the payment dialog. Confirming the dialog posts "add_order" and then "pay" with
 * the chosen method, and the reply goes to the WeChat SDK or to Alipay's PayTask on a worker
 * thread whose result comes back through mHandler. The name, phone, address and region fields hold
 * shared state that server replies or the picker fill in and later requests read.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;
import cn.addapp.pickers.picker.AddressPicker;
import cn.addapp.pickers.util.ScreenUtils;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ALiPayBean;
import com.pellevel.app.bean.AddressBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CreateOrderBean;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.bean.PayInfoBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.PayResult;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the click listener of its views, with processClick switching on the clicked
 * view id, and as the OnLinkageListener that receives the region chosen in the address picker.
 */
public class AddressActivity extends BaseActivity implements OnLinkageListener {

    private RelativeLayout rl_back;
    private RelativeLayout rootview;
    private TextView tv_title;
    private ImageView iv_address_head_bg;
    /**
     * Summary card of the saved address. It and the editable form ll_add_address are toggled so
     * that one of them is visible, and tv_buy decides between paying and saving by which one is
     * showing.
     */
    private RelativeLayout rl_address;
    private LinearLayout ll_add_address;
    private TextView tv_name;
    private TextView tv_address;
    private EditText et_user_name;
    private EditText et_phone;
    private EditText et_address;
    private EditText et_detail_address;
    private ImageView iv_select_adderss_arrow;
    private TextView tv_buy;
    /**
     * Request code under which start launches this screen, so the caller gets back the RESULT_OK
     * set after payment or after event 1023.
     */
    public final static int REQUEST_EDIT_ADDRESS = 10014;// 编辑地址

    private AddressBean mAddressBean;
    /**
     * Stays null until a load or save reply arrives; it can also be non-null with an id of 0,
     * which requestAddressList treats as no saved address.
     */
    private AddressBean.UserInfo mUserInfo;
    /**
     * Picker data built from the server's area list in requestAddressList. It starts empty, so a
     * picker opened before that reply arrives gets the list as it is at that moment.
     */
    private ArrayList<Province> provinces = new ArrayList();
    /**
     * mUserName, mUserPhone and mAddress are copied only from server replies, never from the edit
     * fields, and createOrder reads them. An unsaved edit therefore does not reach the order.
     */
    private String mUserName;
    private String mUserPhone;
    private String mAddress;
    private GoodsInfoBean.GoodsInfoListMemberInfoBean mGoodsInfoMemberInfoBean;
    private IWXAPI api;
    /**
     * 2 selects WeChat and 1 selects Alipay, matching the branches in paySelectDialog and pay. As
     * a field it keeps the last choice between dialog openings, with WeChat as the default.
     */
    private int mPayType = 2;
    /**
     * Region names are kept apart from et_address's joined text because saveAddress sends them as
     * separate province, city and county fields.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;

    /**
     * The bean must be supplied here. initData reads it by this key, and requestAddressList,
     * paySelectDialog and createOrder dereference it.
     */
    public static void start(Activity context, GoodsInfoBean.GoodsInfoListMemberInfoBean goodsInfoMemberInfoBean) {
        final Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("goodsInfoMemberInfoBean", goodsInfoMemberInfoBean);
        context.startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy, so that event 1023 can close this screen while
        // it is alive.
        EventBus.getDefault().register(this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rootview = (RelativeLayout) findViewById(R.id.rootview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_address_head_bg = (ImageView) findViewById(R.id.iv_address_head_bg);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        iv_select_adderss_arrow = (ImageView) findViewById(R.id.iv_select_adderss_arrow);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        ll_add_address.setOnClickListener(this);
        iv_select_adderss_arrow.setOnClickListener(this);
        et_address.setOnClickListener(this);

        // Shifts the whole root layout up when its focused direct child would end below the
        // visible window area, as happens when the soft keyboard covers it, and resets the shift
        // otherwise.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootview.getWindowVisibleDisplayFrame(r);
                int screenHeight = r.bottom - rootview.getTop();
                View child = rootview.getFocusedChild();
                float childBottom = 0;
                if (child != null) {
                    childBottom = child.getY() + child.getHeight();
                }
                // Negative when the child's bottom is past the visible bottom. For example, a
                // visible bottom of 1200, a root top of 0 and a child bottom of 1350 give -150, so
                // the layout moves up 150px. With no focused child, childBottom stays 0 and the
                // shift is reset.
                int keyboardHeight = (int) (screenHeight - childBottom);
                if (keyboardHeight < 0) {
                    rootview.setTranslationY(keyboardHeight);
                } else {
                    rootview.setTranslationY(0);
                }
            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText("填写收货地址");
        // The WeChat API handle is needed before createOrder checks isWXAppInstalled and before
        // wxPay sends its request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mGoodsInfoMemberInfoBean = getIntent().getParcelableExtra("goodsInfoMemberInfoBean");
        iv_address_head_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout pass with a real width, then removes itself, so the
                // resize runs only once and does not loop on its own layout change.
                if (iv_address_head_bg.getWidth() > 0) {
                    iv_address_head_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_address_head_bg.getLayoutParams();
                    layoutParams.width = ScreenUtils.widthPixels(mActivity);
                    // The height keeps a 2.17:3 ratio to the screen width. For example, a width of
                    // 1080 gives 2.17 * 1080 / 3 = 781.2, truncated to 781.
                    layoutParams.height = (int) (2.17 * ScreenUtils.widthPixels(mActivity) / 3);
                    iv_address_head_bg.setLayoutParams(layoutParams);
                }
            }
        });
        requestAddressList();
        iv_address_head_bg.requestFocus();
    }

    @Override
    public void processClick(View v) {
        // Each case ends with break, so no click falls through to another action.
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
            }
            break;

            case R.id.et_address:
            case R.id.iv_select_adderss_arrow: {
                onAddressPicker(provinces);
            }
            break;

            // Tapping the saved-address card swaps it for the form that the load already
            // prefilled. Because the card is then hidden, tv_buy goes through saveAddress again.
            case R.id.rl_address: {
                rl_address.setVisibility(View.GONE);
                ll_add_address.setVisibility(View.VISIBLE);
            }
            break;

            // Pays directly only when an address object exists and its card is visible. A missing
            // address, or an address being edited in the form, is first saved, and saveAddress
            // opens the dialog itself on success.
            case R.id.tv_buy: {
                if (null != mUserInfo) {
                    if (rl_address.getVisibility() == View.VISIBLE) {
                        paySelectDialog();
                    } else {
                        saveAddress();
                    }
                } else {
                    saveAddress();
                }
            }
            break;
        }
    }

    /**
     * Builds a bottom popup showing the product name and price with two payment rows. Tapping a
     * row writes mPayType straight away and moves the check mark, so the choice survives even if
     * the popup is closed without paying.
     */
    private void paySelectDialog() {
        final View view = View.inflate(this, R.layout.dialog_goods_pay, null);
        final PopupLayout popupLayout = PopupLayout.init(this, view);
        final TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        final RelativeLayout rl_wx = (RelativeLayout) view.findViewById(R.id.rl_wx);
        final RelativeLayout rl_zfb = (RelativeLayout) view.findViewById(R.id.rl_zfb);
        final ImageView iv_pay_wx_select = (ImageView) view.findViewById(R.id.iv_pay_wx_select);
        final ImageView iv_pay_zfb_select = (ImageView) view.findViewById(R.id.iv_pay_zfb_select);
        final Button button = (Button) view.findViewById(R.id.btn_pay_commit);
        tv_tips.setText(mGoodsInfoMemberInfoBean.getProduce_name());
        tv_price.setText(mGoodsInfoMemberInfoBean.getPrice() + "元");
        button.setText("确认支付 " + mGoodsInfoMemberInfoBean.getPrice() + "元");
        // Starts the check marks from the stored mPayType rather than from a fixed default.
        if (mPayType == 2) {
            iv_pay_wx_select.setVisibility(View.VISIBLE);
            iv_pay_zfb_select.setVisibility(View.GONE);
        } else {
            iv_pay_wx_select.setVisibility(View.GONE);
            iv_pay_zfb_select.setVisibility(View.VISIBLE);
        }

        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createOrder only validates and starts an asynchronous request, so the popup is
                // dismissed right away. Validation toasts and the loading dialog appear after it
                // has closed.
                createOrder();
                popupLayout.dismiss();
            }
        });
        popupLayout.setUseRadius(true);
        popupLayout.show();
    }

    /**
     * Shows the three-level picker over the given list. The picked result comes back through
     * onAddressPicked, because this activity is set as the linkage listener.
     */
    public void onAddressPicker(ArrayList<Province> data) {
        AddressPicker picker = new AddressPicker(mActivity, data);
        picker.setCanLoop(false);//不开启循环滚动
        picker.setHideProvince(false);//显示省
        picker.setHideCounty(false);//显示县
        picker.setWheelModeEnable(true);//是否允许拖拽超出项范围
        // The weights add up to 1, giving the province column a quarter of the width and city and
        // county three-eighths each.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);//省、市、县级的比例
        picker.setOnLinkageListener(this);
        picker.show();
    }

    @Override
    public void onAddressPicked(Province province, City city, County county) {
        mProvince = province.getAreaName();
        mCity = city.getAreaName();
        mCounty = county.getAreaName();
        et_address.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
    }

    /**
     * Posts the goods id as a string. On code 1 it stores the reply, loads the header image, shows
     * either the saved-address card or the empty form, and appends the region tree to provinces.
     * Any other code or a transport error only shows a toast.
     */
    private void requestAddressList() {
        loadingDailogShow();
        HashMap<String, Object> token = new HashMap<>();
        token.put("id", String.valueOf(mGoodsInfoMemberInfoBean.getId()));
        RetrofitUtil.GetInstance().doPostMap("address", null, token, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws org.json.JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<AddressBean>>() {
                }.getType();
                BaseEntity<AddressBean> data = new Gson().fromJson(json, type);
                if (data.getCode() == 1) {
                    mAddressBean = data.getData();
                    mUserInfo = data.getData().getUser_info();
                    // Skips the image load when the activity is already destroyed, since the reply
                    // can arrive after the user has left.
                    if (!SystemUtils.isDestroy(mActivity)) {
                        Glide.with((Activity) mActivity)
                                .load(mAddressBean.getLink())
                                .into(iv_address_head_bg);
                    }

                    // An address counts as saved only when user_info has a positive id. Otherwise
                    // the form is shown and the stored name, phone and address fields stay unset,
                    // so createOrder would reject them until a save succeeds.
                    if (null != mUserInfo && mUserInfo.getId() > 0) {
                        tv_name.setText(mUserInfo.getUser_name() + "  " + mUserInfo.getUser_phone());
                        tv_address.setText(mUserInfo.getProvince() + mUserInfo.getCity() + mUserInfo.getCounty() + mUserInfo.getUser_address());
                        mUserName = mUserInfo.getUser_name();
                        mUserPhone = mUserInfo.getUser_phone();
                        mAddress = mUserInfo.getUser_address();
                        mProvince = mUserInfo.getProvince();
                        mCity = mUserInfo.getCity();
                        mCounty = mUserInfo.getCounty();

                        et_user_name.setText(mUserInfo.getUser_name());
                        et_phone.setText(mUserInfo.getUser_phone());
                        et_address.setText(mUserInfo.getProvince() + mUserInfo.getCity() + mUserInfo.getCounty());
                        et_detail_address.setText(mUserInfo.getUser_address());
                        ll_add_address.setVisibility(View.GONE);
                        rl_address.setVisibility(View.VISIBLE);
                    } else {
                        ll_add_address.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.GONE);
                    }
                    // Converts the server's nested area list into picker entities. Ids become
                    // strings, and each city and county carries its parentid as the province or
                    // city id so that the picker can link the levels.
                    if (null != mAddressBean) {
                        for (int i = 0; i < mAddressBean.getArea().size(); i++) {
                            AddressBean.AreaMemberInfoBean areaMemberInfoBean = mAddressBean.getArea().get(i);
                            Province province = new Province();
                            province.setAreaId(String.valueOf(areaMemberInfoBean.getBase_areaid()));
                            province.setAreaName(areaMemberInfoBean.getName());

                            List<City> cities = new ArrayList<>();
                            for (int j = 0; j < mAddressBean.getArea().get(i).getCity().size(); j++) {
                                AddressBean.AreaMemberInfoBean.CityMemberInfoBean cityMemberInfoBean = mAddressBean.getArea().get(i).getCity().get(j);
                                City city = new City();
                                city.setAreaId(String.valueOf(cityMemberInfoBean.getBase_areaid()));
                                city.setAreaName(cityMemberInfoBean.getName());
                                city.setProvinceId(String.valueOf(cityMemberInfoBean.getParentid()));
                                List<County> countys = new ArrayList<>();
                                for (int k = 0; k < mAddressBean.getArea().get(i).getCity().get(j).getCounty().size(); k++) {
                                    AddressBean.AreaMemberInfoBean.CityMemberInfoBean.CountyMemberInfoBean countyMemberInfoBean = mAddressBean.getArea().get(i).getCity().get(j).getCounty().get(k);
                                    County county = new County();
                                    county.setAreaId(String.valueOf(countyMemberInfoBean.getBase_areaid()));
                                    county.setAreaName(countyMemberInfoBean.getName());
                                    county.setCityId(String.valueOf(countyMemberInfoBean.getParentid()));
                                    countys.add(county);
                                }
                                city.setCounties(countys);
                                cities.add(city);
                            }
                            province.setCities(cities);
                            provinces.add(province);
                        }
                    }
                } else {
                    ToastUtils.showShort(data.getMsg());
                }
            }

            @Override
            public void Error(String message) {
                loadingDialogDismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Each of the four fields must be non-empty after trimming, or a toast is shown and nothing is
     * sent. The first empty field in the order name, phone, detail address, region decides the
     * message.
     */
    private void saveAddress() {
        if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
            ToastUtils.showShort("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtils.showShort("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(et_detail_address.getText().toString().trim())) {
            ToastUtils.showShort("地址不能为空");
            return;
        }

        // Only the region text's presence is checked. The values posted are mProvince, mCity and
        // mCounty from the picker or the earlier load, not this text.
        if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            ToastUtils.showShort("地址不能为空");
            return;
        }

        loadingDailogShow();
        HashMap<String, Object> token = new HashMap<>();
        token.put("user_name", et_user_name.getText().toString().trim());
        token.put("user_phone", et_phone.getText().toString().trim());
        token.put("province", mProvince);
        token.put("city", mCity);
        token.put("county", mCounty);
        token.put("user_address", et_detail_address.getText().toString().trim());
        // The existing id is sent only when an address object was loaded or saved before. Without
        // one, the request has no id key.
        if (null != mUserInfo) {
            token.put("id", mUserInfo.getId());
        }
        RetrofitUtil.GetInstance().doPostMap("save_address", null, token, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws org.json.JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<AddressBean>>() {
                }.getType();
                BaseEntity<AddressBean> data = new Gson().fromJson(json, type);
                if (data.getCode() == 1) {
                    // The saved address from the reply replaces all local copies and form
                    // contents, so the order fields now match what the server stored.
                    mUserInfo = data.getData().getUser_info();
                    tv_name.setText(mUserInfo.getUser_name() + "  " + mUserInfo.getUser_phone());
                    tv_address.setText(mUserInfo.getProvince() + mUserInfo.getCity() + mUserInfo.getCounty() + mUserInfo.getUser_address());
                    mUserName = mUserInfo.getUser_name();
                    mUserPhone = mUserInfo.getUser_phone();
                    mAddress = mUserInfo.getUser_address();
                    mProvince = mUserInfo.getProvince();
                    mCity = mUserInfo.getCity();
                    mCounty = mUserInfo.getCounty();

                    et_user_name.setText(mUserInfo.getUser_name());
                    et_phone.setText(mUserInfo.getUser_phone());
                    et_address.setText(mUserInfo.getProvince() + mUserInfo.getCity() + mUserInfo.getCounty());
                    et_detail_address.setText(mUserInfo.getUser_address());
                    rl_address.setVisibility(View.VISIBLE);
                    ll_add_address.setVisibility(View.GONE);
                    // A successful save flows straight into payment, so a first-time buyer presses
                    // buy only once.
                    paySelectDialog();
                } else {
                    ToastUtils.showShort(data.getMsg());
                }
            }

            @Override
            public void Error(String message) {
                loadingDialogDismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Validates the server-confirmed address copies, not the form. For WeChat it also requires the
     * WeChat app, which is checked before any request is made. On code 1 it passes the returned
     * order number and the current mPayType to pay.
     */
    private void createOrder() {
        if (TextUtils.isEmpty(mUserName)) {
            ToastUtils.showShort("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mUserPhone)) {
            ToastUtils.showShort("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(mAddress)) {
            ToastUtils.showShort("地址不能为空");
            return;
        }
        if (mPayType == 2 && !api.isWXAppInstalled()) {
            ToastUtils.showShort("请安装微信客户端后，完成支付");
            return;
        }
        loadingDailogShow();
        HashMap<String, Object> token = new HashMap<>();
        token.put("user_name", mUserName);
        token.put("user_phone", mUserPhone);
        token.put("user_address", mAddress);
        // The order request always carries the same pay_type value, while the actual method is
        // sent later as payment_type in pay.
        token.put("pay_type", "android_pay");
        token.put("id", mGoodsInfoMemberInfoBean.getId());
        RetrofitUtil.GetInstance().doPostMap("add_order", null, token, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws org.json.JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<CreateOrderBean>>() {
                }.getType();
                BaseEntity<CreateOrderBean> data = new Gson().fromJson(json, type);
                if (data.getCode() == 1) {
                    pay(data.getData().getOrder_num(), mPayType);
                } else {
                    ToastUtils.showShort(data.getMsg());
                }
            }

            @Override
            public void Error(String message) {
                loadingDialogDismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Asks the server for payment parameters of the given order and method. The reply is parsed
     * into an Alipay bean for type 1 and a WeChat bean for type 2. Any other type is ignored after
     * the loading dialog closes.
     */
    private void pay(String orderNum, final int payType) {
        loadingDailogShow();
        HashMap<String, Object> token = new HashMap<>();
        token.put("payment_type", payType);
        token.put("order_num", orderNum);
        RetrofitUtil.GetInstance().doPostMap("pay", null, token, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws org.json.JSONException {
                loadingDialogDismiss();
                // Branches on the payType parameter sent in the request, not on the field mPayType
                // read at response time, so a method switched in a reopened dialog meanwhile does
                // not change how the body is parsed.
                if (payType == 1) {//阿里支付
                    Type type = new TypeToken<BaseEntity<ALiPayBean>>() {
                    }.getType();
                    BaseEntity<ALiPayBean> data = new Gson().fromJson(json, type);
                    if (data.getCode() == 1) {
                        zfbPay(data.getData());
                    } else {
                        ToastUtils.showShort(data.getMsg());
                    }
                } else if (payType == 2) {
                    Type type = new TypeToken<BaseEntity<PayInfoBean>>() {
                    }.getType();
                    BaseEntity<PayInfoBean> data = new Gson().fromJson(json, type);
                    if (data.getCode() == 1) {
                        wxPay(data.getData());
                    } else {
                        ToastUtils.showShort(data.getMsg());
                    }
                }
            }

            @Override
            public void Error(String message) {
                loadingDialogDismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * 调起微信支付
     */
    private void wxPay(PayInfoBean payInfoBean) {
        // Copies the server-provided WeChat fields into a PayReq. The timestamp is converted to
        // the string form the SDK expects.
        PayReq req = new PayReq();
        req.appId = payInfoBean.getInfo().getAppid();
        req.partnerId = payInfoBean.getInfo().getPartnerid();
        req.prepayId = payInfoBean.getInfo().getPrepayid();
        req.nonceStr = payInfoBean.getInfo().getNoncestr();
        req.timeStamp = String.valueOf(payInfoBean.getInfo().getTimestamp());
        // The package value is a fixed constant and is not taken from the server reply.
        req.packageValue = "Sign=WXPay";
        req.sign = payInfoBean.getInfo().getSign();
        req.extData = "app data"; // optional
        api.sendReq(req);
    }

    /**
     * 调起支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field while the activity is constructed on the main thread, so messages from
     * the Alipay worker thread are handled on the main thread, where views and activity calls are
     * allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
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
                        setResult(RESULT_OK);
                        // finish only schedules closing, so the toast and PayResultActivity.start
                        // after it still run. Here the status 1 is passed, against 0 in the other
                        // branch.
                        finish();
                        ToastUtils.showShort("支付成功");
                        PayResultActivity.start(mActivity, 1);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtils.showShort("支付失败");
                        // The failure branch also reports RESULT_OK to the caller and closes this
                        // screen. The caller is told the outcome only through the value passed to
                        // PayResultActivity.
                        setResult(RESULT_OK);
                        finish();
                        PayResultActivity.start(mActivity, 0);
                    }
                }
                break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted back as an SDK_PAY_FLAG message for mHandler to read.
     */
    private void zfbPay(final ALiPayBean aliPayBean) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AddressActivity.this);
                Map<String, String> result = alipay.payV2(aliPayBean.getAli_pay_str(), true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result back to the main-thread handler instead of touching the UI from
                // this worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10012 with RESULT_OK closes this screen. Other results are passed to
        // the superclass and otherwise ignored.
        if (requestCode == 10012 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // Delivered on the main thread because of ThreadMode.MAIN. Event id 1023 closes the screen
        // with RESULT_OK, and every other event id is ignored.
        if (bean.getEventId() == 1023) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onNetChanged(int status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initViews, so EventBus keeps no reference to the destroyed
        // activity and sends it no more events.
        EventBus.getDefault().unregister(this);
    }
}
