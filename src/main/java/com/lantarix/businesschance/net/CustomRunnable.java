/*
 * Keeps the parameters given at construction and passes them to executeTask on a pool thread. It
 * then posts the result to the main looper.
 */
package com.lantarix.businesschance.net;

import android.os.Handler;
import android.os.Looper;

/**
 * 在线程池中执行 executeTask，完成后在主线程调用 afterTask(已取消时不调用)。
 * beforTask 由 ThreadPoolService.execute 在调用者线程中先调用。
 */
public abstract class CustomRunnable<P, R> implements Runnable {

	private final P[] params;
	/**
	 * Volatile because cancleTask and the posted check may run on different threads. Cancelling
	 * does not stop executeTask; it only drops afterTask.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Bound to the main looper at construction, so the runnable can be created on any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CustomRunnable(P... params) {
		this.params = params;
	}

	public void beforTask() {
	}

	public abstract R executeTask(P... params);

	public void afterTask(R result) {
	}

	public void cancleTask() {
		cancelled = true;
	}

	@Override
	public void run() {
		final R result = executeTask(params);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					afterTask(result);
				}
			}
		});
	}
}
