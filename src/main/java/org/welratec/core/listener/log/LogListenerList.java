/*
 * Vector of log listeners; getListeners returns the live Vector, which LogHandler walks by index.
 */
package org.welratec.core.listener.log;

import java.util.Vector;

public class LogListenerList {
	private Vector<LogListener> listeners;

	public Vector<LogListener> getListeners() {
		return listeners;
	}

	public LogListenerList() {
		listeners = new Vector<LogListener>();
	}

	public void addLogListener(LogListener logListener) {
		listeners.add(logListener);
	}
}
