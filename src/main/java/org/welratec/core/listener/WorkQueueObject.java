package org.welratec.core.listener;

import java.util.EventObject;

public class WorkQueueObject extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a prototypical Event.
     * 
     * @param source
     *            The object on which the Event initially occurred.
     * @exception IllegalArgumentException
     *                if source is null.
     */
    public WorkQueueObject(Object source) {
        // EventObject rejects a null source. WorkQueueHandler always passes itself.
        super(source);
    }

}
