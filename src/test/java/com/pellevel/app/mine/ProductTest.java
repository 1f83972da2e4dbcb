/*
 * Opens the About screen from the Mine page and checks the server-sent text, the QR code saved to
 * the picture folder, the account name copied to the clipboard and the cooperation link opened in
 * H5PayActivity. The second test shows that the hidden server switch stays closed on the official
 * channel, and that the apiHost preference chooses Api.API_URL when the application's onCreate
 * runs again. The machine's pellevel.api property is restored at the end.
 */
package com.pellevel.app.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.H5PayActivity;
import com.pellevel.app.activity.ProductActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.net.Api;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** About the product: its text and links, the QR code saved, the hidden server switch. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void aboutShowsTheServersTextSavesTheQrCodeAndOpensItsLinks() throws Exception {
        Ui.mine("13800001809");
        assertTrue(Host.tap("关于产品") instanceof ProductActivity);
        assertNotNull(Host.text("陪伴孩子读绘本的亲子阅读应用。"));

        // The folder is listed before the tap, so Ui.newFiles finds the picture that the tap
        // saved.
        List<File> saved = Ui.files(Constants.PICTURE_PATH);
        Ui.tap(R.id.product_bc);
        assertEquals("二维码已保存到图库", Ui.toast());
        saved = Ui.newFiles(Constants.PICTURE_PATH, saved);
        byte[] jpeg = Files.readAllBytes(saved.get(0).toPath());
        // The saved file must decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

        Ui.tap(R.id.product_gzh);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the account entry copies its name to the clipboard before the dialog offers to
        // open WeChat.
        assertEquals("示例阅读", clip.getText().toString());
        Ui.tap(R.id.tv_ok);
        // Confirming the dialog fails with a toast, because no WeChat client is installed.
        assertEquals("您还未安装微信客户端", Ui.toast());

        assertTrue(Ui.tap(R.id.product_hz) instanceof H5PayActivity);
        // The cooperation entry passes its address in the URL extra.
        assertEquals("http://www.reading-app.example", Host.current.getIntent().getStringExtra("URL"));
    }

    @Test
    public void serverSwitchStaysHiddenAndTheStoredServerIsAppliedAtStart() throws Exception {
        Ui.mine("13800001810");
        Host.tap("关于产品");
        // The manifest's channel is "official": five quick taps on the icon open nothing.
        for (int i = 0; i < 5; i++) Host.find(R.id.iv_icon).performClick();
        Host.run(300);
        // server_change is not found on the screen after the taps, so the switch never opened.
        assertNull(Host.find(R.id.server_change));

        // What the switch stores (apiHost) is applied when the app starts again, unless this machine's setting points elsewhere.
        String here = System.getProperty("pellevel.api");
        try {
            // The property is cleared so that the stored apiHost alone decides the URL when
            // onCreate runs again.
            System.clearProperty("pellevel.api");
            SspPrefUtils.setString("apiHost", "DEV");
            // Calling onCreate again repeats the start-up choice: DEV selects API_TEST, and API
            // selects API_RELEASE below.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(Api.API_TEST, Api.API_URL);
            SspPrefUtils.setString("apiHost", "API");
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(Api.API_RELEASE, Api.API_URL);
        } finally {
            System.setProperty("pellevel.api", here);
            // Re-running onCreate after restoring the property makes the URL the machine's address
            // plus api/, which the final assertion checks.
            RuntimeEnvironment.getApplication().onCreate();
        }
        assertEquals(here + "api/", Api.API_URL);
    }
}
