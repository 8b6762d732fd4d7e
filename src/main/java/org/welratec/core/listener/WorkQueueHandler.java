/*
 * Registers work-queue listeners and calls each one in registration order on the caller's thread.
 */
package org.welratec.core.listener;

public class WorkQueueHandler {

    private WorkQueueArray listeners;

    public WorkQueueHandler() {
        listeners = new WorkQueueArray();
    }

    public void addWorkQueueListener(WorkQueueListener listener) {
        listeners.addWorkQueueListener(listener);
    }

    public void notifyAllListener() {

        // Builds a fresh event per listener with this handler as its source; the cast holds for
        // entries added through addWorkQueueListener.
        for (int i = 0; i < listeners.getEvents().size(); i++) {
            WorkQueueObject arg = new WorkQueueObject(this);
            WorkQueueListener l = (WorkQueueListener) listeners.getEvents().get(i);
            l.workQueueListener(arg);
        }

    }

}
