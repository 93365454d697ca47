/*
 * Declares the session client's operations: opening a server link, logging in, browsing groups,
 * playing and steering devices, tracking device ids and registering status listeners. Nothing here
 * fixes a call order; implementations decide what happens when, say, play comes before login.
 */
package com.quatano.client;

import java.util.List;

/**
 * The session client of the monitoring server: connect, log in, browse and play cameras.
 */
public interface IAndroidClient {
	boolean GetServers(String serverIp, int serverPort);

	void addDeviceIds(List deviceIds);

	void addStatusListener(IClientStatusListener listener);

	void close();

	boolean getGroupChild(String groupNo, boolean atOnce);

	String getServerIp();

	String getSessionId();

	boolean isAlive();

	boolean login(String userId, String password, boolean registUserAlarmProcessorWhenLogin);

	boolean open(String serverIp, int serverPort);

	boolean play(String deviceId);

	boolean ptz(String command, String playId);

	void removeDeviceIds(List deviceIds);

	void removeStatusListener(IClientStatusListener listener);
}
