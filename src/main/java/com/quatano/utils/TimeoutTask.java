/*
 * Waits up to remainingMs for a done flag, stops the given ProxyThread, then runs exactly one of
 * two runnables. Which one runs depends on whether this task or the other side set the flag first.
 */
package com.quatano.utils;

import java.util.concurrent.atomic.AtomicBoolean;

class TimeoutTask implements Runnable {
	final TimeoutChecker checker;
	final int remainingMs;
	final AtomicBoolean done;
	final ProxyThread thread;
	final Runnable onTimeout;
	final Runnable onDone;

	TimeoutTask(TimeoutChecker checker, int remainingMs, AtomicBoolean done, ProxyThread thread, Runnable onTimeout, Runnable onDone) {
		this.checker = checker;
		this.remainingMs = remainingMs;
		this.done = done;
		this.thread = thread;
		this.onTimeout = onTimeout;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		int timeout = remainingMs;
        // Decrements before the check, so remainingMs 350 sleeps at most three times (at 250, 150,
        // 50), about 300 ms in total. A value of 100 or less does not wait at all.
        while ((timeout -= 100) > 0 && !done.get()) {
            try {Thread.sleep(100);} catch (InterruptedException e) {}
        }

        this.thread.stop();
        // whoever sets the flag first decides which runnable is run
        if (done.compareAndSet(false, true)) {
        	this.onTimeout.run();
        } else {
        	this.onDone.run();
        }
	}
}
