package com.pellevel.app.onboarding;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.QRResulttActivity;
import com.pellevel.app.activity.ScannerActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.pellevel.app.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding a reading device by scanning the QR code on it (what the camera sees: lannezo.camera.image). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceBindTest {
    private static final String CAMERA = "lannezo.camera.image";
    private final String cameraBefore = System.getProperty(CAMERA);

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void restoreCamera() {
        if (cameraBefore == null) System.clearProperty(CAMERA);
        else System.setProperty(CAMERA, cameraBefore);
    }

    /** Puts a QR code of the text in front of the camera and opens the scanner by its manifest entry (nothing in the app starts it). */
    private static void scan(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        File file = File.createTempFile("device-qr", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty(CAMERA, file.getPath());
        Host.start(new Intent().setClassName("com.pellevel.app", ScannerActivity.class.getName()));
    }

    private static String deviceQr(String sn) {
        return Host.server.url() + "api/bind_device?sn=" + sn;
    }

    /** The device's QR code binds it; the account becomes a device account (type 2) with its device id. */
    @Test
    public void scanningTheDeviceQrBindsIt() throws Exception {
        Host.server.addDevice("RB140001");
        Host.login("13800000141");
        scan(deviceQr("RB140001"));
        Ui.until(QRResulttActivity.class);
        assertEquals("激活成功！", ((TextView) find(R.id.tv_status)).getText().toString());
        assertEquals("RB140001", SspPrefUtils.getString("deviceid", ""));
        assertEquals("2", SspPrefUtils.getString("type", ""));
        assertEquals(2, JsonParser.parseString(Host.post("personInfo", "")).getAsJsonObject().getAsJsonObject("data").get("type").getAsInt());
    }

    /** A device bound by another account offers a new one; an unknown device, a code that is no link and a link to another host fail. */
    @Test
    public void scanningRefusesOthersUnknownAndForeignCodes() throws Exception {
        Host.server.addDevice("RB140002");
        Host.login("13800000142");
        Host.post("bind_device", "sn=RB140002");
        Host.login("13800000143");
        scan(deviceQr("RB140002"));
        assertEquals("该设备已被他人绑定是否购买新设备？", ((TextView) Ui.shown(R.id.rx_dialog_content)).getText().toString());
        assertTrue(Host.current instanceof ScannerActivity);

        scan(deviceQr("RB149999"));
        Ui.until(QRResulttActivity.class);
        assertEquals("激活失败！", ((TextView) find(R.id.tv_status)).getText().toString());
        assertEquals("设备不存在", ((TextView) find(R.id.tv_tips)).getText().toString());

        scan("9787020002207");
        Ui.assertToast("扫描失败,请重试");
        assertEquals("", SspPrefUtils.getString("deviceid", ""));

        Host.server.addDevice("RB140003"); // the same server by another name: the link gets no token
        ShadowToast.reset();
        scan(deviceQr("RB140003").replace("127.0.0.1", "localhost"));
        Ui.assertToast("扫描失败,请重试");
        assertEquals("", SspPrefUtils.getString("deviceid", ""));
    }
}
