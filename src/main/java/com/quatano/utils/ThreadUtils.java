package com.quatano.utils;

public class ThreadUtils {
	/** Sleeps, ending early and quietly when interrupted. */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller's later checks and blocking calls still
			// see it.
			Thread.currentThread().interrupt();
		}
	}
}
