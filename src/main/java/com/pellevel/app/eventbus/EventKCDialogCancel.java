/*
 * A field-less marker class that signals by its type alone.
 */
package com.pellevel.app.eventbus;

public class EventKCDialogCancel {
}
