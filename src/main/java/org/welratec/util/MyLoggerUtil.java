/*
 * Wraps a java.util.logging Logger named by the caller and attaches a FileHandler that writes to a
 * fixed file path, with this object as that handler's formatter. Callers log through info,
 * writeToFile or logException, all of which pass plain messages to the logger. format turns each
 * record into the level, a timestamp, the logger name and the message, and adds stack frames when
 * the record carries a throwable.
 */
package org.welratec.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class MyLoggerUtil extends Formatter {


	public MyLoggerUtil(String clsName){
		log = Logger.getLogger(clsName);
		FileHandler fh;
		try {
			// path is already set here, because field initializers run before the constructor body
			// even though the fields are declared below it.
			fh = new FileHandler(path);
			fh.setFormatter(this);
			log.addHandler(fh);
		} catch (Exception e) {
			// If the file cannot be opened, the logger keeps only the handlers it already had and
			// calls still succeed.
			e.printStackTrace();
		}
	}
	
	
	private Logger log ;
	private String path = "d://direReptile.log";
	private SimpleDateFormat tfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public void info(Level level,String msg){
		log.log(level, msg);
	}
	
	public void info(String msg){
		log.info(msg);
	}
	
	/**
	 * 写入文件
	 * @param msg
	 */
	public void writeToFile(String msg){		
		log.info(msg);	
	}

	@Override
	public String format(LogRecord record) {
		String msg = record.getLevel() + ":" + getDateStr(record.getMillis()) + "\t"
			+ record.getLoggerName()
			+ "\n 信息："+ record.getMessage() + "\n";
        // Only records logged with an attached throwable reach this branch; logException passes
        // text, so its traces come through the message instead.
        if (record.getThrown() != null) {
        	 StackTraceElement[] stack = record.getThrown().getStackTrace();
             for (int i = 0; i < stack.length; i++) {
                 // Frames are joined with no separator between them.
                 msg += stack[i];
             }
        }
		return msg;
	}
	
	/**
	 * 跟踪异常
	 * @param e
	 */
	public void logException(Exception e){
		StringWriter sw = new StringWriter();  
        e.printStackTrace(new PrintWriter(sw));  
        // The whole trace becomes one INFO message.
        log.info(sw.toString());  
        try {
			sw.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private String getDateStr(long millis) {
		return tfmt.format(new Date(millis));
	}
}
