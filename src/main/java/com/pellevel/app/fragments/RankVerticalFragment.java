/*
 * Shows one ranking type as a vertical, paged list of member items, with pull-to-refresh and
 * load-more when the list is scrolled to its end. onCreateView finds the views and calls init,
 * which sets up the list, adapter, click handler and listeners and requests page 1. requestData
 * posts the page and type to "rankList"; the callback parses the JSON reply, rebuilds or appends
 * to mListMemberInfoBeans and hands it to the adapter. mCurrentPage, mLoading and mRequestId are
 * shared by the scroll listener and the callbacks, and a reply changes them only if it belongs to
 * the newest request.
 */
package com.pellevel.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.adapter.RankVerticalAdapter;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.RankBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RankVerticalFragment extends BaseFragment {


    private SwipeRefreshLayout swipe_refresh_layout;


    private RecyclerView recyclerview;
    private LinearLayout ll_rankdata_empty;

    /**
     * Holds the page number last reported by the server, 0 before a reply or after a refresh, or
     * LOAD_ALL_DONE; a request asks for this plus one.
     */
    private int mCurrentPage;
    /**
     * Marks that the last page has arrived, which turns further bottom scrolls into a status
     * update with no request.
     */
    public static final int LOAD_ALL_DONE = -1;

    /** True while a request is in flight; mRequestId identifies the latest one. */
    private boolean mLoading;
    private int mRequestId;


    /**
     * Once a reply has come, this list always ends with one empty placeholder, and pages are inserted
     * before it.
     */
    private List<RankBean.ListMemberInfoBean> mListMemberInfoBeans = new ArrayList<>();
    private RankVerticalAdapter mRankAdapter;
    /**
     * Ranking type taken from the arguments and sent as the "type" request parameter.
     */
    private int mType;


    private View view;

    /**
     * The type travels in the arguments bundle; init calls getArguments() on it, which is null for
     * an instance made without this method.
     */
    public static Fragment newInstance(int type) {
        RankVerticalFragment fragment = new RankVerticalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Left empty; views are configured in init from onCreateView.
     */
    @Override
    protected void initViews() {


    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_rank, container, false);

        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        ll_rankdata_empty = (LinearLayout) view.findViewById(R.id.ll_rankdata_empty);

        // Placed after the lookups, because init uses those views and sends the first request.
        init();
        return view;
    }

    public void init() {

        mType = getArguments().getInt("type", 0);

        swipe_refresh_layout.setColorSchemeResources(R.color.login);


        // A single-column list, so unlike the grid variant no span lookup is needed for the
        // placeholder.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));


        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mRankAdapter = new RankVerticalAdapter(recyclerview);
        recyclerview.setAdapter(mRankAdapter);
        // Same list instance the callbacks later modify; each reply calls setData with it again.
        mRankAdapter.setData(mListMemberInfoBeans);
        mRankAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // Without a network connection a toast is shown instead of opening the detail
                // page.
                if (SystemUtils.isNetConnect(getActivity())) {
                    H5PayActivity.intoSspCommonWeb(getActivity(), mListMemberInfoBeans.get(position).getDetail(), "绘本详情", 2);
                } else {
                    ToastUtils.showShort(R.string.app_network_anomaly);

                }

            }
        });
        //下拉刷新
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging at page 1; the list is rebuilt once the reply comes.
                requestData(true);
            }
        });

        // Loads more once the last item, the placeholder, is fully visible, unless a request is
        // already running.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast matches the LinearLayoutManager set in init.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.d("firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition);


                //对于顶部的提示
                if (firstCompletelyVisibleItemPosition == 0) {
                    //滑动到顶部
                    Logger.d("滑动到顶部");
                }

                //对于底部对提示
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                Logger.d("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                // True on every scroll step while the end is fully visible; the mLoading check
                // keeps this to one request at a time.
                if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    //滑动到底部

                    Logger.d("滑动到底部");
                    //如果当前页不为-1，就加载下页数据
                    if (mCurrentPage != LOAD_ALL_DONE) {
                        if (!mLoading) {
                            requestData(false);
                        }

                    } else {
                        //数据已全部加载
                        mRankAdapter.setLoadStatus(1);

                    }

                }

            }

        });
//首次请求数据
        requestData(true);


    }

    private void requestData(final boolean refresh) {

        if (refresh) {
            mCurrentPage = 0;
        }
        // A newer call replaces this id, so replies to earlier calls are ignored by the checks in
        // both callbacks.
        final int requestId = ++mRequestId;
        mLoading = true;
        Map<String, Object> mapParams = new HashMap<String, Object>();
        // After a refresh this sends "1"; with mCurrentPage at 4 it sends "5".
        mapParams.put("page", String.valueOf(mCurrentPage + 1));
        mapParams.put("type", String.valueOf(mType));


        RetrofitUtil.GetInstance().doPostMap("rankList", null, mapParams, new RetrofitUtil.HttpListener() {

            @Override
            public void Succeed(String s) throws JSONException {

                if (requestId != mRequestId) {
                    return;
                }
                // Reset before parsing so the flag and spinner clear on every branch below.
                mLoading = false;
                swipe_refresh_layout.setRefreshing(false);
                TypeToken<BaseEntity<RankBean>> tt = new TypeToken<BaseEntity<RankBean>>() {
                };
                Gson gson = new Gson();
                BaseEntity<RankBean> entity = gson.fromJson(s, tt.getType());
                // Only code 1 updates the list; other codes show the reply's message.
                if (entity.getCode() == 1) {

                    RankBean rankBean = entity.getData();
                    // A missing body or a last page of 0 or less switches to the empty layout.
                    if (rankBean == null || rankBean.getLast_page() <= 0) {
                        swipe_refresh_layout.setVisibility(View.GONE);
                        ll_rankdata_empty.setVisibility(View.VISIBLE);
                    } else {
                        if (refresh || mListMemberInfoBeans.isEmpty()) {
                            mListMemberInfoBeans.clear();
                            // The placeholder must exist before the size() - 1 insert below, which
                            // keeps it at the end; the list is rebuilt on refresh or when empty.
                            mListMemberInfoBeans.add(new RankBean.ListMemberInfoBean());//添加一个占位item

                        }
                        ll_rankdata_empty.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);


                        // The server's current page is used as is, not a local counter.
                        mCurrentPage = rankBean.getCurrent_page();
                        if (rankBean.getList() != null) {
                            // Example: [A, P] has size 2, so a page [B, C] goes in at index 1,
                            // giving [A, B, C, P].
                            mListMemberInfoBeans.addAll(mListMemberInfoBeans.size() - 1, entity.getData().getList());

                        }

                        //判断当前页是否是最后页
                        if (mCurrentPage >= rankBean.getLast_page()) {
                            // Example: last page 2 and a reply for page 2 store -1 here; a reply
                            // for page 1 keeps 1 and sets status 0.
                            mCurrentPage = LOAD_ALL_DONE;//标记为-1
                            mRankAdapter.setLoadStatus(1);
                        } else {

                            mRankAdapter.setLoadStatus(0);
                        }

                    }
                    // Called on every successful reply, the empty-data case included.
                    mRankAdapter.setData(mListMemberInfoBeans);


                } else {
                    ToastUtils.showShort(entity.getMsg());
                }

            }

            @Override
            public void Error(String str) {
                if (requestId != mRequestId) {
                    return;
                }
                // On failure mCurrentPage stays as it was, so the next bottom scroll retries the
                // same page.
                mLoading = false;
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showShort(str);

            }
        });


    }

    /**
     * Left empty; the first request is sent from init.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void processClick(View view) {
    }

}
