package org.welratec.core.listener;

import java.util.EventListener;

/**
 * Receives a WorkQueueObject each time WorkQueueHandler notifies its listeners.
 */
public abstract interface WorkQueueListener extends EventListener {
    public abstract void workQueueListener(WorkQueueObject event);
}
