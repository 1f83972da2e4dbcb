/*
 * Holds a list of question-and-answer pairs, one nested item per pair; the getter returns the
 * stored list itself, so changes made to it show here.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Help questions and answers.
 */
public class HelpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String questions;
        private String answers;

        public String getQuestions() {
            return questions;
        }

        public String getAnswers() {
            return answers;
        }
    }
}
