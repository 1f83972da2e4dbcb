/*
 * Shows physical goods in a two-column grid, with a horizontal strip of privileges above it, both
 * filled from an EventBus event whose id is 1032 and whose data is a GoodsInfoBean. onAttach
 * registers with EventBus and onDetach unregisters. onCreateView wires the two adapters and the
 * two protocol links. The event handler keeps the bean in mGoodsInfoBean, and the grid's click
 * handler reads it again to pass the tapped entry to AddressActivity. The handler relies on
 * onCreateView having already created the adapters and tv_server_desc.
 */
package com.pellevel.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.activity.AddressActivity;
import com.pellevel.app.activity.TermsActivity;
import com.pellevel.app.adapter.GoodsListAdapter;
import com.pellevel.app.adapter.RechangeVipHorizontalItemAdapter;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.eventbus.EventBean;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实物商品购买
 */
public class GoodsListFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerview;
    private RecyclerView recyclerview_horizontal;
    private GoodsListAdapter mAdapter;
    private RechangeVipHorizontalItemAdapter mHorizontalItemAdapter;
    /**
     * Last bean received with event 1032, null until then; its goods list is the same list given
     * to mAdapter, so adapter positions index into it directly.
     */
    private GoodsInfoBean mGoodsInfoBean;
    private TextView tv_server_desc;
    private TextView tv_protocal_tips, tv_vip_server_protocol;
    private TextView tv_server_protocol;//服务协议


    @Override
    protected void initViews() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach keeps the subscription alive across view
        // recreation while the fragment stays attached.
        EventBus.getDefault().register(this);
    }


    @Override
    public void processClick(View view) {
        // Only the two protocol links were given this fragment as click listener in onCreateView;
        // any other id falls through and is ignored.
        switch (view.getId()) {
            case R.id.tv_server_protocol:
                // The service protocol sends type 2 and the privacy link sends type 1;
                // TermsActivity receives the number as is.
                toProtocol(2);
                break;
            case R.id.tv_vip_server_protocol:
                toProtocol(1);
                break;
        }
    }

    private void toProtocol(int type) {
        // The type goes into the int extra "type", and is also logged as a string.
        Intent intent = new Intent(getActivity(), TermsActivity.class);
        Logger.e("" + type);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_type, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview_horizontal = view.findViewById(R.id.recyclerview_horizontal);
        tv_server_desc = view.findViewById(R.id.tv_server_desc);
        this.tv_server_protocol = view.findViewById(R.id.tv_server_protocol);
        this.tv_vip_server_protocol = view.findViewById(R.id.tv_vip_server_protocol);
        tv_protocal_tips = view.findViewById(R.id.tv_protocal_tips);
        this.tv_server_protocol.setOnClickListener(this);
        this.tv_vip_server_protocol.setOnClickListener(this);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(getActivity());
        horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(horizontalManager);
        mHorizontalItemAdapter = new RechangeVipHorizontalItemAdapter(recyclerview_horizontal);
        recyclerview_horizontal.setAdapter(mHorizontalItemAdapter);
        // Two columns per row; the transparent decoration adds spacing without visible dividers.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mAdapter = new GoodsListAdapter(recyclerview);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                //支付
                AddressActivity.start(getActivity(), mGoodsInfoBean.getGoods_info_list().get(position));
            }
        });
        // Set in code, so these labels replace whatever text the layout defines.
        tv_vip_server_protocol.setText("《隐私服务协议》");
        this.tv_protocal_tips.setText("实物产品订购说明");
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // Every other event id is ignored, so the views keep their previous data.
        if (bean.getEventId() == 1032) {
            mGoodsInfoBean = (GoodsInfoBean) bean.getData();
            // ThreadMode.MAIN delivers this on the UI thread, so both adapters and the text view
            // can be updated directly.
            mAdapter.setData(mGoodsInfoBean.getGoods_info_list());
            mHorizontalItemAdapter.setData(mGoodsInfoBean.getPrivilege());
            tv_server_desc.setText(mGoodsInfoBean.getSt_goods());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
