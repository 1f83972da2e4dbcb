/*
 * Searches a book list by keyword and shows the results in a two-column grid that loads more as
 * the user scrolls. Submitting from the keyboard stores the trimmed text in word, resets page to 1
 * and calls getList, which clears the list and posts "get_search_list" with type and page. When
 * the list reaches the bottom, the load-more listener increments page and calls loadMoreList with
 * the stored word, which appends the next page. Both requests parse the reply with Gson into
 * BaseEntity<BookListBean> and add items to bookList, the same list the adapter displays;
 * initListener and initData rely on views that initViews looks up.
 */
package com.pellevel.app.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.BookAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.BookListBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.CommonUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;
import com.pellevel.app.view.GridSpacingItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SearchActiviy extends BaseActivity {
    private RecyclerView rvBook;
    private BookAdapter bookAdapter;
    /**
     * This exact list object is handed to the adapter, so the addAll calls followed by
     * notifyDataSetChanged are what update the grid.
     */
    private List<BookListBean.ListBean> bookList;
    private TextView cancle;
    private EditText editText;

    /**
     * One-based page number sent to the server; reset to 1 by each new search and incremented
     * before each load-more.
     */
    private int page = 1;
    /**
     * The last submitted keyword; load-more reuses it, so later pages follow the original search
     * even if the text box has been edited since.
     */
    private String word="";

    @Override
    public void initViews() {
        rvBook = (RecyclerView) findViewById(R.id.recycle);
        cancle = (TextView) findViewById(R.id.cancle);
        editText=(EditText)findViewById(R.id.search_edit);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        TouchUtils.setTouchDelegate(icon,200);
    }

    @Override
    public void initListener() {
        setOnClick(cancle);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action, or a hardware Enter that arrives as
                // IME_ACTION_UNSPECIFIED with a key event; only ACTION_DOWN counts, so the key's
                // up event falls through and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //回车键
                    if(!TextUtils.isEmpty(editText.getText().toString().trim())){
                        // Blank or whitespace-only input starts no search, but the action is still
                        // consumed below.
                        word=editText.getText().toString().trim();
                        // 新的搜索从第一页开始
                        page = 1;
                        getList(editText.getText().toString().trim(), page);
                        CommonUtils.hideSoftInput(SearchActiviy.this);
                    }
                    return true;
                }
                return false;
            }
        });
    }



    @Override
    public void initData() {
        bookList=new ArrayList<>();
        bookAdapter=new BookAdapter(R.layout.item_book,bookList);
        // Two spans, matching the span count of 2 given to the spacing decoration on the next
        // line.
        rvBook.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rvBook.addItemDecoration(new GridSpacingItemDecoration(2, CommonUtils.dip2px(this,10),false));
        rvBook.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtils.showShort("暂无详情页哦，我们还在努力！");
            }
        });
        bookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //列表滚动到底部时自动加载数据
                page++;
                // This tests the total loaded so far, not the last page: if the first search
                // returned 12 items, 12 < 20 ends loading with no request. Page was already
                // incremented, but the next search resets it.
                if (bookAdapter.getData().size() < 20) {
                    // 如果获得的列表小余指定数则不进行加载
                    bookAdapter.loadMoreEnd();
                } else {
                    loadMoreList(word,page);
                }
            }
        }, rvBook);


    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void processClick(View view) {
            switch (view.getId()) {
                case R.id.cancle:
                    finish();
                    break;
            }
    }

    @Override
    public void onNetChanged(int netMobile) {
        // A value of -1 opens LoginActivity with the extra isNet set to 8.
        if (netMobile == -1) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNet", 8);
            startActivity(intent);
        }
    }
    private void getList(final String type, int page){
        // Old results are cleared before the request, so a new search never shows stale items; new
        // items arrive in the callback.
        bookList.clear();
        bookAdapter.setNewData(bookList);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page);
        RetrofitUtil.GetInstance().doPostMap("get_search_list", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<BookListBean>>() {}.getType();
                BaseEntity<BookListBean> entity = new Gson().fromJson(result, type);
                // A code of 1 is treated as success; any other code shows the server's message. A
                // successful but empty list shows a no-data toast and leaves the grid empty.
                if (entity.getCode() == 1) {
                    if (entity.getData().getList().size() > 0) {
                        bookList.addAll(entity.getData().getList());
                        bookAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort("暂无数据");
                    }
                } else {
                    ToastUtils.showShort(entity.getMsg());
                }
            }

            @Override
            public void Error(String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }
    /**
     * Unlike getList, this appends without clearing. Example: a page of exactly 20 items calls
     * loadMoreComplete so another page can be requested, while a page of 7 calls loadMoreEnd and
     * stops further loading.
     */
    private void loadMoreList(String type, int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page);
        RetrofitUtil.GetInstance().doPostMap("get_search_list", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<BookListBean>>() {
                }.getType();
                BaseEntity<BookListBean> entity = new Gson().fromJson(result, type);
                if (entity.getCode() == 1) {
                    if (entity.getData().getList().size() > 0) {
                        bookList.addAll(entity.getData().getList());
                        if (entity.getData().getList().size() < 20) {
                            bookAdapter.loadMoreEnd();
                        } else {
                            bookAdapter.loadMoreComplete();
                        }
                        bookAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort("暂无数据");
                    }
                } else {
                    ToastUtils.showShort(entity.getMsg());
                }
            }

            @Override
            public void Error(String errorMsg) {
                // A failed request only shows the error text; bookList and page are left as they
                // are.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

}
