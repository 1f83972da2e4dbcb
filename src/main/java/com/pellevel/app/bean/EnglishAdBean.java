/*
 * Describes an ad page as a tree of read-only values: a header with title, subtitle and tags, a
 * list of picture addresses, one extra picture, and a button. The button's content holds a title
 * and an ordered list of steps. Callers walk down from getButton through getContent to getStep to
 * reach each step's texts.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * English course ad page: top texts, pictures, the add-group picture and the copy steps behind the button.
 */
public class EnglishAdBean {

    private TopMemberInfoBean top;
    private List<String> img;
    private String addqun;
    private ButtonMemberInfoBean button;

    public TopMemberInfoBean getTop() {
        return top;
    }

    public List<String> getImg() {
        return img;
    }

    public String getAddqun() {
        return addqun;
    }

    public ButtonMemberInfoBean getButton() {
        return button;
    }

    public static class TopMemberInfoBean {

        private String title;
        private String top_subtitle;
        private String tags;

        public String getTitle() {
            return title;
        }

        public String getTop_subtitle() {
            return top_subtitle;
        }

        public String getTags() {
            return tags;
        }
    }

    public static class ButtonMemberInfoBean {

        private String name;
        private ContentMemberInfoBean content;

        public String getName() {
            return name;
        }

        public ContentMemberInfoBean getContent() {
            return content;
        }

        public static class ContentMemberInfoBean {

            private String btnc_title;
            /**
             * Steps keep the order of the list they were read from; a null list means no steps
             * were given, which differs from an empty one.
             */
            private List<StepMemberInfoBean> step;

            public String getBtnc_title() {
                return btnc_title;
            }

            public List<StepMemberInfoBean> getStep() {
                return step;
            }

            public static class StepMemberInfoBean {

                private String step_title;
                private String subtitle;
                /**
                 * Text tied to the step's own button, kept apart from the step title and subtitle.
                 */
                private String button_content;

                public String getStep_title() {
                    return step_title;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getButton_content() {
                    return button_content;
                }
            }
        }
    }
}
