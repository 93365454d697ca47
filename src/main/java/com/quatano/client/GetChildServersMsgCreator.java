/*
 * Message factory: each create call returns a new, empty GetChildServersMsg, so no instance is
 * shared between calls.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.GetChildServersMsg;

class GetChildServersMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	GetChildServersMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new GetChildServersMsg();
	}
}
