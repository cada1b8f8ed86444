/*
 * Keeps one shared instance that init installs as the default uncaught-exception handler,
 * remembering the handler it replaced. On a crash it writes the stack trace to crash-<millis>.log
 * in the internal files directory, then passes the same thread and throwable on, so the earlier
 * handler still runs.
 */
package com.lantarix.businesschance.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** 未捕获异常时把堆栈写入应用 files 目录下的文件，再交给原来的处理器 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Calling init again only refreshes the context. Without this check the instance would
		// record itself as previous and then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
