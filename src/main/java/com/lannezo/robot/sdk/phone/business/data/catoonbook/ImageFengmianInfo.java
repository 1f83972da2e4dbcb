/*
 * Holds the answer that lists, for each named book, a name, an image and a score, as plain fields
 * in a list of static nested entries that can be read or filled one by one.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of "querybooksbynames": the covers of the named books.
 */
public class ImageFengmianInfo extends Result {
    /**
     * Stays null until something sets it; getBooklist hands back this same list object, so changes
     * made through it show here.
     */
    private List<FengmianInfo> booklist;

    public List<FengmianInfo> getBooklist() {
        return booklist;
    }

    /**
     * Static, so entries can be made or parsed without an outer ImageFengmianInfo object.
     */
    public static class FengmianInfo implements Serializable {
        private String name;
        private String image;
        private double score;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
