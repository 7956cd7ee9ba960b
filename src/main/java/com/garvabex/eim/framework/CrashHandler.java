/*
 * Installs a process-wide uncaught-exception handler that appends a timestamped stack trace to
 * crash.txt in the log directory, then forwards to whatever handler was installed before. The
 * singleton is created eagerly, and init must run before any crash for the handler to take effect.
 */
package com.garvabex.eim.framework;

import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理: 把异常写入日志目录的 crash.txt, 再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init() {
		// Skipping re-initialisation keeps this handler from saving itself as the previous
		// handler, which would make it call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(FileUtils.getLogFilePath());
			dir.mkdirs();
			// The file is opened in append mode, so each crash adds to the earlier ones.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.txt"), true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A logging failure is only logged; control still reaches the previous handler below.
			Log.e("CrashHandler", e.getMessage());
		}
		// Delegation happens whether or not the write succeeded. With no earlier handler
		// installed, the method simply returns.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
