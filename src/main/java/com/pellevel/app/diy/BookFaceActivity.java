/*
 * Lets the user choose a book cover, either by snapping the camera preview or by picking one image
 * from the album. The chosen picture is saved as an upright JPEG in the app's files directory, and
 * BookDIYGuideActivity is opened with that file path. Views come from the generated binding in
 * initViews, and the click and camera callbacks are wired in initListener. Both routes end in
 * startActivityByPath. The activity stays registered with EventBus between onCreate and onDestroy,
 * so an EventBean with id 1040 can close it.
 */
package com.pellevel.app.diy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.filePicker.activity.ImagePickActivity;
import com.pellevel.app.filePicker.filter.entity.ImageFile;
import com.pellevel.app.utils.BitmapUtil;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.PreviewFrame;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookFaceActivity extends BaseActivity {
    private String TAG = BookFaceActivity.class.getSimpleName();
    ImageView iv_back;
    CameraView cameraView;
    PreviewFrame preview_view;
    LinearLayout ll_take_photo;
    LinearLayout ll_album;
    private static int PICK_ALBUM = 0X3E8;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_face;
    }

    @Override
    public void initViews() {
        // ButterKnife.bind fills iv_back, ll_take_photo, ll_album and cameraView from the layout;
        // preview_view is not part of that binding, so it is looked up directly.
        ButterKnife.bind(this);
        preview_view = findViewById(R.id.preview_view);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must be paired with the unregister in onDestroy, or the bus would keep
        // a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_take_photo.setOnClickListener(this);
        ll_album.setOnClickListener(this);
        // Tying the camera to this lifecycle lets CameraView open and close the camera as the
        // activity resumes and pauses, so no manual open call is made.
        cameraView.setLifecycleOwner(this);
        // Snapshots requested in processClick come back through this listener's onPictureTaken.
        cameraView.addCameraListener(new Listener());
        cameraView.setPlaySounds(false);
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }


    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_take_photo:
                // Captures from the preview rather than taking a full sensor shot; the bytes
                // arrive asynchronously in Listener.onPictureTaken.
                cameraView.takePictureSnapshot();

                break;
            case R.id.ll_album:
                // Both storage permissions must be granted. The consumer then gets true and opens
                // the picker limited to one image with the camera entry hidden; otherwise a toast
                // reports the missing storage permission.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(AlbumPermissions).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(BookFaceActivity.this, ImagePickActivity.class);
                            intent.putExtra("IsNeedCamera",false);
                            intent.putExtra("isNeedFolderList", true);
                            intent.putExtra("MaxNumber", 1);
                            // This request code must match the check in onActivityResult.
                            startActivityForResult(intent, 0x100);
                        } else {
                            ToastUtils.showShort(R.string.permissions_no_storage);
                        }
                    }
                });
                break;
        }
    }

    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {

        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            super.onPictureTaken(result);
            // Decoding and rotation run on an io thread. A nonzero natural orientation read from
            // the JPEG bytes rotates the bitmap so it is stored upright, and zero leaves it as
            // decoded.
            Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
                Bitmap bmp = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                if (BitmapUtil.getNaturalOrientation(result.getData()) != 0) {
                    bmp = BitmapUtil.rotateBitmap(bmp, BitmapUtil.getNaturalOrientation(result.getData()));
                }
                e.onNext(bmp);
                e.onComplete();
            }).subscribeOn(Schedulers.io())
                    .map(bitmap -> {
                        String path = "";
                        // When external storage is not mounted, nothing is written and the empty
                        // path is passed on as the cover.
                        boolean string = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        if (string) {

                            File photoFile = new File(getFilesDir(),
                                    "xmhd_" + System.currentTimeMillis() + ".jpg");
                            photoFile.createNewFile();
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(photoFile);
                                // Quality 90 of 100 keeps most of the detail while shrinking the
                                // file.
                                bitmap.compress(
                                        Bitmap.CompressFormat.JPEG, 90, fos);
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                // drop the partly written file
                                if (photoFile.exists()) {
                                    photoFile.delete();
                                }
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                            // A failed write deletes the file in the catch, so this check leaves
                            // the path empty instead of pointing at a broken file.
                            if (photoFile.exists()) {
                                path = photoFile.getAbsolutePath();
                            }
                        }
                        return path;
                    }).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String s) {
                    startActivityByPath(s);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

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

    private String[] AlbumPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is handled. The picker's list is read
        // from the ResultPickImage extra, and only its first entry is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x100) {
            //返回图片data
            ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
            if(list.size()>=1){
                String path = list.get(0).getPath();
                Bitmap bmp = BitmapFactory.decodeFile(path);
                // The picked file is rotated by the orientation the picker stored for it, then
                // re-encoded as a private copy.
                bmp = BitmapUtil.rotateBitmap(bmp,list.get(0).getOrientation());
                try {
                    File photoFile = new File(getFilesDir(), "xmhd_" + System.currentTimeMillis() + ".jpg");
                    photoFile.createNewFile();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // drop the partly written file
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    // If compress throws, the copy is deleted and this check fails. path then
                    // keeps the picked image's original location, which is passed on unchanged.
                    if (photoFile.exists()) {
                        path = photoFile.getPath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                }
                startActivityByPath(path);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        // Runs on the main thread because of the MAIN mode. An event with id 1040 finishes this
        // screen, and any other id is ignored.
        if (eventBean.getEventId() == 1040) {
            finish();
        }
    }

    /**
     * Both the capture route and the album route end here. The path may be empty, and it is passed
     * to BookDIYGuideActivity under the cover extra.
     */
    private void startActivityByPath(String path) {
        Intent intent = new Intent(BookFaceActivity.this, BookDIYGuideActivity.class);
        intent.putExtra("cover", path);
        startActivity(intent);
    }

    @Override
    public void onNetChanged(int netMobile) {
    }
}
