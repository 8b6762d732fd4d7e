/*
 * Tests the utilities: SerializableCfgUtil writing and reading its static configs through
 * config.oos, its resultDir when loaded by a loader with no root resource, and MyLoggerUtil's
 * logging levels and record format.
 */
package org.welratec.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.welratec.core.bean.ExitConditionBean;
import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;

public class UtilTest {

	@Test
	public void serThenDserBringsConfigsBack() {
		// The file lives in the working directory; the finally block deletes it even when an
		// assertion fails.
		File file = new File("config.oos");
		try {
			TaskConfig config = new TaskConfig();
			config.setRootUrl("http://127.0.0.1/list.html");
			config.setRules(Arrays.asList(new Rule("<title>", "</title>")));
			// configs and exitConfig are static, so this test shares them with any other code in
			// the JVM.
			SerializableCfgUtil.configs.add(config);
			SerializableCfgUtil.exitConfig = new ExitConditionBean(5);
			SerializableCfgUtil.ser();
			SerializableCfgUtil.dser();
			// One entry after dser, not two, though config was added before ser.
			assertEquals(1, SerializableCfgUtil.configs.size());
			TaskConfig back = SerializableCfgUtil.configs.get(0);
			assertEquals(config.getRootUrl(), back.getRootUrl());
			assertEquals("</title>", back.getRules().get(0).getSufffix());
			// The test expects 80 to be read back here.
			assertEquals(80, SerializableCfgUtil.exitConfig.getCount());

			assertTrue(file.delete());
			SerializableCfgUtil.dser();
			// With the file gone, dser leaves configs empty.
			assertTrue(SerializableCfgUtil.configs.isEmpty());
		} finally {
			file.delete();
		}
	}

	@Test
	public void loadsWhereTheClassPathHasNoRootDirectory() throws Exception {
		// like a jar: the classes are found, the resource "/" is not
		ClassLoader jarLike = new ClassLoader(null) {
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				try {
					// Reads the class bytes from the system class path and defines them in this
					// loader, so SerializableCfgUtil's static state is built afresh.
					byte[] b = Files.readAllBytes(Paths.get(getSystemResource(name.replace('.', '/') + ".class").toURI()));
					return defineClass(name, b, 0, b.length);
				} catch (Exception e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		// Initialize true runs the static initializer under jarLike.
		Class<?> util = Class.forName(SerializableCfgUtil.class.getName(), true, jarLike);
		assertEquals(new File("").getAbsolutePath(), util.getField("resultDir").get(null));
	}

	@Test
	public void infoLogsAtTheGivenLevel() {
		MyLoggerUtil util = new MyLoggerUtil("levels");
		final List<Level> levels = new ArrayList<Level>();
		// A handler on the same logger name captures the level of each record logged.
		Logger.getLogger("levels").addHandler(new Handler() {
			public void publish(LogRecord record) {
				levels.add(record.getLevel());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		util.info(Level.WARNING, "w");
		util.info("i");
		assertEquals(Arrays.asList(Level.WARNING, Level.INFO), levels);
	}

	@Test
	public void formatHasLevelDateNameMessageAndStack() {
		LogRecord record = new LogRecord(Level.WARNING, "消息");
		record.setLoggerName("crawler");
		record.setMillis(0);
		Exception thrown = new Exception();
		record.setThrown(thrown);
		// Formatted in the default time zone, matching millis 0 set on the record.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0));
		String msg = new MyLoggerUtil("crawler").format(record);
		// Expected layout: level, colon, date, tab, logger name, newline, the label and message,
		// newline, then the first stack frame.
		assertTrue(msg.startsWith("WARNING:" + date + "\tcrawler\n 信息：消息\n" + thrown.getStackTrace()[0]));
	}
}
