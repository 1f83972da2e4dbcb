package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers used by the DIY and local-resource managers; the common ones live in FileUtils2.
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return FileUtils2.fileExists(path);
    }

    public static void deletePath(String path) {
        FileUtils2.deletePath(path);
    }

    /**
     * Names of the entries of a directory, only the sub-directories when dirsOnly is set; empty
     * when the directory cannot be read.
     */
    public static List<String> listFileNames(String dir, boolean dirsOnly) {
        List<String> names = new ArrayList<>();
        // listFiles gives null when the path is missing, is not a directory or cannot be read;
        // then the list stays empty. The order of names is not defined.
        File[] entries = new File(dir).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // Without dirsOnly, files and directories are both listed.
                if (!dirsOnly || entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        }
        return names;
    }
}
