/*
 * Registers log listeners and passes a Worker to each one in registration order, holding this
 * handler's lock so registration and notification never interleave.
 */
package org.welratec.core.listener.log;

import org.welratec.Worker;

public class LogHandler {

	private LogListenerList logListenerList;

	public LogHandler() {
		logListenerList = new LogListenerList();
	}

	public synchronized void addLogListener(LogListener logListener) {
		logListenerList.addLogListener(logListener);
	}

	public synchronized void notifyInfoListener(Worker worker) {
		for (int i = 0; i < logListenerList.getListeners().size(); i++) {
			LogListener listener = logListenerList.getListeners().elementAt(i);

			// The element type is already LogListener, so this test only skips null entries.
			if (listener instanceof LogListener) {
				listener.logNotify(worker);
			}
		}
	}

}
