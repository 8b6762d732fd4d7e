package org.welratec.util;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;
import org.welratec.core.bean.ExitConditionBean;
import org.welratec.core.bean.Rule;
import org.welratec.core.bean.TaskConfig;

public class UtilTest {

	@Test
	public void serThenDserBringsConfigsBack() {
		File file = new File("config.oos");
		try {
			TaskConfig config = new TaskConfig();
			config.setRootUrl("http://127.0.0.1/list.html");
			config.setRules(Arrays.asList(new Rule("<title>", "</title>")));
			SerializableCfgUtil.configs.add(config);
			SerializableCfgUtil.exitConfig = new ExitConditionBean(5);
			SerializableCfgUtil.ser();
			SerializableCfgUtil.dser();
			assertEquals(1, SerializableCfgUtil.configs.size());
			TaskConfig back = SerializableCfgUtil.configs.get(0);
			assertEquals(config.getRootUrl(), back.getRootUrl());
			assertEquals("</title>", back.getRules().get(0).getSufffix());
			assertEquals(80, SerializableCfgUtil.exitConfig.getCount());

			assertTrue(file.delete());
			SerializableCfgUtil.dser();
			assertTrue(SerializableCfgUtil.configs.isEmpty());
		} finally {
			file.delete();
		}
	}

	@Test
	public void formatHasLevelDateNameMessageAndStack() {
		LogRecord record = new LogRecord(Level.WARNING, "消息");
		record.setLoggerName("crawler");
		record.setMillis(0);
		Exception thrown = new Exception();
		record.setThrown(thrown);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0));
		String msg = new MyLoggerUtil("crawler").format(record);
		assertTrue(msg.startsWith("WARNING:" + date + "\tcrawler\n 信息：消息\n" + thrown.getStackTrace()[0]));
	}
}
