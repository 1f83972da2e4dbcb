package com.lannezo.robot.sdk.phone.core.utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Gson helpers for the SDK's JSON files and strings.
 */
public class JsonUtils {
    /**
     * One shared Gson instance; Gson can be used from several threads.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for null or empty text; malformed text throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Null when the file is empty or cannot be read; malformed JSON throws.
     */
    public static <T> T loadJsonFromFile(File file, Class<T> cls) throws FileNotFoundException {
        // Thrown so callers can tell a missing file from an empty one, which gives null.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        // A read error gives null text, which Gson turns into a null result.
        return fromJson(FileUtils3.readFileToString(file), cls);
    }

    /**
     * Writes the object as UTF-8 JSON; a write error is thrown as an unchecked exception.
     */
    public static void saveJsonToFile(Object object, File file) {
        // The parent directory is created first so a new file path can be written.
        FileUtils2.createParentDir(file.getPath());
        OutputStream out = null;
        try {
            // An existing file is overwritten in place; a write that fails partway can leave it
            // cut short.
            out = new FileOutputStream(file);
            out.write(toJson(object).getBytes("UTF-8"));
        } catch (IOException e) {
            // Unchecked, so callers need no throws clause.
            throw new RuntimeException("save json to " + file + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
