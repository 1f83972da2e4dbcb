/*
 * Drives a phone-number and SMS-code login screen. processClick validates the inputs, then getCode
 * or login posts them through RetrofitUtil. A successful login stores the returned account fields
 * in SspPrefUtils, sends a last_login request, posts EventBus events, opens MainActivity and
 * finishes. The isNet, isGuide and userLogin extras from the launching intent decide how the close
 * button, back key and network-change callback leave the screen. A layout listener shifts the root
 * view up when the focused field falls below the visible window area.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pellevel.app.R;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.activity.guide.FeedbackActivity;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.activity.guide.SplashOneActivity;
import com.pellevel.app.activity.guide.SplashThreeActvity;
import com.pellevel.app.activity.guide.SplashTwoActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.LoginBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.eventbus.EventKC;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.net.Api;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CommonUtils;
import com.pellevel.app.utils.CountDownTimerUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in view fields bound in initViews; mCountDownTimerUtils is replaced on each
 * code request and read by getCode's callbacks.
 */
public class LoginActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private ConstraintLayout clSend;
    private ConstraintLayout clLogin;
    private TextView agreement;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Entry code taken from the launching intent's "isNet" extra. It is 0 when the extra is
     * absent, which falls to the default branch of the close-button switch and matches no case in
     * onNetChanged.
     */
    private int isNet;
    /**
     * Agreement page address, built by appending a page name and query string to Api.TERMS_URL;
     * opened when the agreement text is tapped.
     */
    public static final String USER_URL = Api.TERMS_URL + "xieyi.html?from=singlemessage&isappinstalled=0";

    private ImageView login_finish;
    private RxPermissions permissions;
    private ConstraintLayout rootview;
    private Intent intent;

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public int getLayoutId() {
        isNet = getIntent().getIntExtra("isNet", 0);
        return R.layout.activity_login_new;
    }

    @Override
    public void initViews() {
        permissions = new RxPermissions(this);
        rootview = findViewById(R.id.rootview);
        etPhone =  findViewById(R.id.et_phone);
        etCode =  findViewById(R.id.et_code);
        tvCode =  findViewById(R.id.tv_code);
        clSend =  findViewById(R.id.cl_send);
        clLogin =  findViewById(R.id.cl_login);
        agreement =  findViewById(R.id.agreement);
        login_finish =  findViewById(R.id.login_finish);
        TouchUtils.setTouchDelegate(login_finish, 200);
        login_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Coming from the guide flow, the close button always opens MainActivity directly
                // and then finishes, bypassing the isNet switch.
                if(getIntent().getBooleanExtra("isGuide",false)){// 是否是引导页来的
                    startActivity(new Intent(mActivity,MainActivity.class));
                    finish();
                }else{
                    Logger.e("******"+isNet);
                    // Each isNet value from 1 to 25 names a screen class passed to jump. Several
                    // values share a target; for example, 5 and 10 both pass H5PayActivity, and 14
                    // and 20 both pass ActivateActivity.
                    switch (isNet) {
                        case 1:
                            jump(MainActivity.class);
                            break;
                        case 2:
                            jump(AttentionActivity.class);
                            break;
                        case 3:
                            jump(BookListActivity.class);
                            break;
                        case 4:
                            jump(SplashActivity.class);
                            break;
                        case 5:
                            jump(H5PayActivity.class);
                            break;
                        case 6:
                            jump(ProductActivity.class);
                            break;
                        case 7:
                            jump(ResultActivity.class);
                            break;
                        case 8:
                            jump(SearchActiviy.class);
                            break;
                        case 9:
                            jump(ShareActivity.class);
                            break;
                        case 10:
                            jump(H5PayActivity.class);
                            break;
                        case 11:
                            jump(GuidePageActivity.class);
                            break;
                        case 12:
                            jump(TermsActivity.class);
                            break;
                        case 13:
                            jump(UseActivity.class);
                            break;
                        case 14:
                            jump(ActivateActivity.class);
                            break;
                        case 15:
                            jump(FeedbackActivity.class);
                            break;
                        case 16:
                            jump(HelpActivity.class);
                            break;
                        case 17:
                            jump(SplashOneActivity.class);
                            break;
                        case 18:
                            jump(SplashThreeActvity.class);
                            break;
                        case 19:
                            jump(SplashTwoActivity.class);
                            break;
                        case 20:
                            jump(ActivateActivity.class);
                            break;
                        case 21:
                            jump(FeedbackActivity.class);
                            break;
                        case 22:
                            jump(HelpActivity.class);
                            break;
                        case 23:
                            jump(SplashOneActivity.class);
                            break;
                        case 24:
                            jump(SplashTwoActivity.class);
                            break;
                        case 25:
                            jump(SplashThreeActvity.class);
                            break;
                        // For 99, MainActivity is started explicitly with a "type" extra of 1
                        // before jump finishes this screen.
                        case 99:
                            //跳转主
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            i.putExtra("type", 1);
                            startActivity(i);
                            jump(MainActivity.class);
                            break;
                        // Any other value, including the 0 default, also goes through jump with
                        // MainActivity.
                        default:
                            jump(MainActivity.class);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Clicks on these three views reach processClick, which branches on their ids.
        setOnClick(tvCode);
        setOnClick(clLogin);
        setOnClick(agreement);
    }

    @Override
    public void initData() {
        // Runs on every layout pass, including when the soft keyboard opens or closes and the
        // visible window frame changes.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootview.getWindowVisibleDisplayFrame(r);
                        // Height of the visible window area, measured from the root view's top
                        // edge.
                        int heightDifference = r.bottom - rootview.getTop();
                        // 可见区域高度减去焦点控件底部位置，为负时上移布局
                        float y = 0;

                        // getFocusedChild returns the direct child of rootview that holds or
                        // contains focus, so its getY is relative to rootview.
                        View currentFocus = rootview.getFocusedChild();
                        if (currentFocus != null) {
                            y = currentFocus.getY() + currentFocus.getHeight();
                        }
                        // Example: visible bottom 1200, root top 0, and a focused child at y 1100
                        // with height 150 give y 1250 and move -50, so the layout shifts up 50
                        // pixels. When the field fits, translation is reset to 0.
                        int move = (int) (heightDifference - y);
                        if (move < 0) {
                            rootview.setTranslationY(move);
                        }else {
                            rootview.setTranslationY(0);
                        }
                    }
                });

        /**
         * 从引导页或用户登录入口进入时隐藏关闭按钮
         */
        if(getIntent().getBooleanExtra("isGuide",false) || getIntent().getBooleanExtra("userLogin",false)){
            // Both the close icon and its text label are hidden, so the screen cannot be dismissed
            // that way.
            login_finish.setVisibility(View.GONE);
            findViewById(R.id.tv_login_finish).setVisibility(View.GONE);
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                // Only the length is checked, so any 11 characters pass.
                if (etPhone.getText().length() != 11) {
                    ToastUtils.showShort("手机号格式不对");
                    return;
                }
                // The 60-second timer, ticking each second, is created before getCode so that its
                // callbacks, which start or finish the timer, find an instance bound to tvCode.
                if (CommonUtils.isClickable()) {
                    mCountDownTimerUtils = new CountDownTimerUtils(tvCode, 60000, 1000);
                    getCode();
                }
                break;
            case R.id.cl_login:
                // Login checks only that both fields are non-empty; the phone length check applies
                // to the code request alone.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                login(etPhone.getText().toString(), etCode.getText().toString());
                break;
            case R.id.agreement:
                // Opens the agreement page in H5PayActivity's web screen, passing a white color
                // string and a true flag whose meanings that method defines.
                H5PayActivity.intoSspCommonWeb(getBaseContext(),USER_URL, "#ffffff", true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetChanged(int netMobile) {
        // Only a reported value of 0 acts. isNet then picks a target as the close button does, but
        // there is no default branch, so 0, 99 or any value outside 1 to 25 leaves the screen
        // open.
        if (netMobile == 0) {
            switch (isNet) {
                case 1:
                    jump(MainActivity.class);
                    break;
                case 2:
                    jump(AttentionActivity.class);
                    break;
                case 3:
                    jump(BookListActivity.class);
                    break;
                case 4:
                    jump(SplashActivity.class);
                    break;
                case 5:
                    jump(H5PayActivity.class);
                    break;
                case 6:
                    jump(ProductActivity.class);
                    break;
                case 7:
                    jump(ResultActivity.class);
                    break;
                case 8:
                    jump(SearchActiviy.class);
                    break;
                case 9:
                    jump(ShareActivity.class);
                    break;
                case 10:
                    jump(H5PayActivity.class);
                    break;
                case 11:
                    jump(GuidePageActivity.class);
                    break;
                case 12:
                    jump(TermsActivity.class);
                    break;
                case 13:
                    jump(UseActivity.class);
                    break;
                case 14:
                    jump(ActivateActivity.class);
                    break;
                case 15:
                    jump(FeedbackActivity.class);
                    break;
                case 16:
                    jump(HelpActivity.class);
                    break;
                case 17:
                    jump(SplashOneActivity.class);
                    break;
                case 18:
                    jump(SplashThreeActvity.class);
                    break;
                case 19:
                    jump(SplashTwoActivity.class);
                    break;
                case 20:
                    jump(ActivateActivity.class);
                    break;
                case 21:
                    jump(FeedbackActivity.class);
                    break;
                case 22:
                    jump(HelpActivity.class);
                    break;
                case 23:
                    jump(SplashOneActivity.class);
                    break;
                case 24:
                    jump(SplashTwoActivity.class);
                    break;
                case 25:
                    jump(SplashThreeActvity.class);
                    break;
            }
        }
    }

    /**
     * Closes this activity with finish(), returning to the screen beneath it in the task.
     */
    public void jump(Class<?> cls) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The request body holds only the phone number, under "mobile".
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", etPhone.getText().toString());
        RetrofitUtil.GetInstance().doPostMap("get_code", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                // The response must be JSON with "msg" and "code" keys. A missing key makes
                // getString or getInt throw JSONException out of Succeed.
                JSONObject jobj = new JSONObject(response);
                ToastUtils.showShort(jobj.getString("msg"));
                // Only code 1 starts the countdown. Any other code calls the timer's onFinish
                // directly, without a countdown having run.
                if(jobj.getInt("code") == 1){
                    mCountDownTimerUtils.start();
                }else{
                    mCountDownTimerUtils.onFinish();
                }
            }

            @Override
            public void Error(String error) {
                // On a failed request, the timer is finished the same way and the error text is
                // shown.
                mCountDownTimerUtils.onFinish();
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * 登陆
     */
    private void login(String number, String pwd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", number);
        // The SMS code is sent as "verification_code", passed in through the pwd parameter.
        map.put("verification_code", pwd);
        RetrofitUtil.GetInstance().doPostMap("user_login", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                Type type = new TypeToken<BaseEntity<LoginBean>>() {
                }.getType();
                // Gson maps the whole response onto a BaseEntity wrapping a LoginBean, so code,
                // msg and data all come from one parse.
                BaseEntity<LoginBean> mdata = new Gson().fromJson(response, type);
                if (mdata.getCode() == 1) {
                    Logger.e("onHandleSuccess: " + mdata.getData().getDeviceid());
                    // The account fields from the data object are saved in SspPrefUtils, and
                    // isLogin is set to true, before the follow-up request and events.
                    SspPrefUtils.setString("type", mdata.getData().getType());
                    SspPrefUtils.setInt("time", mdata.getData().getTime());
                    SspPrefUtils.setString("type", mdata.getData().getType());
                    SspPrefUtils.setInt("user_id", mdata.getData().getUser_id());
                    SspPrefUtils.setString("token", mdata.getData().getToken());
                    SspPrefUtils.setString("deviceid", mdata.getData().getDeviceid());
                    SspPrefUtils.setInt("is_son", mdata.getData().getIs_son());
                    SspPrefUtils.setBoolean("isLogin", true);
                    SspPrefUtils.setInt("newUser", mdata.getData().getIs_new_user());
                    SspPrefUtils.setString("mobile", mdata.getData().getMobile());
                    SspPrefUtils.setString("newUserpupImg", mdata.getData().getImg_link());
                    ToastUtils.showShort("登陆成功");
                    // last_login is sent after the token is stored; its response is ignored.
                    requestLastLogin();
                    // EventKC(true) is posted before MainActivity starts, and EventBean codes 1002
                    // and 1003 are posted after it; finish then removes this screen.
                    EventBus.getDefault().post(new EventKC(true));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventBean(1002, ""));
                    EventBus.getDefault().post(new EventBean(1003, "1"));
                    finish();
                }else{
                    // Any code other than 1 shows the server message and leaves the user on the
                    // form.
                    ToastUtils.showShort(mdata.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    private void requestLastLogin() {
        // No path parameter and no body map are passed. Both callbacks are empty, so failures
        // produce no feedback.
        RetrofitUtil.GetInstance().doPostMap("last_login", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {

            }

            @Override
            public void Error(String error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the guide flow, the back key finishes this activity directly; otherwise the default
        // back handling applies.
        if(getIntent().getBooleanExtra("isGuide",false)){
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
