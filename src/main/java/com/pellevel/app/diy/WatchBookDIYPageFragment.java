/*
 * Shows one book page in the pager and plays its audio, then posts event 1044 to say the page is
 * done. It posts when the audio completes or, for a page without audio, 3000 ms after the page
 * becomes current, and only while this fragment is the visible one. setUserVisibleHint and onStart
 * start or restart the page, and leaving it or onStop cancels the timer and pauses the player.
 * Page 1 waits for event 1047 before its first start. Volume follows events 1042 and 1043 and,
 * when the player is set up in onViewCreated, the shared WatchBookDIYActivity.sCurrentVoiceStatus.
 */
package com.pellevel.app.diy;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellevel.app.R;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.utils.ToastUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchBookDIYPageFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ImageView pageImg;

    private MediaPlayer audioPlayer;
    /**
     * Lets setUserVisibleHint pause only a player that was actually started.
     */
    private boolean isPlaying = false;
    /**
     * Set in onPrepared and cleared in onDestroy; start and pause are attempted only while it is
     * true.
     */
    private boolean isPrepare = false;

    /**
     * True only until this instance first creates its view. During that first creation page 1
     * skips its timer and audio setup and leaves it to event 1047.
     */
    private boolean isFrist = true;


    private BookDIYModel.BookDIYPage bookDIYPage;

    // pages without audio report completion after a delay
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 101 is the done-timer for pages without audio. Checking visibility stops a
            // page that is prepared but off screen from advancing the book.
            if (getUserVisibleHint())
                EventBus.getDefault().post(new EventBean(1044, ""));
        }
    };

    /**
     * Puts the page and background in the arguments, and onViewCreated reads both back under the
     * same keys.
     */
    public static WatchBookDIYPageFragment create(BookDIYModel.BookDIYPage page, int bgResource) {
        WatchBookDIYPageFragment fragment = new WatchBookDIYPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookDIYPage", page);
        bundle.putInt("bgResource", bgResource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_book_diy_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageImg = view.findViewById(R.id.watch_book_diy_pager_item_img);
        // A new player is made for each view creation, and onDestroy releases it.
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setOnCompletionListener(this);
        audioPlayer.setOnPreparedListener(this);
        bookDIYPage = (BookDIYModel.BookDIYPage) getArguments().getSerializable("bookDIYPage");
        view.setBackgroundResource(getArguments().getInt("bgResource"));
        if (bookDIYPage != null) {

            // Page 1 skips this block on its first view creation and runs it on later ones. For
            // example, page 3 with no audio starts the 3000 ms timer, and page 3 with a URL starts
            // preparing.
            if (!(bookDIYPage.getPage() == 1 && isFrist)) {
                if (TextUtils.isEmpty(bookDIYPage.getCloudAudio())) {
                    // The timer runs even while the page is hidden, and handleMessage checks
                    // visibility when it fires.
                    handler.sendEmptyMessageDelayed(101, 3000);
                } else {
                    // Moves onStart and setUserVisibleHint onto the player path instead of the
                    // timer path.
                    nullAudio = false;
                    try {
                        audioPlayer.setDataSource(bookDIYPage.getCloudAudio());
                        // Reads the shared mode because a 1042 or 1043 event may have been posted
                        // before this player existed.
                        if (WatchBookDIYActivity.sCurrentVoiceStatus == WatchBookDIYActivity.VOICE_VOCAL) {
                            audioPlayer.setVolume(1, 1);
                        } else {
                            audioPlayer.setVolume(0, 0);
                        }
                        // Prepares in the background, and onPrepared starts playback only if the
                        // page is visible at that moment.
                        audioPlayer.prepareAsync();
                    } catch (IOException e) {
                        // Shows the error text as a toast, and isPrepare stays false.
                        ToastUtils.showShort(e.getMessage());
                    }
                }
            }
            if (isFrist)
                isFrist = false;
            // Uses the cropped bitmap held in memory when there is one, and otherwise loads the
            // cloud image with Glide.
            if (bookDIYPage.getImageCut() != null) {
                pageImg.setImageBitmap(bookDIYPage.getImageCut());
            } else {
                Glide.with(getActivity()).asBitmap().load(bookDIYPage.getCloudImg()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            pageImg.setImageBitmap(resource);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stays true until this page gets a non-empty audio URL, and picks the timer path or the
     * player path.
     */
    private boolean nullAudio = true;

    /** Set once event 1047 has started page 1. */
    private boolean firstPageStarted = false;

    /**
     * Every page instance registers, so each one receives every event, and onDestroy unregisters
     * it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * When the app returns to a visible page, this re-arms the timer for a page without audio or
     * resumes a prepared player from where it was paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            // Page 1 is left out here until event 1047 has started its timer or audio.
            if (nullAudio && (bookDIYPage.getPage() != 1 || firstPageStarted)) {
                handler.sendEmptyMessageDelayed(101, 3000);
                return;
            }
            if (isPrepare) {
                audioPlayer.start();
                isPlaying = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending timer and pauses the player so the book doesn't advance while
        // stopped.
        handler.removeMessages(101);
        if (audioPlayer != null && isPrepare) {
            audioPlayer.pause();

            isPlaying = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(101);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        isPrepare = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (bookDIYPage == null) {
            return;
        }
        if (isVisibleToUser) {
            if (nullAudio && (bookDIYPage.getPage() != 1 || firstPageStarted)) {
                handler.sendEmptyMessageDelayed(101, 3000);
                return;
            }
            if (audioPlayer != null && isPrepare) {
                // Seeking to 0 makes a page that is shown again replay from its beginning.
                audioPlayer.start();
                audioPlayer.seekTo(0);
                isPlaying = true;
            }
        } else {
            // Leaving the page cancels its timer and pauses its audio.
            handler.removeMessages(101);
            if (audioPlayer != null && isPrepare && isPlaying) {
                audioPlayer.pause();
                isPlaying = false;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reports done only while visible, then pauses the player and ignores any exception from
        // that.
        if (getUserVisibleHint())
            EventBus.getDefault().post(new EventBean(1044, ""));
        try {
            mp.pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepare = true;

        // If the page is hidden when preparation finishes, playback waits for
        // setUserVisibleHint(true) or onStart.
        if (getUserVisibleHint()) {
            mp.start();
            isPlaying = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        switch (eventBean.getEventId()) {
            case 1042: // sound on
                if (audioPlayer != null) {
                    audioPlayer.setVolume(1, 1);
                }
                break;
            case 1043: // mute

                if (audioPlayer != null)
                    audioPlayer.setVolume(0, 0);
                break;
            // Every page receives this event, but only the page-1 instance acts on it. Setting
            // firstPageStarted lets its later onStart and visibility changes take the normal path,
            // and it then starts either the timer or audio preparation.
            case 1047: // first page may start its audio
                if (bookDIYPage != null && bookDIYPage.getPage() == 1) {
                    firstPageStarted = true;
                    if (TextUtils.isEmpty(bookDIYPage.getCloudAudio())) {
                        handler.sendEmptyMessageDelayed(101, 3000);
                        return;
                    }
                    nullAudio = false;
                    try {
                        if (TextUtils.isEmpty(bookDIYPage.getCloudAudio())) {
                            handler.sendEmptyMessageDelayed(101, 3000);
                            return;
                        }
                        nullAudio = false;
                        audioPlayer.setDataSource(bookDIYPage.getCloudAudio());
                        audioPlayer.prepareAsync();
                    } catch (IOException e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                }
                break;
        }
    }

}
