/*
 * An event that wraps one Curriculum reference passed at construction, exposed as a public field.
 */
package com.pellevel.app.eventbus;

import com.pellevel.app.bean.kecheng.Curriculum;

public class EventKCWebViewReload {

    public Curriculum curriculum;

    public EventKCWebViewReload(Curriculum curriculum) {
        this.curriculum = curriculum;
    }
}
