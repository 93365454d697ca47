/*
 * Message factory: every create call builds a new, empty QueryDeviceStatusReqMsg, so no instance
 * is shared between calls.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

class QueryDeviceStatusReqMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	QueryDeviceStatusReqMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new QueryDeviceStatusReqMsg();
	}
}
