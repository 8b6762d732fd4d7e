/*
 * Callback that LogHandler invokes with the Worker being reported.
 */
package org.welratec.core.listener.log;

import java.util.EventListener;

import org.welratec.Worker;

public interface LogListener extends EventListener {
	public void logNotify(Worker worker);

}
