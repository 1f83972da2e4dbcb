/*
 * Static entry points to the native CryptorFile library, plus helpers that build temporary file
 * paths in an app folder. loadLib must run before any native method is called, or those calls fail
 * with UnsatisfiedLinkError. The verify, encrypt and decrypt wrappers pass their arguments
 * straight to the native methods and return the native integer result unchanged.
 */
package com.lannezo.robot.utils;

import android.content.Context;

import com.lannezo.robot.sdk.ReadBookOption;

public class CryptorFile {
    public static String getTempFile(Context context){
        // Appends the file name directly to the folder path returned by getAppFilePath.
        return ReadBookOption.getAppFilePath(context, "lannezoTempFile") + "tempFile";
    }
    public static String getTempMp3File(Context context){
        return ReadBookOption.getAppFilePath(context, "lannezoTempFile") + "tempMedia";
    }
    public static int verify(Context context, String md5Key, String keyWord) {
        int flag = CryptorFile.nativeVerify(context, md5Key, keyWord);
        return flag;
    }
    public static int encrypt(Context context, String webUrl,String md5,String keyWord) {
        int flag = CryptorFile.nativeEncrypt(context,webUrl,md5,keyWord);
        return flag;
    }
    public static int decrypt(Context context, String md5Key, String keyWord,String localPath) {
        int flag = CryptorFile.nativeDecrypt(context,md5Key,keyWord,localPath);
        return flag;
    }
    public static void loadLib() {
        // Must run once before any native method in this class is called.
        System.loadLibrary("CryptorFile");
    }
    public static native boolean nativeVerifyFeaFile(String filename);
    public static native int nativeEncrypt(Context context, String webUrl, String md5, String localPath);
    public static native int nativeDecrypt(Context context,String webUrl,String md5,String localPath);
    public static native int nativeVerify(Context context, String md5, String localPath);
}
