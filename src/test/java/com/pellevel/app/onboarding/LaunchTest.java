package com.pellevel.app.onboarding;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.GuidePageActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.PosterActivity;
import com.pellevel.app.activity.TermsActivity;
import com.pellevel.app.activity.VideoCourseActivity;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.activity.guide.SplashThreeActvity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.net.Api;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static com.pellevel.app.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's terms popup, permissions, poster, first-run guide and the "how to read" intro. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The coach marks lead from the home screen to Mine, card activation, the drawer and reading; close and tips end them. */
    @Test
    public void coachMarksLeadThroughMineActivationAndTheDrawer() throws Exception {
        Host.main("13800000061");
        find(R.id.iv_home_open_active).performClick();
        Host.run(500);
        // Tapping activation replaces the home coach mark with the Mine one.
        assertTrue(find(R.id.guide_home_root) == null && find(R.id.fl_right) != null);
        Ui.shown(R.id.iv_mine_next).performClick();
        // The card activation screen shows its own coach mark.
        assertTrue(Ui.until(ActivateActivity.class).findViewById(R.id.guide_card_active).isShown());
        find(R.id.iv_active_next).performClick();
        Ui.until(MainActivity.class);
        // The next step opens the drawer by itself.
        assertTrue(Host.await(() -> ((DrawerLayout) find(R.id.drawer_id)).isDrawerOpen(Gravity.RIGHT)));
        Ui.shown(R.id.iv_mine_leftside_next).performClick();
        Ui.shown(R.id.iv_mine_read_next).performClick();
        Host.run(500);
        // Finishing the last steps removes the remaining coach marks.
        assertTrue(find(R.id.guide_home_read) == null && find(R.id.guide_mine) == null);

        // A fresh launch shows the home coach mark again; its close button must remove it.
        Host.launch();
        Ui.until(MainActivity.class);
        Ui.shown(R.id.iv_guide_main_close).performClick();
        Host.run(500);
        assertTrue(find(R.id.guide_home_root) == null);
        Host.launch();
        Ui.until(MainActivity.class);
        // Tips end the coach marks by opening the video course.
        Ui.shown(R.id.iv_guide_tips).performClick();
        Ui.until(VideoCourseActivity.class);
    }

    /** The user agrees, is asked for the permissions, and the guide's start button leads to login. */
    @Test
    public void agreeingLeadsThroughTheGuideToLogin() throws Exception {
        Host.launch();
        Ui.shown(R.id.tv_ok).performClick();
        Ui.until(GuidePageActivity.class);
        // Agreeing stores the flag that stops the popup on later launches.
        assertTrue(SspPrefUtils.getBoolean("read_protocol", false));
        // Agreeing leads to the permission request; the camera must end up granted.
        assertEquals(PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));
        assertEquals(3, ((ViewPager) find(R.id.start_vp)).getAdapter().getCount());

        find(R.id.tv_start).performClick();
        Ui.until(LoginActivity.class);
        // The start button records that the guide was seen.
        assertTrue(SspPrefUtils.getBoolean("flag", false));
        // On first run login has no close button, so the user cannot skip it.
        assertEquals(View.GONE, Host.current.findViewById(R.id.login_finish).getVisibility());
        assertEquals(null, Host.text("关闭")); // its label goes with it
    }

    /** The popup's links open the privacy policy and the service terms; declining ends the app. */
    @Test
    public void termsLinksOpenTheTermsAndDecliningEndsTheApp() throws Exception {
        Host.launch();
        Ui.shown(R.id.tv_private_protocol).performClick();
        Ui.until(TermsActivity.class);
        assertEquals("隐私政策", ((TextView) find(R.id.ssp_web_title)).getText().toString());
        assertTrue(Ui.seen(find(R.id.ssp_web_title))); // the screen's own header, under no bar
        Host.current.onBackPressed();
        Host.run(300);
        find(R.id.tv_service_protocol).performClick();
        Ui.until(TermsActivity.class);
        // The service terms page loads the same URL login uses.
        assertEquals(LoginActivity.USER_URL, shadowOf((WebView) find(R.id.ssp_web_wv)).getLastLoadedUrl());
        Host.current.onBackPressed();
        Host.run(300);

        View decline = find(R.id.tv_cancel);
        // endsApp is true only if the tap ended the app.
        assertTrue(Host.endsApp(decline::performClick));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Declining records no agreement, so the popup is shown again on the next launch.
        assertFalse(SspPrefUtils.getBoolean("read_protocol", false));
    }

    /** The main screen fetches the poster; the next start shows it with a skip countdown. */
    @Test
    public void nextStartShowsTheDownloadedPosterWithASkipCountdown() throws Exception {
        // The server offers a poster only while this is on; finally turns it off so later tests
        // get none.
        Host.server.setPoster(true);
        try {
            Host.main("13800000021");
            // The main screen downloads the poster to this file for the next start.
            assertTrue(Host.await(() -> new File(Constants.PLASH_POSTER).exists()));
            Host.launch();
            Ui.until(PosterActivity.class);
            // Lets the poster image load into its view.
            Host.run(100);
            Bitmap poster = ((BitmapDrawable) ((ImageView) Host.current.findViewById(R.id.iv_poster)).getDrawable()).getBitmap();
            assertEquals(90, poster.getWidth()); // the server's poster image is 90 x 160
            assertEquals(160, poster.getHeight());
            TextView skip = Host.current.findViewById(R.id.duration);
            assertTrue(Ui.seen(skip)); // on screen, where the user can tap it
            // The countdown starts at 3 and drops by one each second.
            assertEquals("跳过(3)", skip.getText().toString());
            Host.run(1000);
            assertEquals("跳过(2)", skip.getText().toString());
            skip.performClick();
            Ui.until(MainActivity.class);
        } finally {
            Host.server.setPoster(false);
        }
    }

    /** The first read opens the "how to read" page; its try button stops at the reading-time licence. */
    @Test
    public void firstReadOpensTheHowToReadPageWhoseTryMeetsTheLicence() throws Exception {
        MainActivity main = (MainActivity) Host.main("13800000041");
        // Calls the read handler directly with no view.
        main.centerClick(null);
        Ui.until(SplashThreeActvity.class);
        // The first read clears isfirst, so later reads skip the intro.
        assertFalse(SspPrefUtils.getBoolean("isfirst", true));
        assertEquals(Api.API_URL + "course", shadowOf((WebView) find(R.id.splash_three_webview)).getLastLoadedUrl());

        Thread.sleep(1000); // the app ignores a tap within a second of the last one
        find(R.id.spalsh_ty).performClick();
        Ui.assertToast("阅读授权未通过");
        assertTrue(Host.current instanceof SplashThreeActvity);
    }
}
