/*
 * Message factory: every create call builds a new, empty PtzMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PtzMsg;

class PtzMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	PtzMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PtzMsg();
	}
}
