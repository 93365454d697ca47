/*
 * Wraps provider.decodeLoop as a Runnable, so the loop can run on its own thread.
 */
package com.quatano.player;

class DecodeTask implements Runnable {
	final MtsDataProvider provider;

	DecodeTask(MtsDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.decodeLoop();
	}
}
