/*
 * Lists every gallery image in a four-column grid. The MediaStore query runs on an IO thread and
 * its result replaces mImages on the main thread. Tapping a cell calls toggle, which adds or
 * removes the image in mSelected, refreshes that cell's shading and updates the done counter. The
 * screen returns mSelected as soon as the count reaches the limit, or when Done is tapped with at
 * least one image picked. The back button finishes without setting a result.
 */
package com.pellevel.app.filePicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.filePicker.filter.entity.ImageFile;
import com.pellevel.app.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 从相册选图片：extra "MaxNumber" 为最多可选张数；选满或点“完成”后以 RESULT_OK 返回，
 * 结果在 "ResultPickImage"（ArrayList&lt;ImageFile&gt;，含路径和旋转角度）。
 */
public class ImagePickActivity extends BaseActivity {

    /**
     * Intent keys: the caller puts the limit under MAX_NUMBER and reads the chosen list back under
     * RESULT_PICK_IMAGE.
     */
    private static final String MAX_NUMBER = "MaxNumber";
    private static final String RESULT_PICK_IMAGE = "ResultPickImage";
    /**
     * Columns per row. It also divides the screen width to give the side of each square cell.
     */
    private static final int SPAN_COUNT = 4;

    private View rl_back;
    private TextView tv_pick_done;
    private TextView tv_pick_empty;
    private RecyclerView rv_image_pick;

    private int mMaxNumber;
    /**
     * All queried images, newest first. The adapter reads this list on the main thread, and it is
     * replaced only in the subscriber.
     */
    private final List<ImageFile> mImages = new ArrayList<>();
    /**
     * Picked images in tap order. Its type is ArrayList because putParcelableArrayListExtra needs
     * one.
     */
    private final ArrayList<ImageFile> mSelected = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pick;
    }

    @Override
    public void initViews() {
        rl_back = findViewById(R.id.rl_back);
        tv_pick_done = findViewById(R.id.tv_pick_done);
        tv_pick_empty = findViewById(R.id.tv_pick_empty);
        rv_image_pick = findViewById(R.id.rv_image_pick);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        tv_pick_done.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The limit defaults to 1 when the extra is missing, so the first tap fills it and returns
        // at once. With 0, toggle refuses every image and Done stays inert.
        mMaxNumber = getIntent().getIntExtra(MAX_NUMBER, 1);
        // This must run after mMaxNumber is read, because the counter shows it.
        updateDoneText();
        // The cell size is a quarter of the screen width; for example, a width of 1080 px gives
        // 270 px cells.
        mAdapter = new ImageAdapter(AndroidUtils.getScreenWidth(this) / SPAN_COUNT);
        rv_image_pick.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rv_image_pick.setAdapter(mAdapter);
        // The query runs on an IO thread. bindToLifecycle drops the result if the activity goes
        // away first, and accept runs on the main thread.
        Observable.fromCallable(new Callable<List<ImageFile>>() {
            @Override
            public List<ImageFile> call() {
                return queryImages();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<ImageFile>>bindToLifecycle())
                .subscribe(new Consumer<List<ImageFile>>() {
                    @Override
                    public void accept(List<ImageFile> images) {
                        // The list is cleared before adding, so a repeated delivery replaces the
                        // old list instead of appending to it.
                        mImages.clear();
                        mImages.addAll(images);
                        mAdapter.notifyDataSetChanged();
                        // An empty gallery shows the empty text and hides the grid; otherwise the
                        // grid is shown.
                        tv_pick_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                        rv_image_pick.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * 相册里的全部图片，新的在前
     */
    private List<ImageFile> queryImages() {
        List<ImageFile> images = new ArrayList<>();
        // The projection order fixes the cursor indexes read below: 0 is the path and 1 is the
        // rotation.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, which then shows the empty text.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                ImageFile imageFile = new ImageFile();
                imageFile.setPath(cursor.getString(0));
                imageFile.setOrientation(cursor.getInt(1));
                images.add(imageFile);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return images;
    }

    private void updateDoneText() {
        // For example, 2 picked out of a limit of 9 shows 完成(2/9).
        tv_pick_done.setText("完成(" + mSelected.size() + "/" + mMaxNumber + ")");
    }

    /**
     * When remove succeeds, the image was already picked and is now cleared. Otherwise it is added
     * only if room remains. ImageFile does not override equals, so matching goes by the object
     * instances held in mImages. For example, with a limit of 3 and 2 picked, a third new tap adds
     * it, the count reaches 3 and the result returns.
     */
    private void toggle(ImageFile imageFile, int position) {
        if (!mSelected.remove(imageFile)) {
            if (mSelected.size() >= mMaxNumber) {
                // When the limit is already reached, a tap on an unpicked image changes nothing.
                return;
            }
            mSelected.add(imageFile);
        }
        // This redraws only the tapped cell so its shading follows the new state.
        mAdapter.notifyItemChanged(position);
        updateDoneText();
        // This check comes after the add or remove, so only reaching the limit returns; a removal
        // always leaves the count below it.
        if (mSelected.size() == mMaxNumber) {
            returnResult();
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The images go back in the order they were tapped.
        intent.putParcelableArrayListExtra(RESULT_PICK_IMAGE, mSelected);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_pick_done:
                // Done is ignored while nothing is picked.
                if (!mSelected.isEmpty()) {
                    returnResult();
                }
                break;
        }
    }

    @Override
    public void onNetChanged(int netMobile) {
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Side length in pixels of each square cell.
         */
        private final int mItemSize;

        ImageAdapter(int itemSize) {
            mItemSize = itemSize;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Equal width and height make every cell square.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(mItemSize, mItemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 1 dp padding on each side leaves a thin gap between pictures.
            int padding = AndroidUtils.dip2px(parent.getContext(), 1);
            imageView.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ImageFile imageFile = mImages.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // Views are reused, so the image and the shade are set on every bind.
            Glide.with(ImagePickActivity.this).load(imageFile.getPath()).into(imageView);
            // Selected pictures are shaded.
            if (mSelected.contains(imageFile)) {
                imageView.setColorFilter(Color.parseColor("#88FF9C3B"), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.clearColorFilter();
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because
                    // earlier changes can move the item.
                    toggle(imageFile, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }
}
