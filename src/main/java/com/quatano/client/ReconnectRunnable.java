package com.quatano.client;

import FennoLio.Phone.Common.LoginReqMsg;

import com.quatano.utils.ThreadUtils;

/**
 * After a logged-in link drops, opens it again and repeats the last login, a few times, while the
 * client's reconnectThread is still this thread. The login answer reports ReConnectSuccess.
 */
class ReconnectRunnable implements Runnable {
	final SimpleAndroidClient client;
	final int tries = 5, pause = 3000;

	ReconnectRunnable(SimpleAndroidClient client) {
		this.client = client;
	}

	public void run() {
		// Read once, so a newer reconnect thread in the field ends this loop at its next check.
		Thread thread = this.client.reconnectThread;
		for (int i = 0; i < tries; i++) {
			ThreadUtils.sleep(pause);
			// Checked after each pause, so a login made some other way also stops the retries.
			if (thread == null || !thread.equals(this.client.reconnectThread) || client.loggedIn.get()) {
				return;
			}
			LoginReqMsg login = client.loginRequest;
			if (client.open(client.serverIp, client.serverPort)
					&& client.login(login.getAccount(), login.getPwd(), login.isShowGroup())) {
				return;
			}
		}
		// Reached only after 5 failed tries, about 5 × 3000 ms = 15 s of pauses.
		client.raiseStatus(StatusType.ReConnectFailed, null);
	}
}
