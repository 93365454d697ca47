/*
 * Message factory: every create call builds a new, empty QueryDeviceStatusRespMsg, so no instance
 * is shared between calls.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;

class QueryDeviceStatusRespMsgCreator implements IMsgCreator {
	final SessionMsgBuilder builder;

	QueryDeviceStatusRespMsgCreator(SessionMsgBuilder builder) {
		this.builder = builder;
	}

	@Override
	public IMsg create() {
		return new QueryDeviceStatusRespMsg();
	}
}
