package com.pellevel.app.ever;

/**
 * Scanned code sent back to the web page as JSON.
 */
public class CodeJSBean {

    /**
     * The field name is the JSON key the page receives.
     */
    private String code;

    public CodeJSBean(String code) {
        this.code = code;
    }
}
