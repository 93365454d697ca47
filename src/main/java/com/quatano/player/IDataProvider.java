package com.quatano.player;

/**
 * A source of video frames for a player.
 */
public interface IDataProvider {
	void setVideoListener(IVideoListener videoListener);

	void setPlayerListener(IPlayerListener playerListener);

	void onPause();

	void onResume();

	boolean start(String id, int width, int height, StreamType type);

	void stop();

	void ptz(String cmd);

	void resetFrames();

	/**
	 * ReconnectTask retries a provider's start only while its isStop is true.
	 */
	boolean isStop();
}
