/*
 * Registers two listeners on one WorkQueueHandler and checks that notifyAllListener calls each
 * once, in the order added, with an event whose source is that handler.
 */
package org.welratec.core.listener;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WorkQueueHandlerTest {

	@Test
	public void notifiesEachListenerInOrderWithTheHandlerAsSource() {
		final WorkQueueHandler handler = new WorkQueueHandler();
		final List<String> calls = new ArrayList<String>();
		for (final String name : new String[] { "a", "b" }) {
			handler.addWorkQueueListener(new WorkQueueListener() {
				public void workQueueListener(WorkQueueObject event) {
					assertSame(handler, event.getSource());
					calls.add(name);
				}
			});
		}
		handler.notifyAllListener();
		assertEquals("[a, b]", calls.toString());
	}
}
