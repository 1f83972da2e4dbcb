/*
 * An event carrying one public name string, set by its constructor.
 */
package com.pellevel.app.eventbus;

public class EventKCWebViewClick {

    public String name;

    public EventKCWebViewClick(String name) {
        this.name = name;
    }
}
