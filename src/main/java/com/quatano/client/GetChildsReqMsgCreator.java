/*
 * Message factory: every create call builds a new, empty GetChildsReqMsg, so no instance is
 * reused.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildsReqMsg;

class GetChildsReqMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	GetChildsReqMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildsReqMsg();
	}
}
