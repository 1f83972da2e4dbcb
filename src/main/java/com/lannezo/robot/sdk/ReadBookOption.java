/*
 * Carries the settings for recognition reading: score thresholds, camera type, flip, preview and
 * transpose values, camera parameters, and switches for DIY books and a similar-book dialog. The
 * setters chain, and the finished object is handed to ReadBookInterface.setReadBookOption. The
 * static helpers pick and create a storage directory. When external storage is mounted they use
 * it, otherwise the app's internal files dir. On API 19 and above the path-name helpers use the
 * app-specific external dir. Each helper returns "" when no Context can be found.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;

import java.io.File;

public class ReadBookOption {
    // 内容评分阈值 默认15
    public int contentScore = 15;

    // 封面评分阈值 默认15
    public int coverScore = 15;

    // 相机类型 默认1
    public int cameraType = 1;

    // 翻页标志 默认0
    public int flipflag = 0;

    /**
     * Defaults to false until setOpenDIYBook is called.
     */
    public boolean  isOpenDIYBook;

    /**
     * Defaults to -1, unlike mPreViewFlip and flipflag, which default to 0; it is changed through
     * setPreView.
     */
    public int mPreView = -1;

    public int mPreViewFlip = 0;

    /**
     * Defaults to 1 and is changed through setTranspose.
     */
    public int transpose =1;



    public static String getAppFilePath(Context context) {
        // A null context falls back to the Context held by CoreHolder's settings. If that is also
        // null, the method returns "" without touching storage.
        if (context == null) {
            context = CoreHolder.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            // On API 19 and above, getExternalFilesDir("") gives the app-specific external dir.
            // Below 19, the public external storage root is used.
            if (Build.VERSION.SDK_INT >= 19) {
                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                    // If anything here throws, the catch swallows it and path stays "". If only
                    // createDir throws, the chosen path is still returned.
                    path = context.getExternalFilesDir("").getAbsolutePath() + File.separator;
                }else {
                    path = context.getFilesDir() + File.separator;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator;
                }
            }
            // Creates the directory if needed; a failure is ignored, so the returned path may not
            // exist.
            FileUtils2.createDir(path);
        } catch (Exception ignored) {
        }

        return path;

    }
    /**
     * Makes the same storage choice as the one-argument version but appends fileName as a
     * subfolder with a trailing separator. For example, fileName "books" on unmounted storage
     * gives filesDir + "/books/".
     */
    public static String getAppFilePath(Context context,String fileName) {
        if (context == null) {
            context = CoreHolder.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= 19) {

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // getExternalFilesDir(fileName) already names the subfolder, so only the
                    // separator is added.
                    path =   context.getExternalFilesDir(fileName).getAbsolutePath() + File.separator;
                } else {
                    path =   context.getFilesDir() + File.separator + fileName + File.separator;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator + fileName + File.separator;
                }
            }
            FileUtils2.createDir(path);
        } catch (Exception ignored) {
        }

        return path;

    }
    /**
     * Same paths as getAppFilePath(Context, String) but with no trailing separator. This is the
     * only helper that prints a caught exception instead of ignoring it.
     */
    public static String getAppFilePathNoSeparator(Context context, String fileName) {
        if (context == null) {
            context = CoreHolder.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= 19) {

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path =   context.getExternalFilesDir(fileName).getAbsolutePath();
                } else {
                    path =   context.getFilesDir() + File.separator + fileName;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
                } else {
                    path = context.getFilesDir() + File.separator + fileName;
                }
            }
            FileUtils2.createDir(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;

    }

    static  String TAG ="FILEPATH";

    /**
     * Ignores the API level. Mounted storage gives the public external storage root with a
     * trailing separator, otherwise the internal files dir.
     */
    public static String getAbsolutePath(Context context) {
        if (context == null) {
            context = CoreHolder.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            } else {
                path  = context.getFilesDir() + File.separator;
            }

            FileUtils2.createDir(path);
        } catch (Exception ignored) {
        }

        return path;

    }

    /**
     * Each setter stores its value and returns this so calls chain, e.g. new
     * ReadBookOption().setCoverScore(20).setContentScore(10) raises the cover threshold from 15 to
     * 20 and lowers the content threshold from 15 to 10.
     */
    public ReadBookOption setFlipflag(int flipflag) {
        this.flipflag = flipflag;
        return this;
    }

    public ReadBookOption setCameraType(int cameraType) {
        this.cameraType = cameraType;
        return this;
    }

    public ReadBookOption setCoverScore(int coverScore) {
        this.coverScore = coverScore;
        return this;
    }

    public ReadBookOption setContentScore(int contentScore) {
        this.contentScore = contentScore;
        return this;
    }
    /**
     * Defaults to false and is changed through setShowSimilarDialog.
     */
    public boolean isShowSimilarDialog;

    public ReadBookOption setShowSimilarDialog(boolean showSimilarDialog) {
        isShowSimilarDialog = showSimilarDialog;
        return this;
    }

    // 相机参数
    public  String   cameraParams;


    /**
     * The string is stored exactly as given, and stays null until this is called.
     */
    public ReadBookOption setCameraParams(String cameraParams) {
        this.cameraParams = cameraParams;
        return this;
    }

    public ReadBookOption setPreView(int mPreView) {
        this.mPreView = mPreView;
        return this;
    }

    public ReadBookOption setOpenDIYBook(boolean openDIYBook) {
        isOpenDIYBook = openDIYBook;
        return this;
    }
    public ReadBookOption setPreViewFlip(int preViewFlip) {
        mPreViewFlip = preViewFlip;
        return this;
    }
    public ReadBookOption setTranspose(int transpose) {
        this.transpose = transpose;
        return this;
    }
}
