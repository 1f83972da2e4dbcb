/*
 * Drives the reading SDK's static API in a single test, in the order a caller uses it: a refused
 * init, a real init, the reading option, the error callback, then two register calls. Every
 * callback appends a line to the shared heard list. The test polls that list's size, because
 * callbacks arrive after the calls return, and then compares its exact contents and order. After
 * that it runs the calls that work without registration: download a card's book, list it,
 * auto-correct two images and delete the book.
 */
package com.pellevel.app.read;

import android.content.Context;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.pellevel.app.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The reading SDK's public API (ReadBookInterface), used here the way a caller uses it, as its
 * example: init once, set the reading option and the callbacks, register the device (the licence
 * stand-in refuses, so reading and the DIY sync stay locked with 1402), and the calls that need no
 * licence: download a card's book, list and delete the local books, auto-correct a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadBookApiTest {
    /**
     * Each callback adds exactly one string, so the size counts the callbacks so far and the order
     * is their arrival order: 2 after both registers, 4 after the locked calls, 5 and 6 after each
     * correction.
     */
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void aCallerOfTheSdk() throws Exception {
        Reader.device();
        Context app = RuntimeEnvironment.getApplication();
        // fail() throws an AssertionError, not a RuntimeException, so the catch below cannot
        // swallow it; the test passes this step only if init itself throws.
        try {
            ReadBookInterface.init(app, "YOUR_APP_ID", "", "YOUR_LICENSE_KEY");
            fail("an empty key is refused");
        } catch (RuntimeException expected) {
        }
        ReadBookInterface.init(app, "YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_LICENSE_KEY");
        ReadBookInterface.setReadBookOption(new ReadBookOption().setCameraType(0).setShowSimilarDialog(true));
        ReadBookInterface.setErrCallBack(new ReadBookErrCallBack() {
            public void readBookErr(int code) {
                heard.add("error " + code);
            }

            public void readBookErr(int code, String msg) {
                heard.add("error " + code + " " + msg);
            }
        });
        // An empty device id is refused at once with 10000; the real id reaches the licence check
        // and is refused with 1402. The two refusals land as the first two entries in heard.
        ReadBookInterface.register("", registered());
        ReadBookInterface.register(Reader.DEVICE, registered());
        assertTrue(Reader.until(() -> heard.size() == 2, 3000));
        // With registration refused, these two calls only report 1402 through the error callback,
        // once with a code alone and once with a message. Host.run(100) lets those reports reach
        // heard before the list is compared.
        ReadBookInterface.startRead(app);
        ReadBookInterface.autoSycnDIYBookToLocal();
        Host.run(100);
        assertEquals(Arrays.asList("refused 10000 devicesId is null", "refused 1402 授权失败", "error 1402", "error 1402 设备未授权"), heard);

        // The null second argument means no download callback, so completion is detected by
        // polling isBookExist for up to 5 s.
        ReadBookInterface.downLoadCard("月亮的味道", null);
        assertTrue(Reader.until(() -> ReadBookInterface.isBookExist("月亮的味道"), 5000));
        assertEquals(Arrays.asList("月亮的味道"), ReadBookInterface.getLocalBookNameList());

        // The OpenCV native library must be loaded before any Mat is built or read.
        OpenCVLoader.initDebug();
        ReadBookInterface.autoCorrect(app, Imgcodecs.imread(new File("stubs/server/files/books/1002/p2.png").getAbsolutePath()), corrected());
        assertTrue(Reader.until(() -> heard.size() == 5, 5000));
        // A uniform grey 320×240 three-channel frame has nothing to match, so it yields the 15001
        // failure as the sixth entry.
        ReadBookInterface.autoCorrect(app, new Mat(320, 240, CvType.CV_8UC3, new Scalar(128, 128, 128)), corrected());
        assertTrue(Reader.until(() -> heard.size() == 6, 5000));
        assertEquals(Arrays.asList("corrected 月亮的味道/1002_2_3_a", "correct failed 15001 校准失败"), heard.subList(4, 6));

        // isBookExist is asserted false right away, so the deletion completes before deletBook
        // returns.
        ReadBookInterface.deletBook("月亮的味道");
        assertFalse(ReadBookInterface.isBookExist("月亮的味道"));
    }

    /**
     * A new callback for each register call; both instances write into the same heard list.
     */
    private RestigerInterfaceCallBack registered() {
        return new RestigerInterfaceCallBack() {
            public void fail(int code, Object msg) {
                heard.add("refused " + code + " " + msg);
            }

            public void succes(String msg) {
                heard.add("registered");
            }
        };
    }

    private AutoCorrectCallBack corrected() {
        return new AutoCorrectCallBack() {
            public void fail(int code, Object msg) {
                heard.add("correct failed " + code + " " + msg);
            }

            public void succes(String msg, String page) {
                heard.add("corrected " + page);
            }
        };
    }
}
