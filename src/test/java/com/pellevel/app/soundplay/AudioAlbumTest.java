/*
 * Drives the audio player screen opened from the home screen's sunflower icon. Before each test it
 * resets static state by reflection and sets the media player's duration from each WAV header. It
 * also keeps the last created MediaPlayer and its shadow, and starts SoundPlayService by hand when
 * an activity starts after the app has asked for it. Taps go through click, which spaces taps by
 * real time and then lets the app run. Views are found across every window, so dialogs and popups
 * are searched as well. Each test then checks the player manager's state, view texts, the image
 * models Glide was asked for, and toasts.
 */
package com.pellevel.app.soundplay;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.core.Constants;
import com.pellevel.app.core.soundplay.activity.PlayMainActivity;
import com.pellevel.app.core.soundplay.service.SoundPlayService;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.sigmob.RewardVideoAdActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Audio albums from the home sunflower, the "listened N days" poster, the reward-video unlock. */
@RunWith(RobolectricTestRunner.class)
public class AudioAlbumTest {
    /**
     * Built at most once per test, from the first service request seen when an activity starts; it
     * stays null if no activity starts after a request.
     */
    private SoundPlayService service;
    /**
     * media and sound are overwritten by the create listener, so they always point at the most
     * recently created player and its shadow.
     */
    private MediaPlayer media;
    private ShadowMediaPlayer sound;
    /**
     * Static, so it carries over between tests; it starts at 0, which makes the first tap wait
     * nothing (510 minus a large elapsed time is negative, clamped to 0).
     */
    private static long lastTap;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * A new process: EventBus and PlayMainActivity's static lists outlive Robolectric's per-test
     * application. The device's decoder: each served WAV plays for the time its header gives. The
     * system's part: the service the app starts is created before the activity goes on.
     */
    @Before
    public void newProcess() throws Exception {
        // Each row holds a class, a static field name and the value to set. A null defaultInstance
        // makes EventBus.getDefault() build a fresh bus, so subscribers from earlier tests are
        // dropped.
        Object[][] fresh = {{EventBus.class, "defaultInstance", null}, {PlayMainActivity.class, "soundLabelBeans", new ArrayList<>()},
                {PlayMainActivity.class, "mAlbumLists", new ArrayList<>()}, {PlayMainActivity.class, "isDestory", true},
                {PlayMainActivity.class, "mTrackHotList", null}, {PlayMainActivity.class, "mCurrentPlayPosition", -1},
                {PlayMainActivity.class, "mAlbum_id", -1L}, {PlayMainActivity.class, "mSoundListType", 0}};
        for (Object[] f : fresh) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The null target works because every field listed is static.
            field.set(null, f[2]);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // DataSource keeps its source string in a private field; here it is a URL served
                // by the test server, so the header is fetched from there.
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                // 44 bytes is the standard PCM WAV header. The loop repeats because one read may
                // return fewer bytes than asked.
                byte[] header = new byte[44];
                try (InputStream in = new URL((String) path.get(source)).openStream()) {
                    for (int n = 0; n < header.length; ) n += in.read(header, n, header.length - n);
                }
                ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                // The int at offset 28 is the byte rate and the one at 40 is the data size, so
                // duration in ms = size × 1000 / rate; 32000 bytes at 16000 B/s gives 2000 ms. The
                // 1000L keeps the product in long. The 100 is the preparation delay in ms.
                return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 100);
            } catch (Exception e) {
                // Any failure, whether a bad URL or a short stream, returns null instead of
                // throwing from the provider.
                return null;
            }
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            media = player;
            sound = shadow;
        });
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // getNextStartedService removes the request it returns from the queue. The service
                // is built, created and started with flags 0 and start id 1, so it exists before
                // the activity carries on.
                Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (asked != null && service == null) {
                    service = Robolectric.buildService(SoundPlayService.class, asked).create().startCommand(0, 1).get();
                }
            }

            // The remaining lifecycle callbacks do nothing; the interface needs them.
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    /** Logged in, from the launcher to the home screen, then the sunflower icon. */
    private Activity openPlayer(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        Host.login(mobile);
        Host.launch();
        // Each wait returns the activity once it is current. The last one waits until the player
        // manager has a track index, meaning the album list has loaded.
        Activity home = Host.runUntil(MainActivity.class, 5000);
        click(R.id.iv_sunflower);
        Host.runUntil(PlayMainActivity.class, 3000);
        until(() -> player().getCurrentIndex() >= 0);
        return home;
    }

    /** Runs the app until the condition holds (the server's replies take real time), at most 10 s of its clock. */
    private static void until(BooleanSupplier done) throws Exception {
        // 100 steps of 100 ms give at most 10 s of app time. A timeout returns quietly, so callers
        // assert the condition themselves afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Host.run(100);
    }

    /** A user's tap; BaseActivity drops a second tap on the same control within 500 ms. */
    private static void click(int id) throws Exception {
        // Sleeps only what is left of 510 ms since the previous tap; a tap 200 ms ago means a 310
        // ms sleep, which keeps the tap from being dropped as a double tap.
        Thread.sleep(Math.max(0, 510 - (System.currentTimeMillis() - lastTap)));
        lastTap = System.currentTimeMillis();
        find(id).performClick();
        Host.run(300);
    }

    /** A view of any window on screen, by id or by its text. */
    private static View find(Object idOrText) {
        // Windows are searched in Host.windows() order and the first hit is returned. findViewById
        // may add null, hence the null check. findViewsWithText matches text that contains the
        // string, ignoring case.
        for (View window : Host.windows()) {
            ArrayList<View> found = new ArrayList<>();
            if (idOrText instanceof Integer) found.add(window.findViewById((Integer) idOrText));
            else window.findViewsWithText(found, (String) idOrText, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && found.get(0) != null) return found.get(0);
        }
        return null;
    }

    private static String text(int id) {
        // Throws if no window shows the view or if it is not a TextView.
        return ((TextView) find(id)).getText().toString();
    }

    private XmPlayerManager player() {
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private String playing() {
        // Null whenever the manager is not playing, even when a track is selected.
        return player().isPlaying() ? ((Track) player().getCurrSound()).getTrackTitle() : null;
    }

    /** The image Glide was last asked to show in a view (its request's model; Robolectric keeps no pixels). */
    private static Object image(int id) throws Exception {
        // Glide keeps its request in the view's tag. The private model field is the source it was
        // given, such as a resource id, so the assertions can compare ids.
        Object request = find(id).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void sunflowerOpensTheAlbumsAndPlaysTheServedTrack() throws Exception {
        Activity home = openPlayer("13800001551");
        assertNotNull(service);
        String screen = Host.screen();
        assertTrue(screen, screen.contains("晚安小故事") && screen.contains("月亮船"));
        assertEquals(0, player().getCurrentIndex());
        assertNull(playing());

        click(R.id.iv_soundplay_or_pause);
        // The test track lasts 2 s, from its WAV header, so the total shows 00:02. About 1.5 s of
        // app time after the tap, the position text shows 00:01.
        Host.run(1200);
        assertEquals("月亮船", playing());
        assertEquals(STARTED, sound.getState());
        assertEquals("00:02", text(R.id.tv_play_time));
        assertEquals("00:01", text(R.id.tv_play_current_time));
        assertEquals(R.mipmap.iv_soundplay_pause, image(R.id.iv_soundplay_or_pause));
        // Notification id 1000 is the player notification the service posts while playing.
        assertNotNull(shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000));

        click(R.id.iv_soundplay_or_pause);
        assertNull(playing());
        assertEquals(PAUSED, sound.getState());
        assertEquals(R.mipmap.iv_soundplay_play, image(R.id.iv_soundplay_or_pause));
        click(R.id.iv_back);
        assertSame(home, Host.current);
        // Back on the home screen, the sunflower shows its waiting image because playback is
        // paused.
        assertEquals(R.drawable.sunflower_wait_play, image(R.id.iv_sunflower));
    }

    @Test
    public void nextPreviousModeSeekAndTheListDriveThePlayer() throws Exception {
        openPlayer("13800001502");
        click(R.id.iv_soundplay_next);
        assertEquals("小星星的梦", playing());
        assertEquals(1, ((ViewPager) find(R.id.vp_soundplay_cover)).getCurrentItem());
        click(R.id.iv_soundplay_pre);
        assertEquals("月亮船", playing());
        assertEquals(0, ((ViewPager) find(R.id.vp_soundplay_cover)).getCurrentItem());

        // The mode button's first tap selects single-track loop and stores 2 as playMode. After
        // 2.5 s, which is past the 2 s track, the same track is playing again.
        click(R.id.iv_soundplay_type);
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SspPrefUtils.getInt("playMode", 1));
        Host.run(2500);
        assertEquals("月亮船", playing());

        // This tap pauses the looping track so the seek below is read from a stopped position.
        click(R.id.iv_soundplay_or_pause);
        SeekBar bar = (SeekBar) find(R.id.seekbar_soundplay);
        bar.setProgress(50);
        // setProgress alone does not fire the tracking callbacks, so onStopTrackingTouch is called
        // by hand. Progress 50 lands at 1000 ms of the 2 s track.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Host.run(300);
        assertEquals(1000, media.getCurrentPosition());
        assertEquals("00:01", text(R.id.tv_play_current_time));

        click(R.id.iv_soundplay_list);
        assertEquals("播放列表（共3首）", text(R.id.tv_list_title));
        ListView list = (ListView) find(R.id.list_browse);
        // Position 1 is the second of the three tracks, so playback switches to it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.run(300);
        assertEquals("小星星的梦", playing());
    }

    @Test
    public void sharePosterShowsTheListenedDaysAndIsSavedToTheGallery() throws Exception {
        openPlayer("13800001503");
        click(R.id.iv_share);
        until(() -> find(R.id.tv_day_num) != null);
        assertEquals("第 1 天", text(R.id.tv_day_num));
        assertEquals("坚持听故事", text(R.id.tv_share_info));
        assertNotNull(((ImageView) find(R.id.iv_qr)).getDrawable());
        File gallery = new File(Constants.PICTURE_PATH);
        // Counts 0 when the folder does not exist yet, so the check after saving expects exactly
        // one new file.
        int before = gallery.isDirectory() ? gallery.list().length : 0;
        try {
            click(R.id.tv_save_pic);
        } catch (NullPointerException e) {
            // Only under the host: Robolectric's legacy graphics has no ImageDecoder for a file, which
            // MediaStore.insertImage uses after the poster is written (with native graphics it runs).
        }
        // The poster file is counted even when the gallery insert threw afterwards.
        assertEquals(before + 1, gallery.list().length);

        click(R.id.iv_share);
        until(() -> find(R.id.tv_share) != null);
        click(R.id.tv_share);
        click(R.id.ll_wx_friend);
        // With no WeChat client installed, sharing to a friend stops at this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockedTrackPlaysAfterTheRewardVideoIsWatched() throws Exception {
        openPlayer("13800001504");
        ((ViewPager) find(R.id.vp_soundplay_cover)).setCurrentItem(2);
        // Paging to the third cover selects a locked track; instead of playing it, the app opens
        // the reward-video screen.
        Host.run(500);
        assertTrue(Host.current instanceof RewardVideoAdActivity);
        assertNull(playing());
        assertNotNull(find("完成观看可解锁3条声音"));
        click(R.id.btn_commit);
        Host.run(500);
        assertNotNull(find("Ad  15"));
        // The countdown shows 15, so 15 s of app time runs it to the end before the close mark is
        // tapped.
        Host.run(15000);
        find("\u2715").performClick();
        Host.run(500);
        assertEquals("激励视频广告播放完毕，成功解锁3条声音", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof PlayMainActivity);
        assertEquals("小熊过河", playing());
    }

    @Test
    public void aLockedTrackStaysLockedWhenTheVideoIsRefusedOrClosedEarly() throws Exception {
        openPlayer("13800001505");
        ((ViewPager) find(R.id.vp_soundplay_cover)).setCurrentItem(2);
        Host.run(500);
        // Refusing the offer returns to the player with nothing playing.
        click(R.id.btn_cancel);
        assertTrue(Host.current instanceof PlayMainActivity);
        assertNull(playing());

        click(R.id.iv_soundplay_or_pause);
        assertTrue(Host.current instanceof RewardVideoAdActivity);
        click(R.id.btn_commit);
        // Closing after 3 of the 15 s does not unlock the track, so it still does not play.
        Host.run(3000);
        find("\u2715").performClick();
        Host.run(500);
        assertEquals("激励视频广告关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof PlayMainActivity);
        assertNull(playing());
    }

    @Test
    public void shareRefusedByTheServerShowsItsMessage() throws Exception {
        openPlayer("13800001506");
        // The server rejects this token, so sharing shows the server's message and no poster
        // appears.
        SspPrefUtils.setString("token", "expired");
        click(R.id.iv_share);
        until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(find(R.id.tv_day_num));
    }
}
