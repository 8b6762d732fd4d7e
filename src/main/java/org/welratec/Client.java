/*
 * Builds crawl task configurations and hands them to the ReptileStarter singleton, which runs each
 * one on a Worker and reports back through a callback. main starts one thread, and that thread
 * runs the finance task. Both task methods ask for 5 parsing threads and stop once 10 results are
 * collected. Their callbacks print the collected rows and the milliseconds elapsed since just
 * before submission.
 */
package org.welratec;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.welratec.core.bean.ExitConditionBean;
import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;
import org.welratec.core.callback.TaskCallback;
import org.welratec.parser.ParserContext;
import org.welratec.parser.SimpleHtmlParser;

/**
 * 全局入口
 */
public class Client {
	public static void main(String[] args) {
		// The loop runs once, so one crawl thread starts; a higher bound would start several
		// finance tasks that all share the static md5Cache.
		for (int i = 0; i < 1; i++) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					finance_qq_com();
				}
			}).start();
		}
	}

	static void qqNews() {
		final List<TaskConfig> configs = new LinkedList<TaskConfig>();
		// 任务1:
		TaskConfig taskConfig = new TaskConfig();
		taskConfig.setSequen("1");
		taskConfig.setRootUrl("http://news.qq.com/");
		taskConfig.setUrlPre("http://news.qq.com/a/20130616");
		taskConfig.setCharset("gb2312");
		taskConfig.setHasPage(false);
		taskConfig.setThreadCount(5);
		// -1 turns off the time limit, because Worker applies a timeout only when it is greater
		// than 0.
		taskConfig.setTimeout(-1);
		taskConfig.setParser(new ParserContext(new SimpleHtmlParser()));

		ExitConditionBean exitCondition = new ExitConditionBean();
		// With a count of 10, Worker stops adding rows and ends the task once the result holds 10
		// entries.
		exitCondition.setCount(10);
		taskConfig.setExitCondition(exitCondition);

		// Each Rule pairs a start marker with an end marker; only the rules added to this list
		// reach the config.
		List<Rule> rules = new LinkedList<Rule>();
		Rule r1 = new Rule("<li><a href=\"", ">");
		Rule r2 = new Rule("charset=\"", "\"");
		Rule r3 = new Rule("<title>", "</title>");
		rules.add(r1);
		rules.add(r3);
		taskConfig.setRules(rules);
		configs.add(taskConfig);
		// start is read before submission, so the printed time covers queueing, link crawling and
		// page parsing.
		final long start = System.currentTimeMillis();
		ReptileStarter.getInstance().addTask(configs, new TaskCallback() {
			@Override
			public String complete() {
				System.out.println("complete");
				// The callback reads the result through taskConfig, because Worker's constructor
				// gives that config a fresh concurrent result queue.
				System.out.println("采集到：" + taskConfig.getResult().size());
				if (taskConfig.getResult() != null && taskConfig.getResult().size() > 0) {
					Iterator<List<String>> it = taskConfig.getResult().iterator();
					while (it.hasNext()) {
						System.out.println(it.next());
					}
				}
				System.out.println("time:" + (System.currentTimeMillis() - start));
				return null;
			}

			@Override
			public String onException(Throwable ex) {
				ex.printStackTrace();
				System.out.println("onException," + ex);
				return null;
			}
		});
	}

	/**
	 * Static, so it outlives a single task and is shared by every finance task started from main;
	 * its size and contents are printed when a task completes.
	 */
	static Map<String, Object> md5Cache = new ConcurrentHashMap<String, Object>();
	static boolean running = false;

	static void finance_qq_com() {
		final List<TaskConfig> configs = new LinkedList<TaskConfig>();
		// 任务1:
		TaskConfig taskConfig = new TaskConfig();
		taskConfig.setSequen("1");
		taskConfig.setRootUrl("http://finance.qq.com/");
		taskConfig.setUrlPre("http://finance.qq.com/a/20130623");
		taskConfig.setCharset("gb2312");
		taskConfig.setHasPage(false);
		taskConfig.setThreadCount(5);
		taskConfig.setTimeout(-1);
		taskConfig.setParser(new ParserContext(new SimpleHtmlParser()));
		ExitConditionBean exitCondition = new ExitConditionBean();
		exitCondition.setCount(10);
		taskConfig.setExitCondition(exitCondition);
		taskConfig.setMd5Cache(md5Cache);
		configs.add(taskConfig);
		final long start = System.currentTimeMillis();
		ReptileStarter.getInstance().addTask(configs, new TaskCallback() {
			@Override
			public String complete() {
				System.out.println("complete");
				System.out.println("采集到：" + taskConfig.getResult().size());
				if (taskConfig.getResult() != null && taskConfig.getResult().size() > 0) {
					Iterator<List<String>> it = taskConfig.getResult().iterator();
					while (it.hasNext()) {
						System.out.println(it.next());
					}
				}
				System.out.println("md5Cache="+md5Cache.size()+"," + md5Cache);
				System.out.println("time:" + (System.currentTimeMillis() - start));
				return null;
			}

			@Override
			public String onException(Throwable ex) {
				ex.printStackTrace();
				System.out.println("onException," + ex);
				return null;
			}
		});
	}
}
