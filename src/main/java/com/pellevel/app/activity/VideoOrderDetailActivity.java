/*
 * Shows the details of one course order, fetched from the server by the id passed at launch, and
 * lets the user pay for it. The order is requested again on every onResume, and the parsed
 * VideoOrderDetailBean is kept in a field. The pay button reads that field: if the user can buy,
 * requestPay posts the payment; otherwise the wallet screen opens. Both the detail and payment
 * callbacks call setResult(RESULT_OK), so the caller that used start() gets a result for request
 * code 10000.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.VideoOrderDetailBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoOrderDetailActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_title,tv_user_name,tv_course_name,tv_course_des,
            tv_gold_num,tv_course_total,tv_total_price,tv_pay;
    private ImageView iv_avator;
    private String mId;
    private VideoOrderDetailBean mVideoOrderDetailBean;
    /**
     * Starts the activity for a result with request code 10000 and passes the order id as the "id"
     * extra, which initData reads back.
     */
    public static void start(Activity activity,String id) {
        Intent intent = new Intent(activity,VideoOrderDetailActivity.class);
        intent.putExtra("id",id);
        activity.startActivityForResult(intent,10000);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_video_orderdetail;
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_des = (TextView) findViewById(R.id.tv_course_des);
        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        tv_course_total = (TextView) findViewById(R.id.tv_course_total);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("订单详情");
        // The id is read once and reused by both requestData and requestPay; it is null if the
        // activity was launched without the "id" extra.
        mId =getIntent().getStringExtra("id");
        // Only the loading dialog is shown here; the request itself is sent from onResume, and
        // requestData's callbacks dismiss the dialog.
        loadingDailogShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume reloads the order whenever the screen comes back, for example
        // from MyWalletActivity, so can_buy and the button text are current; each resume sends a
        // new request.
        requestData();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_pay:
                // Taps made before the first successful load are ignored because the bean is still
                // null.
                if(mVideoOrderDetailBean!=null) {
                    // A can_buy of 1 pays straight away; any other value opens the wallet and
                    // passes the user's getPoor value as a string.
                    if(mVideoOrderDetailBean.getUser().getCan_buy()==1){
                        requestPay();
                    }else{
                        MyWalletActivity.start(mActivity,String.valueOf(mVideoOrderDetailBean.getUser().getPoor()));
                    }
                }
                break;
        }
    }

    private void requestData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id",mId);
        RetrofitUtil.GetInstance().doPostMap("courseOrderDetail", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                // The result is set on any response that reaches Succeed, even when the server
                // code is not 1.
                setResult(RESULT_OK);
                loadingDialogDismiss();
                // The anonymous TypeToken subclass keeps the generic type
                // BaseEntity<VideoOrderDetailBean>, which Gson needs in order to build the nested
                // data bean.
                Type entityType = new TypeToken<BaseEntity<VideoOrderDetailBean>>() {
                }.getType();
                BaseEntity<VideoOrderDetailBean> en = new Gson().fromJson(result, entityType);
                // Code 1 means success; otherwise the server message is shown and any bean from an
                // earlier load stays in place.
                if (en.getCode() == 1) {
                    mVideoOrderDetailBean =en.getData();
                    setViewData(mVideoOrderDetailBean);
                } else {
                    ToastUtils.showShort(en.getMsg());
                }
            }

            @Override
            public void Error(String msg) {
                loadingDialogDismiss();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the field itself, so
     * both refer to one object.
     */
    private void setViewData(VideoOrderDetailBean mVideoOrderDetailBean) {
        tv_user_name.setText("购买账户："+mVideoOrderDetailBean.getUser().getAccount());
        // The callback can arrive after the activity is gone, so the cover load is skipped once
        // the activity is destroyed.
        if(!SystemUtils.isDestroy(mActivity)){
            Glide.with(mActivity).load(mVideoOrderDetailBean.getAlbumInfo().getCover()).into(iv_avator);
        }
        tv_course_name.setText(mVideoOrderDetailBean.getAlbumInfo().getTitle());
        tv_course_des.setText(mVideoOrderDetailBean.getAlbumInfo().getDes());
        tv_gold_num.setText(String.valueOf(mVideoOrderDetailBean.getAlbumInfo().getGold()));
        // The same album gold value fills both the gold count and the total price.
        tv_total_price.setText(String.valueOf(mVideoOrderDetailBean.getAlbumInfo().getGold()));
        tv_pay.setText(mVideoOrderDetailBean.getButton().getContent());
    }
    private void requestPay() {
        loadingDailogShow();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id",mId);
        RetrofitUtil.GetInstance().doPostMap("albumPay", null, hashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                JSONObject object = new JSONObject(result);
                // On code 1 the result is set, the screen closes and StatusResultActivity opens
                // with 4 and an empty message; on any other code it opens with 5 and the server
                // message.
                if(object.getInt("code")==1){
                    ToastUtils.showShort(object.getString("msg"));
                    setResult(RESULT_OK);
                    // finish() only schedules the close, so StatusResultActivity can still be
                    // started from mActivity on the next line.
                    finish();
                    StatusResultActivity.start(mActivity,4,"");
                }else{
                    ToastUtils.showShort(object.getString("msg"));
                    StatusResultActivity.start(mActivity,5,object.getString("msg"));
                }
            }

            @Override
            public void Error(String msg) {
                loadingDialogDismiss();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Network changes are ignored here.
     */
    @Override
    public void onNetChanged(int netState) {
    }
}
