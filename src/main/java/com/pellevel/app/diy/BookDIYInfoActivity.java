/*
 * Collects a DIY book's title, author, publisher and age stage, then uploads the draft held by
 * BookDIYDraftManager. initData fills the form from that draft and loads the age-stage list,
 * either from a preferences cache or from the server. Submitting validates the form, asks for
 * confirmation through HintDialog, and makeBook posts everything. On success the local audio files
 * and the draft are dropped and event 1040 is posted; this screen also receives that event and
 * closes itself. initListener and initData use the views bound by ButterKnife.bind in initViews,
 * so that bind must run first.
 */
package com.pellevel.app.diy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.SimpleListAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.diy.bean.BookAge;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.ToastMgr;
import com.pellevel.app.view.dialog.HintDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BookDIYInfoActivity extends BaseActivity implements HintDialog.OnConfirmClickListener {
    EditText bookNameEdit;
    EditText bookAuthorEdit;
    EditText bookPublisherEdit;
    ImageView book_diy_info_age;
    TextView tv_select_age;
    private TextView tv_content_right;
    HintDialog hintDialog;
    private BookDIYModel model;
    private PopupWindow popupWindow;
    /**
     * Holds a 1-based age stage, or -1 while none has been chosen; submission is refused until it
     * changes.
     */
    private int select_age = -1;//4个阶段从1开始
    /**
     * Age stages in display order; row position p in the picker maps to stage p + 1. While the
     * list is empty, tapping the age controls does nothing.
     */
    private List<BookAge.AgeStage> dataAge = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, BookDIYInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_diy_info;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.book_diy);
        tv_content_right = (TextView) findViewById(R.id.tv_content_right);
        tv_content_right.setText("提交");
        tv_content_right.setVisibility(View.VISIBLE);

    }

    @Override
    public void initListener() {
        tv_content_right.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.book_diy_info_complete).setOnClickListener(this);
        tv_select_age.setOnClickListener(this);
        book_diy_info_age.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The draft may be absent, in which case the form starts blank.
        model = BookDIYDraftManager.getInstance().peekModel();
        if (model != null) {
            bookNameEdit.setText(model.getTitle());
            bookAuthorEdit.setText(model.getAuthor());
            bookPublisherEdit.setText(model.getPress());
            // Zero means no stage was stored. Stages 1 to 4 map to the four age labels, so stage
            // 3, for example, shows book_diy_age_8; any other value sets select_age but leaves the
            // label unchanged.
            if (this.model.getAge() != 0) {
                select_age = model.getAge();
                if (model.getAge() == 1) {
                    tv_select_age.setText(R.string.book_diy_age_2);
                } else if (model.getAge() == 2) {
                    tv_select_age.setText(R.string.book_diy_age_6);
                } else if (model.getAge() == 3) {
                    tv_select_age.setText(R.string.book_diy_age_8);
                } else if (model.getAge() == 4) {
                    tv_select_age.setText(R.string.book_diy_age_10);
                }
            }
        }

        // The stage list is cached as JSON under "diy_age" by initAaeStage. With no cache, a
        // server fetch fills dataAge later. A cached empty list leaves dataAge empty and triggers
        // no fetch.
        String ageJson = SspPrefUtils.getString("diy_age", "");
        if (TextUtils.isEmpty(ageJson)) {
            initAaeStage();
        } else {
            Type listType = new TypeToken<List<BookAge.AgeStage>>() {
            }.getType();
            Gson gson = new Gson();
            List<BookAge.AgeStage> data = gson.fromJson(ageJson, listType);
            if (data.size() > 0) {
                dataAge.clear();
                dataAge.addAll(data);
            }
        }
    }

    @Override
    public void processClick(View views) {
        switch (views.getId()) {
            // The toolbar's right text and the complete button share one path. The checks run in
            // order (name, then author, then age), and only the first failure is shown.
            case R.id.book_diy_info_complete:
            case R.id.tv_content_right:
                if (TextUtils.isEmpty(bookNameEdit.getText())) {
                    ToastMgr.showLongToast(R.string.book_diy_info_name_null_hint);
                    return;
                }
                if (TextUtils.isEmpty(bookAuthorEdit.getText())) {
                    ToastMgr.showLongToast(R.string.book_diy_info_author_null_hint);
                    return;
                }
                if (select_age == -1) {
                    ToastMgr.showLongToast(R.string.book_diy_info_age_hint);
                    return;
                }

                // The dialog is built once and reused. This activity is its confirm listener, so
                // confirming lands in onConfirmClick.
                if (hintDialog == null) {
                    hintDialog = new HintDialog.Builder(this)
                            .setTitle(R.string.book_diy_info_upload_title)
                            .setContent(R.string.book_diy_info_upload_content)
                            .setConfirm(R.string.book_diy_info_upload_confirm)
                            .setConfirmListener(this)
                            .build();
                }
                hintDialog.show();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_select_age:
            case R.id.book_diy_info_age:
                if (dataAge.size() > 0) {
                    showPopwindow();
                }
                break;
        }
    }

    private void showPopwindow() {
        // Each row's label is stage plus content, in the same order as dataAge, so a row position
        // indexes dataAge directly.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < dataAge.size(); i++) {
            data.add(dataAge.get(i).stage + dataAge.get(i).content);
        }

        // 创建
        View view = View.inflate(mActivity, R.layout.dialog_diy_age_select, null);
        PopupLayout popupLayout = PopupLayout.init(mActivity, view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // 2、设置适配器
        SimpleListAdapter simpleListAdapter = new SimpleListAdapter(recyclerView);
        simpleListAdapter.setData(data);
        recyclerView.setAdapter(simpleListAdapter);
        // 显示
        //也可用于圆角背景时候设置，如区域选择器使用，非圆角背景选择器可不用理会
        popupLayout.setUseRadius(true);
        popupLayout.show();

        // 3、设置item点击事件
        simpleListAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // Rows are 0-based while stages are 1-based: tapping the second row (position 1)
                // stores stage 2 and copies that row's label into tv_select_age.
                select_age = position + 1;
                tv_select_age.setText(dataAge.get(position).stage + dataAge.get(position).content);
                popupLayout.dismiss();
                bookPublisherEdit.setCursorVisible(true);
            }
        });

    }

    @Override
    public void onConfirmClick(HintDialog dialog) {
        // Only these three text fields are copied into the draft here; the age travels separately
        // through select_age in makeBook.
        model.setTitle(bookNameEdit.getText().toString());
        model.setAuthor(bookAuthorEdit.getText().toString());
        model.setPress(bookPublisherEdit.getText().toString());

        makeBook(model);
    }

    @Override
    public void onNetChanged(int netState) {

    }

    /**
     * Event 1040 is posted by makeBook on a successful upload; because this activity is
     * registered, it closes itself too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getEventId() == 1040) {
            finish();
        }
    }

    /**
     * Builds the form-field map for the "makeBook" request. The id is sent only when it is
     * non-zero, and the age only when a stage is set.
     */
    private void makeBook(BookDIYModel Model) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields annotated with @Expose are written into the "detail" JSON, which keeps the
        // page list to its annotated fields.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        final Gson gson = gsonBuilder.create();
        HashMap<String, Object> jsonParamMap = new HashMap<>();
        if (Model.getId() != 0) {
            jsonParamMap.put("id", Model.getId());
        }
        if (select_age != -1) {
            jsonParamMap.put("age", select_age);
        }
        jsonParamMap.put("title", Model.getTitle());
        jsonParamMap.put("author", Model.getAuthor());
        jsonParamMap.put("press", Model.getPress());
        // The cover image is taken from the first page, so the draft must hold at least one page.
        jsonParamMap.put("cloud_img", Model.getDetail().get(0).getCloudImg());
        jsonParamMap.put("detail", gson.toJson(Model.getDetail()));
        RetrofitUtil.GetInstance().doPostFieldMap("makeBook", null, jsonParamMap, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) {
                Type type = new TypeToken<BaseEntity>() {
                }.getType();
                // The reply is parsed as a raw BaseEntity only to read its success flag and
                // message; the data payload is ignored.
                BaseEntity<Object> info = new Gson().fromJson(data, type);
                if (info.isSuccess()) {
                    // The cleanup starts before the dialog closes and the 1040 event is posted,
                    // but it runs on an io thread, so it may finish after this screen has closed.
                    successed();
                    hintDialog.dismiss();
                    ToastUtils.showShort(info.getMsg());
                    EventBus.getDefault().post(new EventBean(1040, "1"));
                } else {
                    ToastUtils.showShort(info.getMsg());
                }
            }

            @Override
            public void Error(String errorInfo) {
                // A network failure only shows the error text; the draft and dialog are left as
                // they are, so the user can confirm again.
                ToastUtils.showShort(errorInfo);
            }
        });

    }

    /**
     * On the io scheduler, deletes each page's local audio file when isAudioIsCreated is true,
     * then pops the draft from BookDIYDraftManager so it is not offered again.
     */
    private void successed() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (model.getDetail() != null) {
                for (BookDIYModel.BookDIYPage item : model.getDetail()) {
                    if (item.isAudioIsCreated()) {
                        FileUtils.delete(new File(item.getLocalAudio()));
                    }
                    item.isImgIsCreated();
                }
            }
            BookDIYDraftManager.getInstance().popModel();
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void initAaeStage() {
        // Fills dataAge only when the reply code is 1, and caches the list under "diy_age" so
        // later openings skip this request. Failures are ignored, which leaves the age picker
        // unavailable.
        RetrofitUtil.GetInstance().doPostMap("ageStage", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) throws JSONException {
                Type type = new TypeToken<BaseEntity<BookAge>>() {
                }.getType();
                BaseEntity<BookAge> info = new Gson().fromJson(data, type);
                if (info.getCode() == 1) {
                    dataAge.clear();
                    dataAge.addAll(info.getData().age_stage);
                    SspPrefUtils.setString("diy_age", new Gson().toJson(info.getData().age_stage));
                }
            }

            @Override
            public void Error(String errorInfo) {
            }
        });
    }

}
