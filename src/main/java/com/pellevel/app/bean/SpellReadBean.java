package com.pellevel.app.bean;

/**
 * A word to read aloud, with its picture, voice and the score given.
 */
public class SpellReadBean {

    private int id;
    private String img;
    private String video_word;
    private String voice;
    /**
     * score is the only field with a setter, so it can be filled in after reading.
     */
    private String score;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getVideo_word() {
        return video_word;
    }

    public String getVoice() {
        return voice;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
