/*
 * Shows a two-column grid of picture books for one title: "教育" requests type "0" from the GET_BOOK
 * endpoint and "故事" requests type "1". onActivityCreated builds the adapter over bookList, loads
 * page one through getList and attaches the paging listener. Later pages come from loadMoreList,
 * which appends to the same list. Each title has its own page counter. The counter is raised
 * before each load-more request and lowered again by revertPage when that request fails, so a
 * retry asks for the same page.
 */
package com.pellevel.app.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.adapter.BookAdapter;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.BookListBean;
import com.pellevel.app.net.Api;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CommonUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.GridSpacingItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 教育 or 故事
 */
public class SimpleCardFragment extends BaseFragment {

    /**
     * Set directly by getInstance and read back from the "title" argument in onActivityCreated. A
     * fragment the system recreates goes through the no-argument constructor and loses this field.
     * Only "教育" and "故事" lead to a request.
     */
    private String mTitle;
    private RecyclerView rvBook;
    private TextView tvAll;
    private BookAdapter bookAdapter;
    /**
     * The list handed to BookAdapter; getList and loadMoreList add to it and then call
     * notifyDataSetChanged.
     */
    private List<BookListBean.ListBean> bookList;
    /**
     * Both counters start at 1 for the first request. edBookPage serves "教育" and sBookPage serves
     * every other title.
     */
    private int edBookPage = 1;
    private int sBookPage = 1;

    /**
     * The title goes both into the field and into the arguments Bundle, and only the Bundle copy
     * survives recreation.
     */
    public static SimpleCardFragment getInstance(String text) {
        SimpleCardFragment fragment = new SimpleCardFragment();
        fragment.mTitle = text;
        Bundle args = new Bundle();
        args.putString("title", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fr_simple_card, null);
        rvBook = (RecyclerView)view.findViewById(R.id.rv_book);
        tvAll = (TextView)view.findViewById(R.id.tv_all);
        return view;
    }

    @Override
    public void initViews() {
        Logger.e("initViews: is init ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookList = new ArrayList<>();
        bookAdapter = new BookAdapter(R.layout.item_book,bookList);
        rvBook.setLayoutManager(new GridLayoutManager(getContext(),2, GridLayoutManager.VERTICAL,false));
        rvBook.addItemDecoration(new GridSpacingItemDecoration(2, CommonUtils.dip2px(getContext(),10),false));
        rvBook.setAdapter(bookAdapter);
        // Falls back to the saved argument when the field was lost, for example after the system
        // recreated the fragment.
        if (mTitle == null && getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
        // With no title nothing is loaded and neither listener below is attached, which keeps
        // mTitle non-null inside the load-more callback.
        if (mTitle == null) {
            return;
        }
        if (mTitle.equals("教育")) {
            getList("0",edBookPage); //0：教育绘本列表 1: 故事绘本列表
        } else if(mTitle.equals("故事")){
            getList("1",sBookPage); //0：教育绘本列表 1: 故事绘本列表
        } else {
            Logger.e("onActivityCreated: get title failed");
        }
        bookAdapter.setOnItemClickListener((adapter, view, position) -> {
            ToastUtils.showShort("暂无详情页哦，我们还在努力！");
        });
        bookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same branching as revertPage: "教育" uses edBookPage and anything else uses
                // sBookPage.
                if (mTitle.equals("教育")) {
                    edBookPage += 1;
                    // The counter is raised before this check, and the check counts every item
                    // already shown, not just the last page. If page one returned 12 books, 12 <
                    // 20 ends paging without a request.
                    if (bookAdapter.getData().size() < 20) {
                        bookAdapter.loadMoreEnd();
                    } else {
                        loadMoreList("0",edBookPage);
                    }
                } else {
                    sBookPage += 1;
                    if (bookAdapter.getData().size() < 20) {
                        bookAdapter.loadMoreEnd();
                    } else {
                        loadMoreList("1",sBookPage);
                    }
                }
            }
        },rvBook);
    }

    /**
     * 获取绘本数据
     */
    private void getList(String type,int page){
        // Cleared before the request, so the list stays empty if the request fails or returns
        // nothing.
        bookList.clear();
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("type", type);
        objectHashMap.put("page",page);
        RetrofitUtil.GetInstance().doPostMap(Api.GET_BOOK, null, objectHashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<BookListBean>>(){}.getType();
                BaseEntity<BookListBean> bookListBeanBaseEntity = new Gson().fromJson(result,type);
                // Code 1 marks success, and any other code shows the server's msg. A successful
                // but empty list only shows a toast and leaves tvAll unchanged.
                if(bookListBeanBaseEntity.getCode()==1){
                    if(bookListBeanBaseEntity.getData().getList().size()>0){
                        // Shows the total from getCount through the book_num format string, not
                        // the size of this page.
                        tvAll.setText(String.format(getString(R.string.book_num),bookListBeanBaseEntity.getData().getCount()));
                        bookList.addAll(bookListBeanBaseEntity.getData().getList());
                        bookAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShort("暂无数据");
                    }
                }else{
                    ToastUtils.showShort(bookListBeanBaseEntity.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreList(String type,int page){
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("type", type);
        objectHashMap.put("page",page);
        RetrofitUtil.GetInstance().doPostMap(Api.GET_BOOK, null, objectHashMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<BookListBean>>(){}.getType();
                BaseEntity<BookListBean> bookListBeanBaseEntity = new Gson().fromJson(result,type);
                if(bookListBeanBaseEntity.getCode()==1){
                    if(bookListBeanBaseEntity.getData().getList().size()>0){
                        bookList.addAll(bookListBeanBaseEntity.getData().getList());
                        // A page shorter than 20 ends paging. A full page of 20 leaves load-more
                        // on, so the next scroll requests another page.
                        if(bookListBeanBaseEntity.getData().getList().size() < 20){
                            bookAdapter.loadMoreEnd();
                        }else{
                            bookAdapter.loadMoreComplete();
                        }
                        bookAdapter.notifyDataSetChanged();
                    }else{
                        // An empty page ends paging and keeps the raised counter.
                        bookAdapter.loadMoreEnd();
                        ToastUtils.showShort("暂无数据");
                    }
                }else{
                    // A rejected response is handled like a transport error: the counter goes back
                    // and the adapter shows its failed state so the user can retry.
                    revertPage();
                    bookAdapter.loadMoreFail();
                    ToastUtils.showShort(bookListBeanBaseEntity.getMsg());
                }
            }

            @Override
            public void Error(String error) {
                revertPage();
                bookAdapter.loadMoreFail();
                ToastUtils.showShort(error);
            }
        });
    }

    /**
     * Undoes the increment from the load-more listener. For example, edBookPage 2 becomes 3 before
     * the request; on failure it returns to 2, and the retry raises it to 3 again.
     */
    private void revertPage() {
        if (mTitle.equals("教育")) {
            edBookPage -= 1;
        } else {
            sBookPage -= 1;
        }
    }

    @Override
    public void initData() {

    }
}
