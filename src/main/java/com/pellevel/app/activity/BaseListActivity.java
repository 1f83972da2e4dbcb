/*
 * Base screen for a paged list. initData builds the adapter and fires the first refresh.
 * requestData posts getRequestUrl() with getRequestParams() through RetrofitUtil, and
 * getDataResult uses the list size to decide whether to advance the page, mark everything loaded
 * or show the empty view. Subclasses supply the URL, the Gson type, the params, the row layout and
 * the row binding, and getBeanData merges each response into mBeanList. mCurrentPage and
 * mIsLoadFinished are shared by the pull-to-refresh handler, the scroll listener and the response
 * callbacks, and all of them go through requestData.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/***
 * 列表item抽取
 * @param <T>
 * @param <E>
 */
public abstract class BaseListActivity<T, E> extends BaseActivity {
    /**
     * Page counter: it is 0 after a refresh and is incremented after each response that grew the
     * list. It is set to LOAD_ALL_DONE (-1) once a response adds nothing, which stops the scroll
     * listener from asking for more.
     */
    protected int mCurrentPage;
    public final static int LOAD_ALL_DONE = -1;
    protected RelativeLayout rl_back;
    protected TextView tv_title;
    protected SwipeRefreshLayout swipe_refresh_layout;
    protected RecyclerView recyclerview;
    protected BasicListAdapter mAdapter;
    protected ArrayList<E> mBeanList;
    /**
     * Starts true so the first requestData from initData is not dropped.
     */
    private boolean mIsLoadFinished = true;
    private LinearLayout ll_rankdata_empty;

    /**
     * Opens cls with the bundle's entries added as intent extras.
     */
    public static void start(Activity mActivity, Class cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        swipe_refresh_layout.setColorSchemeResources(R.color.login);
        ll_rankdata_empty = (LinearLayout) findViewById(R.id.ll_rankdata_empty);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset to 0, and isRefresh=true tells requestData to clear mBeanList,
                // so the reply replaces the list instead of being appended to it.
                mCurrentPage = 0;
                requestData(getRequestParams(), true);
            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText(getPageTitle());
        mBeanList = new ArrayList<E>();
        mAdapter = new BasicListAdapter(recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        recyclerview.setAdapter(mAdapter);
        mAdapter.setData(mBeanList);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast holds because initData installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    Logger.d("滑动到顶部");
                }
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                Logger.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                // The bottom is reached when the last fully visible position is the final adapter
                // position; for example, with 10 items and position 9 fully visible, the next page
                // is requested. Scroll events fire repeatedly, but requestData ignores them while
                // a load is still open.
                if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    Logger.i("滑动到底部");
                    if (mCurrentPage != LOAD_ALL_DONE) {//未加载全部
                        requestData(getRequestParams(), false);
                    } else {//加载全部
                        mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOAD_ALL);
                    }
                }
            }
        });

        mAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The bounds check keeps a click on a position beyond mBeanList from reaching
                // onListItemClick.
                if (mBeanList != null && position < mBeanList.size()) {
                    E e = mBeanList.get(position);
                    onListItemClick(itemView, position, e);
                }
            }
        });

        mAdapter.setOnRVItemLongClickListener(new BGAOnRVItemLongClickListener() {
            @Override
            public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {//每个item的长按事件
                if (mBeanList != null && position < mBeanList.size()) {
                    E e = mBeanList.get(position);
                    return onListItemLongClick(itemView, position, e);
                }
                return false;
            }
        });
        // The first page loads with the dialog showing; both Succeed and Error dismiss it.
        loadingDailogShow();
        requestData(getRequestParams(), true);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Only one request may run at a time. Calls made while mIsLoadFinished is false are dropped,
     * not queued. The flag is set back to true by Error, by a rejected or unreadable response in
     * Succeed, and by the outcome branches of getDataResult.
     */
    protected void requestData(HashMap<String, Object> params, final boolean isRefresh) {
        if (!mIsLoadFinished)
            return;
        mIsLoadFinished = false;
        // A refresh restarts from page 0 and empties the list before the request, so getDataResult
        // then sees an oldSize of 0.
        if (isRefresh) {
            mCurrentPage = 0;
            mBeanList.clear();
        }
        RetrofitUtil.GetInstance().doPostMap(getRequestUrl(), null, params, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                // Stops the pull-to-refresh spinner for both refresh and load-more replies.
                swipe_refresh_layout.setRefreshing(false);
                Gson gson = new Gson();
                try {
                    // getGsonType must describe a BaseEntity subtype whose data deserializes to T,
                    // because the cast below is unchecked. Any exception from parsing, casting or
                    // getDataResult lands in the catch, which only reopens requests.
                    BaseEntity classifyBean = gson.fromJson(result, getGsonType());
                    // Only code 1 counts as success. Any other code shows the server message and
                    // reopens requests without touching the page counter.
                    if (classifyBean != null && 1 == classifyBean.getCode()) {
                        T list = (T) classifyBean.getData();
                        getDataResult(list, isRefresh);
                    } else {
                        mIsLoadFinished = true;
                        ToastUtils.showShort(classifyBean.getMsg());
                    }
                } catch (Exception e) {
                    mIsLoadFinished = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String str) {
                loadingDialogDismiss();
                swipe_refresh_layout.setRefreshing(false);
                ToastUtils.showShort(str);
                mIsLoadFinished = true;
            }
        });
    }

    /**
     * Compares the list size before and after getBeanData to choose an outcome, and every branch
     * reopens requests. The growing branch reopens them only inside the posted runnable.
     */
    private void getDataResult(T list, boolean isRefresh) {
        int oldSize = mBeanList.size();
        getBeanData(list, isRefresh);
        // When isLoadMore() is false, none of the paging or empty-view logic runs; only the flag
        // is reset below.
        if (isLoadMore()) {
            // A refresh that leaves at most one entry counts as an empty page. For example, a
            // reply with no rows gives size 0, so paging is marked done and the empty layout
            // replaces the refresh layout.
            if (mBeanList.size() <= 1 && isRefresh) {//空页
                mCurrentPage = LOAD_ALL_DONE;
                mIsLoadFinished = true;//设置加载完成
                ll_rankdata_empty.setVisibility(View.VISIBLE);
                swipe_refresh_layout.setVisibility(View.GONE);
            } else if (mBeanList.size() > oldSize) {
                ll_rankdata_empty.setVisibility(View.GONE);
                swipe_refresh_layout.setVisibility(View.VISIBLE);
                mCurrentPage++;
                mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOADING);
                // Posted so it runs after the RecyclerView lays out the new rows. The flag stays
                // false until then, so scroll callbacks cannot start a request in between.
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        Logger.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                        mIsLoadFinished = true;//设置加载完成
                        // If the last row is still fully visible, no scroll will follow, so the
                        // next page is fetched at once. This repeats until the screen fills or a
                        // reply adds nothing.
                        if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                            requestData(getRequestParams(), false);
                        }
                    }
                });
            } else {//加载全部
                // A reply that did not grow the list stops paging and switches the footer to the
                // all-loaded text.
                mCurrentPage = LOAD_ALL_DONE;
                mAdapter.setLoadStatus(BasicListAdapter.LOADTYPE_LOAD_ALL);
                mIsLoadFinished = true;//设置加载完成
            }
        } else {
            mIsLoadFinished = true;
        }
    }

    protected void onListItemClick(View view, int position, E data) {
    }

    protected boolean onListItemLongClick(View view, int position, E data) {
        return false;
    }

    protected int getSubViewTypeCount() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_baselist;
    }

    @Override
    public void onNetChanged(int status) {

    }

    protected abstract String getRequestUrl();

    protected abstract Type getGsonType();

    protected abstract String getPageTitle();

    protected abstract HashMap<String,Object> getRequestParams();

    protected abstract void getBeanData(T list, boolean isRefresh);

    protected abstract int getItemLayout();

    /**
     * 为ListView配置多样式，可以根据postion和数据进行不同的判断获得不同的视图类型（以显示不同的样式）
     *
     * @param position
     * @return
     */
    protected int getSubItemViewType(int position) {
        return -1;
    }

    protected abstract View getAdapterView(BGAViewHolderHelper helper, int position, E data);

    /**
     * 获取ListView滚动时 是否需要加载更多,true为加载,false为不加载
     */
    protected abstract boolean isLoadMore();

    /**
     * 获取ListView 是否需要下拉刷新true为需要,false为不需要
     */
    protected boolean isRefresh() {
        return false;
    }

    /**
     * 获取空页的提示图片和文字
     * 没有返回null, 有则数组放[图片,文字]
     *
     * @return
     */
    protected int[] getEmptyPageTip() {
        return null;
    }

    /**
     * The adapter draws its final data position as a footer showing mLoadStatus, and binds every
     * other position through the subclass's getAdapterView.
     */
    protected class BasicListAdapter extends BGARecyclerViewAdapter<E> {
        public static final int LOADTYPE_LOADING = 0;
        public static final int LOADTYPE_LOAD_ALL = 1;
        private int mLoadStatus;

        public BasicListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public int getLoadStatus() {
            return mLoadStatus;
        }

        /**
         * notifyDataSetChanged rebinds the footer so its text and progress bar follow the new
         * status.
         */
        public void setLoadStatus(int loadStatus) {
            this.mLoadStatus = loadStatus;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // View types here are layout resource ids: the last position uses the footer layout,
            // and every other position uses getItemLayout().
            if (mData.size() - 1 == position) {
                return R.layout.item_comment_foot_view;
            }
            return getItemLayout();
        }

        @Override
        protected void fillData(final BGAViewHolderHelper helper, int position, final E model) {
            if (mData.size() - 1 == position) {
                // Any status other than LOADTYPE_LOADING, which is LOADTYPE_LOAD_ALL here, shows
                // the all-loaded text and hides the progress bar.
                if (BasicListAdapter.this.mLoadStatus == LOADTYPE_LOADING) {
                    helper.setText(R.id.tv_status, "加载中...");
                    ProgressBar progressBar = helper.getView(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    helper.setText(R.id.tv_status, "已全部加载");
                    ProgressBar progressBar = helper.getView(R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                getAdapterView(helper, position, model);
            }
        }
    }
}
