/*
 * Runs one crawl task. The run thread asks the config for a page URL, puts that page's links into
 * a bounded URL queue, and on the first round starts the configured number of daemon parser
 * threads. The parsers take URLs, parse each page and add the rows to the task's result. The run
 * thread waits on mainLock until the queue is drained or the result reaches the exit count, then
 * either fetches the next page or interrupts the parsers. Progress goes to messageQueue for the
 * log listener, and the callback hears about completion or failure.
 */
package org.welratec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.welratec.core.bean.TaskConfig;
import org.welratec.core.bean.TaskExitEnum;
import org.welratec.core.callback.TaskCallback;
import org.welratec.core.listener.log.LogHandler;
import org.welratec.parser.ParserContext;

public class Worker extends Observable implements Runnable {
	private static Logger log = Logger.getLogger(Worker.class.getName());

	private final ParserContext parser;
	private TaskConfig taskBean;
	private List<Thread> backgroundThreads = new ArrayList<>();
	private BlockingQueue<String> urlQueue = null;
	private ReptileStarter reptileStarter;
	/**
	 * Set to the thread count when the parsers start, and decremented only by a parser that stops
	 * because the result is full.
	 */
	private AtomicInteger backgroundThreadCount;// 子线程计数器
	private LogHandler logHandler = new LogHandler();
	private BlockingQueue<String> messageQueue;// 对外输出的日志信息;
	/**
	 * mainLock carries the drained/full hand-off between the parsers and the run thread; lock only
	 * serialises additions to the result.
	 */
	private Object mainLock = new Object();
	private Object lock = new Object();
	private volatile boolean drained;// 子线程取空urlQueue后置为true，每轮放入链接前清除
	private TaskCallback callback;

	public Worker(ReptileStarter reptileStarter, TaskConfig taskBean, TaskCallback callback) {
		super();
		if (reptileStarter == null) {
			throw new NullPointerException("reptileStarter is null");
		}
		if (taskBean == null) {
			throw new NullPointerException("taskBean is null");
		}
		this.reptileStarter = reptileStarter;
		this.taskBean = taskBean;
		// Bounded at 1000, and add throws IllegalStateException once the queue is full.
		this.messageQueue = new ArrayBlockingQueue<String>(1000);
		this.taskBean.setResult(new ConcurrentLinkedQueue<List<String>>());
		if (taskBean.getParser() != null) {
			this.parser = taskBean.getParser();
		} else {
			this.parser = new ParserContext();
		}
		if (this.urlQueue == null) {
			this.urlQueue = new ArrayBlockingQueue<>(1000);
		}
		this.callback = callback;
		logHandler.addLogListener(this.reptileStarter);
	}

	@Override
	public void run() {
		try {
			doWork();
			// 通知爬取任务完成，并做回调处理
			messageQueue.add("爬虫线程退出。退出条件：" + taskBean.getTaskExitEnum().getMsg());
			System.out.println(taskBean.getTaskExitEnum().getMsg());
			// complete runs only after doWork returns. Anything thrown, including by complete
			// itself, goes to onException, and a failure there is printed rather than rethrown.
			callback.complete();
		} catch (Throwable t) {
			messageQueue.add("爬虫线程异常退出");
			try {
				callback.onException(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doWork() {
		boolean isStart = false;// 标志当前线程组是否正在启动
		String url;
		long start = System.currentTimeMillis();
		while (true) {
			url = taskBean.getNewUrlByRule();
			Set<String> links = parser.searchUrlList(taskBean, url);
			// A null or empty link set ends the task with noData, even on the first round before
			// any parser has started.
			if (links != null && links.size() != 0) {
				drained = false;
				// offer是非阻塞的，队列满时多出的链接会被丢弃
				Iterator<String> it = links.iterator();
				while (it.hasNext()) {
					urlQueue.offer(it.next());
				}
				links.clear();
				log.info("urlQueue:" + urlQueue.size());
			} else {
				messageQueue.add(new StringBuilder("url:").append(url).append("未抓取到任何子连接!").toString());
				taskBean.setTaskExitEnum(TaskExitEnum.noData);
				interruptAll();
				break;
			}
			// 异步提供上层应用消息
			notifyMain(new StringBuilder("url:").append(url).append("抓取到：").append(urlQueue.size()).toString());
			if (!isStart) {// 主线程执行第一次拉取页面链接列表后，开始并发解析页面。初始化使用
				isStart = true;
				// Parsers start once, after the first batch of links is queued; a thread count of
				// 5 gives five daemon threads.
				backgroundThreadCount = new AtomicInteger(taskBean.getThreadCount());
				for (int i = 0; i < taskBean.getThreadCount(); i++) {
					Thread t = new Thread(new BackgroundWorkerThread(taskBean));
					backgroundThreads.add(t);
					t.setDaemon(true);// 挂载到主线程上，跟随执行
					t.start();
				}
			}
			synchronized (mainLock) {
				try {
					// Background threads wake this wait when they find urlQueue empty or the result
					// full. Both are checked first, so a wake-up that came earlier is not lost. An
					// interrupt ends the main loop.
					while (!(drained && urlQueue.size() <= 0) && !isFull()) {
						mainLock.wait();// 等待子线程解析页面的结果
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt of the run thread leaves the loop without setting an exit
					// reason.
					break;
				}
			}
			// 每次工作线程完成，check时间timeout时间以及数据总量
			if (doExitOnBefore(start)) {
				break;
			}
		}
	}

	/**
	 * 每次工作线程完成，check时间timeout时间以及数据总量
	 * 
	 * @param start
	 *            计时器
	 * @return true 立即退出; false 继续
	 */
	private boolean doExitOnBefore(long start) {
		// A full result is checked first, so a task that reached its count reports
		// taskQueueIsFull. The page limit applies only when paging is on, and a timeout of 0 or
		// less is ignored. For example, with a timeout of 5000 and 6000 ms elapsed, a task that is
		// not full exits with timeout.
		if (isFull()) {
			taskBean.setTaskExitEnum(TaskExitEnum.taskQueueIsFull);
			interruptAll();
			return true;
		} else if (taskBean.isHasPage() && taskBean.isToMaxPage()) {
			taskBean.setTaskExitEnum(TaskExitEnum.maxPage);
			interruptAll();
			return true;
		} else if (taskBean.getTimeout() > 0 && System.currentTimeMillis() - start >= taskBean.getTimeout()) {
			if (!this.isFull()) {// 因为解析也需要时间，所以重新检查存储容器，如果最后结果达到要求，则不打断。
				taskBean.setTaskExitEnum(TaskExitEnum.timeout);
				interruptAll();
				return true;
			}
		}
		return false;
	}

	private void interruptAll() {
		messageQueue.add("任务结束,所有工作线程正在退出。");
		// A parser blocked in take gets InterruptedException and returns.
		for (int i = 0; i < backgroundThreads.size(); i++) {
			backgroundThreads.get(i).interrupt();
		}
	}

	private void notifyMain(String message) {
		messageQueue.add(message);
		// The message is queued before the listener is notified, so the listener's take has
		// something to remove.
		logHandler.notifyInfoListener(this);
	}

	private class BackgroundWorkerThread implements Runnable {
		private TaskConfig taskBean;

		public BackgroundWorkerThread(TaskConfig bean) {
			this.taskBean = bean;
		}

		@Override
		public void run() {
			System.out.println(Thread.currentThread() + "启动...");
			String headLink = null;
			List<String> list = null;
			boolean exit = false;
			while (!exit) {// 运行爬取链接内容逻辑
				// When the queue is empty, the size is read again inside mainLock before drained
				// is set, and the run thread is woken to fetch the next page.
				if (urlQueue.size() <= 0) {// 没有可用的url链接，通知主线程继续爬取
					synchronized (mainLock) {
						if (urlQueue.size() <= 0) {
							drained = true;
							mainLock.notifyAll();
						}
					}
				}
				if (isFull()) {// 检查队列优化
					exit = true;
					break;
				}
				// 取得需访问的链接
				try {
					// Blocks until the run thread queues more links; an interrupt from
					// interruptAll ends this parser.
					headLink = urlQueue.take();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
				// 启动解析
				try {
					// 执行抓取目标页面上的数据
					list = parser.getResult(taskBean, headLink);
					if (list == null) {
						continue;
					}
					// double check
					synchronized (lock) {
						if (!isFull()) {
							taskBean.getResult().add(list);
						} else {
							exit = true;
							break;
						}
					}

				} catch (Exception e) {
					// A failed page is printed, and the parser moves on to the next URL.
					e.printStackTrace();
				}
			}
			if (exit) {
				backgroundThreadCount.decrementAndGet();
			}
		}
	}

	/**
	 * 线程爬取结束条件检查
	 */
	boolean isFull() {
		// The run thread also calls this inside its wait loop while it already holds mainLock; the
		// monitor is reentrant, so the notify there does not block.
		if (taskBean.getResult().size() >= taskBean.getExitCondition().getCount()) {
			// 唤醒主线程,通知所有有效结果采集完毕,进入导出及后置操作。Whichever thread sees this wakes
			// it: a count read here can miss the last thread, and a thread blocked in take never leaves.
			synchronized (mainLock) {
				mainLock.notifyAll();
			}
			return true;
		}
		return false;
	}

	public TaskConfig getTaskBean() {
		return taskBean;
	}

	public BlockingQueue<String> getMessageQueue() {
		return messageQueue;
	}

}
