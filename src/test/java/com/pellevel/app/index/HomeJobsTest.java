/*
 * Drives the home screen, its search screen, the personal centre and the old book list through
 * Robolectric, against the server that Host starts once for the class. Most checks tap a control
 * and pass the expected activity to opens. That helper waits for the activity, asserts its type,
 * finishes it and runs the looper briefly, so the next tap is made from the screen underneath
 * again. The helpers item, texts, openSearch and search find list rows, gather marquee text and
 * type queries. The personal-centre test reads the adapters' own data to decide which screen each
 * entry must open.
 */
package com.pellevel.app.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.guide.ActivateActivity;
import com.pellevel.app.activity.BookListActivity;
import com.pellevel.app.activity.CheckPointListActivity;
import com.pellevel.app.activity.CourseLiveActivity;
import com.pellevel.app.activity.EnglishAdActivity;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.HaveBuyVideoActivity;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.MyWalletActivity;
import com.pellevel.app.activity.ProductActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.activity.RechangeVIPActivity;
import com.pellevel.app.activity.SearchActiviy;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.activity.VideoCourseActivity;
import com.pellevel.app.activity.WebViewActivity;
import com.pellevel.app.bean.MinePageBean;
import com.pellevel.app.core.soundplay.activity.PlayMainActivity;
import com.pellevel.app.diy.BookDIYListActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.pellevel.app.Host.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tiles and push marquee, search, personal centre, older book list and shop link. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Runs once before any test in the class, so every test below shares one started Host server
     * and the accounts and settings it is given through Host.server.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Taps the control, checks the screen it opens, and goes back. */
    private static void opens(View control, Class<? extends Activity> screen) throws Exception {
        // The click only starts the new screen; Host.runUntil is given the expected class and a
        // 3000 limit, and the assertion carries the class's simple name so a failure says which
        // screen never appeared.
        control.performClick();
        assertTrue(screen.getSimpleName(), screen.isInstance(Host.runUntil(screen, 3000)));
        // Finishing the current activity and running 200 more brings back the screen that was
        // tapped, so a caller can chain opens calls on controls of one screen.
        Host.current.finish();
        Host.run(200);
    }

    /** The tappable root of an item of a personal-centre list. */
    private static View item(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // row is scrolled into view and the looper run before it is looked up.
        list.scrollToPosition(position);
        Host.run(100);
        // The click target is the row's rootview child, not the holder's itemView, so the row
        // layout must contain R.id.rootview or this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rootview);
    }

    /** The texts under a view, shown or not (the marquee shows one push at a time). */
    private static String texts(View v) {
        // A TextView ends the recursion with its text plus a newline; any other non-group view
        // adds nothing. Visibility is never checked, so the marquee's hidden pushes are collected
        // too.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View runs the loop zero times
        // and returns an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The home screen's search box opens the search screen: its list of covers. */
    private static RecyclerView openSearch(String mobile) throws Exception {
        main(mobile);
        // Goes through the home screen's search bar rather than starting SearchActiviy directly,
        // so the route from home is covered as well.
        Host.current.findViewById(R.id.layout_search).performClick();
        Host.runUntil(SearchActiviy.class, 3000);
        // Returns the list itself; the tests read its adapter and children after each search,
        // because the same RecyclerView instance stays on screen.
        return Host.current.findViewById(R.id.recycle);
    }

    /**
     * Types the word and sends an Enter key press as separate down and up events, then runs 1000
     * so the server's reply can fill the list before the caller asserts.
     */
    private static void search(String word) throws Exception {
        EditText field = Host.current.findViewById(R.id.search_edit);
        field.setText(word);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.run(1000);
    }

    @Test
    public void homeTilesAndPushMarqueeOpenTheirScreens() throws Exception {
        // The membership is set on the server before main builds the home screen for that number,
        // so the screen is built with it.
        Host.server.setMembership("13800001501", 1, 30);
        Activity home = main("13800001501");
        ViewGroup marquee = home.findViewById(R.id.vertical_switch_textview1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_message).getVisibility());
        // The marquee shows one push at a time but holds all three as children, which is why texts
        // reads hidden children as well.
        assertEquals(3, marquee.getChildCount());
        assertTrue(texts(marquee).contains("亲子共读，一起做一本自己的绘本"));

        opens(home.findViewById(R.id.first_page_book), BookDIYListActivity.class);
        opens(home.findViewById(R.id.first_page_bookshelf), BookDIYListActivity.class);
        opens(home.findViewById(R.id.first_page_rank), RankActivity.class);
        opens(home.findViewById(R.id.first_page_livevideo), CourseLiveActivity.class);
        opens(home.findViewById(R.id.first_page_house), CheckPointListActivity.class);
        opens(home.findViewById(R.id.iv_sunflower), PlayMainActivity.class);
        // Each marquee child routes on its own: the first to the book DIY list, the second to live
        // courses, the third to the English ad screen.
        opens(marquee.getChildAt(0), BookDIYListActivity.class);
        opens(marquee.getChildAt(1), CourseLiveActivity.class);
        opens(marquee.getChildAt(2), EnglishAdActivity.class);

        // Closing the message bar must hide it completely (GONE), not just make it invisible.
        home.findViewById(R.id.iv_first_page_message_close).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rl_message).getVisibility());
    }

    @Test
    public void loggedOutOrOfflineUserIsStopped() throws Exception {
        // A token the server no longer knows: the main screen logs the user out and offers the login screen.
        SspPrefUtils.setBoolean("flag", true);
        // With the stored login flag set, the unknown token only fails at the server, so the app
        // has to reach LoginActivity by itself within 5000.
        SspPrefUtils.setString("token", "expired");
        Host.launch();
        Host.runUntil(LoginActivity.class, 5000);
        // Dismissing the login screen leaves the user on MainActivity, logged out; the assertion
        // below checks that the app does not close.
        Host.current.finish();
        Activity home = Host.run(500);
        assertTrue(home instanceof MainActivity);
        // The rank tile needs a login, so the tap leads to LoginActivity instead of RankActivity.
        opens(home.findViewById(R.id.first_page_rank), LoginActivity.class);
        home.findViewById(R.id.mine).performClick();
        Host.run(500);
        RecyclerView buttons = home.findViewById(R.id.recyclerview_horizontal);
        // The third button of the horizontal row (position 2) also asks for a login.
        opens(item(buttons, 2), LoginActivity.class);
        // "about product" (id 4) opens without login.
        RecyclerView list = home.findViewById(R.id.recyclerview_vertical);
        opens(item(list, 2), ProductActivity.class);

        // Taking away the active network makes the live-video tile refuse with the network-anomaly
        // toast and stay on MainActivity.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.first_page_livevideo).performClick();
        Host.run(200);
        assertEquals(home.getString(R.string.app_network_anomaly), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof MainActivity);
    }

    /**
     * With this server's data the query 小熊 fills a first page of 20 covers; scrolling far down
     * loads the next page, and one more match gives 20 + 1 = 21.
     */
    @Test
    public void searchShowsBooksPageByPage() throws Exception {
        RecyclerView books = openSearch("13800001601");
        search("小熊");
        assertEquals(20, books.getAdapter().getItemCount());
        books.scrollBy(0, 100000);
        Host.run(1000);
        assertEquals(21, books.getAdapter().getItemCount());
        // a search without hits clears the covers; the next one pages again
        search("恐龙");
        // A search with no hits is checked through the list's children, meaning nothing is left on
        // screen.
        assertEquals(0, books.getChildCount());
        // Repeating the first query after the empty one must start from page one again: 20 covers
        // and then 21 after the scroll, not 21 added to an older list.
        search("小熊");
        books.scrollBy(0, 100000);
        Host.run(1000);
        assertEquals(21, books.getAdapter().getItemCount());
    }

    @Test
    public void searchIgnoresAnEmptyQueryAndSaysWhenNothingMatches() throws Exception {
        RecyclerView books = openSearch("13800001602");
        // The toast shadow is reset first, so a null result below means the blank query raised no
        // toast at all.
        ShadowToast.reset();
        // Two spaces count as empty: no request fills the list.
        search("  ");
        assertEquals(0, books.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        search("雪人");
        assertEquals(1, books.getAdapter().getItemCount());
        // The single 雪人 cover has no detail page, so tapping it only raises a toast and stays on
        // the search screen.
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.run(100);
        assertEquals("暂无详情页哦，我们还在努力！", ShadowToast.getTextOfLatestToast());
        search("恐龙");
        // Unlike the blank query, a real query without hits does toast 暂无数据.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // the soft keyboard's search key, which comes without a key event
        EditText field = Host.current.findViewById(R.id.search_edit);
        field.setText("雪人");
        // onEditorAction with IME_ACTION_SEARCH takes the other path into the search, without any
        // KeyEvent.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1000);
        assertEquals(1, books.getAdapter().getItemCount());
        // The cancel control closes the search screen and returns to MainActivity.
        Host.current.findViewById(R.id.cancle).performClick();
        assertTrue(Host.run(200) instanceof MainActivity);
    }

    @Test
    public void personalCentreShowsTheUserAndRoutesEachEntry() throws Exception {
        Host.server.setMembership("13800001701", 1, 30);
        Activity home = main("13800001701");
        home.findViewById(R.id.mine).performClick();
        Host.run(500);
        // The level text comes from the membership set on the server for this number before the
        // home screen was built.
        assertEquals("普通会员", ((TextView) home.findViewById(R.id.tv_user_level_text)).getText().toString());

        // Keys are entry ids from the server's Mine page data, values the screen each id must
        // open; the button row and the vertical list share this one map.
        Map<Integer, Class<? extends Activity>> screens = new HashMap<>();
        screens.put(6, CheckPointListActivity.class);
        screens.put(7, RankActivity.class);
        screens.put(8, CourseLiveActivity.class);
        screens.put(2, ActivateActivity.class);
        screens.put(3, ShareActivity.class);
        screens.put(4, ProductActivity.class);
        screens.put(5, VideoCourseActivity.class);
        screens.put(9, MyWalletActivity.class);
        screens.put(10, HaveBuyVideoActivity.class);
        screens.put(11, H5PayActivity.class);
        screens.put(12, WebViewActivity.class);
        RecyclerView buttons = home.findViewById(R.id.recyclerview_horizontal);
        // The buttons are taken from the adapter's data rather than fixed positions, so the loop
        // follows whatever order and set of entries the server sends.
        List<MinePageBean.BtnListMemberInfoBean> btns = ((com.pellevel.app.adapter.MineHorizontalItemAdapter) buttons.getAdapter()).getData();
        // Every button has its own child view, so all of them are laid out side by side at once
        // and none needs scrolling.
        assertEquals(btns.size(), buttons.getChildCount()); // side by side, all in view
        for (int i = 0; i < btns.size(); i++) {
            // Entries with id 1 are not tapped; the map has no screen for them.
            if (btns.get(i).getId() != 1) opens(item(buttons, i), screens.get(btns.get(i).getId()));
        }
        RecyclerView list = home.findViewById(R.id.recyclerview_vertical);
        List<MinePageBean.FunListMemberInfoBean> funs = ((com.pellevel.app.adapter.MineVerticalItemAdapter) list.getAdapter()).getData();
        // The server sends eight function rows; each must be a key of the map, or runUntil is
        // handed null.
        assertEquals(8, funs.size());
        for (int i = 0; i < funs.size(); i++) {
            View row = item(list, i);
            row.performClick();
            Activity shown = Host.runUntil(screens.get(funs.get(i).getId()), 3000);
            assertTrue(screens.get(funs.get(i).getId()).isInstance(shown));
            // When a row carries an H5 link, the opened screen's intent extras, taken as a string,
            // must contain it; the failure message prints those extras.
            if (!funs.get(i).getH5_link().isEmpty()) {
                assertTrue(String.valueOf(shown.getIntent().getExtras()), shown.getIntent().getExtras().toString().contains(funs.get(i).getH5_link()));
            }
            // The shown activity is finished itself, so that the list is back in front before the
            // next row is clicked.
            shown.finish();
            Host.run(200);
        }
        opens(home.findViewById(R.id.tv_go_recharge), RechangeVIPActivity.class);
        opens(home.findViewById(R.id.iv_ai_service), HelpActivity.class);
    }

    @Test
    public void oldBookListAndShopLink() throws Exception {
        main("13800002101");
        // After main, the shop link is stored as the server's URL plus files/h5/shop.html.
        assertEquals(Host.server.url() + "files/h5/shop.html", SspPrefUtils.getString("weburl", ""));
        // Nothing in the code starts the old book list: it is reached from its manifest entry.
        Activity list = Host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), BookListActivity.class.getName()));
        Host.run(300);
        // The book list loads its page into the WebView; only the page name is checked, not the
        // host.
        assertTrue(shadowOf((android.webkit.WebView) list.findViewById(R.id.webView)).getLastLoadedUrl().contains("bookSeek.html"));
        opens(list.findViewById(R.id.search), SearchActiviy.class);
        list.findViewById(R.id.book_back).performClick();
        // Its back control finishes the activity rather than starting another screen.
        assertTrue(list.isFinishing());
    }
}
