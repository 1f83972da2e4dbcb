/*
 * Shows the family-sharing member list: initData wires the adapter to mUserList, adds an
 * add-member footer and fetches the list from the sonList endpoint. The same mUserList instance is
 * shared by the adapter and the fetch and delete callbacks, which clear, fill or shrink it and
 * pass it back to the adapter with setData. Tapping the footer opens AddNewAccountActivity with
 * request code 1000, and a RESULT_OK answer to that code triggers another fetch in
 * onActivityResult. The header's right-hand text toggles delete mode on the adapter, and a child
 * click in a row posts del_son for that row's user.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.AccountListAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.ChildAccountBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭共享
 */
public class AccountListActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_content_right;
    private SwipeRecyclerView recyclerview;
    /**
     * Single list instance behind the adapter; the network callbacks change it in place rather
     * than replacing it.
     */
    private List<ChildAccountBean> mUserList = new ArrayList<>();
    private AccountListAdapter mAccountListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_accountlist;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_content_right = findViewById(R.id.tv_content_right);
        recyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_content_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_content_right.setVisibility(View.VISIBLE);
        tv_content_right.setText("编辑");
        // The tag holds the edit state as a string, "0" for normal and "1" for delete mode, and
        // processClick reads it to decide which way to toggle.
        tv_content_right.setTag("0");
        tv_title.setText("家庭共享");
        // Swipe menus are off; rows are deleted through the adapter's child click instead.
        recyclerview.setSwipeItemMenuEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new DefaultItemDecoration(0));
        mAccountListAdapter = new AccountListAdapter(recyclerview);
        mAccountListAdapter.setData(mUserList);
        recyclerview.setAdapter(mAccountListAdapter);
        // The footer is inflated with a null parent, so the layout params on its XML root are not
        // applied. Its click goes to processClick, which matches it only when its id is
        // footer_rootview.
        View mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.item_add_newaccount, null);
        mFooterView.setOnClickListener(this);
        recyclerview.addFooterView(mFooterView);
        mAccountListAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // The position indexes mUserList directly, and the request sends that entry's
                // u_id, not the position.
                deleteBindUser(mUserList.get(position).getU_id());
            }
        });
        requestBindList();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.footer_rootview:
                AddNewAccountActivity.start(mActivity);
                break;
            case R.id.tv_content_right:
                // Example: the first tap sees tag "0", turns delete mode on and shows 完成 with tag
                // "1"; the next tap reverses both.
                if ("0".equals(tv_content_right.getTag())) {
                    mAccountListAdapter.isShowDelete(true);
                    tv_content_right.setText("完成");
                    tv_content_right.setTag("1");
                } else {
                    mAccountListAdapter.isShowDelete(false);
                    tv_content_right.setTag("0");
                    tv_content_right.setText("编辑");
                }
                break;
        }
    }


    private void requestBindList() {
        HashMap<String, Object> map = new HashMap<>();
        RetrofitUtil.GetInstance().doPostMap("sonList", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String jsonResult) throws JSONException {
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson can
                // build a BaseEntity that holds a List of ChildAccountBean.
                Type type = new TypeToken<BaseEntity<List<ChildAccountBean>>>() {
                }.getType();
                BaseEntity<List<ChildAccountBean>> listBaseEntity = new Gson().fromJson(jsonResult, type);
                // Only code 1 replaces the list; any other code leaves the current rows as they
                // are and shows nothing.
                if (listBaseEntity.getCode() == 1){
                    mUserList.clear();
                    mUserList.addAll(listBaseEntity.getData());
                    mAccountListAdapter.setData(mUserList);
                }
            }

            @Override
            public void Error(String ex) {
                ToastUtils.showShort(ex);
            }
        });
    }

    @Override
    public void onNetChanged(int netState) {

    }

    private void deleteBindUser(int u_id) {
        HashMap<String, Object> map = new HashMap<>();
        // The id is sent as a string, e.g. 42 becomes "42".
        map.put("u_id", String.valueOf(u_id));
        RetrofitUtil.GetInstance().doPostMap("del_son", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String jsonResult) throws JSONException {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // The server message is shown for both success and failure codes.
                ToastUtils.showShort( jsonObject.getString("msg"));
                if (jsonObject.getInt("code") == 1) {
                    // Removes only the first entry with a matching u_id and then stops. The break
                    // also leaves the for-each loop before its ArrayList iterator advances past
                    // the removal, which would otherwise throw ConcurrentModificationException.
                    for (ChildAccountBean childAccountBean : mUserList) {
                        if (u_id == childAccountBean.getU_id()) {
                            mUserList.remove(childAccountBean);
                            mAccountListAdapter.setData(mUserList);
                            break;
                        }
                    }

                }
            }

            @Override
            public void Error(String ex) {
                ToastUtils.showShort(ex);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by AddNewAccountActivity.start, so the list is refetched
        // only when that screen finishes with RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            requestBindList();
        }
    }
}
