/*
 * Declares the JNI entry points of the ImgFun native library for image matching and feature
 * databases, plus Java helpers that prepare the files those calls read. setEncryptFile refills the
 * lannezo_param folder from app assets when a model file is missing, empty or fails its MD5 check,
 * and Dooba2HandlerCfg then decrypts that folder into lannezo_temp. fixFeaFile and delFeaFile
 * return -10 for a missing input and -1 on an exception, while getFeaSize returns -1 for a missing
 * or unverified file. loadLib has to run before any native method here is called.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.EnvUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class ImageHandle {


    private static final String TAG = ImageHandle.class.getSimpleName();

    /**
     * Unlike the static fields below, these getters rebuild the path from the current context on
     * each call.
     */
    public static String getAriModleParam() {
        return ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "lannezo_param");
    }

    public static String getLannezo_temp() {
        return ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "lannezo_temp");
    }

    /**
     * Evaluated once when the class loads, which calls CoreHolder.getSettings().getContext() at
     * that moment. File names are appended to it with no separator added, so it serves as a
     * prefix.
     */
    public static final String ariModleParam = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "lannezo_param");

    public static final String lannezo_temp = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "lannezo_temp");

    /**
     * Marker files: their existence, not their content, turns on checking and saving in
     * isNeedCheckAndSave.
     */
    public static final String checkPath = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "save_img.tt";
    public static final String checkOriPath = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "save_ori_img.tt";
    public static long HandleImageObj = 0;

    /**
     * Cached results of isNeedCheckAndSave, held per instance unlike the rest of the class.
     */
    private boolean isNeedCheckAndSave = false, isNeedOri = false;

    public static native String nativeGetVersion();

    public static native String nativeTestDemo(String workFolder);

    public static native float[] nativeDetectFingertip(long Obj, long workspace_data, float scale);


    /**
     * Deletes a folder named param (not lannezo_param), then checks seven model files, the same
     * count decrypt expects in the folder.
     */
    public static void setEncryptFile(Context mContext) {
        File file = new File(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "param"));
        if (file.exists()) {
            FileUtils2.deleteRecursively(file);
        }
        FileUtils2.createDir(ariModleParam);
        encryptFile(mContext, "knn.model", "81CC735EE429CC1F848A6FC6504C6D5C");
        encryptFile(mContext, "dnn.b", "EE2074C01504457D7F6A95AD5DE1385A");
        encryptFile(mContext, "dnn.w", "D66974A71C647E55C2117A0D63B8BC10");
        encryptFile(mContext, "detection.bin", "5D0E8DF55C1C7FFFD6BC1733E6472364");
        encryptFile(mContext, "detection.param", "30AC848D7C3EF55205CB7DA4B61C1515");
        encryptFile(mContext, "classification.bin", "01B45C53146A0FA69299DFCEFF911AD4");
        encryptFile(mContext, "classification.param", "3B694CDEFA8FF18A02E66F72C109EBB8");
    }

    /**
     * Nothing is encrypted here. A file that is missing, empty or whose MD5 differs from the
     * expected digest is deleted and copied again from the asset of the same name; a matching file
     * is left alone.
     */
    private static void encryptFile(Context mContext, String fileName, String md5) {
        File file = new File(ariModleParam + fileName);
        if (!file.exists() || file.length() <= 0 || !Md5Utils.verifyFileMd5(file, md5)) {
            file.delete();
            ImageHandle.copyFilesFassets(mContext, fileName, ImageHandle.ariModleParam + fileName, null);
        }

    }

    public static native long nativeCreateObj(String afunfolder, String acameramodel, Context mContext);

    public static native void nativeDestroyObj(long Obj);

    public static native int nativeGetHomo(long Obj, long candidateimage, boolean colorflag, float scale, float candidatescore);

    public static boolean saveImg(String candidateimage, boolean colorflag, long Obj) {
        return false;
    }

    public static native long nativeSaveImg(long Obj, String path);

    public static native long nativeSaveOriImg(long Obj, String path);

	/*
	 * 拍摄图片时，保存图片参数
	 * param mat 保存参数
	 * param path 文件目录
	 */

    public static void saveImage(Mat mat, String path) {
        // The JPEG is written only for one particular release tag or when a savemat marker file
        // exists in the app folder; otherwise the call does nothing. The .jpg suffix is appended
        // to path.
        if (TextUtils.equals(EnvUtils.getReleaseTagFor(CoreHolder.getSettings().getContext()), "aliyunTest2") || new File(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "savemat").exists()) {
            Imgcodecs.imwrite(path + ".jpg", mat);
        }
    }

    public static native int nativeUseHomo(long Obj);


    /**
     * AssetManager.list returns an empty array for a plain file, which is how a file is told apart
     * from a folder. Folders are copied recursively, and the runnable runs at the end of every
     * call, so a folder holding two files runs it three times. Errors are printed and swallowed.
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath, Runnable runnable) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName, runnable);
                }
            } else {//如果是文件
                InputStream inputStream = context.getAssets().open(oldPath);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(newPath));
                int i;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                while ((i = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, i);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
            if (runnable != null) {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set only after loadLibrary returns, so it stays false if loading throws.
     */
    static boolean isLoadLib = false;

    public static boolean isLoadLib() {
        return isLoadLib;
    }

    public static void loadLib() {
        // Native methods of this class throw UnsatisfiedLinkError until this has run.
        System.loadLibrary("ImgFun");
        isLoadLib = true;
    }


    /**
     * 保存相机收集特征图片
     */
    public static boolean saveCameraCollectionImg(String imagePath, boolean useLocalCamera, long imgHandleObj) {
        try {

            // A missing target is created empty, along with its parent folders, before the native
            // side writes to it. Log here is this package's Log, which is silent in release.
            if (!FileUtils2.fileExists(imagePath)) {
                Log.e(TAG, "saveImg : file is not Exist..." + imagePath);
                File file = new File(imagePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                boolean is = file.createNewFile();
                Log.d(TAG, "saveImg : file creacte ok?..." + is);
            }
            long obj = -1L;
            // useLocalCamera selects the original-image save; any negative value from native code
            // counts as failure.
            if (useLocalCamera) {
                obj = nativeSaveOriImg(imgHandleObj, imagePath);
            } else {
                obj = nativeSaveImg(imgHandleObj, imagePath);
            }
            if (obj < 0L) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * With p false, the cached value is returned. isNeedOri is refreshed only when the check
     * marker exists, so otherwise it keeps its previous value.
     */
    private boolean isNeedCheckAndSave(boolean p) {
        if (p) {
            isNeedCheckAndSave = new File(checkPath).exists();
            if (isNeedCheckAndSave) {
                isNeedOri = new File(checkOriPath).exists();
            }
        }
        return isNeedCheckAndSave;
    }

    /**
     * Returns -10 without calling native code when feaFile is missing. On an exception, the DIY
     * cover files are removed if dbFile is that database, and -1 is returned.
     */
    public static long fixFeaFile(String feaFile, String dbFile, String outFile, int index) {
        try {
            if (FileUtils2.fileExists(feaFile)) {
                Log.e(TAG, "   feaFile==" + feaFile + "   本地my_fm.fead是否存在" + FileUtils2.fileExists(dbFile) + "    dbFile==" + dbFile + "    outFile==" + outFile + "    index==" + index);
                return nativeFixFeaturesDB(feaFile, dbFile, outFile, index);
            } else {
                return -10L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rmDIYFengmian(dbFile);
            return -1L;
        }
    }

    /**
     * Deletes both FENGMIAN_FEA and FENGMIAN_FEAD only when dbFile equals
     * DIYFmDbManager.FENGMIAN_FEA; any other path is just logged.
     */
    private static void rmDIYFengmian(String dbFile) {
        if (DIYFmDbManager.FENGMIAN_FEA.equals(dbFile)) {
            boolean feaDeleted = FileUtils2.deletePath(DIYFmDbManager.FENGMIAN_FEA);
            boolean feadDeleted = FileUtils2.deletePath(DIYFmDbManager.FENGMIAN_FEAD);
            Log.d(TAG, "rmDIYFengmian ... result:" + feaDeleted + ",fead:" + feadDeleted);
        } else {
            Log.d(TAG, "dbFile:" + dbFile + "... not del ...");
        }
    }

    /**
     * Same codes as fixFeaFile: -10 for a missing dbFile, -1 on an exception, else the native
     * result.
     */
    public static long delFeaFile(String dbFile, String outFile, int index) {
        try {
            if (FileUtils2.fileExists(dbFile)) {
                return nativeRmFeaturesDB(dbFile, outFile, index);
            } else {
                return -10L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * A file that fails nativeVerifyFeaFile is deleted before -1 is returned; an exception also
     * leaves -1.
     */
    public static int getFeaSize(String paramString) {
        if (!FileUtils2.fileExists(paramString)) {
            Log.e(TAG, "getFeaSize ... file is not exist ... " + paramString);
            return -1;
        }
        int i = -1;
        try {
            if (!CryptorFile.nativeVerifyFeaFile(paramString)) {
                FileUtils2.deletePath(paramString);
                return -1;
            }
            i = nativeGetFeatureSize(paramString);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return i;
    }

    public static String getFea(String dbFile, int hash, int index) {
        byte[] bytes = nativeGetFeatureFromDB(dbFile, hash, index);
        // Base64.DEFAULT breaks the output into lines, so long features come back as multi-line
        // text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static native int[] nativeCheckImg(long imgHandleObj, boolean useLocalCamera, boolean aniginche,
                                               String imgpath, boolean isNeedCheckAndSave);

    public static native long nativeLoadFeatures(long imgHandleObj, String imgpath, boolean cannotmatchice);

    public static native long nativeRmFeaturesDB(String feafilename, String outfilename, int number);

    public static native long nativeVerifyCheck(long imgHandleObj, long resultdata);


    public static native long nativeCheckImgForFea(long imgObj, long imgHandleObj,
                                                   long DBObj, boolean isNeedCheckAndSave,
                                                   boolean isNeedOri, boolean useLocalCamera,
                                                   boolean aniginche);

    public static native void nativeWarpImage(long imgObj, long warpObj, boolean f);

    public static native long nativeFixFeaturesDB(String feafilename, String dbfilename, String outfilename, int number);

    public static native int nativeGetFeatureSize(String dbfilename);


    public static native byte[] nativeGetFeatureFromDB(String dbfilename, int index, int size);

    public static native float[] nativePointMapping(long imgl, long imgr, float x, float y, long homomat, String amatv, String makm);

    public static native String nativeGetLog(long imgHandleObj);

}
