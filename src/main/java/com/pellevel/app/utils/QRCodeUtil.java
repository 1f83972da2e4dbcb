/*
 * Encodes text as a 500 by 500 pixel QR code with ZXing, copies the module matrix into an ARGB
 * bitmap as black and white pixels, and can draw a logo scaled into the centre.
 */
package com.pellevel.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

    private static final int QR_SIZE = 500;

    /**
     * 生成二维码，logo 不为空时画在中间（占宽度的 1/5）；内容为空或编码失败时返回 null
     */
    public static Bitmap createQRCodeWithLogo(String content, Bitmap logo) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // High error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 1 module leaves a thin quiet zone around the code instead of ZXing's default
        // margin.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Pixels are stored row by row, so the index y * QR_SIZE + x matches the stride
                // passed to setPixels below.
                pixels[y * QR_SIZE + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
        if (logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) {
            return bitmap;
        }
        // This scale makes the drawn logo one fifth as wide as the code: a 200 pixel wide logo
        // gets 500 / 5 / 200 = 0.5 and draws 100 pixels wide, with its height scaled by the same
        // factor.
        float scale = QR_SIZE / 5f / logo.getWidth();
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale, QR_SIZE / 2f, QR_SIZE / 2f);
        // Because the canvas is scaled about the bitmap centre, drawing the unscaled logo centred
        // at (QR_SIZE - size) / 2 keeps it centred after scaling.
        canvas.drawBitmap(logo, (QR_SIZE - logo.getWidth()) / 2f, (QR_SIZE - logo.getHeight()) / 2f, null);
        return bitmap;
    }
}
