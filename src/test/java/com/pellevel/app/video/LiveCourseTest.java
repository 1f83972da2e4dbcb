/*
 * Robolectric tests cover the live and video course hub, live rooms with their chat, and the
 * English-course page, against a test server started once for the class. Most tests reach the hub
 * through hub, which logs in and taps the home entry. Chat messages go through send, which uses
 * the keyboard's send action. Some tests post to the server directly, either to set up state such
 * as the child's profile or to check what a screen action stored.
 */
package com.pellevel.app.video;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.CourseLiveActivity;
import com.pellevel.app.activity.EnglishAdActivity;
import com.pellevel.app.activity.VideoLiveDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live and video course hub, live class and chat, English-course page. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    @BeforeClass
    public static void server() {
        // Starts the shared server once, and the tests then use separate accounts so their
        // profiles and chats do not mix.
        Host.startServer();
    }

    /**
     * Returns whatever activity the hub tap ends on, so callers can assert on its type.
     */
    private static Activity hub(String mobile) throws Exception {
        Host.main(mobile);
        return Screen.click(R.id.first_page_livevideo);
    }

    /** The hub lists the live, replay and paid sections; a room not open yet says when it opens, a replay plays without chat input. */
    @Test
    public void hubListsCoursesAndOpensRooms() throws Exception {
        assertTrue(hub("13800001661") instanceof CourseLiveActivity);
        String screen = Host.screen();
        // Each title is passed as the assertion message, so a failure names the missing text.
        for (String s : new String[]{"直播课堂", "晚安绘本时间", "绘本里的四季", "往期回放", "小熊的一天", "颜色的魔法", "精品课程", "亲子共读方法课", "英语启蒙"}) {
            assertTrue(s, screen.contains(s));
        }
        Host.tap("绘本里的四季");
        assertTrue(Host.current instanceof CourseLiveActivity);
        // A room that has not opened yet keeps the user on the hub and only shows a toast with the
        // opening time.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("直播将于"));
        Host.tap("小熊的一天");
        assertTrue(Host.current instanceof VideoLiveDetailActivity);
        assertTrue(Host.screen().contains("历史热议"));
        // In a replay the bottom input bar is gone, so there is no way to send chat.
        assertEquals(View.GONE, Host.current.findViewById(R.id.rl_bottom).getVisibility());
        Jzvd player = Host.current.findViewById(R.id.jz_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("live_202.mp4"));
    }

    /** A user whose child's profile is filled watches the running live class and sends a message that the chat then shows. */
    @Test
    public void liveClassPlaysAndTakesMessages() throws Exception {
        Host.main("13800001662");
        // Posts the child's profile straight to the server before the room is opened, so the chat
        // does not ask for it.
        Host.post("liveEvpi", "name=%E5%B0%8F%E7%BA%A2&sex=2&age=1");
        Screen.click(R.id.first_page_livevideo);
        Host.tap("晚安绘本时间");
        assertTrue(Host.current instanceof VideoLiveDetailActivity);
        Jzvd player = Host.current.findViewById(R.id.jz_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("live_204.mp4"));
        // The player is started through Screen.play, and it must be playing before any message is
        // sent.
        Screen.play(player, 600);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        send("今天读什么书？");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        send("好的");
        // Each chat line shows the profile name, two spaces, and then the message text.
        assertTrue(Host.screen().contains("小红  今天读什么书？") && Host.screen().contains("小红  好的"));
    }

    /**
     * Sets the text and fires the keyboard's send action, the way the user would send, then waits
     * 2000 ms for the server round trip.
     */
    private static void send(String text) throws Exception {
        EditText input = Host.current.findViewById(R.id.et_content);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.run(2000);
    }

    /** Chat waits for the child's profile (photo, sex, name, age; the photo is asked first), then refuses an empty message. */
    @Test
    public void chatNeedsProfileAndRefusesEmptyMessage() throws Exception {
        hub("13800001603");
        Host.tap("晚安绘本时间");
        send("你好");
        // With no profile, sending opens the add-info panel instead of posting the message.
        assertTrue(Host.find(R.id.rl_add_info) != null);
        Screen.click(R.id.tv_addinfo_btn);
        Screen.click(R.id.tv_commit);
        // Committing an empty form fails on the photo first, before sex, name or age are checked.
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
        Screen.click(R.id.iv_chat_addinfo_add);
        // Writes a real 60×40 PNG into the cache, so the app has a readable image to use as the
        // picked photo.
        File photo = new File(Host.current.getCacheDir(), "child.png");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The user picks the photo in the system picker.
        shadowOf(Host.current).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        File picked = new File(Host.current.getCacheDir(), "image_selector");
        // Polls every 200 ms, for up to 5000 ms, until the cache's image_selector directory holds
        // a file, then waits 500 ms more.
        for (int t = 0; t < 5000 && !(picked.isDirectory() && picked.list().length > 0); t += 200) Host.run(200);
        Host.run(500);
        Screen.click(R.id.tv_commit);
        // Once there is a photo, the next check is the child's sex.
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());
        Screen.click(R.id.iv_chat_addinfo_boy);
        ((EditText) Host.find(R.id.et_name)).setText("小明");
        Screen.click(R.id.tv_middle_age);
        Screen.click(R.id.tv_commit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful commit, the add-info panel is removed.
        assertTrue(Host.find(R.id.rl_add_info) == null);
        // A message of only spaces counts as empty.
        send("  ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Choosing the boy option is stored on the server as baby_sex 1.
        assertTrue(Host.post("personal", "").contains("\"baby_sex\":1"));
    }

    /** The hub's ad opens the English-course page from the server-supplied path; a step copies its text and follow needs WeChat. */
    @Test
    public void englishCoursePage() throws Exception {
        hub("13800001604");
        Screen.click(R.id.rl_english_ad);
        assertTrue(Host.current instanceof EnglishAdActivity);
        String screen = Host.screen();
        assertTrue(screen.contains("英语启蒙课") && screen.contains("7天免费体验") && screen.contains("3-8岁"));
        Host.tap("添加老师微信");
        assertTrue(Host.screen().contains("领取步骤") && Host.screen().contains("第二步"));
        // Clicks the copy button of the first step in the list.
        Screen.all(Host.current.findViewById(R.id.recyclerview), R.id.tv_copy).get(0).performClick();
        Host.run(1000);
        ClipboardManager clip = (ClipboardManager) Host.current.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制公众号名称", clip.getText().toString());
        Screen.click(R.id.tv_ok);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Following without the messaging client shows a toast and leaves the page open.
        assertFalse(Host.current.isFinishing());
    }
}
