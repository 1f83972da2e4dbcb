/*
 * Builds ReadBookOption objects for the robot SDK's book-reading mode from fixed camera-parameter
 * JSON strings, and remembers which camera type was last requested. Each builder method stores its
 * argument in a static field and under the preference key BackOrFace. It then sets the camera
 * parameters, camera type, scores, a flip flag and the similar-dialog flag on a new option.
 * getCamera and isForce read the stored value back, so they reflect the latest builder call even
 * after a restart.
 */
package com.pellevel.app.utils;

import android.content.Context;

import com.lannezo.robot.sdk.ReadBookOption;
import com.orhanobut.logger.Logger;

public class ReadBookOptionUitl {
    private static volatile ReadBookOptionUitl Instance;
    private ReadBookOptionUitl(Context context) {
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * two threads from both constructing; the context goes to a constructor that ignores it.
     */
    public static ReadBookOptionUitl getInstance(Context context) {
        if (Instance == null) {
            synchronized (ReadBookOptionUitl.class) {
                if (Instance == null) {
                    Instance = new ReadBookOptionUitl(context);
                }
            }
        }

        return Instance;
    }


    /**
     * Applies the params string (commented as rear camera) with flip flag -1, but the stored type
     * comes from cmaera alone; passing Camear.FORCE saves 1 yet still applies params.
     */
    public ReadBookOption getReadBookOption( @Camear int cmaera){
        mCamera = cmaera;
        Logger.d(mCamera+"    hou ");
        SspPrefUtils.setInt("BackOrFace",mCamera);
        ReadBookOption mReadBookOption = new ReadBookOption();
        Logger.d(cmaera+"             aaaaaaaaaaaaa");
        Logger.d("后置参数配置  +  "+params);
        mReadBookOption.setCameraParams(params).setCameraType(cmaera).setContentScore(15).setFlipflag(-1).setCoverScore(15).setShowSimilarDialog(true);
        return mReadBookOption;
    }
    /**
     * Same steps as getReadBookOption except it applies paramsss (commented as front camera) and
     * flip flag 0.
     */
    public ReadBookOption getReadBookOptions( @Camear int cmaeras){
        mCamera = cmaeras;
        SspPrefUtils.setInt("BackOrFace",mCamera);
        ReadBookOption mReadBookOption = new ReadBookOption();
        Logger.d(cmaeras+"             aaaaaaaaaaaaa");
        Logger.d("前置参数配置  +  "+paramsss);
        mReadBookOption.setCameraParams(paramsss).setCameraType(cmaeras).setContentScore(15).setFlipflag(0).setCoverScore(15).setShowSimilarDialog(true);
        return mReadBookOption;
    }
    private static int mCamera;
    /**
     * Returns 1 (Camear.FORCE) when neither builder has ever run, since that is the default read
     * for BackOrFace.
     */
    public int getCamera( ){
        return SspPrefUtils.getInt("BackOrFace",1);
    }

    /**
     * Limits annotated int arguments to 0 and 1 through lint checks only; nothing enforces it at
     * run time.
     */
    @android.support.annotation.IntDef({Camear.BACK, Camear.FORCE})
    public @interface Camear {
        int BACK = 0;// 后置摄像头
        int FORCE = 1;// 正面摄像头
    }

    public boolean isForce() {
        return getCamera() == Camear.FORCE;
    }

    /**
     * 横屏 后置
     */

    private static final String parames_back_landscape = "{\"amat\": \"\", \"distort\": \"\", \"homomat\": \"0.6483964201363654,-0.6938991523623271,118.14382618121692,-0.013977492176282108,0.8119862772171409,72.4624307429596,-8.125283217184692e-05,-0.001858153503092419,1.0\", \"expandratio\": \"-0.15,-0.08,-0.15,0.1\", \"size\": \"800,600\"}";

    /**
     * 横屏 前置
     */

    private static final String parames_front_landscape = "{\"amat\": \"\", \"distort\": \"\", \"homomat\": \"0.3731980293337212,-0.1293424001869081,19.78050205975505,0.0006944388472702456,0.348644056283346,67.76628728720117,-6.712461924238728e-05,-0.0006499184571795717,0.9807204817345452\", \"expandratio\": \"0.05,-0.08,-0.51,-0.15\", \"size\": \"800,600\"}";

    /**
     * 后置摄像头
     */
    private static final String params = "{\"amat\": \"\", \"distort\": \"\", \"homomat\": \"0.3073738261059781,-0.41320380567216747,193.97767150490526,-0.011183732620871724,0.2688294779161839,48.327757975666216,-8.151821786136431e-05,-0.0014103647022733782,1.0\", \"expandratio\": \"-0.05,-0.1,-0.3,0.1\", \"size\": \"600,800\"}";
    private static final String paramss = "{\"amat\": \"\", \"distort\": \"\", \"homomat\": \"0.5864824448544375,-0.2758598839165519,150.42900491143524,0.0131475912452495,0.5715770576863622,-98.243629315654,8.393899743353375e-06,-0.0010609285161345416,1.2878064434941254\",\"expandratio\": \"0.0,0.15,-0.35,0.1\", \"size\": \"494,560\"}";
    /**
     * 前置摄像头
     */
    private static final String paramsss = "{\"amat\": \"\", \"distort\": \"\", \"homomat\": \"0.3785063158537049,-0.21609576117866294,99.68082580944686,0.005659638584798569,0.2643227383415455,33.73390792292207,-1.987116710838947e-06,-0.001036779220110995,1.0670629750589424\",\"expandratio\": \"0.1,-0.1,-0.45,-0.1\", \"size\": \"600, 800\"}";

}
