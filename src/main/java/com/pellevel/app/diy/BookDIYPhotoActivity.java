package com.pellevel.app.diy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pellevel.app.R;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.diy.adapter.BookDIYPhotoAdapter;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.diy.bean.QiNiuToken;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.filePicker.activity.ImagePickActivity;
import com.pellevel.app.filePicker.filter.entity.ImageFile;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.BitmapUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.PreviewFrame;
import com.pellevel.app.view.dialog.HintDialog;
import com.pellevel.app.view.dialog.PrepareTakePhotoDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BookDIYPhotoActivity extends SimpleBaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private String TAG = BookDIYPhotoActivity.class.getSimpleName();

    FrameLayout book_diy_photo_back;

    TextView book_diy_photo_confirm;

    ConstraintLayout book_diy_operate;

    SwipeRecyclerView rv_list;

    ConstraintLayout cl_delete;

    TextView tv_delete;

    ImageView iv_delete;

    CameraView camera_view;

    TextView tv_photo;

    TextView tv_page_num;

    /**
     * Used only in the "cover" branch of initViews, where it receives the cover page and is handed
     * to the new model through setDetail; later code works on bookDIYModel.getDetail() instead.
     */
    ArrayList<BookDIYModel.BookDIYPage> data = new ArrayList();

    BookDIYPhotoAdapter photoAdapter;

    View take_photo_list;

    ImageView iv_editor_finish;

    LinearLayout ll_take_photo;

    CropImageView zoom_view;

    CropImageView rotate_view;

    ImageView iv_photo;

    LinearLayout ll_editor;

    LinearLayout ll_right_rotate;

    PreviewFrame preview_view;

    ImageView iv_middle_line;

    TextView tv_prepare_title_hint;

    ImageView book_diy_take_photo;

    ImageView book_diy_take_album;

    /**
     * Page that the edit and rotate buttons act on. It is set on a list click, after a capture or
     * album pick, and after a delete leaves a selection; it stays null only while the model has no
     * pages.
     */
    BookDIYModel.BookDIYPage current;

    BookDIYModel bookDIYModel;

    LinearLayout ll_take_photo_bg;

    LinearLayout ll_recycler;

    /**
     * Page being built for an append: created in the capture or album handler, given its page
     * number and added to the model afterwards, then reset to null.
     */
    private BookDIYModel.BookDIYPage createNew = null;

    /**
     * Screen height minus the dp_148 dimension; the page list is fixed to this height once it
     * holds more rows than maxItem.
     */
    private int contentHeight = 0;

    /**
     * How many dp_60 rows fit in contentHeight, truncated to an int. For example, contentHeight
     * 900 px with dp_60 at 120 px gives 7.5, stored as 7, so the 8th page switches the list to a
     * fixed height.
     */
    private int maxItem = 0;

    /**
     * False means the next camera or album image is appended as a new page; true means it replaces
     * the selected page. The retake button (ll_take_photo) sets it to true and the add button
     * (take_photo_list) sets it to false.
     */
    private boolean repeatTake = false;

    /**
     * Result of getUploadChange, computed when confirm is tapped; uploadBookPhoto reads it to
     * choose between uploading and opening the audio screen directly.
     */
    private boolean isChange = false;

    /**
     * True for a new book started from a cover and false when editing an existing model; it is
     * passed to BookDIYAudioActivity.start as 0 or 1.
     */
    private boolean isCreate = true;

    /**
     * Number of pages that already have a cloud image. It is reset to 0 on each confirm tap before
     * getUploadChange increments it, so the count never carries over between taps.
     */
    private int cloud_count = 0;

    /**
     * Quit confirmation, built once on first use by showQuitDialog and reused afterwards.
     */
    private HintDialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives events only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_diy_photo;
    }

    /**
     * The empty body means a call to change the orientation on this activity has no effect, so the
     * screen keeps the landscape mode requested in onCreate.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override
    public void initViews() {
        preview_view = findViewById(R.id.preview_view);
        zoom_view = findViewById(R.id.zoom_view);
        rotate_view = findViewById(R.id.rotate_view);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Height left for the page list. For example, a 1080 px tall screen with dp_148 at 296 px
        // leaves 784 px.
        contentHeight = (int) (AndroidUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.dp_148));
        maxItem = (int) (contentHeight / getResources().getDimension(R.dimen.dp_60));
        rv_list = findViewById(R.id.book_diy_photo_page_list_view);
        // Rows may be dragged in any direction and not swiped. onMove returns false, so the helper
        // never reorders the list; a drag only matters through the adapter's dragStatus callback
        // and the drop handling in dispatchTouchEvent.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        // The draft manager is popped before either branch pushes its own model; the editor branch
        // pops once more before pushing.
        BookDIYDraftManager.getInstance().popModel();
        if (intent.hasExtra("cover")) {
            bookDIYModel = new BookDIYModel();
            // -1 is the default for a missing "pre_id"; a saved id from an earlier makeBook
            // response is reused without a network call.
            long preId = SspPrefUtils.getLong("pre_id", -1);
            if (preId != -1) {
                bookDIYModel.setId(preId);
            } else {
                // The id arrives asynchronously, so until the response comes back the new model
                // has no id; uploads read it through bookDIYModel.getId().
                getPreDIYId();
            }
            isCreate = true;
            BookDIYModel.BookDIYPage bookDIYPage = new BookDIYModel.BookDIYPage();
            // The cover is always page 0, so pages added later start at 1 through nextPageNumber.
            bookDIYPage.setPage(0);
            bookDIYPage.setLocalImg(intent.getStringExtra("cover"));
            data.add(bookDIYPage);
            // Glide is started only while the activity is not being destroyed, because a load
            // bound to a destroyed activity is refused.
            if (!SystemUtils.isDestroy(mActivity)) {
                Glide.with(this)
                        .load(intent.getStringExtra("cover"))
                        .into(iv_photo);
            }
            book_diy_operate.setVisibility(View.VISIBLE);
            book_diy_take_photo.setVisibility(View.GONE);
            book_diy_take_album.setVisibility(View.GONE);
            if (data.size() > 0) {
                current = data.get(0);
            }
            tv_page_num.setText(String.valueOf(data.size()));
            book_diy_photo_confirm.setText(R.string.take_photo_complete);
            bookDIYModel.setDetail(data);
            BookDIYDraftManager.getInstance().pushModel(bookDIYModel);
        } else if (intent.hasExtra("editor")) {
            isCreate = false;
            BookDIYDraftManager.getInstance().popModel();
            bookDIYModel = (BookDIYModel) getIntent().getSerializableExtra("editor");
            if (bookDIYModel.getDetail().size() > 0) {
                book_diy_take_photo.setVisibility(View.INVISIBLE);
                book_diy_take_album.setVisibility(View.INVISIBLE);
                book_diy_operate.setVisibility(View.VISIBLE);
                current = bookDIYModel.getDetail().get(0);
                // With more rows than fit, the list gets a fixed height and scrolls to the last
                // page; otherwise it wraps its content.
                if (bookDIYModel.getDetail().size() > maxItem) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_list.getLayoutParams();
                    layoutParams.height = contentHeight;
                    rv_list.setLayoutParams(layoutParams);
                    rv_list.scrollToPosition(bookDIYModel.getDetail().size() - 1);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rv_list.setLayoutParams(layoutParams);
                }
                Glide.with(this)
                        .asBitmap()
                        .load(bookDIYModel.getDetail().get(0).getCloudImg())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    iv_photo.setImageBitmap(resource);
                                }
                            }
                        });
            } else {
                tv_page_num.setText(String.valueOf(1));
                tv_photo.setText(R.string.cover);
                iv_delete.setImageResource(R.mipmap.delete_open);
                takePhotoButton();
                ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
            }
            book_diy_photo_confirm.setText(R.string.update_photo_complete);
            BookDIYDraftManager.getInstance().pushModel(bookDIYModel);
        }
        // The adapter is given the model's detail list, and its click and drag callbacks keep
        // current, the selection and the visible views in step with it.
        photoAdapter = new BookDIYPhotoAdapter(this, bookDIYModel.getDetail(), new BookDIYPhotoAdapter.OnClickListener() {
            @Override
            public void OnItemClick(BookDIYModel.BookDIYPage page, int position) {
                // Leaving edit mode and re-attaching the touch helper undoes what the ll_editor
                // button does, so a click during a crop ends the crop without saving it.
                photoAdapter.setEditor(false);
                touchHelper.attachToRecyclerView(rv_list);
                current = page;
                // The displayed image prefers the in-memory cut bitmap (unless it was recycled),
                // then the cloud URL, then the local file.
                if (page.getImageCut() != null && !page.getImageCut().isRecycled()) {
                    iv_photo.setImageBitmap(page.getImageCut());
                } else if (!TextUtils.isEmpty(page.getCloudImg())) {
                    Glide.with(BookDIYPhotoActivity.this)
                            .load(page.getCloudImg())
                            .into(iv_photo);
                } else if (!TextUtils.isEmpty(page.getLocalImg())) {
                    Glide.with(BookDIYPhotoActivity.this)
                            .load(page.getLocalImg())
                            .into(iv_photo);
                }
                photoAdapter.setSelect_position(position);
                iv_photo.setVisibility(View.VISIBLE);
                iv_editor_finish.setVisibility(View.GONE);
                zoom_view.setVisibility(View.GONE);
                rotate_view.setVisibility(View.GONE);
                book_diy_take_photo.setVisibility(View.GONE);
                book_diy_take_album.setVisibility(View.GONE);
                book_diy_operate.setVisibility(View.VISIBLE);
                camera_view.setVisibility(View.GONE);
                preview_view.setVisibility(View.GONE);
                iv_middle_line.setVisibility(View.GONE);
                tv_prepare_title_hint.setVisibility(View.GONE);
                ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
            }

            @Override
            public void dragStatus(int position) {
                // Delete mode starts here and ends on the next ACTION_UP in dispatchTouchEvent.
                // Turning off child and padding clipping lets the dragged row be drawn outside the
                // list while it moves toward the delete area.
                isDragDeleteStatus = true;
                dragPosition = position;
                ll_recycler.setClipChildren(false);
                ll_recycler.setClipToPadding(false);
                cl_delete.setVisibility(View.VISIBLE);
                book_diy_operate.setVisibility(View.GONE);
                book_diy_take_photo.setVisibility(View.GONE);
                book_diy_take_album.setVisibility(View.GONE);
            }
        }, touchHelper);
        rv_list.setAdapter(photoAdapter);
        // The first page starts selected, which matches current being the first page in both
        // branches above.
        photoAdapter.setSelect_position(0);
        touchHelper.attachToRecyclerView(rv_list);
        if (!isCreate) {
            rv_list.scrollToPosition(0);
        }
        // Binding the camera to this activity's lifecycle opens and closes it with the activity,
        // and the Listener receives the snapshots.
        camera_view.setLifecycleOwner(this);
        camera_view.addCameraListener(new Listener());
        camera_view.setPlaySounds(false);
    }

    /**
     * Asks the server to start a new book through the "makeBook" endpoint. When the response code
     * is 1, the returned token and domain are stored for uploadBookPhoto and the id is stored as
     * "pre_id" and set on the current model. Other codes and errors leave the model without an id.
     */
    private void getPreDIYId() {
        RetrofitUtil.GetInstance().doPostMap("makeBook", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String data) throws JSONException {
                Type type = new TypeToken<BaseEntity<QiNiuToken>>() {
                }.getType();
                BaseEntity<QiNiuToken> result = new Gson().fromJson(data, type);
                if (result.getCode() == 1) {
                    SspPrefUtils.setString("diy_qiniu_token", result.getData().token);
                    SspPrefUtils.setString("diy_qiniu_domain", result.getData().domain);
                    SspPrefUtils.setLong("pre_id", result.getData().id);
                    bookDIYModel.setId(result.getData().id);
                }
            }

            @Override
            public void Error(String error) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        book_diy_photo_back.setOnClickListener(this);
        book_diy_photo_confirm.setOnClickListener(this);
        book_diy_take_photo.setOnClickListener(this);
        book_diy_take_album.setOnClickListener(this);
        ll_editor.setOnClickListener(this);
        ll_right_rotate.setOnClickListener(this);
        ll_take_photo.setOnClickListener(this);
        take_photo_list.setOnClickListener(this);
        iv_editor_finish.setOnClickListener(this);
        zoom_view.setOnSetImageUriCompleteListener(this);
        zoom_view.setOnCropImageCompleteListener(this);
        rotate_view.setOnSetImageUriCompleteListener(this);
        rotate_view.setOnCropImageCompleteListener(this);
    }

    /**
     * True from the adapter's dragStatus callback until the next ACTION_UP; while it is true,
     * finger moves update the delete hint.
     */
    private boolean isDragDeleteStatus;

    /**
     * Adapter position of the row being dragged, captured in dragStatus and used on release to
     * pick the page to remove.
     */
    private int dragPosition;

    /**
     * Handled at activity level before any child view sees the event, so the finger's screen x is
     * tracked even when it leaves the list during a drag; the event is still passed on to super at
     * the end.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragDeleteStatus && isDeleteView(ev.getX())) {
                    iv_delete.setImageResource(R.mipmap.delete_open);
                    tv_delete.setText(R.string.delete_photo);
                } else {
                    tv_delete.setText(R.string.delete_photo_drag);
                    iv_delete.setImageResource(R.mipmap.delete_default);
                }
                break;
            // On release over the delete area, the page at dragPosition is removed and the
            // neighbouring page is shown. With pages A, B, C and C selected, dropping B shows and
            // selects A; dropping A leaves B, C and moves the selection from 2 to 1, still C.
            case MotionEvent.ACTION_UP:
                // Clipping is restored on every release, whether or not anything was deleted.
                ll_recycler.setClipChildren(true);
                ll_recycler.setClipToPadding(true);
                if (isDragDeleteStatus && isDeleteView(ev.getX())) {
                    if (dragPosition != 0) {
                        // Before the removal, the page just above the dropped one is shown,
                        // preferring its cut bitmap, then its local file, then its cloud URL.
                        if (photoAdapter.getPageList().get(dragPosition - 1).getImageCut() != null) {
                            iv_photo.setImageBitmap(photoAdapter.getPageList().get(dragPosition - 1).getImageCut());
                        } else if (!TextUtils.isEmpty(photoAdapter.getPageList().get(dragPosition - 1).getLocalImg())) {
                            Glide.with(BookDIYPhotoActivity.this)
                                    .load(photoAdapter.getPageList().get(dragPosition - 1).getLocalImg())
                                    .into(iv_photo);
                        } else if (!TextUtils.isEmpty(photoAdapter.getPageList().get(dragPosition - 1).getCloudImg())) {
                            Glide.with(BookDIYPhotoActivity.this)
                                    .load(photoAdapter.getPageList().get(dragPosition - 1).getCloudImg())
                                    .into(iv_photo);
                        }
                    }
                    bookDIYModel.getDetail().remove(dragPosition);
                    photoAdapter.setPageList(bookDIYModel.getDetail());
                    tv_delete.setText(R.string.delete_photo);
                    // Once the last page is gone, the screen returns to the camera layout with the
                    // counter at 1, the cover label and no selection, so the next capture becomes
                    // the cover.
                    if (photoAdapter.getPageList().size() == 0) {
                        tv_page_num.setText(String.valueOf(1));
                        tv_photo.setText(R.string.cover);
                        iv_delete.setImageResource(R.mipmap.delete_open);
                        photoAdapter.setSelect_position(-1);
                        takePhotoButton();
                        ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
                    } else {
                        ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
                        tv_page_num.setText(String.valueOf(photoAdapter.getPageList().size()));
                        tv_photo.setText(R.string.take_photo);
                        iv_delete.setImageResource(R.mipmap.delete_default);
                        if (dragPosition != 0) {
                            photoAdapter.setSelect_position(dragPosition - 1);
                            if (bookDIYModel.getDetail().get(dragPosition - 1).getImageCut() != null) {
                                iv_photo.setImageBitmap(bookDIYModel.getDetail().get(dragPosition - 1).getImageCut());
                            } else {
                                iv_photo.setImageBitmap(BitmapFactory.decodeFile(bookDIYModel.getDetail().get(dragPosition - 1).getLocalImg()));
                            }
                        } else {
                            // After dropping the first row, every later row shifts up by one, so
                            // the selection is lowered by one to stay on the same page; a
                            // selection of 0 stays at 0.
                            if (photoAdapter.getSelect_position() - 1 >= 0) {
                                photoAdapter.setSelect_position(photoAdapter.getSelect_position() - 1);
                                if (bookDIYModel.getDetail().get(photoAdapter.getSelect_position()).getImageCut() != null) {
                                    iv_photo.setImageBitmap(bookDIYModel.getDetail().get(photoAdapter.getSelect_position()).getImageCut());
                                } else {
                                    iv_photo.setImageBitmap(BitmapFactory.decodeFile(bookDIYModel.getDetail().get(photoAdapter.getSelect_position()).getLocalImg()));
                                }
                            }
                        }
                        // current follows the selection whenever one exists.
                        if (photoAdapter.getSelect_position() >= 0) {
                            current = bookDIYModel.getDetail().get(photoAdapter.getSelect_position());
                        }
                    }
                    // The list shrinks back to wrap its content once the page count fits within
                    // maxItem rows.
                    if (photoAdapter.getPageList().size() <= maxItem) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rv_list.setLayoutParams(layoutParams);
                    }
                } else {
                    tv_delete.setText(R.string.delete_photo_drag);
                }
                // Delete mode ends on every release, so a drop outside the delete area only hides
                // the delete bar.
                cl_delete.setVisibility(View.GONE);
                isDragDeleteStatus = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The delete area is the rightmost dp_61 of the screen. For example, on a 1920 px wide screen
     * with dp_61 at 122 px, any x above 1798 counts.
     */
    private boolean isDeleteView(float x) {
        return x > (AndroidUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.dp_61));
    }

    /**
     * Returns one more than the highest page number in the model, or 0 when the model is empty.
     * For example, pages numbered 0 and 5 give 6, whatever the list size.
     */
    private int nextPageNumber() {
        int next = 0;
        for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
            next = Math.max(next, page.getPage() + 1);
        }
        return next;
    }

    /**
     * A page is pending when it has a local file but no cloud image, which is the state every
     * capture, pick, crop and rotate leaves it in. The upload callbacks use this to decide when
     * the stream may complete.
     */
    private boolean hasPendingUpload() {
        for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
            if (TextUtils.isEmpty(page.getCloudImg()) && !TextUtils.isEmpty(page.getLocalImg())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back goes through the quit dialog instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.book_diy_photo_back:
                showQuitDialog();
                break;
            case R.id.book_diy_photo_confirm:
                // Must be reset here because getUploadChange adds to it.
                cloud_count = 0;
                // Confirm needs at least two pages, the cover plus one more; a single page only
                // shows the not-complete toast.
                if (bookDIYModel.getDetail().size() > 1) {
                    isChange = getUploadChange();
                    if (isChange) {
                        gotoRecord();
                    } else {
                        // When nothing needs uploading, the audio screen opens only if every page
                        // has a cloud image; otherwise the not-complete toast is shown.
                        if (cloud_count == bookDIYModel.getDetail().size()) {
                            BookDIYAudioActivity.start(this, isCreate ? 0 : 1);
                        } else {
                            ToastUtils.showShort(R.string.book_diy_not_complete);
                        }
                    }
                } else {
                    ToastUtils.showShort(R.string.book_diy_not_complete);
                }
                break;
            case R.id.ll_take_photo:
                // Retake mode: the next capture or album image replaces the selected page instead
                // of adding one.
                repeatTake = true;
                takePhotoButton();
                break;
            case R.id.book_diy_take_album:
                // The picker is limited to one image with no camera; its result comes back to
                // onActivityResult under request code 256.
                Intent intent = new Intent(this, ImagePickActivity.class);
                intent.putExtra("IsNeedCamera", false);
                intent.putExtra("isNeedFolderList", true);
                intent.putExtra("MaxNumber", 1);
                startActivityForResult(intent, 256);
                break;
            case R.id.book_diy_take_photo:
                // The snapshot is delivered to Listener.onPictureTaken, which handles both new
                // pages and retakes.
                camera_view.takePictureSnapshot();
                break;
            case R.id.ll_editor:
                // Tag 1 marks zoom_view's crop result as a crop in onCropImageComplete. The touch
                // helper is detached so rows cannot be dragged while editing.
                zoom_view.setTag(1);
                photoAdapter.setEditor(true);
                touchHelper.attachToRecyclerView(null);
                book_diy_operate.setVisibility(View.GONE);
                rotate_view.setVisibility(View.GONE);
                // The local file is preferred over the cloud URL. A time-based signature gives
                // Glide a new cache key on every load, so a file that was overwritten by an
                // earlier crop or rotate at the same path is read again instead of served from
                // cache.
                if (!TextUtils.isEmpty(current.getLocalImg())) {
                    Glide.with(this)
                            .asBitmap()
                            .load(current.getLocalImg())
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    zoom_view.setVisibility(View.VISIBLE);
                                    iv_photo.setVisibility(View.GONE);
                                    iv_photo.setImageBitmap(resource);
                                    zoom_view.setImageBitmap(resource);
                                }
                            });
                } else {
                    Glide.with(this)
                            .asBitmap()
                            .load(current.getCloudImg())
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    zoom_view.setVisibility(View.VISIBLE);
                                    iv_photo.setVisibility(View.GONE);
                                    iv_photo.setImageBitmap(resource);
                                    zoom_view.setImageBitmap(resource);
                                }
                            });
                }
                // The finish button shows at once, while the bitmap reaches zoom_view later in the
                // Glide callback.
                iv_editor_finish.setVisibility(View.VISIBLE);
                break;
            // Rotate loads the current image into rotate_view, turns it 90 degrees
            // counter-clockwise and, 500 ms later, asks for the cropped result. That result
            // arrives in onCropImageComplete with tag 2, where it is saved over the page's file.
            case R.id.ll_right_rotate:
                if (!TextUtils.isEmpty(current.getLocalImg())) {
                    Glide.with(this)
                            .asBitmap()
                            .load(current.getLocalImg())
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    iv_photo.setImageBitmap(resource);
                                    rotate_view.setImageBitmap(resource);
                                    rotate_view.setVisibility(View.VISIBLE);
                                    iv_photo.setVisibility(View.GONE);
                                    rotate_view.setTag(2);
                                    rotate_view.rotateImage(-90);
                                    rotate_view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotate_view.getCroppedImageAsync();
                                        }
                                    }, 500);
                                }
                            });
                } else {
                    Glide.with(this)
                            .asBitmap()
                            .load(current.getCloudImg())
                            .signature(new ObjectKey(System.currentTimeMillis()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    iv_photo.setImageBitmap(resource);
                                    rotate_view.setImageBitmap(resource);
                                    rotate_view.setVisibility(View.VISIBLE);
                                    iv_photo.setVisibility(View.GONE);
                                    rotate_view.setTag(2);
                                    rotate_view.rotateImage(-90);
                                    rotate_view.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotate_view.getCroppedImageAsync();
                                        }
                                    }, 500);
                                }
                            });
                }
                break;
            case R.id.iv_editor_finish:
                // The crop result comes back in onCropImageComplete under tag 1, the tag set when
                // editing began.
                zoom_view.getCroppedImageAsync();
                break;
            case R.id.take_photo_list:
                // The prepare dialog is offered only while the model holds just the cover, and is
                // built once and reused.
                if (bookDIYModel.getDetail().size() == 1) {
                    if (null == dialog) {
                        dialog = new PrepareTakePhotoDialog(this);
                    }
                    if (dialog.isCanShow()) {
                        dialog.show();
                    }
                }
                repeatTake = false;
                takePhotoButton();
                // Adding a page clears the selection to -1, so no row is highlighted while the
                // camera is showing.
                photoAdapter.setSelect_position(-1);
                ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
                break;
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    }

    /**
     * Both crop views report here, and the tag set before each request picks the branch: 1 saves a
     * crop from zoom_view, 2 saves a rotation from rotate_view. A selection of -1 falls back to
     * page 0. Either way the result is written to the page's local file (a new timestamped file
     * under getFilesDir() if it had none), kept as its cut bitmap, and its cloud URL is cleared so
     * the page uploads again.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        int tag = (int) view.getTag();
        if (tag == 1) {
            if (photoAdapter != null && current != null) {
                int position = 0;
                if (photoAdapter.getSelect_position() == -1) {
                    position = 0;
                } else {
                    position = photoAdapter.getSelect_position();
                }
                BookDIYModel.BookDIYPage page = bookDIYModel.getDetail().get(position);
                if (!TextUtils.isEmpty(page.getLocalImg())) {
                    // The crop overwrites the page's existing local file in place, which is why
                    // the edit and rotate loads use a time-based Glide signature.
                    FileUtils.saveBitmapToFile(result.getBitmap(), new File(page.getLocalImg()));
                    page.setImageCut(result.getBitmap());
                    page.setCloudImg("");
                    iv_photo.setImageBitmap(result.getBitmap());
                    takePhotoButton();
                } else {
                    page.setLocalImg(new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
                    // Here the bitmap written to the new file comes from a second, synchronous
                    // crop of zoom_view rather than from result.
                    FileUtils.saveBitmapToFile(zoom_view.getCroppedImage(), new File(page.getLocalImg()));
                    page.setImageCut(result.getBitmap());
                    page.setCloudImg("");
                    iv_photo.setImageBitmap(result.getBitmap());
                    takePhotoButton();
                }
                bookDIYModel.getDetail().set(position, page);
            }
            // Edit mode ends and dragging is restored after every tag-1 result, even when no page
            // was updated.
            photoAdapter.setEditor(false);
            touchHelper.attachToRecyclerView(rv_list);
            photoAdapter.setPageList(bookDIYModel.getDetail());
        } else if (tag == 2) {
            // Exceptions during a rotate save are caught and dropped, leaving the page as it was
            // up to the point of failure.
            try {
                int position = 0;
                if (photoAdapter.getSelect_position() != -1) {
                    position = photoAdapter.getSelect_position();
                }
                BookDIYModel.BookDIYPage page = bookDIYModel.getDetail().get(position);
                page.setImageCut(result.getBitmap());
                page.setCloudImg("");
                if (TextUtils.isEmpty(page.getLocalImg())) {
                    page.setLocalImg(new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
                }
                FileUtils.saveBitmapToFile(result.getBitmap(), new File(page.getLocalImg()));
                iv_photo.setImageBitmap(result.getBitmap());
                bookDIYModel.getDetail().set(position, page);
                photoAdapter.setPageList(bookDIYModel.getDetail());
            } catch (Exception ex) {
            }
        }
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys act as a shutter. Returning true consumes them, so they do not change
        // the volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                camera_view.takePictureSnapshot();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the upload confirmation once and reuses it; only its confirm button starts
     * uploadBookPhoto.
     */
    private void gotoRecord() {
        if (uploadDialog == null) {
            uploadDialog = new HintDialog.Builder(this)
                    .setTitle(R.string.book_diy_info_upload_title)
                    .setContent(R.string.dialog_book_diy_photo_upload_content)
                    .setCancel(R.string.cancel)
                    .setConfirm(R.string.book_diy_info_upload_confirm)
                    .setCancelListener(() -> {
                        uploadDialog.dismiss();
                    })
                    .setConfirmListener(dialog -> {
                        uploadDialog.dismiss();
                        uploadBookPhoto();
                    })
                    .build();
        }
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    private HintDialog
            uploadDialog;

    /**
     * Counts the pages with a cloud image into cloud_count as a side effect and reports whether an
     * upload is needed. That is true only when at least one page lacks a cloud image and at least
     * one page has a local path. For example, 3 pages with 2 uploaded and local paths present give
     * true; 3 of 3 uploaded give false whatever the local paths.
     */
    private boolean getUploadChange() {
        boolean isChange = false;
        boolean isLocalImgEviter = false;
        for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
            if (!TextUtils.isEmpty(page.getCloudImg())) {
                cloud_count++;
            }
            if (!TextUtils.isEmpty(page.getLocalImg())) {
                isLocalImgEviter = true;
            }
        }
        if (cloud_count != bookDIYModel.getDetail().size()) {
            isChange = isLocalImgEviter;
        } else {
            isChange = false;
        }
        return isChange;
    }

    /**
     * Each pending page is uploaded one after another in the emitter loop, with the stored token
     * and domain, the model id and the page number. A failure or error shows a toast and hides the
     * loading dialog; the stream then neither completes nor fails, so the screen stays open.
     * Because there is no observeOn, onComplete runs on the thread that signals completion: the io
     * thread for a skipped last page, or the thread on which UploadUtils calls back.
     */
    private void uploadBookPhoto() {
        if (isChange) {
            loadingDailogShow();
            //遍历获取本地介质路径
            Observable.<BookDIYModel.BookDIYPage>create((emitter) -> {
                for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
                    if (TextUtils.isEmpty(page.getCloudImg()) && !TextUtils.isEmpty(page.getLocalImg())) {
                        String path = "";
                        // PNG files are re-encoded as JPEG at quality 100 into a timestamped file
                        // under getFilesDir(), but only when external storage is mounted; other
                        // formats are uploaded from their own path.
                        if (page.getLocalImg().endsWith(".png")) {
                            path = "";
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                //获取系统时间的时间戳
                                Bitmap bm = BitmapFactory.decodeFile(page.getLocalImg());
                                File file = new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg");
                                file.createNewFile();
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(file);
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } finally {
                                    if (null != out)
                                        out.close();
                                }
                                if (file.exists()) {
                                    path = file.getPath();
                                }
                            }
                        } else {
                            path = page.getLocalImg();
                        }
                        // If the conversion was skipped or failed, the original PNG path is
                        // uploaded instead.
                        if (TextUtils.isEmpty(path)) {
                            path = page.getLocalImg();
                        }
                        UploadUtils.uploadDIYBookResource(UploadUtils.ResourceType.IMAGE,
                                SspPrefUtils.getString("diy_qiniu_token", ""),
                                SspPrefUtils.getString("diy_qiniu_domain", ""),
                                path, bookDIYModel.getId(), page.getPage(), null, null, new OnUploadAudioRequestCallback(page) {

                                    @Override
                                    void onUploadSuccess(String path) {
                                        // The page is marked uploaded before hasPendingUpload is
                                        // checked, so the last successful upload sees no pending
                                        // page and completes the stream.
                                        bookDIYPage.setCloudImg(path);
                                        emitter.onNext(bookDIYPage);
                                        // The stream completes once no page is left waiting for
                                        // upload. Completion then pushes the model and opens the
                                        // audio screen.
                                        if (!hasPendingUpload()) {
                                            emitter.onComplete();
                                        } else {
                                            emitter.onNext(bookDIYPage);
                                        }
                                    }

                                    @Override
                                    void onUploadFailed(String errorMessage) {
                                        // A failed page keeps an empty cloud URL and so stays
                                        // pending for the next confirm.
                                        bookDIYPage.setCloudImg("");
                                        ToastUtils.showShort(errorMessage);
                                        loadingDialogDismiss();
                                    }

                                    @Override
                                    void onUploadError(String errorMessage) {
                                        ToastUtils.showShort(errorMessage);
                                        loadingDialogDismiss();
                                    }
                                });
                    } else {
                        // The stream can also complete from a skipped page when that page is last
                        // in the list and no page is still waiting for upload.
                        if (bookDIYModel.getDetail().indexOf(page) == bookDIYModel.getDetail().size() - 1 && !hasPendingUpload()) {
                            emitter.onComplete();
                        } else {
                            emitter.onNext(page);
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BookDIYModel.BookDIYPage>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BookDIYModel.BookDIYPage entity) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            // Completion pushes the updated model, now holding the cloud URLs, to
                            // the draft manager before the audio screen opens.
                            loadingDialogDismiss();
                            BookDIYDraftManager.getInstance().pushModel(bookDIYModel);
                            BookDIYAudioActivity.start(BookDIYPhotoActivity.this, isCreate ? 0 : 1);
                        }
                    });
        } else {
            // With nothing to upload, the audio screen opens straight away.
            BookDIYAudioActivity.start(BookDIYPhotoActivity.this, isCreate ? 0 : 1);
        }
    }

    /**
     * 显示Dialog
     */
    private void showQuitDialog() {
        // Built once. The cancel button, labelled quit, finishes the activity; the confirm button,
        // labelled continue, only dismisses the dialog and keeps editing.
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(this)
                    .setTitle(R.string.dialog_title_finish_hint)
                    .setContent(R.string.dialog_content_finish_not_save)
                    .setCancel(R.string.quit)
                    .setConfirm(R.string.dialog_continue_update)
                    .setCancelListener(() -> {
                        for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
                            if (!TextUtils.isEmpty(page.getLocalImg())) {
                                new File(page.getLocalImg());
                            }
                        }
                        finish();
                    })
                    .setConfirmListener(dialog -> {
                        dialog.dismiss();
                    })
                    .build();
        }
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The prepare dialog is dismissed if still showing, so it does not outlive the activity's
        // window.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // An event with id 1040, delivered on the main thread, closes this screen.
        if (bean.getEventId() == 1040) {
            finish();
        }
    }

    /**
     * Prepare-to-shoot hint, built on the first add-page tap while only the cover exists.
     */
    private PrepareTakePhotoDialog dialog;


    /**
     * Created in initViews and shared with the adapter; detached while a crop is being edited and
     * re-attached afterwards.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Camera callbacks; only picture results are handled, and the other overrides just call the
     * library defaults.
     */
    private class Listener extends CameraListener {
        @Override
        public void onCameraOpened(CameraOptions options) {
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // The snapshot bytes are decoded and, when BitmapUtil reports a non-zero orientation,
            // rotated by it. With no scheduler, this Observable runs synchronously on the thread
            // that called onPictureTaken, so onNext and then onComplete run in order there.
            Observable.<Bitmap>create((emitter) -> {
                Bitmap bitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                if (BitmapUtil.getNaturalOrientation(result.getData()) != 0) {
                    emitter.onNext(BitmapUtil.rotateBitmap(bitmap, BitmapUtil.getNaturalOrientation(result.getData())));
                } else {
                    emitter.onNext(bitmap);
                }
                emitter.onComplete();
            }).subscribe(new Observer<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    // Append mode keeps the bitmap on a new page until onComplete adds it. Retake
                    // mode sets it on the selected page at once, and does nothing to the model
                    // when there is no selection.
                    if (!repeatTake) {
                        createNew = new BookDIYModel.BookDIYPage();
                        createNew.setImageCut(bitmap);
                    } else {
                        if (photoAdapter.getSelect_position() != -1) {
                            int position = photoAdapter.getSelect_position();
                            bookDIYModel.getDetail().get(position).setImageCut(bitmap);
                            String local = bookDIYModel.getDetail().get(position).getLocalImg();
                            if (!TextUtils.isEmpty(local)) {
                                new File(local);
                            }
                        }
                    }
                    book_diy_take_photo.setVisibility(View.GONE);
                    book_diy_take_album.setVisibility(View.GONE);
                    book_diy_operate.setVisibility(View.VISIBLE);
                    zoom_view.setVisibility(View.GONE);
                    camera_view.setVisibility(View.GONE);
                    preview_view.setVisibility(View.GONE);
                    iv_middle_line.setVisibility(View.GONE);
                    tv_prepare_title_hint.setVisibility(View.GONE);
                    iv_photo.setVisibility(View.VISIBLE);
                    iv_photo.setImageBitmap(bitmap);
                    // The JPEG (quality 90) goes to a timestamped file under getFilesDir(), and
                    // only when external storage is mounted; if writing fails the file is deleted
                    // and no path is set.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //获取系统时间的时间戳
                        File file = new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = null;
                        try {
                            file.createNewFile();
                            out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                        } catch (Exception ex) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        if (file.exists()) {
                            String path = file.getAbsolutePath();
                            if (!repeatTake) {
                                createNew.setLocalImg(path);
                            } else {
                                // In retake mode the new path goes to the selected page, or page 0
                                // when nothing is selected, and its cloud URL is cleared so it
                                // uploads again.
                                int position = photoAdapter.getSelect_position() == -1 ? 0 : photoAdapter.getSelect_position();
                                bookDIYModel.getDetail().get(position).setLocalImg(path);
                                bookDIYModel.getDetail().get(position).setCloudImg("");
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    // Appending shows the new count, numbers the page, adds it, selects it as
                    // current and, once the list is taller than maxItem rows, fixes the list
                    // height and scrolls to the end.
                    ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
                    if (!repeatTake) {
                        tv_page_num.setText(String.valueOf(bookDIYModel.getDetail().size() + 1));
                        // The page number is one above the highest existing page number, so it
                        // stays unique after a delete. With pages 0 to 2 the new one gets page 3
                        // and the counter shows 4.
                        createNew.setPage(nextPageNumber());
                        bookDIYModel.getDetail().add(createNew);
                        photoAdapter.setPageList(bookDIYModel.getDetail());
                        createNew = null;
                        if (bookDIYModel.getDetail().size() >= 1) {
                            tv_photo.setText(R.string.take_photo);
                        }

                        photoAdapter.setSelect_position(bookDIYModel.getDetail().size() - 1);
                        current = bookDIYModel.getDetail().get(photoAdapter.getSelect_position());
                        if (bookDIYModel.getDetail().size() > maxItem) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_list.getLayoutParams();
                            layoutParams.height = contentHeight;
                            rv_list.setLayoutParams(layoutParams);
                            rv_list.scrollToPosition(bookDIYModel.getDetail().size() - 1);
                        }
                    } else {
                        // A retake keeps the page count and re-selects the same position, with -1
                        // falling back to 0, making that page current.
                        tv_page_num.setText(String.valueOf(bookDIYModel.getDetail().size()));
                        if (bookDIYModel.getDetail().size() >= 1) {
                            tv_photo.setText(R.string.take_photo);
                        }
                        int position = photoAdapter.getSelect_position() == -1 ? 0 : photoAdapter.getSelect_position();
                        photoAdapter.setSelect_position(position);
                        current = bookDIYModel.getDetail().get(position);
                    }
                    // Redraws every row so the replaced or added thumbnail appears.
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }

    /**
     * Switches to the camera layout: the photo, both crop views, the finish button and the operate
     * bar are hidden, and the camera, preview frame, middle line, hint and both capture buttons
     * are shown.
     */
    private void takePhotoButton() {
        iv_editor_finish.setVisibility(View.GONE);
        iv_photo.setVisibility(View.GONE);
        book_diy_operate.setVisibility(View.GONE);
        zoom_view.setVisibility(View.GONE);
        rotate_view.setVisibility(View.GONE);
        camera_view.setVisibility(View.VISIBLE);
        preview_view.setVisibility(View.VISIBLE);
        iv_middle_line.setVisibility(View.VISIBLE);
        tv_prepare_title_hint.setVisibility(View.VISIBLE);
        book_diy_take_photo.setVisibility(View.VISIBLE);
        book_diy_take_album.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the album pick requested with code 256. The first chosen image is decoded, rotated
     * by its recorded orientation and re-encoded as JPEG at quality 90 into a timestamped file
     * under getFilesDir(). If that copy fails, path stays empty and the picked file's own path is
     * used. The page is then appended or replaced following repeatTake, the same way as a camera
     * capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 256) {
                ArrayList<ImageFile> select = data.getParcelableArrayListExtra("ResultPickImage");
                // The picker was limited to one image, so only the first entry is used.
                if (select.size() >= 1) {
                    String path = select.get(0).getPath();
                    Bitmap b = BitmapFactory.decodeFile(path);
                    b = BitmapUtil.rotateBitmap(b, select.get(0).getOrientation());
                    path = "";
                    try {
                        File file = new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg");
                        file.createNewFile();
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                        } catch (Exception ex) {
                            if (file.exists()) {
                                file.delete();
                            }
                        } finally {
                            if (null != out) {
                                out.close();
                            }
                        }
                        if (file.exists()) {
                            path = file.getPath();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!repeatTake) {
                        createNew = new BookDIYModel.BookDIYPage();
                        createNew.setImageCut(b);
                        if (TextUtils.isEmpty(path)) {
                            createNew.setLocalImg(select.get(0).getPath());
                        } else {
                            createNew.setLocalImg(path);
                        }
                        // The counter shows the count after this page is added, and the page is
                        // numbered one above the highest existing number.
                        tv_page_num.setText(String.valueOf(bookDIYModel.getDetail().size() + 1));
                        createNew.setPage(nextPageNumber());
                        bookDIYModel.getDetail().add(createNew);
                        photoAdapter.setPageList(bookDIYModel.getDetail());
                        createNew = null;
                        if (bookDIYModel.getDetail().size() >= 1) {
                            tv_photo.setText(R.string.take_photo);
                        }

                        photoAdapter.setSelect_position(bookDIYModel.getDetail().size() - 1);
                        current = bookDIYModel.getDetail().get(photoAdapter.getSelect_position());
                        // Same list growth as for a capture: past maxItem rows the list gets a
                        // fixed height and scrolls to the new page.
                        if (bookDIYModel.getDetail().size() > maxItem) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_list.getLayoutParams();
                            layoutParams.height = contentHeight;
                            rv_list.setLayoutParams(layoutParams);
                            rv_list.scrollToPosition(bookDIYModel.getDetail().size() - 1);
                        }
                    } else if (photoAdapter.getSelect_position() != -1) {
                        int position = photoAdapter.getSelect_position();
                        bookDIYModel.getDetail().get(position).setImageCut(b);
                        String local = bookDIYModel.getDetail().get(position).getLocalImg();
                        if (!TextUtils.isEmpty(local)) {
                            new File(local);
                        }
                        // When replacing a page, the page's local path is set to the rotated copy,
                        // or the original picked file if the copy failed, and its cloud image is
                        // cleared so it uploads again.
                        bookDIYModel.getDetail().get(position).setLocalImg(TextUtils.isEmpty(path) ? select.get(0).getPath() : path);
                        bookDIYModel.getDetail().get(position).setCloudImg("");
                        tv_page_num.setText(String.valueOf(bookDIYModel.getDetail().size()));
                        if (bookDIYModel.getDetail().size() >= 1) {
                            tv_photo.setText(R.string.take_photo);
                        }
                        photoAdapter.setSelect_position(position);
                        current = bookDIYModel.getDetail().get(photoAdapter.getSelect_position());
                    }

                    // Whichever branch ran, the screen leaves camera mode and shows the picked
                    // image with the operate bar.
                    book_diy_take_photo.setVisibility(View.GONE);
                    book_diy_take_album.setVisibility(View.GONE);
                    book_diy_operate.setVisibility(View.VISIBLE);
                    zoom_view.setVisibility(View.GONE);
                    camera_view.setVisibility(View.GONE);
                    preview_view.setVisibility(View.GONE);
                    iv_middle_line.setVisibility(View.GONE);
                    tv_prepare_title_hint.setVisibility(View.GONE);
                    iv_photo.setVisibility(View.VISIBLE);
                    iv_photo.setImageBitmap(b);
                    ll_take_photo_bg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
