/*
 * Reads a whole file into a String by copying it in 8 KB chunks into an in-memory buffer and
 * decoding all the bytes as UTF-8 at the end.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class FileUtils3 {

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileToString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding only after the last chunk keeps a multi-byte character that is split across
            // two reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when the FileInputStream constructor throws, so there is then nothing
            // to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
