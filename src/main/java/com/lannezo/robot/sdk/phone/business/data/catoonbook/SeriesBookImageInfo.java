/*
 * Holds a parsed series-book image search response: top-level integer counters, an error number
 * and message, a page-mode flag and a list of ResultsBean matches. Each match may carry a
 * FeaInfoBean with four strings. Every class here only stores and returns values; nothing is
 * validated, converted or derived. It extends Result, so whatever that class declares sits
 * alongside these fields.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class SeriesBookImageInfo extends Result {

    /**
     * Primitive fields read as 0 or false and references as null until a setter or deserializer
     * fills them, so callers must null-check errmsg and results before use.
     */
    private int uploadtime;
    private int searchtime;
    private int loadtime;
    private int errnum;
    private int readytime;
    private int warpdatatime;
    private boolean pagemode;
    private int calfeatime;
    private int fingertime;
    private String errmsg;
    private List<ResultsBean> results;

    public int getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(int uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getSearchtime() {
        return searchtime;
    }

    public void setSearchtime(int searchtime) {
        this.searchtime = searchtime;
    }

    public int getLoadtime() {
        return loadtime;
    }

    public void setLoadtime(int loadtime) {
        this.loadtime = loadtime;
    }

    public int getErrnum() {
        return errnum;
    }

    public void setErrnum(int errnum) {
        this.errnum = errnum;
    }

    public int getReadytime() {
        return readytime;
    }

    public void setReadytime(int readytime) {
        this.readytime = readytime;
    }

    public int getWarpdatatime() {
        return warpdatatime;
    }

    public void setWarpdatatime(int warpdatatime) {
        this.warpdatatime = warpdatatime;
    }

    public boolean isPagemode() {
        return pagemode;
    }

    public void setPagemode(boolean pagemode) {
        this.pagemode = pagemode;
    }

    public int getCalfeatime() {
        return calfeatime;
    }

    public void setCalfeatime(int calfeatime) {
        this.calfeatime = calfeatime;
    }

    public int getFingertime() {
        return fingertime;
    }

    public void setFingertime(int fingertime) {
        this.fingertime = fingertime;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object; setResults likewise keeps the caller's list by reference.
     */
    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One match entry; its accessors follow JavaBeans naming, so isHomocheck maps to property
     * homocheck and get_querysize to _querysize, which matters to anything that binds by accessor
     * names.
     */
    public static class ResultsBean {

        private String info;
        private boolean homocheck;
        private FeaInfoBean feaInfo;
        /**
         * Stays 0.0 when never set, which a caller cannot tell apart from a real zero score.
         */
        private float score;
        private String resultimg;
        /**
         * These three lists, like results, are held by reference and stay null when absent; no
         * length is checked anywhere in this class.
         */
        private List<Integer> _querysize;
        private List<Integer> _dbsize;
        private List<Double> _homo;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public boolean isHomocheck() {
            return homocheck;
        }

        public void setHomocheck(boolean homocheck) {
            this.homocheck = homocheck;
        }

        public FeaInfoBean getFeaInfo() {
            return feaInfo;
        }

        public void setFeaInfo(FeaInfoBean feaInfo) {
            this.feaInfo = feaInfo;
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

        public List<Integer> get_querysize() {
            return _querysize;
        }

        public void set_querysize(List<Integer> _querysize) {
            this._querysize = _querysize;
        }

        public List<Integer> get_dbsize() {
            return _dbsize;
        }

        public void set_dbsize(List<Integer> _dbsize) {
            this._dbsize = _dbsize;
        }

        public List<Double> get_homo() {
            return _homo;
        }

        public void set_homo(List<Double> _homo) {
            this._homo = _homo;
        }

        /**
         * Four strings stored exactly as given; nothing here computes or compares the Md5 strings
         * against fea or fead.
         */
        public static class FeaInfoBean {

            private String fea;
            private String fead;
            private String feaMd5;
            private String feadMd5;

            public String getFeadMd5() {
                return feadMd5;
            }

            public void setFeadMd5(String feadMd5) {
                this.feadMd5 = feadMd5;
            }

            public String getFead() {
                return fead;
            }

            public void setFead(String fead) {
                this.fead = fead;
            }

            public String getFeaMd5() {
                return feaMd5;
            }

            public void setFeaMd5(String feaMd5) {
                this.feaMd5 = feaMd5;
            }

            public String getFea() {
                return fea;
            }

            public void setFea(String fea) {
                this.fea = fea;
            }
        }
    }

}
