/*
 * Attaches audio to each page of a DIY book draft, which it takes from the top of
 * BookDIYDraftManager's stack. Picking a page in the list shows its picture and loads its audio,
 * with the local path preferred over the cloud path. The record, play and re-record buttons then
 * move one status field, and changePlayStatus turns that field into visible controls and a ticking
 * progress bar. Finished recordings and picked files are written back into the page through the
 * adapter, whose check decides when confirm is enabled. Confirming uploads the pages that have
 * local but no cloud audio, then opens BookDIYInfoActivity. Quitting deletes local files and
 * either restores or clears the cloud audio.
 */
package com.pellevel.app.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.pellevel.app.R;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.diy.adapter.BookDIYAudioAdapter;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.filePicker.filter.entity.AudioFile;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.audioRecord.OnAudioProcessFinishListener;
import com.pellevel.app.utils.audioRecord.RecorderUtils;
import com.pellevel.app.view.BookDIYAudioSeekBar;
import com.pellevel.app.view.dialog.HintDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDIYAudioActivity extends SimpleBaseActivity implements HintDialog.OnConfirmClickListener,
        OnAudioProcessFinishListener, MediaPlayer.OnCompletionListener, BookDIYAudioAdapter.OnPageSelectListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Passes mode 0, or 1, which the code treats as editing; initData reads it back and uses 0
     * when the extra is absent.
     */
    public static void start(Context context, int mode) {
        context.startActivity(new Intent(context, BookDIYAudioActivity.class).putExtra("mode", mode));
    }

    /**
     * Recording cap in milliseconds: 1000 * 60 * 3 = 180000, three minutes. At 20 per tick the bar
     * needs 9000 ticks to reach it, and onProgressChanged stops the recording there.
     */
    private static final int RECORD_AUDIO_MAX_LENGTH = 1000 * 60 * 3;
    /**
     * Shortest take the stop button accepts, 3000 ms; the hint shows 3000 / 1000 = 3 seconds.
     */
    private static final int RECORD_AUDIO_MIN_LENGTH = 3 * 1000;

    /**
     * The only message id the progress handler reacts to; removing it ends the tick loop.
     */
    private static final int MESSAGE_PROGRESS = 101;

    @BindView(R.id.book_diy_audio_page_list_view)
    RecyclerView pageListView;
    @BindView(R.id.book_diy_audio_page)
    TextView pageNumHint;
    @BindView(R.id.book_diy_audio_confirm)
    TextView confirm;
    @BindView(R.id.book_diy_audio_mask)
    View mask;

    @BindView(R.id.book_diy_audio_page_img)
    ImageView pageImage;
    @BindView(R.id.book_diy_audio_progress_bar)
    BookDIYAudioSeekBar audioRecordProgress;
    @BindView(R.id.book_diy_audio_operate)
    LinearLayout operate;
    @BindView(R.id.book_diy_audio_play_img)
    ImageView audioPlayImage;
    @BindView(R.id.book_diy_audio_play_text)
    TextView audioPlayText;
    @BindView(R.id.book_diy_audio_record)
    ImageView record;

    private RecorderUtils recorderUtils;

    private BookDIYAudioAdapter adapter;
    private HintDialog overHintDialog;
    private HintDialog backHintDialog;

    /**
     * Only changePlayStatus writes this (see its codes); the click, key, stop and progress
     * handlers all branch on it.
     */
    private int currentRecordStatus;

    /**
     * 0 or 1 from the intent. Mode 1 enables confirm without the adapter's all-done check, and
     * makes quitting restore the saved cloud audio instead of clearing it.
     */
    private int mode;
    /**
     * Same object as the top of the draft manager's stack, so page edits made here are seen
     * through that stack. Null when the stack is empty.
     */
    private BookDIYModel bookDIYModel;
    /**
     * Page whose audio the recorder currently holds. It is null until the first onPageSelect, and
     * a finished recording is dropped while it is null.
     */
    private BookDIYModel.BookDIYPage currentSelectPage;

    /**
     * Read by the upload cancellation signal, which the upload code polls; volatile so the latest
     * write is seen there.
     */
    private volatile boolean isCancelledUpload = false;

    /**
     * Edit mode only: each page's cloud audio as it was on entry, in page order, so quitting can
     * put it back by index.
     */
    private List<String> basicCloudAudioList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_diy_audio;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEvent receives the close event while the
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.book_diy_audio_back).setOnClickListener(this);
        confirm.setOnClickListener(this);
        findViewById(R.id.book_diy_audio_play).setOnClickListener(this);
        findViewById(R.id.book_diy_audio_rerecord).setOnClickListener(this);
        record.setOnClickListener(this);
        audioRecordProgress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initData() {
        // A missing extra yields 0.
        mode = getIntent().getIntExtra("mode", 0);
        recorderUtils = new RecorderUtils(this, this);

        // May be null; the adapter then gets a null list and no page is selected.
        bookDIYModel = BookDIYDraftManager.getInstance().peekModel();

        // Mode 0 starts with nothing recorded and confirm disabled until the adapter's
        // isAllAudioOver check passes. Mode 1 starts ready to play with confirm enabled.
        if (mode == 0) {
            changePlayStatus(0);
            confirm.setText(R.string.book_diy_audio_confirm_clickable);
            confirm.setBackgroundColor(Color.parseColor("#666666"));
            confirm.setEnabled(false);
        } else if (mode == 1) {
            // 编辑
            changePlayStatus(2);
            confirm.setText(R.string.book_diy_audio_confirm_not_clickable);
            confirm.setBackgroundColor(Color.parseColor("#FFC511"));
            confirm.setEnabled(true);

            // Snapshot is taken before any change, one entry per page with nulls kept, so that
            // exit() can restore by the same index.
            if (bookDIYModel != null && bookDIYModel.getDetail() != null) {
                for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
                    basicCloudAudioList.add(page.getCloudAudio());
                }
            }
        }

        adapter = new BookDIYAudioAdapter(this,
                bookDIYModel == null ? null : bookDIYModel.getDetail(),
                this);
        pageListView.setAdapter(adapter);

        if (bookDIYModel != null && bookDIYModel.getDetail() != null && !bookDIYModel.getDetail().isEmpty()) {
            // Selecting the first page loads its image and audio and sets the status from that
            // page's audio, replacing the status chosen by mode above.
            onPageSelect(bookDIYModel.getDetail().get(0));
        }
        // Filled with adapter.getOverSize() and getItemCount(); it is redrawn in
        // onAudioProcessFinish after each recording.
        pageNumHint.setText(getString(R.string.book_diy_audio_page, adapter.getOverSize(), adapter.getItemCount()));
    }


    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.book_diy_audio_back:
                // 返回
                exit();
                break;
            case R.id.book_diy_audio_confirm:
                // 确认
                if (overHintDialog == null) {
                    // Built once and reused; its confirm button leads to onConfirmClick.
                    overHintDialog = new HintDialog.Builder(this)
                            .setTitle(R.string.book_diy_audio_confirm_title)
                            .setContent(R.string.book_diy_audio_confirm_content)
                            .setConfirm(R.string.book_diy_audio_confirm_confirm)
                            .setConfirmListener(this)
                            .build();
                }
                overHintDialog.show();
                break;
            // Toggle: status 2 starts playback and moves to 3; any other status stops playback and
            // returns to 2.
            case R.id.book_diy_audio_play:
                // 播放
                if (currentRecordStatus == 2) {
                    // 播放
                    recorderUtils.startPlay();
                    changePlayStatus(3);
                } else {
                    // 停止
                    recorderUtils.stopPlay();
                    changePlayStatus(2);
                }
                break;
            // The recorder is stopped and reset only while playing. In every case the screen
            // returns to status 0, and the page's stored audio paths are left as they are.
            case R.id.book_diy_audio_rerecord:
                // 重录
                if (currentRecordStatus == 3) {
                    // 播放中先停止
                    recorderUtils.stopPlay();
                    recorderUtils.reset();
                }
                changePlayStatus(0);
                break;
            // While recording, stopping is refused below 3000 ms of bar progress; for example 2500
            // shows the 3 second hint and keeps recording. Otherwise the recorder stops and a
            // loading dialog stays up until onAudioProcessFinish. In other statuses a take begins
            // only if startRecord reports success.
            case R.id.book_diy_audio_record:
                // 录音
                if (currentRecordStatus == 1) {
                    // 结束录音
                    if (audioRecordProgress.getProgress() < RECORD_AUDIO_MIN_LENGTH) {
                        ToastUtils.showShort(getString(R.string.book_diy_audio_min_length_hint,
                                RECORD_AUDIO_MIN_LENGTH / 1000));
                    } else {
                        recorderUtils.stopRecord();
                        loadingDailogShow();
                    }
                } else if (recorderUtils.startRecord()) {
                    changePlayStatus(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 768 carrying AudioFile entries. Only the first file is used, and
        // nothing happens without a selected page.
        if (requestCode == 768 && resultCode == Activity.RESULT_OK) {
            List<AudioFile> audioList = data.getParcelableArrayListExtra("ResultPickAudio");
            if (audioList != null && !audioList.isEmpty() && currentSelectPage != null) {
                recorderUtils.loadAudio(audioList.get(0).getPath());
                // Picked files are stored with false as the last argument; recordings in
                // onAudioProcessFinish pass true.
                adapter.changeAudioPath(currentSelectPage, audioList.get(0).getPath(), false);
                changePlayStatus(2);

                // Same confirm rule as after recording: enabled when the adapter reports all audio
                // done, or always in mode 1.
                if (adapter.isAllAudioOver() || mode == 1) {
                    confirm.setBackgroundColor(Color.parseColor("#FFC511"));
                    confirm.setEnabled(true);
                } else {
                    confirm.setBackgroundColor(Color.parseColor("#666666"));
                    confirm.setEnabled(false);
                }
                loadingDialogDismiss();
            }
        }
    }

    /**
     * Recording and playback are stopped when the activity leaves the screen. Stopped playback
     * returns the status to recorded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (currentRecordStatus == 3) {
            recorderUtils.stopPlay();
            changePlayStatus(2);
        } else if (currentRecordStatus == 1) {
            recorderUtils.stopRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting tick loop, which would otherwise keep posting after the screen
        // is gone.
        progressHandler.removeMessages(MESSAGE_PROGRESS);
        // Frees the recorder created in initData.
        recorderUtils.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拦截录音过程中返回
        if (keyCode == KeyEvent.KEYCODE_BACK && currentRecordStatus == 1) {
            // Consuming the back key-up keeps onBackPressed, and so the exit dialog, from running
            // during a recording.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Every orientation request made on this activity is dropped.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 禁止自动旋转
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConfirmClick(HintDialog dialog) {
        // The loading dialog stays up until the upload stream completes or an upload fails.
        overHintDialog.dismiss();
        loadingDailogShow();
        uploadAudio();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Called with the processed recording's path. runOnUiThread runs the block at once on the main
     * thread and posts it from any other thread, so the views are always touched on the main
     * thread.
     */
    @Override
    public void onAudioProcessFinish(String audioPath) {
        if (currentSelectPage == null) {
            return;
        }
        runOnUiThread(() -> {
            recorderUtils.loadAudio(audioPath);
            // Recordings are stored with true as the last argument, picked files with false.
            adapter.changeAudioPath(currentSelectPage, audioPath, true);
            changePlayStatus(2);

            if (adapter.isAllAudioOver() || mode == 1) {
                // 编辑模式下不用录完所有音频也可以下一步
                confirm.setBackgroundColor(Color.parseColor("#FFC511"));
                confirm.setEnabled(true);
            } else {
                confirm.setBackgroundColor(Color.parseColor("#666666"));
                confirm.setEnabled(false);
            }

            // The done count may have changed, so the page hint is redrawn.
            pageNumHint.setText(getString(R.string.book_diy_audio_page, adapter.getOverSize(), adapter.getItemCount()));

            loadingDialogDismiss();
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends the status goes back to 2, which hides the bar and stops the ticks.
        changePlayStatus(2);
    }

    @Override
    public void onPageSelect(BookDIYModel.BookDIYPage selectPage) {
        // An in-memory cropped bitmap is used when present. Otherwise the cloud image loads
        // asynchronously through Glide and is shown when it arrives.
        if (selectPage.getImageCut() != null) {
            pageImage.setImageBitmap(selectPage.getImageCut());
        } else {
            Glide.with(this).asBitmap().load(selectPage.getCloudImg()).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        pageImage.setImageBitmap(resource);
                    }
                }
            });
        }

        // The adapter gets the previous page (null on the first call) and the new one before the
        // field is overwritten, so these two lines must keep this order.
        adapter.changeSelectPage(this.currentSelectPage, selectPage);
        this.currentSelectPage = selectPage;

        // The recorder is reset first so the old page's audio is gone. A non-empty local path
        // wins; otherwise the cloud path is loaded, which may itself be empty.
        recorderUtils.reset();
        if (TextUtils.isEmpty(selectPage.getLocalAudio())) {
            recorderUtils.loadAudio(selectPage.getCloudAudio());
        } else {
            recorderUtils.loadAudio(selectPage.getLocalAudio());
        }

        // Either path makes the page count as recorded (status 2); with neither, the record button
        // shows (status 0).
        if ((!TextUtils.isEmpty(selectPage.getCloudAudio())) || (!TextUtils.isEmpty(selectPage.getLocalAudio()))) {
            changePlayStatus(2);
        } else {
            changePlayStatus(0);
        }
    }

    /**
     * The single place that sets currentRecordStatus and the matching controls. Entering 1 or 3
     * restarts the tick loop from 0; entering 0 or 2 stops it and hides the bar.
     */
    private void changePlayStatus(int status) {
        // 0 未录制；1 录制中；2 录制完成；3 播放中
        currentRecordStatus = status;
        switch (status) {
            case 0:
                // 未录制
                operate.setVisibility(View.GONE);
                record.setVisibility(View.VISIBLE);
                record.setImageResource(R.mipmap.book_diy_audio_un_record);
                progressHandler.removeMessages(MESSAGE_PROGRESS);
                audioRecordProgress.setVisibility(View.GONE);
                audioRecordProgress.setProgress(0);
                break;
            case 1:
                // 录制中
                operate.setVisibility(View.GONE);
                record.setVisibility(View.VISIBLE);
                record.setImageResource(R.mipmap.book_diy_audio_record);
                mask.setVisibility(View.VISIBLE);
                progressHandler.removeMessages(MESSAGE_PROGRESS);
                audioRecordProgress.setProgress(0);
                // The recording bar runs to the fixed 180000 ms cap and can't be dragged.
                audioRecordProgress.setMax(RECORD_AUDIO_MAX_LENGTH);
                audioRecordProgress.setTouchable(false);
                audioRecordProgress.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(MESSAGE_PROGRESS);
                break;
            case 2:
                // 录制完成
                operate.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                audioPlayImage.setImageResource(R.mipmap.book_diy_audio_play);
                audioPlayText.setText(R.string.book_diy_audio_play);
                // 结束状态，移除播放音频监听，隐藏计时Bar
                progressHandler.removeMessages(MESSAGE_PROGRESS);
                audioRecordProgress.setVisibility(View.GONE);
                audioRecordProgress.setProgress(0);
                break;
            case 3:
                // 播放中
                operate.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
                audioPlayImage.setImageResource(R.mipmap.book_diy_audio_stop);
                audioPlayText.setText(R.string.book_diy_audio_play_stop);
                // 重置进度，最大值为音频时长
                audioRecordProgress.setProgress(0);
                // The playback bar's max is the loaded audio's duration, and the bar can be
                // dragged; onStopTrackingTouch seeks to where it is dropped.
                audioRecordProgress.setMax(recorderUtils.getDuration());
                audioRecordProgress.setTouchable(true);
                audioRecordProgress.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(MESSAGE_PROGRESS);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Acts only during recording: once ticks reach the max the recorder stops, ending a 3
        // minute take automatically. Reaching the max during playback does nothing here.
        if (currentRecordStatus == 1 && progress == seekBar.getMax()) {
            recorderUtils.stopRecord();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar max is the recorder's duration, so the dropped progress value is passed straight
        // through as the seek position.
        recorderUtils.seekTo(seekBar.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Event id 1040 closes this screen; other ids are ignored.
        switch (event.getEventId()) {
            case 1040:
                finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (BookDIYAudioActivity.class) {
                // 每20毫秒推进一次进度条
                if (msg.what == MESSAGE_PROGRESS) {
                    int progress = audioRecordProgress.getProgress();
                    int max = audioRecordProgress.getMax();
                    Log.e("test", progress + "," + max);
                    // With a max of 0 the bar is not advanced, but the loop keeps posting.
                    if (progressHandler != null && max > 0) {
                        audioRecordProgress.setProgress(progress + 20);
                    }
                    sendMessageDelayed(obtainMessage(MESSAGE_PROGRESS), 20);
                }
            }

        }
    };

    /**
     * Only logs the upload percentage for each key.
     */
    private UpProgressHandler upProgressHandler = new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            // 进度百分比
            Log.i("上传进度", key + ": " + percent);
        }
    };

    /**
     * Lets the uploads poll isCancelledUpload.
     */
    private UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return isCancelledUpload;
        }
    };

    /**
     * Runs on an io thread and uploads each page that has a local but no cloud audio. It opens
     * BookDIYInfoActivity on the main thread once every started upload has succeeded. A
     * one-element array holds the pending count because the lambda can only capture effectively
     * final locals.
     */
    private void uploadAudio() {
        Observable
                .create((ObservableOnSubscribe<BookDIYModel.BookDIYPage>) emitter -> {
                    int[] hasLocalSize = {0};

                    for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
                        if (!TextUtils.isEmpty(page.getLocalAudio()) && TextUtils.isEmpty(page.getCloudAudio())) {

                            // Example: three pages with two needing upload bring the count to 2.
                            // The first success drops it to 1 and emits onNext; the second drops
                            // it to 0 and completes.
                            hasLocalSize[0]++;
                            UploadUtils.uploadDIYBookResource(UploadUtils.ResourceType.AUDIO,
                                    SspPrefUtils.getString("diy_qiniu_token", ""),
                                    SspPrefUtils.getString("diy_qiniu_domain", ""),
                                    page.getLocalAudio(), bookDIYModel.getId(), page.getPage(),
                                    upProgressHandler, upCancellationSignal, new OnUploadAudioRequestCallback(page) {
                                @Override
                                public void onUploadSuccess(String cloundAudionPath) {
                                    // The cloud path is written into the shared page model, so a
                                    // later confirm skips this page.
                                    bookDIYPage.setCloudAudio(cloundAudionPath);

                                    hasLocalSize[0]--;
                                    if (hasLocalSize[0] == 0) {
                                        emitter.onComplete();
                                    } else {
                                        emitter.onNext(bookDIYPage);
                                    }
                                }

                                // A failure or error only shows a toast and closes the loading
                                // dialog. The stream is neither completed nor errored, so the next
                                // screen does not open.
                                @Override
                                public void onUploadFailed(String msg) {
                                    ToastUtils.showShort(msg);
                                    loadingDialogDismiss();
                                }

                                @Override
                                public void onUploadError(String errorMsg) {
                                    ToastUtils.showShort(errorMsg);
                                    loadingDialogDismiss();
                                }
                            });

                        }
                        // Every page is deselected, whether or not it needed an upload.
                        page.setSelected(false);
                    }

                    // With nothing to upload, for example when every page already has cloud audio,
                    // the stream completes at once.
                    if (hasLocalSize[0] == 0) {
                        emitter.onComplete();
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookDIYModel.BookDIYPage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BookDIYModel.BookDIYPage page) {
                        Log.d("upload success", page.getCloudAudio());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs on the main thread because of observeOn.
                    @Override
                    public void onComplete() {
                        loadingDialogDismiss();
                        BookDIYInfoActivity.start(BookDIYAudioActivity.this);
                    }
                });
    }

    /**
     * Asks before leaving, using a dialog built once. Only its cancel button, labelled quit, has a
     * listener here; it discards this screen's audio changes and closes.
     */
    private void exit() {
        if (backHintDialog == null) {
            backHintDialog = new HintDialog.Builder(this)
                    .setTitle(R.string.book_diy_audio_back_title)
                    .setContent(R.string.book_diy_audio_back_content)
                    .setConfirm(R.string.book_diy_audio_back_confirm)
                    .setCancel(R.string.quit)
                    .setCancelListener(() -> {
                        // The cleanup runs on an io thread without being awaited; finish() below
                        // is called right away.
                        if (bookDIYModel != null && bookDIYModel.getDetail() != null && !bookDIYModel.getDetail().isEmpty()) {
                            Observable
                                    .create((ObservableOnSubscribe<BookDIYModel.BookDIYPage>) emitter -> {
                                        for (BookDIYModel.BookDIYPage page : bookDIYModel.getDetail()) {
                                            if (!TextUtils.isEmpty(page.getLocalAudio())) {
                                                Log.d("delete audio file", page.getLocalAudio());
                                                // Local recordings are deleted and their paths
                                                // cleared in every mode.
                                                FileUtils.delete(new File(page.getLocalAudio()));
                                                page.setLocalAudio(null);
                                            }
                                            // Mode 0 clears the cloud audio. Edit mode restores
                                            // the value saved in initData by page index, so the
                                            // page at index 2 gets basicCloudAudioList.get(2);
                                            // this is skipped when the snapshot is shorter than
                                            // the list.
                                            if (mode == 0) {
                                                page.setCloudAudio(null);
                                            } else {
                                                int index = bookDIYModel.getDetail().indexOf(page);
                                                if (basicCloudAudioList.size() > index) {
                                                    page.setCloudAudio(basicCloudAudioList.get(index));
                                                }
                                            }
                                            page.setSelected(false);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .subscribe();
                        }
                        finish();
                    })
                    .build();
        }
        backHintDialog.show();
    }

}
