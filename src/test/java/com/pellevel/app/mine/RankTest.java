/*
 * Opens the ranking screen from the home screen and reads the first tab's RecyclerView and its
 * adapter's data list. The first page's books and a cover must appear. Scrolling to the last row
 * then loads the next page, and the same list is read again. Tapping a book must open
 * H5PayActivity on that book's page on the test server.
 */
package com.pellevel.app.mine;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.RankActivity;
import com.pellevel.app.bean.RankBean;

import java.util.List;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Rankings: one list a type, paged, each item opening its page. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void eachTabListsItsTypeAndAnItemOpensItsPage() throws Exception {
        Host.main("13800001807");
        assertTrue(Ui.tap(R.id.first_page_rank) instanceof RankActivity);
        RecyclerView hot = ((FragmentActivity) Host.current).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerview);
        // The list is read once here and checked after the scroll, so the checks need getData to
        // return the list that the later page is added to.
        List<?> books = ((BGARecyclerViewAdapter<?>) hot.getAdapter()).getData();
        assertNotNull(Host.text("好饿的毛毛虫"));
        // The cover loads after the title, so the test polls until the first row's image has a
        // drawable.
        assertTrue(Host.await(() -> ((android.widget.ImageView) hot.getChildAt(0).findViewById(R.id.iv_avator)).getDrawable() != null)); // its cover arrived
        // Scrolling to the last row is what asks for the next page.
        hot.smoothScrollToPosition(books.size() - 1);
        Host.run(1500);
        // 11 books of the type over two pages, then the list's end.
        assertEquals("小房子", ((RankBean.ListMemberInfoBean) books.get(10)).getTitle());
        // Twelve entries for eleven books: index 10 holds the last book, and the list holds one
        // entry beyond the books.
        assertEquals(12, books.size());
        assertNotNull(Host.text("已全部加载"));
        assertNotNull(Host.text("大卫，不可以"));
        assertNotNull(Host.text("母鸡萝丝去散步"));

        assertTrue(Host.tap("大卫，不可以") instanceof H5PayActivity);
        // The page URL is the server's base URL plus the book's page path, handed over in the
        // "URL" extra.
        assertEquals(Host.server.url() + "files/h5/rank_3.html", Host.current.getIntent().getStringExtra("URL"));
        assertNotNull(Host.text("绘本详情"));
    }
}
