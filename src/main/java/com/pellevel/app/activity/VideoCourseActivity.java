/*
 * Shows a two-column, paged grid of video courses fetched by posting a page number to the
 * "v3_video" endpoint, and opens the player screen for a tapped item. The first load and
 * pull-to-refresh request page 1 and replace the list; reaching the list end requests the next
 * page and appends to it. mCurrentPage is the state these paths share: it counts pages already
 * loaded, or holds LOAD_ALL_DONE once a short page arrives, which stops further requests. A footer
 * shows the loading or finished status and stays hidden during a refresh until that refresh
 * succeeds.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.VideoCourseAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.VideoCourseBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class VideoCourseActivity extends BaseActivity{
    /**
     * Sentinel kept in mCurrentPage after the last page; being negative, it cannot match a real
     * page count, which starts at 0.
     */
    public static final int LOAD_ALL_DONE = -1;
    private RelativeLayout rl_back;
    private TextView tv_title,tv_status;
    private SwipeRefreshLayout swiperefreshlayout;
    private SwipeRecyclerView recyclerview;
    /**
     * Same list instance the adapter displays; item clicks look up entries in it by position.
     */
    private List<VideoCourseBean> mVideoLists=new ArrayList<>();
    private VideoCourseAdapter mVideoCourseAdapter;
    /**
     * Pages loaded so far, so the next request asks for mCurrentPage + 1.
     */
    private int mCurrentPage;
    private View mFooterView;
    private ProgressBar progressBar;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VideoCourseActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_videocourse;
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        swiperefreshlayout=findViewById(R.id.swiperefreshlayout);
        recyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("使用教程");
        recyclerview.setSwipeItemMenuEnabled(false);//不能右滑
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity,2));
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mVideoCourseAdapter=new VideoCourseAdapter(R.layout.item_videocourse_list,mVideoLists);
        recyclerview.setAdapter(mVideoCourseAdapter);
        mVideoCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoPlayActivity.start(mActivity,mVideoLists.get(position));
            }
        });
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_foot_view, null);
        tv_status = mFooterView.findViewById(R.id.tv_status);
        tv_status.setText("加载中...");
        progressBar = mFooterView.findViewById(R.id.progressBar);
        recyclerview.addFooterView(mFooterView);
        swiperefreshlayout.setColorSchemeResources(R.color.login);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVideoList(true);
            }
        });
        recyclerview.setAutoLoadMore(true);
        recyclerview.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only fetches while more pages may exist; otherwise it ends the load-more call at
                // once and shows the finished status without any request.
                if (mCurrentPage != LOAD_ALL_DONE) {
                    tv_status.setText("加载中...");
                    progressBar.setVisibility(View.VISIBLE);
                    requestVideoList(false);
                } else {
                    recyclerview.loadMoreFinish(false, false);
                    tv_status.setText("已全部加载");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The first load takes the refresh path, so it shows the spinner and starts from page 1.
        requestVideoList(true);
    }

    @Override
    public void onNetChanged(int status) {

    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
    /**
     * isRefresh true resets the counter so page 1 replaces the list; false requests the following
     * page and appends to it.
     */
    private void requestVideoList(boolean isRefresh){
        if (isRefresh) {
            // Hidden so the footer status does not show during a refresh; only a successful
            // refresh shows it again.
            mFooterView.setVisibility(View.GONE);
            swiperefreshlayout.setRefreshing(true);
            mCurrentPage = 0;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Example: after two full pages mCurrentPage is 2, so page "3" is sent, as a string.
        map.put("page", String.valueOf(mCurrentPage + 1));
        RetrofitUtil.GetInstance().doPostMap("v3_video", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String content) throws JSONException {
                swiperefreshlayout.setRefreshing(false);
                Type type = new TypeToken<BaseEntity<List<VideoCourseBean>>>() {
                }.getType();
                // A TypeToken is needed because the generic list type is erased at runtime and
                // Gson must know to build VideoCourseBean items.
                BaseEntity<List<VideoCourseBean>> baseEntity = new Gson().fromJson(content, type);
                // Any code other than 1 is a failure: the server message is shown and the list is
                // left unchanged.
                if (baseEntity.getCode() == 1) {
                    if (isRefresh) {
                        mVideoLists.clear();
                        mVideoLists.addAll(baseEntity.getData());
                        mFooterView.setVisibility(View.VISIBLE);
                    } else {
                        mVideoLists.addAll(baseEntity.getData());
                    }
                    // a page with fewer than 10 items is the last one
                    if (baseEntity.getData().size() < 10) {
                        // Example: a page of 7 items sets the sentinel, so the next load-more
                        // sends no request; a full page of 10 only increments, and an empty next
                        // page then ends the paging.
                        mCurrentPage = LOAD_ALL_DONE;
                        tv_status.setText("已全部加载");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        mCurrentPage++;
                    }
                    // Passes the same list the adapter already holds, which makes the adapter
                    // redraw with the merged data.
                    mVideoCourseAdapter.setNewData(mVideoLists);
                    recyclerview.loadMoreFinish(false, true);
                }else {
                    ToastUtils.showShort(baseEntity.getMsg());
                    recyclerview.loadMoreFinish(false, true);
                }
            }

            @Override
            public void Error(String msg) {
                // mCurrentPage is not changed here, so the next load-more asks for the same page
                // again; each outcome, failures included, ends the load-more call.
                swiperefreshlayout.setRefreshing(false);
                ToastUtils.showShort( msg);
                recyclerview.loadMoreFinish(false, true);
            }
        });
    }
}
