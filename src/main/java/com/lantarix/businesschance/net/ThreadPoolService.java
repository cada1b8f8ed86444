/*
 * Runs every CustomRunnable on four fixed threads, calling beforTask first on the caller's thread.
 * Extra tasks wait in the pool's queue.
 */
package com.lantarix.businesschance.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 共用的线程池 */
public class ThreadPoolService {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

	public static void execute(CustomRunnable<?, ?> runnable) {
		runnable.beforTask();
		POOL.execute(runnable);
	}
}
