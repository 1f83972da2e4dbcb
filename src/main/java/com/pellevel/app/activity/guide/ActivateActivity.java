/*
 * Lets a user redeem a card by entering a phone number, a sequence number and a password. These
 * are posted to the "activation" endpoint, and the server's code and message are handed to
 * ResultActivity. initViews binds the views, wires the three clickable views to onClick and, when
 * the screen is launched with isGuide, shows a guide overlay whose next button closes the screen
 * and posts an EventBus event. initData sets the card image's top margin from the stored "type"
 * preference. It also installs a layout listener that shifts the whole root up when the focused
 * field would sit below the visible window area.
 */
package com.pellevel.app.activity.guide;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellevel.app.R;
import com.pellevel.app.activity.ResultActivity;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ActivationBean;
import com.pellevel.app.bean.PersonIndexBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivateActivity extends BaseActivity {


    private RelativeLayout rl_back;
    private EditText activate_phone;
    private EditText activate_sequence;
    private EditText activate_pwd;
    private Button activate_submit;
    private Button activate_no;
    private TextView tv_title;
    private ImageView iv_active_next;
    private ImageView iv_card_active;
    private TextView tv_active_tips;
    List<PersonIndexBean.DataBean.BannerListBean> banner_list = new ArrayList<>();

    /**
     * Root layout whose translationY is changed by the layout listener in initData, so the focused
     * input stays above the bottom of the visible window frame.
     */
    private RelativeLayout rootview;

    @Override
    public void processClick(View v) {

    }

    @Override
    public void onNetChanged(int netMobile) {

    }

    @Override
    public int getLayoutId() {
        // ADJUST_PAN makes the window pan instead of resize when the soft keyboard opens; the
        // root's own translation set in initData acts on top of that.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_activate;
    }

    @Override
    public void initViews() {
        rootview = findViewById(R.id.rootview);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        activate_phone = findViewById(R.id.activate_phone);
        activate_sequence = findViewById(R.id.activate_sequence);
        activate_pwd = findViewById(R.id.activate_pwd);
        activate_submit = findViewById(R.id.activate_submit);
        iv_card_active = findViewById(R.id.iv_card_active);
        activate_no = findViewById(R.id.activate_no);
        tv_active_tips = findViewById(R.id.tv_active_tips);
        activate_submit.setOnClickListener(this);
        activate_no.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        initGuide();

    }

    /**
     * Acts only when the launching intent carries isGuide=true; otherwise the overlay keeps its
     * layout visibility and iv_active_next stays null.
     */
    private void initGuide() {
        boolean isGuide = getIntent().getBooleanExtra("isGuide", false);
        if (isGuide) {
            View guide_card_active = findViewById(R.id.guide_card_active);
            iv_active_next = findViewById(R.id.iv_active_next);
            guide_card_active.setVisibility(View.VISIBLE);
            iv_active_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen is finished first, then event 1001 with an empty string payload
                    // is posted on the default EventBus for subscribers elsewhere to react to.
                    finish();
                    EventBus.getDefault().post(new EventBean(1001, ""));
                }
            });
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        tv_title.setText("卡密激活");
        // The preference defaults to an empty string, so equals never sees null. Only the exact
        // value "2" shows the tip text and puts the card image lower, with a 222dp top margin
        // versus 187dp otherwise.
        String type = SspPrefUtils.getString("type", "");
        if (type.equals("2")) {
            tv_active_tips.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_card_active.getLayoutParams();
            layoutParams.setMargins(0, MeasureUtil.dp2px(this, 222), 0, 0);
            iv_card_active.setLayoutParams(layoutParams);

        } else {
            tv_active_tips.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_card_active.getLayoutParams();
            layoutParams.setMargins(0, MeasureUtil.dp2px(this, 187), 0, 0);
            iv_card_active.setLayoutParams(layoutParams);
        }

        // Runs on every global layout pass, including when the soft keyboard changes the visible
        // frame, so the offset is recomputed each time.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //该方法可以获得可视高度即，应用可显示的高度，具体详解请参照 官方文档
                rootview.getWindowVisibleDisplayFrame(rect);
                // Visible height available to the root: the bottom of the visible window frame
                // minus the root's top.
                int screenHeight = rect.bottom - rootview.getTop();
                View view = rootview.getFocusedChild();
                float scroll_y = 0;
                if (view != null) {
                    // getFocusedChild returns the direct child of rootview that holds or contains
                    // focus, so this is that child's bottom edge in rootview coordinates. With
                    // nothing focused the value stays 0 and the translation resets.
                    scroll_y = view.getY() + view.getHeight();
                }
                // For example, a visible height of 1200px and a focused child at y=1100 with
                // height 200 give 1200-1300=-100, so the root moves up 100px. When the child fits,
                // the translation returns to 0.
                int point = (int)(screenHeight - scroll_y);
                if (point < 0) {
                    rootview.setTranslationY(point);
                } else {
                    rootview.setTranslationY(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_submit:
                // Submits only when all three fields are non-empty, and any empty one shows the
                // same toast. Text is not trimmed, so whitespace-only input counts as filled.
                if (!activate_phone.getText().toString().equals("")) {
                    if (!activate_sequence.getText().toString().equals("")) {
                        if (!activate_pwd.getText().toString().equals("")) {
                            toActivate(activate_phone.getText().toString(), activate_sequence.getText().toString(), activate_pwd.getText().toString());
                        } else {
                            ToastUtils.showShort("您输入的内容不能为空");
                        }
                    } else {
                        ToastUtils.showShort("您输入的内容不能为空");
                    }
                } else {
                    ToastUtils.showShort("您输入的内容不能为空");
                }
                break;
            case R.id.activate_no:
                finish();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Sends the three inputs under the keys mobile, number and keys to the activation endpoint.
     */
    private void toActivate(String phone, String sequence, String pwd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("number", sequence);
        map.put("keys", pwd);
        RetrofitUtil.GetInstance().doPostMap("activation", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) {
                Gson gson = new Gson();
                ActivationBean activationBean = gson.fromJson(result, ActivationBean.class);
                // Whatever code the server returns is forwarded with its message to
                // ResultActivity, and this screen is finished so back does not return to it.
                int code = activationBean.getCode();
                String msg = activationBean.getMsg();
                Intent intent = new Intent(ActivateActivity.this, ResultActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("msg", msg);
                startActivity(intent);
                finish();

            }

            // Request errors are ignored, so the form stays open with its input for another try.
            @Override
            public void Error(String errorMessage) {


            }
        });
    }
}
