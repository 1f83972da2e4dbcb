/*
 * Shows a paged, three-column grid of online books filtered by age stage, with one custom tab per
 * stage loaded from the "ageStage" request. Selecting a tab, pulling to refresh or scrolling to
 * the bottom calls initDataByPage, which posts "bookList" and merges the response into the shared
 * data list. On page 1 that list gets two empty placeholder entries, and later items are always
 * inserted in front of them. currentPage, ageType and isLoading are shared by these callbacks to
 * track paging and drop responses for a tab that is no longer selected. Tapping a book posts
 * "bookEdit" and opens WatchBookDIYActivity with the result.
 */
package com.pellevel.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.diy.WatchBookDIYActivity;
import com.pellevel.app.diy.adapter.BookOnLineListAdapter;
import com.pellevel.app.diy.bean.BookAge;
import com.pellevel.app.diy.bean.BookDIYList;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BookOnlineFragment extends BaseFragment {
    private TabLayout tab_layout;

    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Next page to request; set from the server's current_page after each response, and set to
     * LOAD_ALL_DONE once the last page has arrived.
     */
    private int currentPage = 1;
    /**
     * Age sent as "age" in bookList requests: the selected tab position plus one, so the first tab
     * is 1.
     */
    private int ageType = 1;
    /**
     * True from the moment a bookList request is sent until its matching response arrives; the
     * scroll listener reads it so it does not request another page while one is in flight.
     */
    private boolean isLoading = false;
    public static final int LOAD_ALL_DONE = -1;// 全部加载完成
    private RecyclerView rv_book_list;
    private BookOnLineListAdapter adapter;
    private LinearLayout ll_empty;
    /**
     * Backing list shared with the adapter and the span lookup; once page 1 has loaded, its last
     * two entries are always empty BookDIY placeholders.
     */
    private List<BookDIYList.BookDIY> data = new ArrayList<>();
    /**
     * Age stages from the last successful ageStage response, in tab order.
     */
    private List<BookAge.AgeStage> dataAge = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmenet_book_online, container, false);
    }

    @Override
    protected void initViews(){

    }

    @Override
    protected void initData() {

    }

    @Override
    public void processClick(View v){}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab_layout = view.findViewById(R.id.tab_layout);
        // The stage request is asynchronous, so tabs can appear after the first bookList request
        // below has already been sent for ageType 1.
        initAaeStage();

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView)view.findViewById(R.id.tv_age_title)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_select));
                ((TextView)view.findViewById(R.id.tv_age_subtitle)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_select));
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                // Maps tab position to the server's age value, e.g. the third tab (position 2)
                // requests age 3.
                ageType = tab.getPosition() + 1;
                currentPage = 1;
                // Only the first page of the new age is requested; older pages are replaced when
                // its response clears the list.
                initDataByPage(currentPage, ageType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView)view.findViewById(R.id.tv_age_title)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_default));
                ((TextView)view.findViewById(R.id.tv_age_subtitle)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_default));
                view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(R.color.login);

        rv_book_list = view.findViewById(R.id.rv_book_list);
        ll_empty = view.findViewById(R.id.ll_empty);
        // Three columns per row; book items take one cell each.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gives the two trailing placeholders full-width rows, and makes every item full
                // width when the list has only one or two entries. Example: 3 books plus 2
                // placeholders gives size 5, so positions 3 and 4 span 3 and positions 0 to 2 span
                // 1.
                if ((data.size() > 2 && position == data.size() - 1) || data.size() == 1 || data.size() == 2 || (data.size() > 2 && position == data.size() - 2)) {
                    return 3;
                }
                return 1;
            }
        });
        rv_book_list.setLayoutManager(layoutManager);
        // The adapter holds this same list instance, so changes made to data in the response
        // callbacks are what it displays.
        adapter = new BookOnLineListAdapter(data, new BookOnLineListAdapter.OnClickListener() {
            @Override
            public void onItemClick(BookDIYList.BookDIY bookDIY) {
                bookWatch(bookDIY);
            }
        });
        rv_book_list.setAdapter(adapter);

        // Pull-to-refresh restarts paging at page 1 for the selected age, which also clears a
        // LOAD_ALL_DONE state.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            currentPage = 1;
            initDataByPage(1, ageType);
        });
        currentPage = 1;
        // Shows the refresh spinner for the initial load; the bookList callbacks stop it on
        // success or error.
        swipe_refresh_layout.setRefreshing(true);
        initDataByPage(currentPage, ageType);

        rv_book_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast works because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 判断是否滑动到了顶部
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.d("firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition);
                if (firstCompletelyVisibleItemPosition == 0) {
                    Logger.d("滑动到顶部");
                }

                // 判断是否滑动到了底部
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                Logger.d("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                // Counts as reaching the bottom only when the adapter's last item is fully
                // visible.
                if (lastCompletelyVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
                    Logger.d("滑动到底部");
                    // 执行加载更多操作
                    if (isLoading) {
                        return;
                    }
                    // Page numbers continue from the server's current_page. For example, after
                    // page 2 arrives with last_page 5, the next request is for page 3.
                    if (currentPage != LOAD_ALL_DONE) {
                        currentPage += 1;
                        initDataByPage(currentPage, ageType);
                    } else {
                        // 提示用户已全部加载完成
                        adapter.setLoadStatus(1);
                    }
                }
            }
        });
    }

    private void initAaeStage() {
        // Tabs are built only when the response code is 1; the error callback does nothing, so the
        // tab layout stays empty on failure.
        RetrofitUtil.GetInstance().doPostMap("ageStage", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type mG_AuthDemoToken = new TypeToken<BaseEntity<BookAge>>() {
                }.getType();
                BaseEntity<BookAge> childrenBase = new Gson().fromJson(result, mG_AuthDemoToken);
                if (childrenBase.getCode() == 1) {
                    // Saves the stage list as JSON under "diy_age" so other screens can read it
                    // without a request.
                    SspPrefUtils.setString("diy_age", new Gson().toJson(childrenBase.getData().age_stage));

                    dataAge.clear();
                    dataAge.addAll(childrenBase.getData().age_stage);

                    if(dataAge.size() > 0){
                        tab_layout.setVisibility(View.VISIBLE);
                        SspPrefUtils.setString("diy_age", new Gson().toJson(dataAge));
                        for (int i = 0; i < dataAge.size(); i++) {
                            BookAge.AgeStage age = dataAge.get(i);
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_book_diy, null);
                            ((TextView)view.findViewById(R.id.tv_age_title)).setText(age.content);
                            ((TextView)view.findViewById(R.id.tv_age_subtitle)).setText(age.stage);

                            // Only the first tab starts in the selected style (highlight color and
                            // visible underline), to match the tab TabLayout selects first.
                            if(i==0){
                                ((TextView)view.findViewById(R.id.tv_age_title)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_select));
                                ((TextView)view.findViewById(R.id.tv_age_subtitle)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_select));
                                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                            }else{
                                ((TextView)view.findViewById(R.id.tv_age_title)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_default));
                                ((TextView)view.findViewById(R.id.tv_age_subtitle)).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_default));
                                view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                            }
                            // Each tab's custom view is later found again by the selection
                            // listener through tab.getCustomView().
                            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
                        }
                    }else{
                        // An empty stage list also leaves the tab layout visible, just with no
                        // tabs.
                        tab_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void Error(String error) {

            }
        });
    }

    /**
     * Sends a bookList request for one page of one age. Page 1 replaces the list contents, and
     * higher pages append to them.
     */
    private void initDataByPage(int page, int age) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", page);
        map.put("age", age);
        isLoading = true;
        RetrofitUtil.GetInstance().doPostMap("bookList", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                // Drops a response whose age no longer matches the selected tab, so a slow reply
                // from the previous tab cannot mix its books into the current list.
                if (age != ageType) {
                    return;
                }
                isLoading = false;
                swipe_refresh_layout.setRefreshing(false);
                loadingDialogDismiss();
                Type mG_AuthDemoToken = new TypeToken<BaseEntity<BookDIYList>>() {
                }.getType();
                BaseEntity<BookDIYList> childrenBase = new Gson().fromJson(result, mG_AuthDemoToken);
                if (childrenBase.getCode() == 1) {
                    // For a first page, the list is reset to only the two placeholders before any
                    // books are inserted.
                    if (page == 1) {
                        data.clear();
                        data.add(new BookDIYList.BookDIY());
                        data.add(new BookDIYList.BookDIY());
                    }
                    // Trusts the server's page number rather than the requested one when deciding
                    // whether more pages exist.
                    currentPage = childrenBase.getData().current_page;
                    // The empty-state view is shown only for an empty first page; an empty later
                    // page inserts nothing and hides it.
                    if (page == 1 && childrenBase.getData().list.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        // Inserting at size minus two keeps the placeholders at the end. Example:
                        // 4 books plus 2 placeholders gives size 6, so new books start at index 4.
                        data.addAll(data.size() - 2, childrenBase.getData().list);
                        ll_empty.setVisibility(View.GONE);
                    }

                    // For example, current_page 3 with last_page 3 stops paging, and load status 1
                    // tells the adapter everything has loaded.
                    if (currentPage >= childrenBase.getData().last_page) {
                        currentPage = LOAD_ALL_DONE;
                        adapter.setLoadStatus(1);
                    } else {
                        adapter.setLoadStatus(0);
                    }
                } else {
                    if (!TextUtils.isEmpty(childrenBase.getMsg())) {
                        ToastUtils.showShort(childrenBase.getMsg());
                    }
                }
            }

            @Override
            public void Error(String error) {
                // Clears the loading flag only for the current age, so a failed reply from an old
                // tab does not clear it for a newer request still in flight.
                if (age == ageType) {
                    isLoading = false;
                }
                // The spinner and loading dialog are dismissed for any failure, whatever age the
                // request was for.
                swipe_refresh_layout.setRefreshing(false);
                loadingDialogDismiss();
            }
        });
    }


    /**
     * 进入作品
     *
     * @param bookDIY
     */
    private void bookWatch(BookDIYList.BookDIY bookDIY) {
        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        // Only the book's id is sent; the full model for the next screen comes back in the
        // response.
        map.put("id", bookDIY.id);
        RetrofitUtil.GetInstance().doPostMap("bookEdit", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                Type mG_AuthDemoToken = new TypeToken<BaseEntity<BookDIYModel>>() {
                }.getType();
                BaseEntity<BookDIYModel> childrenBase = new Gson().fromJson(result, mG_AuthDemoToken);
                if (childrenBase.getCode() == 1) {
                    // Passes the returned BookDIYModel to WatchBookDIYActivity under the "data"
                    // key.
                    startActivity(new Intent(getActivity(), WatchBookDIYActivity.class)
                            .putExtra("data", childrenBase.getData()));
                } else {
                    if (!TextUtils.isEmpty(childrenBase.getMsg())) {
                        ToastUtils.showShort(childrenBase.getMsg());
                    }
                }
            }

            @Override
            public void Error(String error) {
                loadingDialogDismiss();
            }
        });
    }
}
