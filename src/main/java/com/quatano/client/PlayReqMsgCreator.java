/*
 * Message factory: every create call builds a new, empty PlayReqMsg, so no instance is reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.PlayReqMsg;

class PlayReqMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	PlayReqMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new PlayReqMsg();
	}
}
