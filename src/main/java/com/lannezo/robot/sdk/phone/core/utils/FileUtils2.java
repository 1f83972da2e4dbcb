package com.lannezo.robot.sdk.phone.core.utils;

import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers of the SDK; FileUtil hands its work to this class.
 */
public class FileUtils2 {

    public static boolean fileExists(String path) {
        // A null path counts as missing.
        return path != null && new File(path).exists();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createParentDir(String path) {
        // A bare file name has no parent, and then nothing is created.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                // A failure, e.g. a missing parent directory, is only logged; callers are not
                // told.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a file, or a directory with everything in it; true when nothing is left.
     */
    public static boolean deletePath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        deleteRecursively(file);
        // Also true when the path did not exist to begin with.
        return !file.exists();
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; listFiles is null
        // for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Marks the path as just used by setting its modification time to now.
     */
    public static void touch(File file) {
        if (file != null && file.exists()) {
            // A newer modification time keeps the entry out of the oldest ones that trimOldFiles
            // deletes.
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Deletes the count least recently modified entries of the directory.
     */
    public static void trimOldFiles(String dir, int count) {
        File[] entries = sortedByAge(dir);
        if (entries == null) {
            return;
        }
        // A count of 0 or less deletes nothing.
        for (int i = 0; i < count && i < entries.length; i++) {
            deleteRecursively(entries[i]);
        }
    }

    /**
     * When the directory holds more than maxCount entries, deletes the trimCount oldest.
     */
    public static void trimDirFiles(String dir, int maxCount, int trimCount) {
        File[] entries = sortedByAge(dir);
        // With maxCount 100, trimCount 20 and 101 entries, the 20 oldest go and 81 are left; with
        // 100 entries nothing is deleted.
        if (entries != null && entries.length > maxCount) {
            trimOldFiles(dir, trimCount);
        }
    }

    private static File[] sortedByAge(String dir) {
        File[] entries = new File(dir).listFiles();
        if (entries == null) {
            return null;
        }
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // lastModified is 0 for an entry that cannot be read, so such entries sort first
                // and are deleted first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return entries;
    }

    /**
     * Free space of the data partition, measured where this app keeps its files.
     */
    public static long getDataAvailableMb() {
        // Requires the SDK settings to hold a context.
        return getPathAvailableMb(CoreHolder.getSettings().getContext().getFilesDir().getPath());
    }

    public static long getPathAvailableMb(String path) {
        // Rounded down to whole megabytes: 1.5 MB gives 1; a path that does not exist gives 0.
        return new File(path).getUsableSpace() / (1024 * 1024);
    }
}
