/*
 * Data holder extending Result for a correction response: a set of int counters and flags, a
 * page-mode boolean, an error number and message, and a list of ResultsBean entries. Each entry
 * pairs a score and info text with a homocheck flag and lists of doubles and integers. The
 * accessors only read and write fields; no value is derived or checked.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class AutoCorrectResult extends Result {

    /**
     * Primitive fields default to 0, and pagemode to false, when never set, so an absent value
     * cannot be told apart from a real 0.
     */
    private int uploadtime;
    private int searchtime;
    private int coursetime;
    private int loadtime;
    private int errnum;
    private int processtime;
    private int warpdatatime;
    private boolean pagemode;
    private int transflag;
    private int searchreadytime;
    private int calfeatime;
    private int resulttime;
    private String errmsg;
    private int flipflag;
    /**
     * Null until setResults is called; the getter hands back this same list, so a caller that
     * modifies it changes this object.
     */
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

    public int getCoursetime() {
        return coursetime;
    }

    public void setCoursetime(int coursetime) {
        this.coursetime = coursetime;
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

    public int getProcesstime() {
        return processtime;
    }

    public void setProcesstime(int processtime) {
        this.processtime = processtime;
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

    public int getTransflag() {
        return transflag;
    }

    public void setTransflag(int transflag) {
        this.transflag = transflag;
    }

    public int getSearchreadytime() {
        return searchreadytime;
    }

    public void setSearchreadytime(int searchreadytime) {
        this.searchreadytime = searchreadytime;
    }

    public int getCalfeatime() {
        return calfeatime;
    }

    public void setCalfeatime(int calfeatime) {
        this.calfeatime = calfeatime;
    }

    public int getResulttime() {
        return resulttime;
    }

    public void setResulttime(int resulttime) {
        this.resulttime = resulttime;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getFlipflag() {
        return flipflag;
    }

    public void setFlipflag(int flipflag) {
        this.flipflag = flipflag;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Static nested class, so an entry holds no reference to an enclosing AutoCorrectResult and
     * can be created on its own.
     */
    public static class ResultsBean {
        /**
         * Defaults to false when not supplied.
         */
        private boolean homocheck;
        /**
         * A double here, while the per-entry score in CartoonResult is a float.
         */
        private double score;
        private String info;
        /**
         * Accessor names keep the leading underscore, e.g. get_warp_homo and set_warp_homo for
         * _warp_homo.
         */
        private List<Double> _warp_homo;
        private List<Integer> _dbsize;
        private List<Integer> _querysize;
        /**
         * The list fields stay null until set; no accessor substitutes an empty list.
         */
        private List<Double> _homo;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public boolean isHomocheck() {
            return homocheck;
        }

        public void setHomocheck(boolean homocheck) {
            this.homocheck = homocheck;
        }

        public List<Double> get_warp_homo() {
            return _warp_homo;
        }

        public void set_warp_homo(List<Double> _warp_homo) {
            this._warp_homo = _warp_homo;
        }

        public List<Integer> get_dbsize() {
            return _dbsize;
        }

        public void set_dbsize(List<Integer> _dbsize) {
            this._dbsize = _dbsize;
        }

        public List<Integer> get_querysize() {
            return _querysize;
        }

        public void set_querysize(List<Integer> _querysize) {
            this._querysize = _querysize;
        }

        public List<Double> get_homo() {
            return _homo;
        }

        public void set_homo(List<Double> _homo) {
            this._homo = _homo;
        }
    }
}
