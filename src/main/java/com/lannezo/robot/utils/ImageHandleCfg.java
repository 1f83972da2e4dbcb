/*
 * Logs a notice and returns the camera config text from a new Dooba2HandlerCfg, always in free
 * mode.
 */
package com.lannezo.robot.utils;

public class ImageHandleCfg {

    public static String print(boolean useLocalCamera){
        Log.d("camera_cv.cfg","get camera .. config ...");
        return new Dooba2HandlerCfg().getCfgFromFile(useLocalCamera,true);
    }
}
