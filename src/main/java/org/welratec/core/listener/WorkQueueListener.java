/*
 * Callback that WorkQueueHandler invokes with an event whose source is the handler.
 */
package org.welratec.core.listener;

import java.util.EventListener;

public interface WorkQueueListener extends EventListener {
    public void workQueueListener(WorkQueueObject event);
}
