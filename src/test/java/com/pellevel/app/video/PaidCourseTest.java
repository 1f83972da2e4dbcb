/*
 * Robolectric tests cover the paid-course flows against a test server started once for the class:
 * album and replay lists, free tries, locked lessons, buying with coins, and the purchased list.
 * Coins are given through the server before a purchase, by creating a recharge order and marking
 * it paid. Between screens, the tests go back with finish and a short run, so the order of those
 * calls decides which activity is current. Server posts then confirm what the screens show, such
 * as try state and coin balance.
 */
package com.pellevel.app.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.HaveBuyVideoActivity;
import com.pellevel.app.activity.HistoryVideoCourseActivity;
import com.pellevel.app.activity.MyWalletActivity;
import com.pellevel.app.activity.PayMoneyVideoDetailActivity;
import com.pellevel.app.activity.PayVideoListActivity;
import com.pellevel.app.activity.StatusResultActivity;
import com.pellevel.app.activity.VideoLiveDetailActivity;
import com.pellevel.app.activity.VideoOrderDetailActivity;
import com.pellevel.app.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paid albums and replays, a paid album: try, watch, buy with coins, purchased courses. */
@RunWith(RobolectricTestRunner.class)
public class PaidCourseTest {
    @BeforeClass
    public static void server() {
        // Starts the shared server once, and each test uses its own account so coin balances and
        // purchases stay separate.
        Host.startServer();
    }

    /**
     * Collects every "more" link under the window's decor view in layout order and clicks the one
     * at the given index; here index 2 opens the paid albums and index 1 the replays.
     */
    private static Activity more(int section) throws Exception {
        List<View> more = Screen.all(Host.current.getWindow().getDecorView(), R.id.ll_paymoney_more);
        more.get(section).performClick();
        // Returns the activity that is current after 2000 ms.
        return Host.run(2000);
    }

    /** The hub's "more" links page through the paid albums and the replays; each item opens its screen. */
    @Test
    public void albumAndReplayLists() throws Exception {
        Host.main("13800001611");
        Screen.click(R.id.first_page_livevideo);
        assertTrue(more(2) instanceof PayVideoListActivity);
        String screen = Host.screen();
        assertTrue(screen.contains("精品课程") && screen.contains("亲子共读方法课") && screen.contains("英文绘本启蒙"));
        assertTrue(Host.tap("英文绘本启蒙") instanceof PayMoneyVideoDetailActivity);
        assertTrue(Host.screen().contains("60金币购买") && Host.screen().contains("Lesson 2 Animals"));
        // Goes back to the album list, which is needed before that list can be scrolled.
        Host.current.finish();
        Host.run(500);
        ((RecyclerView) Host.current.findViewById(R.id.recyclerview)).scrollBy(0, 5000);
        Host.run(1000);
        assertTrue(Host.screen().contains("已全部加载"));
        Host.current.finish();
        Host.run(500);
        assertTrue(more(1) instanceof HistoryVideoCourseActivity);
        screen = Host.screen();
        assertTrue(screen.contains("往期回放") && screen.contains("小熊的一天") && screen.contains("颜色的魔法") && screen.contains("已全部加载"));
        assertTrue(Host.tap("颜色的魔法") instanceof VideoLiveDetailActivity);
    }

    /** The first lesson is a free try; watching it to the end marks it; with enough coins the album is bought and then listed as purchased. */
    @Test
    public void tryWatchBuyAndListPurchased() throws Exception {
        Host.main("13800001612");
        // Creates a recharge order, then pulls its order_num out with a regex and marks it paid so
        // the account has coins. If there is no match, replaceAll returns the whole response
        // unchanged.
        String order = Host.post("rechargeOrder", "pay_type=android_pay&id=2");
        Host.server.markPaid(order.replaceAll(".*\"order_num\":\"(\\d+)\".*", "$1"));
        Screen.click(R.id.first_page_livevideo);
        assertTrue(Host.tap("亲子共读方法课") instanceof PayMoneyVideoDetailActivity);
        Jzvd player = Host.current.findViewById(R.id.jz_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("album_301_1.mp4"));
        Screen.play(player, 20);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // Polls every 500 ms, for up to 25000 ms, until the try lesson stops playing.
        for (int t = 0; t < 25000 && player.state == Jzvd.STATE_PLAYING; t += 500) Host.run(500);
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, player.state);
        // After the try has been watched to the end, the server reports try state 3; after the
        // purchase it reports 4.
        assertTrue(Host.post("videoList", "id=301").contains("\"is_try_view\":3"));
        assertTrue(Screen.click(R.id.tv_buy) instanceof VideoOrderDetailActivity);
        assertTrue(Host.screen().contains("确认支付"));
        assertTrue(Screen.click(R.id.tv_pay) instanceof StatusResultActivity);
        assertTrue(Host.screen().contains("购买成功"));
        // The coins credited earlier are all spent on the album, leaving a balance of 0.
        assertTrue(Host.post("recharge", "").contains("\"gold\":0"));
        Screen.click(R.id.btn_status_close);
        assertTrue(Host.current instanceof PayMoneyVideoDetailActivity);
        assertTrue(Host.post("videoList", "id=301").contains("\"is_try_view\":4"));
        // Once the album is bought, the bottom buy bar is hidden.
        assertEquals(View.GONE, Host.current.findViewById(R.id.rl_bottom).getVisibility());
        // Two finishes back out of the detail screen and the hub, returning to the main screen.
        Host.current.finish();
        Host.run(500);
        Host.current.finish();
        Host.run(500);
        Screen.click(R.id.mine);
        assertTrue(Host.tap("已购课程") instanceof HaveBuyVideoActivity);
        assertTrue(Host.screen().contains("亲子共读方法课") && Host.screen().contains("共3节"));
        // The course tab loads at start (tapping it reloads only a list that never loaded): opened again, it lists the purchase.
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        Host.run(1500);
        // After the relaunch, the course tab lists the purchased album.
        Screen.click(R.id.tab_course);
        assertTrue(Host.screen().contains("亲子共读方法课"));
        assertTrue(Host.tap("亲子共读方法课") instanceof PayMoneyVideoDetailActivity);
    }

    /** Lessons after the try stay locked, and too few coins lead to the wallet with the shortfall. */
    @Test
    public void lockedLessonsAndTooFewCoins() throws Exception {
        Host.main("13800001613");
        Screen.click(R.id.first_page_livevideo);
        Host.tap("英文绘本启蒙");
        ((RecyclerView) Host.current.findViewById(R.id.recyclerview)).scrollToPosition(1);
        Host.run(500);
        Host.tap("Lesson 2 Animals");
        // A locked lesson shows a toast and does not play.
        assertEquals("购买后才能观看哟", ShadowToast.getTextOfLatestToast());
        Screen.click(R.id.tv_buy);
        assertTrue(Host.screen().contains("余额不足，去充值"));
        // The pay button leads to the wallet, which shows the shortfall.
        assertTrue(Screen.click(R.id.tv_pay) instanceof MyWalletActivity);
        assertTrue(Host.screen().contains("还差60金币"));
        // The server refuses the purchase as well, so the check does not rest only on the client.
        assertTrue(Host.post("albumPay", "id=302").contains("金币不足"));
    }
}
