// Stand-in for CameraView (com.otaliastudios:cameraview, not served). The camera is a device this stand-in does not
// drive: it is a plain view that "opens" with its lifecycle owner (onCameraOpened on each resume)
// and, when asked for a snapshot, plays the shutter sound if enabled and delivers what the view shows as a JPEG
// picture through the listeners.
package com.otaliastudios.cameraview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout implements LifecycleObserver {
    private final List<CameraListener> mListeners = new ArrayList<>();
    private Lifecycle mLifecycle;
    private boolean mPlaySounds = true;
    private boolean mOpened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view opens when owner resumes, closes when it pauses, and lets go of it when it is destroyed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
        }
        mLifecycle = owner.getLifecycle();
        mLifecycle.addObserver(this);
    }

    public void addCameraListener(CameraListener listener) {
        mListeners.add(listener);
    }

    public void setPlaySounds(boolean playSounds) {
        mPlaySounds = playSounds;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void open() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        CameraOptions options = new CameraOptions();
        for (CameraListener listener : new ArrayList<>(mListeners)) {
            listener.onCameraOpened(options);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void close() {
        // Closing tells no listener here; the library calls onCameraClosed on each one.
        mOpened = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        close();
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }
    }

    /** Delivers what the view shows as a JPEG picture, on the main thread after this call returns. */
    public void takePictureSnapshot() {
        if (mPlaySounds) {
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        final PictureResult result = new PictureResult(jpeg.toByteArray());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(mListeners)) {
                    listener.onPictureTaken(result);
                }
            }
        });
    }
}
