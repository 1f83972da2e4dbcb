/*
 * Collects a new family member's role, nickname, phone number and SMS code and registers them
 * through the add_son_account endpoint. The role picker is a popup rebuilt on every open from
 * mRoles, which pairs the six icon ids with the roles string array by index. Choosing a role
 * stores its index in mPosition, which is later sent as avatar_type. The code button posts
 * get_code and drives a countdown object created just before that request. A global layout
 * listener moves the root up when the focused input would sit below the visible window frame. On
 * success the screen sets RESULT_OK and finishes, and the caller, which used request code 1000,
 * uses that to refresh its list.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.codingending.popuplayout.PopupLayout;
import com.pellevel.app.R;
import com.pellevel.app.adapter.RoleSelectAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.SelectUserBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CountDownTimerUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家庭共享成员
 */
public class AddNewAccountActivity extends BaseActivity {
    private ConstraintLayout rootview;
    private RelativeLayout rl_back;
    private ImageView iv_logo;
    private TextView tv_add_role;
    private RelativeLayout rl_avator;
    private EditText et_nickname;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private ConstraintLayout cl_add_commit;
    private List<SelectUserBean> mRoles = new ArrayList<>();
    /**
     * Icon order defines role indices 0 to 5, and the entries of the roles array must line up with
     * it, since initData reads one name per icon.
     */
    private int[] mUserIcons = {R.mipmap.iv_add_boy, R.mipmap.iv_add_girl,
            R.mipmap.iv_add_father, R.mipmap.iv_add_mother, R.mipmap.iv_add_grandfather, R.mipmap.iv_add_grandmother};
    private String[] mRolesName;
    /**
     * Index of the chosen role; -1 means none has been chosen, which blocks submission.
     */
    private int mPosition = -1;
    /**
     * Replaced on every valid code tap; the getCode callbacks use whichever instance was assigned
     * last.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddNewAccountActivity.class);
        // Started for result with request code 1000, which AccountListActivity checks before
        // refetching.
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_newaccount;
    }

    @Override
    public void initViews() {
        rootview = findViewById(R.id.rootview);
        rl_back = findViewById(R.id.rl_back);
        iv_logo = findViewById(R.id.iv_logo);
        tv_add_role = findViewById(R.id.tv_add_role);
        rl_avator = findViewById(R.id.rl_avator);
        et_nickname = findViewById(R.id.et_nickname);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        cl_add_commit = findViewById(R.id.cl_add_commit);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        rl_avator.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        cl_add_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mRolesName = getResources().getStringArray(R.array.roles);
        // The loop runs over the icon array, so the roles array needs at least six entries or the
        // name lookup throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mUserIcons.length; i++) {
            SelectUserBean selectUserBean = new SelectUserBean();
            selectUserBean.setIconId(mUserIcons[i]);
            selectUserBean.setName(mRolesName[i]);
            mRoles.add(selectUserBean);
        }
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootview.getWindowVisibleDisplayFrame(r);
                        // Height available from the root's top down to the bottom of the visible
                        // window frame.
                        int screenHeight = r.bottom - rootview.getTop();
                        // getFocusedChild returns the root's direct child that holds focus, so its
                        // Y and height are in the root's coordinates.
                        View child = rootview.getFocusedChild();
                        float childBottom = 0;
                        if (child != null) {
                            childBottom = child.getY() + child.getHeight();
                        }
                        // Negative when the focused child extends past the visible area. Example:
                        // visible bottom 1200 and root top 0 give 1200; a focused child at Y 1100
                        // with height 150 ends at 1250, so anim is -50 and the root moves up 50
                        // px.
                        int anim = (int) (screenHeight - childBottom);

                        if (anim < 0) {
                            rootview.setTranslationY(anim);
                        } else {
                            // Resets to 0 whenever the focused child fits, so any earlier shift is
                            // undone.
                            rootview.setTranslationY(0);
                        }
                    }
                });

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_avator:
                roleSelect();
                break;
            case R.id.tv_code:
                // Trimmed text is used only for the emptiness test; the length test counts the raw
                // text, which must be exactly 11 characters.
                if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && et_phone.getText().toString().length() == 11) {
                    // Created with tv_code, 60000 and 1000 before the request, so both getCode
                    // callbacks have an instance to start or finish.
                    mCountDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);
                    getCode();
                } else {
                    ToastUtils.showShort("手机号格式不正确");
                }
                break;
            case R.id.cl_add_commit:
                // Checks run in order and stop at the first failure: role, nickname, phone, then
                // code.
                if (mPosition < 0) {
                    ToastUtils.showShort("请编辑家人角色");
                    return;
                } else if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
                    ToastUtils.showShort("用户昵称不能为空");
                    return;
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || et_phone.getText().toString().length() != 11) {
                    ToastUtils.showShort("手机号格式不正确");
                    return;
                } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort("验证码不能为空");
                    return;
                } else {
                    commitBind();
                }
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {

    }

    private void roleSelect() {
        // The popup, its list and its adapter are rebuilt on every open; only mRoles and mPosition
        // carry over between openings.
        View view = View.inflate(this, R.layout.dialog_role_select, null);
        final PopupLayout popupLayout = PopupLayout.init(this, view);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new DefaultItemDecoration(0));
        final RoleSelectAdapter roleSelectAdapter = new RoleSelectAdapter(recyclerView);
        roleSelectAdapter.setData(mRoles);
        // Passes the stored index so the previous choice is highlighted; it is -1 on the first
        // open.
        roleSelectAdapter.setSelectPosition(mPosition);
        recyclerView.setAdapter(roleSelectAdapter);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        roleSelectAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View childView, int position) {
                // A tap updates the form's icon and label right away and does not dismiss the
                // popup; the close icon's listener does that.
                iv_logo.setImageResource(mRoles.get(position).getIconId());
                tv_add_role.setText(mRoles.get(position).getName());
                mPosition = position;
                roleSelectAdapter.setSelectPosition(position);
            }
        });
        popupLayout.setUseRadius(true);
        int screenHeight = SystemUtils.getScreenSize(this).y;
        // Popup height is 60% of the screen height, e.g. 1920 px gives 1152 px; the cast drops any
        // fraction.
        popupLayout.setHeight((int) (screenHeight * 0.6), false);
        popupLayout.show();
    }

    private void getCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString().trim());
        RetrofitUtil.GetInstance().doPostMap("get_code", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String jsonResult) throws JSONException {
                JSONObject jsonObject = new JSONObject(jsonResult);
                ToastUtils.showShort( jsonObject.getString("msg"));
                if (jsonObject.getInt("code") == 1) {
                    // Code 1 starts the countdown; any other code, and a transport error as well,
                    // calls onFinish on the timer instead.
                    mCountDownTimerUtils.start();
                } else {
                    mCountDownTimerUtils.onFinish();
                }
            }

            @Override
            public void Error(String ex) {
                mCountDownTimerUtils.onFinish();
                ToastUtils.showShort(ex);
            }
        });
    }

    private void commitBind() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString().trim());
        map.put("verification_code", et_code.getText().toString().trim());
        map.put("name", et_nickname.getText().toString().trim());
        // mPosition is the picker index, 0 to 5, sent as a string.
        map.put("avatar_type", String.valueOf(mPosition));
        RetrofitUtil.GetInstance().doPostMap("add_son_account", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String jsonResult) throws JSONException {
                JSONObject jsonObject = new JSONObject(jsonResult);
                ToastUtils.showShort( jsonObject.getString("msg"));
                if (jsonObject.getInt("code") == 1) {
                    // RESULT_OK is set before finish so that AccountListActivity receives it under
                    // request code 1000.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void Error(String ex) {
                ToastUtils.showShort(ex);
            }
        });
    }
}
