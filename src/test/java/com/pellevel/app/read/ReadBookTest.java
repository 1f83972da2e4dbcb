package com.pellevel.app.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.ever.activity.ReadActivity;
import com.pellevel.app.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Reading a picture book with the camera (ReadActivity, the SDK's CameraFragment, the ImgFun stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {
    private MainActivity main;
    private Activity read;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void mainScreen() throws Exception {
        Reader.device();
        main = Reader.main("13800001331");
        ReadBookInterface.cleraAllDownLoad();
    }

    /** Reading ends (finish button) so no camera runs on into the next test. */
    @After
    public void finishReading() throws Exception {
        if (read != null && !read.isFinishing()) {
            read.findViewById(R.id.read_finish).performClick();
            Host.run(500);
        }
    }

    @Test
    public void centreButtonStopsAtTheReadingLicence() throws Exception {
        Host.text("阅读").performClick();
        Host.run(2000);
        assertEquals("阅读授权未通过", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.current instanceof MainActivity);
    }

    @Test
    public void readsABookFromTheCamera() throws Exception {
        Reader.behindGates();
        Reader.camera("1002/cover.png");
        read = Host.start(new Intent(main, ReadActivity.class));
        File dir = Reader.book("月亮的味道");
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(dir, "a0.wav")) == 1, 10000));
        assertEquals("《月亮的味道》", ((TextView) read.findViewById(R.id.read_names)).getText().toString());
        assertTrue(Arrays.asList(dir.list()).containsAll(Arrays.asList("月亮的味道.etcb", "月亮的味道.fea", "月亮的味道.fead", "a1.wav", "a2.wav")));
        assertNotNull(Reader.onShelf(1002));

        Reader.camera("1002/p1.png");
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(dir, "a1.wav")) == 1, 10000));
        Host.run(500); // the next frames confirm the page the player is on
        read.findViewById(R.id.read_fudu).performClick();
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(dir, "a1.wav")) == 2, 3000));
        assertEquals(1, Reader.timesPlayed(new File(dir, "a0.wav")));

        read.findViewById(R.id.read_finish).performClick();
        assertTrue(Reader.until(() -> Reader.onShelf(1002).get("readtimes").getAsInt() == 1, 3000));
        assertEquals(1, Reader.onShelf(1002).get("readpage").getAsInt()); // the player's page index (pageInfo[1])
        assertTrue(read.isFinishing());

        // read again and left with Back (the book closes, then reading): the next reading still reads
        Reader.camera("1002/cover.png");
        read = Host.start(new Intent(main, ReadActivity.class));
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(dir, "a0.wav")) == 2, 10000));
        read.onBackPressed();
        read.onBackPressed();
        assertTrue(read.isFinishing());
        Host.run(500);
        read = Host.start(new Intent(main, ReadActivity.class));
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(dir, "a0.wav")) == 3, 10000));
    }

    @Test
    public void changeBookOffersSimilarCovers() throws Exception {
        Reader.behindGates();
        Reader.camera("1002/cover.png");
        read = Host.start(new Intent(main, ReadActivity.class));
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(Reader.book("月亮的味道"), "a0.wav")) == 1, 10000));

        Reader.camera("1001/cover.png"); // a cover the sequel 小熊的一夜 shares but for a badge
        read.findViewById(R.id.read_huan).performClick(); // at once, before the old book's page sees the new cover
        assertTrue(Reader.until(() -> Host.text("小熊的一夜") != null, 10000));
        assertNotNull(Host.text("小熊的一天"));
        View item = Host.text("小熊的一夜");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        assertTrue(Reader.until(() -> Reader.timesPlayed(new File(Reader.book("小熊的一夜"), "a0.wav")) == 1, 10000));
        // the title comes through the main thread, after the camera's thread has started the cover's audio
        assertTrue(Reader.until(() -> "《小熊的一夜》".contentEquals(((TextView) read.findViewById(R.id.read_names)).getText()), 5000));
    }

    @Test
    public void aBookTheServerLacksClosesReading() throws Exception {
        Reader.behindGates();
        Reader.camera("1002/p2.png"); // a page, no cover
        read = Host.start(new Intent(main, ReadActivity.class).putExtra("bookMsg", "没有这本书"));
        assertTrue(Reader.until(() -> read.isFinishing(), 5000));
        assertEquals("\"没有这本书\"暂无资源", ShadowToast.getTextOfLatestToast());
    }
}
