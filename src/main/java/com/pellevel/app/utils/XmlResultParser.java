/*
 * Turns an XML result string into a WordResult by pulling parser events until the first closing
 * read_word element, reading only its total_score attribute. parse returns null for empty input,
 * for a document that ends with no closing read_word, and when the parser throws. Every field
 * other than total_score stays null in the returned object.
 */
package com.pellevel.app.utils;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析xml
 */
public class XmlResultParser {
    public XmlResultParser() {
    }

    public WordResult parse(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        } else {
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(new ByteArrayInputStream(input.getBytes()), "utf-8");
                // The first event is START_DOCUMENT, so the loop begins before the root element is
                // seen.
                int eventType = parser.getEventType();
                XmlResultParser.WordResult result = new XmlResultParser.WordResult();
                do {
                    // Event 2 is XmlPullParser.START_TAG and 3 is END_TAG; the loop exit value 1
                    // is END_DOCUMENT.
                    switch (eventType) {
                        case 2:
                            if ("read_word".equals(parser.getName())) {
                                // Each opening read_word overwrites the score, so only the last
                                // one opened before the first closing read_word counts; for
                                // <read_word total_score="85.5"></read_word> the result holds
                                // 85.5.
                                result.setTotal_score(this.getFloat(parser, "total_score"));
                            }
                            break;
                        case 3:
                            if ("read_word".equals(parser.getName())) {
                                // Returns on the first closing read_word, so anything after it is
                                // never read.
                                return result;
                            }
                    }
                    eventType = parser.next();
                } while(1 != eventType);
                // Reached only when the document ends with no closing read_word.
                return null;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private int getInt(XmlPullParser parser, String tag) {
        String value = parser.getAttributeValue((String) null, tag);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * A missing attribute gives 0.0; the null namespace matches attributes that have no namespace.
     */
    private float getFloat(XmlPullParser parser, String tag) {
        String value = parser.getAttributeValue((String) null, tag);
        return value == null ? 0.0F : Float.parseFloat(value);
    }

    /**
     * Plain holder for one word's result; the parser shown fills only total_score.
     */
    public static class WordResult {
        private String beg_pos;
        private String content;
        private String end_pos;
        private String except_info;
        private String is_rejected;
        private String reject_type;
        private float total_score;

        public WordResult() {
        }

        public String getBeg_pos() {
            return this.beg_pos;
        }

        public void setBeg_pos(String beg_pos) {
            this.beg_pos = beg_pos;
        }

        public String getContent() {
            return this.content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEnd_pos() {
            return this.end_pos;
        }

        public void setEnd_pos(String end_pos) {
            this.end_pos = end_pos;
        }

        public String getExcept_info() {
            return this.except_info;
        }

        public void setExcept_info(String except_info) {
            this.except_info = except_info;
        }

        public String getIs_rejected() {
            return this.is_rejected;
        }

        public void setIs_rejected(String is_rejected) {
            this.is_rejected = is_rejected;
        }

        public String getReject_type() {
            return this.reject_type;
        }

        public void setReject_type(String reject_type) {
            this.reject_type = reject_type;
        }

        public float getTotal_score() {
            return this.total_score;
        }

        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }
    }
}
