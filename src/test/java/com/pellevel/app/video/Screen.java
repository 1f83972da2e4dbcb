package com.pellevel.app.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

/** What the tests of this package do on screen as a user, and the device's display and media engine for the video player. */
final class Screen {
    private Screen() {
    }

    /** Logged in before (token, login flag and mobile stored as LoginActivity stores them): the launcher opens the main screen. */
    static Activity main(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.login(mobile);
        SspPrefUtils.setString("mobile", mobile);
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        return Host.run(1500);
    }

    /** The shown view with this id, newest window first. */
    static View find(int id) {
        List<View> windows = Host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Every view with this id under the root, shown or not, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Taps the control that holds this text (newest window first) and lets the app answer. */
    static Activity tap(String text) throws Exception {
        List<View> windows = Host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (tapIn(windows.get(i), text)) return Host.run(2000);
        }
        throw new AssertionError("nothing to tap with text " + text + "\n" + Host.screen());
    }

    private static boolean tapIn(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) if (tapIn(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        if (!(v instanceof TextView) || !text.contentEquals(((TextView) v).getText())) return false;
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) return c.performClick();
        }
        return false;
    }

    static Activity click(int id) throws Exception {
        find(id).performClick();
        return Host.run(2000);
    }

    /**
     * The display and the media engine of a device: every media file is a video of the given length
     * that shows its first frame 10 ms in, and the player's texture view gets its surface.
     */
    static void play(Jzvd player, int seconds) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        for (int t = 0; t < 3000 && player.state != Jzvd.STATE_PLAYING; t += 100) {
            Host.run(100);
            // Off Wi-Fi the player asks once before it streams; the user goes on.
            View goOn = find(R.id.iv_video_wifi_tips_play);
            if (goOn != null) goOn.performClick();
        }
    }
}
