/*
 * Small java.io.File helpers for creating directories and files, deleting single files or whole
 * trees, checking existence, and reading or writing bitmaps. createOrExistsFile builds missing
 * parent directories through createOrExistsDir before it creates the file.
 */
package com.pellevel.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 目录不存在则创建
     */
    public static boolean createOrExistsDir(String dirPath) {
        File file = new File(dirPath);
        // An existing path counts as success only if it is a directory; a plain file with that
        // name gives false and is left untouched.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    /**
     * 文件不存在则创建（连同上级目录）
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // For an existing path, a regular file gives true and a directory gives false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getAbsolutePath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件，或递归删除目录
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children go first because File.delete fails on a non-empty directory; their
                    // results are ignored, so a child that cannot be removed shows up as false
                    // from this directory's own delete.
                    delete(child);
                }
            }
        }
        // A null or missing path already returned true above, so false here means the entry
        // existed and was not removed.
        return file.delete();
    }

    public static boolean deleteFile(String filePath) {
        return delete(new File(filePath));
    }

    public static boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }

    public static Bitmap readBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 以 JPEG 保存图片，上级目录不存在时创建
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is not checked; if the directory is missing, opening the stream below
            // throws and the method returns false.
            createOrExistsDir(parent.getAbsolutePath());
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
