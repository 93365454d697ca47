/*
 * Message factory: every create call builds a new, empty KeepAliveMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.KeepAliveMsg;

class KeepAliveMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	KeepAliveMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new KeepAliveMsg();
	}
}
