/*
 * Wraps provider.getImage as a Runnable, so the fetch can run on its own thread.
 */
package com.quatano.player;

class ImageFetchTask implements Runnable {
	final UniversalDataProvider provider;

	ImageFetchTask(UniversalDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.getImage();
	}
}
