/*
 * Shows the user's DIY picture books in a three-column grid and lets them page through, pull to
 * refresh, drag a book onto a bottom bar to delete it, edit or view a book, start a new one, and
 * share selected books by WeChat, phone number or publishing. The grid fills from the "bookList"
 * endpoint one page at a time, and data, currentPage and mIsLoadFinish keep paging, refreshing and
 * deleting in step. The host activity forwards raw touch events to myTouchListener, which finishes
 * drag-to-delete gestures that the adapter's dragStatus callback starts. EventBus events 1040 and
 * 1045 drive reloads and share or delete mode, and the fragment posts event 1046 with selection
 * counts and empty state.
 */
package com.pellevel.app.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.codingending.popuplayout.PopupLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.diy.BookDIYListActivity;
import com.pellevel.app.diy.BookDIYPhotoActivity;
import com.pellevel.app.diy.BookFaceActivity;
import com.pellevel.app.diy.WatchBookDIYActivity;
import com.pellevel.app.diy.adapter.BookDIYListAdapter;
import com.pellevel.app.diy.bean.BookDIYList;
import com.pellevel.app.diy.bean.BookDIYList.BookDIY;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.diy.bean.BookShare;
import com.pellevel.app.diy.bean.QiNiuToken;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.ScrollGridLayoutManager;
import com.pellevel.app.view.dialog.HintDialog;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Registers with EventBus in onCreate and attaches to the host's touch dispatch in onCreateView.
 * Both are undone in onDestroyView, so the host must be a BookDIYListActivity.
 */
public class BookDIYFragment extends BaseFragment {

    /**
     * Stored in currentPage once the server reports the last page. The scroll listener then stops
     * requesting more pages and only shows the adapter's finished status.
     */
    public static final int LOAD_ALL_DONE = -1;
    MaterialCardView empty_view;
    RecyclerView rv_book_list;
    LinearLayout ll_add_diy;
    ImageView iv_add_bottom;
    SwipeRefreshLayout swipe_refresh_layout;
    ConstraintLayout cl_delete;
    ImageView iv_delete;
    TextView tv_delete;

    private BookShare bookShare;

    private IWXAPI api;

    private BookDIYListAdapter adapter;
    private ScrollGridLayoutManager gridLayoutManager;
    /**
     * Backing list shared with the adapter by reference. After a non-empty page 1 it ends with two
     * blank BookDIY placeholders, and later pages are inserted in front of them. An empty first
     * page leaves it with no entries.
     */
    private List<BookDIY> data = new ArrayList<>();

    private ItemTouchHelper touchHelper;

    /**
     * Book and adapter position reported by the last dragStatus callback. Both delete dialogs read
     * these when the user confirms.
     */
    private BookDIY dragBean;
    private int dragPosition;

    /**
     * True from dragStatus until the next ACTION_UP. While it is true, list scrolling is locked
     * and the bottom bar reacts to the finger's position.
     */
    private boolean isDragDeleteStatus;

    /**
     * Comma-joined ids of the books chosen in shareDialog, for example "12,34". toWX,
     * uploadPublish and shareToFriend send it, and the first two return early while it is empty.
     */
    private String share_book_id = "";


    /**
     * Page last reported by the server, or LOAD_ALL_DONE. It is reset to 1 before a full reload.
     */
    private int currentPage = 1;
    /**
     * False while a "bookList" request is in flight, so that repeated scroll callbacks or a
     * refresh cannot start a second request at the same time.
     */
    private boolean mIsLoadFinish = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate means events 1040 and 1045 can arrive once the fragment exists.
        EventBus.getDefault().register(this);
        regToWx();
    }

    private void regToWx() {
        // Keeps the handle that toWX later uses to check that WeChat is installed, to read the
        // supported API level and to send the share request.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // Event 1040 forces a full reload from page 1. Event 1045 carries a map that can switch
        // share mode, set the edited item or ask to delete the dragged book.
        switch (bean.getEventId()) {
            case 1040: {
                // The list is emptied right away, but the adapter is told inside post(). The page
                // counter is reset and page 1 requested in the same runnable, so the grid redraws
                // empty before the new data lands.
                swipe_refresh_layout.setRefreshing(true);
                data.clear();
                rv_book_list.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        adapter.setEditorIndex(-1);
                        currentPage = 1;
                        initDataByPage(currentPage);
                    }
                });
                break;
            }
            case 1045: {
                // A 1045 event without a map is ignored completely.
                if (bean.getMap() == null) {
                    return;
                }
                HashMap<String, Object> map = bean.getMap();
                if (map.containsKey("share")) {
                    Boolean isShare = (Boolean) map.get("share");
                    // Entering share mode detaches the touch helper, so books can't be dragged
                    // while they are being selected.
                    if (isShare) {
                        adapter.setShare(true);
                        touchHelper.attachToRecyclerView(null);
                    } else {
                        // Leaving share mode with a selection opens the share sheet only if share
                        // info has already loaded. Otherwise it only fetches that info, and the
                        // user has to leave share mode again to see the sheet.
                        if (adapter.getSelect().size() != 0) {
                            if (bookShare != null) {
                                shareDialog(adapter.getSelect());
                            } else {
                                initShareInfo();
                            }

                        }
                        // Dragging is turned back on whether or not anything was shared.
                        touchHelper.attachToRecyclerView(rv_book_list);
                        adapter.setShare(false);
                    }
                }
                if (map.containsKey("editorIndex")) {
                    adapter.setEditorIndex((Integer) map.get("editorIndex"));
                }
                // Confirms deletion of the book recorded by the last dragStatus call. bookDelete
                // runs only when the user presses confirm.
                if (map.containsKey("delete")) {
                    HintDialog dialog = new HintDialog.Builder(getActivity())
                            .setTitle(R.string.hint)
                            .setContent(R.string.delete_book_diy)
                            .setCancel(R.string.cancel)
                            .setConfirm(R.string.confirm)
                            .setConfirmListener(dialog12 -> bookDelete(dialog12, dragBean, dragPosition))
                            .build();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmenet_book_diy, container, false);
        ((BookDIYListActivity) getActivity()).registerMyTouchListener(myTouchListener);
        return view;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EventBus was registered in onCreate but is unregistered here, and the touch listener is
        // removed from the host as well.
        EventBus.getDefault().unregister(this);
        ((BookDIYListActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }

    /**
     * True when the y value lies inside the bottom dp_108 band of the screen, which is where the
     * delete bar is drawn. For example, with a screen height of 1920 px and dp_108 resolving to
     * 324 px, the threshold is 1596, so 1700 counts as over the bar and 1500 does not.
     */
    private boolean isDeleteView(float rawY) {
        return rawY > (AndroidUtils.getScreenHeight(getActivity()) - getResources().getDimension(R.dimen.dp_108));
    }

    /**
     * Sees every touch the host activity receives and always returns false, so it only watches and
     * never consumes events.
     */
    BookDIYListActivity.MyTouchListener myTouchListener = new BookDIYListActivity.MyTouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Scrolling is locked again on every move, which keeps the grid still while a
                    // book is dragged toward the bar.
                    if (isDragDeleteStatus) {
                        gridLayoutManager.setScrollEnabled(false);
                    } else {
                        gridLayoutManager.setScrollEnabled(true);
                    }
                    // The bar shows its open icon and text only while a drag is active and the
                    // finger is inside the bottom band. Otherwise it shows the default drag hint.
                    if (isDragDeleteStatus && isDeleteView(ev.getY())) {
                        iv_delete.setImageResource(R.mipmap.delete_open);
                        tv_delete.setText(R.string.delete_photo);
                    } else {
                        tv_delete.setText(R.string.delete_photo_drag);
                        iv_delete.setImageResource(R.mipmap.delete_default);
                    }
                    break;

                // The end of any touch, dragging or not, re-enables pull-to-refresh and restores
                // clipping, then resets the delete bar state.
                case MotionEvent.ACTION_UP:

                    swipe_refresh_layout.setEnabled(true);
                    // After this, the refresh layout's own touch listener reports every touch on
                    // it as handled.
                    swipe_refresh_layout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    // Undoes the clipping that dragStatus turned off so a dragged cover could be
                    // drawn outside the list's bounds.
                    swipe_refresh_layout.setClipChildren(true);
                    swipe_refresh_layout.setClipToPadding(true);

                    // Releasing over the bar while dragging asks for confirmation. The book is
                    // only deleted if the user confirms.
                    if (isDragDeleteStatus && isDeleteView(ev.getY())) {
                        HintDialog dialog = new HintDialog.Builder(getActivity())
                                .setTitle(R.string.hint)
                                .setContent(R.string.delete_book_diy)
                                .setCancel(R.string.cancel)
                                .setConfirm(R.string.confirm)
                                .setConfirmListener(dialog1 -> bookDelete(dialog1, dragBean, dragPosition))
                                .build();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        tv_delete.setText(R.string.delete_photo_drag);
                    }

                    // The bar is hidden and the drag flag cleared even when the user chose not to
                    // delete.
                    cl_delete.setVisibility(View.GONE);

                    isDragDeleteStatus = false;

                    swipe_refresh_layout.setPadding(0, 0, 0, 0);

                    break;

                default:
                    break;
            }

            return false;
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty_view = view.findViewById(R.id.empty_view);
        rv_book_list = view.findViewById(R.id.rv_book_list);
        ll_add_diy = view.findViewById(R.id.ll_add_diy);
        iv_add_bottom = view.findViewById(R.id.iv_add_bottom);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(R.color.login);

        iv_add_bottom.setOnClickListener(this);
        iv_add_bottom.setVisibility(View.GONE);
        ll_add_diy.setOnClickListener(this);
        cl_delete = view.findViewById(R.id.cl_list_delete);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv_delete = view.findViewById(R.id.tv_delete);

        // Three columns, with full-width rows chosen by the span lookup below.
        gridLayoutManager = new ScrollGridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // The last two positions, which are the placeholders, take a full row each, and a list of
        // only one or two entries is all full-width. For example, with 3 books plus 2 placeholders
        // (size 5), positions 0 to 2 share one row and positions 3 and 4 take a row each. With
        // size 2, both entries span 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (data.size() > 2 && position == data.size() - 1) {
                    return 3;
                }
                if (data.size() == 1 || data.size() == 2) {
                    return 3;
                }
                if (data.size() > 2 && position == data.size() - 2) {
                    return 3;
                }
                return 1;
            }
        });
        rv_book_list.setLayoutManager(gridLayoutManager);

        // Allows dragging in all four directions but no swiping. onMove returns false, so a drag
        // never reorders books, and the helper is handed to the adapter to start the drag that
        // leads to dragStatus.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }
        });
        adapter = new BookDIYListAdapter(data, touchHelper, new BookDIYListAdapter.OnClickListener() {
            @Override
            public void onItemClick(BookDIY bookDIY) {
                bookWatch(bookDIY);
            }

            // Forwards the adapter's selection count as event 1046 with key "number".
            @Override
            public void onCheckSize(int size) {
                EventBean eventBean = new EventBean();
                eventBean.setEventId(1046);
                HashMap<String, Object> map = new HashMap<>();
                map.put("number", size);
                eventBean.setMap(map);
                EventBus.getDefault().post(eventBean);
            }

            @Override
            public void dragStatus(BookDIY bookDIY, int position) {
                swipe_refresh_layout.setEnabled(false);

                isDragDeleteStatus = true;
                swipe_refresh_layout.setRefreshing(false);
                gridLayoutManager.setScrollEnabled(false);
                dragBean = bookDIY;
                dragPosition = position;

                // Scrolls to the dragged item when it is within the last three positions. For
                // example, with data size 8, positions 5 to 7 trigger it.
                if (dragPosition >= data.size() - 3) {
                    rv_book_list.scrollToPosition(dragPosition);
                }

                cl_delete.setVisibility(View.VISIBLE);
                swipe_refresh_layout.setClipChildren(false);
                swipe_refresh_layout.setClipToPadding(false);

            }

            // Editing needs the camera and storage permissions first. Books with is_give equal to
            // 1 show a toast and are never sent to bookEditor.
            @Override
            public void onEditor(BookDIY bookDIY) {

                new RxPermissions(getActivity()).request(mCameraPermissions).subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (bookDIY.is_give == 1) {
                            ToastUtils.showShort("获赠绘本不可编辑哟");
                        } else {
                            bookEditor(bookDIY);
                        }
                    } else {
                        ToastUtils.showShort(R.string.permissions_need);
                    }
                });
            }
        });
        rv_book_list.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rv_book_list);

        // A pull requests page 1 without clearing the list first. The page-1 response clears data
        // and rebuilds it with fresh placeholders.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            adapter.setEditorIndex(-1);
            initDataByPage(1);
        });

        rv_book_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Near the end of the grid, each scroll callback asks for the next page until
                // currentPage is LOAD_ALL_DONE. The increment happens even when initDataByPage
                // drops the call because a load is running, and a successful response then
                // overwrites currentPage with the server's current_page.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.d("firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition);
                if (firstCompletelyVisibleItemPosition == 0) {
                    Logger.d("滑动到顶部");
                }

                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                Logger.d("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    Logger.d("滑动到底部");
                    if (currentPage != LOAD_ALL_DONE) {
                        currentPage++;
                        initDataByPage(currentPage);
                    } else {
                        adapter.setLoadStatus(1);
                    }
                }
            }
        });

        // The first load uses the same clear-then-post sequence as event 1040, and also fetches
        // the share info once.
        swipe_refresh_layout.setRefreshing(true);
        //加载绘本
        data.clear();
        rv_book_list.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                currentPage = 1;
                initDataByPage(currentPage);
                initShareInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the WeChat share link, title and description when the server returns code 1. Errors
     * and other codes leave bookShare unchanged, and the 1045 handler calls this again when it
     * finds bookShare null.
     */
    private void initShareInfo() {
        RetrofitUtil.GetInstance().doPostMap("bookShareByWx", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                Type jsonType = new TypeToken<BaseEntity<BookShare>>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity<BookShare> entity = gson.fromJson(response, jsonType);
                if (entity.getCode() == 1) {
                    bookShare = entity.getData();
                }
            }

            @Override
            public void Error(String e) {

            }
        });
    }


    /**
     * Returns at once while another list request is running. Otherwise it posts page and type 0 to
     * "bookList" and clears the in-flight flag when the response or error arrives.
     */
    private void initDataByPage(int page) {
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("type", 0);
        RetrofitUtil.GetInstance().doPostMap("bookList", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                // Each response stops the refresh spinner and reattaches the touch helper that
                // share mode may have detached.
                swipe_refresh_layout.setRefreshing(false);
                touchHelper.attachToRecyclerView(rv_book_list);
                loadingDialogDismiss();
                Type jsonType = new TypeToken<BaseEntity<BookDIYList>>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity<BookDIYList> entity = gson.fromJson(response, jsonType);
                // Event 1046 is posted only for code 1, carrying whether the list ended up empty.
                EventBean eventBean = new EventBean();
                eventBean.setEventId(1046);
                HashMap<String, Object> map = new HashMap<>();
                if (entity.getCode() == 1) {
                    // A reload emptied the list while this later page was loading, so page 1 is
                    // requested again instead of appending to a list without placeholders.
                    if (page != 1 && data.size() < 2) {
                        // The flag is reset before the nested call, because otherwise the guard at
                        // the top would drop the page-1 request.
                        mIsLoadFinish = true;
                        initDataByPage(1);
                        return;
                    }
                    //添加2个空格子 给 添加绘本按钮用的
                    if (page == 1) {
                        data.clear();
                        data.add(new BookDIY());
                        data.add(new BookDIY());
                    }
                    // Later loads and the scroll listener count from the page the server reports,
                    // not from the requested page.
                    currentPage = entity.getData().current_page;
                    // An empty first page also removes the placeholders, so the grid has no
                    // entries and the empty view shows instead.
                    if (page == 1 && entity.getData().list.size() == 0) {
                        data.clear();
                        map.put("empty", true);
                        rv_book_list.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                empty_view.setVisibility(View.VISIBLE);
                                iv_add_bottom.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Inserting at size minus 2 keeps the two placeholders last. For example,
                        // [b1,b2,b3,P,P] with a new page [b4,b5] becomes [b1,b2,b3,b4,b5,P,P].
                        data.addAll(data.size() - 2, entity.getData().list);
                        adapter.notifyDataSetChanged();
                        map.put("empty", false);
                        empty_view.setVisibility(View.GONE);
                        iv_add_bottom.setVisibility(View.VISIBLE);

                    }
                    // Load status 0 marks more pages to come and 1 marks the end. Setting
                    // LOAD_ALL_DONE stops the scroll listener from asking again.
                    if (currentPage < entity.getData().last_page) {
                        adapter.setLoadStatus(0);
                    } else {
                        currentPage = LOAD_ALL_DONE;
                        adapter.setLoadStatus(1);
                    }
                    swipe_refresh_layout.setClipChildren(true);
                    swipe_refresh_layout.setClipToPadding(true);

                    eventBean.setMap(map);
                    EventBus.getDefault().post(eventBean);

                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
                // Reached for both code 1 and other codes, so a server-side failure does not block
                // later loads.
                mIsLoadFinish = true;
            }

            @Override
            public void Error(String e) {
                swipe_refresh_layout.setRefreshing(false);
                touchHelper.attachToRecyclerView(rv_book_list);
                loadingDialogDismiss();
                mIsLoadFinish = true;
            }
        });
    }

    /**
     * Fetches the full book through "bookEdit" and saves the returned upload token and domain
     * under the "diy_qiniu_token" and "diy_qiniu_domain" keys before opening the photo editor with
     * the model under "editor".
     */
    private void bookEditor(BookDIY bookDIY) {
        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", bookDIY.id);
        RetrofitUtil.GetInstance().doPostMap("bookEdit", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Type jsonType = new TypeToken<BaseEntity<BookDIYModel>>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity<BookDIYModel> entity = gson.fromJson(response, jsonType);
                if (entity.getCode() == 1) {
                    //跳转到编辑页面
                    SspPrefUtils.setString("diy_qiniu_token", entity.getData().getTokenInfo().getToken());
                    SspPrefUtils.setString("diy_qiniu_domain", entity.getData().getTokenInfo().getDomain());
                    startActivity(new Intent(getActivity(), BookDIYPhotoActivity.class).putExtra("editor", entity.getData()));
                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }

    /**
     * Uses the same "bookEdit" request as bookEditor but only opens the viewer with the model
     * under "data". Stored preferences are left as they are.
     */
    private void bookWatch(BookDIY bookDIY) {
        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", bookDIY.id);
        RetrofitUtil.GetInstance().doPostMap("bookEdit", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Type jsonType = new TypeToken<BaseEntity<BookDIYModel>>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity<BookDIYModel> entity = gson.fromJson(response, jsonType);
                if (entity.getCode() == 1) {
                    startActivity(new Intent(getActivity(), WatchBookDIYActivity.class).putExtra("data", entity.getData()));
                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }

    /**
     * Deletes by id on the server and, on code 1, removes the entry at the position recorded when
     * the drag began. The confirmation dialog stays open for any other code.
     */
    private void bookDelete(HintDialog dialog, BookDIY bookDIY, int position) {
        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", bookDIY.id);
        RetrofitUtil.GetInstance().doPostMap("bookDel", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Type jsonType = new TypeToken<BaseEntity>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity entity = gson.fromJson(response, jsonType);
                if (entity.getCode() == 1) {
                    dialog.dismiss();
                    // The list is changed here, and the adapter is notified inside post().
                    data.remove(position);
                    rv_book_list.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            adapter.setEditorIndex(-1);
                            //如果删除绘本后 只有addBook这一个按钮
                            if (data.size() == 1 && TextUtils.isEmpty(data.get(0).title)) {
                                empty_view.setVisibility(View.VISIBLE);
                                data.clear();
                                adapter.notifyDataSetChanged();
                                iv_add_bottom.setVisibility(View.GONE);
                                EventBean eventBean = new EventBean();
                                eventBean.setEventId(1046);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("empty", true);
                                eventBean.setMap(map);
                                EventBus.getDefault().post(eventBean);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                iv_add_bottom.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(entity.getMsg())) {
                                ToastUtils.showShort(entity.getMsg());
                            }
                        }
                    });

                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }


    /**
     * Needs a non-empty list, since substring drops the last character to remove the trailing
     * comma. For example, ids 12 and 34 give "12,34," and then "12,34". The sheet then sends the
     * user to one of four share paths, each closing the sheet first.
     */
    private void shareDialog(List<BookDIY> data) {
        StringBuilder builder = new StringBuilder();
        for (BookDIY model : data) {
            builder.append(model.id).append(",");
        }
        share_book_id = builder.toString().substring(0, builder.toString().length() - 1);

        View view = View.inflate(getActivity(), R.layout.dialog_bottom_share_book_diy, null);
        PopupLayout popupLayout = PopupLayout.init(getActivity(), view);
        LinearLayout ll_wx_friend = view.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = view.findViewById(R.id.ll_wx_moments);
        LinearLayout ll_my_friend = view.findViewById(R.id.ll_my_friend);
        LinearLayout ll_my_upload = view.findViewById(R.id.ll_my_upload);

        popupLayout.setUseRadius(true);
        popupLayout.show();

        ll_wx_friend.setOnClickListener(v -> {
            popupLayout.dismiss();
            toWX(0);
        });
        ll_wx_moments.setOnClickListener(v -> {
            popupLayout.dismiss();
            toWX(1);
        });
        ll_my_friend.setOnClickListener(v -> {
            popupLayout.dismiss();
            shareBookDialog(data);
        });
        ll_my_upload.setOnClickListener(v -> {
            popupLayout.dismiss();
            shareOnlineDialog(data);
        });
    }

    /**
     * Publishes every book in share_book_id in one "publish" request. The dialog closes only on
     * code 1, so the user can retry after a failure.
     */
    private void uploadPublish(Dialog dialog) {
        if (TextUtils.isEmpty(share_book_id)) {
            return;
        }

        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", share_book_id);
        RetrofitUtil.GetInstance().doPostMap("publish", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Gson gson = new Gson();
                BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                if (entity.getCode() == 1) {
                    dialog.dismiss();
                    ToastUtils.showShort(entity.getMsg());
                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }

    /**
     * Returns quietly when no "user_id" is stored or nothing is selected. The shared link is the
     * cached link plus "?&u=", the user id, "&id=" and the joined ids. For example, user 7 with
     * ids "12,34" adds "?&u=7&id=12,34".
     */
    private void toWX(int type) {
        int userId = SspPrefUtils.getInt("user_id", -1);
        if (userId == -1) {
            return;
        }
        if (TextUtils.isEmpty(share_book_id)) {
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(R.string.wx_no_install_hint);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = bookShare.link + "?&u=" + userId + "&id=" + share_book_id;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = bookShare.title;
            msg.description = bookShare.des;
            // The thumbnail is decoded fresh for each share and recycled by bmpToByteArray once it
            // has been encoded.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ccc);
            byte[] bytes = bmpToByteArray(thumb, true);
            msg.thumbData = bytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // scene selection requires a WeChat version that supports the timeline
            if (api.getWXAppSupportAPI() >= 553779201) {
                // Type 0 goes to a single chat and any other value goes to the timeline.
                if (type == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            }

            api.sendReq(req);
        }
    }

    /**
     * Encodes the bitmap as PNG into memory. With needRecycle set the bitmap is recycled right
     * after compress, so callers must not use it afterwards. An exception while closing the stream
     * is only printed, and the bytes are still returned.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Previews the selection before publishing. Three or more books show the first three covers in
     * the "more" layout, two books show both covers in the single layout, and one book hides the
     * second slot. The count text always shows the full selection size.
     */
    private void shareOnlineDialog(List<BookDIY> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        View view = View.inflate(getActivity(), R.layout.dialog_online_book_diy, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);

        LinearLayout ll_book_one = view.findViewById(R.id.ll_book_one);
        RelativeLayout ll_book_more = view.findViewById(R.id.ll_book_more);
        RelativeLayout rl_book2 = view.findViewById(R.id.rl_book2);

        ImageView iv_book1 = view.findViewById(R.id.iv_book1);
        ImageView iv_book2 = view.findViewById(R.id.iv_book2);

        ImageView iv_book_1 = view.findViewById(R.id.iv_book_1);
        ImageView iv_book_2 = view.findViewById(R.id.iv_book_2);
        ImageView iv_book_3 = view.findViewById(R.id.iv_book_3);

        TextView tv_book_number = view.findViewById(R.id.tv_book_number);
        tv_book_number.setText(getString(R.string.share_number, data.size()));

        if (data.size() >= 3) {
            ll_book_one.setVisibility(View.GONE);
            ll_book_more.setVisibility(View.VISIBLE);
            setBookImage(iv_book_1, data.get(0));
            setBookImage(iv_book_2, data.get(1));
            setBookImage(iv_book_3, data.get(2));
        } else {
            ll_book_one.setVisibility(View.VISIBLE);
            ll_book_more.setVisibility(View.GONE);
            if (data.size() != 0) {
                if (data.size() == 1) {
                    rl_book2.setVisibility(View.GONE);
                } else {
                    rl_book2.setVisibility(View.VISIBLE);
                    setBookImage(iv_book1, data.get(0));
                    setBookImage(iv_book2, data.get(1));
                }
                setBookImage(iv_book1, data.get(0));
            }
        }
        view.findViewById(R.id.iv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.iv_submit).setOnClickListener(v -> uploadPublish(dialog));

        // Only the cancel button or the back key closes the dialog, because touches outside it are
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Same preview rules as shareOnlineDialog, plus a phone field that gets focus at once. The
     * share button passes the trimmed text to shareToFriend.
     */
    private void shareBookDialog(List<BookDIY> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        View view = View.inflate(getActivity(), R.layout.dialog_share_book_diy, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);
        LinearLayout ll_book_one = view.findViewById(R.id.ll_book_one);
        RelativeLayout ll_book_more = view.findViewById(R.id.ll_book_more);
        RelativeLayout rl_book2 = view.findViewById(R.id.rl_book2);

        ImageView iv_book1 = view.findViewById(R.id.iv_book1);
        ImageView iv_book2 = view.findViewById(R.id.iv_book2);

        ImageView iv_book_1 = view.findViewById(R.id.iv_book_1);
        ImageView iv_book_2 = view.findViewById(R.id.iv_book_2);
        ImageView iv_book_3 = view.findViewById(R.id.iv_book_3);

        EditText et_friend_phone = view.findViewById(R.id.et_friend_phone);
        et_friend_phone.requestFocus();

        TextView tv_book_number = view.findViewById(R.id.tv_book_number);
        tv_book_number.setText(getString(R.string.share_number, data.size()));

        if (data.size() >= 3) {
            ll_book_one.setVisibility(View.GONE);
            ll_book_more.setVisibility(View.VISIBLE);
            setBookImage(iv_book_1, data.get(0));
            setBookImage(iv_book_2, data.get(1));
            setBookImage(iv_book_3, data.get(2));
        } else {
            ll_book_one.setVisibility(View.VISIBLE);
            ll_book_more.setVisibility(View.GONE);
            if (data.size() != 0) {
                if (data.size() == 1) {
                    rl_book2.setVisibility(View.GONE);
                } else {
                    rl_book2.setVisibility(View.VISIBLE);
                    setBookImage(iv_book1, data.get(0));
                    setBookImage(iv_book2, data.get(1));
                }
                setBookImage(iv_book1, data.get(0));
            }
        }
        view.findViewById(R.id.iv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.iv_share).setOnClickListener(v -> shareToFriend(dialog, et_friend_phone.getText().toString().trim()));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Only the length and first character are checked: exactly 11 characters starting with "1".
     * For example, "12345" fails on length and an 11-character value starting with "2" fails on
     * the prefix. Non-digit characters are not checked.
     */
    private void shareToFriend(Dialog dialog, String trim) {
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showShort(R.string.phone_hint);
            return;
        }
        if (trim.length() != 11 || !trim.startsWith("1")) {
            ToastUtils.showShort(R.string.phone_error_hint);
            return;
        }
        loadingDialogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", trim);
        map.put("id", share_book_id);
        RetrofitUtil.GetInstance().doPostMap("bookShareByMobile", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Gson gson = new Gson();
                BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                // On code 1 the dialog closes and the server message is shown. On other codes the
                // dialog stays open so the number can be corrected.
                if (entity.getCode() == 1) {
                    dialog.dismiss();
                    ToastUtils.showShort(entity.getMsg());
                } else {
                    if (!TextUtils.isEmpty(entity.getMsg())) {
                        ToastUtils.showShort(entity.getMsg());
                    }
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }

    /**
     * Loads the cover URL as a bitmap bound to this fragment's lifecycle and sets it only when
     * Glide delivers a non-null result. A failed load leaves the view unchanged.
     */
    private void setBookImage(ImageView iv, BookDIY bookDiy) {
        Glide.with(this).asBitmap().load(bookDiy.cover).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    iv.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Both add buttons start a new book only after every permission in mCameraPermissions is
     * granted.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_bottom:
            case R.id.ll_add_diy:
                //开始拍照
                new RxPermissions(getActivity()).request(mCameraPermissions).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            getPreDIYId();
                        } else {
                            ToastUtils.showShort(R.string.permissions_need);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Asks "makeBook" for a new book's upload token, domain and id, and stores them under
     * "diy_qiniu_token", "diy_qiniu_domain" and "pre_id" before opening BookFaceActivity. The
     * other screens can read these keys. Codes other than 1 only close the loading dialog, with no
     * message.
     */
    private void getPreDIYId() {
        loadingDialogShow();
        RetrofitUtil.GetInstance().doPostFieldMap("makeBook", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String response) throws JSONException {
                loadingDialogDismiss();
                Type jsonType = new TypeToken<BaseEntity<QiNiuToken>>() {
                }.getType();
                Gson gson = new Gson();
                BaseEntity<QiNiuToken> entity = gson.fromJson(response, jsonType);
                if (entity.getCode() == 1) {
                    SspPrefUtils.setString("diy_qiniu_token", entity.getData().token);
                    SspPrefUtils.setString("diy_qiniu_domain", entity.getData().domain);
                    SspPrefUtils.setLong("pre_id", entity.getData().id);
                    startActivity(new Intent(getActivity(), BookFaceActivity.class));
                }
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
            }
        });
    }

    /**
     * Used by both the edit path and the add buttons. RxPermissions' request emits a single
     * Boolean that is true only when every permission listed here is granted.
     */
    private String[] mCameraPermissions = {        //相机权限：摄像和读写内存卡
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

}
