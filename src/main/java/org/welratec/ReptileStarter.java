/*
 * Runs each task config on its own Worker in a cached thread pool, and acts as the log listener
 * that every Worker registers when it is built.
 */
package org.welratec;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import org.welratec.core.bean.TaskConfig;
import org.welratec.core.callback.TaskCallback;
import org.welratec.core.listener.log.LogListener;

public class ReptileStarter implements LogListener {
	private static Logger log = Logger.getLogger(ReptileStarter.class.getName());

	private ReptileStarter() {
	}

	/**
	 * Holder class: the JVM creates the instance on the first getInstance call and makes that
	 * creation happen once across threads.
	 */
	static class ReptileStarterInner {
		static ReptileStarter instance = new ReptileStarter();
	}

	public static ReptileStarter getInstance() {
		return ReptileStarterInner.instance;
	}

	private AtomicBoolean isInit = new AtomicBoolean(false);
	private ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Each config gets its own Worker, and all of them share the callback, so it fires once per
	 * config.
	 */
	public void addTask(List<TaskConfig> configs, TaskCallback callback) {
		for (int i = 0; i < configs.size(); i++) {
			pool.execute(new Worker(this, configs.get(i), callback));
		}
	}

	public void addTask(TaskConfig config, TaskCallback callback) {
		pool.execute(new Worker(this, config, callback));
	}

	@Override
	public void logNotify(Worker worker) {
		try {
			String message = worker.getMessageQueue().take();
			System.out.println(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		// shutdown only refuses new tasks; Workers that are already running keep going.
		pool.shutdown();

	}

}
