package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.monitor.MonitorServer;

/**
 * The stand-in servers on the ports the app's code names (backend 80 and 85, monitoring 8881), at
 * the address the qinghai.host setting gives; they run on for the test JVM.
 */
public final class StandIns {
	public static BackendServer backend;
	public static MonitorServer monitor;

	public static synchronized void start() throws IOException {
		// Robolectric gives test classes of other configurations sandboxes of their own, each with
		// its own StandIns: the last to start takes the ports over, so its backend and monitor are live.
		Object owner = System.getProperties().get(StandIns.class.getName());
		// Already running, and this sandbox's servers still hold the ports.
		if (backend != null && owner == STOP) {
			return;
		}
		// Another sandbox's stop frees the ports before these servers bind them.
		if (owner instanceof Closeable) {
			((Closeable) owner).close();
		}
		backend = new BackendServer(new File("stubs/backend/seed.json"), new File("target/backend-files"));
		backend.start(80, 85);
		monitor = new MonitorServer("admin", "<password>", new File("stubs/monitor/cameras"));
		monitor.start(8881, 0);
		// System properties are shared by all sandboxes, so this marks which one owns the ports.
		System.getProperties().put(StandIns.class.getName(), STOP);
	}

	private static final Closeable STOP = () -> {
		backend.stop();
		monitor.stop();
	};

	/** Runs the main looper until the condition holds (the app's requests finish on other threads). */
	public static void idleUntil(BooleanSupplier condition) {
		// Gives up after 20 s, with rounds about 20 ms apart.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs only what is due now; the looper clock does not move.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Real time passes, so the other threads can finish their work.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
