/*
 * Message factory: every create call builds a new, empty LoginRespMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.LoginRespMsg;

class LoginRespMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	LoginRespMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new LoginRespMsg();
	}
}
