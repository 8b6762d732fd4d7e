/*
 * Holds registered work-queue listeners in a Vector; getEvents returns that live Vector, which
 * WorkQueueHandler walks to notify them.
 */
package org.welratec.core.listener;

import java.util.EventListener;
import java.util.Vector;

public class WorkQueueArray {

    private Vector<EventListener> events;

    public WorkQueueArray() {
        events = new Vector<EventListener>();
    }

    public Vector<EventListener> getEvents() {
        return events;
    }

    public void addWorkQueueListener(WorkQueueListener listener) {
        events.add(listener);
    }
}
