/*
 * These Robolectric tests drive the DIY picture-book screens end to end. Each test logs in through
 * Host, seeds books with the server's own endpoints (makeBook, bookShareByMobile, publish),
 * launches the app and taps through it by view id with click, type and waitFor. It then reads the
 * result back from the screen, toasts, media players or the server's bookList and bookEdit
 * replies. Before every test, device() installs a synthetic microphone (Mic), a media player whose
 * sources last 2 s, and a list of every player created, which player() searches. mp3Samples counts
 * the frames of an uploaded recording so it can be compared with the samples Mic handed out.
 */
package com.pellevel.app.diy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.filePicker.activity.ImagePickActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DIY picture books, from the home tile to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookDIYTest {
    /**
     * The create listener set in device() fills this list. Each test gets a new, empty list,
     * because JUnit builds one instance of the class per test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The device: storage mounted, a microphone hearing a tone, a media player that plays 2 s per source. */
    @Before
    public void device() {
        // Each AudioRecord gets exactly one Mic. computeIfAbsent returns the same Mic whenever the
        // shadow asks again for that recorder, and the map keeps recorders in the order they were
        // opened.
        ShadowAudioRecord.setSourceProvider(record -> Mic.opened.computeIfAbsent(record, Mic::new));
        // Every data source reports a 2000 ms duration. The watch test relies on this when it runs
        // 2500 ms and expects the pager to have turned.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // With "flag" true the launcher skips the terms popup (as StartTest shows), so after login
        // openList can reach MainActivity.
        SspPrefUtils.setBoolean("flag", true);
    }

    @Test
    public void browseOnlineBooksByAgeAndOpenOne() throws Exception {
        Host.login("13800001411");
        // The eleven books are made and published by this user, not by the user who browses. Each
        // is made at age 3 so they land on the third tab.
        for (int i = 1; i <= 11; i++) Host.post("publish", "id=" + makeBookAtServer("第" + i + "本", 3));
        openList("13800001401");
        RecyclerView list = (RecyclerView) find(R.id.rv_book_list);
        assertEquals("我的小手", ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_title)).getText().toString());

        // the third age tab (6岁以上): a first page of 10, the 11th after scrolling to the bottom
        ((ViewGroup) ((ViewGroup) find(R.id.tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // The adapter count is the number of books plus 2 extra items. A first page of 10 gives
        // 12, and the 11th book, loaded by scrolling to the end, gives 13.
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 2);
        assertEquals(10 + 2, list.getAdapter().getItemCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 2);
        assertEquals(11 + 2, list.getAdapter().getItemCount());
        // The title listed first on the opening tab must not appear on this age tab.
        assertTrue(!Host.screen().contains("我的小手"));

        ((ViewGroup) ((ViewGroup) find(R.id.tab_layout)).getChildAt(0)).getChildAt(0).performClick();
        // The first tab holds one book (1 + 2 items). The child-count check waits until that row
        // is laid out before it is clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 2 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Host.runUntil(WatchBookDIYActivity.class, 3000);
        // Every seeded book has two pages, so the viewer starts on 1/2.
        assertEquals("1/2", text(R.id.watch_book_page_num));
    }

    @Test
    public void makeBookFromCameraWithRecordingsAndInfo() throws Exception {
        openBookFace("13800001402");
        click(R.id.ll_take_photo);
        Host.runUntil(BookDIYGuideActivity.class, 3000);
        click(R.id.rl_ready_ok);
        Host.runUntil(BookDIYPhotoActivity.class, 3000);
        click(R.id.take_photo_list);
        click(R.id.prepare_take_photo_ok);
        click(R.id.book_diy_take_photo);
        click(R.id.ll_editor);
        // The editor opens later than the tap. Waiting for zoom_view keeps the finish tap from
        // failing with "not on screen".
        waitFor(() -> find(R.id.zoom_view) != null);
        click(R.id.iv_editor_finish);
        click(R.id.book_diy_photo_confirm);
        click(R.id.hint_dialog_confirm);
        Host.runUntil(BookDIYAudioActivity.class, 5000);

        // Recorders from earlier steps are dropped, so that opened ends up holding this book's
        // recordings in page order, which is the order the loop below indexes by i.
        Mic.opened.clear();
        click(R.id.book_diy_audio_record);
        // After 1 s the tap meets the 3-second minimum and only toasts. After a further 2.5 s the
        // next tap is followed by a wait for the play control, the sign that a recording was kept.
        Host.runInRealTime(1000);
        click(R.id.book_diy_audio_record);
        assertEquals("录音时长不能少于3秒", ShadowToast.getTextOfLatestToast());
        Host.runInRealTime(2500);
        click(R.id.book_diy_audio_record);
        waitFor(() -> find(R.id.book_diy_audio_play) != null);
        ((RecyclerView) Host.current.findViewById(R.id.book_diy_audio_page_list_view)).getChildAt(1)
                .findViewById(R.id.book_diy_audio_page_bg).performClick();
        // The second page, selected above, gets its own 3.5 s recording, so both pages have audio
        // before confirm.
        click(R.id.book_diy_audio_record);
        Host.runInRealTime(3500);
        click(R.id.book_diy_audio_record);
        waitFor(() -> find(R.id.book_diy_audio_play) != null);
        click(R.id.book_diy_audio_confirm);
        click(R.id.hint_dialog_confirm);
        Host.runUntil(BookDIYInfoActivity.class, 5000);

        // Saving with an empty name is rejected with a toast before anything is sent.
        click(R.id.tv_content_right);
        assertEquals("请输入绘本名称", ShadowToast.getTextOfLatestToast());
        type(R.id.book_diy_info_name, "小猫的一天");
        type(R.id.book_diy_info_author, "宝宝");
        click(R.id.tv_select_age);
        ((RecyclerView) find(R.id.recyclerview)).getChildAt(1).performClick();
        click(R.id.tv_content_right);
        click(R.id.hint_dialog_confirm);
        Host.runUntil(BookDIYListActivity.class, 3000);

        // This user has made only this book, so the first entry of the list is it.
        JsonObject book = bookEdit(myBooks().get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("小猫的一天", book.get("title").getAsString());
        // Picking the second row of the age list (child 1) is saved as age 2.
        assertEquals(2, book.get("age").getAsInt());
        JsonArray pages = book.getAsJsonArray("detail");
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            byte[] image = get(pages.get(i).getAsJsonObject().get("cloud_img").getAsString());
            byte[] audio = get(pages.get(i).getAsJsonObject().get("cloud_audio").getAsString());
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertTrue((image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8);
            // MPEG audio frames, more than a second at 32 kbit/s
            assertTrue((audio[0] & 0xFF) == 0xFF && (audio[1] & 0xE0) == 0xE0 && audio.length > 4000);
            // all the microphone gave: LAME adds one frame and fills the last, so one to two frames more
            long given = new ArrayList<>(Mic.opened.values()).get(i).frames, held = mp3Samples(audio);
            // Worked example: with 154350 samples given (3.5 s at 44.1 kHz), held must be at least
            // 155502 and less than 156654.
            assertTrue(given + " samples given, " + held + " in the MP3", held - given >= 1152 && held - given < 2 * 1152);
        }
    }

    @Test
    public void coverFromTheAlbumAndPagesNeeded() throws Exception {
        // a photo in the phone's gallery, added the way a camera app adds one
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // The MediaStore row gets a DATA path under DCIM/. The file itself is written afterwards,
        // from the seed JPEG on the server.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cover.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        // The query reads back the path of the first row, which in this test is the inserted
        // photo.
        try (Cursor c = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        // The parent folder is created first so FileOutputStream can open the file.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(get(Host.server.url() + "files/diy/900001/1.jpg"));
        }

        openBookFace("13800001403");
        click(R.id.ll_album);
        Host.runUntil(ImagePickActivity.class, 3000);
        // This extra time lets the picker's image list load before its first cell is tapped.
        Host.run(500);
        ((RecyclerView) Host.current.findViewById(R.id.rv_image_pick)).getChildAt(0).performClick();
        Host.runUntil(BookDIYGuideActivity.class, 3000);
        // The guide activity receives the chosen cover as a file path in the "cover" extra.
        File cover = new File(Host.current.getIntent().getStringExtra("cover"));
        // the picked photo, copied into the app's files
        assertTrue(cover.getPath().startsWith(Host.current.getFilesDir().getPath()));
        byte[] jpeg = java.nio.file.Files.readAllBytes(cover.toPath());
        // decodeByteArray returns null for an empty or broken copy, so such a copy fails here.
        assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        click(R.id.rl_ready_ok);
        Host.runUntil(BookDIYPhotoActivity.class, 3000);
        click(R.id.book_diy_photo_confirm);
        // A book with a cover but no photographed pages is refused with a toast.
        assertEquals("绘本还没有完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editBookRecordsAgainAndRenames() throws Exception {
        // Whoever logged in last owns the books makeBookAtServer makes. Here that is 13800001414,
        // whose book is then shared to 13800001404.
        Host.login("13800001404");
        Host.login("13800001414");
        String gift = makeBookAtServer("朋友的绘本");
        Host.post("bookShareByMobile", "mobile=13800001404&id=" + gift);
        openList("13800001404", "我的绘本");
        // openList logs in as 13800001404 and makes 我的绘本. The id is read now so bookEdit can fetch
        // the same book after editing.
        String id = myBooks().get(0).getAsJsonObject().get("id").getAsString();

        // The received book is at row 1 and cannot be edited. Only the user's own book at row 0
        // opens the photo step.
        editItem(1);
        assertEquals("获赠绘本不可编辑哟", ShadowToast.getTextOfLatestToast());
        editItem(0);
        Host.runUntil(BookDIYPhotoActivity.class, 3000);
        click(R.id.book_diy_photo_confirm);
        Host.runUntil(BookDIYAudioActivity.class, 3000);
        ((RecyclerView) Host.current.findViewById(R.id.book_diy_audio_page_list_view)).getChildAt(1)
                .findViewById(R.id.book_diy_audio_page_bg).performClick();
        // The second page's existing recording is discarded before a new 3.5 s one is made.
        click(R.id.book_diy_audio_rerecord);
        click(R.id.book_diy_audio_record);
        Host.runInRealTime(3500);
        click(R.id.book_diy_audio_record);
        waitFor(() -> find(R.id.book_diy_audio_play) != null);
        click(R.id.book_diy_audio_confirm);
        click(R.id.hint_dialog_confirm);
        Host.runUntil(BookDIYInfoActivity.class, 5000);
        assertEquals("我的绘本", text(R.id.book_diy_info_name));
        type(R.id.book_diy_info_name, "我的新绘本");
        click(R.id.tv_content_right);
        click(R.id.hint_dialog_confirm);
        Host.runUntil(BookDIYListActivity.class, 3000);

        JsonObject book = bookEdit(id);
        assertEquals("我的新绘本", book.get("title").getAsString());
        JsonArray pages = book.getAsJsonArray("detail");
        // Page 1 keeps the seeded audio, and only page 2 points to a newly uploaded file.
        assertTrue(pages.get(0).getAsJsonObject().get("cloud_audio").getAsString().endsWith("diy/900001/1.mp3"));
        assertTrue(pages.get(1).getAsJsonObject().get("cloud_audio").getAsString().contains("/files/audio/"));
    }

    @Test
    public void watchBookPlaysPagesInTurnAndSwitchesVoice() throws Exception {
        openList("13800001405", "我的绘本");
        ((RecyclerView) find(R.id.rv_book_list)).getChildAt(0).performClick();
        Host.runUntil(WatchBookDIYActivity.class, 3000);
        // This gives the viewer time to create and start the first page's player.
        Host.run(500);
        MediaPlayer cover = player(Host.server.url() + "files/diy/900001/1.mp3");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(cover).getState());
        // The voice toggle mutes the playing player instead of stopping it, so its left volume
        // drops to 0.
        click(R.id.watch_book_voice_status);
        assertEquals(0f, shadowOf(cover).getLeftVolume(), 0f);
        // 2500 ms is longer than the 2000 ms every source lasts, so the first page's audio
        // completes and the pager moves to the second page.
        Host.run(2500);
        assertEquals(1, ((ViewPager) Host.current.findViewById(R.id.watch_book_pager)).getCurrentItem());
        assertEquals("2/2", text(R.id.watch_book_page_num));
        // Toggling play status switches the viewer to manual page turning.
        click(R.id.watch_book_play_status);
        assertEquals("手动翻页", text(R.id.watch_book_play_status_text));
    }

    @Test
    public void dragToTheDeleteZoneDeletesBook() throws Exception {
        openList("13800001406", "留下的绘本", "我的绘本");
        RecyclerView list = (RecyclerView) find(R.id.rv_book_list);
        // A long press starts a drag. The move to 10 px above the screen's bottom puts the touch
        // over the delete zone and changes its label, and lifting there asks for confirmation.
        list.getChildAt(0).performLongClick();
        Host.run(300);
        int bottom = Host.current.getResources().getDisplayMetrics().heightPixels - 10;
        Host.current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, bottom, 0));
        assertEquals(Host.current.getString(R.string.delete_photo), text(R.id.tv_delete));
        Host.current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, bottom, 0));
        click(R.id.hint_dialog_confirm);
        // The wait ends once the deleted title is gone from the screen. myBooks then confirms the
        // server keeps only the other book.
        waitFor(() -> !Host.screen().contains("我的绘本"));
        assertEquals(1, myBooks().size());
        assertTrue(!Host.screen().contains("我的绘本"));
        // the book that moved into the deleted one's place shows no edit bar
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ll_editor).getVisibility());
    }

    @Test
    public void shareByWeChatToAMobileAndPublish() throws Exception {
        Host.login("13800001417");
        openList("13800001407", "我的绘本");
        openShareSheet();
        click(R.id.ll_wx_friend);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        openShareSheet();
        click(R.id.ll_my_friend);
        // A ten-digit number fails the phone check. The eleven-digit number of the user logged in
        // earlier passes, and the share is sent.
        type(R.id.et_friend_phone, "2380000000");
        click(R.id.iv_share);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(R.id.et_friend_phone, "13800001417");
        click(R.id.iv_share);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        openShareSheet();
        click(R.id.ll_my_upload);
        click(R.id.iv_submit);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Host.post runs as the current user. age=1 is the age makeBookAtServer gives by default.
        assertTrue(Host.post("bookList", "type=1&page=1&age=1").contains("我的绘本"));
        // After switching to the receiver, the shared copy is its first book and is marked is_give
        // 1.
        Host.login("13800001417");
        JsonObject gift = myBooks().get(0).getAsJsonObject();
        assertEquals("我的绘本", gift.get("title").getAsString());
        assertEquals(1, gift.get("is_give").getAsInt());
    }

    // ---- the user's steps ----

    /** Logs in, starts the app and taps the home tile to the picture books, where the DIY tab lists the user's books. */
    private static void openList(String mobile, String... books) throws Exception {
        Host.login(mobile);
        for (String title : books) makeBookAtServer(title);
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        // Half a second lets MainActivity lay out before its tile is tapped.
        Host.run(500);
        click(R.id.first_page_book);
        Host.runUntil(BookDIYListActivity.class, 3000);
        waitFor(() -> ((RecyclerView) find(R.id.rv_book_list)).getChildCount() > 0);
        // Tapping tv_book_diy switches to the user's own books. The wait asks for more rows than
        // seeded books, so at least one row beyond them must be laid out too.
        if (books.length > 0) {
            click(R.id.tv_book_diy);
            waitFor(() -> ((RecyclerView) find(R.id.rv_book_list)).getChildCount() > books.length);
        }
    }

    /** The DIY tab's "add" opens the cover step of a new book. */
    private static void openBookFace(String mobile) throws Exception {
        openList(mobile);
        click(R.id.tv_book_diy);
        waitFor(() -> find(R.id.ll_add_diy) != null);
        click(R.id.ll_add_diy);
        Host.runUntil(BookFaceActivity.class, 3000);
    }

    /** Long-presses a book and taps "edit" on it. */
    private static void editItem(int position) throws Exception {
        View item = ((RecyclerView) find(R.id.rv_book_list)).getChildAt(position);
        item.performLongClick();
        // An ACTION_UP ends the long-press gesture before the edit bar is used.
        Host.current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        Host.run(300);
        // The row is looked up again, because the list may have rebound its children after the
        // long press.
        item = ((RecyclerView) find(R.id.rv_book_list)).getChildAt(position);
        item.findViewById(R.id.tv_editor).performClick();
        Host.run(1000);
    }

    /** Share mode on, the first book ticked, share mode off: the share sheet. */
    private static void openShareSheet() throws Exception {
        // tv_content_right toggles share mode. The first row's check box is ticked while the mode
        // is on, and turning the mode off brings up the sheet.
        click(R.id.tv_content_right);
        ((RecyclerView) find(R.id.rv_book_list)).getChildAt(0).findViewById(R.id.iv_check).performClick();
        Host.run(300);
        click(R.id.tv_content_right);
    }

    /** The view of that id on screen, in the newest window that shows one. */
    private static View find(int id) {
        // Windows are searched newest first, so a dialog above an activity wins over a view with
        // the same id underneath.
        List<View> windows = Host.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), id);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, int id) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden branch is
        // cut off here.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * This holds the wall-clock time of the last tap per view id. Being static, it carries over
     * between the tests of this class.
     */
    private static final java.util.Map<Integer, Long> tapped = new java.util.HashMap<>();

    /** Taps a view on screen, as a user who does not tap the same control twice within 0.6 s. */
    private static void click(int id) throws Exception {
        // This sleeps out the rest of 600 ms since this id was last tapped. For example, tapped at
        // 1000 and now 1200, it sleeps 400 ms; an id never tapped starts from 0, so it does not
        // sleep.
        Thread.sleep(Math.max(0, tapped.getOrDefault(id, 0L) + 600 - System.currentTimeMillis()));
        View v = find(id);
        // The error names the missing id and dumps the screen text, so a failing step shows what
        // was visible instead.
        if (v == null) throw new AssertionError("not on screen: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + "\n" + Host.screen());
        tapped.put(id, System.currentTimeMillis());
        v.performClick();
        // 300 ms of app time lets the tap's effects, such as toasts or a new activity, happen
        // before the next step.
        Host.run(300);
    }

    /** Runs the app until the condition holds (or 10 s of its clock have passed). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 100 steps of 100 ms are run. On timeout it returns quietly, which is why callers
        // assert afterwards.
        for (int t = 0; t < 100 && !condition.getAsBoolean(); t++) Host.run(100);
    }

    private static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private MediaPlayer player(String url) {
        for (MediaPlayer p : players) {
            // Data sources are compared as DataSource values built from the same URL. If no player
            // ever took that URL, the error is thrown.
            if (DataSource.toDataSource(url).equals(shadowOf(p).getDataSource())) return p;
        }
        throw new AssertionError("no player of " + url);
    }

    // ---- the server, through its own endpoints ----

    /** A book of the logged-in user with the two pages of the seed book, made the way BookDIYInfoActivity saves one. */
    private static String makeBookAtServer(String title) throws Exception {
        // The age defaults to 1, matching the age=1 query in the share test.
        return makeBookAtServer(title, 1);
    }

    private static String makeBookAtServer(String title, int age) throws Exception {
        // An empty makeBook call returns a new id, and the second call with that id fills in the
        // book.
        String id = data(Host.post("makeBook", "")).get("id").getAsString();
        String files = Host.server.url() + "files/diy/900001/";
        // Both pages reuse seed files 1 and 2 of book 900001. det_page_name counts from 0.
        String detail = "[{\"det_page_name\":0,\"cloud_img\":\"" + files + "1.jpg\",\"cloud_audio\":\"" + files + "1.mp3\"},"
                + "{\"det_page_name\":1,\"cloud_img\":\"" + files + "2.jpg\",\"cloud_audio\":\"" + files + "2.mp3\"}]";
        // Every text value is URL-encoded as UTF-8 because the titles and author are Chinese.
        // press is sent empty.
        Host.post("makeBook", "id=" + id + "&age=" + age + "&title=" + URLEncoder.encode(title, "UTF-8") + "&author=" + URLEncoder.encode("宝宝", "UTF-8")
                + "&press=&cloud_img=" + URLEncoder.encode(files + "1.jpg", "UTF-8") + "&detail=" + URLEncoder.encode(detail, "UTF-8"));
        return id;
    }

    private static JsonArray myBooks() throws Exception {
        // type=0 lists the logged-in user's own books, and only the first page is read.
        return data(Host.post("bookList", "type=0&page=1")).getAsJsonArray("list");
    }

    private static JsonObject bookEdit(String id) throws Exception {
        return data(Host.post("bookEdit", "id=" + id));
    }

    private static JsonObject data(String reply) {
        // Every reply wraps its payload in a "data" object.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** The samples in an MP3 of MPEG-1 layer III frames at 44.1 kHz: 1152 a frame. */
    private static long mp3Samples(byte[] mp3) {
        // The upper nibble of header byte 2 indexes this table in kbit/s. Index 1 is 32 and index
        // 14 is 320.
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        long frames = 0;
        // A frame's length is 144000 × kbps / 44100 bytes plus the padding bit (bit 1 of byte 2).
        // For example, 32 kbit/s gives 104 bytes, or 105 when padded. The loop hops from frame to
        // frame and counts them.
        for (int i = 0; i + 4 <= mp3.length; frames++) i += 144000 * kbps[(mp3[i + 2] >> 4) & 15] / 44100 + ((mp3[i + 2] >> 1) & 1);
        // Each MPEG-1 layer III frame holds 1152 samples.
        return frames * 1152;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. It returns 0 only when asked
            // for no bytes, which never happens with this 8192-byte buffer.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * The microphone: a 440 Hz tone at 44.1 kHz, delivered as the app's clock runs, with the
     * position notices the platform's recorder sends as each positionNotificationPeriod frames are heard.
     */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /** The microphone of each recorder, first first (the host asks for it at every read). */
        static final Map<AudioRecord, Mic> opened = Collections.synchronizedMap(new LinkedHashMap<>());
        private final AudioRecord record;
        /**
         * This is the app-clock time of the first read, and stays -1 until then.
         */
        private long start = -1;
        /** The samples given so far (read from the test's thread), and those heard up to the last position notice. */
        volatile long frames;
        /**
         * These are the frames already covered by position notices, always a multiple of the
         * 160-frame period.
         */
        private long noticed;

        Mic(AudioRecord record) {
            this.record = record;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // The tone starts at the first read, so heard counts from that moment.
            if (start < 0) start = SystemClock.uptimeMillis();
            long giveUp = System.currentTimeMillis() + 2000;
            int period = 160; // what AudioRecorder sets with setPositionNotificationPeriod
            // The read blocks until the app clock says enough sound has been heard: heard =
            // elapsed ms × 44100 / 1000. For example, with 4000 frames given, a read of 1024 waits
            // for at least 5024 heard, which is about 114 ms.
            for (long heard; (heard = (SystemClock.uptimeMillis() - start) * 44100 / 1000) < frames + size; ) {
                try {
                    // postEventFromNative is a private static method of AudioRecord. Calling it by
                    // reflection delivers position events to the recorder's listener as if the
                    // platform sent them.
                    Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
                    post.setAccessible(true);
                    // One notice is sent per 160 frames crossed. For example, going from 0 to 480
                    // heard sends three notices and leaves noticed at 480.
                    for (; noticed + period <= heard; noticed += period) {
                        post.invoke(null, new WeakReference<>(record), 3 /* NATIVE_EVENT_NEW_POS */, 0, 0, null);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // After 2 s of wall time the read gives up and returns 0 frames, so a stalled app
                // clock cannot hang the recording thread.
                if (System.currentTimeMillis() > giveUp) return 0;
                try {
                    // This short sleep lets the app clock, which another thread advances, move on
                    // between checks.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return 0;
                }
            }
            // Each sample continues the sine from the running frame count, so consecutive reads
            // join without a jump. The amplitude is 8000 of the 32767 a short can hold.
            for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frames + i) / 44100));
            // frames grows by every successful read. The MP3 test reads this total and compares it
            // with the samples the encoder stored.
            frames += size;
            return size;
        }
    }
}
