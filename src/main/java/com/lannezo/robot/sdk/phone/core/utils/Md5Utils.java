/*
 * Checks a file against an expected MD5 by streaming it through a MessageDigest in 8 KB chunks and
 * comparing the lowercase hex of the digest with the trimmed expected value.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * True when the file exists and its MD5 (hex, any case) equals md5.
     */
    public static boolean verifyFileMd5(File file, String md5) {
        if (file == null || !file.isFile() || md5 == null) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns a negative byte into 0..255, so -1 gives "ff" rather than a
                // sign-extended value, and %02x pads 10 to "0a", keeping the result at 32 hex
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
