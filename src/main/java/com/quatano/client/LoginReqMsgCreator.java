/*
 * Message factory: every create call builds a new, empty LoginReqMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.LoginReqMsg;

class LoginReqMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	LoginReqMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new LoginReqMsg();
	}
}
