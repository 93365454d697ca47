package com.quatano.player;

import com.quatano.utils.ThreadUtils;

/**
 * After a stream drops, asks the provider to start its stream again, a few times, while this is
 * still the provider's worker.
 */
class ReconnectTask implements Runnable {
	final BaseDataProvider provider;
	final int tries = 5, pause = 3000;

	ReconnectTask(BaseDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		// Read once, so a newer worker thread ends this task at its next check.
		Thread thread = provider.workerThread;
		for (int i = 0; i < tries && provider.workerRunning.get(); i++) {
			ThreadUtils.sleep(pause);
			// Also stops once the stream is running again.
			if (thread == null || thread != provider.workerThread || !provider.isStop()) {
				return;
			}
			if (provider.streamName != null
					&& provider.start(provider.streamName, 0, 0, provider.streamType)) {
				return;
			}
		}
		// Reached after 5 tries (15 s of pauses) or once the worker was already marked stopped.
		provider.workerRunning.set(false);
	}
}
