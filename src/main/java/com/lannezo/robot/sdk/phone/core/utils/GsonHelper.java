package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileNotFoundException;

public class GsonHelper {

    /**
     * Reads a book file that is already plain JSON: CartoonBookManager decrypts an encrypted file
     * with CryptorFile into a temporary file before it calls this.
     */
    public static <T> T fromEncodedJson(String path, Class<T> cls) throws FileNotFoundException {
        // A missing file throws FileNotFoundException; an empty or unreadable one gives null.
        return JsonUtils.loadJsonFromFile(new File(path), cls);
    }
}
