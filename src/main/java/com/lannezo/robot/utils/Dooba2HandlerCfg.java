/*
 * Builds the text configuration handed to the native image matcher and copies the camera settings
 * into CoreHolder's settings. Construction picks homomat and expandratio from the camera card mode
 * and the screen orientation. getCfgFromFile then either keeps those values or takes ones parsed
 * from the ReadBookApi cameraParams JSON, stores them through saveConfigDate and renders them with
 * toString. toString yields text only in free mode, and only after decrypt has placed the two
 * .param model files in the temp folder; when they are absent, again restores the model files from
 * assets and retries. The count field limits those retries and is reset only by getCfgFromFile.
 */
package com.lannezo.robot.utils;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils2;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;

import java.io.File;
import java.io.Serializable;

public class Dooba2HandlerCfg implements Serializable {
    /**
     * Of the tuning values, only maxwidth and maxwidthFM reach the generated text; maxpointnum,
     * thresh and the others here appear in toString and print as literals. The undistort fields
     * below are read from the instance.
     */
    public int maxpointnum = 800;
    public int maxwidth = 800;
    /**
     * Chosen over maxwidth when useLocalCamera is true.
     */
    public int maxwidthFM = 800;
    public int thresh = 0;
    public int useclusternum = 5;
    public int dogeocheck = 1;
    public double ratiothresh = 0.85;

    public int undistortflag = 1;
    public String undistortprefix = "";
    /**
     * Runs during construction, so the matrix reflects card mode and orientation at the moment the
     * object is created; rotating later does not change it.
     */
    public String homomat = getHomomat();
    /**
     * When amat or distort is empty, its line in the generated text is left blank rather than
     * written with an empty value.
     */
    public String amat = "";
    public String distort = "";
    public int width = 800;
    public int height = 600;
    public String expandratio = getExpandratio();

    public int smallwinflag = 1;
    public int fixpoint = 1;
    /**
     * Built from width and height, which are declared above and so already set: with the defaults
     * it is "800,600".
     */
    public String size = width + "," + height;
    public int versionCode;


    /**
     * Card mode takes precedence over orientation. If any lookup throws, the portrait value from
     * the first assignment is returned.
     */
    private String getExpandratio() {
        String expandratio = "0.1,-0.1,-0.45,-0.1";
        try {
            if (CameraStateManager.getInstance().isCardMode()) {
                // 卡片扩边
                expandratio = "-0.05,-0.15,-0.45,-0.1";
            } else if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) { // 默认竖屏
                expandratio = "0.1,-0.1,-0.45,-0.1";
            } else {
                expandratio = "0.05,-0.15,-0.3,-0.2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expandratio;
    }

    /**
     * Same selection as getExpandratio: card mode first, then portrait, else landscape. The
     * initial value is the portrait matrix, so an exception falls back to it.
     */
    private String getHomomat() {
        String homomat = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
        try {
            if (CameraStateManager.getInstance().isCardMode()) {
                // 卡片
                homomat = "0.8548584884728272,-0.2535049452069018,80.37054562086787,0.00981305915835001,0.7426162751234028,32.76925024192879,-3.6828188819010354e-06,-0.001019440322520147,0.9924768348705388";
            } else if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) { // 默认竖屏
                homomat = "0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424";
            } else {
                homomat = "0.44622858218625977,-0.2720780827821387,115.76400043364184,-0.002931913404943624,0.3347873710083732,80.3200309645176,-7.737065043268728e-06,-0.001122405813052732,1.1886137952240237";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homomat;
    }


    /**
     * Number of restore-and-retry rounds made by again since the last getCfgFromFile call.
     */
    int count = 0;

    /**
     * Returns what toString returns, so a false isFreeMode yields an empty string even though the
     * settings are still saved.
     */
    public String getCfgFromFile(boolean useLocalCamera, boolean isFreeMode) {
        count = 0;
        try {
            // An empty cameraParams means the values chosen at construction are used.
            if (TextUtils.isEmpty(ReadBookApi.getReadBookOption().cameraParams)) {
                saveConfigDate(ReadBookApi.getReadBookOption().cameraType,
                        ReadBookApi.getReadBookOption().contentScore,
                        ReadBookApi.getReadBookOption().coverScore,
                        homomat, expandratio, size);
                // Logged with android.util.Log directly, so the release switch in this package's
                // Log does not silence it.
                android.util.Log.d("camera_cv.cfg", "读取程序内部设置参数" + print(true));
                return toString(isFreeMode, useLocalCamera);
            } else {
                // Parsed into a second instance. Only its homomat, expandratio and size go to the
                // settings, but its toString also reads its amat, distort, width, height and max
                // widths.
                Dooba2HandlerCfg dooba2HandlerCfg = JsonUtils.fromJson(ReadBookApi.getReadBookOption().cameraParams, Dooba2HandlerCfg.class);
                saveConfigDate(ReadBookApi.getReadBookOption().cameraType,
                        ReadBookApi.getReadBookOption().contentScore,
                        ReadBookApi.getReadBookOption().coverScore,
                        dooba2HandlerCfg.homomat, dooba2HandlerCfg.expandratio, dooba2HandlerCfg.size);
                android.util.Log.d("camera_cv.cfg", "设置相机参数" + dooba2HandlerCfg.print(true));
                return dooba2HandlerCfg.toString(isFreeMode, useLocalCamera);
            }
        } catch (Exception e) {
            // Any exception from either branch, including a JSON parse failure, lands here. The
            // user sees five identical toasts, and this instance's values are saved and rendered
            // instead.
            for (int i = 0; i < 5; i++) {
                AppUtils2.showToast("camera_cv.cfg ... json is error.....,please check your json is right ...");
            }
            saveConfigDate(ReadBookApi.getReadBookOption().cameraType,
                    ReadBookApi.getReadBookOption().contentScore,
                    ReadBookApi.getReadBookOption().coverScore,
                    homomat, expandratio, size);
            android.util.Log.d("camera_cv.cfg", " --- " + print(useLocalCamera));
            return toString(isFreeMode, useLocalCamera);
        }
    }

    /**
     * Writes the camera type and both scores from ReadBookApi's option, with the chosen matrix,
     * ratio and size, into CoreHolder's settings; print later reads the type and scores back from
     * there.
     */
    private void saveConfigDate(int type, int contentScore, int coverScore, String homomat, String expandratio, String size) {
        CoreHolder.getSettings().setCameraType(type);
        CoreHolder.getSettings().setContentScore(contentScore);
        CoreHolder.getSettings().setCoverScore(coverScore);
        CoreHolder.getSettings().setHomomat(homomat);
        CoreHolder.getSettings().setSize(size);
        CoreHolder.getSettings().setExpandratio(expandratio);
    }

    /**
     * Result of the latest decrypt attempt. After a chain of retries it holds the innermost
     * attempt's result, since again is the last step of each failing branch.
     */
    boolean isDecrypt = false;

    /**
     * Calls decrypt on every call, which writes the model files into the temp folder again. The
     * config is produced only when that succeeds and the param path, temp path and key are all
     * non-empty; otherwise the result is an empty string.
     */
    public String toString(boolean isFreeMode, boolean useLocalCamera) {
        if (!isFreeMode) {
            return "";
        } else {
            decrypt();
            if (isDecrypt) {
                if (!TextUtils.isEmpty(ImageHandle.ariModleParam) && !TextUtils.isEmpty(ImageHandle.lannezo_temp) && !TextUtils.isEmpty(CoreHolder.getSettings().getKey())) {
                    // The key is written out in full at the end, where print writes *** instead.
                    // An empty amat or distort still leaves its newline: with both empty, two
                    // blank lines follow the homomat line.
                    return "workfolder=" + ImageHandle.ariModleParam + "\noutputfolder=" + ImageHandle.ariModleParam + "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param\ndetect.modelfile=detection.bin\ndetect.inputname=data\ndetect.outputname=pred\ndetect.mean=103.94, 116.78, 123.68\ndetect.scale=0.017 ,0.017 ,0.017\ndetect.inputw=160\ndetect.inputh=160\ndetect.convert2rgb=0\n\ncnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param\ncnnglobal.modelfile=classification.bin\ncnnglobal.inputname=data\ncnnglobal.outputname=fc_1\ncnnglobal.mean=103.94, 116.78, 123.68\ncnnglobal.scale=0.017,0.017,0.017\ncnnglobal.inputw=160\ncnnglobal.inputh=160\ncnnglobal.convert2rgb=0\ncnnglobal_scale=10.0\n\n#global feature match\nglobalfeadim=" +
                            "0" +
                            "\nusebrightnessregulation=0\ncutimagefilename=cutdrawlarge.jpg\n#alg    \nsmallwinflag=1\nfixpoint=1\ndetectormethod=0\nmaxpointnum=800\nmaxwidth=" + (useLocalCamera ? maxwidthFM : maxwidth) + "\nthresh=0\nuseclusternum=5\ndogeocheck=1\nratiothresh=0.85\n\n#undistort\nundistortflag=1\nundistortfolder=.\nundistortprefix=xu1.\n\n" +
                            "\txu1.homomat=" + homomat + "\n" +
                            (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) + "\n" +
                            (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) + "\n" +
                            "\txu1.width=" + width + "\n" +
                            "\txu1.height=" + height + "\n" +
                            (TextUtils.isEmpty(expandratio) ? "" : "\txu1.expandratio=" + expandratio) +
                            "\n\ncompressmodel.dnnmodel.modelfile=dnn\ncompressmodel.dnnmodel.dnndim=64\n\ncompressmodel.knnmodel.modelfile=knn.model\ncompressmodel.knnmodel.feadim=128\ncompressmodel.knnmodel.total=256\ncompressmodel.compressscale=1.0\ncompressmodel.compressedsize=8\ncompressmodel.saveclusteridnum=4\nkey=" + CoreHolder.getSettings().getKey() + "\n";

                }
            }
            return "";
        }
    }

    /**
     * Requires exactly seven entries in the param folder, the same count that setEncryptFile
     * restores. Each file that passes verification is decrypted into the temp folder (a plain one is
     * copied there). Success is
     * judged only by whether the two .param files exist there.
     */
    private void decrypt() {
        isDecrypt = false;
        try {
            File file = new File(ImageHandle.ariModleParam);
            if (file.exists() && file.isDirectory() && file.list().length == 7) {
                // The settings key serves both to verify and to decrypt each file.
                String e = CoreHolder.getSettings().getKey();
                for (String file1 : file.list()) {
                    if (CryptorFile.verify(CoreHolder.getSettings().getContext(), ImageHandle.ariModleParam + file1, e) > 0) {
                        // createDir runs before each file, so the temp folder exists before the
                        // first write.
                        FileUtils2.createDir(ImageHandle.lannezo_temp);
                        CryptorFile.decrypt(CoreHolder.getSettings().getContext(), ImageHandle.ariModleParam + file1, ImageHandle.lannezo_temp + file1, e);
                    } else { // a model file that is not encrypted is taken as it is, like the SDK's other files
                        FileUtils2.createDir(ImageHandle.lannezo_temp);
                        // The source is the bundled asset named file1, not the file in the param
                        // folder.
                        ImageHandle.copyFilesFassets(CoreHolder.getSettings().getContext(), file1, ImageHandle.lannezo_temp + file1, null);
                    }
                }
                File f = new File(ImageHandle.lannezo_temp + "detection.param");
                File s = new File(ImageHandle.lannezo_temp + "classification.param");
                if (f.exists() && s.exists()) {
                    isDecrypt = true;
                } else {
                    isDecrypt = false;
                    // again restores the param folder from assets and calls decrypt again until
                    // count passes 3.
                    again();
                }
            } else {
                isDecrypt = false;
                again();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDecrypt = false;
            again();
        }
    }

    // Restores the model files and retries decryption, at most three times.
    private void again() {
        // From count 0, the first three failures each restore and retry; the fourth failure raises
        // count to 4 and stops, for four decrypt attempts in all. toString does not reset count,
        // so a later toString on the same instance makes no restore.
        count++;
        if (count > 3) {
            return;
        } else {
            ImageHandle.setEncryptFile(CoreHolder.getSettings().getContext());
            decrypt();
        }
    }


    /**
     * Emits the same text as toString, with the key masked, without the free-mode or decryption checks, then appends the
     * camera type, flip flag, scores and size, for logging.
     */
    public String print(boolean useLocalCamera) {
        // Camera type and scores are read back from CoreHolder settings, so after saveConfigDate
        // they show what was just stored; size comes from this instance.
        return "workfolder=" + ImageHandle.ariModleParam + "\noutputfolder=" + ImageHandle.ariModleParam + "\ndetect.paramfile=" + ImageHandle.lannezo_temp + "detection.param\ndetect.modelfile=detection.bin\ndetect.inputname=data\ndetect.outputname=pred\ndetect.mean=103.94, 116.78, 123.68\ndetect.scale=0.017 ,0.017 ,0.017\ndetect.inputw=160\ndetect.inputh=160\ndetect.convert2rgb=0\n\ncnnglobal.paramfile=" + ImageHandle.lannezo_temp + "classification.param\ncnnglobal.modelfile=classification.bin\ncnnglobal.inputname=data\ncnnglobal.outputname=fc_1\ncnnglobal.mean=103.94, 116.78, 123.68\ncnnglobal.scale=0.017,0.017,0.017\ncnnglobal.inputw=160\ncnnglobal.inputh=160\ncnnglobal.convert2rgb=0\ncnnglobal_scale=10.0\n\n#global feature match\nglobalfeadim=" +
                "0" +
                "\nusebrightnessregulation=0\ncutimagefilename=cutdrawlarge.jpg\n#alg    \nsmallwinflag=1\nfixpoint=1\ndetectormethod=0\nmaxpointnum=800\nmaxwidth=" + (useLocalCamera ? maxwidthFM : maxwidth) + "\nthresh=0\nuseclusternum=5\ndogeocheck=1\nratiothresh=0.85\n\n#undistort\nundistortflag=1\nundistortfolder=.\nundistortprefix=xu1.\n\n" +
                "\txu1.homomat=" + homomat + "\n" +
                (TextUtils.isEmpty(amat) ? "" : "\txu1.amat=" + amat) + "\n" +
                (TextUtils.isEmpty(distort) ? "" : "\txu1.distort=" + distort) + "\n" +
                "\txu1.width=" + width + "\n" +
                "\txu1.height=" + height + "\n" +
                (TextUtils.isEmpty(expandratio) ? "" : "\txu1.expandratio=" + expandratio) +
                "\n\ncompressmodel.dnnmodel.modelfile=dnn\ncompressmodel.dnnmodel.dnndim=64\n\ncompressmodel.knnmodel.modelfile=knn.model\ncompressmodel.knnmodel.feadim=128\ncompressmodel.knnmodel.total=256\ncompressmodel.compressscale=1.0\ncompressmodel.compressedsize=8\ncompressmodel.saveclusteridnum=4\nkey=***" +
                "\n\n" +
                "cameraType=" + CoreHolder.getSettings().getCameraType() + "\n" +
                "flipflag=" + ReadBookApi.getReadBookOption().flipflag + "\n" +
                "contentScore=" + CoreHolder.getSettings().getContentScore() + "\n" +
                "coverScore=" + CoreHolder.getSettings().getCoverScore()+"\n" +
                "size="+size +"\n";

    }
}
