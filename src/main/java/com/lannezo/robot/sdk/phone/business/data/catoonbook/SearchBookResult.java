/*
 * The response of a book image search, extending Result. It carries an error message, scored match
 * entries, finger position values both as integers and as ratios, and a token-check result string.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class SearchBookResult extends Result {

    public String errmsg;//"errmsg": "tssid error"或者"errmsg": "got zero results"


    /**
     * Underscored names such as finger_pos and _querysize match the JSON keys directly under
     * Gson's default field naming.
     */
    public List<ResultsBean> results;
    public List<Integer> finger_pos;
    public List<Float> finger_pos_ratio;

    public String check_token_result;//1：成功

    public String getCheck_token_result() {
        return check_token_result;
    }

    public void setCheck_token_result(String check_token_result) {
        this.check_token_result = check_token_result;
    }

    public static class ResultsBean {
        /**
         * _querysize : [852,1136]
         * _dbsize : [594,832]
         * homocheck : false
         * resultimg :
         * score : 0.7785398960113525
         * info : 2001/farmland_series_1_front_4.JPG
         */

        public boolean homocheck;
        public String resultimg;
        /**
         * score is a double here while ImageInfo stores it as a float, so copying it across
         * narrows the value.
         */
        public double score;
        public String info;
        public List<Integer> _querysize;
        public List<Integer> _dbsize;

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
    }
}
