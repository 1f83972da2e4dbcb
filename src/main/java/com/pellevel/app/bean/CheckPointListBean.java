/*
 * The level list reply: each level has an id, a cover and an int locking value, and the reply also
 * carries one help text and one skill text. Only the help and skill types are Parcelable. Each
 * writes title and then content, and reads them back in that order, so they can be passed on their
 * own while level items cannot.
 */
package com.pellevel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Level list with its help and skill texts.
 */
public class CheckPointListBean {

    private List<ListMemberInfoBean> list;
    private HelpMemberInfoBean help;
    private SkillMemberInfoBean skill;

    public List<ListMemberInfoBean> getList() {
        return list;
    }

    public HelpMemberInfoBean getHelp() {
        return help;
    }

    public SkillMemberInfoBean getSkill() {
        return skill;
    }

    public static class ListMemberInfoBean {

        private int id;
        private String cover;
        private int locking;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public int getLocking() {
            return locking;
        }
    }

    /**
     * Help text; passed between activities as a Parcelable.
     */
    public static class HelpMemberInfoBean implements Parcelable {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Title goes before content, and the Parcel constructor reads in the same order.
            // Reversing only one side would swap the two strings.
            dest.writeString(this.title);
            dest.writeString(this.content);
        }

        public HelpMemberInfoBean() {
        }

        protected HelpMemberInfoBean(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
        }

        /**
         * Android uses this to rebuild the object, for example from getParcelableExtra, and to
         * create typed arrays.
         */
        public static final Creator<HelpMemberInfoBean> CREATOR = new Creator<HelpMemberInfoBean>() {
            @Override
            public HelpMemberInfoBean createFromParcel(Parcel source) {
                return new HelpMemberInfoBean(source);
            }

            @Override
            public HelpMemberInfoBean[] newArray(int size) {
                return new HelpMemberInfoBean[size];
            }
        };
    }

    /**
     * Skill text; passed between activities as a Parcelable.
     */
    public static class SkillMemberInfoBean implements Parcelable {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            // Only strings are written and no file descriptors, so 0 is returned.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same title-then-content order as HelpMemberInfoBean, matched by the constructor
            // below.
            dest.writeString(this.title);
            dest.writeString(this.content);
        }

        public SkillMemberInfoBean() {
        }

        protected SkillMemberInfoBean(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
        }

        /**
         * Rebuilds a skill text from a Parcel, or makes an empty array of the given size.
         */
        public static final Creator<SkillMemberInfoBean> CREATOR = new Creator<SkillMemberInfoBean>() {
            @Override
            public SkillMemberInfoBean createFromParcel(Parcel source) {
                return new SkillMemberInfoBean(source);
            }

            @Override
            public SkillMemberInfoBean[] newArray(int size) {
                return new SkillMemberInfoBean[size];
            }
        };
    }
}
