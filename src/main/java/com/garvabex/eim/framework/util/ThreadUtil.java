/*
 * Starts named threads whose Runnable is wrapped so that a shared counter, guarded by the class
 * lock, tracks how many are running.
 */
package com.garvabex.eim.framework.util;

public class ThreadUtil {
	static int threadCount = 0;

	public int getThreadCount() {
		synchronized (ThreadUtil.class) {
			return threadCount;
		}
	}

	public static Thread runOnThread(String threadName, Runnable run) {
		Thread th = new Thread(new LocalRunnable(run));
		th.setName(threadName);
		th.start();
		return th;
	}

	/**
	 * An interrupt ends the sleep early; the exception is printed and not rethrown.
	 */
	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static class LocalRunnable implements Runnable {
		Runnable threadRun;

		public LocalRunnable(Runnable run) {
			this.threadRun = run;
		}

		@Override
		public void run() {
			synchronized (ThreadUtil.class) {
				threadCount++;
			}

			try {
				// Exceptions are printed and swallowed so that the count is still decremented
				// after the task ends.
				threadRun.run();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			synchronized (ThreadUtil.class) {
				threadCount--;
			}
		}
	}
}
