package com.pellevel.app.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.pellevel.app.Host;
import com.pellevel.app.R;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

/** What the tests of this package do on screen as a user, and the device's display and media engine for the video player. */
final class Screen {
    private Screen() {
    }



    /** Every view with this id under the root, shown or not, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /**
     * Depth-first with each parent before its children, so the root itself comes first when its id
     * matches.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }



    /**
     * Host.find gives null when no view has this id, so clicking an id that is not on screen
     * throws NullPointerException.
     */
    static Activity click(int id) throws Exception {
        Host.find(id).performClick();
        return Host.run(2000);
    }

    /**
     * The display and the media engine of a device: every media file is a video of the given length
     * that shows its first frame 200 ms in, and the player's texture view gets its surface. (The host
     * skips events the app's clock has already passed when the player's thread starts playing, so
     * the first frame comes later than any one step of that clock.)
     */
    static void play(Jzvd player, int seconds) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The length is in milliseconds, so 30 seconds gives 30000.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
            info.scheduleInfoAtOffset(200, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        // The player gets its surface as the display would hand it one, at 320 by 180.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // the player's own thread runs in real time (slower on a cold JVM), so the app's clock may not outrun it
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && player.state != Jzvd.STATE_PLAYING; ) {
            Host.runInRealTime(100);
            // Off Wi-Fi the player asks once before it streams; the user goes on.
            View goOn = Host.find(R.id.iv_video_wifi_tips_play);
            if (goOn != null) goOn.performClick();
        }
    }
}
