/*
 * Builds the request for a series-book cartoon lookup: an image with flags, plus a nested WarpInfo
 * that holds three arrays. Each WarpInfo getter first picks built-in defaults from CoreHolder
 * settings. It chooses by the camera flag and, when that flag is non-zero, by screen orientation.
 * It then swaps in a comma-separated override string from the same settings if one is set. The
 * WarpInfo fields are initialised by calling those getters, so a new WarpInfo captures the
 * settings as they stand when it is constructed.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.text.TextUtils;
import android.util.Log;

import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.util.Arrays;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class SeriesBookCartoonRequest {

    /**
     * Defaults to 0; setDetecthand accepts any int without a check.
     */
    int detecthand = 0;
    String image;

    WarpInfo warp_info;

    @Override
    public String toString() {
        // Prints only four fields; bookname and finger_flag are left out of the text.
        return "SeriesBookCartoonRequest{" +
                "detecthand=" + detecthand +
                ", image='" + image + '\'' +
                ", warp_info=" + warp_info +
                ", scaledst=" + scaledst +
                '}';
    }

    /**
     * Defaults to 0.5; setScaledst stores any double with no range check.
     */
    double scaledst = 0.5;

    public double getScaledst() {
        return scaledst;
    }

    public void setScaledst(double scaledst) {
        this.scaledst = scaledst;
    }

    public int getDetecthand() {
        return detecthand;
    }

    public void setDetecthand(int detecthand) {
        this.detecthand = detecthand;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public WarpInfo getWarp_info() {
        return warp_info;
    }

    public void setWarp_info(WarpInfo warp_info) {
        this.warp_info = warp_info;
    }

    public static class WarpInfo {
        /**
         * The getters recompute from settings on every call and never read these fields, so a
         * value stored by a setter shows only in toString and in direct field reads.
         */
        Double[] homomat = getHomomat();



        Double[] expandratio = getExpandratio();

        int[] outsize = getOutsize();

    public int[] getOutsize() {
        int[] outsize = {600,800};
        if(!TextUtils.isEmpty(CoreHolder.getSettings().getSize())){

            String d = CoreHolder.getSettings().getSize();
           try {
            String[] split = d.split(",");
            // The default is replaced before parsing, so a bad element leaves zeros: "640,x" gives
            // {640, 0}, and "600, 800" gives {600, 0} because parseInt rejects the space; "600"
            // alone gives a one-element array.
            outsize = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                outsize[i]=Integer.parseInt(split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fengmian", "配置参数size出错"+e.getMessage() + "   size=="+ CoreHolder.getSettings().getSize());
        }
        }
        return outsize;
    }

    public void setOutsize(int[] outsize) {
        this.outsize = outsize;
    }

    public Double[] getExpandratio() {
        Double[] expandratio = null;
        // Flag value 0 takes this set whatever the orientation; any other value splits on portrait
        // versus every other orientation.
        if (CoreHolder.getSettings().getUseFrontCamera() == 0) {
            expandratio = new Double[]{0.0, 0.0, -0.7, -0.6};
        } else {
            if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                expandratio = new Double[]{0.05, 0.0, -0.45, 0.3};
            } else {
                expandratio = new Double[]{-0.02, -0.15, -0.35, -0.15};
            }
        }
        //获取配置参数
        if(!TextUtils.isEmpty(CoreHolder.getSettings().getExpandRatio())){

            String d = CoreHolder.getSettings().getExpandRatio();
           try {
            String[] split = d.split(",");
            // A parse failure keeps the partly filled array, so "0.1,a" gives {0.1, null};
            // parseDouble trims surrounding spaces, so "0.1, 0.2" still parses fully.
            expandratio = new Double[split.length];
            for (int i = 0; i < split.length; i++) {
                expandratio[i]=Double.parseDouble(split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fengmian", "配置参数expandratio出错"+e.getMessage() + "   expandratio=="+ CoreHolder.getSettings().getExpandRatio());
        }
        }
        return expandratio;
    }

    public void setExpandratio(Double[] expandratio) {
        this.expandratio = expandratio;
    }

    public Double[] getHomomat() {
        Double[] homomat = null;
        // Each built-in set has nine values, but an override string may have any count and is
        // returned with that count unchanged.
        if (CoreHolder.getSettings().getUseFrontCamera() == 0) {
            homomat = new Double[]{0.21960207337602466, -0.14804131329181364, 57.90849684745135, -0.00018156436101563053,
                    0.21009076294085807, -7.302507040392005, -3.1017550042939504e-05, -0.00139485222459368,1.1793427850657479};
        } else {
            if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                homomat = new Double[]{0.3938119393370899, -0.24366819370545167, 104.58377152647826,
                        0.0005924427517269705, 0.37401323876061143, 2.354287030098341,
                        -3.509489510592874e-05, -0.0012287811559510658, 1.1600873610770641};
            } else {
                homomat = new Double[]{0.3760149425446819, -0.20518342957856378, 122.20708413852854,
                        0.005550274483734477, 0.3252567423550604, 90.72816708669379,
                        -7.934672897234753e-06, -0.0007147342018562124, 0.9807916417705546};
            }
        }
        //获取配置参数
        if(!TextUtils.isEmpty(CoreHolder.getSettings().getHomoMat())){

           try {
            String d = CoreHolder.getSettings().getHomoMat();
            String[] split = d.split(",");
            homomat = new Double[split.length];
            for (int i = 0; i < split.length; i++) {
                homomat[i]=Double.parseDouble(split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fengmian", "配置参数homomat出错"+e.getMessage() + "   homomat=="+ CoreHolder.getSettings().getHomoMat());
        }
        }
        return homomat;
    }

    public void setHomomat(Double[] homomat) {
        this.homomat = homomat;
    }

    @Override
    public String toString() {
        return "WarpInfo{" +
                "homomat=" + Arrays.toString(homomat) +
                ", expandratio=" + Arrays.toString(expandratio) +
                ", outsize=" + Arrays.toString(outsize) +
                '}';
    }
    }
    /**
     * Public with no accessor, like finger_flag below, and set by direct field access.
     */
    public String bookname;

    public int finger_flag;
}
