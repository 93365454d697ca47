/*
 * Message factory: every create call builds a new, empty PlayRespMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PlayRespMsg;

class PlayRespMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	PlayRespMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PlayRespMsg();
	}
}
