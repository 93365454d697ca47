/*
 * Message factory: every create call builds a new, empty GetChildsRespMsg, so no instance is
 * reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildsRespMsg;

class GetChildsRespMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	GetChildsRespMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildsRespMsg();
	}
}
