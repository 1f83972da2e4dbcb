/*
 * Holds a match response: upload and search counters, an overall score, result and error text, and
 * a list of CartoonResultInfo entries. Each entry carries info text, a float score, an optional
 * locate result and a result image string. LocateRsultInfo reads X and Y from two-element integer
 * arrays and falls back to -1 when an array is missing or too short.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartoonResult {
    /**
     * Boxed Integer fields stay null when absent, so a missing value differs from 0.
     */
    @Expose
    private Integer uploadtime;
    @Expose
    private Integer searchtime;
    @Expose
    private List<CartoonResultInfo> results;
    @Expose
    private Integer score;
    @Expose
    private String result;
    @Expose
    private String errmsg;

    public Integer getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(Integer uploadtime) {
        this.uploadtime = uploadtime;
    }

    public Integer getSearchtime() {
        return searchtime;
    }

    public void setSearchtime(Integer searchtime) {
        this.searchtime = searchtime;
    }

    public List<CartoonResultInfo> getResults() {
        return results;
    }

    public void setResults(List<CartoonResultInfo> results) {
        this.results = results;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public static class CartoonResultInfo {
        @Expose
        private String info;
        @Expose
        private float score;
        @Expose
        private LocateRsultInfo locateresult;
        private String resultimg;

        public LocateRsultInfo getLocateresult() {
            return locateresult;
        }

        public void setLocateresult(LocateRsultInfo locateresult) {
            this.locateresult = locateresult;
        }


        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getResultimg() {
            return resultimg;
        }

        public void setResultimg(String resultimg) {
            this.resultimg = resultimg;
        }

        @Override
        public String toString() {
            return "CartoonResultInfo{" +
                    "info='" + info + '\'' +
                    ", score=" + score +
                    ", locateresult=" + locateresult +
                    ", resultimg='" + resultimg + '\'' +
                    '}';
        }
    }

    public static class LocateRsultInfo {
        private Integer[] fingerpos;
        private Integer[] imagesize;

        /**
         * Index 0 is X and index 1 is Y, e.g. imagesize [640, 480] gives 640 and 480; a null or
         * one-element array gives -1.
         */
        public Integer getImageX() {
            return imagesize != null && imagesize.length >= 2 ? imagesize[0] : -1;
        }

        public Integer getImageY() {
            return imagesize != null && imagesize.length >= 2 ? imagesize[1] : -1;
        }

        /**
         * Same rule for fingerpos, e.g. [12] alone gives -1 for both X and Y.
         */
        public Integer getFingerX() {
            return fingerpos != null && fingerpos.length >= 2 ? fingerpos[0] : -1;
        }

        public Integer getFingerY() {
            return fingerpos != null && fingerpos.length >= 2 ? fingerpos[1] : -1;
        }
    }

    @Override
    public String toString() {
        return "CartoonResult{" +
                "uploadtime=" + uploadtime +
                ", searchtime=" + searchtime +
                ", results=" + results +
                ", score=" + score +
                ", result='" + result + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
