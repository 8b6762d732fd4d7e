/*
 * Runs whole crawls through ReptileStarter and Worker against an embedded HttpServer on loopback
 * that serves pages from a shared map and records each requested path. Each test clears both maps,
 * builds list and article pages with list(), makes a TaskConfig with config(), and blocks on a
 * Callback latch until the task reports back. The assertions then read the exit reason, the result
 * lists, the MD5 cache and the requested paths from the config and the server.
 */
package org.welratec;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.welratec.core.bean.ExitConditionBean;
import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;
import org.welratec.core.bean.TaskExitEnum;
import org.welratec.core.callback.TaskCallback;
import org.welratec.parser.IParser;
import org.welratec.parser.ParserContext;
import org.welratec.parser.SimpleHtmlParser;
import org.welratec.util.MD5;

import com.sun.net.httpserver.HttpServer;

/**
 * Crawls through ReptileStarter and Worker against pages served by the test on 127.0.0.1.
 */
public class CrawlTest {
	/**
	 * One server serves every test; it is started once before the class and stopped after it.
	 */
	private static HttpServer server;
	private static String base;
	/**
	 * Maps a request path to its HTML; a concurrent map is used because the handler runs on server
	 * threads while the test thread writes.
	 */
	private static Map<String, String> pages = new ConcurrentHashMap<String, String>();
	/**
	 * Paths in arrival order, read after a crawl to check which pages were fetched.
	 */
	private static List<String> requested = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().getPath());
			String page = pages.get(ex.getRequestURI().getPath());
			// the pages are ASCII, or Latin-1 where a test says so
			byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.ISO_8859_1);
			// For a 404 the length -1 means no body; for a 200 the exact byte length is sent.
			ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void clear() {
		// The maps are static, so without this a page or request from an earlier test would leak
		// into the next one.
		pages.clear();
		requested.clear();
	}

	/** A list page at path linking to the given paths, and an article page for each under /a/. */
	private static void list(String path, String... links) {
		StringBuilder html = new StringBuilder("<html><body>");
		for (String link : links) {
			// Links are absolute, so each starts with base and, for /a/ paths, with the config's
			// urlPre.
			html.append("<a href=\"").append(base).append(link).append("\">x</a>\n");
			// Each article gets title T+path, h1 H+path and p P+path; /a/1.html gives the title
			// T/a/1.html.
			pages.put(link, "<html><head><meta charset=\"utf-8\">\n<title>T" + link + "</title></head>\n"
					+ "<body><h1>H" + link + "</h1><p>P" + link + "</p></body></html>");
		}
		// The extra /other.html link lies outside urlPre; the first test checks that it is never
		// requested.
		pages.put(path, html.append("<a href=\"").append(base).append("/other.html\">o</a></body></html>").toString());
	}

	private static TaskConfig config(String root, int count, boolean simple) {
		TaskConfig config = new TaskConfig();
		config.setRootUrl(base + root);
		// Only links starting with base/a/ are expected in results.
		config.setUrlPre(base + "/a/");
		config.setCharset("utf-8");
		config.setThreadCount(1);
		// Tests that want a timeout exit replace -1 with a positive value.
		config.setTimeout(-1);
		config.setExitCondition(new ExitConditionBean(count));
		config.setMd5Cache(new ConcurrentHashMap<String, Object>());
		if (simple) {
			// With simple false no parser is set, so a test can give rules or its own parser
			// instead.
			config.setParser(new ParserContext(new SimpleHtmlParser()));
		}
		return config;
	}

	/** Hands out one new link for each list page, and gives nothing for each link at once. */
	private static ParserContext instant() {
		return new ParserContext(new IParser() {
			// Counts up on each list call, so the links come out as /a/0, /a/1 and so on.
			int next;

			public Set<String> searchUrlList(TaskConfig cb, String searchUrl) {
				return new HashSet<String>(Arrays.asList(base + "/a/" + next++));
			}

			public List<String> getResult(TaskConfig cb, String sonLink) {
				// Null for every link means no result is ever added, so a count of 1 is never
				// reached.
				return null;
			}
		});
	}

	/** Records each call and counts the latch down. */
	private static class Callback implements TaskCallback<String> {
		/**
		 * Counted down once by each complete or onException call.
		 */
		CountDownLatch done;
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		RuntimeException toThrow;

		Callback(int n) {
			done = new CountDownLatch(n);
		}

		public String complete() {
			// The count drops before toThrow is thrown, so a latch of 2 sees both complete and the
			// onException that follows it.
			done.countDown();
			if (toThrow != null) {
				throw toThrow;
			}
			return null;
		}

		public String onException(Throwable e) {
			errors.add(e);
			done.countDown();
			return null;
		}

		void await() throws InterruptedException {
			// Fails the test instead of hanging if the callback is not reached within 30 seconds.
			assertTrue("callback not called", done.await(30, TimeUnit.SECONDS));
		}
	}

	private static TaskExitEnum crawl(TaskConfig config) throws Exception {
		// One count: a plain crawl expects a single complete call.
		Callback callback = new Callback(1);
		ReptileStarter.getInstance().addTask(config, callback);
		callback.await();
		assertTrue(callback.errors.isEmpty());
		return config.getTaskExitEnum();
	}

	@Test
	public void crawlsToTheCountWithOneWorkerPerConfig() throws Exception {
		list("/list1.html", "/a/1.html", "/a/2.html", "/a/3.html", "/a/4.html", "/a/5.html", "/a/6.html");
		list("/list2.html", "/a/7.html", "/a/8.html", "/a/9.html");
		List<TaskConfig> configs = Arrays.asList(config("/list1.html", 3, true), config("/list2.html", 2, true));
		// The first config asks for two threads.
		configs.get(0).setThreadCount(2);
		// Two counts, one callback per config in the list.
		Callback callback = new Callback(2);
		ReptileStarter.getInstance().addTask(configs, callback);
		callback.await();
		assertTrue(callback.errors.isEmpty());
		for (TaskConfig config : configs) {
			assertEquals(TaskExitEnum.taskQueueIsFull, config.getTaskExitEnum());
			// Results stop at the count: 3 for list1, 2 for list2.
			assertEquals(config.getExitCondition().getCount(), config.getResult().size());
			for (List<String> r : config.getResult()) {
				// Strips base, so base/a/1.html gives /a/1.html and the expected list is
				// [base/a/1.html, T/a/1.html, utf-8].
				String path = r.get(0).substring(base.length());
				assertTrue(r.get(0).startsWith(config.getUrlPre()));
				assertEquals(Arrays.asList(base + path, "T" + path, "utf-8"), r);
				assertTrue(config.getMd5Cache().containsKey(MD5.md5(r.get(0))));
			}
		}
		// The cache holds all six links of list1 although only three results are kept.
		assertEquals(6, configs.get(0).getMd5Cache().size());
		assertFalse(requested.contains("/other.html"));
	}

	@Test
	public void listWithoutLinksUnderUrlPreEndsWithNoData() throws Exception {
		// Only the /other.html link exists, so nothing under urlPre is found.
		list("/list.html");
		assertEquals(TaskExitEnum.noData, crawl(config("/list.html", 3, true)));
	}

	@Test
	public void pagedCrawlStopsAtMaxPage() throws Exception {
		// The test expects these settings to fetch /page21.html and /page201.html, giving 2 + 1 =
		// 3 results.
		list("/page21.html", "/a/1.html", "/a/2.html");
		list("/page201.html", "/a/3.html");
		TaskConfig config = config(null, 10, true);
		config.setHasPage(true);
		config.setPageStart(base + "/page");
		config.setPageEnd(".html");
		config.setPageStartNo(3);
		config.setWeight(10);
		config.setMaxPageSize(100);
		assertEquals(TaskExitEnum.maxPage, crawl(config));
		assertTrue(requested.containsAll(Arrays.asList("/page21.html", "/page201.html")));
		assertEquals(3, config.getResult().size());
	}

	@Test
	public void timeoutEndsTheCrawl() throws Exception {
		list("/list.html", "/a/1.html", "/a/2.html");
		TaskConfig config = config("/list.html", 10, true);
		// Runs the crawl without an MD5 cache.
		config.setMd5Cache(null);
		// Only two articles exist, so 10 results are never reached and the timeout ends the task.
		config.setTimeout(1);
		assertEquals(TaskExitEnum.timeout, crawl(config));
	}

	@Test
	public void mainLoopWakesWhenThreadsDrainTheQueueFirst() throws Exception {
		// pages that give nothing are done before the main loop reaches its wait
		TaskConfig config = config("/list.html", 1, false);
		config.setParser(instant());
		// No pages are registered; the instant parser never fetches, and the timeout ends the
		// crawl.
		config.setTimeout(300);
		assertEquals(TaskExitEnum.timeout, crawl(config));
	}

	@Test
	public void exceptionInCompleteGoesToOnException() throws Exception {
		list("/list.html");
		// Two counts: complete throws, then onException receives the same exception.
		Callback callback = new Callback(2);
		callback.toThrow = new IllegalStateException("boom");
		ReptileStarter.getInstance().addTask(config("/list.html", 1, true), callback);
		callback.await();
		assertEquals(Arrays.asList(callback.toThrow), callback.errors);
	}

	@Test
	public void rulesExtractTextAndSkipPagesThatDoNotMatch() throws Exception {
		list("/list.html", "/a/1.html", "/a/2.html");
		// Replaces article 2 with a page that has no h1, so the first rule finds nothing there.
		pages.put("/a/2.html", "<html><body><p>no heading</p></body></html>");
		TaskConfig config = config("/list.html", 10, false);
		// Each rule keeps the text between its prefix and suffix, in rule order.
		config.setRules(Arrays.asList(new Rule("<h1>", "</h1>"), new Rule("<p>", "</p>")));
		crawl(config);
		assertEquals(1, config.getResult().size());
		assertEquals(Arrays.asList("H/a/1.html", "P/a/1.html"), config.getResult().peek());
	}

	@Test
	public void progressMessagesGoToTheListener() throws Exception {
		list("/list.html", "/a/1.html", "/a/2.html");
		Callback callback = new Callback(1);
		// Runs the worker on the test thread, so its message queue is complete once run returns.
		Worker worker = new Worker(ReptileStarter.getInstance(), config("/list.html", 1, true), callback);
		worker.run();
		List<String> messages = new ArrayList<String>(worker.getMessageQueue());
		// logNotify took the progress message; the exit message stays
		assertFalse(messages.toString().contains("抓取到"));
		// The last queued message is the exit message naming taskQueueIsFull.
		assertEquals("爬虫线程退出。退出条件：" + TaskExitEnum.taskQueueIsFull.getMsg(), messages.get(messages.size() - 1));
	}

	@Test
	public void parserErrorPathsGiveNull() throws Exception {
		pages.put("/a/plain.html", "<html><head><meta charset=utf-8><title>t</title></head></html>");
		TaskConfig config = config("/list.html", 1, true);
		assertNull(new SimpleHtmlParser().getResult(config, base + "/a/plain.html"));
		// The path is not registered, so the server answers 404.
		assertNull(new SimpleHtmlParser().searchUrlList(config, base + "/missing.html"));
	}

	@Test
	public void pageIsReadInTheCharsetItDeclares() throws Exception {
		// The handler sends this as Latin-1, so é is the single byte 0xE9, not a valid UTF-8
		// sequence.
		pages.put("/a/latin.html", "<html><head><meta charset=\"iso-8859-1\"><title>caf\u00e9</title></head></html>");
		assertEquals(Arrays.asList(base + "/a/latin.html", "caf\u00e9", "iso-8859-1"),
				new SimpleHtmlParser().getResult(config("/list.html", 1, true), base + "/a/latin.html"));
	}
}
