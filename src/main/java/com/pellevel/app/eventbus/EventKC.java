/*
 * Holds a reload flag from the constructor; homeTableClick stays false unless assigned.
 */
package com.pellevel.app.eventbus;

public class EventKC {

    public boolean reload;
    public boolean homeTableClick;

    public EventKC(boolean reload) {
        this.reload = reload;
    }
}
