package com.pellevel.app.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.VideoCourseActivity;
import com.pellevel.app.activity.VideoPlayActivity;
import com.pellevel.app.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent video course, the class tab with its three H5 pages and the SVIP upsell. */
@RunWith(RobolectricTestRunner.class)
public class ParentAndClassTest {
    /**
     * One server is shared by every test in this class.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Mine's parent course lists the server's videos; one plays in the player and back closes it. */
    @Test
    public void parentVideoCourse() throws Exception {
        Host.main("13800001631");
        Screen.click(R.id.mine);
        assertTrue(Host.tap("家长课堂") instanceof VideoCourseActivity);
        String screen = Host.screen();
        assertTrue(screen.contains("如何使用点读功能") && screen.contains("亲子共读小技巧") && screen.contains("已全部加载"));
        assertTrue(Host.tap("亲子共读小技巧") instanceof VideoPlayActivity);
        Jzvd player = Host.current.findViewById(R.id.jz_video);
        // The player gets the server's full file URL, not a relative path.
        assertEquals(Host.server.url() + "files/video/guide_2.mp4", player.jzDataSource.getCurrentUrl().toString());
        Screen.play(player, 30);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        Host.current.onBackPressed();
        Host.run(500);
        assertTrue(Host.current instanceof VideoCourseActivity);
    }

    /**
     * Unwraps context wrappers until it reaches an Activity, which tells which screen created a
     * view; if none is found, the innermost base context is returned.
     */
    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static List<View> pages() {
        // The H5 pages are the web views inside the class tab's container.
        return Screen.all(Host.current.findViewById(R.id.fl_shoppingmall), R.id.kc_h5_webview);
    }

    /** A non-member's class tab loads the three pages from goclassh5url and offers SVIP, which leads to the VIP screen; page video goes full screen. */
    @Test
    public void classTabPagesUpsellAndFullScreen() throws Exception {
        Host.main("13800001632");
        Screen.click(R.id.tab_shoppingmall);
        assertTrue(Host.screen().contains("课堂") && Host.screen().contains("记录") && Host.screen().contains("收藏"));
        ViewPager pager = Host.current.findViewById(R.id.viewpager);
        Set<String> loaded = new HashSet<>();
        // Each page is selected in turn so the pager creates it and loads its URL; the set ignores
        // order and repeated URLs.
        for (int i = 2; i >= 0; i--) {
            pager.setCurrentItem(i);
            Host.run(500);
            for (View page : pages()) loaded.add(shadowOf((WebView) page).getLastLoadedUrl());
        }
        String url = Host.server.url() + "files/h5/";
        assertEquals(new HashSet<>(Arrays.asList(url + "class.html", url + "record.html", url + "collect.html")), loaded);
        assertTrue(Host.screen().contains("开通SVIP") && Host.screen().contains("专属老师"));
        assertTrue(Screen.click(R.id.sign_btn) instanceof RechangeVIPActivity);
        Host.current.finish();
        Host.run(500);
        // The page's video asks for full screen: MainActivity turns to landscape.
        WebChromeClient chrome = shadowOf((WebView) pages().get(0)).getWebChromeClient();
        // A plain view and an empty callback are enough to make the page request full screen.
        chrome.onShowCustomView(new View(Host.current), () -> { });
        Host.run(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Host.current.getRequestedOrientation());
    }

    /** An SVIP member is not offered SVIP. */
    @Test
    public void svipMemberGetsNoUpsell() throws Exception {
        // Membership is set before logging in, so the class tab sees the SVIP level.
        Host.server.setMembership("13800001633", 5, 365);
        Host.main("13800001633");
        Screen.click(R.id.tab_shoppingmall);
        assertTrue(Host.current instanceof MainActivity);
        // An SVIP member still gets all three pages.
        assertEquals(3, Host.current.<ViewPager>findViewById(R.id.viewpager).getAdapter().getCount());
        // (A main screen left by an earlier test still answers the tab's event, with its own popup.)
        View offer = Host.find(R.id.svip_dialog_desc);
        // Only an offer shown by the current screen counts; one belonging to an earlier test's
        // main screen is ignored.
        assertTrue(offer == null || owner(offer.getContext()) != Host.current);
    }
}
