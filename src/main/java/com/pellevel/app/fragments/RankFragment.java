/*
 * Shows one ranking type as a paged list of member items in a three-column grid, with
 * pull-to-refresh and load-more on scroll. onCreateView finds the views and calls init, which sets
 * up the grid, adapter, item clicks and listeners, then fetches page 1. requestData posts the page
 * and type to "rankList"; its callback parses the JSON reply, rebuilds or extends
 * mListMemberInfoBeans and passes it to the adapter. The scroll listener and the callbacks share
 * mCurrentPage, mLoading and mRequestId, and only the newest reply may change the list or the
 * paging state.
 */
package com.pellevel.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.pellevel.app.adapter.RankHorizontalAdapter;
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

public class RankFragment extends BaseFragment {


    private SwipeRefreshLayout swipe_refresh_layout;


    private RecyclerView recyclerview;
    private LinearLayout ll_rankdata_empty;

    /**
     * Page number from the last accepted reply, 0 after a refresh or before any reply, or
     * LOAD_ALL_DONE; each request asks for this value plus one.
     */
    private int mCurrentPage;
    /**
     * Stored in mCurrentPage once a reply's current page reaches its last page; the scroll
     * listener then stops requesting and only sets the finished load status.
     */
    public static final int LOAD_ALL_DONE = -1;

    /** True while a request is in flight; mRequestId identifies the latest one. */
    private boolean mLoading;
    private int mRequestId;


    /**
     * After the first successful reply this list always ends with one empty placeholder item;
     * new pages are inserted before it, so the placeholder stays last.
     */
    private List<RankBean.ListMemberInfoBean> mListMemberInfoBeans = new ArrayList<>();
    private RankHorizontalAdapter mRankAdapter;
    /**
     * Read from the arguments in init and sent with every request as the "type" parameter.
     */
    private int mType;


    private View view;

    /**
     * init reads the type back through getArguments(), which is null for an instance not built
     * here, so the fragment should be created through this method.
     */
    public static Fragment newInstance(int type) {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Left empty; view setup happens in init, called from onCreateView.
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
        // init must run after the three lookups above, since it configures those views and starts
        // the first request.
        init();
        return view;
    }

    public void init() {

        mType = getArguments().getInt("type", 0);

        swipe_refresh_layout.setColorSchemeResources(R.color.login);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);//每行显示三个列表项
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last position, the placeholder, spans all three columns so it gets its own
                // row; with only the placeholder present it takes one column. For a list of seven,
                // positions 0 to 5 take one column each and position 6 spans 3. This reads the
                // list size, so it relies on adapter positions matching list indexes.
                if (mListMemberInfoBeans.size() > 1 && position == mListMemberInfoBeans.size() - 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mRankAdapter = new RankHorizontalAdapter(recyclerview);
        recyclerview.setAdapter(mRankAdapter);
        // The adapter gets the same list instance the reply callback later edits; setData is
        // called again after each reply.
        mRankAdapter.setData(mListMemberInfoBeans);
        mRankAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // The detail page opens only with a network connection; otherwise a short toast is
                // shown.
                if (SystemUtils.isNetConnect(getActivity())) {
                    // position indexes mListMemberInfoBeans directly, and that item's detail value
                    // is passed to H5PayActivity.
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
                requestData(true);
            }
        });

        // Pages load when the scroll reaches the very last item, which is the placeholder. No new
        // page is requested while another request is still in flight.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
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
                // onScrolled runs for each scroll step, so this can hold many times in a row; the
                // mLoading check below keeps it to one request at a time.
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
        // When a refresh starts while a load-more is pending, the older reply no longer matches
        // this id and is dropped.
        final int requestId = ++mRequestId;
        mLoading = true;
        Map<String, Object> mapParams = new HashMap<String, Object>();
        // With mCurrentPage at 2 this sends page "3"; after a refresh it sends "1".
        mapParams.put("page", String.valueOf(mCurrentPage + 1));
        mapParams.put("type", String.valueOf(mType));


        RetrofitUtil.GetInstance().doPostMap("rankList", null, mapParams, new RetrofitUtil.HttpListener() {

            @Override
            public void Succeed(String s) throws JSONException {

                if (requestId != mRequestId) {
                    return;
                }
                // The flag and spinner are cleared before parsing, so they reset whether the reply
                // leads to the list, the empty layout or an error toast.
                mLoading = false;
                swipe_refresh_layout.setRefreshing(false);
                TypeToken<BaseEntity<RankBean>> tt = new TypeToken<BaseEntity<RankBean>>() {
                };
                Gson gson = new Gson();
                BaseEntity<RankBean> entity = gson.fromJson(s, tt.getType());
                // Any code other than 1 only shows the reply's message and leaves the list as it
                // was.
                if (entity.getCode() == 1) {

                    RankBean rankBean = entity.getData();
                    // No data, or a last page of 0 or less, shows the empty layout in place of the
                    // list.
                    if (rankBean == null || rankBean.getLast_page() <= 0) {
                        swipe_refresh_layout.setVisibility(View.GONE);
                        ll_rankdata_empty.setVisibility(View.VISIBLE);
                    } else {
                        if (refresh || mListMemberInfoBeans.isEmpty()) {
                            mListMemberInfoBeans.clear();
                            // The list is rebuilt on refresh or when empty, with the placeholder
                            // first, so later inserts at size() - 1 land before it.
                            mListMemberInfoBeans.add(new RankBean.ListMemberInfoBean());//添加一个占位item

                        }
                        ll_rankdata_empty.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);


                        // Paging follows the page number the server reports rather than counting
                        // locally.
                        mCurrentPage = rankBean.getCurrent_page();
                        // A null list adds nothing and the placeholder stays. Example: [A, B, P]
                        // has size 3, so a page [C, D] goes in at index 2, giving [A, B, C, D, P].
                        if (rankBean.getList() != null) {
                            // Inserting at size() - 1 relies on the placeholder added above.
                            mListMemberInfoBeans.addAll(mListMemberInfoBeans.size() - 1, entity.getData().getList());

                        }

                        //判断当前页是否是最后页
                        if (mCurrentPage >= rankBean.getLast_page()) {
                            // Example: with last page 3, a reply for page 3 stores -1 here; a
                            // reply for page 2 keeps 2 and sets load status 0.
                            mCurrentPage = LOAD_ALL_DONE;//标记为-1
                            mRankAdapter.setLoadStatus(1);
                        } else {

                            mRankAdapter.setLoadStatus(0);
                        }

                    }
                    // Runs on every successful reply, including the empty-data branch.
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
                // mCurrentPage is left unchanged, so the next scroll to the bottom asks for the
                // same page again.
                mLoading = false;
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showShort(str);

            }
        });


    }

    /**
     * Left empty; the first request is made in init.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void processClick(View view) {
    }

}
