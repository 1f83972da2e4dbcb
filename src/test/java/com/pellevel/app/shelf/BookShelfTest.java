package com.pellevel.app.shelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.BookShelfActivity;
import com.pellevel.app.activity.CropImageViewActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.ScannerActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.pellevel.app.Host.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 book store and the H5 bookshelf, behind the reading-time gate. The pages come from the server
 * stand-in (lannezo.h5); Robolectric's WebView runs no script, so a page's call enters the bridge where the page's
 * script would hand it over (AndroidJsBridge.send), and the app's answers are read where they go to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The bookshelf opened as the reading-time gate opens it once get_temporary_deviceid grants time. */
    private static Activity shelfBehindTheGate(String mobile) throws Exception {
        main(mobile);
        // These prefs match what the gate leaves after granting time. The store URL carries the
        // device id as sn=SN<mobile>.
        SspPrefUtils.setInt("left_time", 30);
        SspPrefUtils.setString("deviceid", "SN" + mobile);
        BookShelfActivity.start(Host.current);
        // Waits up to 3 s of the app's clock for the bookshelf to become the current screen.
        return Host.runUntil(BookShelfActivity.class, 3000);
    }

    /** The page of this web view, fetched from its URL, has loaded (the bridge's page side is set up). */
    private static WebView loaded(int id) throws Exception {
        WebView web = Host.current.findViewById(id);
        // Robolectric's WebView fetches nothing, so the page is fetched here to check that it is
        // served and includes the bridge script.
        HttpURLConnection c = (HttpURLConnection) new URL(web.getUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(readAll(c), "UTF-8").contains("WebViewJavascriptBridge"));
        // Robolectric's WebView never reports a finished load, so the app's client is told by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        return web;
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // The loop stops at the end of the stream. getInputStream returns the same stream on every
        // call.
        for (int n; (n = c.getInputStream().read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** The page calls a bridge handler with data and a callback id, as its script does. */
    private static void pageCalls(WebView web, String handler, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidJsBridge");
        // The bridge's class is not visible from here, so send is called by reflection, with
        // setAccessible allowing a non-public class.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, callbackId);
        // The app's clock runs 300 ms so that a handler that answers right away has answered by
        // the time this returns.
        Host.run(300);
    }

    /** The last message the app handed to the page's script (empty when the last script was no message). */
    private static JsonObject toPage(WebView web) {
        // Only the last evaluated script can be seen, so any later script hides an earlier answer.
        String js = shadowOf(web).getLastEvaluatedJavascript(), call = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(call)) return new JsonObject();
        // Takes the text between the call's opening parenthesis and the last ')', which is the
        // message as JSON.
        return new JsonParser().parse(js.substring(call.length(), js.lastIndexOf(')'))).getAsJsonObject();
    }

    /** The app's answer to the page's call with this callback id, or null when it has not answered it. */
    private static String answer(WebView web, String callbackId) {
        JsonObject m = toPage(web);
        // An empty responseData counts as an answer. null means the last message is not the reply
        // to this call.
        return m.has("responseId") && m.get("responseId").getAsString().equals(callbackId) ? m.get("responseData").getAsString() : null;
    }

    /** Waits (up to 5 s of the app's time) for the app's answer to the page's call. */
    private static String awaitAnswer(WebView web, String callbackId) throws Exception {
        // Steps of 100 ms, at most 50 of them.
        for (int t = 0; t < 5000 && answer(web, callbackId) == null; t += 100) Host.run(100);
        return answer(web, callbackId);
    }

    private static View shown(int id) {
        // Dialogs and popups live in windows of their own, so every window is searched and the
        // first visible match wins.
        for (View w : Host.windows()) {
            View v = w.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static void tab(String title) {
        for (View v : Host.current.findViewById(R.id.tab_layout).getTouchables()) {
            // Every touchable text view in the tab bar whose text matches the title gets a click.
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) v.performClick();
        }
    }

    @Test
    public void readingTimeGateKeepsTheBookshelfShut() throws Exception {
        Activity home = main("13800001900");
        home.findViewById(R.id.mine).performClick();
        Host.run(500);
        RecyclerView buttons = home.findViewById(R.id.recyclerview_horizontal);
        // The first item in the mine page's horizontal row is tapped. No reading time was granted,
        // so the gate refuses.
        buttons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootview).performClick();
        Host.run(1000);
        assertEquals("阅读授权未通过", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof MainActivity);
        // A refused gate stores no device id.
        assertEquals("", SspPrefUtils.getString("deviceid", ""));
    }

    @Test
    public void bookStoreScansAnIsbnForThePage() throws Exception {
        shelfBehindTheGate("13800001901");
        WebView store = loaded(R.id.wv_bookstore);
        assertTrue(store.getUrl().startsWith(Host.server.url() + "files/h5/bookSeek.html?"));
        assertTrue(store.getUrl().contains("sn=SN13800001901"));

        pageCalls(store, "scanBarcode", "", "js_1");
        assertTrue(Host.runUntil(ScannerActivity.class, 2000) instanceof ScannerActivity);
        assertTrue(Host.current.getIntent().getBooleanExtra("iswebQr", false));
        // An EAN-13 result, handed over the same way the scanner's decoder would deliver it.
        Result isbn = new Result("9787533259563", null, null, BarcodeFormat.EAN_13);
        ((ScannerActivity) Host.current).onScannerCompletion(isbn, ResultParser.parseResult(isbn), null);
        Host.run(300);
        assertTrue(Host.current instanceof BookShelfActivity);
        // The scanned code goes back to the page as the reply to the scanBarcode call.
        assertEquals("{\"code\":\"9787533259563\"}", answer(store, "js_1"));

        // Back on the store tab with no page history closes the bookshelf.
        Host.current.findViewById(R.id.rl_back).performClick();
        // The store page has no history, so back closes the bookshelf instead of going back a
        // page.
        assertTrue(Host.current.isFinishing());
    }

    @Test
    public void bookshelfPhotoGoesThroughCameraAndCropToThePage() throws Exception {
        // The app keeps its folders (Constants) from the first test of this JVM; the device's storage stays where they are.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ROOT_FILEPATH).getParentFile().toPath());
        shelfBehindTheGate("13800002001");
        tab("个人书架");
        WebView shelf = loaded(R.id.wv_bookshelf);
        pageCalls(shelf, "jsCallCamera", "", "js_1");
        shown(R.id.tv_take_picture).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pellevel.app.provider", output.getAuthority());
        // The camera app writes its photo to the file behind that URI.
        assertTrue(output.getPath().endsWith("/pellevel/picture/bookImage.jpg"));
        // A 1600×1200 photo. The answer below is checked to be 1080 px wide, so the width goes
        // from 1600 to 1080.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The photo is written to the folder that the provider URI points to, because that is
        // where the app reads it from.
        try (OutputStream out = new java.io.FileOutputStream(new File(Constants.PICTURE_PATH, "bookImage.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera given EXTRA_OUTPUT returns no data Intent, so the result carries null.
        shadowOf(Host.current).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(Host.runUntil(CropImageViewActivity.class, 2000) instanceof CropImageViewActivity);
        Host.current.findViewById(R.id.ll_crop_ok).performClick();
        String image = new JsonParser().parse(awaitAnswer(shelf, "js_1")).getAsJsonObject().get("image").getAsString();
        // Once the page has its answer, the crop screen has closed and the bookshelf is on top
        // again.
        assertTrue(Host.run(200) instanceof BookShelfActivity);
        assertTrue(image.startsWith("data:image/jpg;base64,"));
        // The "data:image/jpg;base64," prefix is removed before decoding.
        byte[] jpeg = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
        assertEquals(1080, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // The album: the picked file goes to the crop screen as well.
        pageCalls(shelf, "jsCallCamera", "", "js_2");
        shown(R.id.tv_take_album).performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The photo written above is reused as the file picked from the album.
        File picked = new File(Constants.PICTURE_PATH, "bookImage.jpg");
        shadowOf(Host.current).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(Host.runUntil(CropImageViewActivity.class, 2000) instanceof CropImageViewActivity);
        assertEquals(picked.getPath(), Host.current.getIntent().getStringExtra("url"));
    }

    @Test
    public void bookshelfRecordsAudioForThePage() throws Exception {
        shelfBehindTheGate("13800002002");
        tab("个人书架");
        WebView shelf = loaded(R.id.wv_bookshelf);
        File audioDir = new File(Constants.AUDIO_PATH);
        // Counts the files already in the folder, so the recording can be shown to leave none
        // behind.
        int kept = audioDir.list().length;
        pageCalls(shelf, "startRecord", "", "js_1");
        // startRecord answers "0" at once.
        assertEquals("0", answer(shelf, "js_1"));
        // The recorder works in real time, so three seconds of audio take three real seconds.
        Host.runInRealTime(3000);
        pageCalls(shelf, "stopRecord", "", "js_2");
        JsonObject audio = new JsonParser().parse(awaitAnswer(shelf, "js_2")).getAsJsonObject();
        byte[] recorded = Base64.decode(audio.get("mp3").getAsString(), Base64.DEFAULT);
        // three seconds of MP3 at 32 kbit/s: MPEG audio frames, about 12 kB
        assertEquals(0xFFE0, ((recorded[0] & 0xff) << 8 | recorded[1] & 0xe0));
        // 3 s × 32000 bit/s ÷ 8 = 12000 bytes. The bounds allow ±2000.
        assertTrue(recorded.length > 10000 && recorded.length < 14000);
        assertEquals("00:00", audio.get("duration").getAsString());
        // The recording is handed over, not kept.
        assertEquals(kept, audioDir.list().length);
    }

    @Test
    public void bookshelfDeletesLocalBooksAndReadsOnlyWithTheSdkLicence() throws Exception {
        shelfBehindTheGate("13800002003");
        tab("个人书架");
        WebView shelf = loaded(R.id.wv_bookshelf);
        File book = new File(CartoonBookManager.bookRootDir, "小熊去野餐");
        // A folder under bookRootDir holding a .fea file is listed as a local book.
        assertTrue(book.mkdirs() && new File(book, "book.fea").createNewFile());
        assertTrue(ReadBookInterface.getLocalBookNameList().contains("小熊去野餐"));
        pageCalls(shelf, "delBookName", "{\"bookName\":\"小熊去野餐\"}", "js_1");
        // An empty answer confirms the deletion. A call without bookName gets no answer at all.
        assertEquals("", answer(shelf, "js_1"));
        assertFalse(book.exists());
        pageCalls(shelf, "delBookName", "{}", "js_2");
        assertNull(answer(shelf, "js_2"));

        // pushBook registers the device with the SDK, whose licence server refuses: no reading screen.
        pageCalls(shelf, "pushBook", "{\"bookMsg\":\"小熊的一天\"}", "js_3");
        // pushBook answers at once. The licence refusal shows up only after the app's clock has
        // run.
        assertEquals("", answer(shelf, "js_3"));
        Host.run(2000);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof BookShelfActivity);

        // Without a device id the user is logged out instead.
        SspPrefUtils.setString("deviceid", "");
        // The device id is emptied on the line above, so pushBook now logs the user out.
        pageCalls(shelf, "pushBook", "{\"bookMsg\":\"小熊的一天\"}", "js_4");
        assertEquals("登陆失效，请重新登陆", ShadowToast.getTextOfLatestToast());
        // Logging out clears the stored token.
        assertEquals("", SspPrefUtils.getString("token", ""));
        assertTrue(Host.runUntil(LoginActivity.class, 2000) instanceof LoginActivity);
    }

    @Test
    public void backOnTheRecordPageAsksThePage() throws Exception {
        shelfBehindTheGate("13800002004");
        tab("个人书架");
        WebView shelf = loaded(R.id.wv_bookshelf);
        // Only the web view's URL changes, because no page loads here. The back button reads this
        // URL.
        shelf.loadUrl(Host.server.url() + "files/h5/views/recordBook.html?id=1");
        Host.current.findViewById(R.id.rl_back).performClick();
        Host.run(300);
        // On the record page, back asks the page through jsBackWarn and leaves the bookshelf open.
        assertEquals("jsBackWarn", toPage(shelf).get("handlerName").getAsString());
        assertFalse(Host.current.isFinishing());
    }
}
