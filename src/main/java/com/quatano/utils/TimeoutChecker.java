/*
 * Daemon thread that counts down its timeout in 100 ms steps and throws the stored
 * TimeoutException on its own thread unless setCanceled(true) arrives first. Run2 works apart from
 * that thread: it starts a ProxyThread running a TimeoutTask that races a caller's done flag.
 */
package com.quatano.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutChecker extends Thread {

	private long timeout;
	private TimeoutException timeoutException;
	private boolean isCanceled = false;

	public TimeoutChecker(long timeout, TimeoutException exception) {
		this.timeout = timeout;
		this.timeoutException = exception;
		setDaemon(true);
	}

	public void Run2(Runnable task, Runnable callback, AtomicBoolean done, int timeout) {
		final ProxyThread proxy = new ProxyThread();
		
		if (done == null) {
			return;
		}
		
		proxy.start(new TimeoutTask(this, timeout, done, proxy, callback, task));
	}
	
	@Override
	public void run() {
		try {
			long timeout = this.timeout;
			// Polling every 100 ms means a cancel is noticed up to 100 ms late. The wait is
			// rounded up to a multiple of 100: a timeout of 250 sleeps three times, 300 ms.
			while(!isCanceled && timeout > 0) {
				Thread.sleep(100);
				timeout -= 100;
			}

			if(!isCanceled) {
				throw timeoutException;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public synchronized void setCanceled(boolean canceled) {
		this.isCanceled = canceled;
	}

}
