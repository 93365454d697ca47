package com.quatano.utils;

/**
 * Runs one task on a daemon thread of its own; stop() interrupts it.
 */
public class ProxyThread {
	private Thread thread;

	public void start(Runnable r) {
		thread = new Thread(r);
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		// A task stopping itself is not interrupted, but the reference is still cleared.
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
		}
		thread = null;
	}
}
