/*
 * Tests the right-hand drawer, opened through the Mine tab and its settings button, with the app
 * logged in by Host.main. One test runs each item in turn: the version check, cache cleaning, the
 * camera and eye switches, the help, use and VIP screens, login, and exit, which must kill the
 * process. Two update tests publish version 9 on the server, plain and forced, and check the
 * package downloaded and the install intent recorded in Host.outside. The @After publishes version
 * 8 again so the next test sees no update.
 */
package com.pellevel.app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.UseActivity;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import static com.pellevel.app.Host.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The right-hand drawer's items; the update check on start and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The package bytes the server publishes for version 9; the downloaded file must match them
     * byte for byte.
     */
    private static final byte[] APK = "stand-in APK of version 1.0.9".getBytes();

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void installedVersionAgain() {
        // Version 8 with no package matches the installed 1.0.8, so later tests find no update.
        // The middle argument is 0 here and 1 in the forced test.
        Host.server.publishVersion(8, 0, new byte[0]);
    }

    /** Mine tab, then its settings button; the drawer slides in. */
    private static DrawerLayout openDrawer(Activity main) throws Exception {
        main.findViewById(R.id.mine).performClick();
        // The Mine tab needs a moment to show before its settings button can be found.
        Host.run(300);
        find(R.id.ll_settings).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_id);
        // The drawer slides in, so the test waits until it reports open on the right.
        Host.await(() -> drawer.isDrawerOpen(Gravity.RIGHT));
        return drawer;
    }

    private static void back() throws Exception {
        // Closing the opened screen and waiting for MainActivity returns to the drawer for the
        // next item.
        Host.current.finish();
        Ui.until(MainActivity.class);
    }

    @Test
    public void drawerItemsDoWhatTheySay() throws Exception {
        Activity main = Host.main("13800000571");
        assertTrue(openDrawer(main).isDrawerOpen(Gravity.RIGHT));
        assertEquals("小猫慧读  v1.0.8", ((TextView) find(R.id.tv_version)).getText().toString());

        find(R.id.toNew).performClick();
        Ui.assertToast("已经是最新版本啦");
        // One file goes in the cache dir and one in the files dir; after cleaning, only the first
        // may be gone.
        File cached = new File(main.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        File kept = new File(main.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        find(R.id.clean_id).performClick();
        Ui.assertToast("清理缓存成功");
        assertFalse(cached.exists());
        assertTrue(kept.exists()); // only the cache goes, not the app's other data
        find(R.id.read_model).performClick();
        // The camera switch sits in the reading-mode popup, so the test waits for it to show.
        Ui.shown(R.id.switch_camera).performClick();
        Ui.assertToast("已切换到后视摄像头");
        assertEquals("后视阅读", ((TextView) find(R.id.read_model_name)).getText().toString());
        // After switching to the rear camera, BackOrFace reads 0; the default of 1 would make an
        // unwritten value fail.
        assertEquals(0, SspPrefUtils.getInt("BackOrFace", 1));
        assertFalse(((SwitchButton) find(R.id.eye_switch)).isChecked()); // off, until the user turns it on
        Ui.touch(find(R.id.eye_switch));
        assertTrue(SspPrefUtils.getBoolean("eye", false));

        find(R.id.help_id).performClick();
        Ui.until(HelpActivity.class);
        back();
        find(R.id.use_id).performClick();
        Ui.until(UseActivity.class);
        assertTrue(Ui.seen(find(R.id.ssp_web_title)));
        back();
        find(R.id.ll_vip_icon).performClick();
        Ui.until(RechangeVIPActivity.class);
        back();
        find(R.id.toLogin).performClick();
        Ui.until(LoginActivity.class);
        find(R.id.login_finish).performClick();
        Ui.until(MainActivity.class);
        // Returning from the login screen must leave a non-empty token in the prefs.
        assertFalse(SspPrefUtils.getString("token", "").isEmpty());

        Host.current.findViewById(R.id.exit_id).performClick();
        View confirm = Ui.shown(android.R.id.button1);
        // The click runs inside Host.endsApp, and the main looper is idled there so the confirmed
        // exit runs before the result is judged.
        assertTrue(Host.endsApp(() -> {
            confirm.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
        // Robolectric's ShadowProcess records a kill of this process's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** On a tablet the drawer offers landscape reading. */
    @Test
    @Config(qualifiers = "large")
    public void tabletDrawerSwitchesToLandscapeReading() throws Exception {
        Activity main = Host.main("13800000572");
        openDrawer(main);
        Ui.touch(find(R.id.switchbtn_landscape_read));
        Ui.assertToast("已设置横屏阅读模式");
        // The -1 default fails the check if the landscape setting was never written.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, SspPrefUtils.getInt("orientation_type", -1));
    }

    /** A newer version is downloaded quietly on start and handed to the installer; the drawer's check offers it too. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Host.server.publishVersion(9, 0, APK);
        // Clearing the recorded intents means only intents sent during this test are examined.
        Host.outside.clear();
        Activity main = Host.main("13800000051");
        Ui.shown(R.id.versionchecklib_version_dialog_commit);
        assertEquals("1. 修复已知问题", ((TextView) find(R.id.tv_update_content)).getText().toString());
        // The package is already on disk while the dialog is still waiting, before the user
        // accepts.
        assertArrayEquals(APK, Files.readAllBytes(new File(Constants.APK_DOWNLOAD_PATH, "com.pellevel.app.apk").toPath()));

        find(R.id.versionchecklib_version_dialog_commit).performClick();
        assertTrue(Host.await(() -> !Host.outside.isEmpty()));
        // The last recorded intent is taken as the one the install sent.
        Intent install = Host.outside.get(Host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's own provider authority.
        assertEquals("com.pellevel.app.provider", install.getData().getAuthority());

        openDrawer(main);
        find(R.id.toNew).performClick();
        // Published version code 9 shows as name 1.0.9.
        assertEquals("发现新版本 V1.0.9，是否更新？", ((TextView) Ui.shown(R.id.tv_newversion_name)).getText().toString());
        find(R.id.btn_cancel).performClick();
        // Cancel closes the dialog, so its view can no longer be found.
        assertNull(find(R.id.tv_newversion_name));
    }

    /** A forced update hides its cancel button and ignores back; accepting downloads and installs it. */
    @Test
    public void forcedUpdateCannotBeDeclined() throws Exception {
        Host.server.publishVersion(9, 1, APK);
        Host.outside.clear();
        Host.main("13800000052");
        View update = Ui.shown(R.id.progressButton);
        View dialog = update.getRootView();
        // A forced update hides the cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Back is sent to the dialog's root view; the dialog must still be showing afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShown());

        update.performClick();
        assertTrue(Host.await(() -> !Host.outside.isEmpty()));
        // Index 0 is enough because the list was cleared at the start of this test.
        assertEquals("application/vnd.android.package-archive", Host.outside.get(0).getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(Constants.APK_DOWNLOAD_PATH, "com.pellevel.app.apk").toPath()));
    }
}
