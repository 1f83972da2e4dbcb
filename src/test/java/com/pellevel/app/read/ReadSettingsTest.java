/*
 * Covers the drawer's reading and storage settings from the main screen. The first test switches
 * the reading camera and checks the SDK option go from 1 to 0. It then toggles eye protection and
 * landscape reading and checks that a newly started ReadActivity takes the dimmer window
 * brightness and the landscape orientation. The second test downloads a book and checks that
 * clearing the cache removes its folder and empties the SDK's local book list.
 */
package com.pellevel.app.read;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.ever.activity.ReadActivity;
import com.pellevel.app.home.MainActivity;
import com.suke.widget.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reading settings (reading camera, eye protection, landscape reading) and the storage ones (clear cache and downloaded books), from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ReadSettingsTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * The xlarge qualifier makes Robolectric report a tablet-sized screen, which the landscape
     * switch needs in order to be offered.
     */
    @Test
    @Config(qualifiers = "xlarge") // a tablet, where landscape reading is offered
    public void readingCameraEyeProtectionAndLandscape() throws Exception {
        Reader.device();
        MainActivity main = Reader.main("13800001332");
        assertEquals(1, ReadBookApi.getReadBookOption().cameraType); // the front camera at first
        // The drawer's reading-mode entry opens a chooser; its 切换 button flips the camera option
        // inside the SDK.
        main.findViewById(R.id.read_model).performClick();
        Host.run(200);
        Host.text("切换").performClick();
        assertEquals(0, ReadBookApi.getReadBookOption().cameraType); // the SDK reads with the back camera now

        ((SwitchButton) main.findViewById(R.id.eye_switch)).toggle(); // a tap
        // Lets the switch's change listener and any save it triggers run before the next toggle.
        Host.run(500);
        ((SwitchButton) main.findViewById(R.id.switchbtn_landscape_read)).toggle();
        Host.run(500);
        assertEquals("已设置横屏阅读模式", ShadowToast.getTextOfLatestToast());
        // Setting the system brightness to 200 shows that the asserted 50/255 (about 0.196) comes
        // from eye protection, not from the system value.
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Activity read = Host.start(new Intent(main, ReadActivity.class));
        assertEquals(50 / 255f, read.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read.getRequestedOrientation());
        // Ends reading so the reading screen's camera does not run into later tests.
        read.findViewById(R.id.read_finish).performClick();
    }

    @Test
    public void clearCacheDeletesDownloadedBooks() throws Exception {
        Reader.device();
        MainActivity main = Reader.main("13800000133");
        ReadBookInterface.downLoadCard("月亮的味道", null);
        assertTrue(Reader.until(() -> ReadBookInterface.isBookExist("月亮的味道"), 5000));
        // The book is asserted gone right after the click, so the clearing runs synchronously.
        main.findViewById(R.id.clean_id).performClick();
        assertFalse(Reader.book("月亮的味道").exists());
        assertTrue(ReadBookInterface.getLocalBookNameList().isEmpty());
    }
}
