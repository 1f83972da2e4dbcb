/*
 * Holds a list of age stages; each entry pairs a numeric age with stage and content strings, as
 * the sample JSON above shows.
 */
package com.pellevel.app.diy.bean;

import java.util.List;

public class BookAge {


    /**
     * age_stage : [{"age":3,"stage":"大","content":"42"},{"age":2,"stage":"中","content":"36"},{"age":1,"stage":"小","content":"30"}]
     */

    public List<AgeStage> age_stage;

    public static class AgeStage {
        /**
         * age : 3
         * stage : 大
         * content : 42
         */

        public int age;
        public String stage;
        public String content;
    }
}
