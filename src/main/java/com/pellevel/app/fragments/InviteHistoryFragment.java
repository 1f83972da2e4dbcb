/*
 * Shows a paged list of invite records, either withdrawals or purchases depending on the type
 * argument, with column labels in a fixed header and a loading footer. init sets up the
 * SwipeRecyclerView and auto load-more. Each load posts the page after mCurrentPage, together with
 * the type, to invitePartner, appends the returned rows to mPartnerDataList and hands that list to
 * the adapter. Loading starts on EventBus event 1033, which refreshes from page 1, and continues
 * through the load-more listener until the last page is reached.
 */
package com.pellevel.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.InviteHistoryAdapter;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.InviteHistoryBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class InviteHistoryFragment extends BaseFragment {
    private View mRootView;
    private InviteHistoryAdapter mInviteHistoryAdapter;
    private SwipeRecyclerView mRecyclerview;
    /**
     * Holds the last page loaded: 0 before any load or after a refresh, and LOAD_ALL_DONE once the
     * server's last page has arrived. Requests always ask for mCurrentPage + 1.
     */
    private int mCurrentPage;
    /**
     * Accumulates rows across pages. It is cleared only when a refresh reply succeeds, so a failed
     * refresh keeps the old rows.
     */
    private List<InviteHistoryBean.ConsumeListMemberInfoBean.DataMemberInfoBean> mPartnerDataList = new ArrayList<>();
    private int mType;//1提现记录，0消费记录
    /**
     * This is the footer status text, not the header label of the same name in
     * initHeaderAndFooter.
     */
    private TextView tv_status;
    private ProgressBar progressBar;
    /**
     * A sentinel stored in mCurrentPage; the load-more listener checks for it to stop requesting.
     */
    public static final int LOAD_ALL_DONE = -1;
    private View mHeaderView;
    private ImageView iv_invate_history_empty;
    private View mFooterView;

    /**
     * Stores the type in the arguments so it survives fragment re-creation. init reads it back,
     * defaulting to 0.
     */
    public static Fragment newInstance(int type) {
        InviteHistoryFragment fragment = new InviteHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach so event 1033 can trigger a refresh while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_invitelist, container, false);

        this.mRecyclerview = (SwipeRecyclerView) mRootView.findViewById(R.id.recyclerview);
        // A view inside the layout, not a RecyclerView header. It holds the column labels.
        this.mHeaderView = mRootView.findViewById(R.id.rl_header);
        this.iv_invate_history_empty = (ImageView) mRootView.findViewById(R.id.iv_invate_history_empty);
        init();
        return mRootView;
    }

    /**
     * Left empty; setup happens in init, which onCreateView calls.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void processClick(View v) {

    }

    protected void init() {
        // getArguments is non-null only when the fragment was created through newInstance.
        mType = getArguments().getInt("type", 0);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mInviteHistoryAdapter = new InviteHistoryAdapter();
        mInviteHistoryAdapter.setType(mType);
        mRecyclerview.setAdapter(mInviteHistoryAdapter);

        // Must run before the load-more listener is set, because the listener uses the tv_status
        // and progressBar that it creates.
        initHeaderAndFooter();
        //初始化自动加载对象，
        mRecyclerview.setAutoLoadMore(true);
        //监听加载更多
        mRecyclerview.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with last_page 3, once page 3 arrives mCurrentPage is LOAD_ALL_DONE.
                // This branch then stops further requests and marks the footer as fully loaded.
                if (mCurrentPage != LOAD_ALL_DONE) {
                    tv_status.setText("加载中...");
                    progressBar.setVisibility(View.VISIBLE);
                    requestData(false, true);
                } else {
                    // A second argument of false tells SwipeRecyclerView there is no more data,
                    // which ends auto load-more.
                    mRecyclerview.loadMoreFinish(false, false);
                    tv_status.setText("已全部加载");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initHeaderAndFooter() {
        // tv_status here is a local for the header label. The field of the same name is assigned
        // to the footer view below.
        TextView tv_time = (TextView) mHeaderView.findViewById(R.id.tv_time);
        TextView tv_money = (TextView) mHeaderView.findViewById(R.id.tv_money);
        TextView tv_status = (TextView) mHeaderView.findViewById(R.id.tv_status);
        tv_time.setTextColor(getActivity().getResources().getColor(R.color.C_666666));
        tv_money.setTextColor(getActivity().getResources().getColor(R.color.C_666666));
        tv_status.setTextColor(getActivity().getResources().getColor(R.color.C_666666));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        // Type 1 gets withdrawal time, amount and status columns; any other type gets account,
        // purchase amount and commission columns.
        if (mType == 1) {
            tv_time.setText("提现时间");
            tv_money.setText("提现金额（元）");
            tv_status.setText("提现状态");
        } else {
            tv_time.setText("账户");
            tv_money.setText("购买金额（元）");
            tv_status.setText("获得佣金（元）");
        }

        mFooterView =
                LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_foot_view, null);
        this.tv_status = (TextView) mFooterView.findViewById(R.id.tv_status);
        this.tv_status.setText("加载中...");
        progressBar = (ProgressBar) mFooterView.findViewById(R.id.progressBar);
        mRecyclerview.addFooterView(mFooterView);
    }

    private void requestData(final boolean isRefresh, boolean isLoadMore) {
        // A refresh restarts at page 1 and hides the footer until rows arrive. The list itself is
        // cleared only on success.
        if (isRefresh) {
            mFooterView.setVisibility(View.GONE);
            mCurrentPage = 0;
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        // Page and type are sent as strings. For example, mCurrentPage 0 asks for page 1 and
        // mCurrentPage 2 asks for page 3.
        paramMap.put("page", String.valueOf(mCurrentPage + 1));
        paramMap.put("type", String.valueOf(mType));
        RetrofitUtil.GetInstance().doPostMap("invitePartner", null, paramMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String t) throws JSONException {
                Type type = new TypeToken<BaseEntity<InviteHistoryBean>>() {
                }.getType();
                BaseEntity<InviteHistoryBean> baseEntity = new Gson().fromJson(t, type);
                if (baseEntity.getCode() == 1) {
                    if (isRefresh) {
                        mPartnerDataList.clear();
                    }
                    InviteHistoryBean data = baseEntity.getData();
                    // A missing data object, a missing consume_list or a total of 0 counts as
                    // empty. In that case the list and header are hidden, the empty image shows,
                    // and mCurrentPage is left unchanged.
                    if (data != null && data.getConsume_list() != null && data.getConsume_list().getTotal() > 0) {
                        mHeaderView.setVisibility(View.VISIBLE);
                        mFooterView.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.VISIBLE);
                        iv_invate_history_empty.setVisibility(View.GONE);
                        // Takes the page number from the server rather than incrementing it
                        // locally.
                        mCurrentPage = data.getConsume_list().getCurrent_page();
                        if (data.getConsume_list().getList()!=null){
                            mPartnerDataList.addAll(data.getConsume_list().getList());
                        }
                        // At or past the last page, paging stops and the footer shows the
                        // all-loaded text.
                        if (mCurrentPage >= data.getConsume_list().getLast_page()) {
                            mCurrentPage = LOAD_ALL_DONE;
                            tv_status.setText("已全部加载");
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        mRecyclerview.setVisibility(View.GONE);
                        mHeaderView.setVisibility(View.GONE);
                        iv_invate_history_empty.setVisibility(View.VISIBLE);
                    }

                    // Passes the same accumulated list on every successful reply, including an
                    // empty one.
                    mInviteHistoryAdapter.setNewData(mPartnerDataList);
                    // Ends the current load-more with more data still allowed. Once mCurrentPage
                    // is LOAD_ALL_DONE, the next trigger ends it for good in onLoadMore.
                    mRecyclerview.loadMoreFinish(false, true);
                    // For withdrawals, posts the partner info as event 1034 for other subscribers.
                    // A reply without data posts null partner info.
                    if (mType==1){
                        EventBean eventBean=new EventBean();
                        eventBean.setEventId(1034);
                        eventBean.setData(data != null ? data.getPartnerInfo() : null);
                        EventBus.getDefault().post(eventBean);
                    }
                } else {
                    // A code other than 1 shows the server message and still ends the load-more
                    // state so the load can run again.
                    ToastUtils.showShort(baseEntity.getMsg());
                    mRecyclerview.loadMoreFinish(false, true);
                }
            }

            @Override
            public void Error(String result) {
                ToastUtils.showShort(result);
                // A failure also ends the load-more state. mCurrentPage is unchanged, so the next
                // load asks for the same page again.
                mRecyclerview.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Event 1033 triggers a full refresh from page 1; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        if (eventBean.getEventId() == 1033) {
            requestData(true, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

}
