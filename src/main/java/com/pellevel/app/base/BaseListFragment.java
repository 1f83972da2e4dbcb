/*
 * Base for paged list screens. It inflates a layout holding a title bar, a swipe-refresh
 * RecyclerView and an empty view, and loads pages through requestData. Each request posts
 * getRequestParams() to getRequestUrl() and parses the reply with getGsonType(); on code 1 it
 * hands the data to getBeanData, which fills mBeanList. getDataResult compares the list size
 * before and after to advance mCurrentPage, to mark the end with LOAD_ALL_DONE, or to show the
 * empty view. Pull-to-refresh restarts from page 0, scrolling to the last row asks for the next
 * page, and mIsLoadFinished keeps at most one request in flight.
 */
package com.pellevel.app.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.baseadapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * T is the type of the response's data field; E is the type of each row kept in mBeanList and
 * drawn by the adapter.
 */
public abstract class BaseListFragment<T, E> extends BaseFragment {

    protected BasicListAdapter mAdapter;
    /**
     * Rows given to the adapter; cleared on refresh and filled by the subclass in getBeanData.
     */
    protected ArrayList<E> mBeanList;
    protected RecyclerView recyclerview;
    protected TextView tv_title;
    protected RelativeLayout rl_back;
    protected SwipeRefreshLayout swipe_refresh_layout;
    private LinearLayout ll_rankdata_empty;

    private View mRootView;
    // 当前请求的分页
    protected int mCurrentPage;
    // 全部加载完毕时的分页标记
    public static final int LOAD_ALL_DONE = -1;
    // 上一次请求是否已结束，防止重复请求
    private boolean mIsLoadFinished = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces BaseFragment.onCreateView without calling it, so each hook runs once here,
        // after the root view exists for findViewById.
        mRootView = inflater.inflate(R.layout.buy_course_baselist, container, false);
        initViews();
        initListener();
        initData();
        return mRootView;
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) mRootView. findViewById(R.id.rl_back);
        tv_title = (TextView)  mRootView. findViewById(R.id.tv_title);
        swipe_refresh_layout = (SwipeRefreshLayout)  mRootView. findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) mRootView. findViewById(R.id.recyclerview);
        swipe_refresh_layout.setColorSchemeResources(R.color.login);
        ll_rankdata_empty = (LinearLayout)  mRootView. findViewById(R.id.ll_rankdata_empty);
    }

    public void initListener() {
        rl_back.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // requestData also zeroes the page on refresh, but it does so only after
                // getRequestParams() has been evaluated, so it must be zeroed here first.
                mCurrentPage = 0;
                requestData(getRequestParams(), true);
            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText(getPageTitle());
        // The list must exist before the requestData call at the end of this method, because a
        // refresh clears it.
        mBeanList = new ArrayList<E>();
        mAdapter = new BasicListAdapter(recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        recyclerview.setAdapter(mAdapter);
        mAdapter.setData(mBeanList);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition();
                //监听RecyclerView的滑动到顶部 第一可视项的位置为0时
                if (firstCompletelyVisibleItemPosition == 0) {
                    Logger.d("滑动到顶部");
                }
                int lastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition();
                Logger.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                // True whenever the last row is fully visible, including when the list is shorter
                // than the screen; repeated scroll events are filtered by the mIsLoadFinished
                // guard in requestData.
                if (lastCompletelyVisibleItemPosition == lm.getItemCount() - 1) {
                    Logger.i("滑动到底部");
                    if (mCurrentPage != LOAD_ALL_DONE) {
                        requestData(getRequestParams(), false);
                    }else {
                        // Once all pages are loaded, scrolling only switches the footer to its
                        // finished text.
                        mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOAD_ALL);
                    }
                }
            }
        });
        mAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // Positions outside mBeanList are ignored and no callback fires.
                if (null == mBeanList || position >= mBeanList.size()) {
                    return;
                }
                E t = mBeanList.get(position);
                onListItemClick(itemView, position, t);
            }
        });
        mAdapter.setOnRVItemLongClickListener(new BGAOnRVItemLongClickListener() {
            @Override
            public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
                boolean isConsume = false;

                // An out-of-range position returns false, leaving the long press unconsumed.
                if (null == mBeanList || position >= mBeanList.size()) {
                    return isConsume;
                }

                E t = mBeanList.get(position);
                isConsume = onListItemLongClick(itemView, position, t);
                return isConsume;
            }
        });
        requestData(getRequestParams(), true);
    }

    @Override
    public void processClick(View v) {
        // No IDs are handled here, so the back button click routed through onClick does nothing
        // unless a subclass overrides this method.
        switch (v.getId()) {
            default:
                break;
        }
    }

    // Item的点击事件
    protected void onListItemClick(View view, int pos, E item) {
    }

    // Item的长按事件
    protected boolean onListItemLongClick(View view, int pos, E item) {
        return false;
    }

    protected int getSubViewTypeCount() {
        return -1;
    }

    protected int getSubItemViewType(int position) {
        return -1;
    }

    protected boolean isRefresh(){
        return false;
    }

    /**
     * 获取网络数据
     */
    protected void requestData(HashMap<String, Object> data, final boolean isRefresh) {
        // The call is dropped while an earlier request has not yet answered.
        if (!mIsLoadFinished) {
            return;
        }
        mIsLoadFinished = false;
        // A refresh empties the list and redraws before the request is sent, so old rows vanish at
        // once and the before-count in getDataResult starts at 0.
        if (isRefresh) {
            mCurrentPage = 0;
            mBeanList.clear();
            mAdapter.notifyDataSetChanged();
        }
        RetrofitUtil.GetInstance().doPostMap(getRequestUrl(), null,
                data, new RetrofitUtil.HttpListener(){
                    @Override
                    public void Succeed(String rowData) throws JSONException {
                        // Every successful reply clears the loading dialog, stops the refresh
                        // spinner and reopens requestData before the body is parsed.
                        loadingDialogDismiss();
                        swipe_refresh_layout.setRefreshing(false);
                        mIsLoadFinished = true;
                        Gson mGson = new Gson();
                        try {
                            Type type = getGsonType();
                            BaseEntity<T> rs = mGson.fromJson(rowData, type);
                            // Only code 1 counts as success, and any other code shows the server
                            // message; exceptions thrown while parsing are caught and printed, and
                            // the list is left as it was.
                            if (rs != null && 1 == rs.getCode()) {
                                getDataResult(rs.getData(),isRefresh);
                            } else {
                                ToastUtils.showShort(rs.getMsg());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void Error(String errendMsg) {
                        // On failure the page counter is left unchanged, so the next scroll to the
                        // bottom asks for the same page again.
                        loadingDialogDismiss();
                        swipe_refresh_layout.setRefreshing(false);
                        ToastUtils.showShort(errendMsg);
                        mIsLoadFinished = true;
                    }
                });
    }

    private void getDataResult(T data,boolean isRefresh){
        // Example: with 10 rows before and 10 appended by getBeanData, the size becomes 20 > 10
        // and the page goes up by one; if nothing is appended, the size stays 10 and paging ends.
        int beforeCount = mBeanList.size();
        getBeanData(data,isRefresh);
        // When isLoadMore() is false, none of the paging or empty-view logic below runs and
        // mCurrentPage stays as it was.
        if (isLoadMore()) {
            // One row or fewer after a refresh counts as empty, because the adapter draws the last
            // row as the footer; the list is hidden, the empty view is shown and paging stops.
            if (mBeanList.size() <= 1 && isRefresh){
                mCurrentPage = LOAD_ALL_DONE;
                mIsLoadFinished = true;
                ll_rankdata_empty.setVisibility(View.VISIBLE);
                swipe_refresh_layout.setVisibility(View.GONE);
            }else {
                if (mBeanList.size() > beforeCount) {
                    ll_rankdata_empty.setVisibility(View.GONE);
                    swipe_refresh_layout.setVisibility(View.VISIBLE);
                    mCurrentPage += 1;
                    mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOADING);
                    // Posted so it runs after the RecyclerView has laid out the new rows; if the
                    // last row is still fully visible, the screen is not yet full and the next
                    // page is requested at once.
                    recyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayoutManager lm = (LinearLayoutManager) recyclerview.getLayoutManager();
                            int lastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition();
                            Logger.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                            // Makes sure the chained requestData below is not blocked by the
                            // in-flight guard.
                            mIsLoadFinished = true;
                            if (lastCompletelyVisibleItemPosition == lm.getItemCount() - 1) {
                                requestData(getRequestParams(), false);
                            }
                        }
                    });
                } else {
                    // No new rows: every page is marked loaded, the footer shows the finished
                    // text, and the scroll listener stops requesting.
                    mCurrentPage = LOAD_ALL_DONE;
                    mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOAD_ALL);
                    mIsLoadFinished = true;
                }
            }
        }
    }


    /**
     * Adapter whose last position is always drawn as a status footer instead of a normal row.
     */
    public class BasicListAdapter extends BGARecyclerViewAdapter<E> {
        // 正在加载
        public static final int LOADTYPE_LOADING = 0;
        // 全部加载完毕
        public static final int LOADTYPE_LOAD_ALL = 1;

        /**
         * Starts at 0, which equals LOADTYPE_LOADING, so the footer shows the loading text until
         * setLoadStatus changes it.
         */
        private int mLoadStatus;

        public BasicListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public int getLoadStatus() {
            return mLoadStatus;
        }

        public void setLoadStatus(int loadStatus) {
            mLoadStatus = loadStatus;
            // Rebinds every row so the footer picks up the new status.
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {
            // The layout resource ID doubles as the view type: the footer layout for the last
            // position and getItemLayout() for every other position.
            if (mData.size() - 1 == position) {
                return R.layout.item_comment_foot_view;
            }
            return getItemLayout();
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, E item) {
            // Footer binding: any status other than LOADTYPE_LOADING hides the progress bar and
            // shows the finished text.
            if (mData.size() - 1 == position) {
                if (mLoadStatus == LOADTYPE_LOADING) {
                    helper.setText(R.id.tv_status, "加载中...");
                    ((ProgressBar) helper.getView(R.id.progressBar)).setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.tv_status, "已全部加载");
                    ((ProgressBar) helper.getView(R.id.progressBar)).setVisibility(View.GONE);
                }
            } else {
                // Normal rows are bound by the subclass; the View it returns is not used here.
                getAdapterView(helper, position, item);
            }
        }
    }


    /**
     * 获取页面标题
     *
     * @return String
     */
    protected abstract String getPageTitle();

    /**
     * 获取请求参数
     *
     * @return HashMap<String, Object>
     */
    protected abstract HashMap<String, Object> getRequestParams();

    /**
     * 获取请求路径
     *
     * @return String
     */
    protected abstract String getRequestUrl();


    /**
     * 显示的视图布局
     *
     * @return int
     */
    protected abstract int getItemLayout();

    /**
     * 判断是否需要加载更多
     *
     * @return boolean
     */
    protected abstract boolean isLoadMore();

    /**
     * 获取分页的数据，并且把对应VIEW显示的值
     *
     * @param isRefresh boolean
     */
    protected abstract void getBeanData(T bean, boolean isRefresh);

    /**
     * 返回解析响应数据用的 Gson 类型
     */
    protected abstract Type getGsonType();

    /**
     * 设置相应的View数据源 和 填充相应的View数据
     *
     * @param helper BGAViewHolderHelper
     * @param pos    int
     * @param item   E
     * @return View
     */
    protected abstract View getAdapterView(BGAViewHolderHelper helper, int pos, E item);
    // 空数据显示的文案
    protected int[] getEmptyPageTip() {
        return null;
    }
}
